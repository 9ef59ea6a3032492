/*
 * Holds one product company entry as three strings: an id, a name and an alias name. Fields and
 * accessors use all-caps names, so any code that maps data onto this class by field or property
 * name sees these exact spellings.
 */
package com.pingan.eztpro.dto;

public class ProductRange {

	private String PRODUCTCOMPANYID;

	private String PRODUCTCOMPANY;

	private String PRODUCTALIASCOMPANY;

	public String getPRODUCTCOMPANYID() {
		return PRODUCTCOMPANYID;
	}

	public void setPRODUCTCOMPANYID(String PRODUCTCOMPANYID) {
		this.PRODUCTCOMPANYID = PRODUCTCOMPANYID;
	}

	public String getPRODUCTCOMPANY() {
		return PRODUCTCOMPANY;
	}

	public void setPRODUCTCOMPANY(String PRODUCTCOMPANY) {
		this.PRODUCTCOMPANY = PRODUCTCOMPANY;
	}

	public String getPRODUCTALIASCOMPANY() {
		return PRODUCTALIASCOMPANY;
	}

	public void setPRODUCTALIASCOMPANY(String PRODUCTALIASCOMPANY) {
		this.PRODUCTALIASCOMPANY = PRODUCTALIASCOMPANY;
	}

}
