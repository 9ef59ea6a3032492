/*
 * Collects the string names the contact module uses to build and read XMPP packets and HTTP
 * exchanges. These cover stanza names, attributes and type values, custom and standard namespaces,
 * payload element and attribute names with their allowed values, HTTP header, request and response
 * keys, message property names, configuration keys and contact group labels. There are no methods
 * and no state: each nested interface groups one kind of name, and callers reach a value by its
 * full path, such as ContactConstant.PacketType.Attribute.Value.CHAT. Every field is a
 * compile-time String constant, so the compiler copies the literal into each class that uses it,
 * and those classes must be recompiled after a value changes. Some names in different groups share
 * one value, and others differ only by letter case, which matters because XML names and JSON keys
 * are case-sensitive.
 */
package com.pingan.paimkit.module.contact.http;

/**
 * Acts only as an outer namespace and declares no fields of its own. Implementing it brings just
 * the nested type names into scope, so a constant is still written as, for example, PacketType.IQ.
 */
public interface ContactConstant {

    /**
     * The three XMPP stanza root elements; every top-level packet is one of these.
     */
    public interface PacketType {
        String MESSAGE = "message";
        String IQ = "iq";
        String PRESENCE = "presence";

        /**
         * Attributes common to all three stanzas. The id lets an iq reply be matched to its
         * request, and to and from hold the addresses.
         */
        public interface Attribute {
            String TYPE = "type";
            String ID = "id";
            String TO = "to";
            String FROM = "from";

            /**
             * Values for the stanza type attribute. Chat and groupchat apply to messages, get, set
             * and result to iq, and error to any stanza.
             */
            public interface Value {
                String CHAT = "chat";
                String GROUPCHAT = "groupchat";
                /**
                 * In XMPP, a get or set iq expects exactly one reply of type result or error,
                 * carrying the same id.
                 */
                String GET = "get";
                String SET = "set";
                String RESULT = "result";
                String ERROR = "error";
                String LOCAL_CONTACT_ONCHANGE = "local_contact_onchange";// 通讯录产生变化
            }
        }
    }

    public interface Xmlns {
        String JABBER_CLIENT = "jabber:client";// 默认命名空间，于xmpp协议
    }

