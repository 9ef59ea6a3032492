package com.pingan.server;

/**
 * Part of the server replacement (not part of the app): the app-backend endpoints of
 * home screens, the bridge's page-host calls, messages and push, added to AppBackend. In memory; it answers from what it was sent.
 */
public class HomeBackend {
    private final AppBackend app;

    public HomeBackend(AppBackend app) {
        this.app = app;
    }
}
