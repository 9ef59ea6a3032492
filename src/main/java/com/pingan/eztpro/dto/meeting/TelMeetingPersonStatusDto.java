package com.pingan.eztpro.dto.meeting;

/**
 * 与会人员状态 * *
 * */
public class TelMeetingPersonStatusDto {
	/**
	 * All flags are kept as strings and compared by value, and the encodings differ per field. For
	 * example, ismod uses "1"/"0" while isTalking uses "true"/"false".
	 */
	private String connectState;
 	private String isLeaveConf;
 	private String isNoise;
 	private String isTalking;
 	private String ismod;
 	private String mute;
 	private String name;
 	private String phone;
 	private String requestTalk;
 	private String id;
 	private String UMID;	
 	/**
 	 * 默认构造函数
 	 * @param : none *
 	 * @return :none *
 	 * */
 	public TelMeetingPersonStatusDto(){
 		super();
 		// Defaults for a fresh entry: connectState "0", isLeaveConf "true", ismod "0", and the
 		// noise, talking and mute flags "false". requestTalk and the text fields are empty rather
 		// than null.
 		this.connectState="0";
 		this.isLeaveConf="true";
 		this.isNoise="false";
 		this.isTalking="false";
 		this.ismod="0";
 		this.mute="false";
 		this.name="";
 		this.phone="";
 		this.requestTalk="";
 		this.id="";
 		this.UMID="";
 	}
 	/**
 	 * 构造函数 *
 	 * @param : connectState 是否接入  参数类型：  String; true:已接入;false:未接入. *
 	 * @param : isLeaveConf	 是否在会议中   参数类型：  String; true:在会议中;false:离开. *
 	 * @param : isNoise	  是否有噪音 参数类型：  String; true:噪音;false:正常. *
 	 * @param : isTalking    是否说话  参数类型：  String; true:说话;false:未说话. *
 	 * @param : ismod        是否是主持人 参数类型：  String; 1:主持人;0:非主持人.*
 	 * @param : mute         是否静音   参数类型：  String; 1:静音;0:非静音. *
 	 * @param : name         姓名   参数类型：  String  *
 	 * @param : phone        电话   参数类型：  String  * 
 	 * @param : requestTalk  请求说话 参数类型：  String; true:请求;false:未请求.* 
 	 * @param : id           个人ID 参数类型：  String * 
 	 * @param : UMID		 UMID	参数类型：  String* 
 	 * @return : none*
 	 * */ 
	public TelMeetingPersonStatusDto(String connectState,String isLeaveConf,String isNoise,String isTalking,String ismod ,String mute ,String name ,String phone , String requestTalk,String id,String UMID){
 		// Values are stored as given. No field is checked or normalised, so a null is kept.
 		this.connectState=connectState;
 		this.isLeaveConf=isLeaveConf;
 		this.isNoise=isNoise;
 		this.isTalking=isTalking;
 		this.ismod=ismod;
 		this.mute=mute;
 		this.name=name;
 		this.phone=phone;
 		this.requestTalk=requestTalk;
 		this.id=id;
 		this.UMID=UMID;
 	}
 	/**
 	 * 设置连接状态 *
 	 * @param : connectState 连接状态*
 	 * @return : none*
 	 * */
 	public void setConnectState(String connectState) {
 		this.connectState = connectState;
 	}
 	/**
 	 * 设置是否在会议中*
 	 * @param : isLeaveConf 是否在会议中：true，false*
 	 * @return : none*
 	 * */
 	public void setIsLeaveConf(String isLeaveConf) {
 		this.isLeaveConf = isLeaveConf;
 	}
 	/**
 	 * 设置是否有噪音，true有噪音false无噪音*
 	 * @param : isNoise 是否有噪音*
 	 * @return : none*
 	 * */
 	public void setIsNoise(String isNoise) {
 		this.isNoise = isNoise;
 	}
 	/**
 	 * 设置是否在说话，true在说话false不在说话*
 	 * @param : isTalking 是否在说话*
 	 * @return : none*
 	 * */
 	public void setIsTalking(String isTalking) {
 		this.isTalking = isTalking;
 	}
 	/**
 	 * 设置是否是主持人，1是主持人 0不是主持人*
 	 * @param : ismod 是否是主持人*
 	 * @return : none*
 	 * */
 	public void setIsmod(String ismod) {
 		this.ismod = ismod;
 	}
 	/**
 	 * 设置是否被静音，true被静音false未被静音*
 	 * @param : mute 是否被静音*
 	 * @return : none*
 	 * */
 	public void setMute(String mute) {
 		this.mute = mute;
 	}
 	/**
 	 * 设置成员姓名*
 	 * @param : name 成员姓名*
 	 * @return : none*
 	 * */
 	public void setName(String name) {
 		this.name = name;
 	}
 	/**
 	 * 设置成员电话号码*
 	 * @param : phone 成员电话号码*
 	 * @return : none*
 	 * */
 	public void setPhone(String phone) {
 		this.phone = phone;
 	}
 	/**
 	 * 设置是否在请求说话，true在请求false未请求*
 	 * @param : requestTalk 是否在请求说话*
 	 * @return : none*
 	 * */
 	public void setRequestTalk(String requestTalk) {
 		this.requestTalk = requestTalk;
 	}
 	/**
 	 * 设置该成员ID*
 	 * @param : personID 成员ID*
 	 * @return : none*
 	 * */
 	public void setId(String personID) {
 		// Stored as id, which getId returns.
 		this.id = personID;
 	}
 	/**
 	 * 设置该成员UMID*
 	 * @param : UMID 成员UMID*
 	 * @return : none
 	 * */
 	public void setUMID(String UMID){
 		this.UMID=UMID;
 	}
 	/**
 	 * 获取连接状态 *
 	 * @param : none*
 	 * @return : String connectState 连接状态*
 	 * */
 	public String getConnectState() {
 		return connectState;
 	}
 	/**
 	 * 获取是否在会议中：true，false*
 	 * @param : none*
 	 * @return : String  是否在会议中：true，false*
 	 * */
 	public String getIsLeaveConf() {
 		return isLeaveConf;
 	}
 	/**
 	 * 获取是否有噪音，true有噪音false无噪音*
 	 * @param : none*
 	 * @return : String  是否有噪音 *
 	 * */
 	public String getIsNoise() {
 		return isNoise;
 	}
 	/**
 	 * 获取是否在说话，true在说话false不在说话*
 	 * @param : none*
 	 * @return : String  是否在说话 *
 	 * */
 	public String getIsTalking() {
 		return isTalking;
 	}
 	/**
 	 * 获取是否是主持人，1是主持人 0不是主持人*
 	 * @param : none*
 	 * @return : String  是否是主持人 *
 	 * */
 	public String getIsmod() {
 		return ismod;
 	}
 	/**
 	 * 获取是否被静音，true被静音false未被静音*
 	 * @param : none*
 	 * @return : String  是否被静音 *
 	 * */
 	public String getMute() {
 		return mute;
 	}
 	/**
 	 * 获取成员姓名*
 	 * @param : none*
 	 * @return : String  成员姓名 *
 	 * */
 	public String getName() {
 		return name;
 	}
 	/**
 	 * 获取电话号码*
 	 * @param : none*
 	 * @return : String  电话号码 *
 	 * */
 	public String getPhone() {
 		return phone;
 	}
 	/**
 	 * 获取是否在请求说话，true在请求false未请求*
 	 * @param : none*
 	 * @return : String  是否在请求说话 *
 	 * */
 	public String getRequestTalk() {
 		return requestTalk;
 	}
 	/**
 	 * 获取该成员ID*
 	 * @param : none*
 	 * @return : String  ID*
 	 * */
 	public String getId() {
 		return id;
 	}
 	/**
 	 * 获取该成员UMID*
 	 * @param : none*
 	 * @return : String  UMID*
 	 * */
 	public String getUMID(){
 		return this.UMID;
 	}
	
}
