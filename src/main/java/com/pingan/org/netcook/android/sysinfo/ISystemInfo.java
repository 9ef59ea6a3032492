/*
 * Contract for a builder that renders system information as a single string.
 */
package com.pingan.org.netcook.android.sysinfo;

public interface ISystemInfo {
    public abstract String build();
}