    /**
     * Namespace strings set as the xmlns of an iq child or a message extension, used to tell one
     * request or notification kind from another. Most paic: entries carry iq or msg after the
     * prefix, and the entries without that prefix are standard XMPP namespaces.
     */
    public interface NameSpace {
        String PAIC_IQ_LOGIN = "paic:iq:login";// 登陆注册
        String PAIC_IQ_RELATIVEBINDING = "paic:iq:relativebinding";// 关联帐户IQ扩展
        String PAIC_IQ_LOGOUT = "paic:iq:logout";// 注销
        String PAIC_IQ_EDITUSER = "paic:iq:edituser";// 编辑用户
        String PAIC_MSG_FRIENDSCIRCLE = "paic:msg:friendscircle";// 订阅通知
        String PAIC_IQ_MUCINFOQUERY = "paic:iq:mucinfoquery";// 群名称查询
        String PAIC_IQ_MUCLISTQUERY = "paic:iq:muclistquery";// 群列表查询
        String PAIC_IQ_MUCUSERACTIV = "paic:iq:mucuseractiv";// 群激活
        String PAIC_IQ_NODEREQUEST = "paic:iq:nodeRequest";// 获取节点
        String PAIC_IQ_ROSTER = "paic:iq:roster";// 离线联系人
        String PAIC_IQ_PWDMGR = "paic:iq:pwdmgr";// 密码管理
        String PAIC_IQ_PWDVALIDATE = "paic:iq:pwdvalidate";// 密码校验
        String PAIC_IQ_DOWNLOADMUCPORTRAIT = "paic:iq:downloadmucportrait";// 下载多人聊天头像
        String PAIC_IQ_UPLOADMUCPORTRAIT = "paic:iq:uploadmucportrait";// 上传多人聊天头像
        String PAIC_MSG_ROSTER_CHAT = "paic:msg:roster:chat";// 产生聊天状态
        String PAIC_MSG_ROSTER = "paic:msg:roster";// 联系人信息
        /**
         * Although MSG appears in the name, the value carries the iq prefix, and it is the value
         * that goes on the wire.
         */
        String PAIC_MSG_MESSAGESWITCH = "paic:iq:messageswitch";// 消息免打扰
        String PAIC_MSG_PANOTICE = "paic:msg:panotice";// 服务通知,群提醒
        String PAIC_MSG_CLEAR = "paic:msg:clear";// 清除离线消息
        String PAIC_IQ_OFFLINEMESSAGE = "paic:iq:offlinemessage";// 离线消息包
        String PAIC_IQ_PUBLICLIST = "paic:iq:publiclist";// 公共号列表
        String PAIC_IQ_QUERYUSER = "paic:iq:queryuser";// 查询用户信息
        String PAIC_MSG_ROSTER_PHONENOTIFY = "paic:msg:roster:phonenotify";// 手机号码:change—mobile;手机号码已被修改提醒
        String PAIC_IQ_PHONEBINDING = "paic:iq:phonebinding";// 绑定手机号码
        String PAIC_IQ_PHONECONTACT = "paic:iq:phonecontact";// 手机联系人列表
        String PAIC_MSG_NOTE = "paic:msg:note";// 验证短信
        String PAIC_IQ_PUBLICLINK = "paic:iq:publiclink";// 公共号 链接
        String PAIC_IQ_PUBLICSEARCH = "paic:iq:publicsearch";// 公共号搜索
        String PAIC_IQ_VIDEOTALK = "paic:iq:videotalk";// 视频请求
        String PAIC_IQ_INVITE = "paic:iq:invite";// 邀请加入语音会议
        /**
         * Standard multi-user chat namespaces. The admin one is used for role and affiliation
         * changes, the owner one for room configuration and destruction.
         */
        String MUC_ADMIN = "http://jabber.org/protocol/muc#admin";
        String MUC_OWNER = "http://jabber.org/protocol/muc#owner";
        /**
         * Standard roster and in-band registration namespaces.
         */
        String JABBER_IQ_ROSTER = "jabber:iq:roster";
        String JABBER_IQ_REGISTER = "jabber:iq:register";
        /**
         * The current and the older delayed-delivery namespaces. Either may appear on a delayed
         * message, and each carries its time in the stamp attribute named by
         * PAXmlItem.Attribute.STAMP.
         */
        String URN_XMPP_DELAY = "urn:xmpp:delay";
        String JABBER_X_DELAY = "jabber:x:delay";
        String PAIC_IQ_REQUESTTOKEN = "paic:iq:requesttoken";// 请求token
        /**
         * Has the same value as PAIC_IQ_MUCINFOQUERY, so the namespace alone cannot tell this
         * search from a group name query; the payload has to decide.
         */
        String PAIC_IQ_GROUPSEARCH = "paic:iq:mucinfoquery";// 模糊查询群聊
        String PAIC_IQ_PUBLICCUSTOMLIST = "paic:iq:publiccustomizablelist";// 可定制公共号
        /**
         * A namespace in URL form; it is matched as a whole string, not as a link.
         */
        String XMLNS_XMPP_PROPERTIES = "http://www.jivesoftware.com/xmlns/xmpp/properties";//群属性
        String PAIC_IQ_PUBLICALBUM = "paic:iq:publicalbum";// 公共账号相册
    }

    /**
     * Element names for the child payload of an iq. Matching is exact, so ReqToken, MucListQuery
     * and MUCPortrait keep their capitals.
     */
    public interface QueryType {
        String  MESSAGESWITCH = "messageswitch";// 消息免打扰
        String  QUERY = "query";
        String  NODE_REQUEST = "nodeRequest";// 获取节点
        String  PROPERTIES = "properties";// 属性节点
        String  LINK="link";//链接
        String  REQTOKEN = "ReqToken";// 查询 Token
        String  MUC_LIST_QUERY = "MucListQuery";// 群列表查询
        String  MUC_INFO_QUERY = "MucInfoQuery";// 群详情查询
        String  MUC_PORTRAIT = "MUCPortrait";// 多人聊天头像

    }

