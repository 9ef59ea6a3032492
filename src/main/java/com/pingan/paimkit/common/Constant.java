/*
 * Holds the string literals the program shares, as compile-time constants grouped into nested
 * interfaces: message property names, HTTP JSON keys, configuration keys, XMPP stanza names,
 * attributes and namespaces, custom XML element names with their coded values, and event names.
 * Every field is implicitly public, static and final, and every nested interface is implicitly
 * static, so callers reach a value through its full path, such as
 * Constant.PAXmlItem.Value.CONTENT_TYPE_IMG. Because each value is a compile-time constant, the
 * compiler copies it into every class that uses it, so changing a value means recompiling those
 * classes. The code holds no state and needs no call order.
 */
package com.pingan.paimkit.common;

/**
 * Has no methods. A class that implements it can use the directly nested names, such as NameSpace
 * or Http, without the Constant prefix. In that case a bare NameSpace means Constant.NameSpace,
 * not PAPacketExtension.NameSpace.
 */
public interface Constant {

    /**
     * All keys here are case-sensitive. CREATE_CST holds the same "createCST" as
     * PAXmlItem.CREATE_CST, but it is not equal to PAXmlItem.CREATECST, which is "createcst".
     */
    interface MessageProperty {
        String CREATE_CST = "createCST";
        String TOTAL_TIME = "totalTime";

        String ISGIF = "isGif";
        String GIFNAME = "gifName";

        /**
         * 消息id：msgId，String类型
         */
        String ID = "msgId";

        /**
         * 消息内容类型：contentType
         * 0  文本（默认）
         * 1  图片
         * 2  音频
         * 3  视频
         * 4  位置
         * 5  名片
         * 6  多图片
         * 7  链接
         * 8  菜单事件
         * 9  群链接
         * 10 聊天网页
         */
        String CONTENT_TYPE = "contentType";

        /**
         * 消息状态标识: state，String类型
         */
        String STATE = "state";


        /**
         * 消息完整json报文：String类型
         */
        String PROTO = "msgProto";

        /** 
         * 消息发送方：String类型
         */
        String FROM = "msgFrom";
        
        /**
         * 消息接收方：String类型
         */
        String TO = "msgTo";
        
        /**
         * 消息类型：String类型,"chat" 或 "groupchat"
         */
        String MSGTYPE = "msgType";
        
        /**
         * 消息来源
         */
        String ORIGIN = "origin";
        String ORIGINJID = "originJid";

        /**
         *未读漫游消息，回执标识
         */
        String RETRANSMIT = "retransmit";

        String PRIVATE_LETTER_JID = "privateLetterJid";


        /**
         * Inside MessageProperty a bare Type resolves to this interface. Everywhere else it must
         * be written MessageProperty.Type.STRING.
         */
        interface Type {

            String STRING = "string";
        }
        
    }
    
    /**
     * Key and ResponseKey both define BODY, STATUS and RESULT_CODE with the same strings. In other
     * cases a shared name holds different strings, so the qualifier decides which spelling is sent
     * or looked up.
     */
    interface Http {

        interface Header {
            interface Value {
                /**
                 * Plain media type with no parameters. A received header such as
                 * "application/json; charset=utf-8" is not equal to it under String.equals, so a
                 * check against it would need startsWith or parsing.
                 */
                String APPLICATION_JSON = "application/json";
            }
            /**
             * Under the HTTP standard, header names compare without regard to case. This does not
             * hold for the JSON keys in Key and ResponseKey, which must match exactly.
             */
            String CONTENT_TYPE = "Content-Type";
        }

        interface Key {
            String RESULT_CODE = "resultCode";

            String LABEL_ID = "labelID";

            /**
             * Holds the same "key" as KEY further down. Either constant therefore reads or writes
             * the same JSON field.
             */
            String CONVERT_AUDIO_KEY = "key";

            String CODE = "code";
            String BODY = "body";

            String GROUPID = "groupid";

            String KICK = "kick";
            /**
             * JIDS and LOWERCASE_JIDS differ only in case. "Jids".equals("jids") is false, so a
             * lookup with one never finds a value stored under the other.
             */
            String JIDS = "Jids";
            String LOWERCASE_JIDS = "jids";

            String GROUPNAME = "groupname";

            String INVITE_USERNAMES = "invite_usernames";

            String USERNAME = "username";

            String FIELD = "field";
            String VALUE = "value";

            String TYPE = "type";

            String REFID = "refid";

            String JID = "jid";

            String PAGE = "page";

            String PAGENUMBER = "pageNumber";

            String LIMIT = "limit";

            String PRECODES = "precodes";

            String ACTIVITY_ID = "activityid";

            String MESSAGE = "message";

            String NICKNAME = "nickname";

