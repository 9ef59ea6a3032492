/*
 * Plain holder for ten server version numbers, one long field per data kind, each 0 until set. The
 * getters and setters copy values without checks, and toString prints all ten in order.
 */
package com.pingan.paimkit.module.datasysnc.bean;

/**
 * 服务器各类数据的版本号 k1..k10，登录时返回，用于数据同步
 */
public class SyncBean {

	/**
	 * The kN numbering lines up with IMDataSyncType, whose constants follow the same order, and
	 * with the numeric sync_key of the sync_version table.
	 */
	private long k1;// 用户信息
	private long k2;// 第三方绑定
	private long k3;// 好友
	private long k4;// 群成员
	private long k5;// 群列表
	private long k6;// 公众号信息
	private long k7;// 关注的公众号
	private long k8;// 关键字
	private long k9;// 消息提示
	private long k10;// 群变更信息

	public long getK1() {
		return k1;
	}

	public void setK1(long k1) {
		this.k1 = k1;
	}

	public long getK2() {
		return k2;
	}

	public void setK2(long k2) {
		this.k2 = k2;
	}

	public long getK3() {
		return k3;
	}

	public void setK3(long k3) {
		this.k3 = k3;
	}

	public long getK4() {
		return k4;
	}

	public void setK4(long k4) {
		this.k4 = k4;
	}

	public long getK5() {
		return k5;
	}

	public void setK5(long k5) {
		this.k5 = k5;
	}

	public long getK6() {
		return k6;
	}

	public void setK6(long k6) {
		this.k6 = k6;
	}

	public long getK7() {
		return k7;
	}

	public void setK7(long k7) {
		this.k7 = k7;
	}

	public long getK8() {
		return k8;
	}

	public void setK8(long k8) {
		this.k8 = k8;
	}

	public long getK9() {
		return k9;
	}

	public void setK9(long k9) {
		this.k9 = k9;
	}

	public long getK10() {
		return k10;
	}

	public void setK10(long k10) {
		this.k10 = k10;
	}

	@Override
	public String toString() {
		// Lists every field by hand, so a field added above must be added here too.
		return "SyncBean [k1=" + k1 + ", k2=" + k2 + ", k3=" + k3 + ", k4=" + k4 + ", k5=" + k5 + ", k6=" + k6
				+ ", k7=" + k7 + ", k8=" + k8 + ", k9=" + k9 + ", k10=" + k10 + "]";
	}
}
