/*
 * Callback base with no-op success and failure hooks; subclasses override what they need.
 */
package com.pingan.eztpro.net;

public  abstract class NetInterface {

	public void onSuccess(byte[] responseBody){};

	public void onFailure(int errCode,byte[] bs){};
}
