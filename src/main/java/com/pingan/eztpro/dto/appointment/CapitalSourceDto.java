/*
 * Holds four text values, ID, NAME, PID and VAL, returned unchanged by the getters.
 */
package com.pingan.eztpro.dto.appointment;

public class CapitalSourceDto {
	private String ID;
	private String NAME;
	private String PID;
	private String VAL;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getVAL() {
		return VAL;
	}

	public void setVAL(String vAL) {
		VAL = vAL;
	}

	/**
	 * As this is the only constructor, Java adds no no-argument one, so every instance is built
	 * with all four values supplied.
	 */
	public CapitalSourceDto(String ID, String NAME, String PID, String VAL) {
		super();
		this.ID = ID;
		this.NAME = NAME;
		this.PID = PID;
		this.VAL = VAL;
	}
	
	
}