            String PORTRAITURL = "portraiturl";

            String HM_SESSIONID = "hm_sessionid";

            String TD_DEVICEID = "tddeviceid";

            String WANLITONG_JIFEN = "wanlitongjifen";

            String STATUS = "status";

            String HUDONG_ID = "hudongid";

            String GROUPTYPE = "grouptype";

            String STARTTIME = "starttime";

            String ENDTIME = "endtime";

            String SOURCE = "source";

            String USERSOURCE = "usersource";

            String USERNAME_FOR_SEARCH = "usernameForSearch";

            String KEY_5 = "k5";

            String ROSTER_STATUS = "rosterstatus";

            String KEY = "key";

            String STATE = "state";

            String NEW_PASSWORD = "newpassword";

            String PASSWORD = "password";

            String PAGENO = "pageno";

            String PAGESIZE = "pagesize";

            String LONGITUDE = "longitude";

            String LATITUDE = "latitude";

            String CONTENT = "content";

            String MSG_TYPE = "msgType";

            String PUBLIC_ACCOUNT_ID = "publicAccountId";

            String PAGINATIONBEG_TIME = "paginationbegtime";
            String PAGINATIONEND_TIME = "paginationendtime";

            /**
             * 排序标识：String类型 ，取值T表示升序 F表示降序
             */
            String ISASC = "isAsc";

            /**
             * 排序：String类型，排序可选项updateTime 代表更新时间 createCST代表创建时间
             */
            String ORDERBY = "orderBy";
            String CONTACT_PARAM = "contactparam";
            String FRIENDSESSION = "friendsession";
            String LOGINSESSION = "loginsession";
            String GROUP = "group";
            String VIEW_USERNAME = "viewusername";
            String PARAMLIST = "paramList";
            String QUERY_USERNAME = "queryusername";
            /**
             * 更新时间
             */
            String UPDATETIME = "updateTime";

            /**
             * 随机数：String类型
             */
            String RECEIPT_MSG_RANDOM = "receiptmsgRandom";

            String VOLUMN = "volumn";

             String V = "v";

            /**
             * Key.Value.AGREE is "Agree" with a capital A, while PAXmlItem.Value.AGREE is "agree".
             * The two are not interchangeable even though their simple names match.
             */
            interface Value {
                String DENY = "deny";
                String AGREE = "Agree";
                /**
                 * 删除黑名单操作
                 */
                String REMOVE = "remove";
                String ISASC_TRUE ="T";
                String ISASC_FALSE ="F";
            }

        }

        /**
         * Several names shared with Key hold different spellings. For example, GROUPTYPE is
         * "groupType" here but "grouptype" in Key, and STARTTIME is "startTime" here but
         * "starttime" in Key.
         */
        interface ResponseKey {
            String BODY = "body";

            String GROUP_ID = "groupId";

            /**
             * A literal text marker rather than a key. String.contains and String.replace treat it
             * as plain text. String.replaceAll would read $, { and } as regex syntax, so the
             * pattern would need Pattern.quote, and "$" in a replacement would need
             * Matcher.quoteReplacement.
             */
            String FRIENDSESSION_REPLACE = "${PATXT_friendsession}";

            /**
             * PORTRAITURL is "portraitUrl" here but "portraiturl" in Http.Key, so the same simple
             * name reaches two different JSON fields.
             */
            String PORTRAITURL = "portraitUrl";
            String GROUPTYPE = "groupType";
            String NEED_VALIDATE = "needValidate";
            String CREATETIME = "createtime";
            String BELONGTOLABELS = "belongToLabels";
            String ERROR_MESSAGES = "errorMessages";

            String STATUS = "status";
            String NAME = "name";
            String LIST = "list";
            String MAXUSERS = "maxUsers";
            String RESULT_CODE = "resultCode";
            String ID = "id";

            String HUDONG_LIST = "hudonglist";

            String USERNAME_REPLACE = "${PATXT_username}";

            String HUDONG_URL = "hudongurl";
            String STARTTIME = "startTime";
            String ENDTIME = "endTime";
            String TOTAL_PAGE = "totalPage";
            String IS_SUBSCRIBED = "isSubscribed";
            String BEINTERESTED = "beInterested";
            String NAMESTATUS = "nameStatus";
            String CREATEJID = "createJid";
            String MENU_EXISTED = "menuExisted";
            String MENU = "menu";
            String OPERATE = "operate";

            String LOCATION = "location";
            String OFF_MSG_RANDOM = "offmsgrandom";

