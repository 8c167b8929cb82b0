/*
 * Stand-in for the app's backend server, which can't be had here (it is a server that commands the
 * children's watches). This file holds the JSON command handlers of network.md section 7.5: each
 * command is answered {"code","desc","result"} with the fields of section 7.6, computed from the
 * request and from the in-memory State. Also the weather reply (section 7.4) and the HTTP profile.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.*;
import java.util.function.Function;
import standin.backend.State.Link;
import standin.backend.State.User;
import standin.backend.State.Watch;

public class Commands {
    final State st;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Maps a file id to its URL on the stand-in's HTTP port (set by Backend). */
    Function<String, String> fileUrl = id -> "/serviceapi/source?cmd=getfile&version=1.0&j=" + id;

    public Commands(State st) { this.st = st; }

    /** Thrown by a handler to answer with a non-zero code. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String desc) { super(desc); this.code = code; }
    }

    static String s(JsonObject r, String k) {
        JsonElement e = r.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String s(JsonObject r, String k, String def) { String v = s(r, k); return v == null ? def : v; }

    static int i(JsonObject r, String k, int def) {
        try {
            String v = s(r, k);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            if (v instanceof JsonElement) o.add((String) kv[n], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[n], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[n], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[n], v.toString());
        }
        return o;
    }

    static void merge(JsonObject to, JsonObject from) { for (Map.Entry<String, JsonElement> e : from.entrySet()) to.add(e.getKey(), e.getValue()); }

    static JsonObject reply(int code, String desc, JsonElement result) {
        JsonObject o = obj("code", code, "desc", desc == null ? "" : desc);
        if (result != null) o.add("result", result);
        return o;
    }

    static JsonObject ok(JsonElement result) { return reply(0, "", result); }

    User caller(JsonObject r) {
        User u = r.has("userkey") ? st.userByKey(s(r, "userkey")) : null;
        if (u == null && r.has("userid")) u = st.userById(s(r, "userid"));
        if (u == null) throw new Fail(4, "not logged in (unknown userkey)");
        return u;
    }

    Link ownerLink(User u, Watch w) {
        Link l = w.link(u);
        if (l == null || !l.owner) throw new Fail(7, "only the watch's admin can do this");
        return l;
    }

    /** Answers one JSON command (the sessions and the heartbeat are Backend's). */
    public JsonObject handle(JsonObject r) {
        try {
            synchronized (st) { return dispatch(s(r, "cmd", ""), r); }
        } catch (Fail f) {
            return reply(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            return reply(1, "bad request: " + e, null);
        }
    }

    static final List<String> NEEDS_USER = Arrays.asList("updateuser", "updatepushnotificationforgetui", "terminallist",
            "updateuserterminalinfo2", "deleteterminal", "changeterminalowner", "kickterminaluser", "updateconfirmstate", "authphone",
            "getpushnotification", "userread", "terminalread", "querychatmsg", "addterminal", "getadpushinfo");
    static final List<String> NO_WATCH_CHECK = Arrays.asList("userread", "terminalread", "querychatmsg", "addterminal");

    private JsonObject dispatch(String cmd, JsonObject r) {
        Watch w = st.watch(s(r, "terminalid"));
        if (w == null && r.has("imei")) w = st.watchByImei(s(r, "imei"));
        if (w == null && (r.has("terminalid") || r.has("imei")) && !NO_WATCH_CHECK.contains(cmd)) throw new Fail(3, "no such watch");
        User u = NEEDS_USER.contains(cmd) ? caller(r) : null;
        switch (cmd) {
            // ---- accounts
            case "getvalidcode": {
                String phone = s(r, "phone", "");
                if (phone.isEmpty()) throw new Fail(1, "phone required");
                if (st.user(phone) != null) throw new Fail(2, "user name already exists");
                st.issueValidCode(phone);
                return ok(null);
            }
            case "getvalidcodeforreset":
            case "forgetpass": {
                String phone = s(r, "phone", "");
                if (st.user(phone) == null) throw new Fail(3, "no such user");
                st.issueValidCode(phone);
                return ok(null);
            }
            case "register": {
                String name = s(r, "username", "");
                if (st.user(name) != null) throw new Fail(2, "user name already exists");
                checkCode(name, s(r, "validcode"));
                User nu = st.addUser(name, s(r, "userpwd", ""));
                nu.country = s(r, "country", "");
                return ok(obj("userid", nu.userid));
            }
            case "resetpwd":
                u = st.user(s(r, "username", ""));
                if (u == null) throw new Fail(3, "no such user");
                checkCode(u.username, s(r, "validcode"));
                u.password = s(r, "userpwd", "");
                return ok(null);
            case "updateuser":
                if (!u.password.equals(s(r, "userpwd"))) throw new Fail(5, "wrong password");
                u.password = s(r, "newpwd", u.password);
                return ok(null);
            case "login":
                u = st.user(s(r, "username", ""));
                if (u == null) throw new Fail(3, "no such user");
                if (!u.password.equals(s(r, "userpwd"))) throw new Fail(5, "wrong password");
                return ok(obj("userid", u.userid, "userkey", u.userkey, "nickname", u.nickname, "phone", u.username,
                        "products", u.products, "username", u.username));
            case "loginother":
                u = byUnnid(s(r, "unnid"));
                // an identity bound to no account yet: type 0, the app asks for a phone to bind
                if (u == null) return ok(obj("type", "0", "registtype", s(r, "registtype", "")));
                if (r.has("nickname")) u.nickname = s(r, "nickname");
                return ok(otherResult(u));
            case "loginotherupdate": {
                String phone = s(r, "phone", "");
                u = st.user(phone);
                if (u != null && !s(r, "unnid", "").equals(u.unnid)) throw new Fail(2, "user name already exists");
                if (u == null) u = byUnnid(s(r, "unnid"));
                if (u == null) u = st.addUser(phone.isEmpty() ? "wx" + st.nextId() : phone, State.key32());
                bindOther(u, r);
                return ok(otherResult(u));
            }
            case "binduserrelation":
            case "binduserrelationset":
                u = st.user(s(r, "username", ""));
                if (u == null) {
                    if (cmd.equals("binduserrelation")) throw new Fail(3, "no such user");
                    u = caller(r);
                } else if (!u.password.equals(s(r, "userpwd"))) throw new Fail(5, "wrong password");
                bindOther(u, r);
                return ok(otherResult(u));
            case "updateuserinfoother":
                u = st.userById(s(r, "userid"));
                if (u == null) u = caller(r);
                u.areacode = s(r, "areacode", u.areacode);
                u.phonea = s(r, "phonea", u.phonea);
                return ok(null);
            case "updatepushnotificationforgetui":
                u.pushCid = s(r, "user_id");
                u.pushStatus = i(r, "status", 1);
                return ok(null);
            case "querychannelconfig":
                return ok(obj("twocodepic", fileUrl.apply("twocode"), "showfirstads", st.showFirstAds));
            case "getnewapp":
                // no url: the caller's version is the newest
                if (i(r, "version", 0) >= Integer.parseInt(st.appVersion)) return ok(new JsonObject());
                return ok(obj("url", fileUrl.apply("app.apk"), "ver", st.appVersion, "size", String.valueOf(st.files.get("app.apk").length),
                        "time", State.now("yyyy-MM-dd"), "content", "", "primary", "0"));
            case "getdownloadurl":
                return ok(obj("url", fileUrl.apply("app.apk")));

            // ---- watches and watchers
            case "terminallist": {
                JsonArray list = new JsonArray();
                for (Watch x : st.watches.values()) {
                    Link l = x.link(u);
                    if (l == null) continue;
                    list.add(obj("isowner", l.owner ? 1 : 0, "terminalid", x.terminalid, "userterminalid", l.userterminalid,
                            "msgCount", count(u, x.terminalid, TERMINAL_KINDS) + count(u, x.terminalid, USER_KINDS),
                            "chatCount", count(u, x.terminalid, "voice", "img"),
                            "icon", obj("silence", anyOpen(x.list("silence"), "isopen"), "alarm", anyOpen(x.list("alarm"), "isopen"),
                                    "fencing", x.list("fencing").size() > 0 ? 1 : 0)));
                }
                return ok(list);
            }
            case "queryuserterminalinfo": {
                JsonArray list = new JsonArray();
                for (String utid : s(r, "userterminalid", "").split(",")) {
                    Link l = st.linkByUtid(utid.trim());
                    if (l == null) continue;
                    JsonObject p = st.watchOf(l).profile.deepCopy();
                    for (String f : PROFILE_TEXT) if (!p.has(f)) p.addProperty(f, "");
                    p.addProperty("relation", l.relation);
                    list.add(p);
                }
                return ok(list);
            }
            case "updateuserterminalinfo": {
                Link l = st.linkByUtid(s(r, "userterminalid", ""));
                if (l == null) throw new Fail(3, "no such userterminalid");
                copy(r, st.watchOf(l).profile, PROFILE);
                if (r.has("relation")) l.relation = s(r, "relation");
                syncConfig(st.watchOf(l));
                return ok(null);
            }
            case "updateuserterminalinfo2": {
                User target = r.has("careuserid") ? st.userById(s(r, "careuserid")) : u;
                Link l = target == null ? null : w.link(target);
                if (l == null) throw new Fail(8, "not a watcher of this watch");
                if (r.has("relation")) l.relation = s(r, "relation");
                return ok(null);
            }
            case "terminalconfig":
                return ok(w.config.deepCopy());
            case "getallterminalconfig":
                w = st.watchByImei(s(r, "cid", ""));
                return ok(w == null ? new JsonObject() : w.config.deepCopy());
            case "addterminal":
                return addTerminal(r, u);
            case "deleteterminal": {
                Link l = w.link(u);
                if (l == null) throw new Fail(8, "not a watcher of this watch");
                JsonObject rep = ok(null);
                rep.addProperty("ownerstatus", l.owner ? 1 : 0);
                if (l.owner && w.links.size() > 1) {
                    rep.addProperty("ownerstatus", 2);
                    rep.addProperty("desc", "transfer the admin role first");
                } else if (l.owner) st.watches.remove(w.terminalid);
                else w.links.remove(l);
                return rep;
            }
            case "changeterminalowner": {
                Link mine = ownerLink(u, w);
                Link to = targetLink(r, w);
                mine.owner = false;
                to.owner = true;
                to.user.notices(w.terminalid, "ownerchange").add(obj("imei", w.imei, "time", State.now("yyyy-MM-dd HH:mm:ss")));
                return ok(null);
            }
            case "kickterminaluser": {
                ownerLink(u, w);
                Link l = targetLink(r, w);
                if (l.owner) throw new Fail(7, "the admin cannot be removed");
                w.links.remove(l);
                l.user.notices(w.terminalid, "kickuser").add(obj("imei", w.imei, "time", State.now("yyyy-MM-dd HH:mm:ss")));
                return ok(null);
            }
            case "updateconfirmstate":
                ownerLink(caller(r), w);
                w.config.addProperty("confirmstate", i(r, "confirmstate", 1));
                return ok(null);
            case "authphone": {
                ownerLink(u, w);
                State.Pending p = null;
                for (State.Pending x : w.pending)
                    if (x.logid.equals(s(r, "logid")) || x.user.username.equals(s(r, "phone"))) p = x;
                if (p == null) throw new Fail(8, "no such request");
                w.pending.remove(p);
                boolean pass = i(r, "ispass", 0) == 1;
                if (pass && w.link(p.user) == null) st.link(w, p.user, p.relation, false);
                p.user.notices(w.terminalid, "authpass").add(obj("ispass", pass, "imei", w.imei, "time", State.now("yyyy-MM-dd HH:mm:ss")));
                return ok(null);
            }
            case "querywatcherlist": {
                JsonArray list = new JsonArray();
                for (Link l : w.links)
                    list.add(obj("phone", obj("phonenumber", l.user.username, "phonename", l.relation), "username", l.user.username,
                            "careuserid", l.user.userid, "careuserkey", l.user.userkey, "isowner", l.owner ? 1 : 0));
                return ok(list);
            }
            case "querywhitelist":
                return ok(w.list("white").deepCopy());
            case "savewhitelist":
                if (w.list("white").size() >= w.config.get("whitenum").getAsInt()) throw new Fail(9, "white list is full");
                return save(w.list("white"), "phoneid", r, "phone");
            case "updatewhitelist":
                return update(w.list("white"), "phoneid", r, "phone");
            case "deletewhitelist":
                return delete(w.list("white"), "phoneid", s(r, "phoneid"));
            case "queryfriend":
                return ok(obj("friends", w.list("friend").deepCopy()));
            case "updatefriend": {
                JsonObject f = State.find(w.list("friend"), "friendid", s(r, "phoneid", ""));
                if (f == null) throw new Fail(8, "no such friend");
                f.addProperty("relation", s(r, "name", ""));
                return ok(null);
            }
            case "deletefriend":
                return delete(w.list("friend"), "friendid", s(r, "phoneid"));

            // ---- watch settings
            case "setlocmode":
                w.config.addProperty("workmode", s(r, "workmode", "1"));
                return ok(null);
            case "setwatchvolume":
                w.config.addProperty("ring_vol", i(r, "ring_vol", 5));
                w.config.addProperty("call_vol", i(r, "call_vol", 5));
                return ok(null);
            case "setwatchtime":
                w.watchTime = s(r, "datetime");
                w.commands.add(r.deepCopy());
                return ok(null);
            case "shutdown":
                w.commands.add(r.deepCopy());
                if (s(r, "time", "").isEmpty()) w.poweredOff = true;
                else w.config.addProperty("schpower", 2);
                return ok(null);
            case "resetwatch":
            case "reset":
            case "search":
            case "getchatimagemsg":
            case "messagereceived":
                w.commands.add(r.deepCopy());
                return ok(null);
            case "setmonitor":
                w.commands.add(r.deepCopy());
                return ok(obj("state", w.poweredOff ? 1 : 0));
            case "queryalarm":
                return ok(w.list("alarm").deepCopy());
            case "savealarm":
                return save(w.list("alarm"), "alarmid", r, ALARM);
            case "updatealarm":
                return update(w.list("alarm"), "alarmid", r, ALARM);
            case "deletealarm":
                return delete(w.list("alarm"), "alarmid", s(r, "alarmid"));
            case "querysilence": {
                JsonObject rep = ok(w.list("silence").deepCopy());
                rep.addProperty("terminalid", w.terminalid);
                return rep;
            }
            case "savesilence":
                return save(w.list("silence"), "silenceid", r, SILENCE);
            case "updatesilence":
                return update(w.list("silence"), "silenceid", r, SILENCE);
            case "deletesilence":
                return delete(w.list("silence"), "silenceid", s(r, "silenceid"));
            case "querydetachnotice":
                return ok(w.list("detach").deepCopy());
            case "savedetachnotice":
                return save(w.list("detach"), "detachId", r, DETACH);
            case "updatedetachnotice":
                return update(w.list("detach"), "detachId", r, DETACH);
            case "deletedetachnotice":
                return delete(w.list("detach"), "detachId", s(r, "detachId", s(r, "detachid")));
            case "fencinglist":
                return ok(w.list("fencing").deepCopy());
            case "savefencing": {
                JsonObject rep = save(w.list("fencing"), "fencingid", r, FENCE);
                JsonObject f = State.find(w.list("fencing"), "fencingid", rep.getAsJsonObject("result").get("fencingid").getAsString());
                f.addProperty("notice", 1);
                // the id of the fence's link to the watch, which the app deletes by
                f.addProperty("relationId", w.terminalid + "-" + s(f, "fencingid"));
                f.addProperty("maptype", 1);
                fenceShape(f);
                return rep;
            }
            case "updatefencing":
                for (Watch x : st.watches.values()) {
                    JsonObject f = State.find(x.list("fencing"), "fencingid", s(r, "fencingid", ""));
                    if (f == null) continue;
                    copy(r, f, FENCE);
                    fenceShape(f);
                    return ok(null);
                }
                throw new Fail(8, "no such fence");
            case "deletefencing":
                for (Watch x : st.watches.values()) {
                    if (State.find(x.list("fencing"), "fencingid", s(r, "fencingid", "")) != null)
                        return delete(x.list("fencing"), "fencingid", s(r, "fencingid"));
                    if (State.find(x.list("fencing"), "relationId", s(r, "fencingid", "")) != null)
                        return delete(x.list("fencing"), "relationId", s(r, "fencingid"));
                }
                throw new Fail(8, "no such fence");
            case "heartratemodequery":
                return ok(w.heartRateMode.deepCopy());
            case "heartratemodeupdate":
                copy(r, w.heartRateMode, "btime", "etime", "mode", "heartrateopen");
                return ok(null);
            case "voiceschedulelist":
                return ok(w.list("voiceschedule").deepCopy());
            case "deletevoiceschedule":
                return delete(w.list("voiceschedule"), "id", s(r, "ids"));
            case "getquerysiminfoway": {
                JsonObject o = w.simInfo.deepCopy();
                if (o.get("phone").getAsString().isEmpty()) o.addProperty("phone", s(w.profile, "mobile", ""));
                return ok(o);
            }
            case "updatequerysiminfoway":
                for (Map.Entry<String, JsonElement> e : r.entrySet())
                    if (!Arrays.asList("cmd", "channel", "userkey", "userid", "terminalid").contains(e.getKey()))
                        w.simInfo.add(e.getKey(), e.getValue());
                return ok(null);
            case "getcheckbill": {
                // the operator's replies are handed over once
                JsonArray sms = w.list("bill").deepCopy();
                w.lists.remove("bill");
                return ok(obj("sms", sms));
            }
            case "sendcheckbill": {
                // billtype 0 asks for the balance, 1 for the data left
                String body = i(r, "billtype", 0) == 1 ? "Data left: " + w.simData : "Balance: " + w.simBalance;
                w.list("bill").add(obj("smsbody", body));
                return ok(null);
            }

            // ---- what the watch reports
            case "location":
                return ok(array(fix(w)));
            case "locus":
                return locus(w, r);
            case "heartratequery": {
                String day = first(s(r, "strdate", ""), 10);
                JsonArray list = new JsonArray();
                for (State.HeartRate h : w.heartRates)
                    if (h.datetime.startsWith(day)) list.add(heart(h));
                return ok(list);
            }
            case "querystepdaylist": {
                String b = first(s(r, "begintime", ""), 10), e = first(s(r, "endtime", "9999"), 10);
                JsonArray days = new JsonArray();
                for (Map.Entry<String, Integer> d : new TreeMap<>(w.steps).entrySet())
                    if (d.getKey().compareTo(b) >= 0 && d.getKey().compareTo(e) <= 0)
                        days.add(obj("time", d.getKey(), "stepcount", d.getValue()));
                return ok(obj("daylist", days));
            }
            case "sleepcheckinfoget": {
                String day = first(s(r, "querydate", ""), 10);
                JsonArray list = new JsonArray();
                if (w.sleep.containsKey(day)) list.add(obj("datetime", day, "sleepcheckinfo", w.sleep.get(day)));
                return ok(list);
            }

            // ---- notices and chat
            case "getpushnotification": {
                List<String> tids = new ArrayList<>(u.notices.keySet());
                for (Watch x : st.watches.values()) if (x.link(u) != null && !tids.contains(x.terminalid)) tids.add(x.terminalid);
                JsonArray list = new JsonArray();
                for (String tid : tids)
                    list.add(obj("terminalid", tid, "usercount", count(u, tid, USER_KINDS), "terminalcount", count(u, tid, TERMINAL_KINDS),
                            "chatcount", count(u, tid, "voice"), "imgcount", count(u, tid, "img")));
                return ok(obj("terminallist", list));
            }
            case "userread": {
                String tid = s(r, "terminalid", "");
                JsonObject o = obj("terminalid", tid);
                for (String k : USER_KINDS) o.add(k, take(u, tid, k));
                return ok(o);
            }
            case "terminalread": {
                String tid = s(r, "terminalid", "");
                JsonObject o = obj("terminalid", tid, "userterminalname", w == null ? "" : s(w.profile, "name", ""));
                for (String k : TERMINAL_KINDS) o.add(k, take(u, tid, k));
                return ok(o);
            }
            case "querychatmsg": {
                String tid = s(r, "terminalid", "");
                return ok(obj("terminalid", tid, "voice", take(u, tid, "voice"), "img", take(u, tid, "img")));
            }

            // ---- questions, products, ads
            case "askversion":
                return ok(obj("askversion", st.askVersion, "zipurl", fileUrl.apply("ask.zip"), "zippictureurl", fileUrl.apply("askpic/"),
                        "zipvoiceurl", fileUrl.apply("askvoice/")));
            case "getaskuserterminal": {
                JsonObject a = w.askData.get(s(r, "type", "0"));
                return ok(a == null ? obj("currentnum", 0, "reward", "") : a.deepCopy());
            }
            case "askuserterminal":
                w.askData.put(s(r, "type", "0"), obj("currentnum", i(r, "currentnum", 0), "reward", s(r, "reward", "")));
                return ok(null);
            case "productpayquery": {
                JsonArray products = new JsonArray();
                for (String id : new String[]{"p1", "p2"}) {
                    String paid = null;
                    for (Map.Entry<String, String> e : st.paidOrders.entrySet()) if (e.getValue().equals(id)) paid = e.getKey();
                    boolean b = st.bought.contains(id) || paid != null;
                    products.add(obj("productpayid", id, "productname", "Picture book " + id, "producturl", fileUrl.apply(id + ".png"),
                            "productsize", "68", "productdownnum", "0", "money", id.equals("p1") ? "0.00" : "1.00",
                            "iffree", id.equals("p1") ? "1" : "0", "ifbuy", b ? "1" : "0", "orderid", paid != null ? paid : b ? "o-" + id : ""));
                }
                return ok(array(obj("productname", "Picture books", "productpay", products)));
            }
            case "productpicpayquery": {
                String id = s(r, "productpayid", "p1");
                return ok(array(obj("picurl", fileUrl.apply(id + ".png")), obj("picurl", fileUrl.apply("twocode"))));
            }
            case "productpicpaydown": {
                // the watch downloads a free card, or one that was paid for
                String id = s(r, "productpayid", "");
                if (!id.equals("p1") && !st.bought.contains(id) && !id.equals(st.paidOrders.get(s(r, "orderid", ""))))
                    throw new Fail(9, "not paid for");
                w.commands.add(r.deepCopy());
                return ok(null);
            }
            case "productpaygeturl":
                return ok(obj("url", fileUrl.apply("p1.png")));
            case "getadpushinfo": {
                // the user's own ads first, then the channel's; each is handed out once
                JsonArray ads = st.ads.getOrDefault(u.userid, new JsonArray());
                if (ads.size() == 0) ads = st.ads.getOrDefault(s(r, "channel", ""), ads);
                if (ads.size() == 0) throw new Fail(8, "no ad waiting");
                JsonObject ad = ads.remove(0).getAsJsonObject();
                ad.addProperty("channel", s(r, "channel", ""));
                return ok(ad);
            }
            default:
                throw new Fail(1, "unknown command: " + cmd);
        }
    }

    static final String[] USER_KINDS = {"authpass", "authphone", "ownerchange", "kickuser"};
    static final String[] TERMINAL_KINDS = {"ischager", "islowbat", "pushfencing", "sosmsg", "isdetached"};
    static final String[] PROFILE = {"name", "birthday", "grade", "mobile", "mobile2", "mobiletype", "areacode", "areacode2",
            "gender", "height", "weight"};
    /** The profile's text fields, which the app reads as set (empty when not). */
    static final String[] PROFILE_TEXT = {"name", "birthday", "grade", "mobile", "mobile2", "areacode", "areacode2"};
    static final String[] ALARM = {"time", "isopen", "ringid", "week", "name"};
    static final String[] SILENCE = {"begintime", "endtime", "isopen", "week"};
    static final String[] DETACH = {"beginTime", "endTime", "isOpen", "week"};
    static final String[] FENCE = {"fencingdesc", "fencingname", "fencingtype", "rangeunit", "fencingstatus", "fencingcode"};

    private void checkCode(String phone, String code) {
        String issued = st.validCode(phone);
        if (issued == null || !issued.equals(code)) throw new Fail(6, "wrong validation code");
        st.validCodes.remove(phone);
    }

    private User byUnnid(String unnid) {
        if (unnid == null) return null;
        for (User u : st.users.values()) if (unnid.equals(u.unnid)) return u;
        return null;
    }

    private void bindOther(User u, JsonObject r) {
        u.unnid = s(r, "unnid", u.unnid);
        u.registtype = s(r, "registtype", u.registtype);
        if (r.has("nickname")) u.nickname = s(r, "nickname");
        if (r.has("country")) u.country = s(r, "country");
    }

    private JsonObject otherResult(User u) {
        return obj("nickname", u.nickname, "userid", u.userid, "username", u.username, "phone", u.username, "userkey", u.userkey,
                "products", u.products, "areacode", u.areacode, "phonea", u.phonea, "type", "1",
                "registtype", u.registtype == null ? "0" : u.registtype, "channel", "");
    }

    private JsonObject addTerminal(JsonObject r, User u) {
        String imei = s(r, "imei", "");
        if (imei.isEmpty()) imei = s(r, "cid", "");
        if (imei.isEmpty()) throw new Fail(10, "imei required");
        Watch w = st.watchByImei(imei);
        Link l;
        if (w == null) {
            w = st.addWatch(imei, u, s(r, "relation"));
            copy(r, w.profile, PROFILE);
            if (r.has("terminalname")) w.profile.addProperty("name", s(r, "terminalname"));
            if (!w.profile.has("birthday")) w.profile.addProperty("birthday", "2016-1-1");
            if (!w.profile.has("grade")) w.profile.addProperty("grade", "");
            syncConfig(w);
            l = w.link(u);
        } else if ((l = w.link(u)) == null) {
            String ownerPhone = w.owner() == null ? "" : w.owner().user.username;
            if (w.config.get("confirmstate").getAsInt() != 1)
                return ok(obj("confirmstate", 0, "isOwner", 0, "terminalid", w.terminalid, "userterminalid", "", "ownerphone", ownerPhone));
            State.Pending p = new State.Pending();
            p.logid = st.nextId();
            p.user = u;
            p.relation = s(r, "relation", "");
            w.pending.add(p);
            if (w.owner() != null)
                // version true: the request waits for the owner's answer (the app stores false as already following)
                w.owner().user.notices(w.terminalid, "authphone").add(obj("version", true, "imei", w.imei,
                        "time", State.now("yyyy-MM-dd HH:mm:ss"), "logid", p.logid, "phone", u.username));
            return ok(obj("confirmstate", 1, "isOwner", 0, "terminalid", w.terminalid, "userterminalid", "", "gps",
                    w.config.get("gps").getAsInt(), "relatives", w.config.get("relatives").getAsInt(), "ownerphone", ownerPhone));
        }
        return ok(obj("confirmstate", 1, "isOwner", l.owner ? 1 : 0, "terminalid", w.terminalid, "userterminalid", l.userterminalid,
                "gps", w.config.get("gps").getAsInt(), "relatives", w.config.get("relatives").getAsInt(),
                "ownerphone", w.owner() == null ? "" : w.owner().user.username));
    }

    private Link targetLink(JsonObject r, Watch w) {
        User t = r.has("careuserid") ? st.userById(s(r, "careuserid")) : st.user(s(r, "username", ""));
        Link l = t == null ? null : w.link(t);
        if (l == null) throw new Fail(8, "not a watcher of this watch");
        return l;
    }

    private static void syncConfig(Watch w) {
        w.config.addProperty("terminalname", s(w.profile, "name", ""));
        w.config.addProperty("mobile", s(w.profile, "mobile", ""));
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) if (from.has(f)) to.add(f, from.get(f).deepCopy());
    }

    private JsonObject save(JsonArray list, String idKey, JsonObject r, String... fields) {
        String id = st.nextId();
        JsonObject o = obj(idKey, id);
        copy(r, o, fields);
        list.add(o);
        return ok(obj(idKey, id));
    }

    private static JsonObject update(JsonArray list, String idKey, JsonObject r, String... fields) {
        JsonObject o = State.find(list, idKey, s(r, idKey, s(r, idKey.toLowerCase(), "")));
        if (o == null) throw new Fail(8, "no such " + idKey);
        copy(r, o, fields);
        return ok(null);
    }

    private static JsonObject delete(JsonArray list, String idKey, String ids) {
        boolean any = false;
        for (String id : (ids == null ? "" : ids).split(",")) {
            JsonObject o = State.find(list, idKey, id.trim());
            if (o != null) any = list.remove(o);
        }
        if (!any) throw new Fail(8, "no such " + idKey);
        return ok(null);
    }

    /** circle "lat,lng,r": radius; rectangle "lat,lng;lat,lng;...": width/height in metres (coordinates x1e6). */
    private static void fenceShape(JsonObject f) {
        try {
            String d = s(f, "fencingdesc", "");
            if (i(f, "fencingtype", 1) == 1) f.addProperty("radius", (int) Double.parseDouble(d.split(",")[2].trim()));
            else {
                double minLat = 1e12, maxLat = -1e12, minLng = 1e12, maxLng = -1e12;
                for (String p : d.split(";")) {
                    double la = Double.parseDouble(p.split(",")[0].trim()), ln = Double.parseDouble(p.split(",")[1].trim());
                    minLat = Math.min(minLat, la);
                    maxLat = Math.max(maxLat, la);
                    minLng = Math.min(minLng, ln);
                    maxLng = Math.max(maxLng, ln);
                }
                f.addProperty("height", (int) ((maxLat - minLat) / 1e6 * 111320));
                f.addProperty("width", (int) ((maxLng - minLng) / 1e6 * 111320 * Math.cos(Math.toRadians(minLat / 1e6))));
            }
        } catch (RuntimeException ignored) {
            // an unparsable description keeps the shape fields unset
        }
        if (!f.has("address")) f.addProperty("address", "");
    }

    private static int anyOpen(JsonArray list, String key) {
        for (JsonElement e : list) if (i(e.getAsJsonObject(), key, 0) == 1) return 1;
        return 0;
    }

    private static int count(User u, String tid, String... kinds) {
        int n = 0;
        for (String k : kinds) n += u.notices(tid, k).size();
        return n;
    }

    private static JsonArray take(User u, String tid, String kind) {
        JsonArray a = u.notices(tid, kind);
        u.notices.get(tid).put(kind, new JsonArray());
        return a;
    }

    private static JsonArray array(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    private static String first(String s, int n) { return s.length() > n ? s.substring(0, n) : s; }

    /** The watch's current position as LocationResult.Data (also the content of a locationactive fix). */
    public JsonObject fix(Watch w) {
        String now = State.now("yyyyMMddHHmmss");
        return obj("terminalid", w.terminalid, "googleLat", Math.round(w.lat * 1e6), "googleLng", Math.round(w.lng * 1e6),
                "datetime", w.fixTime == null ? now : w.fixTime, "curdatetime", now, "address", w.address, "battery", w.battery,
                "batteryBar", w.batteryBar, "positiontype", w.positiontype, "status", w.poweredOff ? 2 : 0);
    }

    static JsonObject heart(State.HeartRate h) {
        return obj("time", h.datetime.length() > 11 ? h.datetime.substring(11) : h.datetime, "heartrate", h.heartrate,
                "datetime", h.datetime, "type", h.type);
    }

    private JsonObject locus(Watch w, JsonObject r) {
        String b = digits(s(r, "starttime", "")), e = digits(s(r, "endtime", ""));
        if (e.equals("00000000000000")) e = "99999999999999";
        JsonArray list = new JsonArray();
        for (State.LocusPoint p : w.locus) {
            String t = digits(p.time);
            if (t.compareTo(b) < 0 || t.compareTo(e) > 0) continue;
            list.add(obj("googleLat", Math.round(p.lat * 1e6), "googleLng", Math.round(p.lng * 1e6), "origilat", p.lat, "origilng", p.lng,
                    "dateTime", p.time, "positiontype", p.positiontype, "mode", p.mode, "address", p.address, "battery", p.battery,
                    "batteryBar", p.batteryBar));
        }
        return ok(list);
    }

    private static String digits(String s) {
        String d = s.replaceAll("[^0-9]", "");
        return (d + "00000000000000").substring(0, 14);
    }

    /** The getheweatherbycity reply: one key holding an array, whose element 0 has basic, now and daily_forecast. */
    public String weather(String city) {
        JsonObject el = new JsonObject();
        if (city == null || city.isEmpty()) {
            el.addProperty("status", "unknown city");
        } else {
            int h = Math.abs(city.hashCode());
            int base = 5 + h % 25;
            String[] codes = {"100", "101", "104", "305", "300"}, txt = {"Sunny", "Cloudy", "Overcast", "Light rain", "Shower"};
            el.add("basic", obj("city", city, "cnty", "CN", "id", "CN" + (h % 1000000)));
            el.add("now", obj("tmp", String.valueOf(base), "fl", String.valueOf(base - 1), "hum", String.valueOf(40 + h % 50),
                    "cond", obj("code", codes[h % 5], "txt", txt[h % 5]), "wind", obj("dir", "N", "sc", "2", "spd", "8")));
            JsonArray days = new JsonArray();
            long day = System.currentTimeMillis();
            for (int n = 0; n < 5; n++) {
                int c = (h + n) % 5;
                days.add(obj("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(day + n * 86400000L)),
                        "tmp", obj("max", String.valueOf(base + 4 + n % 2), "min", String.valueOf(base - 4 - n % 2)),
                        "cond", obj("code_d", codes[c], "code_n", codes[(c + 1) % 5], "txt_d", txt[c], "txt_n", txt[(c + 1) % 5])));
            }
            el.add("daily_forecast", days);
            el.addProperty("status", "ok");
        }
        return gson.toJson(obj("HeWeather data service 3.0", array(el)));
    }

    /** HTTP serviceapi commands (getuserinfo, updateuserinfo); file is part "f" or null. Replies are flat (no "result"). */
    public JsonObject http(String cmd, JsonObject j, byte[] file) {
        synchronized (st) {
            User u = st.userById(s(j, "userid", ""));
            if (u == null) u = st.userByKey(s(j, "userkey", ""));
            if (u == null) return reply(4, "not logged in", null);
            switch (cmd) {
                case "getuserinfo":
                    return obj("code", 0, "desc", "", "name", u.name, "pictureid", u.pictureid, "sex", u.sex, "age", u.age, "area", u.area);
                case "updateuserinfo":
                    u.name = s(j, "name", u.name);
                    u.area = s(j, "area", u.area);
                    u.address = s(j, "address", u.address);
                    u.description = s(j, "description", u.description);
                    u.sex = i(j, "sex", u.sex);
                    u.age = i(j, "age", u.age);
                    if (file != null && file.length > 0) {
                        u.pictureid = "pic" + st.nextId();
                        st.files.put(u.pictureid, file);
                    }
                    return obj("code", 0, "desc", "", "pictureid", u.pictureid);
                default:
                    return reply(1, "unknown command: " + cmd, null);
            }
        }
    }
}
