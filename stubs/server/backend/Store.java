// Backend stand-in for the app's server (used by tests and the start command): the in-memory state and the seed file.
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/** Everything the stand-in knows. Not thread-safe by itself: callers hold the Store's monitor. */
final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A user; profile fields live in a map keyed by their wire names (nick, head, seat, message_status, ...). */
    static final class User {
        final Map<String, String> f = new LinkedHashMap<>();
        final List<String> tags = new ArrayList<>();

        String get(String k) {
            String v = f.get(k);
            return v == null ? "" : v;
        }

        String id() {
            return get("id");
        }
    }

    static final class Comment {
        String uid, memo, time, toid = "", tnick = "", tmemo = "";
        int cmtstatus;
    }

    static final class Post {
        String id, uid, location, memo, time, size, topid, memoType, audioUrl, topicType, seat;
        final Map<String, String> likes = new LinkedHashMap<>(); // liker id -> time, oldest first
        final List<Comment> comments = new ArrayList<>(); // oldest first
    }

    static final class Follow {
        String from, to, time;
    }

    static final class Visit {
        String visitor, host;
        long ms;
    }

    /** A page of a newest-first list cut by a time cursor. */
    static final class Page<T> {
        List<T> items = new ArrayList<>();
        boolean dirty, more;
    }

    private static final Map<String, String[]> COLUMNS = new HashMap<>();
    static {
        COLUMNS.put("tag", new String[] {"id", "name"});
        COLUMNS.put("topic", new String[] {"id", "topicName", "topicMemo", "topicLocation", "weight", "partakeNum",
                "readNum", "classId", "nick"});
        COLUMNS.put("category", new String[] {"id", "className", "location", "memo"});
        COLUMNS.put("banner", new String[] {"type", "extend", "picture", "memo"});
        COLUMNS.put("sysmsg", new String[] {"uid", "nick", "head", "content", "time"});
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>(); // creation order == time order
    final List<Follow> follows = new ArrayList<>();
    final List<Visit> visits = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Set<String> tokens = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Set<String> testers = new HashSet<>();
    final List<String> feedback = new ArrayList<>();
    final List<String> reports = new ArrayList<>();
    final Map<String, List<Map<String, String>>> seed = new HashMap<>();
    String imageBase = "";
    private long nextId = 10000;
    private LocalDateTime lastPostTime, lastEventTime;
    private long lastVisitMs;

    String newId() {
        return String.valueOf(++nextId);
    }

    /** Post times are unique and increasing, so a time cursor never splits two posts. */
    String nextPostTime() {
        lastPostTime = after(lastPostTime);
        return TIME.format(lastPostTime);
    }

    /** Same for likes, comments and follows (the interaction message list is paged by these times). */
    String nextEventTime() {
        lastEventTime = after(lastEventTime);
        return TIME.format(lastEventTime);
    }

    long nextVisitMs() {
        lastVisitMs = Math.max(System.currentTimeMillis(), lastVisitMs + 1);
        return lastVisitMs;
    }

    private static LocalDateTime after(LocalDateTime last) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        return last != null && !now.isAfter(last) ? last.plusSeconds(1) : now;
    }

    List<Map<String, String>> seed(String kind) {
        return seed.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    Map<String, String> seedById(String kind, String id) {
        for (Map<String, String> r : seed(kind)) {
            if (r.get("id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** A seed image name becomes a URL under the upload file area; full URLs pass through. */
    String img(String v) {
        if (v == null || v.isEmpty() || v.startsWith("http://") || v.startsWith("https://")) {
            return v == null ? "" : v;
        }
        return imageBase + v;
    }

    // ---- users ----

    /** The app sends a user id, or (slip 4.1 of server.md) a nick: resolve by id first, then by nick. */
    User user(String idOrNick) {
        if (idOrNick == null || idOrNick.isEmpty()) {
            return null;
        }
        User u = users.get(idOrNick);
        if (u != null) {
            return u;
        }
        for (User x : users.values()) {
            if (idOrNick.equals(x.get("nick"))) {
                return x;
            }
        }
        return null;
    }

    String uid(String idOrNick) {
        User u = user(idOrNick);
        return u == null ? "" : u.id();
    }

    User byField(String k, String v) {
        if (v == null || v.isEmpty()) {
            return null;
        }
        for (User x : users.values()) {
            if (v.equals(x.get(k))) {
                return x;
            }
        }
        return null;
    }

    User byOpenId(String type, String openId) {
        for (User x : users.values()) {
            if (openId != null && openId.equals(x.get("openId")) && x.get("type").equals(type)) {
                return x;
            }
        }
        return null;
    }

    boolean nickTaken(String nick, User except) {
        User o = byField("nick", nick);
        return o != null && o != except;
    }

    User newUser(int regtype) {
        User u = new User();
        String id = newId();
        String[][] defaults = {{"id", id}, {"mobile", ""}, {"password", ""}, {"nick", "User" + id}, {"head", ""},
            {"bighead", ""}, {"gender", "1"}, {"birthday", ""}, {"constellation", ""}, {"seat", ""}, {"intro", ""},
            {"love", ""}, {"profession", "20"}, {"emotionstatus", "0"}, {"infostatus", "0"},
            {"regtype", String.valueOf(regtype)}, {"message_status", "1"}, {"easymob", "false"},
            {"deviceToken", ""}, {"clientId", ""}};
        for (String[] d : defaults) {
            u.f.put(d[0], d[1]);
        }
        users.put(id, u);
        return u;
    }

    /** Whole years since the birthday, or "" when it is unknown. */
    static String age(User u) {
        String b = u.get("birthday");
        if (b.length() < 10) {
            return "";
        }
        try {
            return String.valueOf(Period.between(LocalDate.parse(b.substring(0, 10)), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** "1990-1-5" / "1990-01-05" / full time -> "1990-01-05 00:00:00"; unparsable text is kept as sent. */
    static String normalizeBirthday(String s) {
        String[] p = s.trim().split("[- :/]+");
        if (p.length < 3) {
            return s;
        }
        try {
            LocalDateTime t = LocalDateTime.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
                    p.length > 3 ? Integer.parseInt(p[3]) : 0, p.length > 4 ? Integer.parseInt(p[4]) : 0,
                    p.length > 5 ? Integer.parseInt(p[5]) : 0);
            return TIME.format(t);
        } catch (RuntimeException e) {
            return s;
        }
    }

    // ---- relations and counts ----

    boolean isFollowing(String from, String to) {
        for (Follow f : follows) {
            if (f.from.equals(from) && f.to.equals(to)) {
                return true;
            }
        }
        return false;
    }

    /** Followers of id (newest first) or, with byMe, the users id follows. */
    List<User> followList(String id, boolean byMe) {
        List<User> out = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            Follow f = follows.get(i);
            User u = users.get(byMe ? f.to : f.from);
            if ((byMe ? f.from : f.to).equals(id) && u != null) {
                out.add(u);
            }
        }
        return out;
    }

    /** Posts, newest first, of one user (uid != null) or of everybody. */
    List<Post> postsNewestFirst(String uid) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) {
            if (uid == null || p.uid.equals(uid)) {
                out.add(p);
            }
        }
        Collections.reverse(out);
        return out;
    }

    int likesReceived(String uid) {
        int n = 0;
        for (Post p : posts.values()) {
            if (p.uid.equals(uid)) {
                n += p.likes.size();
            }
        }
        return n;
    }

    static <T> Page<T> page(List<T> newestFirst, Function<T, String> key, String cursor, boolean refresh, int size) {
        Page<T> pg = new Page<>();
        List<T> pick = new ArrayList<>();
        for (T t : newestFirst) {
            int c = cursor == null ? 0 : key.apply(t).compareTo(cursor);
            if (cursor == null || (refresh ? c > 0 : c < 0)) {
                pick.add(t);
            }
        }
        pg.items = new ArrayList<>(pick.subList(0, Math.min(size, pick.size())));
        pg.more = pick.size() > size;
        pg.dirty = cursor == null || (refresh && pg.more);
        return pg;
    }

    static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = Math.max(0, pageNo) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- seed ----

    /** Loads the seed from -Dmeigua.seed, else the classpath resource /seed.tsv, else stubs/server/seed.tsv. */
    void loadSeed() {
        try {
            String prop = System.getProperty("meigua.seed");
            if (prop != null && !prop.isEmpty()) {
                parseSeed(Files.newInputStream(Paths.get(prop)));
                return;
            }
            InputStream in = Store.class.getResourceAsStream("/seed.tsv");
            if (in != null) {
                parseSeed(in);
                return;
            }
            Path p = Paths.get("stubs", "server", "seed.tsv");
            if (Files.exists(p)) {
                parseSeed(Files.newInputStream(p));
                return;
            }
            System.err.println("backend: no seed.tsv found; tags, topics and banners are empty");
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read seed", e);
        }
    }

    /** One record a line: kind TAB field TAB field...; '#' starts a comment line; columns per kind in COLUMNS. */
    private void parseSeed(InputStream in) throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                String[] cols = COLUMNS.get(cells[0].trim());
                if (cols == null) {
                    System.err.println("backend: unknown seed line: " + line);
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cols.length; i++) {
                    row.put(cols[i], i + 1 < cells.length ? cells[i + 1].trim() : "");
                }
                seed(cells[0].trim()).add(row);
            }
        }
    }

    static List<String> splitIds(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String x : Arrays.asList(s.split("[,;\\s]+"))) {
                if (!x.isEmpty()) {
                    out.add(x);
                }
            }
        }
        return out;
    }
}
