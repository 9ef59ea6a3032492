package com.pingan.server;

/**
 * Part of the server replacement (not part of the app): the app-backend endpoints of
 * the telephone conference, added to AppBackend. In memory; it answers from what it was sent.
 */
public class MeetingBackend {
    private final AppBackend app;

    public MeetingBackend(AppBackend app) {
        this.app = app;
    }
}
