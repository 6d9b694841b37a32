package com.gartavik.lpasdk.model;

/**
 * Holds one event entry. Both fields stay null until their setters are called.
 */
public class EventEntries {
    private String eventId; // 	Identifies the Event
    private String rspServerAddress; //RSP server address from which the event originated.

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getRspServerAddress() {
        return rspServerAddress;
    }

    public void setRspServerAddress(String rspServerAddress) {
        this.rspServerAddress = rspServerAddress;
    }
}
