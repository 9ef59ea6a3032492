/*
 * Holds one emoticon entry: its escape text such as [调皮], a resource id, a type flag, an optional
 * description resource id and an optional display image id. The three constructors differ only in
 * how many of the optional ids they set. All fields have plain getters and setters.
 */
package com.pingan.imui.chat.views;

/**
 * 表情实体类
 */
public class ExpressFace {
	private String	faceName;			//表情名,也就是转义显示字符如[调皮]
	private int 	rName;				//资源名
	private int 	flag;				//表情类型标志
  private int description; //表情描述
	/**
	 * Stays -1 unless the five-argument constructor or setDisplayImage sets it.
	 */
	private int displayImage = -1; // 显示表情
	
	public static final int faceCountForPage = 20;
	
	public ExpressFace(String faceName, int rName, int flag)
	{
		this.faceName = faceName;
		this.rName 	= rName;
		this.flag = flag;
		// The description is -1 when no description id is passed. The four- and five-argument
		// constructors take it from desRsId instead.
		this.description = -1;
	}
	
	public ExpressFace(String faceName, int rName, int flag, int desRsId)
	{
		this.faceName = faceName;
		this.rName 	= rName;
		this.flag = flag;
		this.description = desRsId;
	}
	
	public ExpressFace(String faceName, int rName, int flag, int desRsId, int showImage)
	{
		this.faceName = faceName;
		this.rName 	= rName;
		this.flag = flag;
		this.description = desRsId;
		this.displayImage = showImage;

	}
	public String getFaceName() {
		return faceName;
	}
	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
	

	public int getrName() {
		return rName;
	}

	public void setrName(int rName) {
		this.rName = rName;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getDescription() {
		return description;
	}

	public void setDescription(int description) {
		this.description = description;
	}

	public int getDisplayImage() {
		return displayImage;
	}

	public void setDisplayImage(int displayImage) {
		this.displayImage = displayImage;
	}

}
