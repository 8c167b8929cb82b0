/*
 * Keeps app-wide settings and login details in one preference store named "app_config", with a
 * read-through copy in MemoryCache for most string and object entries. Those setters put the value
 * into MemoryCache first and then write it to the store, or remove the stored entry when the value
 * is null. The matching getters answer from memory when it holds a non-null value; otherwise they
 * read the store and copy the result into memory. Integer settings, the pending flag, the account
 * nickname and the device code go straight to the store, and the channel configuration object is
 * kept on disk as Gson JSON. Default icon paths are built from the app's files directory without
 * touching either store.
 */
package com.selravan.kids.cache;

import android.content.Context;

import app.util.GsonHolder;
import app.util.PrefsStore;

import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.response.QueryChannelConfigResult;

/**
 * Every memory key here is the bare numeric constant with no prefix, so all instances of this
 * class read and write the same memory entries as well as the same store file.
 */
public class AppConfigCache {
    /**
     * Set when the instance is built, so MyApplication.getInstance() must already return the
     * running application; the name "app_config" picks the one store file that all instances
     * share.
     */
    private final PrefsStore cache = MyApplication.getInstance().getPrefs("app_config");
    /**
     * Joins the app's private files directory and the file name as text, with no check that the
     * file exists; for a files directory D it returns D/default_icon.png.
     */
    public static String getDefaultIconPath(Context context) {
        return context.getFilesDir() + "/default_icon.png";
    }

    /**
     * Built the same way as getDefaultIconPath; this and the other icon path helpers differ only
     * in the file name, so each name must match the file callers expect in that directory.
     */
    public static String getDefaultGirlIconPath(Context context) {
        return context.getFilesDir() + "/default_icon_girl.png";
    }

    public static String getDefaultBoyIconPath(Context context) {
        return context.getFilesDir() + "/default_icon_boy.png";
    }

    public static String getDefaultOldIconPath(Context context) {
        return context.getFilesDir() + "/default_icon_old.png";
    }

    public static String getDefaultGirlOldIconPath(Context context) {
        return context.getFilesDir() + "/default_icon_girl_old.png";
    }

    public static String getDefaultBoyOldIconPath(Context context) {
        return context.getFilesDir() + "/default_icon_boy_old.png";
    }

    // ==================== Key 常量定义 ====================
    //普通键
    private static final String LAUNCH_COUNT = "10001";
    /**
     * Stored keys are these numeric strings, not the constant names, so changing a value leaves
     * data saved under the old one unread; each value must also stay distinct within this class,
     * or two entries would share one store slot and one memory slot.
     */
    private static final String USER_ID = "10002";
    private static final String USER_KEY = "10003";
    private static final String COUNTRY_CODE = "10016";
    private static final String ACCOUNT = "10005";
    private static final String LOGIN_PASSWORD = "10006";
    private static final String PRODUCTS = "10007";
    private static final String PUSH_CLIENT_ID = "10008";
    private static final String NOTIFICATION_MODE = "10009";
    private static final String LAST_MAP_CENTER = "10010";
    private static final String PHONE_CITY = "10011";
    private static final String PHONE_POSITION = "10012";
    private static final String SCREEN_WIDTH = "10014";
    private static final String SCREEN_HEIGHT = "10015";
    private static final String PASSWORD = "10029";
    private static final String CHANNEL_CONFIG = "10017";
    private static final String UNION_ID = "10018";
    private static final String OAUTH_NICKNAME = "10019";
    private static final String THIRD_PARTY_LOGIN = "10020";
    private static final String OAUTH_AVATAR_URL = "10021";
    private static final String LOGIN_TYPE = "10022";
    private static final String DEVICE_CODE = "10023";
    private static final String PENDING_WHITE_LIST = "20007";
    private static final String ACCOUNT_NICKNAME = "10024";
    private static final String OAUTH_PROVINCE = "10025";
    private static final String OAUTH_CITY = "10026";
    private static final String OAUTH_SEX = "10027";

