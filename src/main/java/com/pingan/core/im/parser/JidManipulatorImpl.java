/*
 * Splits and builds JID strings of the form username@server/resource. Parsing uses plain split and
 * indexOf on "@" and "/", while building takes the server name, conference host, public space name
 * and resource from the IMClientConfig singleton.
 */
package com.pingan.core.im.parser;

import android.text.TextUtils;

import com.pingan.core.im.client.IMClientConfig;

class JidManipulatorImpl implements JidManipulator {

	@Override
	public String getJid(String fromJid) {
		if (!TextUtils.isEmpty(fromJid)) {
			// Drops the resource: "alice@host/phone" gives "alice@host"; with no slash the whole
			// string is returned.
			String[] arr = fromJid.split("/");
			return arr[0];
		}
		return fromJid;
	}

	@Override
	public String getUsername(String localJid) {
		if (!TextUtils.isEmpty(localJid)) {
			// Keeps the part before the first "@": "alice@host/phone" gives "alice"; with no "@"
			// the whole string comes back unchanged.
			String[] arr = localJid.split("@");
			return arr[0];
		}
		return localJid;
	}

	@Override
	public String getServerName(String localJid) {
		if (!TextUtils.isEmpty(localJid)) {
			// Strips the resource first so "alice@host/phone" yields "host" rather than
			// "host/phone"; with no "@" the resource-free string is returned.
			String serverName = getJid(localJid);
			String[] arr = serverName.split("@");
			if (arr != null && arr.length > 1) {
				return arr[1];
			}
			return serverName;
		}
		return localJid;
	}

	@Override
	public String getResource(String localJid) {
		if (localJid == null) {
			return null;
		}

		int slashIndex = localJid.indexOf("/");
		// No slash gives an empty string, and a trailing slash as in "a@b/" also ends up empty
		// through the substring.
		if (slashIndex+1 > localJid.length() || slashIndex < 0) {
			return "";
		}
		return localJid.substring(slashIndex+1);
	}

	@Override
	public String splitJointJid(String username, UserType type) {
		if (username == null) {
			return null;
		}
		// Friend and any other type, null included, use the server name; Group uses the conference
		// host, e.g. ("room1", Group) gives "room1@" plus that host.
		String serverName = IMClientConfig.getInstance().getServerName();
		if (UserType.Friend == type) {
			serverName = IMClientConfig.getInstance().getServerName();
		} else if (UserType.Group == type) {
			serverName = IMClientConfig.getInstance().getConferenceHost();
		} else if (UserType.PublicAccount == type) {
			serverName = IMClientConfig.getInstance().getPublicSpaceName();
		}

		StringBuilder sb = new StringBuilder();
		sb.append(username).append("@").append(serverName);
		return sb.toString();
	}

	@Override
	public String splitJointFullJid(String username, UserType type) {
		StringBuilder sb = new StringBuilder();
		// When username is null, splitJointJid returns null and the builder appends the text
		// "null" before the resource.
		sb.append(splitJointJid(username,type));
		sb.append("/").append(IMClientConfig.getInstance().getResource());
		return sb.toString();
	}
	
	@Override
	public String splitJointFullJid(String username) {
		StringBuilder sb = new StringBuilder();
		sb.append(username);
		sb.append("/").append(IMClientConfig.getInstance().getResource());
		return sb.toString();
	}

	@Override
	public boolean isJid(String username) {
		// Examples: "a@b" is a JID, "a@b/r" is a full JID, "a" is a username; a string with "/"
		// but no "@" matches none of the three.
		return !TextUtils.isEmpty(username) && username.contains("@") && !username.contains("/");
	}

	@Override
	public boolean isFullJid(String username) {
		return !TextUtils.isEmpty(username) && username.contains("@") && username.contains("/");
	}

	@Override
	public boolean isUsername(String username) {
		return !TextUtils.isEmpty(username) && !username.contains("@") && !username.contains("/");
	}
}
