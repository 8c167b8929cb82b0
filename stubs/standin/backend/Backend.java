/*
 * Stand-in for the app's backend server, which can't be had here (it is a server that commands the
 * children's watches). This file is its transport, on 127.0.0.1 only (network.md section 7): the
 * main port (length-framed JSON commands, the heartbeat, the location / heart-rate / monitor
 * sessions, the multi-step terminal sync, the weather), the media port (binary commands of 7.3),
 * the ad-push port and the HTTP port (POST /serviceapi, GET /serviceapi/source, GET /d).
 */
package standin.backend;

import com.android.crypto.SecureSocketKeys;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import standin.billing.Payments;

public class Backend {
    /** The heartbeat's reply, byte for byte (HeartbeatTask compares it exactly). */
    public static final String HEARTBEAT_OK = "{\"code\":0,\"desc\":\"\",\"result\":\"OK\"}";
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    /** At most this many voice reminders per watch; the next upload answers 0x05. */
    public static final int VOICE_SCHEDULE_LIMIT = 10;

    private final State state = new State();
    private final Commands commands = new Commands(state);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-backend");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private ServerSocket main, media, ad;
    private HttpServer http;
    private volatile boolean running;
    /** Delay before each frame the server pushes in a session (progress, then the fix). */
    public volatile int sessionDelayMs = 300;
    /** Heartbeats answered outside a session (the app's keep-alive from HeartService). */
    public final java.util.concurrent.atomic.AtomicInteger heartbeats = new java.util.concurrent.atomic.AtomicInteger();

    private Backend() {
    }

    public static Backend startOnFreePorts() throws IOException { return start(0, 0, 0, 0); }

    /** Starts all four listeners on 127.0.0.1; a port of 0 takes any free port (see the getters). */
    public static Backend start(int mainPort, int mediaPort, int adPort, int httpPort) throws IOException {
        Backend b = new Backend();
        InetAddress lo = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        b.running = true;
        try {
            b.main = new ServerSocket(mainPort, 50, lo);
            b.media = new ServerSocket(mediaPort, 50, lo);
            b.ad = new ServerSocket(adPort, 50, lo);
            b.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
        } catch (IOException e) {
            b.stop();
            throw e;
        }
        b.http.createContext("/serviceapi", b::serviceApi);
        b.http.createContext("/serviceapi/source", b::getFile);
        b.http.createContext("/d", b::dns);
        b.http.setExecutor(b.pool);
        b.http.start();
        b.commands.fileUrl = id -> "http://127.0.0.1:" + b.getHttpPort() + "/serviceapi/source?cmd=getfile&version=1.0&j=" + id;
        Payments.onPaid = b.state::paid;
        for (String id : new String[]{"twocode", "ad.png", "p1.png", "p2.png"}) b.state.files.put(id, PNG);
        b.state.files.put("app.apk", zip());
        b.state.files.put("ask.zip", zip());
        // the pictures and sounds of the question pack: zippictureurl / zipvoiceurl + file name
        b.state.files.put("askpic/q1.png", PNG);
        b.state.files.put("askvoice/cat.mp3", "ID3 stand-in sound".getBytes(StandardCharsets.UTF_8));
        b.accept(b.main, b::mainConnection);
        b.accept(b.media, b::mediaConnection);
        b.accept(b.ad, b::adConnection);
        return b;
    }

    public synchronized void stop() {
        running = false;
        for (ServerSocket s : new ServerSocket[]{main, media, ad})
            try { if (s != null) s.close(); } catch (IOException ignored) { /* closing anyway */ }
        if (http != null) http.stop(0);
        for (Socket s : open) close(s);
        pool.shutdownNow();
    }

    public int getMainPort() { return main.getLocalPort(); }
    public int getMediaPort() { return media.getLocalPort(); }
    public int getAdPort() { return ad.getLocalPort(); }
    public int getHttpPort() { return http.getAddress().getPort(); }

    /** Accounts, watches, media and files; tests may change them (lock on it while doing so). */
    public State state() { return state; }

