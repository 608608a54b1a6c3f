package com.elnoren.mobile.group;

/**
 * What the signed-in user may do with a group's topics and their replies, as the server answers it.
 */
public class UserAuth {
    private OperationAuth operationAuth;
    private ReplyAuth replyAuth;

    public OperationAuth getOperationAuth() {
        return operationAuth;
    }

    public ReplyAuth getReplyAuth() {
        return replyAuth;
    }
}
