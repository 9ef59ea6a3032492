/*
 * Builds and reads "status" packets, which carry a status category in the "type" attribute and
 * status details as key/value entries. Every read and write goes through mPAPacket, which is the
 * packet itself for a new instance but an existing PAPacket when built by changeToStatusPacket.
 * The nested classes extend Status and add string constants for the keys and values of each
 * category, and getType maps the stored name back to one of these classes.
 */
package com.pingan.core.im.packet;

import com.pingan.core.im.aidl.PAPacket;

public class StatusPacket extends PAPacket {
	private static final long serialVersionUID = -5278605508268945928L;
	/**
	 * Target of all attribute and value calls; it defaults to this instance, so the packet edits
	 * itself unless changeToStatusPacket points it elsewhere.
	 */
	private PAPacket mPAPacket = this;
	
	public static class Status {

		public interface Key {
			String RESULT = "result";
			String PACKET_ID = "packet_id";
			String EVENT = "event";
		}

		public interface Value {
			String EVENT_START = "start";
			String EVENT_END = "end";
			String RESULT_SUCCESS = "ok";
			String RESULT_FAIL = "fail";
		}
	}
	
	/**
	 * Creates a fresh packet whose type attribute is the simple name of the given class, e.g.
	 * Ping.class gives type "Ping".
	 */
	public static final StatusPacket createStatusPacket(Class<?> status) {
		StatusPacket pa = new StatusPacket();
		pa.setType(status);
		return pa;
	}

	/**
	 * The returned object stays empty itself; because its accessors delegate to pa, setType and
	 * setStatusValue on it change pa.
	 */
	public static final StatusPacket changeToStatusPacket(PAPacket pa) {
		StatusPacket statusPacket = new StatusPacket();
		statusPacket.mPAPacket = pa;
		return statusPacket;
	}
	
	public static class Upload extends Status {

		public interface Key extends Status.Key {
			String UPLOAD_TIME = "upload_time";
		}

		public interface Value extends Status.Value {

		}
	}
	
	public static class PushMode extends Status {

		public interface Key extends Status.Key {
			/**
			 * Shares the string "time" with Ping.Key.PING_TIME, so the packet's type is needed to
			 * tell what the entry means.
			 */
			String PUSH_MODE_TIME = "time";
			String PUSH_MODE_TYPE = "push_mode_type";
		}

		public interface Value extends Status.Value  {
			String PUSH_MODE_TCP = "tcp";
			String PUSH_MODE_HTTP = "http";
		}

	}
	
	public static class Ping extends Status {

		public interface Key extends Status.Key {
			String PING_TIME = "time";
			String PING_COUNT = "count";
			String PING_MAX = "max";
		}

		public interface Value extends Status.Value {

		}
	}

	public static class Send extends Status {

		public interface Key extends Status.Key {
			String SEND_TIME = "send_time";
			String CHANNEL = "channel";
			String FORMAT_IMPROTOCOL_TIME = "format_improtocol_time";
			String FORMAT_IMPROTOCOL_SIZE_ENCODE = "format_improtocol_size_encode";
			String FORMAT_IMPROTOCOL_SIZE_SRC = "format_improtocol_size_src";
		}

		public interface Value extends Status.Value  {
			String CHANNEL_TCP = "tcp";
			String CHANNEL_HTTP = "http";

			String EVENT_SELECT_CHANNEL = "select_channel";
			String EVENT_ENCODE = "encode";
			String EVENT_SEND_IMPROTOCOL = "protocol";
			String EVENT_TCP_SEND_FAIL = "tcp_send_fail";
			String EVENT_HTTP_SEND_FAIL_LOGINSESSION_NUNAVAILABLE = "loginsession_nunavailable";
			String EVENT_SEND_ASYN = "send_asyn";
		}
	}
	
	public static class Receive extends Status {

		public interface Key extends Status.Key {
			String CHANNEL = "channel";
		}

		public interface Value extends Status.Value  {
			String CHANNEL_TCP = "tcp";
			String CHANNEL_HTTP = "http";
		}

	}
	
	public StatusPacket() {
		super("status");
	}
	
	/**
	 * Stores only the simple name, so any class whose simple name matches a nested class here
	 * reads back as that nested class in getType.
	 */
	public void setType(Class<?> status) {
		mPAPacket.addAttribute("type", status.getSimpleName());
	}
	
	/**
	 * Returns Upload, Send, Ping, PushMode or Receive when the stored name matches one of them. In every
	 * other case, including a missing attribute, it returns Status.class.
	 */
	public Class<?> getType() {
		// Reads from mPAPacket, so for a wrapper made by changeToStatusPacket the wrapped packet's
		// attribute decides the result.
		String type = mPAPacket.getAttribute("type");
		Class<?> cls = Status.class;
		if (type == null) {
			cls = Status.class;
		} else if (type.equals(Upload.class.getSimpleName())) {
			cls = Upload.class;
		} else if (type.equals(Send.class.getSimpleName())) {
			cls = Send.class;
		} else if (type.equals(Ping.class.getSimpleName())) {
			cls = Ping.class;
		} else if (type.equals(PushMode.class.getSimpleName())) {
			cls = PushMode.class;
		} else if (type.equals(Receive.class.getSimpleName())) {
			cls = Receive.class;
		} else {
			cls = Status.class;
		}
		return cls;
	}
	
	/**
	 * Keys are meant to come from the nested Key interfaces, e.g. Send.Key.SEND_TIME with a value
	 * such as a timestamp string.
	 */
	public void setStatusValue(String key, String value) {
		mPAPacket.setValue(key, value);
	}

	public String getStatusValue(String key) {
		return mPAPacket.getValue(key);
	}

}
