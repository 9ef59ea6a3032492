/*
 * Static helpers for an IM client. The JID helpers read usernames and server names through
 * JidManipulator and compare them with the logged-in state held by the PMDataManager singleton.
 * StringIsNull, StringReplaceNull and getStringFilteNull form a chain, each building on the
 * previous one to treat blank or literal "null" text as absent. Other helpers parse JSON message
 * payloads, map group type codes to names and back, and build random packet ids.
 */
package com.pingan.paimkit.common.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.StringUtils;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class CommonUtils
{

    private static final String TAG = CommonUtils.class.getSimpleName();

    public static boolean isEquUserName(String jid_ud, String jid_us){
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        String user_name1 = jidManipulator.getUsername(jid_ud);
        String user_name2 = jidManipulator.getUsername(jid_us);
        // Returns false when the first username is empty, so two JIDs that both lack a username
        // never count as equal.
        return !TextUtils.isEmpty(user_name1) && user_name1.equals(user_name2);
    }



    public static boolean StringIsNull(String strSrc) {
        boolean bool = false;
        // Whitespace-only input counts as null, so "  " returns true.
        if ((strSrc == null) || ("".equals(strSrc.trim())))
            bool = true;
        return bool;
    }

    public static boolean StringReplaceNull(String strSrc)
    {
        boolean bool = false;
        // Beyond blank input, the exact lowercase text "null" is also treated as absent: "null"
        // gives true, "NULL" gives false.
        if (StringIsNull(strSrc))
        {
            bool = true;
            } else if (strSrc.equals("null")) {
            bool = true;
        }
        return bool;
    }

    public static String getStringFilteNull(String strSrc, String deValue)
    {
        String ret = strSrc;
        // For example, ("null", "x") returns "x", while (" a ", "x") returns " a " untrimmed.
        if (StringReplaceNull(ret))
        {
            ret = deValue;
        }
        return ret;
    }

    public static String getUsernameByJid(String userJid) {
        String username = "";
        if(TextUtils.isEmpty(userJid))  {
            return "";
        } else  {
            // Keeps everything before the first "@", so "alice@host/res" gives "alice". Input
            // without "@" is returned whole. Unlike isEquUserName, this does not go through
            // JidManipulator.
            if(userJid.contains("@"))  {
                username = userJid.substring(0,userJid.indexOf("@"));
            } else  {
                username = userJid;
            }
            return username;
        }
    }

    public static boolean checkIsLoginUser(String username)  {
        String username_name = JidManipulator.Factory.create().getUsername(username);
        // The StringReplaceNull guard runs first, so equals is never called on a null username.
        return !StringReplaceNull(username_name) && username_name.equals(PMDataManager.getInstance().getUsername());
    }

    /**
     * Converts full-width characters to their half-width forms.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The input must be non-null. Ideographic space 12288 becomes an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Characters 65281 to 65374 shift down by 65248 into 33 to 126, so 65313 becomes 65.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    public static String getLifeSingleType(String lifeSingleMsg) {
        if(!TextUtils.isEmpty(lifeSingleMsg)) {
            try {
                JSONObject jsoObject = new JSONObject(lifeSingleMsg);
                // A missing "type" key defaults to "1". Empty or malformed input returns ""
                // instead, so callers can see two different absent values.
                return jsoObject != null ? jsoObject.optString("type", "1") : "1";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    public static Set<String> getLifeSingleUsernames(String lifeSingleMsg) {
        Set<String> receiverList = new HashSet<String>();
        if(TextUtils.isEmpty(lifeSingleMsg)) {
            return receiverList;
        }
        try {
            JSONObject jsoObject = new JSONObject(lifeSingleMsg);
            // Comma-separated names. Empty middle entries survive the split, so "a,,b" also adds
            // "". Duplicates collapse in the set. A parse failure leaves the set empty.
            String txtReceivers = jsoObject.optString("usernames");
            if(!TextUtils.isEmpty(txtReceivers)) {
                String[] members = txtReceivers.split(",");
                for(int i = 0; members != null && i < members.length; i++) {
                    receiverList.add(members[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiverList;
    }

    public static String getLifeSingleContent(String lifeSingleMsg) {
        if(!TextUtils.isEmpty(lifeSingleMsg)) {
            try {
                JSONObject jsoObject = new JSONObject(lifeSingleMsg);
                // Returns "" for a missing key, empty input or a parse failure alike.
                return jsoObject != null ? jsoObject.optString("content", "") : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return"";
    }

    public static String getGroupType(String groupType) {
        // Mirrors getGroupServerType for codes 0, 2, 3 and 5. Unknown values fall back to "room"
        // and "0", so a round trip of "7" yields "0".
        if ("0".equals(groupType)) {
            return "room";
        } else if ("2".equals(groupType)) {
            return "work";
        } else if ("3".equals(groupType)) {
            return "personnel";
        } else if ("5".equals(groupType)) {
            return "secret";
        } else {
            return "room";
        }
    }

    public static String getGroupServerType(String groupType) {
        if("room".equals(groupType)) {
            return "0";
        } else if("work".equals(groupType)) {
            return "2";
        } else if("personnel".equals(groupType)) {
            return "3";
        } else if("secret".equals(groupType)) {
            return "5";
        } else {
            return "0";
        }
    }

    public static String getGroupMemberRole(String affiliation) {
        // Only "20" maps to "member". Any other value, including null, maps to "owner".
        if ("20".equals(affiliation)) {
            return "member";
        }
        return "owner";
    }

    public static String getChatType(String chatJid) {
        String chat_type = null;
        if(!TextUtils.isEmpty(chatJid)) {
            JidManipulator jidManipulator = JidManipulator.Factory.create();
            String serverName = jidManipulator.getServerName(chatJid);
            // Checks run in a fixed order: conference host, then public space, then own server,
            // then a username match for "self". The first match wins, and the result is null when
            // the JID is empty or nothing matches.
            if(PMDataManager.getInstance().getConferenceHost().equals(serverName)) {
                chat_type = "room";
            } else if(PMDataManager.getInstance().getPublicSpaceName().equals(serverName)) {
                chat_type = "public";
            } else if(PMDataManager.getInstance().getServerName().equals(serverName))
                chat_type = "friends";
            else if(PMDataManager.getInstance().getUsername() != null && PMDataManager.getInstance().getUsername().equals(JidManipulator.Factory.create().getUsername(chatJid)))
                chat_type = "self";
        }
        return chat_type;
    }

    public static String getPacketId() {
        Random _r = new Random();
        // nextInt(9) yields 0 to 8, so the id looks like eight random characters, a dash, then one
        // digit.
        int _id = _r.nextInt(9);
        String packetId = StringUtils.randomString(8) + "-"
                + String.valueOf(_id);
        return packetId;
    }

}
