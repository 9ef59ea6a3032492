package com.pingan.eztpro.dto.meeting;

import com.pingan.eztpro.AppState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 我的会议dto类 * *
 * */
public class MyTelMeetingDto implements Comparable<MyTelMeetingDto> , Serializable{
	/**
	 * State codes as compared in isCanEnter: "0" ended, "1" ongoing, "2" waiting. Any other value,
	 * including "", is treated there like ongoing.
	 */
	public static final String TelMeetingStateEnd="0"; 
	public static final String TelMeetingStateOngoing="1"; 
	public static final String TelMeetingStateWaiting="2"; 
	/**
	 * Static, so this call state is shared by all instances and is not serialized with them. Reads
	 * and writes go through the synchronized static accessors below.
	 */
	private static boolean MyTelMeetingConnectState=false;
	private static String MyTelMeetingConnectPhoneNum="";
	private static String MyTelMeetingConnectId="";
	private static String MyTelMeetingConnectPersonID="";
	/**
	 * Public and static, and written directly rather than through the synchronized accessors.
	 */
	public static boolean isInTelMeeting=false;
	/**
	 * Captured from the logged-in user when the object is built, so AppState.result must already
	 * hold a user. A later change of user is not seen by this instance.
	 */
	private String umId=AppState.result.getUserExtend().getUmId();
	private String id;
	private String name;
	private ArrayList<String> parts;
	private String ctype;
	private String conferenceCode;
	private String starttime;
	private String endtime;
	private String reservedstartdate;
	private String counttime;
	private String reservedenddate;
	private String booker;
	private String master;
	private String masterUMID;
	private String state;	
	private boolean isBooker;
	private boolean isBookerAttend;
	private boolean isMaster;
	/**
	 * 该会议是否已经进入
	 */
	private boolean isEntered=false;
	private String durtime;
	private boolean canEnter;
	private String myPhoneNum;
	/**
	 * Filled lazily by getMeetingUserArrayList and then reused.
	 */
	private ArrayList<MeetingUser> meetingUserArrayList=new ArrayList<MeetingUser>();
	/**
	 * 构造函数*
	 * @param : none *
	 * @return :none *
	 * */
	public MyTelMeetingDto() {
		// Strings start empty rather than null so the length and equals checks below work. master
		// stays null, so getMaster falls back to the participant list.
		super();
		this.id="";
		this.name ="";
		this.parts =new ArrayList<String>();
		this.ctype ="";
		this.conferenceCode ="";
		this.starttime ="";
		this.endtime ="";
		this.reservedstartdate ="";
		this.counttime ="";
		this.reservedenddate ="";
		this.booker="";
		this.state="";
		this.masterUMID="";
		this.isBooker  =false;
		this.isBookerAttend = true;
		this.isEntered=false;
		this.durtime="";
		this.canEnter =false;
		this.myPhoneNum="";
	}
	/**
	 * 构造函数
	 * @param : id  id       参数类型：  String 
	 * @param : name  会议主题   参数类型：  String 
	 * @param : parts  与会人列表  参数类型：  ArrayList<String>  
	 * @param : ctype 会议室类型   参数类型：  String  
	 * @param : conferenceCode  会议室号   参数类型：  String  
	 * @param : starttime  即时会议开始时间      参数类型：  String 
	 * @param : endtime  即时会议结束时间     参数类型：  String 
	 * @param : reservedstartdate  预约会议开始时间    参数类型：  String 
	 * @param : counttime   会议时长    参数类型：  String 
	 * @param : reservedenddate  预约会议结束时间    参数类型：  String 
	 * @param : booker   预约人UMID    参数类型：  String 
	 * @param : state  会议状态   参数类型：  String 
	 * @return ：none *
	 * */
	public MyTelMeetingDto(String id, String name, ArrayList<String> parts,
			String ctype, String conferenceCode, String starttime,
			String endtime, String reservedstartdate, String counttime,
			String reservedenddate, String booker, String state) {
		super();
		
		// Parts entries have the form "name,phone,flag,UMID" and the list is kept by reference,
		// not copied. parts and booker must be non-null or this constructor throws.
		this.id = id;
		this.name = name;
		this.parts = parts;
		this.ctype = ctype;
		this.conferenceCode = conferenceCode;
		this.starttime = starttime;
		this.endtime = endtime;
		this.reservedstartdate = reservedstartdate;
		this.counttime = counttime;
		this.reservedenddate = reservedenddate;
		this.booker = booker;
		this.state = state;	
		this.masterUMID="";
		// If several entries carry the master flag, the last one is kept here, whereas
		// getMasterUMID returns the first.
		for(int i=0;i<parts.size();i++){
			String parter=parts.get(i);
			if(this.isMaster(parter)){
				this.masterUMID=this.resolveParterUMID(parter);
			}
		}
		this.isBooker  =false;
		if(this.booker .equals(AppState.result.getUserExtend().getUmId() ))
			this.isBooker  =true;
		// The booker counts as attending if they are the current user or if any entry's UMID
		// equals booker.
		this.isBookerAttend = false;
		if(this.isBooker)
			this.isBookerAttend=true;
		else {
			for(int i=0;i<parts.size();i++){
				String parter=parts.get(i);
				String userUMID=this.resolveParterUMID(parter);
				if(userUMID.equals(this.booker))
					this.isBookerAttend=true;
			}
		}
		// masterUMID is already set above, so getMasterUMID returns it without rescanning unless
		// it is empty.
		this.isMaster=this.isMaster();
		this.isEntered=false;
		this.canEnter=false;
		this.myPhoneNum="";
	}
	/**
	 * 获取会议ID*
	 * @param : none *
	 * @return :string 会议ID *
	 * */
	public String getId() {
		return id;
	}
	/**
	 * 获取会议标题*
	 * @param : none *
	 * @return :string 会议标题 *
	 * */
	public String getName() {
		return name;
	}
	/**
	 * 获取与会人列表*
	 * @param : none *
	 * @return :string 与会人列表*
	 * */
	public ArrayList<String> getParts() {
		return parts;
	}
	/**
	 * 获取会议类型*
	 * @param : none *
	 * @return :string 会议类型*
	 * */
	public String getCtype() {
		return ctype;
	}
	/**
	 * 会议室号，约电话会议时需要传输此字段  *
	 * @param : none *
	 * @return :string 会议室号 *
	 * */
	public String getConferenceCode() {
		return conferenceCode;
	}
	/**
	 * 即时会议开始时间*
	 * @param : none *
	 * @return :string 即时会议开始时间*
	 * */
	public String getStarttime() {
		return starttime;
	}
	/**
	 * 即时会议结束时间*
	 * @param : none *
	 * @return :string 即时会议结束时间*
	 * */
	public String getEndtime() {
		return endtime;
	}
	/**
	 * 预约会议开始时间格式如:  2015-02-04 10:00:00*
	 * @param : none
	 * @return :string 预约会议开始时间
	 * */
	public String getReservedstartdate() {
		return reservedstartdate;
	}
	/**
	 * 获取会议时长*
	 * @param : none *
	 * @return :string 会议时长*
	 * */
	public String getCounttime() {
		return counttime;
	}
	/**
	 * 获取预约会议结束时间，格式如：2015-02-04 10:00:00*
	 * @param : none *
	 * @return :string 预约会议结束时间*
	 * */
	public String getReservedenddate() {
		return reservedenddate;
	}
	/**
	 * 获取预约人*
	 * @param : none *
	 * @return :string 预约人*
	 * */
	public String getBooker() {
		return booker;
	}
	/**
	 * 获取主持人* *
	 * @param : none *
	 * @return :string 主持人*
	 * */
	public String getMaster() {
		
		// A master name set explicitly takes precedence. Otherwise the name is looked up in parts
		// by the master UMID, which also stores that UMID.
		if(this.master!=null&&this.master.length()>0){			
			return this.master;
		}
		else {
			this.masterUMID=this.getMasterUMID();
			return this.resolveParterName(this.masterUMID);
			
		}
	}
	/**
	 * 获取主持人UMID*
	 * @param : none *
	 * @return :string 主持人UMID *
	 * */
	public String getMasterUMID() {
		// Only a non-empty value counts as cached. The scan result is not stored, so a list with
		// no master is rescanned on every call.
		if(this.masterUMID.length()>0)
			return this.masterUMID;
		else {			
			for(int i=0;i<this.parts.size();i++){
				String parter=parts.get(i);
				if(isMaster(parter)){					
					return resolveParterUMID(parter);
					}
				}
			return "";
		}
		
		
	}
	/**
	 * 是否可以进入会议*
	 * @param : none *
	 * @return :boolean true为可进入会议，false为不可进入会议 *
	 * */
	public boolean isCanEnter() {
		this.canEnter=false;
		// An ended meeting or one already entered can never be entered. Any state other than "0"
		// and "2" always can.
		if(this.state.equals("0")||(this.isEntered==true)){
			return this.canEnter;
		}
		else if(this.state.equals("2")){			
			// reservedstartdate must match this pattern exactly or parseDateTime throws.
			// resetReserveddate supplies missing seconds.
			DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
	        DateTime startTime = formatter.parseDateTime(this.reservedstartdate);
	        DateTime nowTime=DateTime.now();
	        Period period=new Period(nowTime,startTime,PeriodType.seconds());
	        // Entry opens 900 s before the start. With a start of 10:00:00, at 09:46:00 the period
	        // is 840 and entry is allowed, while at 09:44:59 it is 901 and refused. A start
	        // already past gives a negative period and allows entry.
	        if (period.getSeconds() > 15 * 60) {
	        	return this.canEnter;
			}
	        else{
	        	this.canEnter=true;
	        	return this.canEnter;
	        }
		}
		else{
			this.canEnter=true;
        	return this.canEnter;
		}
		
	}
	/**
	 * 是否是预约人*
	 * @param : none *
	 * @return :boolean true，是预约人，false,不是预约人 *
	 * */
	public boolean isBooker() {		
		// Recomputed from umId and booker on every call.
		return this.umId .equals(this.booker);
	}
	/**
	 * 预约人是否参会，true表示是预约人参加会议 ,false表示不是预约人参加会议 *
	 * @param : none *
	 * @return :boolean 预约人是否参会*
	 * */
	public boolean isBookerAttend() {
		boolean bookerIsAttend = false;
		if(this.isBooker())
			bookerIsAttend=true;
		else {
			// Stops at the first entry whose UMID equals booker. Entries with fewer than four
			// fields resolve to "".
			for(int i=0;i<this.parts.size();i++){
				String parter=parts.get(i);
				String userUMID=this.resolveParterUMID(parter);
				if(userUMID.equals(this.booker)){
					bookerIsAttend=true;
					break;
				}
			}
		}
		return bookerIsAttend;
	}
	/**
	 * 判断当前用户是否是主持人*
	 * @param : none *
	 * @return :boolean true 是主持人， false不是主持人 *
	 * */
	public boolean isMaster(){		
		this.masterUMID=this.getMasterUMID();
		return this.masterUMID .equals(this.umId);
	}
	/**
	 * 获取会议状态* * *
	 * @param : none *
	 * @return :String 会议状态。0：已结束，1：进行中，2：未开始(原值返回) *
	 * */
	public String getState() {
		return state;
	}
	/**
	 * 判断该会议是否已经进入*
	 * @param : none *
	 * @return :boolean 是， 否 *
	 * */
	public boolean isEntered() {
		return this.isEntered;
	}

