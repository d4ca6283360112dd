// Stand-in for the Easemob chat SDK 2.x: the event handed to EMEventListener; getData() is the EMMessage.
package com.easemob.chat;

public class EMNotifierEvent {
    public enum Event { EventNewMessage, EventNewCMDMessage }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
