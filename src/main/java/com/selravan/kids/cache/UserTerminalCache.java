package com.selravan.kids.cache;

import app.util.GsonHolder;
import app.util.PrefsStore;

import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;

/**
 * Per-user preference file named userId + "_ut". Memory keys are the constant followed by userId,
 * e.g. TERMINAL_INFO for "u1" is "40001u1".
 */
public class UserTerminalCache {
    private final String userId;
    private final PrefsStore store;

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
    private static final String RELATION_NAME = "40003";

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
     * Parsed from the stored JSON on a memory miss, and null when nothing is stored. A stored
     * string that is not valid JSON for this type makes Gson throw.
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

    public void setRelationName(String relationName) {
        MemoryCache.putCached(RELATION_NAME + userId, relationName);
        if (relationName != null) {
            store.putString(RELATION_NAME, relationName);
        } else {
            store.remove(RELATION_NAME);
        }
    }

    /**
     * With nothing stored, reads "relationship_9.png" and caches that default. After
     * setRelationshipIcon(null) the next read also returns it.
     */
    public String getRelationshipIcon() {
        String cached = (String) MemoryCache.getCached(RELATIONSHIP_ICON + userId);
        if (cached == null) {
            cached = store.getString(RELATIONSHIP_ICON, "relationship_9.png");
            MemoryCache.putCached(RELATIONSHIP_ICON + userId, cached);
        }
        return cached;
    }

    public String getRelationName() {
        String cached = (String) MemoryCache.getCached(RELATION_NAME + userId);
        if (cached == null) {
            cached = store.getString(RELATION_NAME, null);
            MemoryCache.putCached(RELATION_NAME + userId, cached);
        }
        return cached;
    }
}
