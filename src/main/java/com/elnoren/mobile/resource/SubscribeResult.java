package com.elnoren.mobile.resource;

/**
 * The server's answer to a subscription: the resource added (sourceVo) and the folder it went to.
 */
public class SubscribeResult {
    private Resource folder;
    private Resource sourceVo;

    public Resource getFolder() {
        return folder;
    }

    public Resource getSourceVo() {
        return sourceVo;
    }
}
