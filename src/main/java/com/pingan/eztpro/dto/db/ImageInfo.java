/*
 * Names a local table and its three text columns as constants, builds the create statement from
 * them, and holds one row's values.
 */
package com.pingan.eztpro.dto.db;

public class ImageInfo {
	public static final String USER_ID = "userId";
	public static final String IMAGE_URL = "imageUrl";
	public static final String LOCAL_PATH = "localPath";
	public static final String TABLE_NAME = "imageInfo";
	/**
	 * Concatenation yields create table imageInfo(userId text,imageUrl text,localPath text), so
	 * renaming a constant changes the statement too.
	 */
	public static final String SQL = "create table " + TABLE_NAME + "(" + USER_ID + " text," + IMAGE_URL + " text,"
			+ LOCAL_PATH + " text" + ")";

	private String usetId;
	private String imageUrl;
	private String localPath;

	public String getUsetId() {
		return usetId;
	}

	public void setUsetId(String usetId) {
		this.usetId = usetId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

}
