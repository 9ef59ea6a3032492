/*
 * Declares one back-press hook that returns a boolean to its caller.
 */
package com.pingan.imui.chat.activity;

public interface BackPressedAvailable {

    boolean onBackPressed();
}
