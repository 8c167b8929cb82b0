/*
 * Holds settings and readings for one terminal in a preference store of its own, named after the
 * terminal id plus "_t". Setters put the value into MemoryCache under the key constant joined with
 * the terminal id, then write it to the store under the bare constant, or remove it for null.
 * Getters read memory first and fall back to the store, parsing Gson JSON for object values and
 * caching what they read. The memory keys carry the id because MemoryCache is reached through
 * static calls shared by every instance, while each store file already belongs to one terminal.
 */
package com.selravan.kids.cache;

import app.util.GsonHolder;
import app.util.PrefsStore;

import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.response.HeartRateModeQueryResult;
import com.selravan.kids.network.socket.response.QueryStepDayListResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;

import java.util.ArrayList;
import java.util.List;

public class TerminalSettingsCache {
    private final String terminalId;
    private final PrefsStore store;

    /**
     * Any id is accepted, and two instances built with the same id share one store file and the
     * same memory entries; for example, id "T1" opens store "T1_t".
     */
    public TerminalSettingsCache(String terminalId) {
        this.terminalId = terminalId;
        this.store = MyApplication.getInstance().getPrefs(terminalId + "_t");
    }

    public String getTerminalId() {
        return terminalId;
    }

    // ==================== Key 常量定义 ====================
    //普通键
    private static final String TERMINAL_CONFIG = "30001";
    /**
     * Each constant is both the store key and the start of the memory key: LANGUAGE with id "T1"
     * is "30009" in store "T1_t" and "30009T1" in memory.
     */
    private static final String STEP_DATA = "30003";
    private static final String DEVICE_STATUS = "30004";
    private static final String TIMEZONE = "30008";
    private static final String LANGUAGE = "30009";
    private static final String REGION = "30010";
    private static final String VERSION = "30011";
    private static final String MODEL = "30012";
    private static final String SERIAL = "30013";
    private static final String IMEI = "30014";
    private static final String TODAY_STEPS = "30016";
    private static final String FAMILY_NUMBERS = "30017";
    private static final String HEART_RATE_MODE = "30019";
    private static final String ICCID = "30022";
    private static final String PHONE_NUMBER = "30023";


    // ==================== 带前缀的 Key 方法 ====================

    public void setHeartRateMode(HeartRateModeQueryResult.Result data) {
        // Memory gets the result object and the store gets its Gson JSON; null puts null in memory
        // and removes the stored JSON, and getHeartRateMode then returns null.
        MemoryCache.putCached(HEART_RATE_MODE + terminalId, data);
        if (data != null) {
            String json = GsonHolder.getGson().toJson(data);
            store.putString(HEART_RATE_MODE, json);
        } else {
            store.remove(HEART_RATE_MODE);
        }
    }

    public void setStepData(QueryStepDayListResult.Data data) {
        MemoryCache.putCached(STEP_DATA + terminalId, data);
        if (data != null) {
            String json = GsonHolder.getGson().toJson(data);
            store.putString(STEP_DATA, json);
        } else {
            store.remove(STEP_DATA);
        }
    }

    /**
     * Same storage scheme as setHeartRateMode, applied to the terminal configuration object.
     */
    public void setTerminalConfig(TerminalConfigResult.Data config) {
        MemoryCache.putCached(TERMINAL_CONFIG + terminalId, config);
        if (config != null) {
            String json = GsonHolder.getGson().toJson(config);
            store.putString(TERMINAL_CONFIG, json);
        } else {
            store.remove(TERMINAL_CONFIG);
        }
    }

    /**
     * String setters follow the same order as the object ones: memory first, then a store write
     * or, for null, a removal.
     */
    public void setStatusText(String statusText) {
        MemoryCache.putCached(DEVICE_STATUS + terminalId, statusText);
        if (statusText != null) {
            store.putString(DEVICE_STATUS, statusText);
        } else {
            store.remove(DEVICE_STATUS);
        }
    }

