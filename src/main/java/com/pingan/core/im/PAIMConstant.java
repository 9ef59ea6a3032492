/*
 * Groups the string constants used to build and read XMPP stanzas into nested interfaces:
 * namespaces, element and attribute names, attribute values, stanza kinds, query element names and
 * configuration keys. Every interface field is implicitly public, static and final, whatever
 * modifiers are written, so each is a compile-time constant reached through its nesting path, as
 * in PAIMConstant.PAXmlItem.Attribute.Value.JABBER_X_DATA. Several nested interfaces share the
 * simple names Value, Attribute, NameSpace and PAConfig, so the outer interface written in a
 * reference decides which one it reaches. No member holds state or behavior.
 */
package com.pingan.core.im;

/**
 * Jabber 常量
 */

public interface PAIMConstant {

	/**
	 * 常用命名空间
	 */
	public interface NameSpace {
		
		/**
		 * Standard XMPP ping namespace, used on a ping child of an iq of type get, whose result
		 * reply shows the connection is alive.
		 */
		public static final String URN_XMPP_PING = "urn:xmpp:ping";

		/**
		 * Standard roster namespace. The subscription values both, none and remove in
		 * PAXmlItem.Attribute.Value apply to items in this namespace.
		 */
		public static final String JABBER_IQ_ROSTER = "jabber:iq:roster";

		/**
		 * Standard namespace for in-band account registration.
		 */
		public static final String JABBER_IQ_REGISTER = "jabber:iq:register";
		
		public static final String XMLNS_XMPP_PROPERTIES = "http://www.jivesoftware.com/xmlns/xmpp/properties";
		
		/**
		 * Multi-user chat namespaces: owner covers room configuration forms, and admin covers
		 * changes of role and affiliation.
		 */
		public static final String MUC_OWNER = "http://jabber.org/protocol/muc#owner";
		
		public static final String MUC_ADMIN = "http://jabber.org/protocol/muc#admin";
		
		/**
		 * Namespaces with the paic: prefix are not defined by XMPP standards, so both ends must
		 * agree on each string exactly. Matching is case-sensitive, as with the capital R in
		 * PAIC_IQ_NODEREQUEST.
		 */
		public static final String PAIC_IQ_LOGIN = "paic:iq:login";
		
		public static final String PAIC_IQ_LOGOUT="paic:iq:logout";
		
		public static final String PAIC_IQ_QUERYUSER = "paic:iq:queryuser";
		
		public static final String PAIC_IQ_EDITUSER = "paic:iq:edituser";
		
		public static final String PAIC_IQ_REQUESTTOKEN = "paic:iq:requesttoken";
		
		public static final String PAIC_IQ_PUBLICLINK = "paic:iq:publiclink";
		
		public static final String PAIC_IQ_PUBLICSEARCH = "paic:iq:publicsearch";
		
		public static final String PAIC_IQ_PUBLICLIST = "paic:iq:publiclist";
		
		public static final String PAIC_IQ_PUBLICALBUM = "paic:iq:publicalbum";
		
		
		public static final String PAIC_IQ_OFFLINEMESSAGE = "paic:iq:offlinemessage";
		
		public static final String PAIC_IQ_PHONECONTACT = "paic:iq:phonecontact";
		
		public static final String PAIC_IQ_ROSTER="paic:iq:roster";
		
		public static final String PAIC_IQ_NODEREQUEST="paic:iq:nodeRequest";
		
		public static final String PAIC_IQ_VIDEOTALK="paic:iq:videotalk";
		
		public static final String PAIC_IQ_MUCLISTQUERY="paic:iq:muclistquery";
		
		public static final String PAIC_IQ_MUCINFOQUERY="paic:iq:mucinfoquery";
		
		public static final String PAIC_IQ_UPLOADMUCPORTRAIT="paic:iq:uploadmucportrait";
		
		public static final String PAIC_IQ_DOWNLOADMUCPORTRAIT = "paic:iq:downloadmucportrait";
		