    /**
     * Element and attribute names used inside packet payloads, plus nested groups for generic
     * attributes and their values. Pairs that differ only by case, such as ITEM_PUBLIC and ITEM,
     * name different XML elements. Pairs with equal values, such as SUSPENSION_URL and
     * SUSPENSIONURL, or OPTYPE and OP_TYPE, can be swapped freely.
     */
    public interface PAXmlItem {
        // item
        String ITEM_PUBLIC = "Item";
        String ITEM = "item";
        String BODY = "body";
        String MESSAGE = "message";
        String OFFLINE_MESSAGE = "offlinemessage";
        String ERROR = "error";
        String DELAY = "delay";
        String RN = "rn";
        String OFFSET = "Offset";
        String FETCH_COUNT = "FetchCount";
        String MUC_LIST = "MucList";// 群列表
        String PUBLIC_LIST = "PublicList";// 公共号列表
        String MUC_EXT = "MucExt";// 群扩展节点
        String UM = "um";//服务标记
        String MUC_NAME = "MucName";// 群名称
        /**
         * Lower-case form of the element named by MUC_NAME. XML names are case-sensitive, so
         * mucname and MucName never match each other.
         */
        String muc_name = "mucname";
        String MUC_ALBUM_URL = "MucAlbumUrl";// 群相册 URL
        String ENCODEJID = "encodejid";// BASE64 编码 JID
        String USER_TYPE = "usertype";// 用户身份
        String STAKEHOLDERS = "stakeholders";// 公共号或者群相关人
        String APPSOURCE = "appsource";
        String DESC = "desc";// 公共号描述
        String CUSTOM_ID = "customid";
        String LEAVE_JID = "leavejid";// 群 ID
        String MUC_ID = "MucID";// 群ID
        String MUC_ITEM = "MucItem";// 群单项
        String OTP_CODE = "otpcode";// 动态密码
        String QTYPE = "qtype";// 请求的属性
        String QVALUE = "qvalue";// 返回的属性值
        String FRIEND_USERID = "userid";// 联系人 userid
        String FRIENDSESSION = "friendsession";// 请求的 session
        String NODE_NAME = "nodeName";// 节点名称
        String GROUP_NAME = "groupName";
        String LINK = "link";
        String VERSION_TYPES = "types";
        String GROUP_TYPE = "GroupType";// 群类型
        String HIDEABLE = "Hideable";// 群隐藏
        String MSG_TYPE = "msgType";
        String KEY_WORD = "KeyWord";// 搜索关键字
        String COMMAND = "command";// items 详细信息标记
        String PUBLIC_ACC_NAME = "PublicAccName";// 公共号名称
        String PUBLIC_ACC_ID = "PublicAccID";// 公共号ID
        String PUBLIC_ACC_HEART_ID = "HeartID";// 公共号ID
        String PUBLIC_ACC_DESC = "PublicAccDesc";// 公共号描述
        String GROUP = "group";// 联系人分组
        String HID = "hid";
        String PUBLIC_ACC_ALBUM_URL = "PublicAccAlbumUrl";// 公共号相册 url
        String AUTH_IMG_URL = "authImgUrl";// 公共号专属认证地址
        String PUBLIC_ACTION = "Action";// 关注 取消关注 attention unattention
        String NEW_ROOM_NAME = "newroomname";
        String NEW_ROOM_IMAGE = "newalbumurl";
        String OPPOSITE_USER = "oppositeuser";//发起  px 通话的用户
        String OPPOSITE_SIP = "oppositesip";//发起  px 通话的用户 sip
        String VIDEO_TALK_INADEQUATE_RESOURES = "video_talk_inadequate_resources";  //资源不足或者忙（不在线）
        String PROVIDER = "provider";// 通话服务提供商
        String PROXYSERVER = "proxyserver";// 通话服务代理服务器
        String INVITEEPHONE = "inviteephone";// 语音会议邀请号码
        String ACCESSTOKEN = "accesstoken";
        String SUSPENSION_URL = "suspensionurl";// 侧边栏
        /**
         * Same value as SUSPENSION_URL; both constants produce the identical name.
         */
        String SUSPENSIONURL = "suspensionurl";// 侧边栏
        String LOGINTOKEN = "logintoken";