    /**
     * Store only, with no memory copy; returns 0 until setLaunchCount writes a value, and any
     * counting up is left to callers.
     */
    public int getLaunchCount() {
        return cache.getInt(LAUNCH_COUNT, 0);
    }

    public void setLaunchCount(int value) {
        cache.putInt(LAUNCH_COUNT, value);
    }

    /**
     * Memory gets the whole result object and the store gets its Gson JSON; null puts null in
     * memory and removes the stored JSON, so getChannelConfig then finds neither copy.
     */
    public void setChannelConfig(QueryChannelConfigResult config) {
        MemoryCache.putCached(CHANNEL_CONFIG, config);
        if (config != null) {
            String json = GsonHolder.getGson().toJson(config);
            cache.putString(CHANNEL_CONFIG, json);
        } else {
            cache.remove(CHANNEL_CONFIG);
        }
    }

    /**
     * Removes the old entry before writing and keeps no memory copy, so getPendingFlag always
     * reads the store.
     */
    public void setPendingFlag(Boolean value) {
        cache.remove(PENDING_WHITE_LIST);
        cache.putBoolean(PENDING_WHITE_LIST, value);
    }

    /**
     * Pattern shared by the string setters below: memory first, then a store write, or a removal
     * when the value is null, so the next matching getter answers from memory without reading the
     * store.
     */
    public void setUserId(String userId) {
        MemoryCache.putCached(USER_ID, userId);
        if (userId != null) {
            cache.putString(USER_ID, userId);
        } else {
            cache.remove(USER_ID);
        }
    }

    public void setThirdPartyLogin(boolean thirdPartyLogin) {
        MemoryCache.putCached(THIRD_PARTY_LOGIN, thirdPartyLogin);
        cache.putBoolean(THIRD_PARTY_LOGIN, thirdPartyLogin);
    }

    /**
     * Reads the PASSWORD key, which is separate from LOGIN_PASSWORD; as in every read-through
     * getter here, a null from the store is still handed to MemoryCache, so an absent value is
     * fetched from the store again on the next call.
     */
    public String getPassword() {
        String cached = (String) MemoryCache.getCached(PASSWORD);
        if (cached == null) {
            cached = cache.getString(PASSWORD, null);
            MemoryCache.putCached(PASSWORD, cached);
        }
        return cached;
    }

    public void setScreenWidth(int value) {
        cache.putInt(SCREEN_WIDTH, value);
    }

    public void setUserKey(String userKey) {
        MemoryCache.putCached(USER_KEY, userKey);
        if (userKey != null) {
            cache.putString(USER_KEY, userKey);
        } else {
            cache.remove(USER_KEY);
        }
    }

    /**
     * A non-null memory value is returned even if the store file was changed since by code outside
     * these setters, so writes must go through the setters to be seen.
     */
    public String getUserId() {
        String cached = (String) MemoryCache.getCached(USER_ID);
        if (cached == null) {
            cached = cache.getString(USER_ID, null);
            MemoryCache.putCached(USER_ID, cached);
        }
        return cached;
    }

    public void setScreenHeight(int value) {
        cache.putInt(SCREEN_HEIGHT, value);
    }

    /**
     * When no device code is stored, getDeviceCode appends this account after the country code, so
     * changing the account also changes that derived code.
     */
    public void setAccount(String account) {
        MemoryCache.putCached(ACCOUNT, account);
        if (account != null) {
            cache.putString(ACCOUNT, account);
        } else {
            cache.remove(ACCOUNT);
        }
    }

    public String getUserKey() {
        String cached = (String) MemoryCache.getCached(USER_KEY);
        if (cached == null) {
            cached = cache.getString(USER_KEY, null);
            MemoryCache.putCached(USER_KEY, cached);
        }
        return cached;
    }

