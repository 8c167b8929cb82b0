/*
 * Stand-in for the app's backend server, which can't be had here (it is a server that commands the
 * children's watches). This file is its in-memory state: accounts, watches and what only a real
 * watch would produce (position, track, steps, heart rate, sleep, SIM balance, push notices), held
 * in public fields so that a test can set them. Protocol: shared/gaps/network.md section 7.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;

public class State {

    /** An account. userkey is 32 characters (the media commands copy exactly 32 bytes of it). */
    public static class User {
        public String userid, userkey, username, password, nickname = "", country = "", unnid, registtype;
        public String areacode = "", phonea = "", pushCid, products = "";
        public int pushStatus;
        /** HTTP profile (getuserinfo / updateuserinfo). */
        public String name = "", pictureid = "", area = "", address = "", description = "";
        public int sex = 1, age = -1;
        /** Unread notices per terminalid and kind (authpass, authphone, ownerchange, kickuser, ischager, ...). */
        public final Map<String, Map<String, JsonArray>> notices = new LinkedHashMap<>();

        public JsonArray notices(String terminalid, String kind) {
            return notices.computeIfAbsent(terminalid, k -> new LinkedHashMap<>()).computeIfAbsent(kind, k -> new JsonArray());
        }
    }

    /** A user watching a watch; userterminalid is at least 16 characters. */
    public static class Link {
        public User user;
        public String userterminalid, relation = "";
        public boolean owner;
    }

    /** A join request waiting for the owner (addterminal by a second user, answered with authphone). */
    public static class Pending {
        public String logid, relation;
        public User user;
    }

    public static class LocusPoint {
        public double lat, lng;
        /** yyyyMMddHHmmss */
        public String time;
        public int positiontype = 1, battery = 80, batteryBar = 4;
        public String mode = "M1", address = "";

        public LocusPoint(double lat, double lng, String time) { this.lat = lat; this.lng = lng; this.time = time; }
    }

    public static class HeartRate {
        /** datetime "yyyy-MM-dd HH:mm:ss"; type "0"/"1"/"2"/"SOS". */
        public String datetime, heartrate, type = "0";

        public HeartRate(String datetime, String heartrate) { this.datetime = datetime; this.heartrate = heartrate; }
    }

    /** One watch: the settings the app saves and the values a real watch would report. */
    public class Watch {
        public final String terminalid, imei;
        public final List<Link> links = new ArrayList<>();
        public final List<Pending> pending = new ArrayList<>();
        /** terminalconfig result (TerminalConfigResult.Data fields). */
        public final JsonObject config = new JsonObject();
        /** queryuserterminalinfo profile (name, birthday, grade, mobile, gender, height, ...). */
        public final JsonObject profile = new JsonObject();
        /** Saved lists: alarm, silence, detach, fencing, white, friend, voiceschedule, bill. */
        public final Map<String, JsonArray> lists = new LinkedHashMap<>();
        public final JsonObject heartRateMode = Commands.obj("btime", "08:00", "etime", "20:00", "mode", "0", "heartrateopen", "0");
        public final JsonObject simInfo = Commands.obj("cxye", "YE", "cxll", "LL", "number", "10086", "numberll", "10086", "phone", "");
        public final Map<String, JsonObject> askData = new LinkedHashMap<>();
        /** Remote commands received (search, reset, resetwatch, shutdown, setwatchtime, setmonitor, ...). */
        public final List<JsonObject> commands = new ArrayList<>();
        /** Parent-to-watch chat uploads (msgids, media in State.media). */
        public final List<String> chatToWatch = new ArrayList<>();

        // What only the watch produces; a test sets these.
        public volatile double lat = 22.543099, lng = 114.057868;
        public volatile String address = "Futian District, Shenzhen";
        public volatile int battery = 80, batteryBar = 4, positiontype = 1;
        /** A powered-off watch reports status 2, fails location sessions and refuses set monitor. */
        public volatile boolean poweredOff;
        /** yyyyMMddHHmmss of the last fix; null = now. */
        public volatile String fixTime;
        public final List<LocusPoint> locus = new ArrayList<>();
        /** Steps per day "yyyy-MM-dd". */
        public final Map<String, Integer> steps = new LinkedHashMap<>();
        public final List<HeartRate> heartRates = new ArrayList<>();
        /** The value measured by a heartrateactive session. */
        public volatile String heartRateNow = "78";
        /** Sleep per day "yyyy-MM-dd": "type@start@end,...". */
        public final Map<String, String> sleep = new LinkedHashMap<>();
        public volatile String simBalance = "25.60", simData = "512MB";
        public volatile String watchTime;

        Watch(String terminalid, String imei) {
            this.terminalid = terminalid;
            this.imei = imei;
            for (String k : new String[]{"gsensor", "shake", "heart_rate", "reboot", "alarm", "wifi", "volume", "smsopen",
                    "voice_notice", "check_bill", "antioff", "monitor", "make_call", "end_call", "gps", "pedometer",
                    "search_terminal", "q_a", "relatives", "confirmstate", "time_set", "url_download", "wechat",
                    "schpower", "machinetype", "behavior_mode"}) config.addProperty(k, 1);
            Commands.merge(config, Commands.obj("keynum", 3, "emergencynum", 3, "whitenum", 10, "monitornum", 1, "ring_vol", 1, "call_vol", 1,
                    "interval", 600, "silent", 0, "workmode", "1", "language", "en", "camera", "1", "imei", imei, "qrcode", imei,
                    "terminalname", "", "mobile", ""));
        }

        public JsonArray list(String name) { return lists.computeIfAbsent(name, k -> new JsonArray()); }

        public Link link(User u) {
            for (Link l : links) if (l.user == u) return l;
            return null;
        }

        public Link owner() {
            for (Link l : links) if (l.owner) return l;
            return null;
        }

        /** Queues a watch event for every watcher: kind is ischager, islowbat, pushfencing, sosmsg or isdetached. */
        public void notice(String kind, JsonObject fields) {
            synchronized (State.this) {
                if (!fields.has("time")) fields.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
                for (Link l : links) l.user.notices(terminalid, kind).add(fields.deepCopy());
            }
        }

        /** The child pressed SOS at the watch's current position. */
        public void sos(String desc) {
            notice("sosmsg", Commands.obj("gaodelat", Math.round(lat * 1e6), "gaodelng", Math.round(lng * 1e6), "pushdesc", desc));
        }

        /** A friend the watch made (watch-to-watch); returns its friendid. */
        public String addFriend(String relation, String phonenumber) {
            synchronized (State.this) {
                String id = nextId();
                list("friend").add(Commands.obj("friendid", id, "relation", relation, "phonenumber", phonenumber));
                return id;
            }
        }

        /** The watch entered (notice 1) or left (notice 2) one of its fences. */
        public void fenceEvent(String fencingid, int notice) {
            synchronized (State.this) {
                JsonObject f = find(list("fencing"), "fencingid", fencingid);
                String name = f == null ? "" : Commands.s(f, "fencingname", "");
                notice("pushfencing", Commands.obj("gaodelat", Math.round(lat * 1e6), "gaodelng", Math.round(lng * 1e6), "fencingid", fencingid,
                        "fencingname", name, "notice", notice, "pushdesc", name));
            }
        }

        /** A voice (image=false) or image message from the watch; returns its msgid. */
        public String chatFromWatch(byte[] data, boolean image) {
            synchronized (State.this) {
                String msgid = putMedia(data);
                JsonObject o = new JsonObject();
                o.addProperty("msgid", msgid);
                o.addProperty("time", System.currentTimeMillis());
                o.addProperty(image ? "imgType" : "category", 0);
                for (Link l : links) l.user.notices(terminalid, image ? "img" : "voice").add(o.deepCopy());
                return msgid;
            }
        }

        public void addLocus(double lat, double lng, String yyyyMMddHHmmss) {
            synchronized (State.this) { locus.add(new LocusPoint(lat, lng, yyyyMMddHHmmss)); }
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();          // by username (phone)
    public final Map<String, Watch> watches = new LinkedHashMap<>();       // by terminalid
    public final Map<String, String> validCodes = new LinkedHashMap<>();   // phone -> code
    /** Chat media and voice reminders by msgid. */
    public final Map<String, byte[]> media = new LinkedHashMap<>();
    /** Watch avatars by the first 16 characters of the userterminalid. */
    public final Map<String, byte[]> avatars = new LinkedHashMap<>();
    /** Files served by GET /serviceapi/source?cmd=getfile&j=<pictureid>. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Products paid for (a test adds them: payments happen outside the server). */
    public final List<String> bought = new ArrayList<>();
    /** Orders the payment service reported paid: order id -> product id. */
    public final Map<String, String> paidOrders = new LinkedHashMap<>();
    /** Ads waiting on the ad-push port, by userid or channel (a test puts them in with pushAd). */
    public final Map<String, JsonArray> ads = new LinkedHashMap<>();
    public volatile String appVersion = "31030";
    /** The question pack askversion offers; files "ask.zip" holds it as ask_<version>/. */
    public volatile String askVersion = "1";
    /** querychannelconfig's showfirstads: 1 shows the splash ad. */
    public volatile int showFirstAds;

    private final AtomicLong seq = new AtomicLong(1000);
    private final Random random = new Random();

    public String nextId() { return String.valueOf(seq.incrementAndGet()); }
    static String key32() { return UUID.randomUUID().toString().replace("-", ""); }

    static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }

    public synchronized String issueValidCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        validCodes.put(phone, code);
        return code;
    }

    public synchronized String validCode(String phone) { return validCodes.get(phone); }

    public synchronized User addUser(String username, String password) {
        User u = new User();
        u.userid = nextId();
        u.userkey = key32();
        u.username = username;
        u.password = password;
        u.nickname = username;
        users.put(username, u);
        return u;
    }

    public synchronized User user(String username) { return users.get(username); }

    public synchronized User userById(String userid) {
        for (User u : users.values()) if (u.userid.equals(userid)) return u;
        return null;
    }

    public synchronized User userByKey(String userkey) {
        for (User u : users.values()) if (u.userkey.equals(userkey)) return u;
        return null;
    }

    public synchronized Watch watchByImei(String imei) {
        for (Watch w : watches.values()) if (w.imei.equals(imei)) return w;
        return null;
    }

    public synchronized Watch watch(String terminalid) { return terminalid == null ? null : watches.get(terminalid); }

    public synchronized Link linkByUtid(String utid) {
        for (Watch w : watches.values()) for (Link l : w.links) if (l.userterminalid.equals(utid)) return l;
        return null;
    }

    public synchronized Watch watchOf(Link link) {
        for (Watch w : watches.values()) if (w.links.contains(link)) return w;
        return null;
    }

    /** Creates a watch with this user as its owner (what addterminal does for a new imei). */
    public synchronized Watch addWatch(String imei, User owner, String relation) {
        Watch w = new Watch("8" + nextId() + String.format("%06d", random.nextInt(1000000)), imei);
        watches.put(w.terminalid, w);
        link(w, owner, relation, true);
        return w;
    }

    public synchronized Link link(Watch w, User u, String relation, boolean owner) {
        Link l = new Link();
        l.user = u;
        l.relation = relation == null ? "" : relation;
        l.owner = owner;
        l.userterminalid = key32().substring(0, 24);
        w.links.add(l);
        return l;
    }

    public synchronized String putMedia(byte[] data) {
        String msgid = nextId();
        media.put(msgid, data);
        return msgid;
    }

    public synchronized void putMedia(String msgid, byte[] data) { media.put(msgid, data); }

    /** An ad for a userid or a channel; depict is its text, linkUrl the page it opens. */
    public synchronized void pushAd(String to, String title, String depict, String imgUrl, String linkUrl) {
        ads.computeIfAbsent(to, k -> new JsonArray()).add(Commands.obj("title", title, "depict", depict, "imgUrl", imgUrl, "linkUrl", linkUrl));
    }

    /** The payment service's word that an order was paid. */
    public synchronized void paid(String orderId, String productId) { paidOrders.put(orderId, productId); }

    /** Record helper for tests: the first element of a list whose idKey equals id. */
    static JsonObject find(JsonArray list, String idKey, String id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey) && o.get(idKey).getAsString().equals(id)) return o;
        }
        return null;
    }
}
