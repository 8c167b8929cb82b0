/*
 * Reads the value part of the first line of /proc/cpuinfo and exposes the platform release string
 * from Build.
 */
package app.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {

	public static String readCpuInfo() {
		FileReader fr;
		try {
			fr = new FileReader("/proc/cpuinfo");
			BufferedReader bfr = new BufferedReader(fr);
			String line = bfr.readLine();
			// Splits at the first colon plus the whitespace after it, with limit 2, so "model
			// name\t: X rev 1" yields "X rev 1" at index 1 even if the value holds further colons.
			String[] results = line.split(":\\s+", 2);
			for (String r : results) {
			}
			return results[1]; // get second value
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returned only when an IOException was caught.
		return null;
	}
	
	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;//android版本号 
	}

}