            /**
             * Same kind of literal marker as FRIENDSESSION_REPLACE and USERNAME_REPLACE. It lacks
             * the PATXT_ prefix, so searching for one marker never matches the others.
             */
            String JID_PLACEHOLDER = "${jid}";
            String PHONE_NUMBER = "phoneNumber";
            String ALBUMURL = "albumUrl";
            String UPDATE_USERNAME = "updateUsername";
            /**
             * Lower-case "updatetime" here, while Http.Key.UPDATETIME is "updateTime". Copying the
             * key from one interface to the other changes which field is addressed.
             */
            String UPDATETIME = "updatetime";
            String IS_ROSTER = "isRoster";
            String INTERESTINGAMOUNT = "interestingAmount";
             String CONTACT_NAME = "contactName";
             String RECOMMEND_USERNAME = "recommendUsername";
             
            String ROSTER_USERNAME = "rosterUsername";
            /**
             * HEARID "hearId" and HEARTID "heartId" differ by one letter and are separate keys. A
             * value stored under one is not found under the other.
             */
            String HEARID = "hearId";
            String HEARTID = "heartId";
            String PICTURE_URL = "pictureUrl";
            String PRIORITY = "priority";
            String MSGSWITCH = "msgswitch";
            /**
             * Differs from PICTURE_URL only in case: "pictureurl" versus "pictureUrl". Pick the
             * one whose spelling matches the JSON being read.
             */
            String PICTURE_URL_U_LOWERCASE = "pictureurl";
            String CREATE_USERNAME = "createUsername";
            String RESULT_MESSAGE = "resultMessage";
            String ATTENDUSERS = "attendusers";
            String DESCRIPTION = "description";
            String HASATTENDED = "hasattended";
            String IS_CUST_SERVICE_ACTIVE = "iscustserviceactive";
            String ACTIVE = "active";
            String IS_STICKY_ACTIVITY="isStickyActivity";
            String CHEATING_AMOUNT_OF_ATTENDERS="cheatingAmountOfAttenders";
            String QUERY_ROSTER_LIST="queryRosterList";
            /**
             * The wire key is "dateString", not a form derived from the constant name. When
             * tracing a field through JSON, search for the value.
             */
            String DATA_STRING = "dateString";
            String HIDEABLE = "hideable";
        }
    }

    /**
     * The key strings mix styles. SERVER_NAME, SERVER_HOST, SERVER_PORT and RESOURCE are upper
     * case with underscores, while the others are camel case such as "keepAliveInterval" or start
     * with a capital, as "ConferenceHost" and "PublicSpaceName" do. Each must be spelled exactly
     * as here wherever it is looked up.
     */
    interface PAConfig{

        String SERVER_NAME = "SERVER_NAME";
        String SERVER_HOST = "SERVER_HOST";
        String SERVER_PORT = "SERVER_PORT";
        String RESOURCE = "RESOURCE";
        String CONFERENCE_HOST = "ConferenceHost";
        String KEEP_ALIVE_INTERVAL = "keepAliveInterval";
        String LOCAL_SOCKS5_PROXY_ENABLED = "localSocks5ProxyEnabled";
        String LOCAL_SOCKS5_PROXY_PORT = "localSocks5ProxyPort";

        String PACKET_REPLY_TIMEOUT = "packetReplyTimeout";

        String PUBLIC_SPACE_NAME = "PublicSpaceName";

    }

    /**
     * WELCOME_CODE is the string "100", not an int. It compares with equals against a code held as
     * text, and "0100" would not match.
     */
    interface McuStatus {
        /**
         * 多终端欢迎上线
         */
        String WELCOME_CODE = "100";
    }

    /**
     * 请求类型标识
     *
     */
    interface QueryType {

        /**
         * MUC_INFO_QUERY "MucInfoQuery" and MUC_LIST_QUERY "MucListQuery" are mixed case. The
         * namespace strings in NameSpace spell the same words in lower case, so the two sets are
         * not interchangeable.
         */
        String MESSAGESWITCH = "messageswitch";
        String NODE_REQUEST = "nodeRequest";
        String MUC_INFO_QUERY = "MucInfoQuery";
        String MUC_LIST_QUERY = "MucListQuery";
        String LINK = "link";
        String QUERY = "query";
        String PROPERTIES = "properties";
        String REQTOKEN = "ReqToken";
        String MUC_PORTRAIT = "MUCPortrait";

    }

    /**
     * PAXmlItem.Value.FRIENDS and PAXmlItem.Value.BLACKLIST hold the same "friends" and
     * "blacklist". A group name compares equal whichever constant produced it.
     */
    interface ContactGroup{
        String SELF = "self";
        String FRIENDS= "friends";
        String BLACKLIST = "blacklist";
    }
    
