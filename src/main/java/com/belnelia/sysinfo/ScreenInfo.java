package com.belnelia.sysinfo;

/**
 * Screen part of SystemInfo; nothing fills it yet.
 */
public class ScreenInfo {
}
