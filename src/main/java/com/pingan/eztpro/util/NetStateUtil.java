/*
 * Queries network state through the stored context. checkNetworkState asks ConnectivityManager for
 * the active network, and geIp walks the network interfaces for a local IPv4 address.
 */
package com.pingan.eztpro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络状态
 */
public class NetStateUtil {

	private Context context;

	public NetStateUtil(Context context) {
		this.context = context;
	}

	/**
	 * 是否有可用网络
	 */
	public boolean checkNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives false when the service is missing or there is no active network. isConnected
		// requires a usable connection, not one that is still connecting.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 本机 IPv4 地址，没有时返回空串
	 */
	public String geIp() {
		try {
			// Walks interfaces and their addresses in the order the platform returns them. The
			// first non-loopback IPv4 address wins, so the choice between, for example, Wi-Fi and
			// mobile depends on that order.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				for (Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress addr = addrs.nextElement();
					// IPv6 addresses are skipped.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// On an error from enumerating the interfaces, the method falls through to "".
			FcLog.e("NetStateUtil", e.toString());
		}
		return "";
	}
}