		/**
		 * Unlike the iq entries above, this one uses the msg segment, like PAIC_MSG_STATE and
		 * EXT_BODY in PAXmlItem.Attribute.Value.
		 */
		public static final String PAIC_MSG_UPDATE ="paic:msg:update";
		
		
	

	}
	
	

	/**
	 * Jabber xmlns 常量
	 */
	public interface Xmlns {
		/**
		 * Default namespace of client-to-server XMPP streams. Stanzas written without another
		 * namespace belong to it.
		 */
		public static final String JABBER_CLIENT = "jabber:client";

	}

	/**
	 * Name of the x child element that carries extensions inside a stanza, together with the
	 * namespaces such elements use.
	 */
	public interface PAPacketExtension {

		String X = "x";
		
		public interface NameSpace {
			 /**
			  * Used on the x child of a presence stanza to join a multi-user chat room.
			  */
			 String MUC = "http://jabber.org/protocol/muc";

			/**
			 * Namespace for direct room invitations sent inside a message.
			 */
			String JABBER_X_CONFERENCE = "jabber:x:conference";
			
			/**
			 * Carries occupant details, status codes and mediated invite or decline elements. It
			 * is the same string as PAXmlItem.Attribute.Value.MUC_USER.
			 */
			String MUC_AND_USER = "http://jabber.org/protocol/muc#user";

		}

	}

	

	/**
	 * Element and attribute names for stanza payloads. XML names are case-sensitive, so mixed-case
	 * entries such as KeyWord, Offset and PublicAccID must stay exactly as written.
	 */
	public interface PAXmlItem {

		public static final String VALUE = "value";
			
		public static final String KEY_WORD = "KeyWord";
		
		public static final String PASSWORD = "password";
		
		public static final String MOBILE_PHONE = "mobilephone";
		
		public static final String OTP_CODE = "otpcode";
		
		public static final String DEVICE_ID="deviceid";
		
		public static final String TOKEN = "token";
		
		public static final String OFFSET = "Offset";
		
		public static final String SOURCESYS="sourcesys";
		
		public static final String FETCH_COUNT = "FetchCount";
		
		public static final String TOUSER = "touser";
		
		public static final String X = "x";
		
		public static final String MESSAGE_NUM = "messagenum";

		public static final String ALBUM = "album";

		public static final String ALBUM_URL = "albumurl";

		/**
		 * Declared without public, but as an interface field it is still public, static and final
		 * like its neighbours.
		 */
		final static String REASON = "reason";
		
		public static final String USER_NAME = "username";

		public static final String JID = "jid";
		
		public static final String PROPERTIES = "properties";

		public static final String PROPERTY = "property";

		public static final String NAME = "name";
		
		public static final String NODE_NAME="nodeName";
		
		public static final String EMAIL = "email";
		
		public static final String PHONE = "phone";
		
		public static final String REAL_NAME = "realname";
		
		public static final String NICK_NAME = "nickname";
		
		public static final String SEX = "sex";
		
		/**
		 * In the muc#user namespace, invite and decline are the children of x used for mediated
		 * room invitations and their refusals.
		 */
		public static final String DECLINE="decline";
		public static final String RESOURCE = "resource";
		
		public static final String CONTACT = "contact";

		public static final String MSGID = "msgID";
		
		public static final String OPPOSITE_USER = "oppositeuser";
		
		public static final String DATE_TIME = "datetime";
		
		public static final String ACCESSTOKEN="accesstoken";
		
		public static final String NEW_PASSWORD = "newpassword";
		
		public static final String ACTION = "action";
		
		public static final String METHOD = "method";
		
		public static final String LABEL = "label";
		
        public static final String LINK = "link";
		
		public static final String NOTIFY="notify";
		
		public static final String PORTRAIT_URL="portraitUrl";
		
		public static final String PUBLIC_LIST = "PublicList";
		
		/**
		 * Differs from ITEM only in case ("Item" versus "item"), so the two name different XML
		 * elements.
		 */
		public static final String ITEM_PUBLIC = "Item";
		
		public static final String PUBLIC_ACC_ID="PublicAccID";
		
