// Stand-in for React Native's Event (React Native, the host program, can't run here): an event for the JS side of a view.
package com.facebook.react.uimanager.events;

public abstract class Event {
    private final int viewTag;

    protected Event(int viewTag, long timestampMs) {
        this.viewTag = viewTag;
    }

    public final int getViewTag() {
        return viewTag;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
