/*
 * Describes one update item: type, version, mode, download URL, prompt text and a display version.
 * The accessors for updateType, version and updateMode are named getH5UpdateType, getH5Version and
 * getH5UpdateMode, with matching setters. Bean mapping therefore sees them as h5UpdateType,
 * h5Version and h5UpdateMode rather than by their field names.
 */
package com.pingan.eztpro.dto;

public class UpdateDatas {
	private String updateType;// 1(版本更新（类型：iOS,Android)，2:数据更新，3：h5)
	private String version;// 更新版本
	private String updateMode;// 1(强制更新),2(提示更新),0（不强制更新）
	private String url;// 更新版本地址
	private String versionDescription; // 更新提示语
	/**
	 * showVersion is kept apart from version, and nothing here keeps the two in step.
	 */
	private String showVersion;

	public String getShowVersion() {
		return showVersion;
	}

	public void setShowVersion(String showVersion) {
		this.showVersion = showVersion;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getH5UpdateType() {
		return updateType;
	}

	public void setH5UpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getH5Version() {
		return version;
	}

	public void setH5Version(String version) {
		this.version = version;
	}

	public String getH5UpdateMode() {
		return updateMode;
	}

	public void setH5UpdateMode(String updateMode) {
		this.updateMode = updateMode;
	}

	/**
	 * @return the versionDescription
	 */
	public String getVersionDescription() {
		return versionDescription;
	}

	/**
	 * @param versionDescription
	 *            the versionDescription to set
	 */
	public void setVersionDescription(String versionDescription) {
		this.versionDescription = versionDescription;
	}
}