		/**
		 * Capitalised, unlike ACTION, so the two match different names.
		 */
		public static final String PUBLIC_ACTION="Action";
		
		public static final String FRIENDSESSION="friendsession";
		
		public static final String CONTENT_TYPE="contentType";
		
		public static final String CREATE_CST="createCST";
		
		public static final String ERROR="error";
		
		public static final String ITEM="item";
		
		public static final String GROUP="group";
		
		public static final String HEART_ID = "heartid";
		
		public static final String IS_AGREE = "isagree";
		
		public static final String REGION = "region";
		
		public static final String STATE = "state";
		
		public static final String QTYPE = "qtype";
		
		public static final String QVALUE = "qvalue";
		
		public static final String HID = "hid";
		
		public static final String RN = "rn";
		
		public static final String UM = "um";
		
		public static final String CODE = "code";
		
		public static final String OPTYPE = "optype";
		
		public static final String LATITUDE = "latitude";
		
		public static final String LONGITUDE="longitude";
		
		public static final String SCALE="scale";
		
		public static final String USER_TYPE = "usertype";
		
		public static final String MUC_ITEM = "MucItem";
		
		public static final String SIGNATURE = "signature";
		
		public static final String PUSH_ID = "pushid";
		
		public static final String PROVIDER = "provider";
		
		public static final String ANDROID_PUSH_TYPE = "AndroidPushType";
		
		public static final String ROOM_TYPE="roomType";
		
		public static final String MUC_LIST="MucList";
		
		public static final String USER_ID="UserID";
		
		public static final String MUC_EXT="MucExt";
		
		public static final String MUC_ID="MucID";
		
		public static final String OP_TYPE="OpType";
		
		public static final String ROOM_ID = "roomId";
		
		public static final String INVITE="invite";

		public static final String BODY = "body";

		public static final String FIELD = "field";

		public static final String OFFLINE_MESSAGE = "offlinemessage";

	/**
	 * Reached as PAXmlItem.Attribute and separate from PacketType.Attribute, which repeats ID,
	 * TYPE, TO and FROM with the same strings.
	 */
	public static interface Attribute {
			String ID = "id";
			String NICK = "nick";
			String CODE = "code";
			String TYPE = "type";
			String ROLE = "role";
			String SUBSCRIPTION = "subscription";
			String JID = "jid";
			String FROM="from";
			String TO = "to";
			String VAR = "var";
			String NAME = "name";
			String XMLNS = "xmlns";
			
			/**
			 * Attribute values, many drawn from XMPP data forms and room configuration.
			 */
			public interface Value {
				/**
				 * A data form carries a hidden field named FORM_TYPE whose value is the form's
				 * namespace, such as MUC_ROOM_CONFIG for room configuration.
				 */
				String FORM_TYPE="FORM_TYPE";
				/**
				 * none, both and remove are roster subscription values, and remove asks for the
				 * item to be deleted.
				 */
				String NONE="none";;
				String MUC_USER="http://jabber.org/protocol/muc#user";
				/**
				 * text-single, boolean and hidden are data form field types.
				 */
				String TEXT_SINGLE = "text-single";
				/**
				 * Variables of the room configuration form. The x- prefix on
				 * X_MUC_ROOMCONFIG_CANCHANGENICK marks a field outside the standard form.
				 */
				String MUC_ROOMCONFIG_PUBLICROOM="muc#roomconfig_publicroom";
				String MUC_ROOMCONFIG_ALLOWINVITES="muc#roomconfig_allowinvites";
				String MUC_ROOMCONFIG_MEMBERSONLY="muc#roomconfig_membersonly";
				String MUC_ROOM_CONFIG="http://jabber.org/protocol/muc#roomconfig";
				String MUC_ROOMCONFIG_ROOMNAME="muc#roomconfig_roomname";
				String X_MUC_ROOMCONFIG_CANCHANGENICK="x-muc#roomconfig_canchangenick";
				String JABBER_X_DATA="jabber:x:data";
				String BOOLEAN = "boolean";
				/**
				 * Data form boolean fields take "1" and "0" for true and false.
				 */
				String YES="1";
				String NO="0";
				String MUC_ROOMCONFIG_PERSISTENTROOM="muc#roomconfig_persistentroom";
				String HIDDEN="hidden";
				String REMOVE="remove";
				/**
				 * Form type of a filled-in data form sent back to the server.
				 */
				String SUBMIT="submit";
				String PAIC_MSG_STATE="paic:msg:state";
				String EXT_BODY="paic:msg:extbody";
				String BOTH="both";
				String PA_ERROR = "PAERROR";
			}
		}

