// Stands in for the app's backend server (R.string.url, http://localhost:18461/): every path that the
// app's Retrofit interfaces call, answered from stubdata.json beside it on the test class path, plus
// the thumbnails, PDFs and side-menu pages that its data names. State is kept in memory: each start
// (or reset) loads the file again.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubServer {
    public static final int PORT = 18461;
    private static final Gson GSON = new Gson();
    private static final Locale TR = new Locale("tr");
    /** The app's date pickers send d/M/yyyy; relDate is yyyy-MM-dd. */
    private static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("d/M/yyyy");
    /** A member's cityId when no city is chosen (the profile screen selects none for it). */
    private static final int NO_CITY = 170;
    private static StubServer running;

    /** While true, every request is answered with HTTP 500. */
    public volatile boolean fail;
    public Data data;
    private final HttpServer server;

    public static class Data {
        public Version version;
        public Item brand;
        public List<Addit> addits;
        public List<Product> products;
        public List<Member> members;
        /** /custom lists by its param: citys (ids are plate codes), educations, jobs (ids run 1..). */
        public Map<String, List<Item>> custom;
        public Map<String, String> pages;
    }

    public static class Version {
        public Integer id;
        public String name, version;
        public Boolean require;
    }

    public static class Item {
        public Integer id;
        public String name;
    }

    public static class Addit {
        public Integer id, brandId, active;
        public String name, description;
    }

    public static class Product {
        public Integer id, additId, brandId, active;
        public String productId, name, relDate, thumb, pdf, brandName, additName, endDate;
        public Float price;
        public Boolean isSubs;
        /** 1 or 2: which PDF in uploads/pdf/ is served for this product's pdf path. */
        public int pages;
    }

    public static class Member {
        public Integer id, cityId, jobId, educationId, genderId;
        public String name, email, pwd, phone, birthdate, memberDate, lastLogin;
        /** ids of the products the member owns */
        public List<Integer> owned = new ArrayList<>();
    }

    private StubServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", String.valueOf(PORT)));
        start(port);
        System.out.println("Stub server: http://localhost:" + port + "/");
        Thread.currentThread().join();
    }

    /** Starts a server on the port; it becomes the one that startIfNotRunning hands out. */
    public static synchronized StubServer start(int port) throws IOException {
        running = new StubServer(port);
        return running;
    }

    /**
     * The server this class started, else a new one on PORT; null when the port is already
     * taken (a stub started elsewhere, e.g. by another class loader or process, answers there).
     */
    public static synchronized StubServer startIfNotRunning() throws IOException {
        if (running != null) return running;
        try {
            return start(PORT);
        } catch (BindException e) {
            return null;
        }
    }

    public synchronized void stop() {
        server.stop(0);
        if (running == this) running = null;
    }

    /** Loads the data file again: versions, members, purchases are as shipped; answers again. */
    public synchronized void reset() throws IOException {
        fail = false;
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata.json")) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        for (Product p : data.products) {
            p.pdf = "uploads/pdf/" + p.productId + ".pdf";
            p.brandId = data.brand.id;
            p.brandName = data.brand.name;
            p.additName = addit(p.additId).name;
            p.active = 1;
            p.isSubs = false;
            p.endDate = "";
        }
        // newest first, the order of every list
        data.products.sort(Comparator.comparing((Product p) -> p.relDate).thenComparing(p -> p.id).reversed());
    }

    public synchronized void setVersion(String version, boolean require) {
        data.version.version = version;
        data.version.require = require;
    }

    public synchronized Member member(String email) {
        for (Member m : data.members) if (m.email.equalsIgnoreCase(email)) return m;
        return null;
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        try {
            if (fail) {
                send(x, 500, "text/plain", "fail".getBytes());
                return;
            }
            String[] s = x.getRequestURI().getPath().substring(1).split("/", 5);
            Map<String, String> f = form(x);
            Object reply;
            switch (s[0]) {
                case "version": reply = data.version; break;
                case "addits": reply = s[1].equals("get-purchased") ? purchasedAddits(byId(s[3])) : addits(Integer.parseInt(s[1])); break;
                case "products": reply = s[1].equals("product-list") ? products(f, false) : detail(Integer.parseInt(s[1]), byId(s[2])); break;
                case "get-purchased-products": reply = products(f, true); break;
                case "search": reply = search(byId(s[3]), s[4]); break;
                case "login": reply = login(f.get("user"), f.get("pwd")); break;
                case "signup": reply = signup(f.get("name"), f.get("email"), f.get("pwd")); break;
                case "pwd-reminder": reply = member(f.get("email")) == null ? reply(0, "Bu e-posta adresiyle kayıtlı üye bulunamadı.")
                        : reply(1, "Şifre yenileme bağlantısı e-posta adresinize gönderildi."); break;
                case "pwd-change": reply = changePassword(byId(f.get("memberId")), f.get("oldPass"), f.get("newPass")); break;
                case "update-member": reply = update(f); break;
                case "custom": reply = data.custom.containsKey(f.get("param")) ? reply(1, "", data.custom.get(f.get("param"))) : reply(0, "Liste bulunamadı."); break;
                case "android-pcontrol": reply = purchases(byId(f.get("memberId")), f.get("param")); break;
                case "pages":
                    String html = data.pages.get(s[1]);
                    if (html == null) send(x, 404, "text/plain", "not found".getBytes());
                    else send(x, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                case "uploads": file(x, String.join("/", s)); return;
                default: send(x, 404, "text/plain", "not found".getBytes()); return;
            }
            send(x, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> form(HttpExchange x) throws IOException {
        Map<String, String> f = new HashMap<>();
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    /** Static files; a product's pdf path is served from the one- or two-page PDF. */
    private void file(HttpExchange x, String name) throws IOException {
        for (Product p : data.products) if (p.pdf.equals(name)) name = "uploads/pdf/" + p.pages + ".pdf";
        try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
            if (in == null) send(x, 404, "text/plain", "not found".getBytes());
            else send(x, 200, name.endsWith(".pdf") ? "application/pdf" : "image/png", in.readAllBytes());
        }
    }

    private static JsonObject reply(int id, String msg, Object table) {
        JsonObject o = new JsonObject();
        o.addProperty("ResultStatus", id == 1 ? "success" : "error");
        o.addProperty("ResultId", id);
        o.addProperty("ResultMsg", msg);
        o.add("ResultTable", GSON.toJsonTree(table));
        return o;
    }

    private static JsonObject reply(int id, String msg) {
        return reply(id, msg, new JsonArray());
    }

    private static JsonArray one(JsonElement row) {
        JsonArray a = new JsonArray();
        a.add(row);
        return a;
    }

    private Addit addit(int id) {
        for (Addit a : data.addits) if (a.id == id) return a;
        return null;
    }

    /** The member of an id sent by the app; "-1" (guest) or an unknown id gives null. */
    private Member byId(String id) {
        for (Member m : data.members) if (String.valueOf(m.id).equals(id)) return m;
        return null;
    }

    private static boolean owns(Member m, Product p) {
        return m != null && m.owned.contains(p.id);
    }

    private static JsonObject row(Product p, Member m) {
        JsonObject o = GSON.toJsonTree(p).getAsJsonObject();
        o.remove("pages");
        o.addProperty("isPurchased", owns(m, p));
        return o;
    }

    private static JsonObject profile(Member m, Data d) {
        JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
        o.remove("pwd");
        o.remove("owned");
        o.addProperty("city", name(d.custom.get("citys"), m.cityId));
        o.addProperty("job", name(d.custom.get("jobs"), m.jobId));
        o.addProperty("education", name(d.custom.get("educations"), m.educationId));
        o.addProperty("gender", m.genderId == 2 ? "Erkek" : m.genderId == 1 ? "Kadın" : "");
        o.addProperty("picture", "");
        o.addProperty("activation", 1);
        o.addProperty("brandId", d.brand.id);
        o.addProperty("isSubs", false);
        o.addProperty("startDate", "");
        o.addProperty("endDate", "");
        return o;
    }

    private static String name(List<Item> items, int id) {
        for (Item i : items) if (i.id == id) return i.name;
        return "";
    }

    private JsonObject addits(int brandId) {
        List<Addit> list = new ArrayList<>();
        for (Addit a : data.addits) if (a.brandId == brandId) list.add(a);
        return reply(1, "", list);
    }

    /** The addits where the member owns issues (the app's brandId is not used: one brand). */
    private JsonObject purchasedAddits(Member m) {
        List<JsonObject> list = new ArrayList<>();
        for (Addit a : data.addits) {
            for (Product p : data.products) {
                if (p.additId.equals(a.id) && owns(m, p)) {
                    JsonObject o = GSON.toJsonTree(a).getAsJsonObject();
                    o.addProperty("brandId1", a.brandId);
                    list.add(o);
                    break;
                }
            }
        }
        return reply(1, "", list);
    }

    /** One page (pageNo from 0, prCount rows) of an addit's issues, newest first, in the date range. */
    private JsonObject products(Map<String, String> f, boolean ownedOnly) {
        Member m = byId(f.get("memberId"));
        int additId = Integer.parseInt(f.get("additId"));
        LocalDate from = day(f.get("startDate")), to = day(f.get("endDate"));
        List<JsonObject> rows = new ArrayList<>();
        for (Product p : data.products) {
            LocalDate rel = LocalDate.parse(p.relDate);
            if (p.additId == additId && (!ownedOnly || owns(m, p)) && (from == null || !rel.isBefore(from)) && (to == null || !rel.isAfter(to)))
                rows.add(row(p, m));
        }
        int count = Integer.parseInt(f.get("prCount"));
        int first = Math.min(Integer.parseInt(f.get("pageNo")) * count, rows.size());
        return reply(1, "", rows.subList(first, Math.min(first + count, rows.size())));
    }

    private static LocalDate day(String date) {
        return date == null || date.equals("-1") ? null : LocalDate.parse(date, PICKED);
    }

    private JsonObject detail(int id, Member m) {
        for (Product p : data.products) if (p.id == id) return reply(1, "", one(row(p, m)));
        return reply(0, "Dergi bulunamadı.");
    }

    private JsonObject search(Member m, String text) {
        List<JsonObject> rows = new ArrayList<>();
        for (Product p : data.products) if (p.name.toLowerCase(TR).contains(text.toLowerCase(TR))) rows.add(row(p, m));
        return reply(1, "", rows);
    }

    private JsonObject login(String email, String pwd) {
        Member m = member(email);
        if (m == null) return reply(2, "Bu e-posta adresiyle kayıtlı üye bulunamadı.");
        if (!m.pwd.equals(pwd)) return reply(0, "Şifreniz hatalı.");
        m.lastLogin = LocalDate.now().toString();
        return reply(1, "Giriş başarılı.", one(profile(m, data)));
    }

    private JsonObject signup(String name, String email, String pwd) {
        if (member(email) != null) return reply(0, "Bu e-posta adresi zaten kayıtlı.");
        Member m = new Member();
        m.id = 0;
        for (Member o : data.members) m.id = Math.max(m.id, o.id);
        m.id++;
        m.name = name;
        m.email = email;
        m.pwd = pwd;
        m.phone = "";
        m.birthdate = "";
        m.cityId = NO_CITY;
        m.jobId = 1;
        m.educationId = 1;
        m.genderId = 0;
        m.memberDate = m.lastLogin = LocalDate.now().toString();
        data.members.add(m);
        return reply(1, "Üyeliğiniz oluşturuldu.", one(profile(m, data)));
    }

    private JsonObject changePassword(Member m, String oldPass, String newPass) {
        if (m == null) return reply(0, "Üye bulunamadı.");
        if (!m.pwd.equals(oldPass)) return reply(0, "Mevcut şifreniz hatalı.");
        m.pwd = newPass;
        return reply(1, "Şifreniz değiştirildi.");
    }

    private JsonObject update(Map<String, String> f) {
        Member m = byId(f.get("memberId"));
        if (m == null) return reply(0, "Üye bulunamadı.");
        m.genderId = Integer.parseInt(f.get("gender"));
        m.birthdate = f.get("birthdate");
        m.name = f.get("name");
        m.cityId = Integer.parseInt(f.get("city"));
        m.educationId = Integer.parseInt(f.get("education"));
        m.jobId = Integer.parseInt(f.get("job"));
        return reply(1, "Bilgileriniz güncellendi.", one(profile(m, data)));
    }

    /** param is "null" followed by ",{purchase data}" per owned purchase: each productId is recorded. */
    private JsonObject purchases(Member m, String param) {
        if (m == null) return reply(0, "Üye bulunamadı.");
        for (JsonElement e : JsonParser.parseString("[" + param + "]").getAsJsonArray()) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("productId")) continue;
            String sku = e.getAsJsonObject().get("productId").getAsString();
            for (Product p : data.products) if (p.productId.equals(sku) && !m.owned.contains(p.id)) m.owned.add(p.id);
        }
        return reply(1, "Satın almalar kaydedildi.");
    }
}
