/*
 * Stand-in for the app's HTTP backend (the hosts parlo.example:9000, parlo.example, www.parlo.example and
 * api.example), its Facebook relay and its relay bot. Facebook is a sign-in service, so it is only a plain
 * stand-in: phone links, names and friends come from the seed file. All other state is kept in memory.
 * Requests arrive through a JVM HTTP proxy setting (absolute URIs) or a hosts file; the app's base address
 * https://parlo.example:9000/ is served over TLS on 127.0.0.2 with a self-signed key that keytool makes in
 * the file given by --tls-keystore (the app's JVM trusts that file). Dispatch is on the
 * path, case-insensitively. Form values are split on '&' and the first '=' and URL-decoded.
 * XMPP accounts and rosters are made in prosody with prosodyctl (register, and the admin shell).
 * Admin: /admin/relay?fbid=F&to=PHONE&text=T (a Facebook friend's message, sent as fb-msg while the
 * user's Facebook session is on), /admin/relay?to=PHONE&body=B (any relay bot message),
 * GET /admin/fbsent (the fb-send bodies the Facebook relay received, one per line).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend implements HttpHandler {
    static final String DOMAIN = "xmpp.example";
    static final String XMPP_PASSWORD = "PASSWORD_PLACEHOLDER";
    static final String TOKEN = "APP_TOKEN_PLACEHOLDER";
    static final String RELAY_PASSWORD = "relaybot";
    static final String TLS_PASSWORD = "standin";
    /** Lua run in prosody's admin shell: pair(a, b) gives a and b each other with subscription both. */
    private static final String PAIR_LUA = "> local rm=require\"core.rostermanager\"; local st=require\"util.stanza\";"
            + " local h=\"" + DOMAIN + "\"; local function link(u,c) local r=rm.load_roster(u,h); local j=c..\"@\"..h;"
            + " r[j]={subscription=\"both\",groups={}}; rm.save_roster(u,h,r,j); rm.roster_push(u,h,j) end;"
            + " local function probe(f,t) prosody.core_post_stanza(prosody.hosts[h],"
            + " st.presence({type=\"probe\",from=f..\"@\"..h,to=t..\"@\"..h})) end;"
            + " local function pair(a,b) link(a,b); link(b,a); probe(a,b); probe(b,a) end; ";

    private String prosodyConfig;
    private HttpServer server;
    private HttpsServer tls;
    private Relay bot, fbRelay;
    private int status;

    // seed
    private final Vector spots = new Vector();        // {street, id, name, desc, topic}
    private final Vector ads = new Vector();          // {id, text, url, click}
    private final Hashtable media = new Hashtable();  // type -> Vector of {id, title, desc, price}
    private final Hashtable fbLinks = new Hashtable(); // phone -> {fbid, name}
    private final Hashtable friends = new Hashtable(); // fbid -> Vector of {fbid, name}
    private final Hashtable fbNames = new Hashtable(); // fbid -> name, of links and friends
    // state
    private final Hashtable users = new Hashtable();  // phone -> {password, name}
    private final Hashtable books = new Hashtable();  // phone -> Vector of {number, name, normalised phone}
    private final Vector online = new Vector();
    private final Vector fbOn = new Vector();         // phones with the Facebook session on
    private final Hashtable rooms = new Hashtable();  // id -> {id, name, desc, Vector members}
    private final Hashtable stands = new Hashtable(); // spot id -> Hashtable nick -> phone, for each seeded spot
    private int counter;

    public static void main(String[] args) throws Exception {
        int port = 9000;
        String cfg = null, seed = "stubs/backend/seed.txt", keystore = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            port = args[i].equals("--port") ? Integer.parseInt(args[i + 1]) : port;
            cfg = args[i].equals("--prosody-config") ? args[i + 1] : cfg;
            seed = args[i].equals("--seed") ? args[i + 1] : seed;
            keystore = args[i].equals("--tls-keystore") ? args[i + 1] : keystore;
        }
        start(port, cfg, seed, keystore);
    }

    /** Loads the seed, registers and connects the relay accounts (if prosodyConfig is given), serves HTTP and HTTPS. */
    public static Backend start(int port, String prosodyConfig, String seedFile, String keystore) throws Exception {
        Backend backend = new Backend();
        backend.prosodyConfig = prosodyConfig;
        backend.loadSeed(seedFile);
        if (prosodyConfig != null) {
            backend.ctl(new String[] {"register", "relaybot", DOMAIN, RELAY_PASSWORD});
            backend.ctl(new String[] {"register", "relaybot", "chat.example", RELAY_PASSWORD});
            backend.bot = new Relay("relaybot", DOMAIN, RELAY_PASSWORD, "bot", null);
            backend.fbRelay = new Relay("relaybot", "chat.example", RELAY_PASSWORD, "fbadmin", "fb-send|");
            backend.bot.start();
            backend.fbRelay.start();
            backend.bot.waitConnected(5000);
            backend.fbRelay.waitConnected(5000);
        }
        if (!new java.io.File(keystore).exists()) {
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "parlo",
                    "-keyalg", "RSA", "-dname", "CN=parlo.example", "-ext", "SAN=dns:parlo.example", "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", keystore, "-storepass", TLS_PASSWORD).inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(keystore), TLS_PASSWORD.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, TLS_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        backend.tls = HttpsServer.create(new InetSocketAddress("127.0.0.2", port), 0);
        backend.tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        backend.tls.createContext("/", backend);
        backend.tls.start();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend);
        backend.server.start();
        System.out.println("[backend] listening on 127.0.0.1:" + port + ", TLS on 127.0.0.2:" + port);
        return backend;
    }

    public void stop() {
        server.stop(0);
        tls.stop(0);
        if (bot != null) {
            bot.shutdown();
            fbRelay.shutdown();
        }
    }

    private void loadSeed(String file) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\|", -1);
            String[] rest = new String[fields.length - 1];
            System.arraycopy(fields, 1, rest, 0, rest.length);
            if (fields[0].equals("spot")) {
                spots.addElement(rest);
                stands.put(rest[1], new Hashtable());
            } else if (fields[0].equals("ad")) {
                ads.addElement(rest);
            } else if (fields[0].equals("media")) {
                list(media, rest[0]).addElement(new String[] {rest[1], rest[2], rest[3], rest[4]});
            } else if (fields[0].equals("fb")) {
                fbLinks.put(rest[0], new String[] {rest[1], rest[2]});
                fbNames.put(rest[1], rest[2]);
            } else if (fields[0].equals("friend")) {
                list(friends, rest[0]).addElement(new String[] {rest[1], rest[2]});
                fbNames.put(rest[1], rest[2]);
            }
        }
        reader.close();
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase();
        boolean admin = path.startsWith("/admin/");
        Hashtable params = new Hashtable();
        form(exchange.getRequestURI().getRawQuery(), params);
        form(readAll(exchange.getRequestBody()), params);
        String reply;
        synchronized (this) {
            status = 200;
            try {
                reply = dispatch(path, params);
            } catch (Exception e) {
                e.printStackTrace();
                reply = resp("0", el("error", e.toString()));
            }
        }
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + params + " -> " + reply);
        byte[] out = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", admin ? "text/plain; charset=UTF-8" : "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private String dispatch(String path, Hashtable params) throws IOException {
        String me = v(params, "ph");
        if (path.equals("/users/login")) {
            String[] user = (String[]) users.get(v(params, "phone"));
            if (user == null) {
                return resp("2", "");
            }
            if (!v(params, "password").equals(user[0]) && !v(params, "password").equals(TOKEN)) {
                return resp("0", el("error", "Wrong password"));
            }
            return loggedIn(v(params, "phone"));
        } else if (path.equals("/users/register")) {
            String ph = v(params, "phone");
            if (!ph.matches("[0-9A-Za-z._-]+") || users.containsKey(ph)) {
                return resp("0", el("error", ph.length() == 0 ? "No phone" : "Cannot register " + ph));
            }
            if (!ctl(new String[] {"register", ph, DOMAIN, XMPP_PASSWORD})) {
                return resp("0", el("error", "Cannot create the chat account"));
            }
            users.put(ph, new String[] {v(params, "password"), v(params, "name")});
            return loggedIn(ph);
        } else if (path.equals("/users/savecontacts")) {
            return saveContacts(v(params, "userphone"), split(v(params, "numbers")), split(v(params, "names")),
                    split(v(params, "contacts")));
        } else if (path.equals("/users/logoff")) {
            online.removeElement(me);
            for (Enumeration e = stands.elements(); e.hasMoreElements();) {
                removeValue((Hashtable) e.nextElement(), me);
            }
            return resp("1", "");
        } else if (path.equals("/beta/get_contacts.php")) {
            StringBuffer out = new StringBuffer();
            Vector book = list(books, v(params, "u"));
            for (int i = 0; i < book.size(); i++) {
                String[] entry = (String[]) book.elementAt(i);
                out.append("<item>").append(item(new String[] {"name", entry[1], "jid", entry[2], "ph", entry[0], "isuser",
                    users.containsKey(entry[2]) ? "1" : "0", "online", online.contains(entry[2]) ? "1" : "0"})).append("</item>");
            }
            return resp("1", out.toString());
        } else if (path.equals("/users/ontheflychat")) {
            String id = "otf-" + Long.toString(System.currentTimeMillis(), 36) + "-" + (++counter);
            Object[] room = new Object[] {id, me + "-" + v(params, "ph2"), "On-the-fly chat", new Vector()};
            add((Vector) room[3], me);
            add((Vector) room[3], v(params, "ph2"));
            rooms.put(id, room);
            botSend(v(params, "ph2"), "joinotf|" + me + "|" + id + "|" + id);
            return resp("1", group(room));
        } else if (path.equals("/users/inviteusertochat")) {
            if (!rooms.containsKey(v(params, "gid"))) {
                rooms.put(v(params, "gid"), new Object[] {v(params, "gid"), v(params, "gid"), "", new Vector()});
            }
            Object[] room = (Object[]) rooms.get(v(params, "gid"));
            String[] to = split(v(params, "users"));
            for (int i = 0; i < to.length; i++) {
                add((Vector) room[3], to[i]);
                botSend(to[i], "invite|" + me + "|" + room[1] + "|" + room[2] + "|" + room[0] + "|" + room[0]);
            }
            return resp("1", "");
        } else if (path.equals("/users/inviteusers")) {
            return resp("1", "");
        } else if (path.equals("/groups/getgroups")) {
            StringBuffer out = new StringBuffer();
            for (Enumeration e = rooms.elements(); e.hasMoreElements();) {
                Object[] room = (Object[]) e.nextElement();
                if (((Vector) room[3]).contains(me)) {
                    out.append(group(room));
                }
            }
            return resp("1", out.toString());
        } else if (path.equals("/streettalk/checkin")) {
            StringBuffer out = new StringBuffer();
            for (int i = 0; i < spots.size(); i++) {
                String[] spot = (String[]) spots.elementAt(i);
                if (spot[0].equalsIgnoreCase(v(params, "street").trim())) {
                    out.append("<spot>").append(item(new String[] {"id", spot[1], "autoid", spot[1], "name", spot[2],
                        "desc", spot[3], "streetid", spot[0], "topic", spot[4], "stands", "" + ((Hashtable) stands.get(spot[1])).size()}))
                        .append("</spot>");
                }
            }
            return resp("1", out.toString());
        } else if (path.equals("/streettalk/join")) {
            return join(v(params, "spotid"), v(params, "nick"), me);
        } else if (path.equals("/users/is_fbuser")) {
            String[] link = (String[]) fbLinks.get(v(params, "phone").trim());
            return link == null ? resp("0", "") : resp("1", el("fbid", link[0]) + el("name", link[1]));
        } else if (path.equals("/users/start_fb_session")) {
            add(fbOn, v(params, "phone"));
            return resp("1", "");
        } else if (path.equals("/users/stop_fb_session")) {
            for (Enumeration e = fbLinks.keys(); e.hasMoreElements();) {
                String ph = (String) e.nextElement();
                if (((String[]) fbLinks.get(ph))[0].equals(v(params, "fbid"))) {
                    fbOn.removeElement(ph);
                }
            }
            return resp("1", "");
        } else if (path.equals("/beta/get_fb_contacts.php")) {
            StringBuffer out = new StringBuffer();
            Vector friendList = list(friends, v(params, "fbid"));
            for (int i = 0; i < friendList.size(); i++) {
                String[] friend = (String[]) friendList.elementAt(i);
                out.append("<item>").append(item(new String[] {"name", friend[1], "jid", friend[0], "ph", "facebook", "isuser", "1",
                    "online", "0"})).append("</item>");
            }
            return resp("1", out.toString());
        } else if (path.equals("/beta/get_fbname.php")) {
            String name = (String) fbNames.get(v(params, "fbid"));
            return resp(name == null ? "0" : "1", el("name", name == null ? "" : name));
        } else if (path.equals("/beta/mfeedback.php")) {
            return resp("1", "");
        } else if (path.equals("/srv/ads/get.php")) {
            return after(ads, v(params, "last_id"), true);
        } else if (path.startsWith("/srv/content/")) {
            String[] types = {"music.php", "Music", "tones.php", "Ringtone", "video.php", "Video",
                "wallpaper.php", "Wallpaper"};
            for (int i = 0; i < types.length; i += 2) {
                if (path.equals("/srv/content/" + types[i])) {
                    return after(list(media, types[i + 1]), v(params, "last"), false);
                }
            }
        } else if (path.equals("/admin/relay")) {
            String to = v(params, "to");
            String body = v(params, "body");
            if (params.containsKey("fbid")) {
                if (!fbOn.contains(to)) {
                    status = 409;
                    return "Facebook session of " + to + " is off\n";
                }
                String name = (String) fbNames.get(v(params, "fbid"));
                body = "fb-msg|" + v(params, "fbid") + "|" + (name == null ? "" : name) + "|" + v(params, "text");
            }
            if (to.length() == 0 || body.length() == 0 || !botSend(to, body)) {
                status = 400;
                return "not sent\n";
            }
            return "sent " + body + "\n";
        } else if (path.equals("/admin/fbsent")) {
            StringBuffer out = new StringBuffer();
            for (int i = 0; fbRelay != null && i < fbRelay.received.size(); i++) {
                out.append(fbRelay.received.elementAt(i)).append('\n');
            }
            return out.toString();
        }
        status = 404;
        return resp("0", el("error", "Unknown request " + path));
    }

    private String loggedIn(String ph) {
        add(online, ph);
        String[] link = (String[]) fbLinks.get(ph);
        return resp("1", el("jid", ph + "@" + DOMAIN) + el("name", link == null ? "" : link[1])
                + el("fbid", link == null ? "" : link[0]));
    }

    /** Stores the address book; users in each other's books get each other in their rosters. */
    private String saveContacts(String me, String[] numbers, String[] names, String[] contacts) {
        Vector book = new Vector();
        StringBuffer pairs = new StringBuffer();
        for (int i = 0; i < contacts.length; i++) {
            String contact = contacts[i];
            book.addElement(new String[] {i < numbers.length ? numbers[i] : "", i < names.length ? names[i] : "", contact});
            if (users.containsKey(me) && users.containsKey(contact) && !contact.equals(me) && inBook(contact, me)) {
                pairs.append("pair(\"" + me + "\",\"" + contact + "\"); ");
            }
        }
        books.put(me, book);
        if (pairs.length() > 0) {
            ctl(new String[] {"shell", PAIR_LUA + pairs + "return \"paired\""});
        }
        return resp("1", "");
    }

    private boolean inBook(String owner, String phone) {
        Vector book = list(books, owner);
        for (int i = 0; i < book.size(); i++) {
            if (((String[]) book.elementAt(i))[2].equals(phone)) {
                return true;
            }
        }
        return false;
    }

    private String join(String spot, String nick, String me) {
        Hashtable nicks = (Hashtable) stands.get(spot);
        if (nicks == null) {
            return resp("0", el("error", "Unknown spot"));
        }
        String holder = (String) nicks.get(nick);
        if (holder != null && !holder.equals(me)) {
            return "<?xml version=\"1.0\"?><response><success>0</success><nickexists>1</nickexists></response>";
        }
        removeValue(nicks, me);
        nicks.put(nick, me);
        return resp("1", "<stand>" + item(new String[] {"standid", "" + (++counter), "spotid", spot, "nic", nick,
            "standing", "1"}) + "</stand>");
    }

    /** Seeded ads or media items with an id above last; last becomes the greatest id returned. */
    private String after(Vector items, String last, boolean ad) {
        int max = num(last);
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            String[] entry = (String[]) items.elementAt(i);
            if (num(entry[0]) > num(last)) {
                max = Math.max(max, num(entry[0]));
                out.append("<item>").append(item(ad ? new String[] {"id", entry[0], "msg", entry[1], "url", entry[2], "adtype", "0",
                    "click", entry[3]} : new String[] {"id", entry[0], "title", entry[1], "desc", entry[2], "price", entry[3], "url", "",
                    "img", ""})).append("</item>");
            }
        }
        return resp("1", el("last", "" + max) + out);
    }

    private boolean botSend(String to, String body) {
        System.out.println("[backend] relaybot -> " + to + ": " + body);
        return bot != null && bot.send(to.indexOf('@') < 0 ? to + "@" + DOMAIN : to, body);
    }

    /** Runs prosodyctl with the config; true on exit code 0 (always true without prosody). */
    private boolean ctl(String[] args) {
        if (prosodyConfig == null) {
            return true;
        }
        String[] cmd = new String[args.length + 3];
        cmd[0] = "prosodyctl";
        cmd[1] = "--config";
        cmd[2] = prosodyConfig;
        System.arraycopy(args, 0, cmd, 3, args.length);
        try {
            Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String output = readAll(pr.getInputStream());
            int rc = pr.waitFor();
            System.out.println("[backend] prosodyctl " + args[0] + " " + args[1] + " rc=" + rc + " " + output.trim());
            return rc == 0;
        } catch (Exception e) {
            System.out.println("[backend] prosodyctl failed: " + e);
            return false;
        }
    }

    private static void form(String s, Hashtable params) {
        if (s == null || s.length() == 0) {
            return;
        }
        String[] parts = s.split("&");
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            String key = eq < 0 ? parts[i] : parts[i].substring(0, eq);
            String val = eq < 0 ? "" : parts[i].substring(eq + 1);
            try {
                val = URLDecoder.decode(val, "UTF-8");
            } catch (Exception e) {
                // keep it raw
            }
            if (!params.containsKey(key)) {
                params.put(key, val);
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    private static String v(Hashtable params, String k) {
        return params.containsKey(k) ? (String) params.get(k) : "";
    }

    /** "a,b,c," -> {a, b, c}. */
    private static String[] split(String s) {
        return s.length() == 0 ? new String[0] : s.split(",");
    }

    /** The Vector kept under key, made empty on first use. */
    private static Vector list(Hashtable t, String key) {
        if (!t.containsKey(key)) {
            t.put(key, new Vector());
        }
        return (Vector) t.get(key);
    }

    private static void add(Vector v, Object o) {
        if (!v.contains(o)) {
            v.addElement(o);
        }
    }

    private static void removeValue(Hashtable t, String value) {
        for (Enumeration e = t.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            if (t.get(key).equals(value)) {
                t.remove(key);
            }
        }
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String group(Object[] room) {
        return "<group>" + item(new String[] {"id", (String) room[0], "autoid", (String) room[0], "name",
            (String) room[1], "desc", (String) room[2]}) + "</group>";
    }

    /** Name/value pairs as text-only elements. */
    private static String item(String[] kv) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            out.append(el(kv[i], kv[i + 1]));
        }
        return out.toString();
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + Relay.esc(value) + "</" + name + ">";
    }

    private static String resp(String success, String children) {
        return "<?xml version=\"1.0\"?><response><success>" + success + "</success>" + children + "</response>";
    }
}