	/**
	 * Nested in PAXmlItem and distinct from PAXmlItem.Attribute.Value and
	 * PacketType.Attribute.Value, so the qualifier chosen decides which Value is reached.
	 */
	public interface Value {
		public static final String PINGAN = "pingan";
		public static final String OFFLINE_MESSAGE_DEFAULT = "0";
		public static final String USER_TYPE_DEFAULT = "0";
		public static final String IS_AGREE_DEFAULT = "Y";
		public static final String QUERY = "query";
		/**
		 * Held as strings, not numbers, so leading zeros as in SOURCESYS_LOGIN_TOKEN and
		 * SOURCESYS_PHONE are kept, and comparisons need equals.
		 */
		public static final String RN_DEFAULT="84641";
		public static final String SOURCESYS_DEFAULT = "10000";
		public static final String SOURCESYS_LOGIN_TOKEN = "08";
		public static final String SOURCESYS_MO="10004";
		/**
		 * One string holding two names separated by a semicolon, so a reader must split on ';' to
		 * get each one.
		 */
		public static final String MOBILE_PHONE_AND_ALBUM_URL="MobilePhone;AlbumUrl";
		public static final String SOURCESYS_PHONE="05";
	    public static final String OP_TYPE_DEFAULE = "0";
	    public static final String OPTYPE_LOGOUT = "1";
		
		public static final String ANDROID_PUSH_TYPE_HTTP="http";
		public static final String ANDROID_PUSH_TYPE_TCP="tcp";
		
		/**
		 * subscribe and unsubscribe are XMPP presence types, and ask is the roster item attribute
		 * that marks a pending subscription.
		 */
		public static final String ASK = "ask";
		public static final String SUBSCRIBE = "subscribe";
		public static final String UNSUBSCRIBE = "unsubscribe";
		public static final String AGREE = "agree";
		public static final String LEAVE_ROOM="leaveRoom";
		public static final String STRANGERS = "strangers";
		public static final String FRIENDS = "friends";
		
		/**
		 * KICK_OUT and INVITE_YOU contain a space, so they can serve only as text or attribute
		 * content, never as an element or attribute name.
		 */
		public static final String KICK_OUT="kick out";
		
		public static final String BLACKLIST = "blacklist";
		public static final String DENY = "deny";
		public static final String INVITE_YOU="invite you";
		
		public static final String NORMAL="normal";
		
		public static final String MESSAGE_NUM_MAX="9999";
		
		/**
		 * The content type codes run from "0" to "10" as strings. Compared as text, "10" sorts
		 * before "2", so test them with equals rather than by ordering.
		 */
		public static final String CONTENT_TYPE_TEXT="0";
		
		public static final String CONTENT_TYPE_IMG="1";
		
		public static final String CONTENT_TYPE_AUDIO="2";
		
		public static final String CONTENT_TYPE_VIDEO="3";
		
		public static final String CONTENT_TYPE_LOCATION="4";
		
		public static final String CONTENT_TYPE_VCARD = "5";
		
		public static final String CONTENT_TYPE_MIMG="6";
		
		public static final String CONTENT_TYPE_LINK="7";
		
		public static final String CONTENT_TYPE_MENUEVENT="8";
		
		public static final String CONTENT_TYPE_GROUPCHAT_HREF="9";
		
		public static final String CONTENT_TYPE_CHAT_WEBVIEW="10";
		
		public static final String SOURCESYS_HEART="06";
		
