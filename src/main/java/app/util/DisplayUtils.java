/*
 * Groups device and window queries: whether this app's process is in the foreground, whether a
 * package is installed, and screen and status bar sizes in pixels. Sizes are cached in static
 * fields after the first lookup, with zero meaning not yet measured. They are never refreshed, so
 * later calls keep the first measurement and its orientation.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;

import java.lang.reflect.Field;
import java.util.List;

public class DisplayUtils {
	private static int screenWidth;
	private static int screenHeight;
	private static int statusBarHeight;

	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		if (runningAppProcesses != null) {
			String packageName = context.getPackageName();
			for (RunningAppProcessInfo appProcess : runningAppProcesses) {
				// Only the process whose name equals the package name is checked, so app processes
				// running under any other process name are not considered.
				if (appProcess.processName.equals(packageName)) {
					// Only IMPORTANCE_FOREGROUND counts; any other importance level returns false.
					if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isPackageInstalled(Context context, String pkgName) {
		PackageInfo info = null;
		try {
			// Flags 0 requests basic package info only. A missing package throws
			// NameNotFoundException, which leaves info null and makes the result false.
			info = context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info != null;
	}

	public static int getScreenWidth(Activity activity) {
		// Width and height are filled together by initScreenSize, so the first call to either
		// getter also caches the other.
		if (screenWidth == 0) {
			initScreenSize(activity);
		}
		return screenWidth;
	}

	public static int getScreenHeight(Activity activity) {
		if (screenHeight == 0) {
			initScreenSize(activity);
		}
		return screenHeight;
	}

	public static int getStatusBarHeight(Activity activity) {
		if (statusBarHeight == 0) {
			Class<?> c = null;
			Object obj = null;
			Field field = null;
			int x = 0;
			try {
				// Reads the status_bar_height resource id by reflection from the internal dimen
				// class, then resolves that id to pixels through the activity's resources.
				c = Class.forName("com.android.internal.R$dimen");
				obj = c.newInstance();
				field = c.getField("status_bar_height");
				x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = activity.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
				// Fallback: the top of the decor view's visible display frame. Before layout this
				// can be 0, which leaves the cache unset so the next call tries again.
				Rect rectangle = new Rect();
				Window window = activity.getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
				statusBarHeight = rectangle.top;
			}
		}
		return statusBarHeight;
	}

	private static void initScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm in place, and its widthPixels and heightPixels follow the
		// orientation current at this call.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
