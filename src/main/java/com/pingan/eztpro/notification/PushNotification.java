/*
 * Declares an empty public class with no fields or methods.
 */
package com.pingan.eztpro.notification;

public class PushNotification {
}
