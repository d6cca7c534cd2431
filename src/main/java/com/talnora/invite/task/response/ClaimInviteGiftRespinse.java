/*
 * Invite-gift claim reply carrying only the shared code and message.
 */
package com.talnora.invite.task.response;

public class ClaimInviteGiftRespinse extends BaseResponse {
}