    /** The state of one watch (position, steps, heart rate, ...), or null. */
    public State.Watch watch(String terminalid) { return state.watch(terminalid); }

    /** Args: mainPort mediaPort adPort httpPort (defaults 11645 11647 11945 11680). Prints nothing. */
    public static void main(String[] args) throws Exception {
        int[] p = {11645, 11647, 11945, 11680};
        for (int n = 0; n < Math.min(4, args.length); n++) p[n] = Integer.parseInt(args[n]);
        Backend b = start(p[0], p[1], p[2], p[3]);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- sockets

    interface Conn {
        void run(Socket s) throws IOException;
    }

    private void accept(ServerSocket server, Conn handler) {
        pool.execute(() -> {
            while (running) {
                try {
                    Socket s = server.accept();
                    open.add(s);
                    pool.execute(() -> {
                        try {
                            s.setSoTimeout(10 * 60 * 1000);
                            handler.run(s);
                        } catch (IOException ignored) {
                            // the client went away
                        } finally {
                            close(s);
                        }
                    });
                } catch (IOException e) {
                    if (!running) return;
                }
            }
        });
    }

    private void close(Socket s) {
        open.remove(s);
        try { s.close(); } catch (IOException ignored) { /* already closed */ }
    }

    /** Reads one frame; null at end of stream. */
    static byte[] readFrame(Socket s, boolean mainPort) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        int len;
        try {
            len = in.readInt();
        } catch (EOFException e) {
            return null;
        }
        if (len <= 0 || len >= 5 * 1024 * 1024) throw new IOException("bad frame length " + len);
        byte[] data = new byte[len];
        in.readFully(data);
        return SecureSocketKeys.getDecoder(s).decode(data, mainPort);
    }

    /** Writes one frame; an empty payload is never sent. */
    static void writeFrame(Socket s, byte[] payload, boolean mainPort) throws IOException {
        byte[] data = SecureSocketKeys.getEncoder(s).encode(payload, mainPort);
        if (data.length == 0) throw new IOException("empty frame");
        synchronized (s) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    private void send(Socket s, JsonObject reply) throws IOException {
        writeFrame(s, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), true);
    }

