/*
 * Background start-up job that refreshes the settings, installs the configured platforms and
 * refreshes them, in that order, and then signals readiness to the main thread.
 */
package com.belnelia.adcore;

import com.belnelia.settings.platform.PlatformManager;

/**
 * Runs off the main thread once per process: fetches the settings, builds the platforms from them
 * and lets them refresh, then tells the bridge's main-thread handler that the SDK is ready.
 */
class InitTask implements Runnable {
    final AdBridge bridge;

    InitTask(AdBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // Uses the shared manager's package-private settings field directly.
        AdManager manager = AdManager.getInstance();
        try {
            manager.settings.refresh();
            // Platforms must come from the freshly fetched config before refreshPlatforms walks
            // them.
            PlatformManager.getInstance().setPlatforms(manager.getConfig().platforms);
            PlatformManager.getInstance().refreshPlatforms();
        } finally {
            // Ready even without settings: requests then end in NO_PLATFORM instead of waiting.
            bridge.handler.sendEmptyMessage(MainThreadHandler.MSG_READY);
        }
    }
}
