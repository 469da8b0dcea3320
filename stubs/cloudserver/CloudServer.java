/*
 * Stand-in for the program's cloud service, which can't be had: the server side of the web API
 * that jp.co.gartalin.fgj.webapi.request.* speaks. A small HTTPS server on this machine (loopback
 * only) that does the real storing per account in a data folder: the file lists, the binaries
 * (record archives, layouts), the locks, the zip password, plus the time, version and availability
 * answers, the address dictionary (Dictionary) and the preset contents served from a folder.
 * Sign-in (fgauth) is a plain stand-in: any mail with a non-empty password gets a token.
 * URL: https://localhost:PORT/webapi/<v3.0|v2.0>/<method>; each version has its own store.
 * How to start it: README.md beside this file.
 */
package cloudserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CloudServer {

    /** Dates of a list that is not on the server yet: before 1970, so the client creates it. */
    private static final String NO_DATE = "1900-01-01 00:00:00:000";
    /** Root elements of the user lists, by listtype. */
    private static final Map<String, String> USER_LISTS = Map.of(
            "addresslist", "AddressList", "recordlist", "RecordList", "layoutlist", "LayoutList");
    /** Content list types and the content folder they are read from. */
    private static final Map<String, String> CONTENT_LISTS = Map.of(
            "slayoutlist", "slayout", "sbackgroundlist", "sbackground", "sillustlist", "sillust");
    private static final Set<String> USER_FILES = Set.of("address", "record", "layout");
    private static final Set<String> CONTENT_FILES = Set.of("slayout", "sbackground", "sillust");
    private static final Pattern VERSION = Pattern.compile("v\\d+\\.\\d+");
    private static final Pattern UPDATE_DATE = Pattern.compile("updateDate=\"([^\"]*)\"");
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String XML = "text/xml; charset=UTF-8";
    private static final Gson GSON = new Gson();

    private final Path mData;
    private final Path mContents;
    private final Dictionary mDictionary;
    /** Limit date of the cloud and contents use, yyyy/MM/dd. */
    private final String mLimitDate;
    /** token -> account folder name; tokens live as long as the server. */
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    /** Locked files: account/version/filetype/filename. */
    private final Set<String> mLocks = new HashSet<>();

    /** An API error: the HTTP code and the API status sent as JSON {"status","message"}. */
    static class ApiError extends RuntimeException {
        final int mHttp;
        final int mStatus;

        ApiError(int http, int status, String message) {
            super(message);
            mHttp = http;
            mStatus = status;
        }
    }

    CloudServer(Path data, Path contents, Dictionary dictionary, String limitDate) {
        mData = data;
        mContents = contents;
        mDictionary = dictionary;
        mLimitDate = limitDate;
    }

    /**
     * Options (each also a system property cloudserver.NAME): --port 8443, --keystore, --storepass,
     * --data, --contents, --zipcode (dictionary folder or CSV), --newaddress, --limit yyyy/MM/dd.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            o.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        int port = Integer.parseInt(option(o, "port", "8443"));
        Path keystore = Paths.get(option(o, "keystore", "target/cloudserver/server.p12"));
        char[] pass = option(o, "storepass", "changeit").toCharArray();
        String limit = option(o, "limit",
                LocalDate.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        CloudServer cloud = new CloudServer(
                Paths.get(option(o, "data", "target/cloudserver/data")),
                Paths.get(option(o, "contents", "stubs/cloudserver/contents")),
                new Dictionary(Paths.get(option(o, "zipcode", "install/zipcode")),
                        Paths.get(option(o, "newaddress", "stubs/cloudserver/newaddress.csv"))),
                limit);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/webapi/", cloud::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("cloudserver: https://localhost:" + port + "/webapi/v3.0/ data=" + cloud.mData.toAbsolutePath());
    }

    private static String option(Map<String, String> o, String name, String def) {
        return o.getOrDefault(name, System.getProperty("cloudserver." + name, def));
    }

    // ------------------------------------------------------------------ dispatch

    void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        String method = path.length == 4 ? path[3] : "";
        int code = 500;
        try {
            if (path.length != 4 || !VERSION.matcher(path[2]).matches()) {
                throw new ApiError(404, -1, "no such method");
            }
            String ver = path[2];
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            code = 200;
            switch (method) {
            case "fgauth":
                json(ex, Map.of("token", auth(parse(body))));
                break;
            case "fgcheckversion":
                json(ex, Map.of("apiversion", ver.substring(1)));
                break;
            case "fggettime":
                Date now = new Date();
                json(ex, Map.of("day", new SimpleDateFormat("yyyy/MM/dd").format(now),
                        "time", new SimpleDateFormat("HH:mm:ss").format(now),
                        "detailtime", new SimpleDateFormat("HH:mm:ss:SSS").format(now)));
                break;
            case "fgcheckavailable":
                account(q.get("token"));
                json(ex, Map.of("result", available(q.get("function"))));
                break;
            case "fggetzippasswordfromtoken":
                json(ex, Map.of("password", zipPassword(account(q.get("token")))));
                break;
            case "fgdownloadfilelist":
                code = downloadList(ex, store(q.get("token"), ver), q);
                break;
            case "fgupdatefilelist":
                write(userList(store(q.get("token"), ver), q.get("listtype"), q.get("filename")), body);
                json(ex, Map.of());
                break;
            case "fguploadbinaryfile":
                write(userFile(store(q.get("token"), ver), q.get("filetype"), q.get("filename")), body);
                json(ex, Map.of());
                break;
            case "fgdownloadbinaryfile":
                downloadBinary(ex, store(q.get("token"), ver), q.get("filetype"), q.get("filename"));
                break;
            case "fgdeletefile":
                delete(ver, parse(body));
                json(ex, Map.of());
                break;
            case "fglockfile":
            case "fgunlockfile":
                lock(ver, parse(body), method.equals("fglockfile"));
                json(ex, Map.of());
                break;
            case "fgdictionary":
                account(q.get("token"));
                List<Map<String, Object>> result = mDictionary.lookup(q.get("function"), q.getOrDefault("data", ""));
                json(ex, Map.of("count", result.size(), "result", result));
                break;
            case "fggetcontentinfo":
                account(q.get("token"));
                code = sendIfNewer(ex, contentDir(q.get("filetype")).resolve("catalog.xml"), q);
                break;
            default:
                throw new ApiError(404, -1, "no such method");
            }
        } catch (ApiError e) {
            code = e.mHttp;
            send(ex, code, JSON, GSON.toJson(Map.of("status", e.mStatus, "message", e.getMessage())).getBytes(UTF_8));
        } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException | JsonParseException e) {
            code = 400;
            send(ex, code, JSON, GSON.toJson(Map.of("status", -1, "message", String.valueOf(e.getMessage()))).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            send(ex, code, null, null);
        } finally {
            System.out.println(String.format("%s %s %s -> %d", ex.getRequestMethod(), path.length > 2 ? path[2] : "", method, code));
            ex.close();
        }
    }

    // ------------------------------------------------------------------ account, sign-in

    private String auth(JsonObject req) {
        String mail = str(req, "mail");
        if (mail.isEmpty() || str(req, "password").isEmpty()) {
            throw new ApiError(401, 3, "wrong id or password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, encode(mail));
        return token;
    }

    /** The account folder name of a token; an unknown token is expired (status 1). */
    private String account(String token) {
        String account = token == null ? null : mTokens.get(token);
        if (account == null) {
            throw new ApiError(401, 1, "expired token");
        }
        return account;
    }

    /** The store of an account for one API version. */
    private Path store(String token, String ver) {
        return mData.resolve(account(token)).resolve(ver);
    }

    private List<Map<String, Object>> available(String function) {
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        int enable = mLimitDate.compareTo(today) >= 0 ? 1 : 0;
        List<Map<String, Object>> result = new ArrayList<>();
        String[] functions = {"cloud", "contents"};
        for (int i = 0; i < functions.length; i++) {
            if ("all".equals(function) || functions[i].equals(function)) {
                result.add(Map.of("function", functions[i], "enable", enable, "limitdate", mLimitDate, "id", String.valueOf(i + 1)));
            }
        }
        return result;
    }

    /** The account's zip password, made once and kept in the account folder. */
    private synchronized String zipPassword(String account) throws IOException {
        Path file = mData.resolve(account).resolve("zippassword");
        if (!Files.exists(file)) {
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            write(file, sb.toString().getBytes(UTF_8));
        }
        return new String(Files.readAllBytes(file), UTF_8);
    }

    // ------------------------------------------------------------------ lists and binaries

    private Path userList(Path store, String listType, String name) {
        if (!USER_LISTS.containsKey(listType)) {
            throw new IllegalArgumentException("listtype " + listType);
        }
        return store.resolve("list").resolve(listType).resolve(encode(name));
    }

    private Path userFile(Path store, String fileType, String name) {
        if (!USER_FILES.contains(fileType)) {
            throw new IllegalArgumentException("filetype " + fileType);
        }
        return store.resolve("file").resolve(fileType).resolve(encode(name));
    }

    private int downloadList(HttpExchange ex, Path store, Map<String, String> q) throws IOException {
        String listType = q.get("listtype");
        if (CONTENT_LISTS.containsKey(listType)) {
            Path file = find(mContents.resolve(CONTENT_LISTS.get(listType)), q.get("filename"), false);
            if (file == null) {
                throw new ApiError(403, 9, "file not exists");
            }
            return sendIfNewer(ex, file, q);
        }
        Path file = userList(store, listType, q.get("filename"));
        if (Files.isRegularFile(file)) {
            send(ex, 200, XML, Files.readAllBytes(file));
        } else {
            // Not there yet: the bare root with dates before 1970 (a RecordList with its attribute).
            String root = USER_LISTS.get(listType);
            String xml = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<%s formatVersion=\"1.0\" createDate=\"%s\" updateDate=\"%s\">%s</%s>\n",
                    root, NO_DATE, NO_DATE, root.equals("RecordList") ? "<RecordListAttribute/>" : "", root);
            send(ex, 200, XML, xml.getBytes(UTF_8));
        }
        return 200;
    }

    private void downloadBinary(HttpExchange ex, Path store, String fileType, String name) throws IOException {
        if (USER_FILES.contains(fileType)) {
            Path file = userFile(store, fileType, name);
            if (!Files.isRegularFile(file)) {
                throw new ApiError(403, 9, "file not exists");
            }
            send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
            return;
        }
        if (!CONTENT_FILES.contains(fileType)) {
            throw new ApiError(403, 9, "file not exists");
        }
        Path dir = mContents.resolve(fileType);
        Path file = find(dir, name, false);
        if (file != null) {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
            return;
        }
        // A "NAME.zip" kept as the folder NAME is sent zipped (the folder is the zip's top entry).
        Path folder = name.endsWith(".zip") ? find(dir, name.substring(0, name.length() - 4), true) : null;
        if (folder == null) {
            throw new ApiError(403, 9, "file not exists");
        }
        send(ex, 200, "application/octet-stream", zip(folder));
    }

    private void delete(String ver, JsonObject req) throws IOException {
        Path store = store(str(req, "token"), ver);
        if (req.has("file")) {
            for (JsonElement e : req.getAsJsonArray("file")) {
                Path target = target(store, str(e.getAsJsonObject(), "filetype"), str(e.getAsJsonObject(), "filename"));
                Files.deleteIfExists(target);
            }
        }
    }

    /** Lock (status 10 when locked already) or unlock; status 9 when there is no such file. */
    private void lock(String ver, JsonObject req, boolean lock) {
        Path store = store(str(req, "token"), ver);
        String type = str(req, "filetype");
        String name = str(req, "filename");
        if (!Files.isRegularFile(target(store, type, name))) {
            throw new ApiError(403, 9, "file not exists");
        }
        String key = store + "/" + type + "/" + name;
        synchronized (mLocks) {
            if (!lock) {
                mLocks.remove(key);
            } else if (!mLocks.add(key)) {
                throw new ApiError(403, 10, "file locked");
            }
        }
    }

    /** A list (addresslist, recordlist, layoutlist) or a binary (address, record, layout). */
    private Path target(Path store, String type, String name) {
        return USER_LISTS.containsKey(type) ? userList(store, type, name) : userFile(store, type, name);
    }

    // ------------------------------------------------------------------ contents

    private Path contentDir(String fileType) {
        if (!CONTENT_FILES.contains(fileType)) {
            throw new IllegalArgumentException("filetype " + fileType);
        }
        return mContents.resolve(fileType);
    }

    /** Sends the XML file, or 204 when the client's syncday/synctime is not older than its updateDate. */
    private int sendIfNewer(HttpExchange ex, Path file, Map<String, String> q) throws IOException {
        byte[] xml = Files.readAllBytes(file);
        if (q.containsKey("syncday") && q.containsKey("synctime")) {
            Matcher m = UPDATE_DATE.matcher(new String(xml, UTF_8));
            try {
                Date sync = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(q.get("syncday") + q.get("synctime"));
                if (m.find() && !sync.before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").parse(m.group(1)))) {
                    send(ex, 204, null, null);
                    return 204;
                }
            } catch (ParseException e) {
                // an unreadable date: the file is sent
            }
        }
        send(ex, 200, XML, xml);
        return 200;
    }

    /** The first file (or folder) of that name under dir, at any depth. */
    private static Path find(Path dir, String name, boolean folder) throws IOException {
        if (name == null || !Files.isDirectory(dir)) {
            return null;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.getFileName().toString().equals(name)
                    && (folder ? Files.isDirectory(p) : Files.isRegularFile(p))).findFirst().orElse(null);
        }
    }

    private static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> s = Files.walk(folder)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(folder.getParent().relativize(p).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(p));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers

    /** A file name as one safe path segment (the name URL-encoded). */
    private static String encode(String name) {
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
            throw new IllegalArgumentException("filename " + name);
        }
        return URLEncoder.encode(name, UTF_8);
    }

    private static void write(Path file, byte[] data) throws IOException {
        Files.createDirectories(file.getParent());
        Path tmp = Files.createTempFile(file.getParent(), ".up", ".tmp");
        Files.write(tmp, data);
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), UTF_8));
                }
            }
        }
        return q;
    }

    private static JsonObject parse(byte[] body) {
        return JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void json(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, JSON, GSON.toJson(reply).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            ex.getResponseBody().write(body);
        }
    }
}
