/*
 * Background job that asks each configured host in turn for the settings text and stops at the
 * first response that decrypts to a non-empty string. It then updates the SettingsLoader's stored
 * entry and parsed AdConfig and saves the entry. It reads and writes the loader's package-private
 * fields directly. It always clears loader.fetching when it ends, so fetchAsync can schedule
 * another run.
 */
package com.belnelia.settings;

import com.belnelia.adcore.AdConfig;
import com.belnelia.adcore.AdManager;
import com.belnelia.net.Logger;
import com.belnelia.net.NetClient;
import com.belnelia.net.StringUtils;
import com.belnelia.crypto.DesCipher;
import com.belnelia.sysinfo.AppEnv;
import com.belnelia.logic.plugin.SdkConfig;

import java.util.HashMap;
import java.util.Map;

class SettingsFetchTask implements Runnable {
    final SettingsLoader loader;

    SettingsFetchTask(SettingsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        String data = null;
        try {
            Map<String, String> params = new HashMap<>();
            // Sends the current settings version as parameter "v". getSettings never returns null
            // because it falls back to a default AdConfig, so this line always has a version to
            // read.
            params.put("v", "" + loader.getSettings().version);

            if (loader.hosts != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("h=").append(SdkConfig.getInstance().getAppKey()).append("&hid=").append(AdManager.getInstance().getDeviceInfo().hid);
                byte[] request = builder.toString().getBytes();
                for (int i = 0; i < loader.hosts.length; i++) {
                    // An exception here leaves the loop for the outer catch, so the remaining
                    // hosts are not tried once one request throws.
                    byte[] responseBody = NetClient.getInstance().requestBytes(loader.hosts[i], params, null, request, "UTF-8", "POST");
                    byte[] desResponse = DesCipher.decrypt(AppEnv.getKey(), responseBody);
                    data = new String(desResponse);
                    if (!StringUtils.isEmpty(data)) {
                        break;
                    }
                }
            }



            if (StringUtils.isEmpty(data)) {
                Logger.warnLog("没有从服务器端请求到settings");
                return;
            }

            // The timestamp is updated and the entry saved even when the data is unchanged, which
            // records when the check happened.
            loader.entry.updatedAt = System.currentTimeMillis();
            // Replaces the settings only when the text differs from the stored copy and its
            // version differs from the current one. For example, new text that carries the same
            // version number leaves both data and settings as they were.
            if ((StringUtils.isEmpty(loader.entry.data) || 0 != loader.entry.data.compareTo(data))
                    && AdConfig.versionOf(data) != loader.settings.version) {
                loader.entry.data = data;
                loader.settings = AdConfig.parse(loader.entry.data);
            }

            loader.store.saveEntry(loader.entry);
        } catch (Exception e) {
            // 请求或解析失败时放弃本次更新
        } finally {
            // Placed in finally so that an exception or the early return cannot leave fetching
            // stuck at true.
            loader.fetching.set(false);
        }
    }
}
