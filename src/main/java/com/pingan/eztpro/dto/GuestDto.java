/*
 * Declares an empty data class with no fields or methods.
 */
package com.pingan.eztpro.dto;

public class GuestDto {
}
