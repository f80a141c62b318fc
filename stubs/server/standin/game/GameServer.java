package standin.game;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import standin.StandIns;
import standin.platform.PlatformServer;

/**
 * Stand-in for the game server (test scope, not part of the app): answers /game00/game.fcgi by nid in
 * the reply line formats the app's parsers read, computed from each request's parameters and the state
 * it keeps per user (m_uid): M$ balance (for the platform stand-in's users, its bank balance) and
 * medals after BUY, owned item counts and effect expiry after USE_ITEM/FINISH_ITEM, the case data
 * last sent (returned by CASEINFO), the tutorial chapter, the error reports received. It also
 * serves the resource files (with Range), and plain placeholder PNGs for the footer menu, item icons
 * and the advert. No real game logic.
 */
public class GameServer implements HttpHandler {
    /** Every host name the app's code names for the game, its images and its resource files. */
    public static final String[] HOSTS = {
        "mb7.game.sp.obdelor.jp", "mb7-a.game.sp.obdelor.jp", "play-server.example", "slot-server.example",
        "dev.gamestudio.example", "staging.game.example", "dev.host.example", "stg.host.example",
        "prod.host.example", "game-dev.example", "resources.game.example",
    };

    /** Resource files served under /resource/g/&lt;appli_id&gt;/&lt;version&gt;/&lt;name&gt;: name and size. */
    public static final Map<String, Integer> RESOURCES = new LinkedHashMap<>();

    static {
        RESOURCES.put("snd_pack.dat", 150000);
        RESOURCES.put("img_pack.dat", 80000);
    }

    private static GameServer instance;

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** How many of the next API calls fail with HTTP 503, as during an outage. */
    public volatile int outages;

    /** Per-user state the server keeps. */
    public static class User {
        public long dollar = 100000;
        public int ball;
        public String caseData = "";
        public String slump = "";
        public int purchasedBall;
        public int totalCount;
        public int bonusCount;
        public int subBonusCount;
        public int assistTimeCount;
        public int chapter;
        public final Map<Integer, Integer> owned = new LinkedHashMap<>();
        public final Map<Integer, Integer> used = new LinkedHashMap<>();
        public final Map<Integer, Long> expiry = new LinkedHashMap<>();

        User() {
            for (Item item : CATALOGUE) {
                owned.put(item.id, item.initialCount);
                used.put(item.id, 0);
            }
        }
    }

    static final class Item {
        final int id;
        final String name;
        final String description;
        final int funcId;
        final int initialCount;
        final String effectTime;
        final String icon;

