/*
 * Marker interface for the MVP model layer; it declares no methods.
 */
package com.pingan.eztpro.mvpframe.base;

public interface BaseModel {

}
