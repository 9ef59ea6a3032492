/*
 * Small holder pairing an integer index with two strings; all three stay mutable through setters
 * after construction.
 */
package com.pingan.eztpro.dto.product;

public class Product_Data {
	private String yuyuee;
	private String lilv;
	private int index;
	/**
	 * Sets only the index, leaving both strings null until their setters run.
	 */
	public Product_Data(int index) {
		super();
		this.index = index;
	}
	
	
	public Product_Data(int index,String yuyuee,String lilv) {
		
		this.index = index;
		this.yuyuee = yuyuee;
		this.lilv = lilv;
	}



	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getYuyuee() {
		return yuyuee;
	}
	public void setYuyuee(String yuyuee) {
		this.yuyuee = yuyuee;
	}
	public String getLilv() {
		return lilv;
	}
	public void setLilv(String lilv) {
		this.lilv = lilv;
	}

}
