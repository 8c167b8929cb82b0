package com.selravan.kids.component;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.util.SimpleArrayMap;

import app.util.IoUtils;
import app.util.PrefsStore;

import com.android.volley.RequestQueue;
import com.selravan.kids.AppInitializer;
import com.selravan.kids.settings.Constants;
import com.selravan.kids.cache.AppConfigCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Process-wide application object. getInstance returns null until onCreate has run.
 */
public class MyApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler{
	final String sdkKey = "sdk1001", xgAppName = "xgp", xgAccessId = "YOUR_XG_ACCESS_ID", xgSecretKey = "YOUR_XG_SECRET_KEY", channelId = "1030";
	private static MyApplication instance;
	private int pendingCount = 0;
	private RequestQueue requestQueue;
	private RequestQueue imageQueue;
	private SimpleArrayMap<Class, Boolean> flagMap;
	private SimpleArrayMap<String, PrefsStore> prefsCache;

	private AppConfigCache userStore;

	public MyApplication() {
		prefsCache = new SimpleArrayMap<>();
		flagMap = new SimpleArrayMap<>();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	private void createDirs() {
		File file = new File(Constants.iconDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(Constants.tempDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(Constants.chatDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Each default icon is copied from assets only when its target file does not exist, so files
	 * already there are kept across launches. An IOException on one icon is printed and the next
	 * icon is still tried.
	 */
	private void copyDefaultIcons() {
		File file = new File(AppConfigCache.getDefaultIconPath(this));
		if (!file.exists()) {
			InputStream is = null;
			try {
				is = getAssets().open("default_icon.png");
				FileOutputStream os = new FileOutputStream(file);
				IoUtils.copy(is, os);
				IoUtils.closeQuietly(os);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		file = new File(AppConfigCache.getDefaultGirlIconPath(this));
		if (!file.exists()) {
			InputStream is = null;
			try {
				is = getAssets().open("default_icon_girl.png");
				FileOutputStream os = new FileOutputStream(file);
				IoUtils.copy(is, os);
				IoUtils.closeQuietly(os);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		file = new File(AppConfigCache.getDefaultBoyIconPath(this));
		if (!file.exists()) {
			InputStream is = null;
			try {
				is = getAssets().open("default_icon_boy.png");
				FileOutputStream os = new FileOutputStream(file);
				IoUtils.copy(is, os);
				IoUtils.closeQuietly(os);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		file = new File(AppConfigCache.getDefaultOldIconPath(this));
		if (!file.exists()) {
			InputStream is = null;
			try {
				is = getAssets().open("default_icon_old.png");
				FileOutputStream os = new FileOutputStream(file);
				IoUtils.copy(is, os);
				IoUtils.closeQuietly(os);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		file = new File(AppConfigCache.getDefaultGirlOldIconPath(this));
		if (!file.exists()) {
			InputStream is = null;
			try {
				is = getAssets().open("default_icon_girl_old.png");
				FileOutputStream os = new FileOutputStream(file);
				IoUtils.copy(is, os);
				IoUtils.closeQuietly(os);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		file = new File(AppConfigCache.getDefaultBoyOldIconPath(this));
		if (!file.exists()) {
			InputStream is = null;
			try {
				is = getAssets().open("default_icon_boy_old.png");
				FileOutputStream os = new FileOutputStream(file);
				IoUtils.copy(is, os);
				IoUtils.closeQuietly(os);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * file.list() is read before the directory is created, so a missing directory gives null and
	 * triggers the copy. Copying runs only when the directory is missing or empty; any existing
	 * file means nothing is copied. Each asset is streamed in 1024-byte chunks.
	 */
	private void copyWeatherAssets() {
		File file = new File(getFilesDir() + "/weather");
		String[] names = file.list();
		if (!file.exists()) {
			file.mkdirs();
		}

		if (names == null || names.length == 0) {
			try {
				names = getAssets().list("weather");
				for (String s : names) {
					InputStream is = getAssets().open("weather/" + s);
					FileOutputStream os = new FileOutputStream(file + "/" + s);
					byte[] buffer = new byte[1024];
					int temp;
					while ((temp = is.read(buffer)) != -1) {
						os.write(buffer, 0, temp);
					}
					os.flush();
					is.close();
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * One PrefsStore is built per preferences name and reused, so repeated calls with the same
	 * name return the same object.
	 */
	public PrefsStore getPrefs(String name) {
		PrefsStore prefs = prefsCache.get(name);
		if (prefs == null) {
			prefs = new PrefsStore(getSharedPreferences(name, MODE_PRIVATE));
			prefsCache.put(name, prefs);
		}
		return prefs;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = com.android.toolbox.VolleyFactory.newRequestQueue(this);
		}
		return requestQueue;
	}

	/**
	 * A later call for the same class replaces its earlier value. hasAnyFlag reports true while
	 * any class is set to on.
	 */
	public void setFlag(Class cls, boolean isOn) {
		flagMap.put(cls, isOn);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	public RequestQueue getImageQueue() {
		if (imageQueue == null) {
			imageQueue = com.android.volley.socket.StackFactory.newRequestQueue(this);
		}
		return imageQueue;
	}

	public boolean hasAnyFlag() {
		int size = flagMap.size();

		for (int i = 0; i < size; i++) {
			if (flagMap.valueAt(i)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first so that code called later in this method can already reach getInstance.
		instance = this;

		userStore = new AppConfigCache();

		Fresco.initialize(this);
		CommonRequest mXimalaya = CommonRequest.getInstanse();
		String appId = "YOUR_XIMALAYA_APP_SECRET";
		mXimalaya.init(this,appId);
		createDirs();

		copyDefaultIcons();

		copyWeatherAssets();

		AppInitializer.init();

	}
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {// 检测sd是否可用
			try {
				// With no external cache dir the method returns here, and the process kill below
				// is not reached.
				if(getExternalCacheDir() == null){
					return;
				}
				String path = getExternalCacheDir().getPath();// 获取到缓存的目录地址
				String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
						.format(new Date());
				File dir = new File(path + "/errorlog", timestamp + "_error_log.txt");
				FileOutputStream fos = new FileOutputStream(dir);

				PrintStream p = new PrintStream(fos);
				// Build's public static fields are read with get(null), one "NAME : value" line
				// each.
				Class<?> buildClass = Class.forName("android.os.Build");
				Field[] fields = buildClass.getFields();
				for (Field field : fields) {
					String line = field.getName() + " : " + field.get(null);
					p.println(line);
				}
				p.println("===========我是分隔线===========");
				p.println("APP_VERSION_NAME : 3.1.3");
				p.println("APP_VERSION_CODE : 31030");
				p.println("===========我是分隔线===========");
				exception.printStackTrace(p);
				p.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// 杀死该应用进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
