/*
 * Marker interface with no members, so implementing it requires no methods.
 */
package com.pingan.eztpro.ui.drawer;

public interface DisplaybleItem {
}