    /**
     * Inside PAXmlItem a bare Value means PAXmlItem.Value, but inside the nested Attribute it
     * means Attribute.Value. Code outside must write the full path to pick the right one.
     */
    interface PAXmlItem {
        String NAME = "name";
        String DESC = "desc";
        String TITLE = "title";
        String DATE_TIME = "datetime";
        String FRIENDSESSION = "friendsession";
        String TYPE = "type";
        String URL = "url";
        String MSGID = "msgID";
        String MAINPART = "mainpart";
        String KEY_WORD = "KeyWord";
        String QVALUE = "qvalue";
        String HID = "hid";
        String REF = "ref";
        String PUSH_ID = "pushid";
        String APPSOURCE = "appsource";
        String EMAIL = "email";
        String AUTHORIZATION_NAME = "authorizationname";
        String BODY = "body";
        String ALBUM = "album";
        String INVITERUSERNAME = "inviterusername";
        String COMMAND = "command";
        String MOBILE_PHONE = "mobilephone";
        String DELAY = "delay";
        String LINK_NAME = "linkname";
        String COLOR = "color";
        String SUBJECT = "subject";
        String PHONETYPE = "phonetype";
        String DEVICE_ID = "deviceid";
        String USER_TYPE = "usertype";
        String REGION = "region";
        String SIGNATURE = "signature";
        String PASSWORD = "password";
        String LONGITUDE = "longitude";
        String REFTYPE = "reftype";
        String MUC_ITEM = "MucItem";
        String MESSAGE_NUM = "messagenum";
        String SOURCE = "source";
        String USER_NAME = "username";
        String MORE = "more";
        String HEART_ID = "heartid";
        /**
         * OPTYPE and OP_TYPE below hold the same "optype", so either produces the same name. A
         * switch on a String cannot list both as case labels, because the compiler rejects
         * duplicate case values.
         */
        String OPTYPE = "optype";
        String ERROR = "error";
        String LATITUDE = "latitude";
        String OP_TYPE = "optype";
        String REGISTER_ID = "registerid";
        String ACCESSTOKEN = "accesstoken";
        String RESOURCE = "resource";
        String VIDEO_TALK_INADEQUATE_RESOURES = "video_talk_inadequate_resources";
        String MSGSWITCH = "msgswitch";
        String STATE = "state";
        String ACTION = "action";
        String AUTHENTICATION = "authInfo";
        /**
         * MUC_NAME "MucName" and muc_name "mucname" differ only in case, and each addresses a
         * different name.
         */
        String MUC_NAME ="MucName";
        String muc_name = "mucname";
        String X = "x";
        String FETCH_COUNT = "FetchCount";
        String ROSTER_ITEM = "rosteritem";
        String PORTRAIT = "portrait";
        String DECLINE = "decline";
        String ENABLE = "enable";
        String ITEM_PUBLIC = "Item";
        String PUBLIC_ACC_NAME = "PublicAccName";
        String PUBLIC_ACC_HEART_ID = "HeartID";
        String PUBLIC_ACC_ID = "PublicAccID";
        String PUBLIC_ACC_DESC = "PublicAccDesc";
        /**
         * Capitalised "Hideable" here, while Http.ResponseKey.HIDEABLE is "hideable".
         */
        String HIDEABLE = "Hideable";
        String LOGINTOKEN = "logintoken";
        String OTP_CODE = "otpcode";
        String PHONE = "phone"; 
        String ROSTER_STATUS = "rosterstatus";
        String QTYPE = "qtype";
        String SERVER_TYPE = "servertype";
        String URL_LIST = "urllist";
        String INVITE = "invite";
        String INVITEEPHONE = "inviteephone";
        String CONTENT_TYPE = "contentType";
        String MUC_LIST = "MucList";
        String MUC_ID = "MucID";
        String MUC_ALBUM_URL = "MucAlbumUrl";
        String MUC_EXT = "MucExt";
        /**
         * ABLUM_URL "ablumurl" and ALBUM_URL "albumurl" further down are different strings, so
         * data written under one is not found under the other.
         */
        String ABLUM_URL = "ablumurl";
        String PUBLIC_LIST = "PublicList";
        String PUBLIC_ACTION = "Action";
        String PUBLIC_ACC_ALBUM_URL = "PublicAccAlbumUrl";
        String OWNER_JID = "ownerJid";
        String ISROSTER = "isroster";
        String VERSION_TYPES = "types";
        String SUSPENSIONURL = "suspensionurl";
        /**
         * Same string as SUSPENSIONURL on the line above. Both names reach the same element, with
         * the same switch restriction as OPTYPE and OP_TYPE.
         */
        String SUSPENSION_URL = "suspensionurl";
        String URL_NEW = "urlnew";
        String MSG_TYPE = "msgType";
        /**
         * 消息内容：String类型
         */
        String CONTENT = "content";

        /**
         * 消息来源：String类型
         */
        String SOURCESYS = "sourcesys";