		public static final String RESPONSE_RECIPT="1";
		
		public static final String REQUEST_CODE="requestCode";
		
		/**
		 * Same string as Attribute.Value.MUC_ROOM_CONFIG, the namespace of the room configuration
		 * form.
		 */
		public static final String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
		
		public static final String ROOM_TYPE_DEFAULT = "1";
		
	}

	}
	
	/**
	 * The three XMPP stanza kinds, plus status, which is a child element of presence rather than a
	 * stanza.
	 */
	public interface  PacketType{
		
		public static final String PRESENCE = "presence";
		
		public static final String IQ = "iq";
		
		public static final String MESSAGE="message";
		
		public static final String STATUS = "status";
		
		/**
		 * channel is not one of the core stanza attributes to, from, id, type and xml:lang.
		 */
		public interface  Attribute{
			public static final String ID="id";
			public static final String TYPE="type";
			public static final String TO="to";
			public static final String FROM="from";
			public static final String CHANNEL="channel";
			/**
			 * set and get are iq request types and result and error are their replies. chat and
			 * groupchat are message types, and error also applies to messages and presence.
			 */
			public interface Value {
				public static final String SET="set";
				public static final String GET="get";
				public static final String GROUPCHAT = "groupchat";
				public static final String CHAT = "chat";
				public static final String RESULT="result";
				public static final String ERROR="error";
				public static final String LOCAL_CONTACT_ONCHANGE="local_contact_onchange";
				public static final String CHANNEL_HTTP="http";
				public static final String CHANNEL_TCP="tcp";
				
				
			}
		}
		
	}
	
	/**
	 * Names of child elements that carry a request or its payload. PING is the element name of the
	 * standard ping request, and QUERY repeats PAXmlItem.Value.QUERY.
	 */
	public interface QueryType{
		public static final String QUERY = "query";
		public static final String PING = "ping";
		public static final String LINK = "link";
		public static final String MUC_PORTRAIT="MUCPortrait";
		public static final String PROPERTIES = "properties";
		public static final String REQTOKEN="ReqToken";
		public static final String NODE_REQUEST="nodeRequest";
		public static final String MUC_LIST_QUERY="MucListQuery";
		public static final String MUC_INFO_QUERY = "MucInfoQuery";
	}
	
	/**
	 * Shares its simple name with the class com.pingan.core.im.PAConfig in the same package, so
	 * code using both must write PAIMConstant.PAConfig for this one. That class stores element
	 * names as written while matching its own tags case-insensitively. When these strings serve as
	 * keys for its getConfig, they must match the resource's element names case for case.
	 */
	public interface PAConfig {
		/**
		 * 聊天室名称
		 */
		public static final String CONFERENCE_HOST ="ConferenceHost";
		/**
		 * 本地SOCKS5代理是否启用
		 */
		public static final String LOCAL_SOCKS5_PROXY_ENABLED = "localSocks5ProxyEnabled";
		/**
		 * 本地SOCKS5代理端口
		 */
		public static final String LOCAL_SOCKS5_PROXY_PORT = "localSocks5ProxyPort";
		/**
		 * 消息等待时间
		 */
		public static final String PACKET_REPLY_TIMEOUT = "packetReplyTimeout";
		/**
		 * IM服务器域名
		 */
		public static final String SERVER_NAME = "SERVER_NAME";
		
		/**
		 * 登录RESOURCE
		 */
		public static final String RESOURCE = "RESOURCE";
		
		/**
		 * SERVER IP地址
		 */
		public static final String SERVER_HOST = "SERVER_HOST";
		
		/**
		 * SERVER 端口
		 */
		public static final String SERVER_PORT = "SERVER_PORT";
		
		/**
		 * 心跳时间间隔
		 */
		public static final String KEEP_ALIVE_INTERVAL="keepAliveInterval";
		
		/**
		 * The keys mix casing styles (SERVER_NAME beside keepAliveInterval), so each must be
		 * spelled exactly as its element name.
		 */
		public static final String PUBLIC_SPACE_NAME="PublicSpaceName";
		
	}

}
