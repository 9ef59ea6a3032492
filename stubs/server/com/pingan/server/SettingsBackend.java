package com.pingan.server;

/**
 * Part of the server replacement (not part of the app): the app-backend endpoints of
 * settings, avatar and pictures, QR code, WanLiTong and statistics, added to AppBackend. In memory; it answers from what it was sent.
 */
public class SettingsBackend {
    private final AppBackend app;

    public SettingsBackend(AppBackend app) {
        this.app = app;
    }
}