        // attr
        String SUB = "sub";
        String TOUSER = "touser";
        String STATE = "state";
        String TYPE = "type";
        String FRIENDSCIRCLE = "friendscircle";
        String MESSAGE_NUM = "messagenum";
        String NICK_NAME = "nickname";
        String DATE_TIME = "datetime";
        String MAINPART = "mainpart";// 主体
        String EMAIL = "email";
        String MOBILE_PHONE = "mobilephone";
        String SIPNUMBER = "sipnumber";
        String REGION = "region";
        String PROPERTIES = "properties";
        String PROPERTY = "property";
        String DOMAIN = "domain";
        String VALUE = "value";
        String NAME = "name";
        // muc
        String ROSTER_ITEM = "rosteritem";
        String AUTHORIZATION_NAME = "authorizationname";
        String ISROSTER = "isroster";
        String REAL_NAME = "realname";
        /**
         * Interface fields are always implicitly public static final, so these explicit modifiers
         * change nothing.
         */
        public static final String CODE = "code";
        public static final String MSGSWITCH = "msgswitch";
        // 外部分享
        String URL = "url";
        String HEART_ID = "heartid";
        String INVITERUSERNAME = "inviterusername";
        String CONTENT = "content";
        String ISRIGHT = "isright";
        String NEW_PASSWORD = "newpassword";
        String REF = "ref";
        String REASON = "reason";
        String PORTRAIT_URL = "portraitUrl";// 群头像
        String SIGNATURE = "signature";// 个性验签
        /**
         * Spelled createCST, while CREATECST further down is all lower case; the two are different
         * attribute names.
         */
        String CREATE_CST = "createCST";// MUC创建时间
        String OWNER_JID = "ownerJid";// MUC 所有者 jid
        String USER_NAME = "username";// 用户名称
        String MAX_NUMBER = "maxusers";// 群聊允许的最大人数
        String SOURCE = "source";// 接口调用平台
        String SESSION = "session";// PingAnIM 管理会话 ID
        String SOURCESYS = "sourcesys";// 添加接口调用来源
        String RESOURCE = "resource";// 资源
        /**
         * Same value as OP_TYPE below.
         */
        String OPTYPE= "optype";
        String CONTENT_TYPE = "contentType";
        String VERIFICATION_TYPE = "verificationType";// 验证类型
        String VERIFICATION_CONTENT = "verificationContent";// 验证内容
        String AUTHENTICATION = "authInfo";//认证信息
        String MSGID = "msgID";
        String METHOD="method";//管理员邀请  
        String ABLUM_URL = "ablumurl";
        String ACTION = "action";
        String ADDRBSTATUS = "addrbstatus";
        String ADDRESSES = "addresses";
        String ALBUM = "album";
        String ALBUM_URL = "albumurl";
        String CALLRATE = "callrate";
        String CONTACT = "contact";
        String CREATECST = "createcst";// 消息创建时间，推送过来的消息有
        String DECLINE = "decline";
        String DEVICE_ID = "deviceid";
        String ENABLE = "enable";
        String FIELD = "field";
        String INVITE = "invite";
        String IS_AGREE = "isagree";
        String JID = "jid";
        String LABEL = "label";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String MORE = "more";
        String NOTIFY = "notify";
        String OP_TYPE = "optype";
        String PASSWORD = "password";
        String PHONE = "phone";
        String PHONETYPE = "phonetype";
        String PUSH_ID = "pushid";// 推送 ID
        String REFTYPE = "reftype";
        String REGISTER_ID = "registerid";
        String ROOM_ID = "roomId";
        String ROOM_TYPE = "roomType";
        String ROSTER_STATUS = "rosterstatus";
        String SCALE = "scale";
        String SERVER_TYPE = "servertype";
        String SEX = "sex";// 用户性别
        String SUBJECT = "subject";
        String TITLE = "title";
        String TOKEN = "token";
        String TRANSPORT = "transport";
        /**
         * Written as UserID, unlike FRIEND_USERID (userid); the two do not match each other.
         */
        String USER_ID = "UserID";
        String X = "x";

        /**
         * Declared without public, but a type nested in an interface is implicitly public and
         * static, so it is reachable as PAXmlItem.Attribute from anywhere.
         */
        interface Attribute {

            public static final String TYPE = "type";
            public static final String VAR = "var";
            public static final String XMLNS = "xmlns";
            public static final String ROLE = "role";
            /**
             * The timestamp attribute read from delay elements in either delay namespace.
             */
            public static final String STAMP = "stamp";
            public static final String NICK = "nick";
            public static final String ID = "id";
            public static final String JID = "jid";
            public static final String CODE = "code";
            public static final String FROM = "from";
            public static final String TO = "to";
            public static final String NAME = "name";
            /**
             * Roster item attribute. Its standard values include both, none and remove from the
             * Value group below.
             */
            public static final String SUBSCRIPTION = "subscription";

            /**
             * Values for the attributes above: MUC and data-form namespaces, data-form field types
             * and actions, roster subscription values, and error codes. Flags use YES = "1" and NO
             * = "0" as strings, so they are compared with equals, not as numbers.
             */
            interface Value {

                public static final String EXT_BODY = "paic:msg:extbody";
                public static final String PAIC_MSG_STATE = "paic:msg:state";
                public static final String BOOLEAN = "boolean";
                public static final String NO = "0";
                public static final String YES = "1";
                public static final String BOTH = "both";
                /**
                 * In an XMPP data form, the hidden FORM_TYPE field holds the form's namespace. A
                 * filled form is sent with type submit, and a declined one with cancel.
                 */
                public static final String FORM_TYPE = "FORM_TYPE";
                public static final String MUC_USER = "http://jabber.org/protocol/muc#user";
                public static final String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
                public static final String JABBER_X_DATA = "jabber:x:data";
                public static final String SUBMIT = "submit";
                /**
                 * Standard room-configuration field variables. The x- prefixed one further down is
                 * an extension field outside that standard set.
                 */
                public static final String MUC_ROOMCONFIG_ROOMNAME = "muc#roomconfig_roomname";
                public static final String REMOVE = "remove";
                public static final String CANCEL = "cancel";
                public static final String MUC_ROOMCONFIG_MEMBERSONLY = "muc#roomconfig_membersonly";
                public static final String MUC_ROOMCONFIG_PERSISTENTROOM = "muc#roomconfig_persistentroom";
                public static final String MUC_ROOMCONFIG_PUBLICROOM = "muc#roomconfig_publicroom";
                public static final String MUC_ROOMCONFIG_ALLOWINVITES = "muc#roomconfig_allowinvites";
                public static final String X_MUC_ROOMCONFIG_CANCHANGENICK = "x-muc#roomconfig_canchangenick";
                public static final String TEXT_SINGLE = "text-single";
                public static final String HIDDEN = "hidden";
                public static final String NONE = "none";
                /**
                 * Kept as strings so they compare directly with the text of a code attribute. CODE
                 * in Attribute names that attribute.
                 */
                public static final String ERROR_CODE_652 = "652";
                public static final String ERROR_CODE_651 = "651";
                public final static String PA_ERROR = "PAERROR";
                public static final String ERROR_CODE_851 = "851";
                public static final String ERROR_CODE_852 = "852";
                public static final String ERROR_CODE_853 = "853";
            }
        }

