// Backend replacement for tests (the app's hosts, reached through the JVM http proxy); start: java -cp target/test-classes:<gson.jar> stubserver.SchoolServer [port]
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The school's backend, small but working: it serves the API of main.school.example and
 * exam.school.example, the web pages under the portal domains, pictures and the CDN hosts, from
 * a fresh copy of school.json per start. Requests arrive through the JVM http proxy in absolute
 * form; the host is read from the request.
 * <p>
 * HTTP/1.1 is spoken over plain sockets: the JDK's com.sun.net.httpserver refuses (400) request
 * lines that are not valid java.net.URIs, and the app's exam submission sends its answer-sheet
 * JSON in the query with the raw '{', '[' that OkHttp leaves unencoded.
 */
public final class SchoolServer {

    public static final int DEFAULT_PORT = 8099;

    static final String API_HOST = "main.school.example";
    static final String EXAM_HOST = "exam.school.example";
    static final String PICTURE_HOST = "img.school.example";
    static final String BIND_PAGE = "http://www.portal.example/bind/index.html";
    static final String BIND_LOGIN_PAGE = "http://www.portal.example/bind/login.html";
    static final String BIND_SUBMIT = "http://www.portal.example/bind/submit";

    private static final String COOKIE_NAME = "JXJYSSO";
    private static final String LOGIN_OK = "登录成功";
    private static final String LOGIN_FAILED = "用户名或密码错误";
    private static final String[] WEB_DOMAINS = {"portal.example", "learning-portal.example",
            "learning-site.example", "edu-portal.example"};
    private static final Map<String, String> TYPE_NAMES = new HashMap<String, String>();