        /**
         * 创建时间
         */
        String CREATE_CST = "createCST";

        /**
         * 用户jid：String类型
         */
        String JID = "jid";

        /**
         * 群名称：String类型
         */
        String NODE_NAME = "nodeName";
        /**
         * 客户编号：String类型
         */
        String CUSTOM_ID = "customid";

        String ROOM_TYPE = "roomType";

        String ITEM = "item";
        String PROPERTIES = "properties";
        String PROPERTY = "property";
        String ADDRBSTATUS = "addrbstatus";
        String USER_ID = "UserID";
        String LEAVE_JID = "leavejid";
        String VERIFICATION_TYPE = "verificationType";
        String VERIFICATION_CONTENT = "verificationContent";
        String NEW_ROOM_IMAGE = "newalbumurl";
        String NEW_ROOM_NAME = "newroomname";

        String PORTRAIT_URL = "portraitUrl";
        String IS_AGREE = "isagree";
        String ROOM_ID = "roomId";
        String ADDRESSES = "addresses";
        String CALLRATE = "callrate";
        String SIPNUMBER = "sipnumber";
        String STAKEHOLDERS = "stakeholders";
        String OPPOSITE_SIP = "oppositesip";
        String OPPOSITE_USER = "oppositeuser";
        String ALBUM_URL = "albumurl";
        String AUTH_IMG_URL = "authImgUrl";
        String CODE = "code";
        String CONTACT = "contact";
        String CREATECST = "createcst";
        String DOMAIN = "domain";
        String ENCODEJID = "encodejid";
        String FIELD = "field";
        String FRIENDSCIRCLE = "friendscircle";
        String FRIEND_USERID = "userid";
        String GROUP = "group";
        String GROUP_NAME = "groupName";
        /**
         * A third spelling of the same word: "GroupType" here, "groupType" in Http.ResponseKey and
         * "grouptype" in Http.Key.
         */
        String GROUP_TYPE = "GroupType";
        String ISRIGHT = "isright";
        String LABEL = "label";
        String LINK = "link";
        String MAX_NUMBER = "maxusers";
        String MENUS = "menus";
        String MESSAGE = "message";
        String METHOD = "method";
        String NEW_PASSWORD = "newpassword";
        String NICK_NAME = "nickname";
        String NOTIFY = "notify";
        String OFFLINE_MESSAGE = "offlinemessage";
        String OFFSET = "Offset";
        String PROVIDER = "provider";
        String PROXYSERVER = "proxyserver";
        String REAL_NAME = "realname";
        String REASON = "reason";
        String RN = "rn";
        String SCALE = "scale";
        String SESSION = "session";
        String SEX = "sex";
        String SUB = "sub";
        String TOKEN = "token";
        String TOUSER = "touser";
        String TRANSPORT = "transport";
        String UM = "um";
        String VALUE = "value";

        /**
         * FROM, ID, TO and TYPE hold the same strings as PacketType.Attribute, so either qualifier
         * reads the same XML attribute.
         */
        interface Attribute {
            String CODE = "code";
            String FROM = "from";
            String ID = "id";
            String JID = "jid";
            String NAME = "name";
            String NICK = "nick";
            String ROLE = "role";
            String STAMP = "stamp";
            String SUBSCRIPTION = "subscription";
            String TO = "to";
            String TYPE = "type";
            String VAR = "var";
            String XMLNS = "xmlns";

            /**
             * In XMPP data forms, which use the JABBER_X_DATA namespace, a hidden field named
             * FORM_TYPE carries the form's namespace. MUC_ROOM_CONFIG is the room configuration
             * namespace, and the MUC_ROOMCONFIG_ strings are that form's field vars, matched by
             * exact string.
             */
            interface Value {
                String BOOLEAN = "boolean";
                String BOTH = "both";
                String CANCEL = "cancel";
                String ERROR_CODE_651 = "651";
                String ERROR_CODE_652 = "652";
                String ERROR_CODE_851 = "851";
                String ERROR_CODE_852 = "852";
                String ERROR_CODE_853 = "853";
                String EXT_BODY = "paic:msg:extbody";
                String FORM_TYPE = "FORM_TYPE";
                String HIDDEN = "hidden";
                String JABBER_X_DATA = "jabber:x:data";
                String MUC_ROOMCONFIG_ALLOWINVITES = "muc#roomconfig_allowinvites";
                String MUC_ROOMCONFIG_MEMBERSONLY = "muc#roomconfig_membersonly";
                String MUC_ROOMCONFIG_PERSISTENTROOM = "muc#roomconfig_persistentroom";
                String MUC_ROOMCONFIG_PUBLICROOM = "muc#roomconfig_publicroom";
                String MUC_ROOMCONFIG_ROOMNAME = "muc#roomconfig_roomname";
                String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
                /**
                 * Equal to PAPacketExtension.NameSpace.MUC_AND_USER, which is built at compile
                 * time as the MUC namespace plus "#user".
                 */
                String MUC_USER = "http://jabber.org/protocol/muc#user";
                String NO = "0";
                String NONE = "none";
                String PAIC_MSG_STATE = "paic:msg:state";
                String PA_ERROR = "PAERROR";
                String REMOVE = "remove";
                String SUBMIT = "submit";
                String TEXT_SINGLE = "text-single";
                /**
                 * Matched as the whole string, including the x- prefix.
                 */
                String X_MUC_ROOMCONFIG_CANCHANGENICK = "x-muc#roomconfig_canchangenick";
                String YES = "1";
            }
        }