        /**
         * Values for the elements and attributes in PAXmlItem: room event names, agree and deny
         * answers, login source codes, setting scopes and content types. Many are short digit
         * strings whose meaning depends on the field they go in; for example, "1" is
         * OFFLINE_MESSAGE, OPTYPE_LOGOUT, STATE_VALUES_OFF, ROOM_TYPE_DEFAULT and
         * SETTING_GROUP_VALUES.
         */
        interface Value {
            /**
             * LEAVE_ROOM_CAPITAL (LEAVE_ROOM) and LEAVE_ROOM (leaveRoom) are different strings, so
             * code that checks for one does not match the other.
             */
            public static final String LEAVE_ROOM_CAPITAL = "LEAVE_ROOM";
            public static final String LEAVE_ROOM = "leaveRoom";
            public static final String KICK_ROOM_CAPITAL = "KICK_ROOM";
            public static final String BYE = "bye";
            public static final String READY = "ready";
            public static final String NORMAL = "normal";
            public static final String TRUE = "true";
            public static final String IS_AGREE_DEFAULT = "Y";
            public static final String IS_AGREE_LOGIN = "L";
            public static final String PINGAN = "pingan";
            /**
             * Two names joined by a semicolon in one value. Splitting it on ";" gives MobilePhone
             * and AlbumUrl, in that order.
             */
            public static final String MOBILE_PHONE_AND_ALBUM_URL = "MobilePhone;AlbumUrl";
            /**
             * Same value as Attribute.Value.MUC_ROOM_CONFIG; either constant can be used.
             */
            public static final String MUC_ROOM_CONFIG = "http://jabber.org/protocol/muc#roomconfig";
            /**
             * These two contain a space, so they are text phrases rather than XML names.
             */
            public static final String KICK_OUT = "kick out";
            public static final String INVITE_YOU = "invite you";
            public static final String JOIN_ROOM = "JOIN_ROOM";
            public static final String JOIN_STAFF_ROOM = "JOIN_STAFF_ROOM";
            public static final String REJECT_JOIN_ROOM = "REJECT_JOIN_ROOM";
            public static final String REQUEST_CODE = "requestCode";
            public static final String RN_DEFAULT = "84641";
            public static final String APPSOURCE_WLT = "10002";
            public static final String OP_TYPE_DEFAULE = "0";
            public static final String ROOM_TYPE_DEFAULT = "1";
            public static final String USER_TYPE_DEFAULT = "0";
            /**
             * Lower-case agree; Http.Key.Value.AGREE is Agree, so the XML and HTTP spellings are
             * not interchangeable.
             */
            public static final String AGREE = "agree";
            public static final String DENY = "deny";
            public static final String REMOVE = "remove";
            public static final String ASK = "ask";
            /**
             * Standard presence subscription types, used with UNSUBSCRIBE below.
             */
            public static final String SUBSCRIBE = "subscribe";
            public static final String TXT = "txt";
            /**
             * OFFLINE_MESSAGE and its default are the digits "1" and "0", compared as text.
             */
            public static final String OFFLINE_MESSAGE = "1";
            public static final String OFFLINE_MESSAGE_DEFAULT = "0";
            public static final String UNSUBSCRIBE = "unsubscribe";
            /**
             * Login source codes for the sourcesys field, sent exactly as written. Two-digit and
             * five-digit forms exist side by side, such as "05" and "10000". Because these are
             * strings, "05" does not equal "5", and leading zeros must be kept.
             */
            public static final String SOURCESYS_PHONE = "05";// 通讯录手机号登录
            /**
             * ON is "0" and OFF is "1", the reverse of Attribute.Value YES = "1" and NO = "0".
             * Code that turns a boolean into a state value must map true to STATE_VALUES_ON.
             */
            public static final String STATE_VALUES_ON = "0";
            public static final String STATE_VALUES_OFF = "1";
            public static final String OPTYPE_LOGOUT = "1";
            public static final String UPDATE_ROOM_NAME = "UPDATE_ROOMNAME";
            public static final String CLEAR_VERSION_CAPITAL = "CLEAR_VERSION";
            public static final String UPDATE_ROOM_PORTRAIT = "UPDATE_ROOM_PORTRAIT";
            public static final String sourcesys_LOGIN_YZT = "10001";
            public static final String QUERY = "query";
            public static final String SOURCESYS_DEFAULT = "10000";
            public static final String SOURCESYS_WLT = "09";// 万里通 专属的登陆sourcesys
            public static final String SOURCESYS_HEART = "06";// heartID方式登陆
            public static final String SOURCESYS_MO= "10004";
            public static final String ANDROID = "android";
            public static final String SOURCESYS_LOGIN_TOKEN = "08";// token 登录
            public static final String SOURCESYS_OTP = "07";// 动态密码
            public static final String STRANGERS = "strangers";
            public static final String FRIENDS = "friends";
            public static final String BLACKLIST = "blacklist";
            public static final String USERSTATUS = "userstatus";
            public static final String ACCOUNT_HEARTID = "heartid";// 生成二维码参数key
            public static final String ACCOUNT_WLTCUSTOMEID= "wltcustomeid";// 生成二维码参数 value
            public static final String ACCOUNT_YZTCUSTOMEID= "yztcustomeid";// 生成二维码参数 value
            public static final String ACCOUNT_ISBINGPWD= "isbingpwd";// 生成二维码是否需要签名json key
            public static final String ASSIGN = "assign";
            /**
             * Setting-target codes "0", "1" and "2". They reuse digits found in other groups here,
             * so only the field they travel in gives them meaning.
             */
            public static final String SETTING_SINGGER_VALUES = "0";
            public static final String SETTING_GROUP_VALUES = "1";
            public static final String SETTING_PUBLIC_VALUES = "2";
            public static final String INTALKING_DENY = "intalking-deny"; //IM回复服务器正在视频
            public static final String ERROR_VIDEO_TALK_INADEQUATE_RESOURES_VALUES = "861"; //资源不足或者忙
            public static final String ERROR_VIDEO_TALK_FRIEND_NOT_ONLINE_VALUES = "863"; //对方不在线
            public static final String AUDIO = "audio";//语音
            public static final String VIDEO = "video";//视频
            public static final String BIND_YZT = "bindyzt";
            public static final String UNBIND_YZT = "unbindyzt";
            public static final String HEARTBEAT = "heartbeat";
            /**
             * Held as a string; comparing it with a count requires Integer.parseInt first, which
             * gives 9999.
             */
            public static final String MESSAGE_NUM_MAX = "9999";
            public static final String RESPONSE_RECIPT = "1"; // 向服务器发送回执消息
            /**
             * Content-type codes "0" to "10", all as strings. Equality works, but sorting them as
             * text puts "10" before "2", so ordering requires parsing them to integers first.
             */
            public final static String CONTENT_TYPE_TEXT            ="0";
            public final static String CONTENT_TYPE_IMG             ="1";
            public final static String CONTENT_TYPE_AUDIO           ="2";
            public final static String CONTENT_TYPE_VIDEO           ="3";
            public final static String CONTENT_TYPE_LOCATION        ="4";
            public final static String CONTENT_TYPE_VCARD           ="5";
            public final static String CONTENT_TYPE_MIMG            ="6";
            public final static String CONTENT_TYPE_LINK            ="7";
            public final static String CONTENT_TYPE_MENUEVENT       ="8";
            public final static String CONTENT_TYPE_GROUPCHAT_HREF  ="9";
            public final static String CONTENT_TYPE_CHAT_WEBVIEW    ="10";
        }
    }
    public interface McuStatus {
        String WELCOME_CODE = "100";// 成功加入焦点房间
    }

