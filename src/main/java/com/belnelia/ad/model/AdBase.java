/*
 * Base model for an ad that reports its lifecycle as tracking pings. Each show, click, install,
 * activate or download call first sends the ad's own URLs with the caller's params, then a system
 * URL from the shared AdConfig with params from buildParams. Show, click and system activation
 * pass through tryEnterState, a bit set that lets each of these fire once and only in the order
 * shown, clicked, activated. Subclasses supply the ad-type code and may override reportShow to add
 * fields.
 */
package com.belnelia.ad.model;

import com.belnelia.adcore.AdComponent;
import com.belnelia.adcore.AdConfig;
import com.belnelia.adcore.AdExecutor;
import com.belnelia.adcore.AdManager;
import com.belnelia.net.Logger;
import com.belnelia.net.MapBuilder;
import com.belnelia.net.StringUtils;
import com.belnelia.settings.platform.PlatformAdapter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class AdBase extends AdComponent {

    /**
     * When the "bundle" entry is present, it is sent as the X-Requested-With header on the ad's
     * own tracking pings.
     */
    public HashMap<String, String>     extras     = new HashMap<>();

    public String                      pid;

    public String cid;
    public PlatformAdapter aliasProvider;

    public String                      showUrl;

    public String                      clickUrl;

    public String                      installUrl;

    public String                      activateUrl;

    public String                      reactivateUrl;

    public String                      cacheUrl;

    public String                      downloadUrl;

    public String                      reportUrl;

    public String                      extraUrl;

    public BundleInfo                  bundleInfo;

    public String                      referrer;

    protected int                      loadCount  = 0;

    private  String                    sessionToken;

    /**
     * Bit set of the SHOWN, CLICKED and ACTIVATED flags reached so far, starting at INIT (0);
     * markFailed sets it to -1.
     */
    int state = 0;

    /**
     * Copied from the config's sysConfig once, at construction; they stay null if sysConfig was
     * null then.
     */
    public String sysShowUrl;
    public String sysClickUrl;
    public String sysActivateUrl;
    private boolean enabled;

    int slotIndex;

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int index) {
        this.slotIndex=index;
    }

    private boolean optOut;

    public void setAliasProvider(PlatformAdapter aliasProvider) {
        this.aliasProvider = aliasProvider;
    }


    public boolean isReady() {
        return false;
    }

    /**
     * Reports only the first click after the ad was shown; clicks before show, and repeated
     * clicks, are dropped.
     */
    public void onClick(String url) {
        if (tryEnterState(CLICKED)) {
            reportClick(null,url);
        }
    }

    /**
     * The config is read here only once, so later config changes never reach these three URLs,
     * while install, activate and download read sysConfig on every call.
     */
    public AdBase() {
        AdManager adManager = AdManager.getInstance();
        AdConfig config = adManager.getConfig();
        AdConfig.ConfigItem configItem = config.sysConfig;

        if (configItem != null){
             sysShowUrl = configItem.sysShowUrl;
             sysClickUrl = configItem.sysClickUrl;
             sysActivateUrl = configItem.sysActivateUrl;
        }
    }

    /**
     * Sends one ping for each ';'-separated URL in string, all with the same params and headers;
     * null or empty input sends nothing.
     */
    protected void reportUrl(String string, Map<String, String> params) {
        if (StringUtils.isEmpty(string)) {
            return;
        }

        String[] urls = string.split(";");
        Map<String, String> headers = new HashMap<String, String>();
        if (this.extras != null && this.extras.containsKey("bundle")) {
            headers.put("X-Requested-With", this.extras.get("bundle"));
        }
        for (String url : urls) {
            AdExecutor.getInstance().reportUrls(url, params, headers);
        }
    }

    /**
     * Each piece from StringUtils.split goes to reportUrl, which splits again on ';', so a piece
     * can still hold several URLs; a null split result sends nothing.
     */
    public void reportUrls(String string, Map<String, String> params) {
        String[] urls = StringUtils.split(string);
        if (urls != null) {
            for (String url : urls) {
                reportUrl(url, params);
            }
        }
    }

    /**
     * Caller params go only to the ad's own click URLs; the system click ping gets buildParams
     * plus clkUrl, the URL-encoded clicked url, when that url is non-empty.
     */
    public void reportClick(Map<String, String> params, String url) {
        reportUrls(this.clickUrl, params);
        Map<String,String> map =  buildParams();
        if(!StringUtils.isEmpty(url)&&map!=null){
            map.put("clkUrl", URLEncoder.encode(url));
        }
        AdExecutor.getInstance().reportUrls(sysClickUrl, map, null);
    }

    public void reportShow(Map<String, String> params) {
        reportUrls(this.showUrl, params);
        AdExecutor.getInstance().reportUrls(sysShowUrl,buildParams(),null);

    }

    // A state is entered only once, and only after its prerequisite state has been reached.
    protected boolean tryEnterState(int state) {
        boolean canEnter = false;
        Logger.debugLog("stateTo : " + state + " , " + this.state);
        int previousState = 0;
        switch (state) {
            case SHOWN:
                previousState = INIT;
                break;
            case CLICKED:
                previousState = SHOWN;
                break;
            case ACTIVATED:
                previousState = CLICKED;
                break;
            // Any other value, INIT included, has no prerequisite; entering INIT (0) always
            // returns true and leaves state unchanged, because 0 & state is always 0.
            default:
                previousState = INIT;
                break;
        }
        // Trace from state 0: SHOWN needs INIT, so state becomes 1; CLICKED then finds bit 1 set
        // and state becomes 3. A second SHOWN fails because bit 1 is already set, and CLICKED from
        // 0 fails because SHOWN is missing.
        canEnter = (previousState == 0) || (previousState & this.state) > 0;
        if (canEnter && (state & this.state) == 0) {
            this.state |= state;
            return true;
        }
        return false;
    }

    public boolean isShown(){
        return (this.state&SHOWN)>0;
    }

    /**
     * -1 has every bit set, so every later tryEnterState for SHOWN, CLICKED or ACTIVATED returns
     * false, and isShown returns true.
     */
    public void markFailed(){
        state = -1;
    }

    /**
     * Single-bit flags, so reached states combine with | in state; INIT is 0 and is never stored
     * as a bit.
     */
    public final static int INIT = 0;
    public final static int SHOWN = 1;
    public final static int CLICKED = 2;
    public final static int ACTIVATED = 4;




    /**
     * Unlike show and click, install, activate and download are not gated by state and ping on
     * every call; each skips its system ping when sysConfig is null.
     */
    public void reportInstall(Map<String, String> params) {
        reportUrls(this.installUrl, params);
        AdConfig config = AdManager.getInstance().getConfig();
        AdConfig.ConfigItem configItem = config.sysConfig;
        if (null != configItem){
            AdExecutor.getInstance().reportUrls(configItem.sysInstallUrl,buildParams(),null);
        }
    }

    public void reportActivate(Map<String, String> params) {
        reportUrls(this.activateUrl, params);
        AdConfig config = AdManager.getInstance().getConfig();
        AdConfig.ConfigItem configItem = config.sysConfig;
        if (null != configItem) {
            // The system ping for activate uses the config's sysReactivateUrl.
            AdExecutor.getInstance().reportUrls(configItem.sysReactivateUrl, buildParams(), null);
        }
    }


    public void reportDownload(Map<String, String> params) {
        // downloadUrl goes straight to reportUrl, so only ';' splitting applies here, not
        // StringUtils.split.
        reportUrl(this.downloadUrl, params);
        AdConfig config = AdManager.getInstance().getConfig();
        AdConfig.ConfigItem configItem = config.sysConfig;
        if (null != configItem) {
            AdExecutor.getInstance().reportUrls(configItem.sysDownloadUrl, buildParams(), null);
        }
    }

    /**
     * "at" is the subclass's ad-type code (null here). "cid" is sent only when non-empty, "opt"
     * is always "1" or "0", and "alias" is sent only when a provider is set.
     */
    protected Map<String, String> buildParams(){
        Map<String, String> params = MapBuilder.create(HashMap.class)
                .with("at", getAdTypeCode())
                .with("pid", pid)
                .build();

        if (!StringUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }

        if (optOut) {
            params.put("opt", "1");
        }else{
            params.put("opt", "0");
        }
        if(aliasProvider!=null) {
            params.put("alias", aliasProvider.getName());
        }
        return params;
    }


    /**
     * Fires at most once and only after a click, because ACTIVATED requires CLICKED; an empty
     * sysActivateUrl still uses up the ACTIVATED state without sending a ping.
     */
    public void reportSysActivate(String sessionToken){
        if (tryEnterState(ACTIVATED)){
            if (!StringUtils.isEmpty(sysActivateUrl)) {
                Map<String, String> params = buildParams();

                AdExecutor.getInstance().reportUrls(sysActivateUrl, params, null);
            }
        }
    }

    public void show() {

        if (tryEnterState(SHOWN)) {
            reportShow(null);
        }

    }

    public void install(){
        reportInstall(null);
    }

    public void activate(){
        reportActivate(null);
    }

    public void download(){
        reportDownload(null);
    }

    /**
     * Returns null here; subclasses return their own code, such as "1" for BannerAd.
     */
    public String getAdTypeCode() {
        return null;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
