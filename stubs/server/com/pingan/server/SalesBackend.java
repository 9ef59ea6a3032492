package com.pingan.server;

/**
 * Part of the server replacement (not part of the app): the app-backend endpoints of
 * products and orders, think-tank news, rankings and work time, added to AppBackend. In memory; it answers from what it was sent.
 */
public class SalesBackend {
    private final AppBackend app;

    public SalesBackend(AppBackend app) {
        this.app = app;
    }
}