        /**
         * Every coded value here is a String, numeric ones included. Compare them with equals, and
         * note that leading zeros count: SOURCESYS_PHONE "05" does not equal "5".
         */
        interface Value {
            String APPSOURCE_WLT = "10002";
            String SOURCESYS_LOGIN_TOKEN = "08";
            String ERROR_VIDEO_TALK_INADEQUATE_RESOURES_VALUES = "861";
            String ERROR_VIDEO_TALK_FRIEND_NOT_ONLINE_VALUES = "863";
            /**
             * SETTING_SINGGER_VALUES "0", SETTING_GROUP_VALUES "1" and SETTING_PUBLIC_VALUES "2"
             * are the three distinct codes of this setting, declared out of numeric order.
             */
            String SETTING_GROUP_VALUES = "1";
            String SETTING_PUBLIC_VALUES = "2";
            String SETTING_SINGGER_VALUES = "0";
            /**
             * Here "0" is on and "1" is off, the reverse of Attribute.Value.YES "1" and NO "0".
             * These constants cannot stand in for each other.
             */
            String STATE_VALUES_ON = "0";
            String STATE_VALUES_OFF = "1";
            /**
             * PAXmlItem.OFFLINE_MESSAGE is the name "offlinemessage", while this nested
             * Value.OFFLINE_MESSAGE is the code "1". The qualifier decides which is meant.
             */
            String OFFLINE_MESSAGE_DEFAULT = "0";
            String OFFLINE_MESSAGE = "1";
            /**
             * As a String, this limit orders wrongly as text. "10000".compareTo("9999") is
             * negative because '1' sorts before '9', so parse it with Integer.parseInt to 9999
             * before comparing counts.
             */
            String MESSAGE_NUM_MAX = "9999";
            //名片匹配手机类型模糊查询
            String MOBILE_PHONE_AND_ALBUM_URL = "MobilePhone;AlbumUrl";
            // 设置验证模式
            String IS_AGREE_DEFAULT = "Y";
            String IS_AGREE_LOGIN = "L";
            //用户类型默认类型
            String USER_TYPE_DEFAULT = "0";
            String ROOM_TYPE_DEFAULT = "1";
            String RN_DEFAULT = "84641";

            String TRUE = "true";
            String NORMAL = "normal";
            String PINGAN = "pingan";
            /**
             * Source-system codes come in two forms. The two-digit ones run from "05" to "09":
             * SOURCESYS_PHONE, SOURCESYS_HEART, SOURCESYS_OTP, SOURCESYS_LOGIN_TOKEN and
             * SOURCESYS_WLT. The five-digit ones are SOURCESYS_DEFAULT "10000",
             * sourcesys_LOGIN_YZT "10001" and SOURCESYS_MO "10004". APPSOURCE_WLT "10002" falls in
             * the same range under another name.
             */
            String SOURCESYS_WLT = "09";
            String ANDROID = "android";
            String ACCOUNT_ISBINGPWD = "isbingpwd";
            String ACCOUNT_YZTCUSTOMEID = "yztcustomeid";
            String ACCOUNT_WLTCUSTOMEID = "wltcustomeid";
            String ACCOUNT_HEARTID = "heartid";
            String BIND_YZT = "bindyzt";
            String sourcesys_LOGIN_YZT = "10001";
            String UNBIND_YZT = "unbindyzt";
            String VIDEO = "video";
            String AUDIO = "audio";
            String REQUEST_CODE = "requestCode";
            String CLEAR_VERSION_CAPITAL = "CLEAR_VERSION";
            String STRANGERS = "strangers";
            String OPTYPE_LOGOUT = "1";
            String FRIENDS = "friends";
            String INVITE_YOU = "invite you";
            String TXT = "txt";

            String SOURCESYS_DEFAULT = "10000";