    static {
        TYPE_NAMES.put("1", "单选题");
        TYPE_NAMES.put("2", "多选题");
        TYPE_NAMES.put("3", "判断题");
        TYPE_NAMES.put("6", "配伍题");
        TYPE_NAMES.put("7", "案例分析题");
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final ServerSocket serverSocket;
    private final ExecutorService executor;
    private final Set<Socket> connections = new HashSet<Socket>();

    /** session id -> user id; one session per user, a new login ends the older one. */
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** phone -> reset code handed out by the reset-code request, used up by the password reset. */
    private final Map<String, String> resetCodes = new HashMap<String, String>();
    /** third-party openId -> user id. */
    private final Map<String, String> bindings = new HashMap<String, String>();
    /** watch reports received; those of the data file (already learned lessons) count too. */
    private final List<JsonObject> watchReports = new ArrayList<JsonObject>();
    /** scored answer sheets received (exam submissions). */
    private final List<JsonObject> submissions = new ArrayList<JsonObject>();
    /** uploaded avatars: path on the picture host (numbered from 1, ".png" or ".jpg") -> bytes. */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** CDN file paths -> whether they may be fetched unsigned (download). */
    private final Map<String, Boolean> cdnFiles = new HashMap<String, Boolean>();
    /** CDN host -> its signing scheme, "1" (ws) or "2" (tc). */
    private final Map<String, String> cdnHosts = new HashMap<String, String>();
    private final List<String> requestLog = new ArrayList<String>();

    private SchoolServer(int port) throws IOException {
        data = loadData();
        for (JsonElement e : data.getAsJsonArray("openIds")) {
            JsonObject o = e.getAsJsonObject();
            bindings.put(str(o, "openId"), str(o, "userId"));
        }
        for (JsonElement e : data.getAsJsonArray("courses")) {
            prepareCourse(e.getAsJsonObject());
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "school-server");
                t.setDaemon(true);
                return t;
            }
        });
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
    }

    /** Starts a server on the port (0 = a free one) with a fresh copy of the data file. */
    public static SchoolServer start(int port) {
        try {
            return new SchoolServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the school server", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        SchoolServer server = start(port);
        System.out.println("School server on 127.0.0.1:" + server.port()
                + " (client: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
        // The server's threads are daemons; serve until the process is stopped.
        new CountDownLatch(1).await();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        synchronized (connections) {
            for (Socket s : connections) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
            connections.clear();
        }
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- test hooks (read-only but one)

    /** Raises (or lowers) VERSIONUPDATE.ANDROID.VERSION_IN of the config; "1" = no update offered. */
    public synchronized void setVersionIn(String version) {
        android(data.getAsJsonObject("config")).addProperty("VERSION_IN", version);
    }

    /** Watch reports received since start (the decrypted report JSON plus "userId" and "time"). */
    public synchronized List<JsonObject> watchReports() {
        return copies(watchReports);
    }

    /** Answer sheets received since start, with "userId", "pointGet", "passed", "time" and the sheet as "item". */
    public synchronized List<JsonObject> examSubmissions() {
        return copies(submissions);
    }

    /** The reset code last handed out for the phone and not yet used, or null. */
    public synchronized String resetCode(String phone) {
        return resetCodes.get(phone);
    }

    /** The current password of the user with this user name or phone, or null. */
    public synchronized String password(String account) {
        JsonObject user = findUser(account);
        return user == null ? null : str(user, "password");
    }

    /** The current avatar URL of the user with this user name or phone, or null. */
    public synchronized String avatar(String account) {
        JsonObject user = findUser(account);
        return user == null ? null : str(user, "avatar");
    }

    /** The user id an openId is bound to, or null. */
    public synchronized String boundUserId(String openId) {
        return bindings.get(openId);
    }

    /** Whether the user with this user name or phone has a live session. */
    public synchronized boolean loggedIn(String account) {
        JsonObject user = findUser(account);
        return user != null && sessions.containsValue(str(user, "id"));
    }

    /** Every request received, as "METHOD http://host/path?query". */
    public synchronized List<String> requestLog() {
        return new ArrayList<String>(requestLog);
    }

    /** The bytes of the lesson file at a CDN path (e.g. "/kc/101/10101_sd.mp4"). */
    public static byte[] lessonBytes(String path) {
        return GeneratedFiles.lesson(path);
    }

    // ---------------------------------------------------------------- plumbing

    private static final class Request {
        String method;
        String host;
        String path;
        String rawPath;
        String url;
        Map<String, String> query;
        /** lower-case name -> value */
        Map<String, String> headers = new HashMap<String, String>();
        byte[] body;

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    private static final class Reply {
        int code = 200;
        String type;
        byte[] body = new byte[0];
        Map<String, String> headers = new LinkedHashMap<String, String>();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            synchronized (connections) {
                connections.add(socket);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        connection(socket);
                    } catch (IOException ignored) {
                        // the client went away
                    } finally {
                        synchronized (connections) {
                            connections.remove(socket);
                        }
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                            // closed
                        }
                    }
                }
            });
        }
    }

    /** Serves the requests of one connection until it closes or asks to. */
    private void connection(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        while (true) {
            String line = readLine(in);
            if (line == null) {
                return;
            }
            String[] parts = line.split(" ");
            if (parts.length != 3) {
                write(out, text(400, "text/plain;charset=UTF-8", "Bad Request"), true);
                return;
            }
            Request req = new Request();
            req.method = parts[0].toUpperCase(Locale.ROOT);
            for (String h = readLine(in); h != null && h.length() > 0; h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    req.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                            h.substring(colon + 1).trim());
                }
            }
            String length = req.header("Content-Length");
            // Only a Content-Length body is read here. A body sent with Transfer-Encoding: chunked
            // and no Content-Length is taken as empty, unlike HTTP/1.1 servers, which also accept
            // chunked request bodies.
            req.body = length == null ? new byte[0] : readFully(in, Integer.parseInt(length));
            // absolute form through the proxy: http://host/path?query
            String target = parts[1];
            // The host comes only from an absolute-form target; the Host header is never read. An
            // origin-form request such as "GET /path" therefore keeps an empty host and falls
            // through route to the 404 reply, whereas HTTP/1.1 servers take the host from the Host
            // header.
            req.host = "";
            if (target.startsWith("http://")) {
                req.host = target.substring(7, target.indexOf('/', 7));
                target = target.substring(target.indexOf('/', 7));
            }
            int question = target.indexOf('?');
            String rawQuery = question < 0 ? null : target.substring(question + 1);
            req.rawPath = question < 0 ? target : target.substring(0, question);
            req.path = decode(req.rawPath, false);
            req.query = parseParams(rawQuery, false);
            req.url = "http://" + req.host + req.rawPath + (rawQuery == null ? "" : "?" + rawQuery);
            Reply reply;
            try {
                synchronized (this) {
                    requestLog.add(req.method + " " + req.url);
                    reply = route(req);
                }
            } catch (RuntimeException e) {
                reply = text(500, "text/plain;charset=UTF-8", "server error: " + e);
            }
            // The connection stays open unless the request sends Connection: close, whatever
            // version its request line names. Under HTTP/1.1 rules, an HTTP/1.0 request without a
            // keep-alive header would instead have the connection closed after the reply.
            boolean close = "close".equalsIgnoreCase(req.header("Connection"));
            write(out, reply, close);
            if (close) {
                return;
            }
        }
    }

    private static void write(OutputStream out, Reply reply, boolean close) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(reply.code).append(' ').append(reason(reply.code)).append("\r\n");
        if (reply.type != null) {
            head.append("Content-Type: ").append(reply.type).append("\r\n");
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(reply.body.length).append("\r\n");
        head.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(reply.body);
        out.flush();
    }

    private static String reason(int code) {
        switch (code) {
            case 200:
                return "OK";
            case 206:
                return "Partial Content";
            case 400:
                return "Bad Request";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 416:
                return "Requested Range Not Satisfiable";
            default:
                return "Internal Server Error";
        }
    }

    /** A header or request line, CRLF (or LF) stripped; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                byte[] b = line.toByteArray();
                int n = b.length > 0 && b[b.length - 1] == '\r' ? b.length - 1 : b.length;
                return new String(b, 0, n, StandardCharsets.UTF_8);
            }
            line.write(c);
        }
        return line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int at = 0;
        while (at < n) {
            int r = in.read(b, at, n - at);
            if (r < 0) {
                throw new IOException("request body cut short");
            }
            at += r;
        }
        return b;
    }

    private Reply route(Request req) {
        String host = req.host;
        String path = req.path;
        if (API_HOST.equals(host)) {
            if (path.equals("/app/conf/index.shtml")) {
                return config();
            } else if (path.equals("/app_login.jspx")) {
                return login(req);
            } else if (path.equals("/appCode_resetPWD.jspx")) {
                return resetCode(req);
            } else if (path.equals("/member/app_resetPWD.jspx")) {
                return resetPassword(req);
            } else if (path.startsWith("/member/user/") && path.endsWith(".shtml")) {
                return memberList(req, idOf(path, "/member/user/"), false);
            } else if (path.equals("/course_progress.jspx")) {
                return progressList(req, false);
            } else if (path.equals("/app_info.jspx")) {
                return info(req);
            } else if (path.startsWith("/member/exam/") && path.endsWith(".shtml")) {
                return memberList(req, idOf(path, "/member/exam/"), true);
            } else if (path.equals("/exam_progress.jspx")) {
                return progressList(req, true);
            } else if (path.equals("/public_app_login.jspx")) {
                return publicLogin(req);
            } else if (path.equals("/record_app_encode.jspx")) {
                return record(req);
            } else if (path.equals("/app_logout.jspx")) {
                return logout(req);
            } else if (path.equals("/avatar.jsp")) {
                return upload(req);
            } else if (path.equals(URI.create(str(android(data.getAsJsonObject("config")), "URL")).getPath())) {
                Reply r = bytes("application/vnd.android.package-archive",
                        GeneratedFiles.apk(str(android(data.getAsJsonObject("config")), "VERSION_IN")));
                r.headers.put("Content-Disposition", "attachment; filename=\"jxjy.apk\"");
                return r;
            }
        } else if (EXAM_HOST.equals(host)) {
            if (path.equals("/Portal/sys/exam-jiao")) {
                return submitExam(req);
            } else if (path.startsWith("/Portal/sys/paper/") && path.endsWith(".shtml")) {
                return paper(req, idOf(path, "/Portal/sys/paper/"));
            }
        } else if (cdnHosts.containsKey(host)) {
            return cdn(req);
        } else if (PICTURE_HOST.equals(host)) {
            return picture(req);
        } else if (isWebHost(host)) {
            return webPage(req);
        }
        return text(404, "text/plain;charset=UTF-8", "Not Found: " + req.url);
    }

    // ---------------------------------------------------------------- config

    private Reply config() {
        JsonObject config = data.getAsJsonObject("config").deepCopy();
        JsonObject settings = data.getAsJsonObject("settings");
        config.addProperty("TC_MD5", Crypto.encrypt(str(settings, "tcKey")));
        config.addProperty("WS_MD5", Crypto.encrypt(str(settings, "wsKey")));
        config.addProperty("SYS_TIME", now());
        return result(1, "获取成功", config);
    }

    // ---------------------------------------------------------------- sessions: sign-in, bound sign-in, online check and log-out

    private Reply login(Request req) {
        JsonObject token = decryptJson(req.query.get("ssoToken"));
        JsonObject content = new JsonObject();
        if (token == null) {
            content.addProperty("CodeMsg", failedLogin("登录信息有误"));
            return result(0, "登录信息有误", content);
        }
        JsonObject user = signIn(str(token, "username"), str(token, "password"));
        if (user == null) {
            content.addProperty("CodeMsg", failedLogin(LOGIN_FAILED));
            return result(0, LOGIN_FAILED, content);
        }
        content.addProperty("CodeMsg", newSession(user));
        return result(1, LOGIN_OK, content);
    }

    private Reply publicLogin(Request req) {
        JsonObject user = userById(bindings.get(req.query.get("openId")));
        JsonObject content = new JsonObject();
        if (user == null) {
            content.addProperty("Status", "0");
            content.addProperty("Content", "");
            content.addProperty("RedirectUrl", BIND_PAGE);
            return result(0, "账号未绑定", content);
        }
        content.addProperty("Status", "1");
        content.addProperty("Content", newSession(user));
        content.addProperty("RedirectUrl", "");
        return result(1, LOGIN_OK, content);
    }

    private Reply info(Request req) {
        JsonObject user = sessionUser(req);
        JsonObject content = new JsonObject();
        content.addProperty("UserName", user == null ? "0" : str(user, "username"));
        return result(user == null ? 0 : 1, user == null ? "登录已失效" : "在线", content);
    }

    private Reply logout(Request req) {
        String sessionId = sessionId(req);
        JsonObject user = null;
        if (sessionId != null) {
            user = userById(sessions.remove(sessionId));
        } else {
            // No live session in the cookie: the account in the token may still end its own.
            JsonObject token = decryptJson(req.query.get("ssoToken"));
            user = token == null ? null : signIn(str(token, "username"), str(token, "password"));
            if (user != null) {
                endSessions(str(user, "id"));
            }
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("Msg", user == null ? "未登录" : "退出成功");
        msg.addProperty("Username", user == null ? "" : str(user, "username"));
        JsonObject content = new JsonObject();
        content.addProperty("CodeMsg", Crypto.encrypt(gson.toJson(msg)));
        return result(user == null ? 0 : 1, user == null ? "未登录" : "退出成功", content);
    }

    /** Starts the user's session (ending an older one) and returns the login string. */
    private String newSession(JsonObject user) {
        String userId = str(user, "id");
        endSessions(userId);
        byte[] idBytes = new byte[16];
        random.nextBytes(idBytes);
        StringBuilder sid = new StringBuilder();
        for (byte b : idBytes) {
            sid.append(String.format("%02x", b & 0xFF));
        }
        sessions.put(sid.toString(), userId);
        JsonObject bean = new JsonObject();
        bean.addProperty("Msg", LOGIN_OK);
        bean.addProperty("Username", str(user, "username"));
        bean.addProperty("Avatar", str(user, "avatar"));
        bean.addProperty("UserId", userId);
        return Crypto.encrypt(gson.toJson(bean) + "#" + sid);
    }

    private String failedLogin(String msg) {
        JsonObject bean = new JsonObject();
        bean.addProperty("Msg", msg);
        return Crypto.encrypt(gson.toJson(bean));
    }

    private void endSessions(String userId) {
        sessions.values().removeAll(Arrays.asList(userId));
    }

    /** The live session id carried by the JXJYSSO cookie, or null. */
    private String sessionId(Request req) {
        String cookie = cookie(req);
        String plain = Crypto.decrypt(cookie);
        if (plain == null || plain.lastIndexOf('#') < 0) {
            return null;
        }
        String sid = plain.substring(plain.lastIndexOf('#') + 1);
        String userId = sessions.get(sid);
        if (userId == null) {
            return null;
        }
        try {
            JsonObject bean = JsonParser.parseString(plain.substring(0, plain.lastIndexOf('#'))).getAsJsonObject();
            return userId.equals(str(bean, "UserId")) ? sid : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject sessionUser(Request req) {
        String sid = sessionId(req);
        return sid == null ? null : userById(sessions.get(sid));
    }

    private static String cookie(Request req) {
        String line = req.header("Cookie");
        if (line == null) {
            return null;
        }
        String found = null;
        for (String part : line.split(";")) {
            String p = part.trim();
            if (p.startsWith(COOKIE_NAME + "=")) {
                found = p.substring(COOKIE_NAME.length() + 1);
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- password reset: code and new password

    private Reply resetCode(Request req) {
        JsonObject token = decryptJson(req.query.get("ssoToken"));
        String phone = token == null ? null : str(token, "username");
        JsonObject user = null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (phone != null && phone.equals(str(e.getAsJsonObject(), "phone"))) {
                user = e.getAsJsonObject();
            }
        }
        String value = "";
        if (user != null) {
            value = String.format("%06d", random.nextInt(1000000));
            resetCodes.put(phone, value);
        }
        JsonObject code = new JsonObject();
        code.addProperty("Mobile", phone == null ? "" : phone);
        code.addProperty("Code", value);
        JsonObject content = new JsonObject();
        content.addProperty("CodeMsg", Crypto.encrypt(gson.toJson(code)));
        return user == null ? result(0, "该手机号未注册", content) : result(1, "验证码已发送", content);
    }

    private Reply resetPassword(Request req) {
        JsonObject token = decryptJson(req.query.get("ssoToken"));
        JsonObject user = token == null ? null : findUser(str(token, "username"));
        String password = token == null ? null : str(token, "password");
        JsonObject content = new JsonObject();
        String msg;
        if (user == null) {
            msg = "用户不存在";
        } else if (password == null || password.length() == 0) {
            msg = "新密码不能为空";
        } else if (resetCodes.remove(str(user, "phone")) == null) {
            msg = "请先获取验证码";
        } else {
            user.addProperty("password", password);
            content.addProperty("Status", "1");
            content.addProperty("Msg", "密码修改成功，请重新登录");
            return result(1, "密码修改成功，请重新登录", content);
        }
        content.addProperty("Status", "0");
        content.addProperty("Msg", msg);
        return result(0, msg, content);
    }

    // ---------------------------------------------------------------- course and exam lists and their progress

    /** The user's courses, or those with an exam, as exams. */
    private Reply memberList(Request req, String uid, boolean exams) {
        JsonObject user = userById(uid);
        if (user == null) {
            return notFound("用户不存在");
        }
        JsonObject sessionUser = sessionUser(req);
        if (sessionUser == null || !uid.equals(str(sessionUser, "id"))) {
            return forbidden();
        }
        JsonArray list = new JsonArray();
        for (JsonObject course : coursesOf(user)) {
            if (!exams) {
                list.add(course.deepCopy());
                continue;
            }
            JsonObject exam = examById(str(course, "exam_id"));
            if (exam == null) {
                continue;
            }
            JsonObject item = course.deepCopy();
            item.remove("Cdn_url");
            item.remove("AssetList");
            item.addProperty("title", str(exam, "examName"));
            list.add(item);
        }
        if (list.size() == 0) {
            return notFound(exams ? "您还没有考试" : "您还未购买课程");
        }
        JsonObject bean = ownedBy(user);
        bean.add("list", list);
        return result(1, "获取成功", bean);
    }

    /** Lesson progress per course, or best exam score per course. */
    private Reply progressList(Request req, boolean exams) {
        JsonObject user = sessionUser(req);
        if (user == null) {
            return forbidden();
        }
        JsonArray list = new JsonArray();
        for (JsonObject course : requestedCourses(user, req.query.get("cid"))) {
            Progress p = progress(user, course);
            JsonObject item = new JsonObject();
            item.addProperty("cid", str(course, "cid"));
            item.addProperty("last_learing_time", p.lastTime);
            item.addProperty("learning_status", p.status);
            item.addProperty("complet_num", exams ? p.bestScore : p.learned);
            if (!exams) {
                item.add("AssetsList", p.lessons);
            }
            list.add(item);
        }
        JsonObject bean = ownedBy(user);
        bean.add("Course", courseTotals(user, exams));
        bean.add("Exam", examTotals(user));
        if (exams) {
            bean.add("AssetList", new JsonObject());
        }
        bean.add("list", list);
        return result(1, "获取成功", bean);
    }

    /** The head of a list answer: the user's id and name. */
    private static JsonObject ownedBy(JsonObject user) {
        JsonObject bean = new JsonObject();
        bean.addProperty("Userid", str(user, "id"));
        bean.addProperty("Username", str(user, "username"));
        return bean;
    }

    private static final class Progress {
        /** 0 unstarted, 1 learning, 2 all lessons learned (exam open), 3 exam passed, 4 exam failed. */
        int status;
        int learned;
        int bestScore;
        String lastTime = "";
        JsonObject lessons = new JsonObject();
    }

    /**
     * A lesson is learned ("2") once a report reached learnedPercent of its length, learning ("1")
     * with any report, else "0". The course status follows the lessons unless the exam was taken.
     */
    private Progress progress(JsonObject user, JsonObject course) {
        String uid = str(user, "id");
        String cid = str(course, "cid");
        int percent = data.getAsJsonObject("settings").get("learnedPercent").getAsInt();
        Progress p = new Progress();
        List<JsonObject> reports = new ArrayList<JsonObject>(watchReports);
        for (JsonElement e : data.getAsJsonArray("watchReports")) {
            reports.add(e.getAsJsonObject());
        }
        int lessonCount = 0;
        boolean started = false;
        for (JsonElement e : course.getAsJsonArray("AssetList")) {
            JsonObject asset = e.getAsJsonObject();
            if (!"1".equals(str(asset, "chapter"))) {
                continue;
            }
            lessonCount++;
            String status = "0";
            String lastTime = "";
            for (JsonObject r : reports) {
                if (!uid.equals(str(r, "userId")) || !cid.equals(str(r, "cid"))
                        || !str(asset, "cid").equals(str(r, "assetsId"))) {
                    continue;
                }
                long sum = number(str(r, "sumTime"));
                long watch = number(str(r, "watchTime"));
                if (sum > 0 && watch * 100 >= sum * percent) {
                    status = "2";
                } else if (!"2".equals(status)) {
                    status = "1";
                }
                lastTime = later(lastTime, str(r, "time"));
            }
            if (!"0".equals(status)) {
                started = true;
            }
            if ("2".equals(status)) {
                p.learned++;
            }
            p.lastTime = later(p.lastTime, lastTime);
            JsonObject s = new JsonObject();
            s.addProperty("status", status);
            s.addProperty("lastTime", lastTime);
            p.lessons.add(str(asset, "cid"), s);
        }
        boolean passed = false;
        boolean taken = false;
        for (JsonObject s : submissions) {
            if (uid.equals(str(s, "userId")) && cid.equals(str(s, "contentId"))) {
                taken = true;
                passed |= s.get("passed").getAsBoolean();
                p.bestScore = Math.max(p.bestScore, s.get("pointGet").getAsInt());
                p.lastTime = later(p.lastTime, str(s, "time"));
            }
        }
        if (passed) {
            p.status = 3;
        } else if (taken) {
            p.status = 4;
        } else if (lessonCount > 0 && p.learned == lessonCount) {
            p.status = 2;
        } else if (started) {
            p.status = 1;
        } else {
            p.status = 0;
        }
        return p;
    }

    private JsonObject courseTotals(JsonObject user, boolean withFullMarks) {
        int complete = 0;
        int credits = 0;
        List<JsonObject> courses = coursesOf(user);
        for (JsonObject course : courses) {
            Progress p = progress(user, course);
            if (p.status >= 2) {
                complete++;
            }
            if (p.status == 3) {
                credits += (int) number(str(course, "learn_credit"));
            }
        }
        int fullMarks = (int) number(str(data.getAsJsonObject("settings"), "fullMarks"));
        boolean certified = credits >= fullMarks;
        JsonObject totals = new JsonObject();
        totals.addProperty("CompleteNum", String.valueOf(complete));
        totals.addProperty("ClassCount", String.valueOf(courses.size()));
        totals.addProperty("Credits", String.valueOf(credits));
        totals.addProperty("CertificateNum", certified ? "1" : "0");
        if (withFullMarks) {
            totals.addProperty("FullMarks", String.valueOf(fullMarks));
            totals.addProperty("CertificateStatus", certified ? "1" : "0");
        }
        return totals;
    }

    private JsonObject examTotals(JsonObject user) {
        int count = 0;
        int passed = 0;
        int failed = 0;
        for (JsonObject course : coursesOf(user)) {
            if (examById(str(course, "exam_id")) == null) {
                continue;
            }
            count++;
            int status = progress(user, course).status;
            if (status == 3) {
                passed++;
            } else if (status == 4) {
                failed++;
            }
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("ExamCount", String.valueOf(count));
        totals.addProperty("ExamPassed", String.valueOf(passed));
        totals.addProperty("ExamUnpassed", String.valueOf(failed));
        return totals;
    }

    private List<JsonObject> requestedCourses(JsonObject user, String cids) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        List<String> wanted = Arrays.asList(cids.split(","));
        for (JsonObject course : coursesOf(user)) {
            if (wanted.contains(str(course, "cid"))) {
                out.add(course);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- exams: paper and submission

    private Reply paper(Request req, String examId) {
        JsonObject exam = examById(examId);
        if (exam == null) {
            return notFound("试卷不存在");
        }
        JsonObject user = sessionUser(req);
        if (user == null || courseOf(user, str(exam, "contentId")) == null) {
            return forbidden();
        }
        JsonObject info = new JsonObject();
        info.addProperty("examId", str(exam, "examId"));
        info.addProperty("contentId", str(exam, "contentId"));
        info.addProperty("examName", str(exam, "examName"));
        info.addProperty("examType", str(exam, "examType"));
        JsonObject paperInfo = new JsonObject();
        paperInfo.addProperty("id", str(exam.getAsJsonObject("paper"), "id"));
        paperInfo.addProperty("duration", str(exam.getAsJsonObject("paper"), "duration"));
        JsonArray questions = new JsonArray();
        for (JsonElement q : exam.getAsJsonArray("questions")) {
            questions.add(question(q.getAsJsonObject()));
        }
        JsonObject bean = new JsonObject();
        bean.add("examInfo", info);
        bean.add("examPaperInfo", paperInfo);
        bean.add("questionList", questions);
        return result(1, "获取成功", bean);
    }

    /** A question as the client reads it: content and choiceList as JSON strings. */
    private JsonObject question(JsonObject q) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"questionId", "questionTypeId", "questionPoint", "answer", "analysis",
                "examingPoint", "difficulty", "fieldName", "knowledgePointId", "pointName", "referenceName"}) {
            out.addProperty(key, str(q, key));
        }
        JsonObject content = q.getAsJsonObject("content");
        // A question whose content is not published yet has none (the client reads null).
        if (content != null) {
            out.addProperty("content", gson.toJson(content));
            out.addProperty("choiceList", gson.toJson(content.getAsJsonObject("choiceList")));
        }
        // A question without sub-questions has no "children" at all (the client reads null).
        if (q.has("children")) {
            JsonArray children = new JsonArray();
            for (JsonElement c : q.getAsJsonArray("children")) {
                children.add(question(c.getAsJsonObject()));
            }
            out.add("children", children);
        }
        return out;
    }

    private Reply submitExam(Request req) {
        JsonObject user = sessionUser(req);
        if (user == null) {
            return result(0, "未登录", new JsonObject());
        }
        JsonObject sheet;
        try {
            sheet = JsonParser.parseString(req.query.get("item")).getAsJsonObject();
        } catch (RuntimeException e) {
            return result(0, "答题卡格式错误", new JsonObject());
        }
        JsonObject exam = examById(str(sheet, "examId"));
        if (exam == null || !str(exam.getAsJsonObject("paper"), "id").equals(str(sheet, "examPaperId"))) {
            return result(0, "试卷不存在", new JsonObject());
        }
        if (courseOf(user, str(exam, "contentId")) == null) {
            return result(0, "您没有参加此考试的权限", new JsonObject());
        }
        Map<String, String> answers = new HashMap<String, String>();
        JsonElement items = sheet.get("answerSheetItems");
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    answers.put(str(e.getAsJsonObject(), "qi"), str(e.getAsJsonObject(), "as"));
                }
            }
        }
        int point = 0;
        int sum = 0;
        int right = 0;
        Map<String, int[]> perType = new LinkedHashMap<String, int[]>();
        for (JsonElement e : exam.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            String type = str(q, "questionTypeId");
            List<JsonObject> leaves = new ArrayList<JsonObject>();
            if (q.has("children")) {
                for (JsonElement c : q.getAsJsonArray("children")) {
                    leaves.add(c.getAsJsonObject());
                }
            } else if (!"6".equals(type) && !"7".equals(type)) {
                // a matching or material group is scored by its sub-questions only
                leaves.add(q);
            }
            int[] counts = perType.get(type);
            if (counts == null) {
                counts = new int[2];
                perType.put(type, counts);
            }
            for (JsonObject leaf : leaves) {
                sum++;
                counts[0]++;
                String given = answers.get(str(leaf, "questionId"));
                if (given != null && !"null".equals(given) && letters(given).length() > 0
                        && letters(given).equals(letters(str(leaf, "answer")))) {
                    right++;
                    counts[1]++;
                    point += (int) number(str(leaf, "questionPoint"));
                }
            }
        }
        boolean passed = point >= exam.get("passScore").getAsInt();
        int lower = 0;
        int others = 0;
        for (JsonObject s : submissions) {
            if (str(exam, "examId").equals(str(s, "examId"))) {
                others++;
                if (s.get("pointGet").getAsInt() < point) {
                    lower++;
                }
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", str(user, "id"));
        record.addProperty("examId", str(exam, "examId"));
        record.addProperty("contentId", str(exam, "contentId"));
        record.addProperty("examPaperId", str(sheet, "examPaperId"));
        record.addProperty("startTime", str(sheet, "startTime"));
        record.addProperty("submitTime", str(sheet, "submitTime"));
        record.addProperty("duration", str(sheet, "duration"));
        record.addProperty("pointGet", point);
        record.addProperty("passed", passed);
        record.addProperty("time", now());
        record.add("item", sheet);
        submissions.add(record);

        JsonObject typeList = new JsonObject();
        for (Map.Entry<String, int[]> t : perType.entrySet()) {
            JsonObject info = new JsonObject();
            info.addProperty("questionCount", String.valueOf(t.getValue()[0]));
            info.addProperty("questionRight", String.valueOf(t.getValue()[1]));
            info.addProperty("questionTypeId", t.getKey());
            info.addProperty("questionTypeName", TYPE_NAMES.get(t.getKey()));
            info.addProperty("questionWrong", String.valueOf(t.getValue()[0] - t.getValue()[1]));
            typeList.add(t.getKey(), info);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("beatPeople", String.valueOf(others == 0 ? 0 : lower * 100 / others));
        bean.addProperty("duration", str(sheet, "duration") == null ? "0" : str(sheet, "duration"));
        bean.addProperty("pointGet", String.valueOf(point));
        bean.addProperty("right", String.valueOf(right));
        bean.addProperty("sum", String.valueOf(sum));
        bean.add("typeList", typeList);
        return result(1, passed ? "考试通过" : "考试未通过", bean);
    }

    // ---------------------------------------------------------------- watch reports

    private Reply record(Request req) {
        JsonObject reply = new JsonObject();
        JsonObject report = decryptJson(req.query.get("md5Key"));
        JsonObject user = sessionUser(req);
        String msg = null;
        if (report == null) {
            msg = "参数错误";
        } else if (user == null) {
            msg = "未登录";
        } else {
            JsonObject course = courseOf(user, str(report, "cid"));
            if (course == null || asset(course, str(report, "assetsId")) == null) {
                msg = "课程不存在";
            }
        }
        if (msg != null) {
            reply.addProperty("Status", 0);
            reply.addProperty("Msg", msg);
            reply.add("Content", new JsonObject());
            return json(200, reply);
        }
        JsonObject stored = report.deepCopy();
        stored.addProperty("userId", str(user, "id"));
        stored.addProperty("time", now());
        watchReports.add(stored);
        JsonObject content = new JsonObject();
        content.addProperty("key", str(report, "key"));
        reply.addProperty("Status", 1);
        reply.addProperty("Msg", "记录成功");
        reply.add("Content", content);
        return json(200, reply);
    }

    // ---------------------------------------------------------------- avatar upload

    private Reply upload(Request req) {
        JsonObject content = new JsonObject();
        content.addProperty("Url", "");
        if (!"uploadavatar2".equals(req.query.get("a"))) {
            return result(0, "不支持的操作", content);
        }
        JsonObject user = sessionUser(req);
        if (user == null) {
            return result(0, "未登录", content);
        }
        byte[] image = multipartPart(req, "Image");
        if (image == null || image.length == 0) {
            return result(0, "没有收到图片", content);
        }
        boolean png = image.length > 3 && (image[0] & 0xFF) == 0x89 && image[1] == 'P';
        String path = "/avatar/" + str(user, "id") + "/" + (uploads.size() + 1) + (png ? ".png" : ".jpg");
        uploads.put(path, image);
        String url = "http://" + PICTURE_HOST + path;
        user.addProperty("avatar", url);
        content.addProperty("Url", url);
        return result(1, "上传成功", content);
    }

    private static byte[] multipartPart(Request req, String name) {
        String type = req.header("Content-Type");
        if (type == null || type.indexOf("boundary=") < 0) {
            return null;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).trim();
        if (boundary.indexOf(';') >= 0) {
            boundary = boundary.substring(0, boundary.indexOf(';'));
        }
        if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] body = req.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int partStart = at + delimiter.length;
            if (partStart + 2 <= body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                return null;
            }
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (headersEnd < 0) {
                return null;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                return null;
            }
            if (headers.contains("name=\"" + name + "\"")) {
                int end = next - 2;
                return Arrays.copyOfRange(body, headersEnd + 4, Math.max(end, headersEnd + 4));
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- files: CDN, pictures

    /** Indexes the course's media files on the CDN hosts and the hosts' signing schemes. */
    private void prepareCourse(JsonObject course) {
        int lessons = 0;
        for (JsonElement e : course.getAsJsonArray("AssetList")) {
            JsonObject asset = e.getAsJsonObject();
            for (String key : new String[]{"cid", "title", "short_title", "chapter", "title_pic", "type_pic",
                    "content_pic", "author", "exam_id", "desc", "time_length", "Content"}) {
                if (!asset.has(key)) {
                    asset.addProperty(key, "");
                }
            }
            if (!asset.has("Media")) {
                asset.add("Media", new JsonArray());
            }
            asset.add("IOS_Media", asset.getAsJsonArray("Media").deepCopy());
            if ("1".equals(str(asset, "chapter"))) {
                lessons++;
            }
            for (JsonElement m : asset.getAsJsonArray("Media")) {
                String url = str(m.getAsJsonObject(), "url");
                String path = url.startsWith("http://") ? url.substring(url.indexOf('/', 7)) : url;
                if (path.endsWith(".m3u8")) {
                    // Played as ".../x.mp4" for ".../x_mp4/index.m3u8", signed only.
                    String played = path.substring(0, path.lastIndexOf('/')).replace("_mp4", ".mp4");
                    if (!cdnFiles.containsKey(played)) {
                        cdnFiles.put(played, false);
                    }
                } else {
                    boolean download = "1".equals(str(m.getAsJsonObject(), "is_download"));
                    cdnFiles.put(path, download || Boolean.TRUE.equals(cdnFiles.get(path)));
                }
            }
        }
        course.addProperty("class_num", String.valueOf(lessons));
        for (JsonElement e : course.getAsJsonArray("Cdn_url")) {
            String url = str(e.getAsJsonObject(), "url");
            cdnHosts.put(URI.create(url).getHost(), str(e.getAsJsonObject(), "coded"));
        }
    }

    private Reply cdn(Request req) {
        Boolean downloadable = cdnFiles.get(req.rawPath);
        if (downloadable == null) {
            return text(404, "text/plain;charset=UTF-8", "Not Found");
        }
        JsonObject settings = data.getAsJsonObject("settings");
        boolean ws = "1".equals(cdnHosts.get(req.host));
        String signature = ws ? req.query.get("wsSecret") : req.query.get("sign");
        String time = ws ? req.query.get("wsTime") : req.query.get("t");
        if (signature != null || time != null) {
            String key = str(settings, ws ? "wsKey" : "tcKey");
            if (signature == null || time == null
                    || !Crypto.md5(key + req.rawPath + time).equalsIgnoreCase(signature)) {
                return text(403, "text/plain;charset=UTF-8", "Forbidden: bad signature");
            }
        } else if (!downloadable) {
            return text(403, "text/plain;charset=UTF-8", "Forbidden: signature required");
        }
        return ranged(req, "video/mp4", GeneratedFiles.lesson(req.rawPath));
    }

    private Reply picture(Request req) {
        if (uploads.containsKey(req.path)) {
            return bytes(req.path.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(req.path));
        }
        String lower = req.path.toLowerCase(Locale.ROOT);
        if (!req.path.startsWith("/avatar/") && (lower.endsWith(".png") || lower.endsWith(".jpg")
                || lower.endsWith(".jpeg") || lower.endsWith(".gif"))) {
            return bytes("image/png", GeneratedFiles.picture(req.path));
        }
        return text(404, "text/plain;charset=UTF-8", "Not Found");
    }

    /** Whole file, or from "Range: bytes=n-" (a resumed download) with 206. */
    private static Reply ranged(Request req, String type, byte[] file) {
        String range = req.header("Range");
        Reply reply;
        if (range != null) {
            // Only the first number of the range is read. "bytes=100-199" is answered with bytes
            // 100 to the end of the file and a Content-Range to match, unlike HTTP servers
            // following RFC 7233, which send only bytes 100 to 199. Suffix ranges ("bytes=-500")
            // and lists of ranges are not served as that standard describes.
            int from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
            if (from >= file.length) {
                reply = text(416, "text/plain;charset=UTF-8", "Range Not Satisfiable");
                reply.headers.put("Content-Range", "bytes */" + file.length);
                return reply;
            }
            reply = bytes(type, Arrays.copyOfRange(file, from, file.length));
            reply.code = 206;
            reply.headers.put("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        } else {
            reply = bytes(type, file);
        }
        reply.headers.put("Accept-Ranges", "bytes");
        return reply;
    }

    // ---------------------------------------------------------------- web pages

    private static boolean isWebHost(String host) {
        for (String domain : WEB_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    private Reply webPage(Request req) {
        if ("www.portal.example".equals(req.host) && req.path.startsWith("/bind/")) {
            return bindPage(req);
        }
        JsonObject user = sessionUser(req);
        String page = "http://" + req.host + req.path;
        if (req.path.startsWith("/comment/") && req.path.endsWith(".html")) {
            JsonObject course = courseById(idOf(req.path, "/comment/"));
            if (course == null) {
                return text(404, "text/html;charset=UTF-8", html("页面不存在", "<p>页面不存在</p>"));
            }
            return text(200, "text/html;charset=UTF-8", html("课程评论",
                    "<p>课程：" + escape(str(course, "title")) + "</p>" + userLine(user)
                            + "<ul><li>讲得很清楚，受益匪浅。</li><li>案例很实用。</li></ul>"));
        }
        JsonObject pages = data.getAsJsonObject("pages");
        String title = pages.has(page) ? str(pages, page) : "学习平台";
        String body = userLine(user)
                + "<p><a href=\"javascript:void(0)\" onclick=\"send('location',{url:'http://" + req.host
                + "/detail.html'})\">查看详情</a></p>";
        return text(200, "text/html;charset=UTF-8", html(title, body));
    }

    private static String userLine(JsonObject user) {
        return "<p class=\"user\">" + (user == null ? "未登录" : "当前用户：" + escape(str(user, "name"))) + "</p>";
    }

    /**
     * The binding flow: index (third-party account shown, "location" to the login page), login
     * page (form), submit (checks the account, binds the openId, answers the returnKey that the
     * page hands to the app's "bindLogin" handler).
     */
    private Reply bindPage(Request req) {
        Map<String, String> params = new HashMap<String, String>(req.query);
        String type = req.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseParams(new String(req.body, StandardCharsets.UTF_8), true));
        }
        String token = params.get("ssoToken");
        JsonObject third = decryptJson(token);
        if (req.path.equals("/bind/index.html")) {
            if (third == null) {
                return text(200, "text/html;charset=UTF-8", html("账户绑定", "<p>绑定信息无效</p>"));
            }
            return text(200, "text/html;charset=UTF-8", html("账户绑定",
                    "<p>" + escape(str(third, "type")) + " 账号：" + escape(str(third, "username")) + "</p>"
                            + "<p>您还未绑定学习账号。</p>"
                            + "<p><a href=\"javascript:void(0)\" onclick=\"send('location',{url:'"
                            + BIND_LOGIN_PAGE + "?ssoToken=" + token + "'})\">绑定已有账号</a></p>"
                            + "<p><a href=\"javascript:void(0)\" onclick=\"send('back',{})\">返回</a></p>"));
        }
        if (req.path.equals("/bind/login.html")) {
            if (third == null) {
                return text(200, "text/html;charset=UTF-8", html("绑定登录", "<p>绑定信息无效</p>"));
            }
            return text(200, "text/html;charset=UTF-8", html("绑定登录",
                    "<form id=\"f\" action=\"" + BIND_SUBMIT + "\" method=\"post\">"
                            + "<input type=\"hidden\" name=\"ssoToken\" value=\"" + token + "\"/>"
                            + "<input name=\"username\" placeholder=\"用户名\"/>"
                            + "<input name=\"password\" type=\"password\" placeholder=\"密码\"/>"
                            + "<button type=\"button\" onclick=\"bind()\">绑定并登录</button></form>"
                            + "<p><a href=\"javascript:void(0)\" onclick=\"send('login',{})\">使用账号密码登录</a></p>"
                            + "<script>function bind(){var x=new XMLHttpRequest();x.open('POST','" + BIND_SUBMIT + "');"
                            + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                            + "x.onload=function(){var r=JSON.parse(x.responseText);send('bindLogin',{returnKey:r.returnKey});};"
                            + "x.send(new URLSearchParams(new FormData(document.getElementById('f'))).toString());}</script>"));
        }
        if (req.path.equals("/bind/submit")) {
            JsonObject answer = new JsonObject();
            String msg;
            JsonObject user = signIn(params.get("username"), params.get("password"));
            if (third == null || str(third, "openId") == null) {
                msg = "绑定信息无效";
            } else if (user == null) {
                msg = LOGIN_FAILED;
            } else {
                bindings.put(str(third, "openId"), str(user, "id"));
                answer.addProperty("Status", "1");
                answer.addProperty("Msg", LOGIN_OK);
                answer.addProperty("returnKey", newSession(user));
                return json(200, answer);
            }
            answer.addProperty("Status", "0");
            answer.addProperty("Msg", msg);
            answer.addProperty("returnKey", failedLogin(msg));
            return json(200, answer);
        }
        return text(404, "text/html;charset=UTF-8", html("页面不存在", "<p>页面不存在</p>"));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title>"
                + "<script>function send(n,d){if(window.WebViewJavascriptBridge){"
                + "WebViewJavascriptBridge.callHandler(n,d,function(r){});}}</script>"
                + "</head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- data helpers

    private static JsonObject loadData() throws IOException {
        InputStream in = SchoolServer.class.getResourceAsStream("/school.json");
        if (in == null) {
            throw new IOException("school.json is not on the classpath");
        }
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }

    private static JsonObject android(JsonObject config) {
        return config.getAsJsonObject("VERSIONUPDATE").getAsJsonObject("ANDROID");
    }

    private JsonObject findUser(String account) {
        if (account == null || account.length() == 0) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (account.equals(str(user, "username")) || account.equals(str(user, "phone"))) {
                return user;
            }
        }
        return null;
    }

    /** The user with this user name or phone if the password is theirs, else null. */
    private JsonObject signIn(String account, String password) {
        JsonObject user = findUser(account);
        return user != null && password != null && password.equals(str(user, "password")) ? user : null;
    }

    private JsonObject userById(String id) {
        return entry(data.getAsJsonArray("users"), "id", id);
    }

    private JsonObject courseById(String cid) {
        return entry(data.getAsJsonArray("courses"), "cid", cid);
    }

    private List<JsonObject> coursesOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : user.getAsJsonArray("courses")) {
            out.add(courseById(e.getAsString()));
        }
        return out;
    }

    private JsonObject courseOf(JsonObject user, String cid) {
        for (JsonObject course : coursesOf(user)) {
            if (str(course, "cid").equals(cid)) {
                return course;
            }
        }
        return null;
    }

    private static JsonObject asset(JsonObject course, String assetCid) {
        return entry(course.getAsJsonArray("AssetList"), "cid", assetCid);
    }

    private JsonObject examById(String examId) {
        return entry(data.getAsJsonArray("exams"), "examId", examId);
    }

    /** The object of the array whose key has this value (null finds none), or null. */
    private static JsonObject entry(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject decryptJson(String cipher) {
        String plain = Crypto.decrypt(cipher);
        if (plain == null) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(plain);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    private static long number(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sorted answer letters without separators: "A,C" and "CA" both give "AC". */
    private static String letters(String answer) {
        if (answer == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (char c : answer.toUpperCase(Locale.ROOT).toCharArray()) {
            if (c >= 'A' && c <= 'Z') {
                b.append(c);
            }
        }
        char[] chars = b.toString().toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    private static String later(String a, String b) {
        return a.compareTo(b) < 0 ? b : a;
    }

    private static String idOf(String path, String prefix) {
        String rest = path.substring(prefix.length());
        int dot = rest.lastIndexOf('.');
        return dot < 0 ? rest : rest.substring(0, dot);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    /** Query strings are percent-decoded only ('+' stays, as the client sends it); form bodies also turn '+' into a space. */
    private static Map<String, String> parseParams(String raw, boolean form) {
        Map<String, String> out = new HashMap<String, String>();
        if (raw == null || raw.length() == 0) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k, form), decode(v, form));
        }
        return out;
    }

    private static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- replies

    private Reply result(int status, String msg, JsonElement content) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("Status", status);
        wrapper.addProperty("Msg", msg);
        wrapper.add("Content", content);
        return json(200, wrapper);
    }

    private Reply notFound(String msg) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("Status", 404);
        wrapper.addProperty("Msg", msg);
        return json(404, wrapper);
    }

    private Reply forbidden() {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("Status", 403);
        wrapper.addProperty("Msg", "未登录或登录已失效");
        return json(403, wrapper);
    }

    private Reply json(int code, JsonElement body) {
        return text(code, "application/json;charset=UTF-8", gson.toJson(body));
    }

    private static Reply text(int code, String type, String body) {
        Reply r = new Reply();
        r.code = code;
        r.type = type;
        r.body = body.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Reply bytes(String type, byte[] body) {
        Reply r = new Reply();
        r.type = type;
        r.body = body;
        return r;
    }
}
