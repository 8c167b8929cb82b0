package com.belnelia.browser.resource;

import com.belnelia.adcore.AdManager;
import com.belnelia.sysinfo.SystemInfo;

public abstract class ConnectionType {

	/**
	 * Maps the access type reported by the system info to a connection type code.
	 */
	public static int currentType() {
		int currentType = 0;
		SystemInfo info = AdManager.getInstance().getSystemInfo();
		if (info != null && !"0".equals(info.access) && !"3".equals(info.access)) {
			if ("1".equals(info.access) || "2".equals(info.access)) {
				currentType = 1;
			} else if ("4".equals(info.access)) {
				currentType = 4;
			} else if ("5".equals(info.access) || "6".equals(info.access)) {
				currentType = 2;
			}
		}

		return currentType;
	}
}
