/*
 * Public fields set directly or through constructors; isEmpty stays false unless the five-argument
 * constructor passes true.
 */
package com.pingan.eztpro.dto.meeting;

public class GroupAddressPhoneFinalItem {
	public String SURNAME;
	public String UID;
	public String relayPhone;
	public String phoneType;
	public boolean isEmpty = false;

	public GroupAddressPhoneFinalItem() {
		super();
	}

	public GroupAddressPhoneFinalItem(String SURNAME, String UID, String relayPhone, String phoneType) {
		super();
		this.SURNAME = SURNAME;
		this.UID = UID;
		this.relayPhone = relayPhone;
		this.phoneType = phoneType;
	}

	/**
	 * The order matters: isEmpty comes before phoneType here, while phoneType is last in the
	 * four-argument form.
	 */
	public GroupAddressPhoneFinalItem(String SURNAME, String UID, String relayPhone, boolean isEmpty, String phoneType) {
		super();
		this.SURNAME = SURNAME;
		this.UID = UID;
		this.relayPhone = relayPhone;
		this.isEmpty = isEmpty;
		this.phoneType = phoneType;
	}

}
