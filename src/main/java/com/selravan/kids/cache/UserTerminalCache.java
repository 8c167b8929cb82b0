/*
 * Keeps per-user terminal info, a relationship icon name and an icon path in a store named after
 * the user id plus "_ut". Each setter puts the value into MemoryCache under its key constant
 * joined with the user id, then writes the store, or removes the entry for null. Each getter
 * answers from memory, falls back to the store and caches what it read. The terminal info object
 * is stored as Gson JSON.
 */
package com.selravan.kids.cache;

import app.util.GsonHolder;
import app.util.PrefsStore;

import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;

public class UserTerminalCache {
    private final String userId;
    private final PrefsStore store;

    /**
     * User id "42" opens store "42_ut"; the memory keys here begin with "4000", so they cannot
     * meet the "2000"-prefixed keys that UserInfoCache builds from the same id.
     */
    public UserTerminalCache(String userId) {
        this.userId = userId;
        this.store = MyApplication.getInstance().getPrefs(userId + "_ut");
    }

    public String getUserId() {
        return userId;
    }

    // ==================== Key 常量定义 ====================
    private static final String TERMINAL_INFO = "40001";
    private static final String RELATIONSHIP_ICON = "40002";
    private static final String ICON_PATH = "40003";

    public void setTerminalInfo(QueryUserTerminalInfoResult.Data data) {
        MemoryCache.putCached(TERMINAL_INFO + userId, data);
        if (data != null) {
            String json = GsonHolder.getGson().toJson(data);
            store.putString(TERMINAL_INFO, json);
        } else {
            store.remove(TERMINAL_INFO);
        }
    }

    public void setRelationshipIcon(String iconUrl) {
        MemoryCache.putCached(RELATIONSHIP_ICON + userId, iconUrl);
        if (iconUrl != null) {
            store.putString(RELATIONSHIP_ICON, iconUrl);
        } else {
            store.remove(RELATIONSHIP_ICON);
        }
    }

    /**
     * A memory miss with no stored JSON caches nothing and returns null; JSON that Gson cannot
     * parse makes fromJson throw, and nothing here catches it.
     */
    public QueryUserTerminalInfoResult.Data getTerminalInfo() {
        QueryUserTerminalInfoResult.Data cached = (QueryUserTerminalInfoResult.Data)
                MemoryCache.getCached(TERMINAL_INFO + userId);
        if (cached == null) {
            String json = store.getString(TERMINAL_INFO, null);
            if (json != null) {
                cached = GsonHolder.getGson().fromJson(json, QueryUserTerminalInfoResult.Data.class);
                MemoryCache.putCached(TERMINAL_INFO + userId, cached);
            }
        }
        return cached;
    }

    public void setIconPath(String iconPath) {
        MemoryCache.putCached(ICON_PATH + userId, iconPath);
        if (iconPath != null) {
            store.putString(ICON_PATH, iconPath);
        } else {
            store.remove(ICON_PATH);
        }
    }

    /**
     * Falls back to "relationship_9.png" and caches that default, so after
     * setRelationshipIcon(null) the next read returns the default rather than null.
     */
    public String getRelationshipIcon() {
        String cached = (String) MemoryCache.getCached(RELATIONSHIP_ICON + userId);
        if (cached == null) {
            cached = store.getString(RELATIONSHIP_ICON, "relationship_9.png");
            MemoryCache.putCached(RELATIONSHIP_ICON + userId, cached);
        }
        return cached;
    }

    public String getIconPath() {
        String cached = (String) MemoryCache.getCached(ICON_PATH + userId);
        if (cached == null) {
            cached = store.getString(ICON_PATH, null);
            MemoryCache.putCached(ICON_PATH + userId, cached);
        }
        return cached;
    }
}