    /**
     * HTTP names: a header and its JSON value, request and response parameter keys, and values for
     * those keys.
     */
    public interface Http {
        interface Header {

            interface Value {
                String APPLICATION_JSON = "application/json";
            }

            /**
             * Paired with Value.APPLICATION_JSON to mark a request body as JSON.
             */
            String CONTENT_TYPE = "Content-Type";
        }

        /**
         * Keys for HTTP request parameters and JSON fields. Some differ only by case, such as JIDS
         * (Jids) and LOWERCASE_JIDS (jids). JSON keys are case-sensitive, so the spelling has to
         * match what the endpoint uses.
         */
        interface Key {
            /**获取音频流Key**/
            String CONVERT_AUDIO_KEY = "key";
            String KEY_5 = "k5";
            /** 出参 **/
            String ORDERBY = "orderBy";
            String ISASC = "isAsc";
            /**
             * ISASC takes "T" or "F", not true or false. AGREE here is capitalised while DENY and
             * REMOVE are not.
             */
            interface Value {
                String ISASC_TRUE = "T";
                String ISASC_FALSE = "F";
                String AGREE        = "Agree";
                String DENY         = "deny";
                String REMOVE       = "remove";
            }
            String MSG_TYPE = "msgType";
            String UPDATETIME = "updateTime";//更新时间
            String JIDS = "Jids";
            String LOWERCASE_JIDS = "jids";
            String QUERY_USERNAME = "queryusername";
            String CUSTOM_ID = "customid";
            String LOGINSESSION = "loginsession";
            String HM_SESSIONID = "hm_sessionid";
            String V = "v";
            String SOURCE_SYS = "sourcesys";
            String PAGE = "page";
            String PORTRAITURL = "portraiturl";
            String NICKNAME = "nickname";
            String REFID = "refid";
            String GROUP = "group";
            String RESULT_CODE = "resultCode";
            /** 入参 **/
            String INVITE_USERNAMES = "invite_usernames";
            String BODY    = "body";
            String TYPE    = "type";
            String CONTENT = "content";
            String TD_DEVICEID = "tddeviceid";
            String VIEW_USERNAME = "viewusername";
            String JID     = "jid";
            String GROUPNAME = "groupname";
            String GROUPTYPE = "grouptype";
            String LABEL_ID = "labelID";
            String GROUPID = "groupid";
            /** 分页 **/
            String PAGENUMBER = "pageNumber";
            String PAGESIZE = "pagesize";
            String PAGENO = "pageno";
            String RECEIPT_MSG_RANDOM = "receiptmsgRandom";
            /**系统消息**/
            String ACTIVITY_ID = "activityid";
            String USERNAME_FOR_SEARCH = "usernameForSearch";