    /** Main port: one frame in, one frame out, as often as the client sends (so a sync session works too). */
    private void mainConnection(Socket s) throws IOException {
        boolean session = false;
        byte[] frame;
        while ((frame = readFrame(s, true)) != null) {
            JsonObject r;
            try {
                r = JsonParser.parseString(new String(frame, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                send(s, Commands.reply(1, "not a JSON object", null));
                continue;
            }
            String cmd = Commands.s(r, "cmd", "");
            switch (cmd) {
                case "heartbeat":
                    // inside a location / heart-rate session the heartbeat is a keep-alive: no reply
                    if (!session) {
                        heartbeats.incrementAndGet();
                        writeFrame(s, HEARTBEAT_OK.getBytes(StandardCharsets.UTF_8), true);
                    }
                    break;
                case "getheweatherbycity":
                    writeFrame(s, commands.weather(Commands.s(r, "city")).getBytes(StandardCharsets.UTF_8), true);
                    break;
                case "locationactive":
                case "synctime":
                case "heartrateactive": {
                    session = true;
                    State.Watch w = state.watch(Commands.s(r, "terminalid"));
                    if (w == null) {
                        send(s, Commands.reply(3, "no such watch", null));
                        break;
                    }
                    boolean heart = cmd.equals("heartrateactive");
                    pool.execute(() -> pushSession(s, w, heart));
                    break;
                }
                default:
                    send(s, commands.handle(r));
            }
        }
    }

    /** Pushes progress (state 2), then the final fix / value (state 0), or state 3 for a powered-off watch. */
    private void pushSession(Socket s, State.Watch w, boolean heart) {
        try {
            Thread.sleep(sessionDelayMs);
            send(s, Commands.ok(Commands.obj("state", 2, "content", heart ? null : commands.fix(w))));
            Thread.sleep(sessionDelayMs);
            if (w.poweredOff) {
                send(s, Commands.ok(Commands.obj("state", 3)));
                return;
            }
            JsonObject content;
            synchronized (state) {
                if (heart) {
                    State.HeartRate h = new State.HeartRate(State.now("yyyy-MM-dd HH:mm:ss"), w.heartRateNow);
                    w.heartRates.add(h);
                    content = Commands.heart(h);
                } else {
                    w.fixTime = State.now("yyyyMMddHHmmss");
                    content = commands.fix(w);
                }
            }
            send(s, Commands.ok(Commands.obj("state", 0, "content", content)));
        } catch (IOException | InterruptedException ignored) {
            // the client closed the session
        }
    }

    /** Ad-push port: plain frames, getadpushinfo. */
    private void adConnection(Socket s) throws IOException {
        for (byte[] frame; (frame = readFrame(s, false)) != null; ) {
            JsonObject r = JsonParser.parseString(new String(frame, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject reply = "getadpushinfo".equals(Commands.s(r, "cmd")) ? commands.handle(r) : Commands.reply(1, "unknown command", null);
            writeFrame(s, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), false);
        }
    }

    /** Media port: the binary commands of section 7.3 (first byte = command). */
    private void mediaConnection(Socket s) throws IOException {
        byte[] f;
        while ((f = readFrame(s, false)) != null) {
            byte[] reply = media(f);
            if (reply != null) writeFrame(s, reply, false);
        }
    }

    private byte[] media(byte[] f) {
        byte cmd = f[0];
        try {
            switch (cmd) {
                case 0x01: { // avatar download: 01 + uk(32) + utid(16) -> 01 + 256-byte header + image
                    byte[] img;
                    synchronized (state) { img = state.avatars.get(new String(f, 33, 16, StandardCharsets.UTF_8)); }
                    if (img == null) return new byte[]{1};
                    byte[] out = new byte[257 + img.length];
                    out[0] = 1;
                    System.arraycopy(img, 0, out, 257, img.length);
                    return out;
                }
                case 0x02: { // avatar upload: 02 + uk(32) + utid(16) + 256 zero bytes + PNG
                    synchronized (state) {
                        state.avatars.put(new String(f, 33, 16, StandardCharsets.UTF_8), Arrays.copyOfRange(f, 305, f.length));
                    }
                    return new byte[]{2};
                }
                case 0x04: // chat media upload: 04 + len + json{userkey,userid,terminalid,time} + audio
                case 0x08: { // voice reminder: 08 + len + json{...,time,warnContent} + audio
                    int len = ((f[1] & 0xff) << 24) | ((f[2] & 0xff) << 16) | ((f[3] & 0xff) << 8) | (f[4] & 0xff);
                    JsonObject j = JsonParser.parseString(new String(f, 5, len, StandardCharsets.UTF_8)).getAsJsonObject();
                    byte[] data = Arrays.copyOfRange(f, 5 + len, f.length);
                    synchronized (state) {
                        State.Watch w = state.watch(Commands.s(j, "terminalid"));
                        if (w == null) return new byte[]{0};
                        if (cmd == 0x04) {
                            String msgid = state.putMedia(data);
                            w.chatToWatch.add(msgid);
                            return concat((byte) 4, msgid);
                        }
                        if (w.list("voiceschedule").size() >= VOICE_SCHEDULE_LIMIT) return new byte[]{5};
                        String id = state.putMedia(data);
                        w.list("voiceschedule").add(Commands.obj("id", id, "warnTime", Commands.s(j, "time", ""),
                                "warnContent", Commands.s(j, "warnContent", ""), "relation", Commands.s(j, "relation", "")));
                        return concat((byte) 4, id);
                    }
                }
                case 0x03: // voice download: 03 + json{userkey,userid,msgid} -> 03 + bytes
                case 0x06: { // image download
                    JsonObject j = JsonParser.parseString(new String(f, 1, f.length - 1, StandardCharsets.UTF_8)).getAsJsonObject();
                    byte[] data;
                    synchronized (state) { data = state.media.get(Commands.s(j, "msgid", "")); }
                    if (data == null) return new byte[]{0};
                    byte[] out = new byte[1 + data.length];
                    out[0] = cmd;
                    System.arraycopy(data, 0, out, 1, data.length);
                    return out;
                }
                case 0x05: // download acks: no reply
                case 0x07:
                    return null;
                default:
                    return new byte[]{0};
            }
        } catch (RuntimeException e) {
            return new byte[]{0};
        }
    }

    private static byte[] concat(byte b, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[1 + t.length];
        out[0] = b;
        System.arraycopy(t, 0, out, 1, t.length);
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    /** POST /serviceapi: multipart part "j" (JSON) and optional part "f"; reply in the binary envelope of 7.2. */
    private void serviceApi(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] json = body, file = null;
            int bi = type.indexOf("boundary=");
            if (bi >= 0) {
                String boundary = type.substring(bi + 9).replace("\"", "").split(";")[0].trim();
                json = part(body, boundary, "j");
                file = part(body, boundary, "f");
            }
            JsonObject j = JsonParser.parseString(json == null ? "{}" : new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            String cmd = ex.getRequestHeaders().getFirst("cmd");
            if (cmd == null) cmd = Commands.s(j, "cmd", "");
            byte[] reply = gson.toJson(commands.http(cmd, j, file)).getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeInt(0);
            out.writeInt(reply.length);
            out.write(reply);
            out.writeLong(0);
            respond(ex, 200, "application/octet-stream", bos.toByteArray());
        } catch (RuntimeException e) {
            respond(ex, 200, "application/octet-stream", new byte[]{0, 0, 0, 1});
        }
    }

    /** The body of the multipart part named name, or null. */
    static byte[] part(byte[] body, String boundary, String name) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            int next = indexOf(body, delim, start);
            if (next < 0) return null;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
                if (head.contains("name=\"" + name + "\"")) {
                    int end = next - 2; // the CRLF before the delimiter
                    return Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                }
            }
            at = next;
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int n = from; n <= data.length - pat.length; n++) {
            for (int k = 0; k < pat.length; k++) if (data[n + k] != pat[k]) continue outer;
            return n;
        }
        return -1;
    }

