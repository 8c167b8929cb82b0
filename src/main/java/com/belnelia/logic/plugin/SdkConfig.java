package com.belnelia.logic.plugin;

public class SdkConfig {
    /**
     * Settings hosts, asked in turn; the app sets them before the SDK starts.
     */
    public static String[] hosts;
    static SdkConfig instance;
    boolean enabled=false;
    String appKey = "YOUR_APP_KEY";
    public String secret = "YOUR_APP_SECRET";
    public String version = String.valueOf(1006);
    /**
     * Empty when decoding fails, because decode catches every exception.
     */
    private String sdkVersion = StringDecoder.decode(1);
    private boolean initialized= false;
    public boolean ready=true;

    public SdkConfig() {
    }

    public static SdkConfig getInstance() {
        if(instance==null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    /**
     * Synchronized twin of getInstance; both share one instance field and so return the same
     * object.
     */
    public static synchronized SdkConfig getSharedInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;

    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getAppKey() {
        return this.appKey;
    }
}
