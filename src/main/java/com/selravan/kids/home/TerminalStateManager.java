/*
 * Holds the current watch terminal's capability flags and routes home screen work to the
 * implementation those flags select. applyConfig, setImei, setGps and setRelatives write the
 * primary flags. Most getters return either the primary flag or its alt twin, depending on
 * useAltSource. Several dynamic proxies are built once in the instance initializer, and each one
 * re-reads the flags on every call, so the target can change between calls without replacing the
 * proxy. Only the binder proxy and the weather proxy are handed out, through getBinder and
 * getWeatherViewer.
 */
package com.selravan.kids.home;

import com.selravan.kids.network.socket.response.TerminalConfigResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TerminalStateManager {
    /**
     * Created eagerly when the class loads. The constructor is public, so a separately constructed
     * instance has its own independent flags.
     */
    private static final TerminalStateManager instance = new TerminalStateManager();
    /**
     * Each flag is volatile, so a write on one thread is seen by getters and proxies on another
     * thread. The flags are not updated together, though, so a reader running during applyConfig
     * can see some flags changed and others not.
     */
    private volatile boolean pedometer;
    private volatile boolean gps;
    private volatile boolean relatives;
    private volatile boolean reboot;
    private volatile boolean imeiEndsWithOne;
    private volatile boolean imeiEndsWithA;
    private volatile boolean checkBill;
    private volatile boolean monitor;
    private volatile boolean searchTerminal;
    private volatile boolean volume;
    private volatile boolean alarm;
    private volatile boolean timeSet;
    private volatile boolean voiceNotice;
    private volatile boolean qaEnabled;
    private volatile boolean behaviorMode;
    private volatile boolean wechat;
    private volatile boolean makeCall;
    private volatile boolean reservedA = true;
    private volatile boolean reservedC = true;
    private volatile boolean urlDownload;
    private volatile boolean heartRate;
    private volatile boolean antiOff;
    /**
     * When true, every alt-aware getter and the proxies read the alt fields instead of the primary
     * ones; it starts false.
     */
    private volatile boolean useAltSource = false;
    private volatile boolean altImeiOne;
    private volatile boolean altChatEnabled;
    private volatile boolean altImeiA;
    private volatile boolean altPedometer;
    private volatile boolean altQa;
    private volatile boolean altCheckBill;
    private volatile boolean altMonitor;
    private volatile boolean altWechat;
    private volatile boolean altVoiceNotice;
    private volatile boolean altSearchTerminal;
    private volatile boolean altVolume;
    private volatile boolean altAlarm;
    private volatile boolean altGps;
    private volatile boolean altRelatives;
    private volatile boolean altReboot;
    private volatile boolean altMakeCall;

    /**
     * These default to true, so the matching features count as enabled before any config arrives.
     */
    private volatile boolean dialEnabled = true;
    private volatile boolean sportEnabled = true;
    private volatile boolean weatherEnabled = true;
    private volatile boolean cameraEnabled = true;
    private volatile boolean chatEnabled = true;
    private volatile boolean altDial;
    private volatile boolean altSportEnabled;
    private volatile boolean altWeatherEnabled;

    private volatile boolean searchEnabled = true;
    private volatile boolean remoteEnabled = true;
    private volatile boolean settingsEnabled = true;
    private volatile boolean altSearchEnabled;
    private volatile boolean altRemoteEnabled;
    private volatile boolean altSettingsEnabled;
    private HomeSource firstSource;
    private HomeSource secondSource;
    private HomeSource sourceProxy;
    /**
     * Handler for sourceProxy: FirstHomeSource when the alt-aware pedometer flag is on, otherwise
     * SecondHomeSource.
     */
    private InvocationHandler bottomProxy = new InvocationHandler() {
        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
            boolean pedometer = useAltSource ? altPedometer : TerminalStateManager.this.pedometer;
            HomeSource source = pedometer ? firstSource : secondSource;
            return method.invoke(source, objects);
        }
    };
    private HomeItem basicItem;
    private HomeItem childItem;
    private HomeItem dataItem;
    private HomeItem plainItem;
    private HomeItem itemProxy;
    /**
     * Handler for itemProxy. With GPS on, it picks childItem if either IMEI suffix flag is set,
     * else basicItem. With GPS off, it picks dataItem if relatives is on, else plainItem. The IMEI
     * flags here are the primary ones whatever useAltSource says. Example: GPS on and
     * imeiEndsWithA true gives childItem.
     */
    private InvocationHandler weatherProxy = new InvocationHandler() {
        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
            final boolean isGpsOn = useAltSource ? altGps : gps;
            final boolean isRelativesOn =  useAltSource ? altRelatives : relatives;
            final boolean imeiVisible = imeiEndsWithOne || imeiEndsWithA;
            HomeItem item = isGpsOn ? (imeiVisible ? childItem : basicItem) : (isRelativesOn ? dataItem : plainItem);
            return method.invoke(item, objects);
        }
    };
    private MainViewStyle presenterProxy;
    private MainViewStyle firstPresenter;
    private MainViewStyle secondPresenter;
    /**
     * Handler for presenterProxy: ParentMainViewStyle when the alt-aware voice notice flag is on,
     * else ChildMainViewStyle.
     */
    private InvocationHandler bookProxy = new InvocationHandler() {
        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
            boolean voiceNoticeOn = useAltSource ? altVoiceNotice : voiceNotice;
            MainViewStyle secretary = voiceNoticeOn ? firstPresenter : secondPresenter;
            return method.invoke(secretary, objects);
        }
    };
    private OldHomeBinder oldBinder;
    private NewHomeBinder newBinder;
    private PetMainViewStyle mainViewHelper;
    private HomeBinder binderProxy;
    {
        ClassLoader classLoader = getClass().getClassLoader();
        firstSource = new FirstHomeSource();
        secondSource = new SecondHomeSource();
        // getInterfaces lists only the interfaces a class declares directly, so the proxy
        // implements exactly those, and the cast needs HomeSource to be among them.
        sourceProxy = (HomeSource) Proxy.newProxyInstance(classLoader, FirstHomeSource.class.getInterfaces(), bottomProxy);
        basicItem = new BasicHomeItem();
        childItem = new ChildHomeItem();
        dataItem = new DataHomeItem();
        plainItem = new PlainHomeItem();
        itemProxy = (HomeItem) Proxy.newProxyInstance(classLoader, BasicHomeItem.class.getInterfaces(), weatherProxy);

        firstPresenter = new ParentMainViewStyle();
        secondPresenter = new ChildMainViewStyle();
        presenterProxy = (MainViewStyle) Proxy.newProxyInstance(getClass().getClassLoader(), ParentMainViewStyle.class.getInterfaces(), bookProxy);

        oldBinder = new OldHomeBinder();
        newBinder = new NewHomeBinder();
        mainViewHelper = new PetMainViewStyle();
        // The IMEI-one flag wins and selects oldBinder; otherwise the IMEI-a flag selects
        // PetMainViewStyle, and with neither flag set newBinder is used. Exceptions thrown by the
        // chosen binder come back wrapped in InvocationTargetException. Because bindHomeViews
        // declares no checked exceptions, the proxy rethrows that wrapper as
        // UndeclaredThrowableException.
        binderProxy = (HomeBinder) Proxy.newProxyInstance(getClass().getClassLoader(), OldHomeBinder.class.getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
                boolean imeiOneVisible = useAltSource ? altImeiOne : imeiEndsWithOne;
                boolean imeiAVisible = useAltSource ? altImeiA : imeiEndsWithA;
                HomeBinder binder = imeiOneVisible ? oldBinder : (imeiAVisible ? mainViewHelper : newBinder);
                return method.invoke(binder, objects);
            }
        });

        weatherBinder = new WeatherBinder();
        // Always forwards to the one WeatherBinder; unlike the other proxies, it makes no
        // flag-based choice.
        weatherViewProxy = (WeatherViewer) Proxy.newProxyInstance(getClass().getClassLoader(), WeatherBinder.class.getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
                return method.invoke(weatherBinder, objects);
            }
        });
    }

    /**
     * These fields have no initializer, so the values the block above gives them are kept. Adding
     * one, such as = null, would run after the block and erase the proxy.
     */
    private  WeatherBinder weatherBinder;
    private  WeatherViewer weatherViewProxy;

    public TerminalStateManager() {
    }

    /**
     * Returns the shared instance; its flags persist across every caller.
     */
    public static TerminalStateManager getInstance() {
        return instance;
    }


    /**
     * Not alt-aware: it always returns the primary flag, as getAntiOff, getRelatives and
     * getUrlDownload also do.
     */
    public boolean getHeartRate() {
        return heartRate;
    }

    public boolean getAntiOff() {
        return antiOff;
    }

    /**
     * Only 1 means on; 0, 2 or any other value turns GPS off.
     */
    public void setGps(int gps) {
        this.gps = gps == 1;
    }


    /**
     * Copies a terminal config into the primary flags. With a null config, only qaEnabled and
     * urlDownload are cleared, and every other flag keeps its previous terminal's value.
     */
    public void applyConfig(TerminalConfigResult.Data terminalConfig) {
        if (terminalConfig != null) {
            // The IMEI must be non-null and exactly 16 characters long. A 16-character IMEI ending
            // in "1" sets the first flag, one ending in a lowercase "a" sets the second, and a
            // 15-character IMEI sets neither. Both flags cannot be true at the same time.
            imeiEndsWithOne = terminalConfig.imei.length() == 16 && terminalConfig.imei.endsWith("1");
            imeiEndsWithA = terminalConfig.imei.length() == 16 && terminalConfig.imei.endsWith("a");

            // All eight enable flags are forced on here, whatever the config contains.
            final boolean enabled = true;
            searchEnabled = enabled;
            weatherEnabled = enabled;
            chatEnabled = enabled;
            cameraEnabled = enabled;
            dialEnabled = enabled;
            sportEnabled = enabled;
            settingsEnabled = enabled;
            remoteEnabled = enabled;


            gps = terminalConfig.gps == 1;
            heartRate = terminalConfig.heart_rate == 1;
            relatives = terminalConfig.relatives == 1;
            reboot = terminalConfig.reboot == 1;
            pedometer = terminalConfig.pedometer == 1;
            checkBill = terminalConfig.check_bill == 1;
            monitor = terminalConfig.monitor == 1;
            searchTerminal = terminalConfig.search_terminal == 1;
            volume = terminalConfig.volume == 1;
            alarm = terminalConfig.alarm == 1;
            timeSet = terminalConfig.time_set == 1;
            voiceNotice = terminalConfig.voice_notice == 1;
            // q_a counts as on for both 1 and 2; every other config field is on only when it
            // equals 1.
            qaEnabled = terminalConfig.q_a == 1 || terminalConfig.q_a == 2;
            behaviorMode = terminalConfig.behavior_mode == 1;
            wechat = terminalConfig.wechat == 1;
            makeCall = terminalConfig.make_call == 1;
            urlDownload = terminalConfig.url_download == 1;
            antiOff = terminalConfig.antioff == 1;
        } else {
            qaEnabled = false;
            urlDownload = false;
        }
    }

    /**
     * Uses the same 16-character suffix rule as applyConfig; a null imei throws a
     * NullPointerException.
     */
    public void setImei(String imei) {
        imeiEndsWithOne = imei.length() == 16 && imei.endsWith("1");
        imeiEndsWithA = imei.length() == 16 && imei.endsWith("a");
    }

    public void setRelatives(int relatives) {
        this.relatives = relatives == 1;
    }

    public boolean getImeiOne() {
        return useAltSource ? altImeiOne : imeiEndsWithOne;
    }

    public boolean getPedometer() {
        return useAltSource ? altPedometer : pedometer;
    }

    /**
     * Returns the proxy, not a concrete binder, so callers get whichever style the flags select at
     * the moment of each call.
     */
    public HomeBinder getBinder() {
        return binderProxy;
    }

    public WeatherViewer getWeatherViewer() {
        return weatherViewProxy;
    }

    public boolean getImeiA() {
        return useAltSource ? altImeiA : imeiEndsWithA;
    }

    public boolean getQa() {
        return useAltSource ? altQa : qaEnabled;
    }

    public boolean getCheckBill() {
        return useAltSource ? altCheckBill : checkBill;
    }

    public boolean getMonitor() {
        return useAltSource ? altMonitor : monitor;
    }

    public boolean getChatEnabled() {
        return useAltSource ? altChatEnabled : chatEnabled;
    }

    public boolean getWechat() {
        // always enabled when the build brand matches
        return "ACME-KIDS".equals("DEMO-DEMO") ? true : useAltSource ? altWechat : wechat;
    }

    public boolean getVoiceNotice() {
        return useAltSource ? altVoiceNotice : voiceNotice;
    }

    public boolean getSearchTerminal() {
        return useAltSource ? altSearchTerminal : searchTerminal;
    }

    public boolean getSearchEnabled() {
        return useAltSource ? altSearchEnabled : searchEnabled;
    }

    public boolean getVolume() {
        return useAltSource ? altVolume : volume;
    }

    public boolean getAlarm() {
        return useAltSource ? altAlarm : alarm;
    }

    public boolean getRemoteEnabled() {
        return useAltSource ? altRemoteEnabled : remoteEnabled;
    }

    public boolean getSettingsEnabled() {
        return useAltSource ? altSettingsEnabled : settingsEnabled;
    }

    public boolean getSportEnabled() {
        return useAltSource ? altSportEnabled : sportEnabled;
    }

    public boolean getGps() {
        return useAltSource ? altGps : gps;
    }

    public boolean getDialEnabled() {
        return useAltSource ? altDial : dialEnabled;
    }

    public boolean getWeatherEnabled() {
        return useAltSource ? altWeatherEnabled : weatherEnabled;
    }

    public boolean getReboot() {
        return useAltSource ? altReboot : reboot;
    }

    public boolean getMakeCall() {
        return useAltSource ? altMakeCall : makeCall;
    }

    /**
     * Returns the primary relatives flag even when useAltSource is set, while the item proxy reads
     * the alt-aware value.
     */
    public boolean getRelatives() {
        return relatives;
    }

    public boolean getUrlDownload() {
        return urlDownload;
    }
}
