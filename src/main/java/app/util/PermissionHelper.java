/*
 * Wraps runtime permission checks and requests, and routes the results back to the activity.
 * requestPermission and requestPermissions ask the system only when something is missing, and
 * return false in that case. The activity's result callback then passes the request code and grant
 * array to handlePermissionResult. That method runs the matching KidsActivity action when
 * everything was granted, or shows a prompt explaining the denied permission. Below API 23
 * everything counts as granted.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.selravan.kids.activities.KidsActivity;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.PromptDialog;
import com.selravan.kids.xsl.R;

public class PermissionHelper {

	/**
	 * Builds the message from rightid (the permission's name) and functionid (the feature that
	 * needs it), joined by the permission_content_1 to 3 fragments around the app name.
	 */
	static void showPermissionDialog(final Context context, int rightid, int functionid) {
		final String right = context.getString(rightid);
		final String function = context.getString(functionid);
		String message = context.getString(R.string.permission_content_1)
				+ context.getString(R.string.app_name)
				+ context.getString(R.string.permission_content_2)
				+ right
				+ context.getString(R.string.permission_content_3)
				+ function;
		PromptDialog dialog = new PromptDialog(context, context.getString(R.string.permission_title),
				message, new ActionListener() {

			@Override
			public void onPrimary() {
				// The primary button opens the system application settings screen and finishes the
				// caller, so context must be an Activity. Below API 23 the button does nothing,
				// and onSecondary does nothing either.
				if (Build.VERSION.SDK_INT >= 23) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
					context.startActivity(intent);
					((Activity) context).finish();
				}
			}

			@Override
			public void onSecondary() {
			}
		});
		dialog.show();
	}

	/**
	 * Request codes must match those passed to requestPermission(s): 0 add watch, 1 read contacts,
	 * 2 voice chat, 3 storage, 4 SOS call, 5 camera, 6 location. Codes 0, 1, 2, 4 and 5 cast
	 * context to KidsActivity on success. Codes 3 and 6 only show a prompt on denial, and unknown
	 * codes are ignored.
	 */
	public static void handlePermissionResult(Context context, int requestCode, int[] grantResults) {
		switch (requestCode) {
			// On success code 4 runs callSos, but on denial it shows the contact permission text.
			case 4:
				if (allGranted(grantResults)) {
					((KidsActivity) context).callSos();
				} else {
					showPermissionDialog(context, R.string.right_contact,
							R.string.right_function_contact);
				}
				break;
			case 5:
				if(allGranted(grantResults)){
					((KidsActivity) context).openCamera();
				} else {
					showPermissionDialog(context, R.string.right_camera,
							R.string.right_function_terminal_in);
				}
				break;
			// On denial code 0 explains the camera permission in terms of the add-watch feature.
			case 0:
				if (allGranted(grantResults)){
					((KidsActivity) context).startAddWatch();
				} else {
					showPermissionDialog(context, R.string.right_camera,
							R.string.right_function_add_watch);
				}
				break;
				
			case 1:
				if (allGranted(grantResults)){
					((KidsActivity) context).readContacts();
				} else {
					showPermissionDialog(context,R.string.right_contact,
							R.string.right_function_contact);
				}
				break;
				
			case 2:
				if (allGranted(grantResults)){
					((KidsActivity) context).startVoiceChat();
				} else {
					showPermissionDialog(context,R.string.right_record,
							R.string.right_function_chat);
				}
				break;
			case 6:
				if (!allGranted(grantResults)){
					showPermissionDialog(context,R.string.right_location,
							R.string.right_function_location);
				}
				break;
				
			case 3:
				if (!allGranted(grantResults)){
					showPermissionDialog(context,R.string.right_storage,
							R.string.right_function_app);
				}
				break;
		}
	}
	
	/**
	 * Below API 23 permissions are granted at install time, so true is returned without checking.
	 */
	public static boolean hasPermission(Activity context, String permission) {
		if (Build.VERSION.SDK_INT >= 23) {
			return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		}
		return true;
	}
	
	/**
	 * 请求权限
	 * 
	 * @param context
	 * @param permission
	 *            需要请求的权限
	 * @param requestCode
	 *            请求码，由调用客户提供
	 * @return true 已有权限 否则 false
	 */
	public static boolean requestPermission(Activity context, String permission,
			int requestCode) {
		boolean bpermitted = true;
		if (Build.VERSION.SDK_INT >= 23) {
			// The request is asynchronous; the answer arrives later in the activity's permission
			// result callback, carrying requestCode.
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(context, new String[] { permission },
						requestCode);
				bpermitted = false;
			}
		}
		return bpermitted;
	}
	
	/**
	 * 请求权限
	 * 
	 * @param context
	 * @param permissions
	 *            需要请求的权限
	 * @param requestCode
	 *            请求码，由调用客户提供
	 * @return true 已有权限 否则 false
	 */
	public static boolean requestPermissions(Activity context, String[] permissions, int requestCode) {
		boolean bpermitted = true;
		if (Build.VERSION.SDK_INT >= 23) {
			for (String p : permissions) {
				if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
					// At the first missing permission the whole array is requested, including any
					// that are already granted, and the loop stops.
					ActivityCompat.requestPermissions(context, permissions, requestCode);
					bpermitted = false;
					break;
				}
			}
		}
		return bpermitted;
	}
	
	/**
	 * An empty array returns false. The system delivers an empty array when the request is
	 * interrupted, so a cancelled request counts as denied.
	 */
	static boolean allGranted(int... grants) {
		if (grants.length == 0) {
			return false;
		}
		for (int g : grants) {
			if (g != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