    /**
     * 设置联系人号码列表
     */
    public void setFamilyNumbers(List<String> list) {
        // Builds the text by putting "#" before every number and then dropping the first mark, so
        // ["111", "222"] becomes "#111#222" and then "111#222". A null or empty list stores ""
        // rather than removing the entry, and numbers are not checked for a "#" inside them.
        String value = "";
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append("#").append(list.get(i));
            }
            // Reached only with at least one element, so the builder always starts with the "#"
            // being removed.
            sb.deleteCharAt(0);
            value = sb.toString();
        }
        // Unlike the other setters, memory here always gets a non-null string, "" included.
        MemoryCache.putCached(FAMILY_NUMBERS + terminalId, value);
        store.putString(FAMILY_NUMBERS, value);
    }


    public TerminalConfigResult.Data getTerminalConfig() {
        // On a memory miss with no stored JSON, nothing is cached and null is returned; JSON that
        // Gson cannot parse makes fromJson throw, and nothing here catches it.
        TerminalConfigResult.Data cached = (TerminalConfigResult.Data) MemoryCache.getCached(TERMINAL_CONFIG + terminalId);
        if (cached == null) {
            String json = store.getString(TERMINAL_CONFIG, null);
            if (json != null) {
                cached = GsonHolder.getGson().fromJson(json, TerminalConfigResult.Data.class);
                MemoryCache.putCached(TERMINAL_CONFIG + terminalId, cached);
            }
        }
        return cached;
    }

    public void setTimezone(String timezone) {
        MemoryCache.putCached(TIMEZONE + terminalId, timezone);
        if (timezone != null) {
            store.putString(TIMEZONE, timezone);
        } else {
            store.remove(TIMEZONE);
        }
    }

    public HeartRateModeQueryResult.Result getHeartRateMode() {
        HeartRateModeQueryResult.Result cached = (HeartRateModeQueryResult.Result) MemoryCache.getCached(HEART_RATE_MODE + terminalId);
        if (cached == null) {
            String json = store.getString(HEART_RATE_MODE, null);
            if (json != null) {
                cached = GsonHolder.getGson().fromJson(json, HeartRateModeQueryResult.Result.class);
                MemoryCache.putCached(HEART_RATE_MODE + terminalId, cached);
            }
        }
        return cached;
    }

    public void setLanguage(String language) {
        MemoryCache.putCached(LANGUAGE + terminalId, language);
        if (language != null) {
            store.putString(LANGUAGE, language);
        } else {
            store.remove(LANGUAGE);
        }
    }

    /**
     * Same read-through as getTerminalConfig, with the step day data type used for parsing.
     */
    public QueryStepDayListResult.Data getStepData() {
        QueryStepDayListResult.Data cached = (QueryStepDayListResult.Data) MemoryCache.getCached(STEP_DATA + terminalId);
        if (cached == null) {
            String json = store.getString(STEP_DATA, null);
            if (json != null) {
                cached = GsonHolder.getGson().fromJson(json, QueryStepDayListResult.Data.class);
                MemoryCache.putCached(STEP_DATA + terminalId, cached);
            }
        }
        return cached;
    }

    public void setRegion(String region) {
        MemoryCache.putCached(REGION + terminalId, region);
        if (region != null) {
            store.putString(REGION, region);
        } else {
            store.remove(REGION);
        }
    }

    /**
     * Read-through pattern for the string getters: whatever the store returns, null included, is
     * put into memory, and a non-null memory value wins over any later change made to the store by
     * other code.
     */
    public String getTimezone() {
        String cached = (String) MemoryCache.getCached(TIMEZONE + terminalId);
        if (cached == null) {
            cached = store.getString(TIMEZONE, null);
            MemoryCache.putCached(TIMEZONE + terminalId, cached);
        }
        return cached;
    }

    public void setVersion(String version) {
        MemoryCache.putCached(VERSION + terminalId, version);
        if (version != null) {
            store.putString(VERSION, version);
        } else {
            store.remove(VERSION);
        }
    }

    public String getLanguage() {
        String cached = (String) MemoryCache.getCached(LANGUAGE + terminalId);
        if (cached == null) {
            cached = store.getString(LANGUAGE, null);
            MemoryCache.putCached(LANGUAGE + terminalId, cached);
        }
        return cached;
    }

    public void setModel(String model) {
        MemoryCache.putCached(MODEL + terminalId, model);
        if (model != null) {
            store.putString(MODEL, model);
        } else {
            store.remove(MODEL);
        }
    }

    public String getRegion() {
        String cached = (String) MemoryCache.getCached(REGION + terminalId);
        if (cached == null) {
            cached = store.getString(REGION, null);
            MemoryCache.putCached(REGION + terminalId, cached);
        }
        return cached;
    }

    public void setSerial(String serial) {
        MemoryCache.putCached(SERIAL + terminalId, serial);
        if (serial != null) {
            store.putString(SERIAL, serial);
        } else {
            store.remove(SERIAL);
        }
    }

    public String getModel() {
        String cached = (String) MemoryCache.getCached(MODEL + terminalId);
        if (cached == null) {
            cached = store.getString(MODEL, null);
            MemoryCache.putCached(MODEL + terminalId, cached);
        }
        return cached;
    }

    public void setImei(String imei) {
        MemoryCache.putCached(IMEI + terminalId, imei);
        if (imei != null) {
            store.putString(IMEI, imei);
        } else {
            store.remove(IMEI);
        }
    }

    public String getSerial() {
        String cached = (String) MemoryCache.getCached(SERIAL + terminalId);
        if (cached == null) {
            cached = store.getString(SERIAL, null);
            MemoryCache.putCached(SERIAL + terminalId, cached);
        }
        return cached;
    }

    /**
     * Kept as text; nothing here converts the step count to a number.
     */
    public void setTodaySteps(String todaySteps) {
        MemoryCache.putCached(TODAY_STEPS + terminalId, todaySteps);
        if (todaySteps != null) {
            store.putString(TODAY_STEPS, todaySteps);
        } else {
            store.remove(TODAY_STEPS);
        }
    }

    public String getImei() {
        String cached = (String) MemoryCache.getCached(IMEI + terminalId);
        if (cached == null) {
            cached = store.getString(IMEI, null);
            MemoryCache.putCached(IMEI + terminalId, cached);
        }
        return cached;
    }

    public void setIccid(String iccid) {
        MemoryCache.putCached(ICCID + terminalId, iccid);
        if (iccid != null) {
            store.putString(ICCID, iccid);
        } else {
            store.remove(ICCID);
        }
    }

    public String getTodaySteps() {
        String cached = (String) MemoryCache.getCached(TODAY_STEPS + terminalId);
        if (cached == null) {
            cached = store.getString(TODAY_STEPS, null);
            MemoryCache.putCached(TODAY_STEPS + terminalId, cached);
        }
        return cached;
    }


    public void setPhoneNumber(String phoneNumber) {
        MemoryCache.putCached(PHONE_NUMBER + terminalId, phoneNumber);
        if (phoneNumber != null) {
            store.putString(PHONE_NUMBER, phoneNumber);
        } else {
            store.remove(PHONE_NUMBER);
        }
    }

    /**
     * Builds a new list on each call, so callers may change it without affecting the stored text;
     * "111#222" gives ["111", "222"]. String.split drops trailing empty parts, so a list that
     * ended with "" comes back one entry shorter, and a number containing "#" comes back split in
     * two.
     */
    public List<String> getFamilyNumbers() {
        List<String> numbers = new ArrayList<>();
        String cached = (String) MemoryCache.getCached(FAMILY_NUMBERS + terminalId);
        if (cached == null) {
            cached = store.getString(FAMILY_NUMBERS, null);
            MemoryCache.putCached(FAMILY_NUMBERS + terminalId, cached);
        }
        // The isEmpty test matters because "".split("#") yields one empty string, which would add
        // a blank number.
        if (cached != null && !cached.isEmpty()) {
            String[] parts = cached.split("#");
            for (int i = 0; i < parts.length; i++) {
                numbers.add(parts[i]);
            }
        }
        return numbers;
    }

    public String getIccid() {
        String cached = (String) MemoryCache.getCached(ICCID + terminalId);
        if (cached == null) {
            cached = store.getString(ICCID, null);
            MemoryCache.putCached(ICCID + terminalId, cached);
        }
        return cached;
    }

    public String getPhoneNumber() {
        String cached = (String) MemoryCache.getCached(PHONE_NUMBER + terminalId);
        if (cached == null) {
            cached = store.getString(PHONE_NUMBER, null);
            MemoryCache.putCached(PHONE_NUMBER + terminalId, cached);
        }
        return cached;
    }
}
