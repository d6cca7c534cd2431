/*
 * Bind reply carrying only the shared code and message.
 */
package com.talnora.invite.task.response;

public class FbBindResponse extends BaseResponse {
}