            String VALUE     = "value";
            String USERNAME     = "username";
            String NEW_PASSWORD = "newpassword";
            String PASSWORD = "password";
            String LATITUDE = "latitude";
            String LONGITUDE = "longitude";
            /**
             * Request keys starttime and endtime are lower case, unlike ResponseKey.STARTTIME
             * (startTime) and ENDTIME (endTime).
             */
            String STARTTIME   = "starttime";
            String ENDTIME     = "endtime";
            /** 入参输出参共有 **/
            String CONTACT_PARAM = "contactparam";
            String USERSOURCE = "usersource";// 用户来源
            String VOLUMN      = "volumn";
            String WANLITONG_JIFEN = "wanlitongjifen";
            String MESSAGE     = "message";
            String CODE        = "code";
            String HUDONG_ID   = "hudongid";
            String KICK = "kick";
            String STATUS      = "status";
            String FRIENDSESSION = "friendsession";// 请求的 session
            String LIMIT = "limit";
            String STATE = "state";
            String PAGINATIONBEG_TIME = "paginationbegtime";
            String PAGINATIONEND_TIME = "paginationendtime";
            String PARAMLIST = "paramList";
            String FIELD = "field";
            String SOURCE = "source";
            String KEY = "key";
            String PRECODES = "precodes";
            String PUBLIC_ACCOUNT_ID = "publicAccountId";
            String ROSTER_STATUS = "rosterstatus";
        }

        /**
         * Keys read from HTTP response JSON, plus literal placeholder tokens used inside message
         * bodies.
         */
        interface ResponseKey {
            /**
             * Literal tokens that include a dollar sign and braces. String.replace matches them as
             * plain text. A regular-expression method such as replaceAll would need them escaped,
             * because $ and { are special there.
             */
            String USERNAME_REPLACE = "${PATXT_username}"; // 消息体数据源
            String FRIENDSESSION_REPLACE = "${PATXT_friendsession}"; // 消息体数据源
            String UPDATE_USERNAME = "updateUsername";
            String GROUPTYPE = "groupType";
            String OFF_MSG_RANDOM = "offmsgrandom";
            String ERROR_MESSAGES = "errorMessages";
            String CREATEJID     = "createJid";
            String CREATETIME    = "createtime";
            String CREATE_USERNAME = "createUsername";
            String UPDATETIME    = "updatetime";
            String TOTAL_PAGE    = "totalPage";
            String PHONE_NUMBER = "phoneNumber";
            String MSGSWITCH = "msgswitch";
            String NEED_VALIDATE = "needValidate";
            String CONTACT_NAME = "contactName";
            String BODY          = "body";
            String IS_SUBSCRIBED    = "isSubscribed";
            String ROSTER_USERNAME = "rosterUsername";
            String RECOMMEND_USERNAME = "recommendUsername";
            String QUERY_ROSTER_LIST = "queryRosterList";
            String IS_ROSTER        = "isRoster";
            String RESULT_MESSAGE = "resultMessage";
            String RESULT_CODE = "resultCode";
            /** 响应的 jidColName 替换字符串 **/
            String JID_PLACEHOLDER = "${jid}";
            String LOCATION      = "location";
            String GROUP_ID = "groupId";
            String CHEATING_AMOUNT_OF_ATTENDERS = "cheatingAmountOfAttenders";
            String ATTENDUSERS       = "attendusers";
            String BEINTERESTED      = "beInterested";
            String HASATTENDED       = "hasattended";
            String INTERESTINGAMOUNT = "interestingAmount";
            /**
             * heartId here and HEARID (hearId) below are two different keys, one letter apart.
             */
            String HEARTID = "heartId";
            /** 系统公告 **/
            String LIST    = "list";
            String ID = "id";
            String HUDONG_URL = "hudongurl";
            /**
             * Despite DATA in the name, the key is dateString, and it is the value that is looked
             * up.
             */
            String DATA_STRING = "dateString";
            String HEARID = "hearId";
            String HUDONG_LIST = "hudonglist";
            String PORTRAITURL = "portraitUrl";
            /**
             * pictureUrl and the all-lower-case pictureurl below are separate keys, since JSON
             * lookup is case-sensitive.
             */
            String PICTURE_URL = "pictureUrl";
            String PICTURE_URL_U_LOWERCASE = "pictureurl";
            String IS_STICKY_ACTIVITY       = "isStickyActivity";
            String PRIORITY = "priority";
            String IS_CUST_SERVICE_ACTIVE = "iscustserviceactive";
            String STARTTIME = "startTime";
            String ENDTIME = "endTime";
            String MAXUSERS = "maxUsers";
            String ALBUMURL = "albumUrl";
            String STATUS = "status";
            String NAME = "name";
            String MENU = "menu";
            String ACTIVE = "active";
            String DESCRIPTION = "description";
            String MENU_EXISTED = "menuExisted";// 菜单是否有内容
            String BELONGTOLABELS = "belongToLabels";
            String HIDEABLE = "hideable";
            String NAMESTATUS = "nameStatus";
            String OPERATE = "operate";
        }
    }