    /**
     * Store only; getLoginType supplies the default when this was never called.
     */
    public void setLoginType(int value) {
        cache.putInt(LOGIN_TYPE, value);
    }

    /**
     * Kept under LOGIN_PASSWORD and read back only by getLoginPassword, not by getPassword.
     */
    public void setLoginPassword(String password) {
        MemoryCache.putCached(LOGIN_PASSWORD, password);
        if (password != null) {
            cache.putString(LOGIN_PASSWORD, password);
        } else {
            cache.remove(LOGIN_PASSWORD);
        }
    }

    public String getAccount() {
        String cached = (String) MemoryCache.getCached(ACCOUNT);
        if (cached == null) {
            cached = cache.getString(ACCOUNT, null);
            MemoryCache.putCached(ACCOUNT, cached);
        }
        return cached;
    }

    /**
     * Also feeds getDeviceCode, where it sits right after the "00" prefix; country code "86" with
     * account "x" gives "0086x".
     */
    public void setCountryCode(String countryCode) {
        MemoryCache.putCached(COUNTRY_CODE, countryCode);
        if (countryCode != null) {
            cache.putString(COUNTRY_CODE, countryCode);
        } else {
            cache.remove(COUNTRY_CODE);
        }
    }

    public String getLoginPassword() {
        String cached = (String) MemoryCache.getCached(LOGIN_PASSWORD);
        if (cached == null) {
            cached = cache.getString(LOGIN_PASSWORD, null);
            MemoryCache.putCached(LOGIN_PASSWORD, cached);
        }
        return cached;
    }

    /**
     * Kept as the caller's string; nothing here splits or parses the product data.
     */
    public void setProducts(String products) {
        MemoryCache.putCached(PRODUCTS, products);
        if (products != null) {
            cache.putString(PRODUCTS, products);
        } else {
            cache.remove(PRODUCTS);
        }
    }

    public String getCountryCode() {
        String cached = (String) MemoryCache.getCached(COUNTRY_CODE);
        if (cached == null) {
            cached = cache.getString(COUNTRY_CODE, null);
            MemoryCache.putCached(COUNTRY_CODE, cached);
        }
        return cached;
    }

    /**
     * Null removes the stored id and puts null in memory, so getPushClientId then reads null from
     * the store.
     */
    public void setPushClientId(String clientId) {
        MemoryCache.putCached(PUSH_CLIENT_ID, clientId);
        if (clientId != null) {
            cache.putString(PUSH_CLIENT_ID, clientId);
        } else {
            cache.remove(PUSH_CLIENT_ID);
        }
    }

    public String getProducts() {
        String cached = (String) MemoryCache.getCached(PRODUCTS);
        if (cached == null) {
            cached = cache.getString(PRODUCTS, null);
            MemoryCache.putCached(PRODUCTS, cached);
        }
        return cached;
    }

    public void setNotificationMode(String mode) {
        MemoryCache.putCached(NOTIFICATION_MODE, mode);
        if (mode != null) {
            cache.putString(NOTIFICATION_MODE, mode);
        } else {
            cache.remove(NOTIFICATION_MODE);
        }
    }

    public String getPushClientId() {
        String cached = (String) MemoryCache.getCached(PUSH_CLIENT_ID);
        if (cached == null) {
            cached = cache.getString(PUSH_CLIENT_ID, null);
            MemoryCache.putCached(PUSH_CLIENT_ID, cached);
        }
        return cached;
    }

    /**
     * Kept as one opaque string; nothing here parses or checks its format.
     */
    public void setLastMapCenter(String center) {
        MemoryCache.putCached(LAST_MAP_CENTER, center);
        if (center != null) {
            cache.putString(LAST_MAP_CENTER, center);
        } else {
            cache.remove(LAST_MAP_CENTER);
        }
    }