    /** GET /serviceapi/source?cmd=getfile&version=1.0&j=<pictureid>: the stored bytes. */
    private void getFile(HttpExchange ex) throws IOException {
        String id = query(ex, "j");
        byte[] data;
        synchronized (state) { data = id == null ? null : state.files.get(id); }
        if (data == null) respond(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        else respond(ex, 200, id.endsWith(".zip") ? "application/zip" : "image/png", data);
    }

    /** GET /d?dn=<host>: every host is this machine. */
    private void dns(HttpExchange ex) throws IOException {
        respond(ex, 200, "text/plain", "127.0.0.1".getBytes(StandardCharsets.UTF_8));
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(key)) return URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static void respond(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * The question pack (askversion 1), names in GBK as the app reads them: ask_1/<stage>/<category>/
     * holds one empty file per question, named [number][question][answer][picture or sound file].
     */
    private static byte[] zip() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(bos, java.nio.charset.Charset.forName("GBK"))) {
                for (String name : new String[]{"ask_1/preschool/math/[1][一加一等于几][2][q1.png]",
                        "ask_1/preschool/common sense/[1][图中是什么水果][苹果][q1.png]",
                        "ask_1/preschool/Easychinese/[1][图中的字怎么读][大][q1.png]",
                        "ask_1/preschool/voice/[1][这是什么动物的叫声][猫][cat.mp3]",
                        "ask_1/afterschool/earth home/[1][地球上最大的海洋是哪个][太平洋][q1.png]",
                        "ask_1/afterschool/society/[1][遇到火灾应拨打哪个电话][119][q1.png]",
                        "ask_1/afterschool/culture/[1][中国的首都是哪里][北京][q1.png]",
                        "ask_1/afterschool/science/[1][水在零度时会变成什么][冰][q1.png]"}) {
                    z.putNextEntry(new ZipEntry(name));
                    z.closeEntry();
                }
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