	public String getDurtime(){
		String duration="";
		// Stays empty until the meeting is entered and has a start time. A start at or after now
		// also yields empty.
		if(this.isEntered==false)
			return duration;
		else{
			if(this.starttime.length()==0&&this.reservedstartdate.length()==0)
				return duration;
			else {
				int durtimeLength=0;
				DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
				DateTime startTime;
				// The actual start wins over the reserved one. Either value must match yyyy-MM-dd
				// HH:mm:ss or parsing throws.
				if(this.starttime.length()>0)
					startTime = formatter.parseDateTime(this.starttime);
				else
			        startTime = formatter.parseDateTime(this.reservedstartdate);		        
		        DateTime nowTime=DateTime.now();
		        Period period=new Period(startTime,nowTime,PeriodType.seconds());
		        durtimeLength=period.getSeconds();
		        if(durtimeLength<=0)
		        	return duration;		        
		        // For example, 3725 s gives h=1, m=2, s=5, shown as "01:02:05". %02d only pads, so
		        // 100 hours or more print three digits.
		        int h=durtimeLength/3600;
		        int m=(durtimeLength-h*60*60)/60;
		        int s=durtimeLength-h*60*60-m*60;
		        String hString=String.format("%02d", h);		         
		        String mString=String.format("%02d", m);
		        String sString=String.format("%02d", s);
		        // Also stored in durtime, although each call recomputes it.
		        durtime=hString+":"+mString+":"+sString;
		        return durtime;
			}
			
		}
		
	}
	 /**
     * 获取与会人UserInfor对象列表*
     * @param : none *
     * @return : ArrayList<MeetingUser>MeetingUser的列表集合对象*
     * */
	public ArrayList<MeetingUser> getMeetingUserArrayList() {
		
		// Once the list is non-empty it is reused, so setParts after the first build does not
		// change it. An empty result is rebuilt on each call.
		if(this.meetingUserArrayList.size()>0)
			return this.meetingUserArrayList;
		
		if(parts.size()==0){
			this.meetingUserArrayList=new ArrayList<MeetingUser>();
			return this.meetingUserArrayList;
			}
		else if(parts.size()>0){
			for(int i=0;i<parts.size();i++){
				String parter=parts.get(i);
				String[] arr=resolveParter(parter);
				// split drops trailing empty fields, so an entry whose fourth field is empty
				// yields three fields and takes this branch. Entries of other lengths are skipped,
				// and each user keeps its index i in parts.
				if(arr.length==3){
					MeetingUser meetingUser=new MeetingUser(arr[0],arr[1],false,i,"");
					meetingUserArrayList.add(meetingUser);
				}
				else if(arr.length==4){
					MeetingUser mUser=new MeetingUser(arr[0], arr[1], isMaster(parter),i,arr[3]);
					meetingUserArrayList.add(mUser);
				}
			}
		}
		
		return this.meetingUserArrayList;
	}
	/**
	 * 设置会议主键ID*
	 * @param : id  会议主键ID*
	 * @return :none*
	 * */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 设置会议标题*
	 * @param : name  会议标题*
	 * @return :none*
	 * */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 设置参加会议人字符串列表*
	 * @param : parts  参加会议人字符串列表*
	 * @return :none*
	 * */
	public void setParts(ArrayList<String> parts) {
		this.parts = parts;
	}
	/**
	 * 设置会议类型*
	 * @param : ctype  会议类型*
	 * @return :none*
	 * */
	public void setCtype(String ctype) {
		this.ctype = ctype;
	}
	/**
	 * 设置会议室号，约电话会议时需要传输此字段*
	 * @param : conferenceCode  会议室号*
	 * @return :none*
	 * */
	public void setConferenceCode(String conferenceCode) {
		this.conferenceCode = conferenceCode;
	}
	/**
	 * 设置即时会议开始时间*
	 * @param : starttime  即时会议开始时间*
	 * @return :none*
	 * */
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	/**
	 * 设置即时会议结束时间*
	 * @param : endtime  即时会议结束时间*
	 * @return :none*
	 * */
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	/**
	 * 设置预约会议开始时间格式如:  2015-02-04 10:00:00*
	 * @param : reservedstartdate  预约会议开始时间*
	 * @return :none*
	 * */
	public void setReservedstartdate(String reservedstartdate) {
		this.reservedstartdate = reservedstartdate;
	}
	/**
	 * 设置会议时长*
	 * @param : counttime  会议时长*
	 * @return :none*
	 * */
	public void setCounttime(String counttime) {
		this.counttime = counttime;
	}
	/**
	 * 设置预约会议结束时间*
	 * @param : reservedenddate  预约会议结束时间*
	 * @return :none*
	 * */
	public void setReservedenddate(String reservedenddate) {
		this.reservedenddate = reservedenddate;
	}
	/**
	 * 设置预约人*
	 * @param : booker  预约人*
	 * @return :none*
	 * */
	public void setBooker(String booker) {
		this.booker = booker;
	}
	/**
	 * 设置主持人*
	 * @param : master  主持人*
	 * @return :none*
	 * */
	public void setMaster(String master) {
		this.master = master;
	}
	public void setMasterUMID(String masterUMID) {
		this.masterUMID = masterUMID;
	}
	/**
	 * 设置是否是预约人
	 * @param : isBooker 是否是预约人标识位 *
	 * @return :none*
	 * */
	public void setBooker(boolean isBooker) {
		this.isBooker = isBooker;
	}
	/**
	 * 设置预约人是否加入会议*
	 * @param : isBookerAttend 预约人是否加入会议标识位*
	 * @return :none*
	 * */
	public void setBookerAttend(boolean isBookerAttend) {
		this.isBookerAttend = isBookerAttend;
	}
	/**
	 * 设置会议状态，1进行中，0已结束，2是未开始*
	 * @param : state 会议状态*
	 * @return :none*
	 * */
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * 设置该会议是否已进入*
	 * @param : isEntered true是已打开，false是未打开*
	 * @return :none*
	 * */
	public void setEntered(boolean isEntered) {
		this.isEntered = isEntered;
	}
	public String getMyPhoneNum() {
		// Cached only when non-empty, so a user missing from parts is looked up again on every
		// call.
		if(this.myPhoneNum.length()>0)
			return this.myPhoneNum;
		else{
			this.myPhoneNum=this.resolveParterPhoneName(this.umId);
			return this.myPhoneNum;
		}
	}
	/**
	 * Matches ",1," anywhere in the raw entry, not only in the flag field; "name,1,0,UMID" also
	 * matches.
	 */
	private boolean isMaster(String parter){		
		//格式为：姓名,电话,是否主持人,UMID 							
		//是否主持人的格式为:",1,"标识                    
		String pString=",1,";		
		Pattern p=Pattern.compile(pString);
		Matcher m=p.matcher(parter);		
		return m.find();
		
	}
	private String resolveParterUMID(String parter){
		// Needs at least four comma-separated fields. The UMID is the fourth field; otherwise ""
		// is returned.
		if(parter==null||parter.length()==0)
			return "";
		String[] paterInfoArr=parter.split(",");
		if(paterInfoArr!=null&&paterInfoArr.length>=4)
			return paterInfoArr[3];
		else {			
			return "";
		}
	}
	private String resolveParterName(String umId){
		// Returns the first field of the first entry whose UMID equals umId, or "" when none does.
		for(int i=0;i<this.parts.size();i++){
			String parter=parts.get(i);			
			if(this.resolveParterUMID(parter).equals(umId)){
				String[] paterInfoArr=parter.split(",");
				if(paterInfoArr!=null&&paterInfoArr.length>=4)
				return paterInfoArr[0];
				else {				
					return "";
				}
			}
		}
		return "";
	}
	/**
	 * Returns the second field, the phone, of the first entry whose UMID equals umId, or "".
	 */
	private String resolveParterPhoneName(String umId){
		for(int i=0;i<this.parts.size();i++){
			String parter=parts.get(i);
			if(this.resolveParterUMID(parter).equals(umId)){
				String[] paterInfoArr=parter.split(",");
				if(paterInfoArr!=null&&paterInfoArr.length>=4)
				return paterInfoArr[1];
				else {				
					return "";
				}
			}
		}
		return "";
	}
	private String[] resolveParter(String parter){
		// A null or empty entry gives a one-element array, which the callers' length checks of 3
		// and 4 skip.
		String[] arr={""};
		if(parter==null||parter.length()==0)
			return arr;
		else {			
			return parter.split(",");
		}
	}
	/**
	 * 设置A方在该会议中的个人ID  *
	 * @param : myTelMeetingConnectPersonID A方在该会议中的个人ID*
	 * @return : none*
	 * */	
	public synchronized static void setMyTelMeetingConnectPersonID(String myTelMeetingConnectPersonID) {
		MyTelMeetingConnectPersonID = myTelMeetingConnectPersonID;
	}	
	/**
	 * 标识A方参加第三方预约会议电话接听状态，true为接听，false为未接听
	 * @param : myTelMeetingConnectState  true为接听，false为未接听*
	 * @return : none*
	 * */
	public synchronized static void setMyTelMeetingConnectState(boolean myTelMeetingConnectState) {
		MyTelMeetingConnectState = myTelMeetingConnectState;
	}
	/**
	 * 标识A方在参加第三方预约会议电话接听状态 *
	 * @param : none*
	 * @return : false为未接听，true为接听*
	 * */
	public synchronized static boolean isMyTelMeetingConnectState() {
		return MyTelMeetingConnectState;
	}
	/**
	 * 设置A方参加该会议时的电话号码 *
	 * @param : myTelMeetingConnectPhoneNum A方参加该会议时的电话号码*
	 * @return : none*
	 * */
	public synchronized static void setMyTelMeetingConnectPhoneNum(String myTelMeetingConnectPhoneNum) {
		MyTelMeetingConnectPhoneNum = myTelMeetingConnectPhoneNum;
	}
	/**
	 * 获取A方参加第三方预约会议的电话号码 *
	 * @param : none*
	 * @return : String myTelMeetingConnectPhoneNum A方参加该会议时的电话号码*
	 * */
	public synchronized static String getMyTelMeetingConnectPhoneNum() {
		return MyTelMeetingConnectPhoneNum;
	}
	/**
	 * 获取A方在会议中的个人ID*
	 * @param : none*
	 * @return : String myTelMeetingConnectPersonID A方在会议中的个人ID*
	 * */
	public synchronized static String getMyTelMeetingConnectPersonID() {
		return MyTelMeetingConnectPersonID;
	}
	/**
	 * 规范预约时间*
	 * @param : none 
	 * @return : none
	 * */
	public  void resetReserveddate() {			
			// A value that already has hours, minutes and seconds is left alone. Otherwise ":00"
			// is appended, so "10:00" becomes "10:00:00" and fits yyyy-MM-dd HH:mm:ss. Empty
			// values stay empty, and a second call changes nothing.
			Pattern p=Pattern.compile("[0-9]+:[0-9]+:[0-9]+");
			Matcher m1=p.matcher(this.reservedstartdate);
			Matcher m2=p.matcher(this.reservedenddate);
			if(m1.find()==false&&this.reservedstartdate.length()>0){
				this.reservedstartdate += ":00";
			}
			if(m2.find()==false&&this.reservedenddate.length()>0){
				this.reservedenddate += ":00";
			}
	}
	/**
	 * 判断当前登录用户是否：是预约人&&没有参会*
	 * @param : none 
	 * @return : true:是，false:否
	 * */
	public boolean isBookerAndUnAttend() {			
		// True only when the current user booked the meeting and no parsed participant carries
		// their UMID. The call below fills the cached user list first.
		if(!this.booker.equals(this.umId))			
			return false;
		else {
			this.getMeetingUserArrayList();
			if(this.meetingUserArrayList==null||this.meetingUserArrayList.size()==0){
				return true;				
			}
			else {			
				for(int i=0;i<this.meetingUserArrayList.size();i++){
					MeetingUser meetingUser=this.meetingUserArrayList.get(i);
					if(meetingUser.getUMID().equals(this.umId))
						return false;
				}
				return true;
			}
		}
	}