    public String getNotificationMode() {
        String cached = (String) MemoryCache.getCached(NOTIFICATION_MODE);
        if (cached == null) {
            // Unlike the other string getters, an absent entry reads as "1", and that default is
            // then cached. After setNotificationMode(null) the next read also returns "1".
            cached = cache.getString(NOTIFICATION_MODE, "1");
            MemoryCache.putCached(NOTIFICATION_MODE, cached);
        }
        return cached;
    }

    public void setPhoneCity(String city) {
        MemoryCache.putCached(PHONE_CITY, city);
        if (city != null) {
            cache.putString(PHONE_CITY, city);
        } else {
            cache.remove(PHONE_CITY);
        }
    }

    public String getLastMapCenter() {
        String cached = (String) MemoryCache.getCached(LAST_MAP_CENTER);
        if (cached == null) {
            cached = cache.getString(LAST_MAP_CENTER, null);
            MemoryCache.putCached(LAST_MAP_CENTER, cached);
        }
        return cached;
    }

    public void setPhonePosition(String position) {
        MemoryCache.putCached(PHONE_POSITION, position);
        if (position != null) {
            cache.putString(PHONE_POSITION, position);
        } else {
            cache.remove(PHONE_POSITION);
        }
    }

    public String getPhoneCity() {
        String cached = (String) MemoryCache.getCached(PHONE_CITY);
        if (cached == null) {
            cached = cache.getString(PHONE_CITY, null);
            MemoryCache.putCached(PHONE_CITY, cached);
        }
        return cached;
    }


    public void setUnionId(String unionId) {
        MemoryCache.putCached(UNION_ID, unionId);
        if (unionId != null) {
            cache.putString(UNION_ID, unionId);
        } else {
            cache.remove(UNION_ID);
        }
    }

    public String getPhonePosition() {
        String cached = (String) MemoryCache.getCached(PHONE_POSITION);
        if (cached == null) {
            cached = cache.getString(PHONE_POSITION, null);
            MemoryCache.putCached(PHONE_POSITION, cached);
        }
        return cached;
    }

    public void setOauthNickname(String nickname) {
        MemoryCache.putCached(OAUTH_NICKNAME, nickname);
        if (nickname != null) {
            cache.putString(OAUTH_NICKNAME, nickname);
        } else {
            cache.remove(OAUTH_NICKNAME);
        }
    }

    /**
     * Memory holds the whole wrapper, but the caller gets only its result field. On a memory miss
     * the stored JSON is parsed, the wrapper is cached, and its result is returned; with no JSON
     * stored it returns null and caches nothing. JSON that Gson cannot parse makes fromJson throw,
     * and nothing here catches it.
     */
    public QueryChannelConfigResult.Result getChannelConfig() {
        QueryChannelConfigResult cached = (QueryChannelConfigResult) MemoryCache.getCached(CHANNEL_CONFIG);
        if (cached != null) {
            return cached.result;
        }
        String json = cache.getString(CHANNEL_CONFIG, null);
        if (json != null) {
            QueryChannelConfigResult result = GsonHolder.getGson().fromJson(json, QueryChannelConfigResult.class);
            MemoryCache.putCached(CHANNEL_CONFIG, result);
            return result.result;
        }
        return null;
    }

    public void setOauthAvatarUrl(String avatarUrl) {
        MemoryCache.putCached(OAUTH_AVATAR_URL, avatarUrl);
        if (avatarUrl != null) {
            cache.putString(OAUTH_AVATAR_URL, avatarUrl);
        } else {
            cache.remove(OAUTH_AVATAR_URL);
        }
    }

    /**
     * Returns 720 when nothing is stored. getLoginType likewise falls back to 500.
     */
    public int getScreenWidth() {
        return cache.getInt(SCREEN_WIDTH, 720);
    }

    /**
     * 设置第三方登录资料中的省份
     */
    public void setOauthProvince(String province) {
        MemoryCache.putCached(OAUTH_PROVINCE, province);
        if (province != null) {
            cache.putString(OAUTH_PROVINCE, province);
        } else {
            cache.remove(OAUTH_PROVINCE);
        }
    }

