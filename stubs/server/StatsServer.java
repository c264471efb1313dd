// Stand-in for the app's server (https://www.stats.example): members, sessions, issues, comments, votes and notifications kept in memory, loaded from data.json, served over HTTPS.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsServer {
    static final String ORIGIN = "https://www.stats.example";
    static final int PAGE = 5, TOP = 20, DAY = 86400, BEST_MIN_VOTES = 3, BEST_MAX = 3, PREVIEW_RECENT = 3;
    static final Pattern YOUTUBE = Pattern.compile("^https?://(?:www\\.|m\\.)?(?:youtube\\.com/watch\\?(?:.*&)?v=|youtu\\.be/)([\\w-]+)");
    static final Pattern SID = Pattern.compile("(?:^|;\\s*)SID=([^;]+)");

    static class Member { int idx, clearedIdx; String email, password, name, summoner, tier, verifyCode; boolean verified, push; }
    static class Issue { int idx, date, hit, vote; String category, type, site, title, link, content, author, thumb; Member member; boolean partner, allowComment; Set<String> voters = new HashSet<>(); }
    static class Comment { int idx, date, vote; Issue issue; Comment parent; Member member; String guest, content; boolean allowChild; Set<String> voters = new HashSet<>(); }
    static class Note { int idx, date, commentIdx; Member member; Issue issue; String linkType, message; boolean read; }
    static class Session { String id; Member member; }
    static class Push { Member member; boolean on; }
    static class Refuse extends RuntimeException { final int status; Refuse(int status, String message) { super(message); this.status = status; } }

    final JSONObject app, pages;
    final JSONArray categories;
    final List<Member> members = new ArrayList<>();
    final List<Issue> issues = new ArrayList<>();
    final List<List<Issue>> banners = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Push> pushes = new HashMap<>();
    final int started = now();
    Session cur;        // session of the request being answered
    String setCookie;   // session id to hand back in Set-Cookie, if it changed

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        StatsServer state = new StatsServer(new JSONObject(new String(Files.readAllBytes(Paths.get(args[3])), StandardCharsets.UTF_8)));
        char[] pass = args[2].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) { keys.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", state::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("listening");
    }

    StatsServer(JSONObject d) throws JSONException {
        app = d.getJSONObject("app");
        pages = d.getJSONObject("pages");
        categories = d.getJSONArray("categories");
        JSONArray a = d.getJSONArray("members");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Member m = new Member();
            m.idx = o.getInt("idx"); m.email = o.getString("email"); m.password = o.getString("password"); m.name = o.getString("name");
            m.verified = o.getBoolean("verified"); m.push = o.optBoolean("push", true);
            m.summoner = o.optString("summoner", null); m.tier = o.optString("tier", null);
            members.add(m);
        }
        JSONObject s = d.getJSONObject("sessions");
        for (Iterator<String> k = s.keys(); k.hasNext(); ) {
            String id = k.next();
            open(id, member(s.getInt(id)));
        }
        a = d.getJSONArray("issues");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Issue is = new Issue();
            is.idx = o.getInt("idx"); is.category = o.getString("category"); is.type = o.getString("type"); is.title = o.getString("title");
            is.member = o.has("member") ? member(o.getInt("member")) : null;
            is.author = is.member != null ? null : o.getString("author");
            is.date = started - o.getInt("minutesAgo") * 60; is.hit = o.optInt("hit"); is.vote = o.optInt("vote");
            is.partner = o.optBoolean("partner"); is.allowComment = o.optBoolean("allowComment", true);
            is.content = o.optString("content", "");
            is.thumb = o.optString("thumb", "/images/thumb/" + is.idx + ".png");
            is.site = is.type.equals("video") ? "youtube" : is.type.equals("link") ? "unknown" : "stats";
            is.link = is.type.equals("video") ? "https://www.youtube.com/watch?v=" + o.getString("videoId") : o.optString("link", "");
            voters(o, is.voters);
            issues.add(is);
        }
        a = d.getJSONArray("advertisements");
        for (int i = 0; i < a.length(); i++) {
            List<Issue> group = new ArrayList<>();
            for (int j = 0; j < a.getJSONArray(i).length(); j++) group.add(issue(a.getJSONArray(i).getString(j)));
            banners.add(group);
        }
        a = d.getJSONArray("comments");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Comment c = new Comment();
            c.idx = o.getInt("idx"); c.issue = issue(o.getString("issue")); c.parent = o.has("parent") ? comment(o.getString("parent")) : null;
            c.member = o.has("member") ? member(o.getInt("member")) : null; c.guest = o.optString("guest", null);
            c.content = o.getString("content"); c.date = started - o.getInt("minutesAgo") * 60; c.vote = o.optInt("vote");
            c.allowChild = o.optBoolean("allowChild", true);
            voters(o, c.voters);
            comments.add(c);
        }
        a = d.getJSONArray("notifications");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Note n = new Note();
            n.idx = o.getInt("idx"); n.member = member(o.getInt("member")); n.issue = issue(o.getString("issue")); n.commentIdx = o.getInt("comment");
            n.linkType = o.getString("linkType"); n.message = o.getString("message"); n.date = started - o.getInt("minutesAgo") * 60; n.read = o.optBoolean("read");
            notes.add(n);
        }
    }

    static void voters(JSONObject o, Set<String> into) throws JSONException {
        JSONArray v = o.optJSONArray("voters");
        for (int i = 0; v != null && i < v.length(); i++) into.add(v.getString(i));
    }

    // ---- HTTP plumbing ----

    // One request at a time: cur and setCookie belong to the request being answered.
    synchronized void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        setCookie = null;
        try {
            String path = ex.getRequestURI().getRawPath(), route = path, tail = "";
            int j = path.indexOf(".json");
            if (j >= 0) {
                route = path.substring(0, j + 5);
                tail = path.substring(j + 5).replaceFirst("^/", "");
            }
            Map<String, String> p = new HashMap<>();
            form(tail, p);
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            if (j >= 0 || path.startsWith("/app/newPushToken")) {
                Matcher m = SID.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
                cur = m.find() ? sessions.get(m.group(1)) : null;
                if (cur == null) open(null, null);
            }
            Object answer = route(route, path, p);
            if (answer instanceof byte[]) {
                type = "image/png";
                body = (byte[]) answer;
            } else if (answer instanceof String) {
                type = "text/html; charset=utf-8";
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                body = ascii(answer.toString());
            }
        } catch (Refuse e) {
            status = e.status;
            body = ascii(message(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = ascii(message("서버 오류: " + e));
        }
        if (setCookie != null) ex.getResponseHeaders().add("Set-Cookie", "SID=" + setCookie + "; Path=/");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static String message(String text) {
        try { return new JSONObject().put("message", text).toString(); } catch (JSONException e) { throw new RuntimeException(e); }
    }

    // Non-ASCII characters become \\u escapes, so the client reads the JSON whatever charset it assumes.
    static byte[] ascii(String json) {
        StringBuilder b = new StringBuilder();
        for (char c : json.toCharArray()) {
            if (c < 128) b.append(c); else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            into.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
    static int now() { return (int) (System.currentTimeMillis() / 1000); }
    static int num(String s, int otherwise) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return otherwise; } }
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    static String abs(String url) { return url.startsWith("/") ? ORIGIN + url : url; }
    static JSONObject ok() throws JSONException { return new JSONObject().put("success", 1); }

    Object route(String route, String path, Map<String, String> p) throws Exception {
        switch (route) {
            case "/app/main.json": return status(p.getOrDefault("appVersion", ""));
            case "/app/r/categories.json": return new JSONObject().put("buttons", categories);
            case "/app/r/articles.json": return articles(p);
            case "/app/r/article.json": {
                Issue i = issue(p.get("idx"));
                i.hit++;
                return new JSONObject().put("article", issueJson(i, true, ""));
            }
            case "/app/r/write.json": return write(p);
            case "/app/r/vote.toggle.json": {
                Issue i = issue(p.get("idx"));
                boolean on = toggle(i.voters);
                return ok().put("isVoted", on ? 1 : 0).put("vote", i.vote + i.voters.size());
            }
            case "/app/r/comments.json": return comments(p);
            case "/app/r/writeComment.json": return writeComment(p);
            case "/app/r/voteComment.toggle.json": {
                Comment c = comment(p.get("idx"));
                boolean on = toggle(c.voters);
                return ok().put("isVoted", on ? 1 : 0).put("vote", c.vote + c.voters.size());
            }
            case "/app/member/login.json": return login(p);
            case "/app/member/join.json": return join(p);
            case "/app/member/verify.json": {
                Member m = credentials(p);
                if (m.verified) throw new Refuse(418, "이미 인증된 계정입니다.");
                return ok().put("message", mail(m, "인증 메일을 " + m.email + "(으)로 보냈습니다."));
            }
            case "/app/member/find.json": {
                Member m = byEmail(p.getOrDefault("email", ""));
                if (m == null) throw new Refuse(418, "가입되지 않은 이메일입니다.");
                System.out.println("mail to " + m.email + ": 비밀번호 재설정 안내");
                return ok().put("message", "비밀번호 재설정 메일을 " + m.email + "(으)로 보냈습니다.");
            }
            case "/app/member/logout.json": {
                sessions.remove(p.getOrDefault("sessionId", ""));
                sessions.remove(cur.id);
                open(null, null);
                return ok();
            }
            case "/app/member/changeNickname.json": {
                Member m = needMember();
                String name = nickname(p.getOrDefault("name", ""), m);
                m.name = name;
                return ok().put("name", name);
            }
            case "/app/member/push.json": {
                boolean on = "true".equals(p.get("isOn"));
                register(p.getOrDefault("pushId", ""), on);
                if (cur.member != null) cur.member.push = on;
                return ok().put("isOn", on ? 1 : 0).put("message", on ? "푸시 알림을 켰습니다." : "푸시 알림을 껐습니다.");
            }
            case "/app/notification/list.json": {
                JSONArray items = new JSONArray();
                for (int k = notes.size() - 1; k >= 0; k--) {
                    Note n = notes.get(k);
                    if (cur.member != null && n.member == cur.member) items.put(noteJson(n));
                }
                return new JSONObject().put("items", items).put("notificationCount", unread(cur.member));
            }
            case "/app/notification/read.json": {
                // Opened from a notification at a cold start, the app marks it before auto login restores the session: its idx names it.
                Member m = cur.member;
                Note n = null;
                for (Note x : notes) if (x.idx == num(p.get("notificationIdx"), -1) && (m == null || x.member == m)) n = x;
                if (n == null) throw new Refuse(418, "존재하지 않는 알림입니다.");
                n.read = true;
                return new JSONObject().put("success", true).put("isRead", true).put("notificationCount", unread(n.member));
            }
            case "/app/notification/clearNotificationCount.json": {
                Member m = needMember();
                for (Note n : notes) if (n.member == m) m.clearedIdx = Math.max(m.clearedIdx, n.idx);
                return new JSONObject().put("success", true).put("notificationCount", 0);
            }
        }
        if (path.equals("/app/newPushToken/")) {
            register(p.getOrDefault("pushId", ""), cur.member == null || cur.member.push);
            return ok();
        }
        if (path.startsWith("/images/")) return png(path);
        if (path.startsWith("/app/web/verify/")) {
            for (Member m : members) {
                if (m.verifyCode != null && path.equals("/app/web/verify/" + m.verifyCode)) {
                    m.verified = true;
                    m.verifyCode = null;
                    return html("이메일 인증", "<p>" + esc(m.email) + " 인증을 마쳤습니다. 앱에서 로그인하세요.</p>");
                }
            }
            return html("이메일 인증", "<p>잘못되었거나 이미 쓰인 인증 주소입니다.</p>");
        }
        if (path.startsWith("/app/web/")) {
            JSONObject page = pages.optJSONObject(path.substring(9).replace("/", ""));
            if (page != null) return html(page.getString("title"), page.getString("body"));
        }
        if (path.equals("/")) {
            StringBuilder b = new StringBuilder("<h2>소환사 전적 검색</h2><form action=\"/summoner/\"><input name=\"userName\"></form><ul>");
            for (Member m : members) {
                if (m.summoner != null) b.append("<li><a href=\"/summoner/userName=").append(enc(m.summoner)).append("\">")
                        .append(esc(m.summoner)).append("</a> ").append(esc(m.tier)).append("</li>");
            }
            return html("전적 검색", b.append("</ul>").toString());
        }
        if (path.startsWith("/summoner/")) {
            String name = dec(path.substring(10).replaceFirst("^userName=", ""));
            if (p.containsKey("userName")) name = p.get("userName");
            for (Member m : members) {
                if (m.summoner != null && m.summoner.replace(" ", "").equalsIgnoreCase(name.replace(" ", ""))) {
                    int written = 0;
                    for (Comment c : comments) if (c.member == m) written++;
                    return html(m.summoner, "<h2>" + esc(m.summoner) + "</h2><p><img src=\"" + tierUrl(m) + "\"> 티어: " + esc(m.tier)
                            + "</p><p>이슈 게시판 별명: " + esc(m.name) + ", 댓글 " + written + "개</p>");
                }
            }
            return html("전적 검색", "<p>'" + esc(name) + "' 소환사를 찾을 수 없습니다.</p>");
        }
        throw new Refuse(404, "없는 주소입니다: " + path);
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    // A thumbnail-sized PNG whose colour comes from the path, so different images look different.
    static byte[] png(String path) throws IOException {
        int h = path.hashCode();
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(h & 0x7f7f7f | 0x303030));
        g.fillRect(0, 0, 160, 90);
        g.setColor(Color.WHITE);
        g.fillOval(62, 27, 36, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- state helpers ----

    Session open(String id, Member m) {
        Session s = new Session();
        s.id = id != null ? id : UUID.randomUUID().toString().replace("-", "");
        s.member = m;
        sessions.put(s.id, s);
        if (id == null) {
            cur = s;
            setCookie = s.id;
        }
        return s;
    }

    Member member(int idx) {
        for (Member m : members) if (m.idx == idx) return m;
        throw new Refuse(418, "존재하지 않는 회원입니다.");
    }

    Member byEmail(String email) {
        for (Member m : members) if (m.email.equalsIgnoreCase(email.trim())) return m;
        return null;
    }

    Issue issue(String idx) {
        for (Issue i : issues) if (i.idx == num(idx, -1)) return i;
        throw new Refuse(418, "존재하지 않는 이슈입니다.");
    }

    Comment comment(String idx) {
        for (Comment c : comments) if (c.idx == num(idx, -1)) return c;
        throw new Refuse(418, "존재하지 않는 댓글입니다.");
    }

    Member needMember() {
        if (cur.member == null) throw new Refuse(418, "로그인이 필요합니다.");
        return cur.member;
    }

    String voter() { return cur.member != null ? "m" + cur.member.idx : "s" + cur.id; }

    boolean toggle(Set<String> voters) {
        if (voters.remove(voter())) return false;
        voters.add(voter());
        return true;
    }

    void register(String token, boolean on) {
        if (token.isEmpty()) return;
        Push r = pushes.computeIfAbsent(token, t -> new Push());
        r.on = on;
        r.member = cur.member;
    }

    int unread(Member m) {
        int n = 0;
        for (Note x : notes) if (m != null && x.member == m && !x.read && x.idx > m.clearedIdx) n++;
        return n;
    }

    void notify(Member to, Issue i, int commentIdx, String linkType, String message) {
        Note n = new Note();
        n.idx = notes.isEmpty() ? 1 : notes.get(notes.size() - 1).idx + 1;
        n.member = to; n.issue = i; n.commentIdx = commentIdx; n.linkType = linkType; n.message = message; n.date = now();
        notes.add(n);
    }

    String mail(Member m, String answer) {
        m.verifyCode = UUID.randomUUID().toString().replace("-", "");
        System.out.println("mail to " + m.email + ": " + ORIGIN + "/app/web/verify/" + m.verifyCode);
        return answer;
    }

    String nickname(String name, Member self) {
        name = name.trim();
        if (name.isEmpty() || name.length() > 10) throw new Refuse(418, "별명은 1자에서 10자까지 쓸 수 있습니다.");
        for (Member m : members) if (m != self && m.name.equals(name)) throw new Refuse(409, "이미 사용 중인 별명입니다.");
        return name;
    }

    String category(String field, String value, String want) throws JSONException {
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            if (c.getString(field).equals(value)) return c.getString(want);
        }
        return null;
    }

    static int versionCompare(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
            if (d != 0) return d;
        }
        return 0;
    }

    static String tierUrl(Member m) { return ORIGIN + "/images/tier/" + m.tier + ".png"; }
    static String author(Issue i) { return i.member != null ? i.member.name : i.author; }

    // ---- answers ----

    JSONObject status(String version) throws JSONException {
        String latest = app.getString("latestVersion"), link = app.getString("link");
        boolean known = !version.isEmpty() && !version.equals("null");
        boolean block = known && versionCompare(version, app.optString("minVersion", "0")) < 0;
        boolean newer = known && versionCompare(version, latest) < 0;
        JSONObject r = new JSONObject().put("isBlockUI", block ? 1 : 0)
                .put("app", new JSONObject().put("latestVersion", latest).put("isNewVersionExists", newer ? 1 : 0).put("link", link));
        if (newer) {
            JSONArray buttons = new JSONArray().put(new JSONObject().put("type", "positive").put("title", "업데이트").put("linkUrl", link).put("linkType", "outlink"));
            if (!block) buttons.put(new JSONObject().put("type", "negative").put("title", "나중에"));
            r.put("alert", new JSONObject().put("buttons", buttons).put("message", block
                    ? version + " 버전은 더 이상 쓸 수 없습니다. " + latest + " 버전으로 업데이트해 주세요."
                    : "새 버전 " + latest + "이(가) 나왔습니다."));
        } else if (app.has("notice")) {
            r.put("alert", app.getJSONObject("notice"));
        }
        return r;
    }

    JSONObject issueJson(Issue i, boolean withContent, String rank) throws JSONException {
        int count = 0;
        for (Comment c : comments) if (c.issue == i) count++;
        JSONObject o = new JSONObject().put("idx", i.idx).put("type", i.type).put("thumbnailImageUrl", abs(i.thumb)).put("link", i.link)
                .put("title", i.title).put("site", i.site).put("author", author(i)).put("date", i.date).put("hit", i.hit)
                .put("vote", i.vote + i.voters.size()).put("comment", count).put("rank", i.partner ? "제휴" : rank)
                .put("isPartner", i.partner ? 1 : 0).put("isNew", now() - i.date < DAY ? 1 : 0).put("isHot", i.hit >= 1000 ? 1 : 0)
                .put("isAllowComment", i.allowComment ? 1 : 0).put("isVoted", i.voters.contains(voter()) ? 1 : 0)
                .put("isNoContent", i.content.isEmpty() ? 1 : 0)
                .put("category", new JSONObject().put("idx", category("id", i.category, "idx")).put("title", category("id", i.category, "title")));
        if (withContent) o.put("content", i.content);
        if (i.member != null) o.put("account", new JSONObject().put("name", i.member.name).put("type", "MEMBER"));
        return o;
    }

    JSONObject articles(Map<String, String> p) throws JSONException {
        String mode = p.getOrDefault("mode", "best"), keyword = p.getOrDefault("keyword", ""), cat = p.getOrDefault("categoryIdx", "");
        String find = keyword.trim().toLowerCase(), catId = category("idx", cat, "id");
        if ("ALL".equals(catId)) catId = null;
        int page = Math.max(1, num(p.get("page"), 1));
        boolean best = mode.equals("best");
        List<Issue> list = new ArrayList<>();
        for (Issue i : issues) {
            if ((catId == null || i.category.equals(catId))
                    && (find.isEmpty() || (i.title + " " + i.content + " " + author(i)).toLowerCase().contains(find))) list.add(i);
        }
        if (best) {
            list.sort(Comparator.comparingInt((Issue i) -> -(i.vote + i.voters.size())).thenComparingInt(i -> -i.date));
            if (list.size() > TOP) list = list.subList(0, TOP);
        } else {
            list.sort(Comparator.comparingInt((Issue i) -> -i.date));
        }
        JSONArray items = new JSONArray();
        int from = (page - 1) * PAGE, to = Math.min(list.size(), page * PAGE);
        if (catId == null && find.isEmpty() && from < to && page <= banners.size()) {
            JSONArray group = new JSONArray();
            for (Issue i : banners.get(page - 1)) group.put(issueJson(i, false, ""));
            items.put(new JSONObject().put("type", "advertisement").put("items", group));
        }
        for (int k = from; k < to; k++) {
            items.put(new JSONObject().put("type", "article").put("article", issueJson(list.get(k), false, best ? String.valueOf(k + 1) : "")));
        }
        JSONObject r = new JSONObject().put("items", items);
        if (to < list.size()) {
            r.put("nextUrl", "mode=" + enc(mode) + "&keyword=" + enc(keyword) + "&categoryIdx=" + enc(cat) + "&page=" + (page + 1));
        }
        return r;
    }

    JSONObject write(Map<String, String> p) throws JSONException {
        Member m = needMember();
        String title = p.getOrDefault("title", "").trim(), link = p.getOrDefault("link", "").trim(), content = p.getOrDefault("content", "").trim();
        if (title.isEmpty()) throw new Refuse(418, "제목을 입력하세요.");
        if (!link.matches("https?://\\S+")) throw new Refuse(418, "주소를 확인하세요: http:// 또는 https://로 시작해야 합니다.");
        Issue i = new Issue();
        for (Issue x : issues) i.idx = Math.max(i.idx, x.idx);
        i.idx++;
        Matcher v = YOUTUBE.matcher(link);
        boolean video = v.find();
        i.type = video ? "video" : "link";
        i.site = video ? "youtube" : "unknown";
        i.category = video ? "VIDEO" : "LINK";
        i.link = video ? "https://www.youtube.com/watch?v=" + v.group(1) : link;
        i.title = title;
        i.content = content.isEmpty() ? "" : "<p>" + esc(content).replace("\n", "<br>") + "</p>";
        i.member = m;
        i.date = now();
        i.allowComment = true;
        i.thumb = "/images/thumb/" + i.idx + ".png";
        issues.add(0, i);
        return ok().put("idx", i.idx);
    }

    Set<Comment> bests(List<Comment> all) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : all) if (c.vote + c.voters.size() >= BEST_MIN_VOTES) l.add(c);
        l.sort(Comparator.comparingInt((Comment c) -> -(c.vote + c.voters.size())).thenComparingInt(c -> c.idx));
        return new LinkedHashSet<>(l.subList(0, Math.min(BEST_MAX, l.size())));
    }

    JSONObject commentJson(Comment c, Set<Comment> best) throws JSONException {
        JSONObject account = new JSONObject().put("name", c.member != null ? c.member.name : c.guest).put("type", c.member != null ? "MEMBER" : "GUEST");
        if (c.member != null && c.member.summoner != null) {
            account.put("summoner", new JSONObject().put("name", c.member.summoner)
                    .put("league", new JSONObject().put("tierRank", new JSONObject().put("imageUrl", tierUrl(c.member)))));
        }
        int children = 0;
        for (Comment x : comments) if (x.parent == c) children++;
        return new JSONObject().put("idx", c.idx).put("content", c.content).put("date", c.date).put("vote", c.vote + c.voters.size())
                .put("parentIdx", c.parent == null ? 0 : c.parent.idx).put("childCount", children).put("account", account)
                .put("isBest", best.contains(c) ? 1 : 0).put("isVoted", c.voters.contains(voter()) ? 1 : 0)
                .put("isAllowChildComment", c.parent == null && c.allowChild && c.issue.allowComment ? 1 : 0);
    }

    JSONObject comments(Map<String, String> p) throws JSONException {
        Issue i = issue(p.get("articleIdx"));
        int parentIdx = num(p.get("parentIdx"), 0), page = Math.max(1, num(p.get("page"), 1));
        boolean preview = "true".equals(p.get("isPreview"));
        String order = p.getOrDefault("order", "recent");
        List<Comment> all = new ArrayList<>();
        for (Comment c : comments) if (c.issue == i) all.add(c);
        Set<Comment> best = bests(all);
        List<Comment> list = new ArrayList<>();
        if (parentIdx > 0) {
            Comment parent = comment(String.valueOf(parentIdx));
            if (parent.issue != i) throw new Refuse(418, "존재하지 않는 댓글입니다.");
            if (parent.parent != null) parent = parent.parent;
            list.add(parent);
            for (Comment c : all) if (c.parent == parent) list.add(c);
        } else {
            if (preview) list.addAll(best);
            List<Comment> top = new ArrayList<>();
            for (Comment c : all) if (c.parent == null && !(preview && best.contains(c))) top.add(c);
            if (order.equals("best") && !preview) {
                top.sort(Comparator.comparingInt((Comment c) -> -(c.vote + c.voters.size())).thenComparingInt(c -> -c.date));
            } else {
                top.sort(Comparator.comparingInt((Comment c) -> -c.date).thenComparingInt(c -> -c.idx));
            }
            list.addAll(preview ? top.subList(0, Math.min(PREVIEW_RECENT, top.size())) : top);
        }
        int from = preview ? 0 : (page - 1) * PAGE, to = preview ? list.size() : Math.min(list.size(), page * PAGE);
        JSONArray items = new JSONArray();
        for (int k = from; k < to; k++) items.put(commentJson(list.get(k), best));
        JSONObject r = new JSONObject().put("items", items).put("totalComments", all.size()).put("article", issueJson(i, false, ""));
        if (to < list.size()) {
            r.put("nextUrl", "articleIdx=" + i.idx + "&parentIdx=" + parentIdx + "&isPreview=false&order=" + enc(order) + "&page=" + (page + 1));
        }
        return r;
    }

    JSONObject writeComment(Map<String, String> p) throws JSONException {
        Issue i = issue(p.get("articleIdx"));
        if (!i.allowComment) throw new Refuse(409, "댓글을 쓸 수 없는 이슈입니다.");
        String content = p.getOrDefault("content", "");
        if (content.trim().isEmpty()) throw new Refuse(418, "내용을 입력하세요.");
        Comment parent = null;
        if (num(p.get("parentIdx"), 0) > 0) {
            parent = comment(p.get("parentIdx"));
            if (parent.issue != i) throw new Refuse(418, "존재하지 않는 댓글입니다.");
            if (parent.parent != null) parent = parent.parent;
            if (!parent.allowChild) throw new Refuse(409, "답글을 쓸 수 없는 댓글입니다.");
        }
        Comment c = new Comment();
        c.member = cur.member;
        if (c.member == null) {
            c.guest = p.getOrDefault("name", "").trim();
            if (c.guest.isEmpty()) throw new Refuse(418, "로그인하거나 별명을 정하세요.");
        }
        c.idx = comments.isEmpty() ? 1 : comments.get(comments.size() - 1).idx + 1;
        c.issue = i; c.parent = parent; c.content = content; c.date = now(); c.allowChild = true;
        comments.add(c);
        String who = c.member != null ? c.member.name : c.guest;
        String clip = content.length() > 20 ? content.substring(0, 20) + "..." : content;
        if (parent == null && i.member != null && i.member != c.member) {
            notify(i.member, i, c.idx, "article", who + "님이 회원님의 이슈에 댓글을 남겼습니다: " + clip);
        } else if (parent != null && parent.member != null && parent.member != c.member) {
            notify(parent.member, i, parent.idx, "comment", who + "님이 회원님의 댓글에 답글을 남겼습니다: " + clip);
        }
        return ok().put("idx", c.idx);
    }

    JSONObject noteJson(Note n) throws JSONException {
        return new JSONObject().put("idx", n.idx).put("message", n.message).put("thumbnailImageUrl", abs(n.issue.thumb)).put("date", n.date)
                .put("articleIdx", n.issue.idx).put("commentIdx", n.commentIdx).put("isRead", n.read).put("linkType", n.linkType);
    }

    Member credentials(Map<String, String> p) {
        Member m = byEmail(p.getOrDefault("identifier", ""));
        if (m == null || !m.password.equals(p.get("password"))) throw new Refuse(418, "이메일 또는 비밀번호가 올바르지 않습니다.");
        return m;
    }

    JSONObject login(Map<String, String> p) throws JSONException {
        String type = p.getOrDefault("type", "");
        Member m;
        if (type.equals("session")) {
            Session s = sessions.get(p.getOrDefault("sessionId", ""));
            if (s == null || s.member == null) throw new Refuse(418, "로그인 정보가 만료되었습니다. 다시 로그인하세요.");
            cur = s;
            setCookie = s.id;
            m = s.member;
        } else if (!type.isEmpty()) {
            throw new Refuse(418, "지원하지 않는 로그인 방식입니다.");
        } else {
            m = credentials(p);
            if (!m.verified) return new JSONObject().put("isVerified", false).put("message", "이메일 인증을 마쳐야 로그인할 수 있습니다.");
            open(null, m);
        }
        m.push = "true".equals(p.get("isOn"));
        register(p.getOrDefault("pushId", ""), m.push);
        JSONObject r = new JSONObject().put("isVerified", true).put("session", new JSONObject().put("id", cur.id))
                .put("account", new JSONObject().put("idx", m.idx).put("name", m.name).put("email", m.email).put("notificationCount", unread(m)));
        if (m.summoner != null) r.put("summonerName", m.summoner).put("tierIcon", tierUrl(m));
        return r;
    }

    JSONObject join(Map<String, String> p) throws JSONException {
        String email = p.getOrDefault("email", "").trim(), password = p.getOrDefault("password", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refuse(418, "이메일 주소를 확인하세요.");
        if (password.length() < 4) throw new Refuse(418, "비밀번호는 4자 이상이어야 합니다.");
        if (byEmail(email) != null) throw new Refuse(409, "이미 가입된 이메일입니다.");
        Member m = new Member();
        m.name = nickname(p.getOrDefault("name", ""), null);
        for (Member x : members) m.idx = Math.max(m.idx, x.idx);
        m.idx++;
        m.email = email; m.password = password; m.push = true;
        members.add(m);
        return ok().put("message", mail(m, "가입을 마쳤습니다. " + email + "(으)로 보낸 메일에서 인증하세요."));
    }
}
