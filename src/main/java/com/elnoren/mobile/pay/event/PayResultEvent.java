package com.elnoren.mobile.pay.event;

/**
 * Posted on the default EventBus when WeChat answers a pay request (WXPayEntryActivity); the
 * payment screen shows the result.
 */
public class PayResultEvent {
    private final boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
