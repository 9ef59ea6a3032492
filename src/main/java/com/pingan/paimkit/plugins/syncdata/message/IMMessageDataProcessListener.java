/*
 * Defines the callback that receives account, public and group packets from the fetch loop, tagged
 * with MsgDataType. It also provides adapters that copy a packet's username, name and albumurl
 * values into a ContactsInfo before calling a narrower abstract method.
 */
package com.pingan.paimkit.plugins.syncdata.message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;

public interface IMMessageDataProcessListener {

	final static String TAG = IMMessageDataProcessListener.class.getSimpleName();
	enum MsgDataType {
		ACCOUNT_INFO_TYPE,PUBLIC_INFO_TYPE,GROUP_INFO_TYPE
	}
	
	/**
	 * IMDataProcessBase.processPacket calls every collector for every packet and ignores this
	 * return value.
	 */
	public boolean onMessageDataProcessResult(MsgDataType msgDataType,PAPacket object);
	
	public abstract class IMMSGDataAccountInfoListener implements IMMessageDataProcessListener {
		 /**
		  * A collector sees all three types, but only ACCOUNT_INFO_TYPE packets are converted and
		  * forwarded; other types return false without touching the packet.
		  */
		 public boolean onMessageDataProcessResult(MsgDataType msgDataType,PAPacket object){
			 boolean result = false;
			 if(MsgDataType.ACCOUNT_INFO_TYPE == msgDataType){
			     String username = object.getValue("username");
                 String nickname = object.getValue("name");
                 String albumurl = object.getValue("albumurl");
                 ContactsInfo accInfo = new ContactsInfo(username,nickname,albumurl);
                 PALog.i(TAG, "account: "+ accInfo.toString());
                 result = onMsgDataAccountInfoProcessResult(accInfo);
			 }
			 return result;
		 }
		 public abstract boolean onMsgDataAccountInfoProcessResult(ContactsInfo contactsInfo);
	}
	
    public abstract class IMMSGDataPublicInfoListener implements IMMessageDataListener{
    	 /**
    	  * Converts and forwards only PUBLIC_INFO_TYPE packets, and logs them under the same
    	  * "account" label.
    	  */
    	 public boolean onMessageDataProcessResult(MsgDataType msgDataType,PAPacket object){
    		 boolean result = false;
    		 if(MsgDataType.PUBLIC_INFO_TYPE == msgDataType){
                 String username = object.getValue("username");
                 String nickname = object.getValue("name");
                 String albumurl = object.getValue("albumurl");
                 ContactsInfo accInfo = new ContactsInfo(username,nickname,albumurl);
                 
                 PALog.i(TAG, "account: "+ accInfo.toString());
                 result = onMsgDataPublicInfoProcessResult(accInfo);
    		 }
    		return result;
    	 }
    	 public abstract boolean onMsgDataPublicInfoProcessResult(ContactsInfo contactsInfo);
    }
    
    /**
     * Holder whose fields are set only by the constructor; null values are kept as given.
     */
    public static class ContactsInfo{
    	private String username;
    	private String nickname;
    	private String albumurl;
		public String getUsername() {
			return username;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAlbumurl() {
			return albumurl;
		}

		public ContactsInfo(String username,String nickname,String albumurl){
    		this.username = username;
    		this.nickname = nickname;
    		this.albumurl = albumurl;
    	}
		@Override
		public String toString() {
			StringBuilder sBuilder = new StringBuilder();
			// Begins with Object's class name and hash, so two instances with the same content
			// still print differently.
			sBuilder.append(super.toString());
			sBuilder.append("  username: ");
			sBuilder.append(username);
			sBuilder.append("  nickname: ");
			sBuilder.append(nickname);
			sBuilder.append("  albumurl: ");
			sBuilder.append(albumurl);
			return sBuilder.toString();
		}
    	
    	
    }
}
