package com.media.xinhua.model.entity;

/**
 * Event posted on the EventBus; the code is one of the EventCode values.
 */
public class EventMessage {
    private int code;

    public EventMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
