package com.pingan.server;

/**
 * Part of the server replacement (not part of the app): the app-backend endpoints of
 * the activity calendar, customers, projects and the organisation picker, added to AppBackend. In memory; it answers from what it was sent.
 */
public class CrmBackend {
    private final AppBackend app;

    public CrmBackend(AppBackend app) {
        this.app = app;
    }
}