    /**
     * Property names attached to a message. Type lists the value type names, and string is the
     * only one defined here.
     */
    public interface MessageProperty {

        String ID = "msgId";
        String FROM = "msgFrom";
        String TO = "msgTo";
        String PROTO = "msgProto";
        String CONTENT_TYPE = "contentType";
        String ORIGIN = "origin";// 原始消息发送者
        String ORIGINJID = "originJid";// 原始消息发送者
        String CREATE_CST = "createCST";// 点对点消息的创建时间
        String ISGIF = "isGif";// 是否是GIF图片
        String GIFNAME = "gifName";// 表情名称
        String MSGTYPE = "msgType";

        String STATE = "state";
        String RETRANSMIT = "retransmit";
        String TOTAL_TIME = "totalTime";
        String PRIVATE_LETTER_JID = "privateLetterJid";// 父JID

        public interface Type {
            String STRING = "string";
        }
    }

    /**
     * Keys for looking up connection settings. They mix UPPER_CASE and camelCase, and a lookup
     * must use the exact spelling.
     */
    public interface PAConfig {
        String RESOURCE = "RESOURCE";// 资源
        String SERVER_HOST = "SERVER_HOST";
        String SERVER_PORT = "SERVER_PORT";
        String CONFERENCE_HOST = "ConferenceHost";
        String SERVER_NAME = "SERVER_NAME";

        String PUBLIC_SPACE_NAME = "PublicSpaceName";

        String PACKET_REPLY_TIMEOUT = "packetReplyTimeout";
        String KEEP_ALIVE_INTERVAL = "keepAliveInterval";

        String LOCAL_SOCKS5_PROXY_ENABLED = "localSocks5ProxyEnabled";
        String LOCAL_SOCKS5_PROXY_PORT = "localSocks5ProxyPort";
    }

    /**
     * Contact group names. FRIENDS and BLACKLIST hold the same strings as PAXmlItem.Value.FRIENDS
     * and BLACKLIST, so either pair gives the same group name.
     */
    public interface ContactGroup {
        /** 好友 */
        String FRIENDS = "friends";
        /** 黑名单 */
        String BLACKLIST = "blacklist";
        String SELF = "self";
    }

    /**
     * Element name and namespaces for MUC x extensions. In XMPP, an x element in the plain MUC
     * namespace goes in a room join presence, and one in the user namespace carries member status
     * and invitations.
     */
    public interface PAPacketExtension {
        // 针对 MUC 扩展节点
        String X = "x";

        public interface NameSpace {
            // MUC 扩展节点命名空间
            String MUC = "http://jabber.org/protocol/muc";
            /**
             * The XMPP namespace for a room invitation sent straight to a user rather than through
             * the room.
             */
            String JABBER_X_CONFERENCE = "jabber:x:conference";
            /**
             * Same value as PAXmlItem.Attribute.Value.MUC_USER; the two constants are
             * interchangeable.
             */
            String MUC_AND_USER = "http://jabber.org/protocol/muc#user";
        }
    }
}