	@Override
	public int compareTo(MyTelMeetingDto obj) {
		String starttime0=MyTelMeetingDto.getStartTimeStr(this);
		String starttime1=MyTelMeetingDto.getStartTimeStr(obj);		
		int diffSeconds;
		// Start strings shorter than 18 characters count as missing. Two missing values compare
		// equal, and a missing one sorts after a present one.
		if(starttime0.length()<18&&starttime1.length()<18)
			diffSeconds=0;
		else if(starttime0.length()<18&&starttime1.length()>=18){
			diffSeconds=1;
		}
		else if(starttime0.length()>=18&&starttime1.length()<18){
			diffSeconds=-1;
		}
		else {
			DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
	        DateTime startTime0 = formatter.parseDateTime(starttime0);
	        DateTime startTime1=formatter.parseDateTime(starttime1);
	        // Gives the seconds from this start to the other's. With this at 10:00:00 and the
	        // other at 11:00:00 the result is 3600, so later starts sort first.
	        Period period=new Period(startTime0,startTime1,PeriodType.seconds());
	        diffSeconds=period.getSeconds();
		}
		
		return diffSeconds;
	}
	
	/**
	 * 根据会议获取预约会议开始时间，如果存在实际开始时间则返回实际开始时间，否则返回预约开始时间
	 * 
	 * @param myTelMeetingDto
	 * @return starttimeStr
	 */
	public static String getStartTimeStr(MyTelMeetingDto myTelMeetingDto){
		String starttime0;		
		// The actual start is used when actual start and end are both set, then the reserved start
		// when both reserved values are set, then either start alone. "Set" means longer than 10
		// characters, so values of 11 to 17 characters pass here but compareTo treats them as
		// missing.
		if(myTelMeetingDto.getStarttime().length()>10&&myTelMeetingDto.getEndtime().length()>10){
			starttime0=myTelMeetingDto.getStarttime();
		}
		
		else if(myTelMeetingDto.getReservedstartdate().length()>10&&myTelMeetingDto.getReservedenddate().length()>10)
			starttime0=myTelMeetingDto.getReservedstartdate();
		else if(myTelMeetingDto.getStarttime().length()>10)
			starttime0=myTelMeetingDto.getStarttime();
		else if(myTelMeetingDto.getReservedstartdate().length()>10)
			starttime0=myTelMeetingDto.getReservedstartdate();
		else {
			starttime0="";
		}
		return starttime0;
	}
}
