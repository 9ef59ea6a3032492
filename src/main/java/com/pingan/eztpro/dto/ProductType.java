/*
 * Holds one product type as three strings: an ordering value, an id and a display name. Because
 * ORDERBY is text, comparing it as a string puts "10" before "2" unless the caller parses it to a
 * number.
 */
package com.pingan.eztpro.dto;

public class ProductType {
	private String ORDERBY;

	private String PRODUCTTYPEID;

	private String PRODUCTTYPENAME;

	public String getORDERBY() {
		return ORDERBY;
	}

	public void setORDERBY(String ORDERBY) {
		this.ORDERBY = ORDERBY;
	}

	public String getPRODUCTTYPEID() {
		return PRODUCTTYPEID;
	}

	public void setPRODUCTTYPEID(String PRODUCTTYPEID) {
		this.PRODUCTTYPEID = PRODUCTTYPEID;
	}

	public String getPRODUCTTYPENAME() {
		return PRODUCTTYPENAME;
	}

	public void setPRODUCTTYPENAME(String PRODUCTTYPENAME) {
		this.PRODUCTTYPENAME = PRODUCTTYPENAME;
	}
}
