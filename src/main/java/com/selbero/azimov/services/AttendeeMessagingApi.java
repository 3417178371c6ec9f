package com.selbero.azimov.services;

/**
 * Direct messages between attendees.
 */
public class AttendeeMessagingApi {

    /**
     * Posted after the direct messages were synced.
     */
    public static class OnNewDirectMessagesSynced {
        /** True when new messages arrived. */
        public final boolean mReceived;

        public OnNewDirectMessagesSynced(boolean received) {
            mReceived = received;
        }
    }
}