    public String getUnionId() {
        String cached = (String) MemoryCache.getCached(UNION_ID);
        if (cached == null) {
            cached = cache.getString(UNION_ID, null);
            MemoryCache.putCached(UNION_ID, cached);
        }
        return cached;
    }

    public void setOauthCity(String city) {
        MemoryCache.putCached(OAUTH_CITY, city);
        if (city != null) {
            cache.putString(OAUTH_CITY, city);
        } else {
            cache.remove(OAUTH_CITY);
        }
    }

    public String getOauthNickname() {
        String cached = (String) MemoryCache.getCached(OAUTH_NICKNAME);
        if (cached == null) {
            cached = cache.getString(OAUTH_NICKNAME, null);
            MemoryCache.putCached(OAUTH_NICKNAME, cached);
        }
        return cached;
    }

    public void setOauthSex(String sex) {
        MemoryCache.putCached(OAUTH_SEX, sex);
        if (sex != null) {
            cache.putString(OAUTH_SEX, sex);
        } else {
            cache.remove(OAUTH_SEX);
        }
    }

    /**
     * Returns a fixed label text and reads no stored data.
     */
    public String getWeChatNicknameLabel() {
        return "微信昵称";
    }

    /**
     * The account nickname and device code bypass MemoryCache, and their getters read the file on
     * every call.
     */
    public void setAccountNickname(String nickname) {
        cache.putString(ACCOUNT_NICKNAME, nickname);
    }

    public void setDeviceCode(String deviceCode) {
        // A code stored here takes precedence over the fallback that getDeviceCode would otherwise
        // build from the country code and account.
        cache.putString(DEVICE_CODE, deviceCode);
    }

    /**
     * Always reads the file and then refreshes the memory copy. The memory value written by
     * setThirdPartyLogin is never read back here.
     */
    public boolean isThirdPartyLogin() {
        boolean value = cache.getBoolean(THIRD_PARTY_LOGIN, false);
        MemoryCache.putCached(THIRD_PARTY_LOGIN, value);
        return value;
    }

    public String getOauthProvince() {
        String cached = (String) MemoryCache.getCached(OAUTH_PROVINCE);
        if (cached == null) {
            cached = cache.getString(OAUTH_PROVINCE, null);
            MemoryCache.putCached(OAUTH_PROVINCE, cached);
        }
        return cached;
    }

    public String getOauthCity() {
        String cached = (String) MemoryCache.getCached(OAUTH_CITY);
        if (cached == null) {
            cached = cache.getString(OAUTH_CITY, null);
            MemoryCache.putCached(OAUTH_CITY, cached);
        }
        return cached;
    }

    public String getOauthAvatarUrl() {
        String cached = (String) MemoryCache.getCached(OAUTH_AVATAR_URL);
        if (cached == null) {
            cached = cache.getString(OAUTH_AVATAR_URL, null);
            MemoryCache.putCached(OAUTH_AVATAR_URL, cached);
        }
        return cached;
    }

    public int getLoginType() {
        return cache.getInt(LOGIN_TYPE, 500);
    }

    public String getAccountNickname() {
        return cache.getString(ACCOUNT_NICKNAME, null);
    }

    /**
     * When no code is stored, one is built as "00" + getCountryCode() + getAccount(). For example,
     * country code "1" and account "a@b" give "001a@b". The result is not written back, so it is
     * rebuilt on every call until setDeviceCode stores one. A null part is joined in as the text
     * "null".
     */
    public String getDeviceCode() {
        String code = cache.getString(DEVICE_CODE, null);
        if (code == null) {
            String account = getAccount();
            code = "00" + getCountryCode() + account;
        }
        return code;
    }

    /**
     * Read from the store on each call and boxed into a Boolean; false when no flag was ever
     * written.
     */
    public Boolean getPendingFlag() {
        return cache.getBoolean(PENDING_WHITE_LIST, false);
    }
}