            // 发送消息类型
            String CONTENT_TYPE_TEXT = "0";
            /**
             * These codes follow the numbering in the MessageProperty.CONTENT_TYPE comment but are
             * declared out of order: AUDIO is "2", VIDEO "3", LOCATION "4". Codes must be matched
             * whole, since "10".startsWith("1") is true and a prefix test would take a web view
             * for an image.
             */
            String CONTENT_TYPE_IMG = "1";
            String CONTENT_TYPE_LOCATION = "4";
            String CONTENT_TYPE_AUDIO = "2";
            String CONTENT_TYPE_VIDEO = "3";
            String CONTENT_TYPE_VCARD = "5";
            String CONTENT_TYPE_MIMG = "6";
            String CONTENT_TYPE_LINK = "7";
            String CONTENT_TYPE_MENUEVENT = "8";
            String CONTENT_TYPE_GROUPCHAT_HREF = "9";
            String CONTENT_TYPE_CHAT_WEBVIEW = "10";
            String SOURCESYS_HEART = "06";
            /**
             * Pairs with OPTYPE_LOGOUT "1" as the other optype code defined here.
             */
            String OP_TYPE_DEFAULE = "0";
            String SOURCESYS_OTP = "07";
            String SOURCESYS_MO = "10004";
            String JOIN_ROOM = "JOIN_ROOM";
            /**
             * Room event names mix styles. LEAVE_ROOM is "leaveRoom" while LEAVE_ROOM_CAPITAL is
             * "LEAVE_ROOM", so the two never compare equal.
             */
            String LEAVE_ROOM = "leaveRoom";
            String LEAVE_ROOM_CAPITAL = "LEAVE_ROOM";
            String JOIN_STAFF_ROOM = "JOIN_STAFF_ROOM";
            /**
             * KICK_OUT "kick out" and INVITE_YOU "invite you" contain a space. Splitting a
             * received string on whitespace yields tokens that match neither.
             */
            String KICK_OUT = "kick out";
            String REJECT_JOIN_ROOM = "REJECT_JOIN_ROOM";

            String UPDATE_ROOM_PORTRAIT = "UPDATE_ROOM_PORTRAIT";
            /**
             * The value is "UPDATE_ROOMNAME", with no underscore between ROOM and NAME, unlike
             * UPDATE_ROOM_PORTRAIT. A string built from the constant's name would not match it.
             */
            String UPDATE_ROOM_NAME = "UPDATE_ROOMNAME";
            String KICK_ROOM_CAPITAL= "KICK_ROOM";
            String AGREE = "agree";

            String INTALKING_DENY = "intalking-deny";
            String QUERY = "query";
            String RESPONSE_RECIPT = "1";  // 回执状态，0不需要，1需要
            String SOURCESYS_PHONE = "05";
            /**
             * Same string as Attribute.Value.MUC_ROOM_CONFIG, so either constant matches the room
             * configuration namespace.
             */
            String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
            String SUBSCRIBE = "subscribe";
            String UNSUBSCRIBE = "unsubscribe";
            String ASK = "ask";
            String ASSIGN = "assign";
            String BLACKLIST = "blacklist";
            String BYE = "bye";
            String DENY = "deny";
            String HEARTBEAT = "heartbeat";
            String READY = "ready";
            String USERSTATUS = "userstatus";
        }

    }
    
    /**
     * Within PAPacketExtension a bare NameSpace means the nested one here. Reaching
     * Constant.NameSpace, for example MUC_ADMIN, from inside it needs the Constant qualifier.
     */
    interface PAPacketExtension{

        String X = "x";
        interface NameSpace{

            String MUC = "http://jabber.org/protocol/muc";
            String MUC_AND_USER = MUC + "#user";
            String JABBER_X_CONFERENCE = "jabber:x:conference";
        }
    }
    /**
     * IQ, MESSAGE and PRESENCE are the three XMPP stanza element names. Among the type values,
     * get, set and result apply to iq stanzas, error to any stanza, and chat and groupchat to
     * message stanzas. LOCAL_CONTACT_ONCHANGE sits beside them without being an XMPP stanza type.
     */
    interface PacketType {

        String IQ = "iq";
        String MESSAGE = "message";
        String PRESENCE = "presence";

        interface Attribute {

            String FROM = "from";
            String ID = "id";
            String TO = "to";
            String TYPE = "type";

            interface Value {

                String GET = "get";
                String SET = "set";
                String RESULT = "result";
                String ERROR = "error";

                String CHAT = "chat";
                String GROUPCHAT = "groupchat";

                String LOCAL_CONTACT_ONCHANGE = "local_contact_onchange";

            }

        }

    }

    interface Xmlns {

        /**
         * The default namespace of XMPP client streams, compared as an exact string.
         */
        String JABBER_CLIENT = "jabber:client";
    }

    interface NameSpace {

