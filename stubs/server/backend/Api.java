// Backend stand-in for the app's server (used by tests and the start command): every ".action" endpoint of
// shared/map/server.md section 3, answered from the in-memory Store.
package backend;

import static backend.Json.obj;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import backend.Store.Comment;
import backend.Store.Follow;
import backend.Store.Page;
import backend.Store.Post;
import backend.Store.User;
import backend.Store.Visit;

final class Api {
    static final int PAGE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store s;

    Api(Store s) {
        this.s = s;
    }

    /** Request parameters; a missing, bare (null) or empty value reads as null. */
    static final class P {
        final Map<String, String> m;

        P(Map<String, String> m) {
            this.m = m;
        }

        String p(String k) {
            String v = m.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String nz(String k) {
            String v = p(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(nz(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** The JSON reply of an action ("Module/verb.action"), or null when the action is unknown. */
    String handle(String action, Map<String, String> params) {
        synchronized (s) {
            Object r = route(action, new P(params));
            return r == null ? null : Json.write(r);
        }
    }

    private Object route(String a, P q) {
        switch (a) {
            // --- accounts (E1-E9) ---
            case "UserLogin/login.action": return login(q);
            case "UserLogin/otherLogin.action": return otherLogin(q);
            case "UserRegister/register.action": return register(q);
            case "UserRegister/otherRegister.action": return otherRegister(q);
            case "UserRegister/sendCode.action": return sendCode(q);
            case "UserRegister/checkCode.action":
                return st(q.p("code") != null && q.p("code").equals(s.codes.get(q.nz("mobile"))) ? "success" : "error");
            case "UserUpdate/resetPassword.action": return resetPassword(q);
            case "UserUpdate/updatePassword.action": return updatePassword(q);
            case "UserUpdate/bindMobile.action": return bindMobile(q);
            // --- profile (E10-E16) ---
            case "UserUpdate/updateUserInfo.action":
                return update(q, false, "nick", "gender", "seat", "head", "bighead", "intro");
            case "UserUpdate/updateExpandInfo.action":
                return update(q, true, "birthday", "nick", "constellation", "gender", "seat", "intro", "head");
            case "UserUpdate/updateUserAllInfo.action":
                return update(q, false, "birthday", "nick", "constellation", "seat", "intro", "head", "love",
                        "profession", "emotionstatus");
            case "UserInfo/userInfo.action": return userInfo(q);
            case "UserTag/tagList.action": return obj("status", "success", "data", s.seed("tag"));
            case "UserTag/saveUserTag.action": return saveUserTag(q);
            case "UserTag/matchUser.action": return matchUser(q);
            // --- follows (E17-E20 and lists) ---
            case "ActivityUser/followUsers.action": return followUsers(q);
            case "ActivityUser/followUser.action": return follow(q, true);
            case "ActivityUser/unFollowUser.action": return follow(q, false);
            case "ActivityUser/followStatus.action":
                return obj("status", "success", "follow_status", flag(s.isFollowing(s.uid(q.p("uid")), s.uid(q.p("toid")))));
            case "ActivityUser/findUserFollowByMe.action": return followPage(q, true);
            case "ActivityUser/findUserFollowByUser.action": return followPage(q, false);
            // --- posts, likes, comments (E21-E27) ---
            case "UserLove/loveActivity.action": return love(q, true);
            case "UserLove/deleteLove.action": return love(q, false);
            case "UserLove/allLoveUser.action": return allLoveUser(q);
            case "UserCmt/cmtActivity.action": return comment(q, false);
            case "UserCmt/replyCmt.action": return comment(q, true);
            case "UserCmt/activityCmtList.action": return commentList(q);
            case "Activity/saveActivity.action": return saveActivity(q);
            case "Activity/deleteActivity.action": return deleteActivity(q);
            case "Activity/activity.action": return feed(q);
            case "Activity/activityInfo.action": return activityInfo(q);
            case "ActivityUser/newActivityByFollow.action": return followFeed(q);
            case "ActivityUser/userActivity.action": return userActivity(q);
            case "Report/reportActivity.action": return report(q, "activity", "activityId");
            case "Report/reportUser.action": return report(q, "user", "toid");
            // --- users, visitors, messages ---
            case "UserInfo/userInfoByUser.action": return userInfoByUser(q);
            case "UserInfo/visitors.action": return visitors(q);
            case "UserInfo/searchUser.action": return searchUser(q);
            case "UserInfo/recommendUser.action": return recommendUser(q);
            case "LkInstantMessage/findInstantMessage.action": return instantMessages(q);
            case "SystemMessage/findSystemMessage.action": return systemMessages(q);
            case "SystemMessage/messageStatus.action": {
                User u = s.user(q.p("uid"));
                return u == null ? st("error") : obj("status", "success", "message_status", u.get("message_status"));
            }
            case "SystemMessage/openMessage.action": return setField(q, "message_status", "1");
            case "SystemMessage/closeMessage.action": return setField(q, "message_status", "0");
            case "UserUpdate/updateDeviceToken.action": return setField(q, "deviceToken", q.nz("deviceToken"));
            case "UserUpdate/bindClientId.action": return setField(q, "clientId", q.nz("clientId"));
            case "UserRegister/sendUserToEasymob.action": return setField(q, "easymob", "true");
            case "UserLogin/qiniutoken.action": {
                String token = "tok" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
                s.tokens.add(token);
                return obj("status", "success", "token", token);
            }
            case "TestUserAction/testUser.action":
                return st(s.testers.contains(s.uid(q.p("uid"))) ? "success" : "none");
            case "Feedback/saveFeedback.action":
                s.feedback.add(s.uid(q.p("uid")) + "\t" + q.nz("content") + "\t" + q.nz("contact"));
                return ok();
            // --- topics, rankings, banners ---
            case "Topic/topicInfo.action": return topicInfo(q);
            case "Topic/topicList.action": return topicList(q);
            case "Topic/hotTopic.action": return hotTopic(q);
            case "Topic/topicActivity.action": return topicPosts(q, q.nz("topicId"), null);
            case "Topic/classActivity.action": return topicPosts(q, null, q.nz("classId"));
            case "Top/topList.action": return topList();
            case "Banner/starRecommend.action": return starRecommend(q);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private Object login(P q) {
        User u = s.byField("mobile", q.p("mobile"));
        if (u == null) {
            return st("none");
        }
        if (!u.get("password").equals(q.nz("password"))) {
            return st("error");
        }
        return loggedIn(u, q);
    }

    private Object otherLogin(P q) {
        User u = s.byOpenId(q.nz("type"), q.p("openId"));
        return u == null ? st("none") : loggedIn(u, q);
    }

    private Object register(P q) {
        String mobile = q.p("mobile");
        if (mobile == null || q.p("password") == null) {
            return st("error");
        }
        if (s.byField("mobile", mobile) != null) {
            return st("error_login");
        }
        User u = s.newUser(1);
        u.f.put("mobile", mobile);
        u.f.put("password", q.nz("password"));
        return loggedIn(u, q);
    }

    private Object otherRegister(P q) {
        String type = q.nz("type");
        String openId = q.p("openId");
        if (openId == null) {
            return st("error");
        }
        User u = s.byOpenId(type, openId);
        if (u == null) {
            int regtype;
            try {
                regtype = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                regtype = 2;
            }
            u = s.newUser(regtype);
            u.f.put("openId", openId);
            u.f.put("type", type);
            String nick = q.p("nick") == null ? u.get("nick") : q.p("nick");
            for (int i = 2; s.nickTaken(nick, u); i++) {
                nick = q.nz("nick") + i;
            }
            u.f.put("nick", nick);
            String g = q.nz("gender").toLowerCase();
            u.f.put("gender", g.equals("0") || g.startsWith("f") || g.equals("女") ? "0" : "1");
            u.f.put("head", q.nz("head"));
            u.f.put("bighead", q.nz("head"));
        }
        return loggedIn(u, q);
    }

    private Object loggedIn(User u, P q) {
        if (q.p("deviceToken") != null) {
            u.f.put("deviceToken", q.p("deviceToken"));
        }
        return obj("status", "success", "userId", u.id(), "userName", u.get("nick"), "mobile", u.get("mobile"),
                "head", u.get("head"), "city", u.get("seat"), "gender", u.get("gender"), "intro", u.get("intro"),
                "qiniu", s.imageBase, "easymob", u.get("easymob"), "infostatus", u.get("infostatus"),
                "regtype", Integer.parseInt(u.get("regtype")));
    }

    private Object sendCode(P q) {
        String mobile = q.nz("mobile");
        if (!mobile.matches("\\d{11}")) {
            return st("error");
        }
        boolean known = s.byField("mobile", mobile) != null;
        if ("1".equals(q.p("type")) && known) {
            return st("exist");
        }
        if ("0".equals(q.p("type")) && !known) {
            return st("none");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.codes.put(mobile, code);
        // The code is printed to standard output, not delivered to the phone, so a client can only
        // pass checkCode with a code read from this server's console.
        System.out.println("SMS code for " + mobile + ": " + code);
        return ok();
    }

    private Object resetPassword(P q) {
        User u = s.byField("mobile", q.p("mobile"));
        if (u == null) {
            return st("none");
        }
        if (q.p("password") == null) {
            return st("error");
        }
        u.f.put("password", q.p("password"));
        return ok();
    }

    private Object updatePassword(P q) {
        User u = s.user(q.p("uid"));
        if (u == null || q.p("newPassword") == null || !u.get("password").equals(q.nz("oldPassword"))) {
            return st("error");
        }
        u.f.put("password", q.p("newPassword"));
        return ok();
    }

    private Object bindMobile(P q) {
        User u = s.user(q.p("uid"));
        String mobile = q.p("mobile");
        if (u == null || mobile == null) {
            return st("error");
        }
        User other = s.byField("mobile", mobile);
        if (other != null && other != u) {
            return st("exist");
        }
        u.f.put("mobile", mobile);
        if (q.p("password") != null) {
            u.f.put("password", q.p("password"));
        }
        return ok();
    }

    // ---------------------------------------------------------------- profile

    /** Sets the given fields that were sent; a nick used by another user is refused with "exist". */
    private Object update(P q, boolean completesProfile, String... fields) {
        User u = s.user(q.p("uid"));
        if (u == null) {
            return st("error");
        }
        if (q.p("nick") != null && s.nickTaken(q.p("nick"), u)) {
            return st("exist");
        }
        for (String k : fields) {
            String v = q.p(k);
            if (v != null) {
                u.f.put(k, k.equals("birthday") ? Store.normalizeBirthday(v) : v);
            }
        }
        if (completesProfile) {
            u.f.put("infostatus", "1");
        }
        return ok();
    }

    private Object setField(P q, String k, String v) {
        User u = s.user(q.p("uid"));
        if (u == null) {
            return st("error");
        }
        u.f.put(k, v);
        return ok();
    }

    private Object userInfo(P q) {
        User u = s.user(q.p("uid"));
        if (u == null) {
            return st("error");
        }
        Map<String, Object> r = obj("status", "success", "uid", u.id());
        for (String k : new String[] {"nick", "head", "bighead", "gender", "birthday", "constellation", "seat", "intro",
            "love", "profession", "emotionstatus", "mobile"}) {
            r.put(k, u.get(k));
        }
        r.put("tag", tagsOf(u));
        return r;
    }

    private Object saveUserTag(P q) {
        User u = s.user(q.p("uid"));
        if (u == null) {
            return st("error");
        }
        u.tags.clear();
        for (String id : Store.splitIds(q.p("tagids"))) {
            if (s.seedById("tag", id) != null && !u.tags.contains(id)) {
                u.tags.add(id);
            }
        }
        return ok();
    }

    private Object matchUser(P q) {
        User me = s.user(q.p("uid"));
        List<String> wanted = q.p("tagids") != null ? Store.splitIds(q.p("tagids"))
                : me != null ? me.tags : new ArrayList<>();
        List<Object> data = Json.list();
        for (User u : s.users.values()) {
            if (u != me && u.tags.stream().anyMatch(wanted::contains) && data.size() < 20) {
                data.add(recommendItem(u, me));
            }
        }
        return obj("status", "success", "data", data);
    }

    /** gender is the viewer's: the list holds users of the other gender. */
    private Object recommendUser(P q) {
        User me = s.user(q.p("uid"));
        List<User> match = new ArrayList<>();
        for (User u : s.users.values()) {
            if (u != me && (q.p("gender") == null || !u.get("gender").equals(q.p("gender")))) {
                match.add(u);
            }
        }
        List<Object> data = Json.list();
        for (User u : Store.page(match, q.i("pageNo", 1) - 1, PAGE)) {
            data.add(recommendItem(u, me));
        }
        return obj("status", "success", "data", data);
    }

    private Object searchUser(P q) {
        String kw = q.nz("keyword").toLowerCase();
        List<User> match = new ArrayList<>();
        for (User u : s.users.values()) {
            if (u.get("nick").toLowerCase().contains(kw)) {
                match.add(u);
            }
        }
        int pageNo = q.i("pageNo", 1);
        List<Object> data = Json.list();
        for (User u : Store.page(match, pageNo - 1, PAGE)) {
            data.add(obj("uid", u.id(), "nick", u.get("nick"), "head", u.get("head"), "city", u.get("seat"),
                    "gender", u.get("gender"), "intro", u.get("intro")));
        }
        return obj("status", data.isEmpty() ? "none" : "success", "isHaveMore", flag(match.size() > pageNo * PAGE),
                "data", data);
    }

    // ---------------------------------------------------------------- follows

    private Object followUsers(P q) {
        User me = s.user(q.p("uid"));
        if (me == null) {
            return st("error");
        }
        for (String to : Store.splitIds(q.p("toids"))) {
            setFollow(me, s.user(to), true);
        }
        return ok();
    }

    private Object follow(P q, boolean on) {
        User me = s.user(q.p("uid"));
        User to = s.user(q.p("toid"));
        if (me == null || to == null || me == to) {
            return st("error");
        }
        setFollow(me, to, on);
        return obj("status", "success", "follow_status", flag(on));
    }

    private void setFollow(User me, User to, boolean on) {
        if (to == null || to == me) {
            return;
        }
        if (on && !s.isFollowing(me.id(), to.id())) {
            Follow f = new Follow();
            f.from = me.id();
            f.to = to.id();
            f.time = s.nextEventTime();
            s.follows.add(f);
        } else if (!on) {
            s.follows.removeIf(f -> f.from.equals(me.id()) && f.to.equals(to.id()));
        }
    }

    private Object followPage(P q, boolean byMe) {
        String meId = s.uid(q.p("meId"));
        List<Object> data = Json.list();
        for (User u : Store.page(s.followList(s.uid(q.p("uid")), byMe), q.i("pageNo", 1) - 1, PAGE)) {
            data.add(userItem(u, meId));
        }
        return obj("status", "success", "data", data);
    }

    // ---------------------------------------------------------------- posts

    private Object saveActivity(P q) {
        User u = s.user(q.p("uid"));
        String location = q.p("location");
        if (u == null || location == null) {
            return st("error");
        }
        for (Post p : s.posts.values()) {
            if (p.uid.equals(u.id()) && p.location.equals(location)) {
                return st("repeat");
            }
        }
        Post p = new Post();
        p.id = s.newId();
        p.uid = u.id();
        p.location = location;
        p.memo = q.nz("memo");
        p.size = q.nz("size");
        p.topid = q.p("topid") != null ? q.p("topid") : q.nz("topicId");
        p.memoType = q.p("memoType") != null ? q.p("memoType") : "1";
        p.audioUrl = q.nz("audioUrl");
        p.topicType = q.p("topicType") != null ? q.p("topicType") : "0";
        p.seat = u.get("seat");
        p.time = s.nextPostTime();
        s.posts.put(p.id, p);
        return obj("status", "success", "aid", p.id);
    }

    private Object deleteActivity(P q) {
        Post p = s.posts.get(q.nz("activityId"));
        if (p == null || !p.uid.equals(s.uid(q.p("uid")))) {
            return st("error");
        }
        s.posts.remove(p.id);
        return ok();
    }

    private Object report(P q, String what, String idKey) {
        s.reports.add(what + "\t" + q.nz(idKey) + "\t" + s.uid(q.p("uid")));
        return ok();
    }

    private Object feed(P q) {
        String me = s.uid(q.p("uid"));
        List<Object> data = Json.list();
        for (Post p : Store.page(s.postsNewestFirst(null), q.i("pageNo", 0), PAGE)) {
            data.add(homeItem(p, me));
        }
        return data.isEmpty() ? st("null") : obj("status", "success", "data", data);
    }

    private Object activityInfo(P q) {
        Post p = s.posts.get(q.nz("activityId"));
        if (p == null) {
            return st("none");
        }
        Map<String, Object> r = homeItem(p, s.uid(q.p("uid")));
        r.remove("id");
        r.put("aid", p.id);
        List<Object> love = Json.list();
        for (String id : likersNewestFirst(p)) {
            User u = s.users.get(id);
            love.add(obj("love_id", id, "love_head", u.get("head"), "love_nick", u.get("nick")));
        }
        r.put("love", love);
        Map<String, Object> out = obj("status", "success");
        out.putAll(r);
        return out;
    }

    private Object followFeed(P q) {
        String me = s.uid(q.p("uid"));
        List<Post> mine = new ArrayList<>();
        for (Post p : s.postsNewestFirst(null)) {
            if (s.isFollowing(me, p.uid)) {
                mine.add(p);
            }
        }
        Page<Post> pg = Store.page(mine, p -> p.time, q.p("time"), "true".equals(q.p("bRefresh")), PAGE);
        List<Object> data = Json.list();
        for (Post p : pg.items) {
            User u = s.users.get(p.uid);
            data.add(obj("aid", p.id, "uid", p.uid, "nick", u.get("nick"), "head", u.get("head"), "location",
                    p.location, "time", p.time));
        }
        return obj("status", "success", "dirty", String.valueOf(pg.dirty), "data", data);
    }

    private Object userActivity(P q) {
        Page<Post> pg = Store.page(s.postsNewestFirst(s.uid(q.p("uid"))), p -> p.time, q.p("time"),
                "true".equals(q.p("bRefresh")), PAGE);
        List<Object> data = Json.list();
        for (Post p : pg.items) {
            data.add(obj("id", p.id, "location", p.location, "memo", p.memo, "time", p.time, "total", p.likes.size(),
                    "cmttotal", p.comments.size()));
        }
        return obj("status", "success", "dirty", String.valueOf(pg.dirty), "data", data);
    }

    // ---------------------------------------------------------------- likes and comments

    private Object love(P q, boolean on) {
        User u = s.user(q.p("uid"));
        Post p = s.posts.get(q.nz("activityId"));
        if (u == null || p == null) {
            return st("error");
        }
        if (on && !p.likes.containsKey(u.id())) {
            p.likes.put(u.id(), s.nextEventTime());
        } else if (!on) {
            p.likes.remove(u.id());
        }
        return ok();
    }

    private Object allLoveUser(P q) {
        Post p = s.posts.get(q.nz("activityId"));
        if (p == null) {
            return st("none");
        }
        String me = s.uid(q.p("uid"));
        List<Object> data = Json.list();
        for (String id : Store.page(likersNewestFirst(p), q.i("pageNo", 1) - 1, PAGE)) {
            data.add(userItem(s.users.get(id), me));
        }
        return obj("status", "success", "data", data);
    }

    private Object comment(P q, boolean reply) {
        User u = s.user(q.p("uid"));
        Post p = s.posts.get(q.nz("activityId"));
        User to = reply ? s.user(q.p("toid")) : null;
        if (u == null || p == null || q.p("memo") == null || (reply && to == null)) {
            return st("error");
        }
        for (int i = p.comments.size() - 1; i >= 0; i--) {
            Comment c = p.comments.get(i);
            if (c.uid.equals(u.id())) {
                if (c.memo.equals(q.p("memo"))) {
                    return st("repeat");
                }
                break;
            }
        }
        Comment c = new Comment();
        c.uid = u.id();
        c.memo = q.p("memo");
        c.time = s.nextEventTime();
        if (reply) {
            c.cmtstatus = 1;
            c.toid = to.id();
            c.tnick = to.get("nick");
            for (Comment o : p.comments) {
                if (o.uid.equals(to.id())) {
                    c.tmemo = o.memo;
                }
            }
        }
        p.comments.add(c);
        return ok();
    }

    private Object commentList(P q) {
        Post p = s.posts.get(q.nz("activityId"));
        return p == null ? st("none") : obj("status", "success", "data", comments(p));
    }

    // ---------------------------------------------------------------- users, visitors, messages

    private Object userInfoByUser(P q) {
        User me = s.user(q.p("uid"));
        User u = s.user(q.p("toid"));
        if (u == null) {
            return st("error");
        }
        if (me != null && me != u) {
            s.visits.removeIf(v -> v.visitor.equals(me.id()) && v.host.equals(u.id()));
            Visit v = new Visit();
            v.visitor = me.id();
            v.host = u.id();
            v.ms = s.nextVisitMs();
            s.visits.add(v);
        }
        return obj("status", "success", "uid", u.id(), "nick", u.get("nick"), "head", u.get("head"), "gender",
                u.get("gender"), "intro", u.get("intro"), "seat", u.get("seat"), "total",
                s.postsNewestFirst(u.id()).size(), "follow", s.followList(u.id(), true).size(), "fensi",
                s.followList(u.id(), false).size(), "follow_status", flag(me != null && s.isFollowing(me.id(), u.id())));
    }

    private Object visitors(P q) {
        String host = s.uid(q.p("uid"));
        List<Visit> mine = new ArrayList<>();
        for (int i = s.visits.size() - 1; i >= 0; i--) {
            if (s.visits.get(i).host.equals(host)) {
                mine.add(s.visits.get(i));
            }
        }
        String cursor = q.p("time") == null ? null : pad(q.p("time"));
        Page<Visit> pg = Store.page(mine, v -> pad(String.valueOf(v.ms)), cursor, false, PAGE);
        List<Object> data = Json.list();
        for (Visit v : pg.items) {
            User u = s.users.get(v.visitor);
            data.add(obj("uid", u.id(), "nick", u.get("nick"), "head", u.get("head"), "gender", u.get("gender"),
                    "age", Store.age(u), "time", String.valueOf(v.ms)));
        }
        return obj("status", data.isEmpty() ? "none" : "success", "isHaveMore", flag(pg.more), "data", data);
    }

    private static String pad(String ms) {
        return ms.matches("\\d{1,20}") ? String.format("%20s", ms) : ms;
    }

    /** Likes and comments on my posts, replies to me, and follows of me, by others; newest first. */
    private Object instantMessages(P q) {
        String me = s.uid(q.p("uid"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (p.uid.equals(me)) {
                for (Map.Entry<String, String> l : p.likes.entrySet()) {
                    if (!l.getKey().equals(me)) {
                        all.add(message(0, l.getKey(), l.getValue(), p, null));
                    }
                }
            }
            for (Comment c : p.comments) {
                if (!c.uid.equals(me) && (p.uid.equals(me) || c.toid.equals(me))) {
                    all.add(message(1, c.uid, c.time, p, c.memo));
                }
            }
        }
        for (Follow f : s.follows) {
            if (f.to.equals(me)) {
                Map<String, Object> m = message(2, f.from, f.time, null, null);
                m.put("follow_status", flag(s.isFollowing(me, f.from)));
                all.add(m);
            }
        }
        all.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("time")).reversed());
        Page<Map<String, Object>> pg = Store.page(all, m -> (String) m.get("time"), q.p("time"),
                "true".equals(q.p("bRefresh")), PAGE);
        return obj("status", "success", "dirty", String.valueOf(pg.dirty), "data", pg.items);
    }

    private Map<String, Object> message(int type, String uid, String time, Post p, String memo) {
        User u = s.users.get(uid);
        Map<String, Object> m = obj("type", type, "uid", uid, "nick", u.get("nick"), "head", u.get("head"), "time", time);
        if (p != null) {
            m.put("aid", p.id);
            m.put("location", p.location);
        }
        if (memo != null) {
            m.put("memo", memo);
        }
        return m;
    }

    private Object systemMessages(P q) {
        List<Map<String, String>> all = new ArrayList<>(s.seed("sysmsg"));
        all.sort(Comparator.comparing((Map<String, String> m) -> m.get("time")).reversed());
        List<Object> data = Json.list();
        for (Map<String, String> m : Store.page(all, q.i("pageNo", 1) - 1, PAGE)) {
            data.add(obj("uid", m.get("uid"), "nick", m.get("nick"), "head", s.img(m.get("head")), "content",
                    m.get("content"), "time", m.get("time")));
        }
        return obj("status", "success", "data", data);
    }

    // ---------------------------------------------------------------- topics, rankings, banners

    private Object topicInfo(P q) {
        Map<String, String> t = s.seedById("topic", q.nz("topicId"));
        if (t == null) {
            return st("none");
        }
        t.put("readNum", String.valueOf(num(t.get("readNum")) + 1));
        return obj("status", "success", "data", topic(t));
    }

    private Object topicList(P q) {
        List<Object> data = Json.list();
        for (Map<String, String> t : Store.page(s.seed("topic"), q.i("pageNo", 1) - 1, PAGE)) {
            data.add(topic(t));
        }
        return obj("status", data.isEmpty() ? "none" : "success", "data", data);
    }

    /** Topics by weight, highest first; the cursor is the last weight seen ("0" or empty = first page). */
    private Object hotTopic(P q) {
        int cursor = q.i("weight", 0);
        List<Map<String, String>> all = new ArrayList<>(s.seed("topic"));
        all.sort(Comparator.comparingInt((Map<String, String> t) -> num(t.get("weight"))).reversed());
        List<Object> data = Json.list();
        for (Map<String, String> t : all) {
            if ((cursor <= 0 || num(t.get("weight")) < cursor) && data.size() < PAGE) {
                data.add(topic(t));
            }
        }
        return obj("status", data.isEmpty() ? "none" : "success", "data", data);
    }

    private Object topicPosts(P q, String topicId, String classId) {
        String me = s.uid(q.p("uid"));
        List<Post> match = new ArrayList<>();
        for (Post p : s.postsNewestFirst(null)) {
            Map<String, String> t = s.seedById("topic", p.topid);
            if (topicId != null ? p.topid.equals(topicId) : t != null && t.get("classId").equals(classId)) {
                match.add(p);
            }
        }
        Page<Post> pg = Store.page(match, p -> p.time, q.p("time"), false, PAGE);
        List<Object> data = Json.list();
        for (Post p : pg.items) {
            User u = s.users.get(p.uid);
            List<Object> people = Json.list();
            for (Comment c : p.comments) {
                User cu = s.users.get(c.uid);
                people.add(obj("uid", c.uid, "nick", cu.get("nick"), "head", cu.get("head"), "memo", c.memo,
                        "cmtstatus", String.valueOf(c.cmtstatus), "tnick", c.tnick));
            }
            data.add(obj("id", p.id, "uid", p.uid, "nick", u.get("nick"), "head", u.get("head"), "location",
                    p.location, "memo", p.memo, "memoType", p.memoType, "audioUrl", p.audioUrl, "topicType",
                    p.topicType, "time", p.time, "total", String.valueOf(p.likes.size()), "cmttotal",
                    String.valueOf(p.comments.size()), "love_status", flag(p.likes.containsKey(me)), "tcPeoples",
                    people));
        }
        return obj("status", data.isEmpty() ? "none" : "success", "isHaveMore", flag(pg.more), "data", data);
    }

    private Map<String, Object> topic(Map<String, String> t) {
        int posts = 0;
        for (Post p : s.posts.values()) {
            posts += p.topid.equals(t.get("id")) ? 1 : 0;
        }
        return obj("id", t.get("id"), "topicName", t.get("topicName"), "topicMemo", t.get("topicMemo"),
                "topicLocation", s.img(t.get("topicLocation")), "partakeNum",
                String.valueOf(num(t.get("partakeNum")) + posts), "readNum", t.get("readNum"), "nick", t.get("nick"),
                "weight", t.get("weight"), "classId", t.get("classId"));
    }

    private Object topList() {
        List<Object> data = Json.list();
        data.add(ranking("魅力榜", 0, u -> s.likesReceived(u.id())));
        data.add(ranking("人气榜", 1, u -> s.followList(u.id(), false).size()));
        data.add(ranking("活跃榜", 1, u -> s.postsNewestFirst(u.id()).size()));
        return obj("status", "success", "data", data);
    }

    private Object ranking(String name, int type, ToIntFunction<User> score) {
        List<User> all = new ArrayList<>(s.users.values());
        all.sort(Comparator.comparingInt(score).reversed());
        List<Object> list = Json.list();
        for (User u : all.subList(0, Math.min(PAGE, all.size()))) {
            list.add(obj("uid", u.id(), "nick", u.get("nick"), "head", u.get("head"), "gender", u.get("gender"),
                    "age", Store.age(u), "birthday", u.get("birthday"), "charmSum",
                    String.valueOf(score.applyAsInt(u)), "type", type, "tag", tagsOf(u)));
        }
        return obj("topName", name, "list", list);
    }

    /** Seeded banners, then one for the most followed user and one for the most liked post (when they exist). */
    private Object starRecommend(P q) {
        List<Object> data = Json.list();
        if (q.i("pageNo", 1) <= 1) {
            for (Map<String, String> b : s.seed("banner")) {
                data.add(obj("type", b.get("type"), "extend", b.get("extend"), "picture", s.img(b.get("picture")),
                        "memo", b.get("memo")));
            }
            User star = null;
            for (User u : s.users.values()) {
                if (star == null || s.followList(u.id(), false).size() > s.followList(star.id(), false).size()) {
                    star = u;
                }
            }
            if (star != null) {
                data.add(obj("type", "userrecommend", "extend", star.id(), "picture", star.get("head"), "memo",
                        star.get("nick")));
            }
            Post best = null;
            for (Post p : s.posts.values()) {
                if (best == null || p.likes.size() > best.likes.size()) {
                    best = p;
                }
            }
            if (best != null) {
                data.add(obj("type", "activity", "extend", best.id, "picture", best.location, "memo", best.memo));
            }
        }
        return obj("status", data.isEmpty() ? "none" : "success", "data", data);
    }

    /** The GET Activity/share.action?aid= page, or null when the post is unknown. */
    String sharePage(String aid) {
        synchronized (s) {
            Post p = s.posts.get(aid == null ? "" : aid);
            if (p == null) {
                return null;
            }
            User u = s.users.get(p.uid);
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(u.get("nick"))
                    + "</title></head><body><h1>" + html(u.get("nick")) + "</h1><img src=\"" + html(p.location)
                    + "\" alt=\"\"><p>" + html(p.memo) + "</p><p>" + p.time + " · " + p.likes.size() + " likes · "
                    + p.comments.size() + " comments</p></body></html>";
        }
    }

    // ---------------------------------------------------------------- shapes

    private Map<String, Object> homeItem(Post p, String me) {
        User u = s.users.get(p.uid);
        List<Object> loveHead = Json.list();
        for (String id : likersNewestFirst(p)) {
            loveHead.add(obj("uid", id, "head", s.users.get(id).get("head")));
        }
        return obj("id", p.id, "uid", p.uid, "nick", u.get("nick"), "head", u.get("head"), "location", p.location,
                "memo", p.memo, "time", p.time, "seat", p.seat, "follow_status", flag(s.isFollowing(me, p.uid)),
                "love_status", flag(p.likes.containsKey(me)), "total", p.likes.size(), "cmttotal", p.comments.size(),
                "cmtjson", comments(p), "lovehead", loveHead);
    }

    private List<Object> comments(Post p) {
        List<Object> out = Json.list();
        for (Comment c : p.comments) {
            User u = s.users.get(c.uid);
            out.add(obj("uid", c.uid, "nick", u.get("nick"), "head", u.get("head"), "memo", c.memo, "time", c.time,
                    "toid", c.toid, "tnick", c.tnick, "tmemo", c.tmemo, "cmtstatus", c.cmtstatus));
        }
        return out;
    }

    private List<String> likersNewestFirst(Post p) {
        List<String> ids = new ArrayList<>(p.likes.keySet());
        java.util.Collections.reverse(ids);
        return ids;
    }

    private Map<String, Object> userItem(User u, String me) {
        return obj("id", u.id(), "nick", u.get("nick"), "head", u.get("head"), "follow_status",
                flag(s.isFollowing(me, u.id())));
    }

    private Map<String, Object> recommendItem(User u, User me) {
        List<Object> acts = Json.list();
        for (Post p : s.postsNewestFirst(u.id())) {
            if (acts.size() < 4) {
                acts.add(obj("id", p.id, "location", p.location));
            }
        }
        return obj("uid", u.id(), "nick", u.get("nick"), "head", u.get("head"), "fensi",
                s.followList(u.id(), false).size(), "total", s.postsNewestFirst(u.id()).size(), "followstatus",
                me != null && s.isFollowing(me.id(), u.id()), "activity", acts, "tag", tagsOf(u));
    }

    private List<Object> tagsOf(User u) {
        List<Object> out = Json.list();
        for (String id : u.tags) {
            Map<String, String> t = s.seedById("tag", id);
            if (t != null) {
                out.add(obj("id", t.get("id"), "name", t.get("name")));
            }
        }
        return out;
    }

    private static Map<String, Object> st(String status) {
        return obj("status", status);
    }

    private static Map<String, Object> ok() {
        return st("success");
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String html(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
