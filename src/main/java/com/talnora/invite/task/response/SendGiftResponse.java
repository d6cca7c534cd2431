/*
 * Send-gift reply carrying only the shared code and message.
 */
package com.talnora.invite.task.response;

public class SendGiftResponse extends BaseResponse {
}