        Item(int id, String name, String description, int funcId, int initialCount, String effectTime,
                String icon) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.funcId = funcId;
            this.initialCount = initialCount;
            this.effectTime = effectTime;
            this.icon = icon;
        }
    }

    static final List<Item> CATALOGUE = new ArrayList<>();

    static {
        CATALOGUE.add(new Item(131, "設定1UPカード", "遊技台の設定を1段階UPさせます。", 100, 3, "00:15:00",
                "icon00_1up.png"));
        CATALOGUE.add(new Item(99, "スキップカード", "ボーナス演出を省略します。", 2000, 2, "00:15:00",
                "icon13_bbcut.png"));
        CATALOGUE.add(new Item(103, "ノンストップカード", "オート終了条件でも止まりません。", 1000, 1, "01:00:00",
                "icon20_auto.png"));
        // a special item (told to the engine) and two trial items used on the device alone
        CATALOGUE.add(new Item(140, "スペシャルカード", "特別な演出が発生します。", 250, 2, "00:15:00",
                "icon30_special.png"));
        CATALOGUE.add(new Item(150, "お試しカード", "次のボーナスまでお試しできます。", 2002, 2, "24:00:00",
                "icon40_trial.png"));
        CATALOGUE.add(new Item(151, "お試しカードB", "次のボーナスまでお試しできます。", 2002, 2, "24:00:00",
                "icon40_trial.png"));
    }

    /** Starts the stand-in servers and answers for every game host; returns the one game server. */
    public static synchronized GameServer install() {
        StandIns.start();
        if (instance == null) {
            instance = new GameServer();
            for (String host : HOSTS) {
                StandIns.register(host, instance);
            }
        }
        return instance;
    }

    /** The state kept for a user (created on first use). */
    public User user(String mUid) {
        return users.computeIfAbsent(String.valueOf(mUid), k -> new User());
    }

    /** Every request received so far, oldest first: an API call's parameters, or a file's path and Range. */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The bytes of a listed resource file: a fixed pattern derived from its name. */
    public static byte[] resourceBytes(String name) {
        int size = RESOURCES.get(name);
        byte[] data = new byte[size];
        int seed = name.hashCode();
        for (int i = 0; i < size; i++) {
            seed = seed * 1103515245 + 12345;
            data[i] = (byte) (seed >>> 16);
        }
        return data;
    }

    /** The CRC32 of a listed resource file, as the app's resource list must give it. */
    public static long resourceChecksum(String name) {
        CRC32 crc = new CRC32();
        crc.update(resourceBytes(name));
        return crc.getValue();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/game00/game.fcgi")) {
            Map<String, String> params = params(exchange);
            requests.add(params);
            if (outages > 0) {
                outages--;
                send(exchange, 503, "text/plain", "busy".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = String.join("\n", answer(params, exchange.getRequestHeaders().getFirst("Host")));
            send(exchange, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> fetch = new LinkedHashMap<>();
        fetch.put("path", path);
        fetch.put("range", exchange.getRequestHeaders().getFirst("Range"));
        requests.add(fetch);
        if (path.startsWith("/resource/g/")) {
            serveResource(exchange, path.substring(path.lastIndexOf('/') + 1));
        } else if (path.endsWith(".png")) {
            send(exchange, 200, "image/png", placeholderPng(path));
        } else {
            send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            query = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    List<String> answer(Map<String, String> p, String host) {
        String nid = p.getOrDefault("nid", "");
        User user = user(p.get("m_uid"));
        synchronized (user) {
            switch (nid) {
                case "0000":
                    return lines("00", "ご来店ありがとうございます", "本日もごゆっくり,お楽しみください。",
                            "/game00/game.fcgi", "", "", "", "", "", now(), "0",
                            "0", "0", "0", "", String.valueOf(user.chapter), "0");
                case "0002":
                    return lines("[0,77,\"東京都\",777,\"スタンドイン店\",1,1,7001,"
                            + p.getOrDefault("aid", "0") + ",\"M777\",\"jp.obdelor.a12026675.lite\",null,"
                            + "\"10:00-23:00\",\"通常\",\"1メダル = 20M$\",20,\"20.0\",0]");
                case "0008":
                    return lines(menu(p.getOrDefault("appli_id", "0")));
                case "1001":
                    return lines("00", "777", "7001", "6", String.valueOf(user.ball), "",
                            String.valueOf(dollar(user, p.get("m_uid"), 0)), user.caseData, user.slump,
                            String.valueOf(user.purchasedBall), String.valueOf(user.totalCount),
                            String.valueOf(user.bonusCount), String.valueOf(user.subBonusCount),
                            String.valueOf(user.assistTimeCount), "0");
                case "1002":
                    playState(user, p);
                    boolean rest = "1".equals(p.get("sleep"));
                    boolean finished = expireEffects(user);
                    return lines("00", "1", rest ? "休憩しました。" : "ようこそ " + host + " へ。",
                            effectLabel(user), now(), finished ? "1" : "0");
                case "1003":
                    user.chapter = intOf(p.get("chapter"));
                    return lines("00", String.valueOf(user.chapter));
                case "1009":
                    playState(user, p);
                    return lines("00", "https://" + host + "/_game_result?m_uid=" + p.get("m_uid")
                            + "&rotate=" + user.totalCount);
                case "8000":
                    return lines("00", "/resource/sp/ad/advertise.png");
                case "9000":
                    return buy(user, p);
                case "9001":
                    return lines("00", resourceInfo(p.getOrDefault("aid", "0")));
                case "9002":
                    return itemList(user);
                case "9003":
                case "9005":
                    return useItem(user, p);
                case "9004":
                    playState(user, p);
                    int id = intOf(p.get("item_id"));
                    user.expiry.remove(id);
                    return lines("00");
                case "9999":
                    return lines("00");
                default:
                    return lines("99", "エラー", "不正なリクエストです。(nid=" + nid + ")");
            }
        }
    }

    /** Keeps what a play request reports: medals, counters and the case data to hand back later. */
    private static void playState(User user, Map<String, String> p) {
        if (p.containsKey("u_coin")) {
            user.ball = intOf(p.get("u_coin"));
        }
        if (p.containsKey("data")) {
            user.caseData = p.get("data");
        }
        if (p.containsKey("slump")) {
            user.slump = user.slump.isEmpty() ? p.get("slump") : user.slump + "," + p.get("slump");
        }
        if (p.containsKey("pch_coin")) {
            user.purchasedBall = intOf(p.get("pch_coin"));
        }
        if (p.containsKey("pch_rotate")) {
            user.totalCount = intOf(p.get("pch_rotate"));
        }
        if (p.containsKey("bns_cnt")) {
            user.bonusCount = intOf(p.get("bns_cnt"));
            user.subBonusCount = intOf(p.get("cbns_cnt"));
            user.assistTimeCount = intOf(p.get("at_cnt"));
        }
    }

    /**
     * The user's M$ after taking the given amount off, or -1 when it is short: the platform bank's
     * balance for a user the platform knows (one balance for both stand-ins), else this server's own.
     */
    private static long dollar(User user, String mUid, long taken) {
        PlatformServer platform = PlatformServer.current();
        if (platform != null) {
            synchronized (platform) {
                PlatformServer.User bank = platform.user(mUid);
                if (bank != null) {
                    if (taken > bank.balance) {
                        return -1;
                    }
                    bank.balance -= (int) taken;
                    return bank.balance;
                }
            }
        }
        if (taken > user.dollar) {
            return -1;
        }
        user.dollar -= taken;
        return user.dollar;
    }

    /** The download-resource info: the URIs of the resource files and their total size. */
    private static String resourceInfo(String appliId) {
        StringBuilder uris = new StringBuilder();
        int size = 0;
        for (Map.Entry<String, Integer> file : RESOURCES.entrySet()) {
            uris.append(uris.length() == 0 ? "" : ",").append("\"https://mb7-a.game.sp.obdelor.jp/resource/g/")
                    .append(appliId).append("/1.0/").append(file.getKey()).append('"');
            size += file.getValue();
        }
        return "{\"URIs\":[" + uris + "],\"size\":" + size + "}";
    }

    /** BUY: the price in M$ (coin) is taken from the balance; 50 medals, 250 balls on a pachinko. */
    private List<String> buy(User user, Map<String, String> p) {
        playState(user, p);
        long price = intOf(p.get("coin"));
        long left = price <= 0 ? -1 : dollar(user, p.get("m_uid"), price);
        if (left < 0) {
            return lines("20", "残高不足", "モバドルが不足しています。");
        }
        int medals = intOf(p.get("pch_id")) > 10 ? 50 : 250;
        user.purchasedBall += medals;
        user.ball += medals;
        return lines("00", "1", String.valueOf(left), String.valueOf(medals));
    }

    private List<String> itemList(User user) {
        expireEffects(user);
        List<String> out = lines("00", String.valueOf(CATALOGUE.size()));
        for (Item item : CATALOGUE) {
            Long until = user.expiry.get(item.id);
            out.addAll(lines(String.valueOf(item.id), item.name, item.description, String.valueOf(item.funcId),
                    String.valueOf(user.owned.get(item.id)), item.effectTime, "1", "99",
                    until == null ? "" : format(until), String.valueOf(user.used.get(item.id)), item.icon));
        }
        return out;
    }

    /** USE_ITEM: one owned item less; its effect runs for the item's effect time from now. */
    private List<String> useItem(User user, Map<String, String> p) {
        playState(user, p);
        int id = intOf(p.get("item_id"));
        Item item = null;
        for (Item candidate : CATALOGUE) {
            if (candidate.id == id) {
                item = candidate;
            }
        }
        Integer owned = user.owned.get(id);
        if (item == null || owned == null || owned <= 0) {
            return lines("12", "アイテムエラー", "このアイテムは所持していません。");
        }
        String[] t = item.effectTime.split(":");
        long until = System.currentTimeMillis()
                + 1000L * (Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]));
        user.owned.put(id, owned - 1);
        user.used.put(id, user.used.get(id) + 1);
        user.expiry.put(id, until);
        return lines("00", format(until), effectLabel(user));
    }

    /** Drops effects whose time is over; true when one ended. */
    private static boolean expireEffects(User user) {
        return user.expiry.values().removeIf(until -> until < System.currentTimeMillis());
    }

    /** "funcId,effects running,0" for the newest running effect, "-1,0,0" when none runs. */
    private static String effectLabel(User user) {
        int funcId = -1;
        for (Map.Entry<Integer, Long> e : user.expiry.entrySet()) {
            for (Item item : CATALOGUE) {
                if (item.id == e.getKey()) {
                    funcId = item.funcId;
                }
            }
        }
        return funcId < 0 ? "-1,0,0" : funcId + "," + user.expiry.size() + ",0";
    }

    /** One footer menu part: its act, name, link, images (footer/&lt;image&gt;.png and its variants) and sub-parts. */
    static final class MenuEntry {
        final String act;
        final String name;
        final String url;
        final String image;
        final boolean blink;
        final boolean on;
        final List<MenuEntry> node = new ArrayList<>();

        MenuEntry(String act, String name, String url, String image, boolean blink, boolean on) {
            this.act = act;
            this.name = name;
            this.url = url;
            this.image = image;
            this.blink = blink;
            this.on = on;
        }
    }

    /** The footer: a menu node of sub-parts, then shop, item, auto and the push button. */
    static final List<MenuEntry> FOOTER = new ArrayList<>();

    static {
        MenuEntry menu = new MenuEntry("NODE", "メニュー", "", "menu", true, false);
        menu.node.add(new MenuEntry("OPTION", "オプション", "", "others/option", false, false));
        menu.node.add(new MenuEntry("DATA", "データ表示", "", "others/data", false, false));
        menu.node.add(new MenuEntry("HOWTOPLAY", "遊び方", "", "others/howtoplay", false, false));
        menu.node.add(new MenuEntry("JUMP", "FAQ", "/_faq_list", "others/faq", false, false));
        menu.node.add(new MenuEntry("REST", "休憩", "", "others/rest", false, false));
        menu.node.add(new MenuEntry("CHECKOUT", "精算", "", "others/checkout", false, false));
        menu.node.add(new MenuEntry("APP_JUMP", "ショップ", "/_shop", "others/shop", false, false));
        menu.node.add(new MenuEntry("MBGA", "モバゲー", "", "others/mbga", false, false));
        FOOTER.add(menu);
        FOOTER.add(new MenuEntry("APP_JUMP", "ショップ", "/_shop", "shop", true, false));
        FOOTER.add(new MenuEntry("ITEM", "アイテム", "", "item", true, false));
        FOOTER.add(new MenuEntry("AUTO", "オートON/OFF", "", "auto", true, true));
        FOOTER.add(new MenuEntry("PUSH", "PUSH!", "", "push", true, false));
    }

    /** MENU: "[0,[parts]]", each part's images under the footer path; an app jump names the app by appli_id. */
    private static String menu(String appliId) {
        return "[0," + menuParts(FOOTER, appliId) + "]";
    }

    private static String menuParts(List<MenuEntry> parts, String appliId) {
        StringBuilder out = new StringBuilder("[");
        for (MenuEntry part : parts) {
            String footer = "/resource/sp/moba7/footer/" + part.image;
            out.append(out.length() > 1 ? "," : "").append("{\"act\":\"").append(part.act)
                    .append("\",\"name\":\"").append(part.name).append("\",\"url\":\"").append(part.url)
                    .append("\",\"image\":\"").append(footer).append(".png\"");
            if (part.blink) {
                out.append(",\"image2\":\"").append(footer).append("_blink.png\"");
            }
            if (part.on) {
                out.append(",\"image3\":\"").append(footer).append("_on.png\"");
            }
            if ("APP_JUMP".equals(part.act)) {
                out.append(",\"scheme\":\"mobage-jp-").append(appliId).append("\"");
            }
            if (!part.node.isEmpty()) {
                out.append(",\"node\":").append(menuParts(part.node, appliId));
            }
            out.append("}");
        }
        return out.append("]").toString();
    }

    /** Serves a resource file; "Range: bytes=N-" gives 206 with the bytes from N on. */
    private static void serveResource(HttpExchange exchange, String name) throws IOException {
        if (!RESOURCES.containsKey(name)) {
            send(exchange, 404, "text/plain", ("no resource " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = resourceBytes(name);
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        if (from >= data.length && from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(exchange, 416, "application/octet-stream", new byte[0]);
            return;
        }
        byte[] part = new byte[data.length - from];
        System.arraycopy(data, from, part, 0, part.length);
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        send(exchange, from > 0 ? 206 : 200, "application/octet-stream", part);
    }

    /** A small solid PNG whose colour follows the path, so different images look different. */
    static byte[] placeholderPng(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static List<String> lines(String... values) {
        List<String> out = new ArrayList<>();
        Collections.addAll(out, values);
        return out;
    }

    private static int intOf(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN).format(new Date(millis));
    }
}
