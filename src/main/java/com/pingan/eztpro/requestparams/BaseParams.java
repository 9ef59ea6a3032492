/*
 * Declares an empty public class with no fields or methods.
 */
package com.pingan.eztpro.requestparams;

public class BaseParams {
}
