package com.pingan.iobs.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class Dns {

    /**
     * Resolves all addresses of the given host.
     *
     * @param hostName
     * @return the host addresses, or an empty array if the host is unknown
     */
    public static String[] getAddresses(String hostName) {
        InetAddress[] ret = null;
        try {
            ret = InetAddress.getAllByName(hostName);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // An unknown host gives an empty array rather than null, so callers can rely on
            // length.
            return new String[0];
        }
        String ss[] = new String[ret.length];
        for (int i = 0; i < ss.length; i++) {
            ss[i] = ret[i].getHostAddress();
        }
        return ss;
    }

    /**
     * Returns the first resolved address, or null when nothing resolves, including an unknown
     * host.
     */
    public static String getAddress(String hostName) {
        String[] array = Dns.getAddresses(hostName);
        if (null != array && array.length != 0)
            return array[0];
        else return null;
    }

    /**
     * Passes ";" as the separator between the resolved addresses.
     */
    public static String getAddressesString(String hostName) {
        return StringUtils.join(Dns.getAddresses(hostName), ";");
    }

}
