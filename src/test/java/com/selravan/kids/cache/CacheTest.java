/*
 * Checks that the caches write through to SharedPreferences. The terminal config is stored as text
 * in the terminal's preference file, and a new cache reads it back once the memory entry is
 * cleared. The account's user key goes the same way through a new AppConfigCache, and setting it
 * to null leaves nothing stored.
 */
package com.selravan.kids.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void settingsAreWrittenThroughToThePreferenceFiles() {
        TerminalSettingsCache settings = new TerminalSettingsCache("t1");
        TerminalConfigResult.Data config = new TerminalConfigResult.Data();
        config.imei = "860000000000001";
        settings.setTerminalConfig(config);
        // Reads the preference file directly, which shows the config was written to disk and not
        // only kept in memory. The stored text is the assert message.
        String stored = MyApplication.getInstance().getSharedPreferences("t1_t", Context.MODE_PRIVATE).getString("30001", null);
        assertTrue(stored, stored.contains("860000000000001"));

        // Clearing the memory entry makes the next cache parse the stored text instead of
        // returning the object held in memory.
        MemoryCache.putCached("30001t1", null);
        assertEquals("860000000000001", new TerminalSettingsCache("t1").getTerminalConfig().imei);

        AppConfigCache account = new AppConfigCache();
        account.setUserKey("key-of-32-characters-0123456789a");
        // A new AppConfigCache has no state of its own, so the key it returns comes from the
        // preferences.
        assertEquals("key-of-32-characters-0123456789a", new AppConfigCache().getUserKey());
        account.setUserKey(null);
        // After a null is set, the stored key reads back as getString's default, so no value is
        // left behind.
        assertNull(MyApplication.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE).getString("10003", null));
    }
}