        String JABBER_IQ_REGISTER = "jabber:iq:register";
        String JABBER_IQ_ROSTER = "jabber:iq:roster";
        /**
         * JABBER_X_DELAY and URN_XMPP_DELAY are the older and newer delayed-delivery namespaces.
         * With both defined, code can recognise either form on a received stanza.
         */
        String JABBER_X_DELAY = "jabber:x:delay";

        String URN_XMPP_DELAY = "urn:xmpp:delay";
        String PAIC_MSG_NOTE = "paic:msg:note";  //批注
        String PAIC_MSG_ROSTER = "paic:msg:roster";
        String PAIC_MSG_ROSTER_CHAT = "paic:msg:roster:chat";
        String PAIC_MSG_ROSTER_PHONENOTIFY = "paic:msg:roster:phonenotify";
        String PAIC_MSG_CLEAR = "paic:msg:clear";
        String PAIC_MSG_FRIENDSCIRCLE = "paic:msg:friendscircle";
        String PAIC_IQ_LOGIN = "paic:iq:login";
        String PAIC_IQ_EDITUSER = "paic:iq:edituser";
        String PAIC_IQ_QUERYUSER = "paic:iq:queryuser";
        String PAIC_IQ_LOGOUT = "paic:iq:logout";
        String PAIC_IQ_PWDVALIDATE = "paic:iq:pwdvalidate";
        String MUC_ADMIN = "http://jabber.org/protocol/muc#admin";
        String MUC_OWNER = "http://jabber.org/protocol/muc#owner";
        String PAIC_IQ_ROSTER = "paic:iq:roster";
        String PAIC_IQ_INVITE = "paic:iq:invite";
        String PAIC_IQ_REQUESTTOKEN = "paic:iq:requesttoken";
        String PAIC_IQ_MUCLISTQUERY = "paic:iq:muclistquery";
        String PAIC_IQ_MUCINFOQUERY = "paic:iq:mucinfoquery";
        String PAIC_IQ_MUCUSERACTIV = "paic:iq:mucuseractiv";
        /**
         * Holds the same "paic:iq:mucinfoquery" as PAIC_IQ_MUCINFOQUERY. A stanza in that
         * namespace equals both constants, and a switch cannot list both as case labels.
         */
        String PAIC_IQ_GROUPSEARCH = "paic:iq:mucinfoquery";
        String PAIC_IQ_NODEREQUEST = "paic:iq:nodeRequest";
        String PAIC_IQ_OFFLINEMESSAGE = "paic:iq:offlinemessage";
        String PAIC_IQ_PUBLICALBUM = "paic:iq:publicalbum";
        String PAIC_IQ_VIDEOTALK = "paic:iq:videotalk";
        String PAIC_IQ_PHONECONTACT = "paic:iq:phonecontact";
        String PAIC_MSG_PANOTICE = "paic:msg:panotice";
        String PAIC_IQ_PHONEBINDING = "paic:iq:phonebinding";
        String PAIC_IQ_PWDMGR = "paic:iq:pwdmgr";
        String PAIC_IQ_PUBLICLIST = "paic:iq:publiclist";
        String PAIC_IQ_PUBLICSEARCH = "paic:iq:publicsearch";
        String PAIC_IQ_PUBLICLINK = "paic:iq:publiclink";
        String PAIC_IQ_RELATIVEBINDING = "paic:iq:relativebinding";
        String PAIC_IQ_PUBLICCUSTOMLIST = "paic:iq:publiccustomizablelist";
        String PAIC_IQ_UPLOADMUCPORTRAIT = "paic:iq:uploadmucportrait";
        String PAIC_IQ_DOWNLOADMUCPORTRAIT = "paic:iq:downloadmucportrait";
        /**
         * The value carries the paic:iq: prefix, whereas QueryType.MESSAGESWITCH is the bare
         * "messageswitch". The two are different strings.
         */
        String PAIC_MSG_MESSAGESWITCH = "paic:iq:messageswitch";

        /**
         * A full URI, unlike the short element name "properties" held by QueryType.PROPERTIES and
         * PAXmlItem.PROPERTIES. The two strings are not interchangeable.
         */
        String XMLNS_XMPP_PROPERTIES = "http://www.jivesoftware.com/xmlns/xmpp/properties";
    }

    /**
     * Each short constant name maps to a longer camel-case value starting with kSend. Matching
     * must use the value letter for letter, spelling included, because the names give no rule for
     * rebuilding it.
     */
    interface Polycom {

        String ksvr = "kSendVodioRequest";
        String krvr = "kSendRejectVodioRequest";
        String ksavr = "kSendAcceptVodioRequest";
        String kshvo = "kSendHeartVedio";
        String kscv = "kSendCloseVodio";
        String kssrs = "kSendSipRegisterSuccess";
    }
}
