/*
 * Keeps data for one user in a store named after the user id plus "_u". The terminal list, user
 * profile, third-party login result and token are cached through MemoryCache under their key
 * constant joined with the user id and written to the store under the bare constant, as Gson JSON
 * when they are objects. Contacts and the gesture-lock settings skip memory and are read and
 * written straight in the store, with fixed defaults when absent.
 */
package com.selravan.kids.cache;

import app.util.GsonHolder;
import app.util.PrefsStore;

import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.http.response.GetUserInfoResult;
import com.selravan.kids.network.socket.response.LoginOtherResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 用户信息缓存
 */
public class UserInfoCache {
    private final String userId;
    private final PrefsStore store;

    /**
     * User id "42" opens store "42_u"; the token then lives under "20002" in that store and under
     * "2000242" in memory.
     */
    public UserInfoCache(String userId) {
        this.userId = userId;
        this.store = MyApplication.getInstance().getPrefs(userId + "_u");
    }
    // ==================== Key 常量定义 ====================
    private static final String TERMINAL_LIST = "20001";
    private static final String TOKEN = "20002";
    private static final String FIRST_CONTACT = "20008";
    private static final String SECOND_CONTACT = "20009";
    private static final String THIRD_CONTACT = "20010";
    private static final String USER_INFO = "20005";
    private static final String OTHER_LOGIN_INFO = "20006";


    // ==================== 带前缀的 Key 方法 ====================

    public List<TerminallistResult.Terminal> getTerminalList() {
        // The TypeToken carries the element type so that Gson rebuilds Terminal objects instead of
        // generic maps; the cast from MemoryCache is unchecked and relies on that memory key
        // holding a list of terminals.
        List<TerminallistResult.Terminal> cached = (List<TerminallistResult.Terminal>)
                MemoryCache.getCached(TERMINAL_LIST + userId);
        if (cached == null) {
            String json = store.getString(TERMINAL_LIST, null);
            if (json != null) {
                Type type = new TypeToken<List<TerminallistResult.Terminal>>() {}.getType();
                cached = GsonHolder.getGson().fromJson(json, type);
                MemoryCache.putCached(TERMINAL_LIST + userId, cached);
            }
        }
        return cached;
    }

    public void setUserInfo(GetUserInfoResult userInfo) {
        MemoryCache.putCached(USER_INFO + userId, userInfo);
        if (userInfo != null) {
            String json = GsonHolder.getGson().toJson(userInfo);
            store.putString(USER_INFO, json);
        } else {
            store.remove(USER_INFO);
        }
    }

    public void setOtherLoginInfo(LoginOtherResult info) {
        MemoryCache.putCached(OTHER_LOGIN_INFO + userId, info);
        if (info != null) {
            String json = GsonHolder.getGson().toJson(info);
            store.putString(OTHER_LOGIN_INFO, json);
        } else {
            store.remove(OTHER_LOGIN_INFO);
        }
    }

    public void setToken(String token) {
        MemoryCache.putCached(TOKEN + userId, token);
        if (token != null) {
            store.putString(TOKEN, token);
        } else {
            store.remove(TOKEN);
        }
    }

    /**
     * Writes all three entries to the store only, with no memory copy; each contact getter returns
     * "SB" when its entry is missing.
     */
    public void setContacts(String first, String second, String third) {
        store.putString(FIRST_CONTACT, first);
        store.putString(SECOND_CONTACT, second);
        store.putString(THIRD_CONTACT, third);
    }

    /**
     * Memory always gets the list passed in, but a null or empty list removes the stored JSON, so
     * after an empty list getTerminalList returns that empty list from memory, yet returns null
     * once memory no longer holds it.
     */
    public void setTerminalList(List<TerminallistResult.Terminal> terminals) {
        MemoryCache.putCached(TERMINAL_LIST + userId, terminals);
        if (terminals == null || terminals.size() == 0) {
            store.remove(TERMINAL_LIST);
        } else {
            String json = GsonHolder.getGson().toJson(terminals);
            store.putString(TERMINAL_LIST, json);
        }
    }

    /**
     * Uses a literal key rather than a numeric constant; isGestureLockEnabled reads the same text,
     * so the two must change together.
     */
    public void setGestureLockEnabled(boolean enabled) {
        store.putBoolean("isOpenGestureLock", enabled);
    }

    public String getToken() {
        String cached = (String) MemoryCache.getCached(TOKEN + userId);
        if (cached == null) {
            cached = store.getString(TOKEN, null);
            MemoryCache.putCached(TOKEN + userId, cached);
        }
        return cached;
    }

    public void setGestureKey(String key) {
        store.putString("gesture_key", key);
    }

    /**
     * Goes through getUserInfo, so the first call may parse stored JSON; returns null when no user
     * info is held.
     */
    public String getPictureId() {
        GetUserInfoResult userInfo = getUserInfo();
        return userInfo != null ? userInfo.pictureid : null;
    }

    public GetUserInfoResult getUserInfo() {
        GetUserInfoResult cached = (GetUserInfoResult) MemoryCache.getCached(USER_INFO + userId);
        if (cached == null) {
            String json = store.getString(USER_INFO, null);
            if (json != null) {
                cached = GsonHolder.getGson().fromJson(json, GetUserInfoResult.class);
                MemoryCache.putCached(USER_INFO + userId, cached);
            }
        }
        return cached;
    }

    public boolean isGestureLockEnabled() {
        return store.getBoolean("isOpenGestureLock", false);
    }

    /**
     * Returns "" rather than null when no key was set.
     */
    public String getGestureKey() {
        return store.getString("gesture_key", "");
    }

    public boolean isGestureSet() {
        return store.getBoolean("isSetGesture", false);
    }

    /**
     * Writes only true; nothing in this class sets the flag back to false, so isGestureSet stays
     * true once marked.
     */
    public void markGestureSet() {
        store.putBoolean("isSetGesture", true);
    }

    public LoginOtherResult getOtherLoginInfo() {
        LoginOtherResult cached = (LoginOtherResult) MemoryCache.getCached(OTHER_LOGIN_INFO + userId);
        if (cached == null) {
            String json = store.getString(OTHER_LOGIN_INFO, null);
            if (json != null) {
                cached = GsonHolder.getGson().fromJson(json, LoginOtherResult.class);
                MemoryCache.putCached(OTHER_LOGIN_INFO + userId, cached);
            }
        }
        return cached;
    }

    public String getFirstContact() {
        return store.getString(FIRST_CONTACT, "SB");
    }

    public String getSecondContact() {
        return store.getString(SECOND_CONTACT, "SB");
    }

    public String getThirdContact() {
        return store.getString(THIRD_CONTACT, "SB");
    }
}
