// Stand-in for the app's backend web API (and its system-notice service): one small HTTP server
// (JDK com.sun.net.httpserver + Gson) over data seeded from stubs/server/fleet/seed.json, held in memory.
package fleet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class FleetServer {

    public static class Corp { public int CorpID; public String CorpName; }
    public static class User {
        public int ID, Sex, CorpID, UserType, IsCorpPrimary;
        public String Account, Password, NickName, Phone, UserPic, UserPosition, Token;
    }
    public static class Car { public int id, CorpID; public String car_num, CreateTime; }
    public static class Driver {
        public int id, UserId, CorpID, CreateBy;
        public boolean sex, approved;
        public String driver_name = "", mobile = "", photo, identity_num, card_num, card_type, address, urgent_phone, CreateTime;
    }
    public static class CarDriver { public int id, CarId, DriverId; }
    public static class Shipper { public int ShipperId; public String ShipperName; }
    public static class Dispatch {
        public int DId, CarId, DriverId, ShipperId, Status;
        public String DispatchSN, ConsignerAreaName, ReceiverAreaName, ConsignerName, ReceiverName, ProductName, DeductReason,
                EstimateTime, CurrentLocation, CreateTime, LoadTime = "", StartTime = "", UnloadTime = "", FinishTime = "";
        public double SendGross, SendTare, ReceiveGross, ReceiveTare, DeductWeight, CurMile, TotalMile, Lat, Lng;
    }
    public static class Event {
        public int id, CarId, event_type;
        public String dispatch_sn, EventTypeStr, event_info, location, CreateTime;
        public double lat, lon;
    }
    /** Bill category, the app's Datadic (Type 0 expense, 1 income). */
    public static class Category { public int ID, Type, PID, SortNum, IsDeleted; public String Parameter, Name, Code, Remark; }
    /** Trip task (趟次); Status 0 待审核, 1 待结算, 2 已结算. */
    public static class Task {
        public int Id, CorpID, CarId, DriverId, Status, CreateBy, UpdateBy, IsDeleted;
        public String Name, StartTime, Remark, CreateTime, UpdateTime;
        public double PrePay, OilCardMoney;
    }
    /** One bill; Money is positive, Type 0 expense, 1 income; CreateBy is the driver's UserId. */
    public static class Bill {
        public int Id, BTId, DId, carId, Type, Category, PaymentType, CreateBy, IsDeleted;
        public double Money;
        public String HappenTime, Address, Remark, PicLink, CreateTime;
    }
    public static class Feedback {
        public int Id, UserID, platform;
        public String UserName, Mobile, Detail, PicPath, HappenTime, Reply, ReplyTime;
    }
    public static class Notice {
        public String id, noticeTitle, noticeContent, publishTargetSTr, publishTime, publishUser, createTime, state;
        public int publishTarget;
    }
    public static class Release { public String appName, platForm, version, newFeature, file; public int ForceFlag, Size; }

    /** Everything the server holds; tests read and change it through data(). files maps a URL path to its bytes. */
    public static class Db {
        public List<Corp> corps = new ArrayList<Corp>();
        public List<User> users = new ArrayList<User>();
        public List<Car> cars = new ArrayList<Car>();
        public List<Driver> drivers = new ArrayList<Driver>();
        public List<CarDriver> carDrivers = new ArrayList<CarDriver>();
        public List<Shipper> shippers = new ArrayList<Shipper>();
        public List<Dispatch> dispatches = new ArrayList<Dispatch>();
        public List<Event> events = new ArrayList<Event>();
        public List<Category> categories = new ArrayList<Category>();
        public List<Task> tasks = new ArrayList<Task>();
        public List<Bill> bills = new ArrayList<Bill>();
        public List<Feedback> feedbacks = new ArrayList<Feedback>();
        public List<Notice> notices = new ArrayList<Notice>();
        public List<Release> releases = new ArrayList<Release>();
        public Map<String, byte[]> files = new HashMap<String, byte[]>();
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static HttpServer server;
    private static Db db;
    private static String baseUrl;
    private static final Map<String, String[]> nextAnswers = new HashMap<String, String[]>();

    public static void main(String[] args) {
        start();
    }

    /** Starts the server once per JVM on the port of fleet.base.url. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            baseUrl = System.getProperty("fleet.base.url", "http://127.0.0.1:18080");
            String text = new String(Files.readAllBytes(Paths.get("stubs/server/fleet/seed.json")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\\{today(?:-(\\d+))?\\}").matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                int back = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
                m.appendReplacement(sb, LocalDate.now().minusDays(back).toString());
            }
            m.appendTail(sb);
            db = GSON.fromJson(sb.toString().replace("{base}", baseUrl), Db.class);
            for (Release r : db.releases) {
                // No real package exists here: the release's file is served as Size placeholder bytes.
                db.files.put(r.file, new byte[r.Size]);
            }
            for (Bill b : db.bills) {
                // The seeded bill photos are served as small grey pictures.
                for (String link : b.PicLink.split(",")) {
                    if (link.startsWith(baseUrl)) db.files.put(link.substring(baseUrl.length()), picture());
                }
            }
            int port = new URL(baseUrl).getPort();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port == -1 ? 80 : port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            server.start();
            System.out.println("FleetServer listening on " + baseUrl);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** An 8x8 grey PNG. */
    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, 0x999999);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Tests: the next request whose path ends with pathSuffix gets this code and body instead of its answer. */
    public static void answerNext(String pathSuffix, int code, String body) {
        synchronized (nextAnswers) {
            nextAnswers.put(pathSuffix, new String[] {String.valueOf(code), body});
        }
    }

    /** The in-memory data; lock on it when changing it while requests may run. */
    public static Db data() {
        return db;
    }

    // ---------------------------------------------------------------- transport

    private static class Req {
        String path;
        String body = "";
        User user;
        Map<String, String> p = new HashMap<String, String>();
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        Map<String, String> fileNames = new HashMap<String, String>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] answer = null;
            synchronized (nextAnswers) {
                for (String suffix : nextAnswers.keySet()) {
                    if (path.endsWith(suffix)) answer = nextAnswers.remove(suffix);
                    if (answer != null) break;
                }
            }
            if (answer != null) {
                ex.getRequestBody().readAllBytes();
                send(ex, Integer.parseInt(answer[0]), "application/json; charset=utf-8", answer[1].getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file;
            synchronized (db) {
                file = db.files.get(path);
            }
            if (file != null) {
                send(ex, 200, contentType(path), file);
                return;
            }
            Req r = new Req();
            r.path = path;
            form(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type, r);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), r.p);
            } else {
                r.body = new String(body, StandardCharsets.UTF_8);
            }
            Object out;
            synchronized (db) {
                out = route(r, ex.getRequestHeaders());
            }
            System.out.println("FleetServer " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (out == null ? 404 : 200));
            if (out == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String type, Req r) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length + 2;
            int next = indexOf(body, mark, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                r.files.put(name, value);
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.p.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            int j = 0;
            while (j < needle.length && hay[i + j] == needle[j]) j++;
            if (j == needle.length) return i;
        }
        return -1;
    }

    /** Saves bytes under path and returns the absolute URL that serves them. */
    private static String store(String path, byte[] bytes) {
        db.files.put(path, bytes);
        return baseUrl + path;
    }

    private static String ext(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** The Status/Msg/Data envelope; a null Data is left out. */
    private static Map<String, Object> env(int status, String msg, Object data) {
        return m("Status", status, "Msg", msg, "Data", data);
    }

    private static <T> List<T> page(List<T> list, int index, int size) {
        int from = Math.max(index, 0) * size;
        if (size <= 0 || from >= list.size()) return new ArrayList<T>();
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** Stable sort on a public field (or map key). */
    private static <T> void sort(List<T> list, final String key, final boolean desc) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(T a, T b) {
                Object x = get(a, key);
                Object y = get(b, key);
                int c = ((Comparable<Object>) (x == null ? "" : x)).compareTo(y == null ? "" : y);
                return desc ? -c : c;
            }
        });
    }

    private static Object get(Object o, String key) {
        if (o instanceof Map) return ((Map<?, ?>) o).get(key);
        try {
            return o.getClass().getField(key).get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static int nextId(List<?> list, String key) {
        int max = 0;
        for (Object o : list) max = Math.max(max, (Integer) get(o, key));
        return max + 1;
    }

    /** Lenient: yyyy-MM-dd, yyyy-MM-dd HH:mm[:ss], with T, a space or nothing between; a bare date is the start or end of the day. */
    static LocalDateTime time(String v, boolean end) {
        if (v == null) return null;
        String s = v.trim().replace("T", "").replace(" ", "");
        try {
            LocalDate d = LocalDate.parse(s.substring(0, 10));
            if (s.length() == 10) return end ? d.atTime(23, 59, 59) : d.atStartOfDay();
            return LocalDateTime.of(d, LocalTime.parse(s.substring(10), DateTimeFormatter.ofPattern("H:m[:s]")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The date part only (the screens that strip spaces from their range). */
    private static String day(String v) {
        String s = v.replace(" ", "");
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    private static boolean within(String t, LocalDateTime from, LocalDateTime to) {
        LocalDateTime x = time(t, false);
        if (x == null) return from == null && to == null;
        return (from == null || !x.isBefore(from)) && (to == null || !x.isAfter(to));
    }

    private static String fmt(LocalDateTime t) {
        return t.format(FMT);
    }

    private static String iso(String t) {
        return t == null ? "" : t.replace(' ', 'T');
    }

    private static String dur(String from, String to) {
        LocalDateTime a = time(from, false);
        LocalDateTime b = time(to, false);
        if (a == null || b == null) return "";
        long min = Math.max(0, Duration.between(a, b).toMinutes());
        return (min / 60) + "小时" + (min % 60) + "分";
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static Double number(String s) {
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean has(String text, String keyWord) {
        return keyWord.isEmpty() || (text != null && text.toLowerCase(Locale.ROOT).contains(keyWord.toLowerCase(Locale.ROOT)));
    }

    private static Car car(int id, User u) {
        for (Car c : db.cars) if (c.id == id && c.CorpID == u.CorpID) return c;
        return null;
    }

    private static String plate(int carId) {
        for (Car c : db.cars) if (c.id == carId) return c.car_num;
        return "";
    }

    private static Driver driver(int id) {
        for (Driver d : db.drivers) if (d.id == id) return d;
        return new Driver();
    }

    private static Driver driverByUser(int userId) {
        for (Driver d : db.drivers) if (d.UserId == userId) return d;
        return new Driver();
    }

    private static String shipper(int id) {
        for (Shipper s : db.shippers) if (s.ShipperId == id) return s.ShipperName;
        return "";
    }

    private static String category(int id) {
        for (Category c : db.categories) if (c.ID == id) return c.Name;
        return "";
    }

    private static List<Car> cars(User u) {
        List<Car> list = new ArrayList<Car>();
        for (Car c : db.cars) if (c.CorpID == u.CorpID) list.add(c);
        sort(list, "car_num", false);
        return list;
    }

    private static List<Dispatch> dispatches(User u) {
        List<Dispatch> list = new ArrayList<Dispatch>();
        for (Dispatch d : db.dispatches) if (car(d.CarId, u) != null) list.add(d);
        sort(list, "DId", true);
        sort(list, "CreateTime", true);
        return list;
    }

    private static Task task(int id, User u) {
        for (Task t : db.tasks) if (t.Id == id && t.CorpID == u.CorpID && t.IsDeleted == 0) return t;
        return null;
    }

    /** [income, expense] of the bills, both positive. */
    private static double[] sums(List<Bill> bills) {
        double[] s = new double[2];
        for (Bill b : bills) s[b.Type == 1 ? 0 : 1] += b.Money;
        return s;
    }

    private static List<Bill> taskBills(int taskId) {
        List<Bill> list = new ArrayList<Bill>();
        for (Bill b : db.bills) if (b.BTId == taskId && b.IsDeleted == 0) list.add(b);
        return list;
    }

    // ---------------------------------------------------------------- routes

    private static Object route(Req r, Headers h) {
        if (r.path.equals("/systemnotice/selectSysNoticeListById")) return notices(r);
        if (!r.path.startsWith("/api/")) return null;
        if (r.path.equals("/api/CarManage/CarManageAuth/Login")) return login(r);
        for (User u : db.users) {
            if (String.valueOf(u.ID).equals(h.getFirst("UID")) && u.Token != null && u.Token.equals(h.getFirst("TOKEN"))) r.user = u;
        }
        if (r.user == null) return env(10, "登录已失效，请重新登录", null);
        switch (r.path.substring(5)) {
            case "CarManage/CarManageAuth/ChangeUserPwd": return changePassword(r);
            case "CarManage/CarManageAuth/ImgUpload": return uploadHead(r);
            case "TMSApp/AuthUser/CheckForUpdate": return checkForUpdate(r);
            case "CarManage/CarEvent/getRecentEvent_New": return recentEvents(r);
            case "CarManage/CarEvent/Feedback": return feedback(r);
            case "CarManage/CarEvent/GetFeedbackList": return feedbackList(r);
            case "CarManage/Dispatch_CarMng/GetExeDisp_New": return runningDispatches(r);
            case "CarManage/Dispatch_CarMng/GetOwnCars_New": return ownCars(r);
            case "CarManage/Dispatch_CarMng/GetDispHisByYear_New": return historyByYear(r);
            case "CarManage/Dispatch_CarMng/GetDispDetail_New": return dispatchDetail(r);
            case "CarManage/Dispatch_CarMng/GetDispatchEvent": return dispatchEvents(r);
            case "CarManage/Dispatch_CarMng/GetMyCars": return myCars(r);
            case "CarManage/Dispatch_CarMng/GetDispatchCountByTimespan": return dispatchCount(r);
            case "CarManage/Dispatch_CarMng/GetDispByShipperId": return dispatchesByShipper(r);
            case "CarManage/CarBill/GetCarBillSummary": return carBillSummary(r, true);
            case "CarManage/BillTask/GetCarBillSummary": return carBillSummary(r, false);
            case "CarManage/CarBill/GetDriverList": return carDrivers(r);
            case "CarManage/CarBill/GetBillType": return billCategories(r, -1);
            case "CarManage/BillTask/GetBillCategory": return billCategories(r, r.i("categoryType", -1));
            case "CarManage/CarBill/getBillList01":
            case "CarManage/CarBill/getBillList": return carBillList(r);
            case "CarManage/BillTask/GetVehicleList": return vehicles(r);
            case "CarManage/BillTask/GetDriverList": return corpDrivers(r);
            case "CarManage/BillTask/GetDriverByCar": return driversByCar(r);
            case "CarManage/BillTask/GetCarByDriver": return carsByDriver(r);
            case "CarManage/BillTask/CreateBillTask": return createTask(r);
            case "CarManage/BillTask/GetBillTaskList": return taskList(r);
            case "CarManage/BillTask/GetBillListByTime": return billsByTime(r);
            case "CarManage/BillTask/GetBillByTask": return billsByTask(r);
            case "CarManage/BillTask/DeleteBillTask": return taskStatus(r, -1, -1, "删除成功");
            case "CarManage/BillTask/BillTaskApproved": return taskStatus(r, 0, 1, "审核成功");
            case "CarManage/BillTask/BillTaskSettled": return taskStatus(r, 1, 2, "结算成功");
            default: return null;
        }
    }

    // ---- account, settings, feedback

    private static Object login(Req r) {
        User u = null;
        for (User x : db.users) if (x.Account.equals(r.s("loginName"))) u = x;
        if (u == null) return env(0, "用户名不存在", null);
        if (!u.Password.equals(r.p.get("pwd"))) return env(0, "密码不正确", null);
        u.Token = UUID.randomUUID().toString().replace("-", "");
        String corpName = "";
        for (Corp c : db.corps) if (c.CorpID == u.CorpID) corpName = c.CorpName;
        return env(1, "登录成功", m("ID", u.ID, "Account", u.Account, "NickName", u.NickName, "Sex", u.Sex, "CorpID", u.CorpID,
                "CorpName", corpName, "Phone", u.Phone, "UserType", u.UserType, "UserPic", u.UserPic, "IsCorpPrimary", u.IsCorpPrimary,
                "UserPosition", u.UserPosition, "Token", u.Token));
    }

    private static Object changePassword(Req r) {
        if (r.i("userID", -1) != r.user.ID) return env(0, "用户信息不一致", null);
        if (!r.user.Password.equals(r.s("oldPwd"))) return env(0, "旧密码不正确", null);
        if (r.s("newPwd1").isEmpty()) return env(0, "新密码不能为空", null);
        if (!r.s("newPwd1").equals(r.s("newPwd2"))) return env(0, "两次输入的新密码不一致", null);
        r.user.Password = r.s("newPwd1");
        return env(1, "修改成功", null);
    }

    private static Object uploadHead(Req r) {
        byte[] pic = r.files.get("userPic");
        if (pic == null || pic.length == 0) return env(0, "没有收到图片", null);
        r.user.UserPic = store("/upload/head/" + r.user.ID + "_" + System.currentTimeMillis() + ext(r.fileNames.get("userPic")), pic);
        return env(1, "上传成功", r.user.UserPic);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && number(x[i]) != null ? number(x[i]).intValue() : 0;
            int q = i < y.length && number(y[i]) != null ? number(y[i]).intValue() : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static Object checkForUpdate(Req r) {
        for (Release rel : db.releases) {
            if (rel.appName.equals(r.s("appName")) && rel.platForm.equals(r.s("platForm")) && compareVersions(rel.version, r.s("currentVer")) > 0) {
                return env(1, "查询成功", m("UpdateFlag", 1, "ForceFlag", rel.ForceFlag, "newFeature", rel.newFeature, "appLink", baseUrl + rel.file));
            }
        }
        return env(1, "已是最新版本", m("UpdateFlag", 0, "ForceFlag", 0, "newFeature", "", "appLink", ""));
    }

    private static Object recentEvents(Req r) {
        List<Event> list = new ArrayList<Event>();
        for (Event e : db.events) if (car(e.CarId, r.user) != null) list.add(e);
        sort(list, "id", true);
        sort(list, "CreateTime", true);
        List<Object> rows = new ArrayList<Object>();
        for (Event e : page(list, r.i("pageNo", 0), r.i("pageSize", 10))) {
            int status = 0;
            for (Dispatch d : db.dispatches) if (d.DispatchSN.equals(e.dispatch_sn)) status = d.Status;
            rows.add(m("id", e.id, "dispatch_sn", e.dispatch_sn, "car_num", plate(e.CarId), "CorpID", r.user.CorpID, "area_id", 0,
                    "event_type", e.event_type, "event_info", e.event_info, "Remark", "", "lat", e.lat, "lon", e.lon, "location", e.location,
                    "dispatch_status", status, "start_time", iso(e.CreateTime), "end_time", "", "gps_record_id", 0,
                    "CreateTime", iso(e.CreateTime), "CreateBy", 0, "CreateByDataSource", "", "Miles", 0, "EventTypeStr", e.EventTypeStr));
        }
        return env(1, "查询成功", m("PageCount", list.size(), "Data", rows));
    }

    private static Object feedback(Req r) {
        if (r.i("UserID", -1) != r.user.ID) return env(0, "用户信息不一致", null);
        // The app URL-encodes the text and the phone inside their multipart parts.
        String detail = decode(r.s("detailContent"));
        if (detail.isEmpty()) return env(0, "反馈内容不能为空", null);
        Feedback f = new Feedback();
        f.Id = nextId(db.feedbacks, "Id");
        f.UserID = r.user.ID;
        f.UserName = r.s("UserName");
        f.platform = r.i("platform", 6);
        f.Mobile = decode(r.s("mobileNum"));
        f.Detail = detail;
        LocalDateTime happen = time(r.s("happenTime"), false);
        f.HappenTime = fmt(happen == null ? LocalDateTime.now() : happen);
        StringBuilder pics = new StringBuilder();
        int n = 0;
        for (Map.Entry<String, byte[]> part : r.files.entrySet()) {
            if (part.getValue().length == 0) continue;
            if (pics.length() > 0) pics.append(';');
            pics.append(store("/upload/fb/" + f.Id + "_" + (n++) + ext(r.fileNames.get(part.getKey())), part.getValue()));
        }
        f.PicPath = pics.toString();
        f.Reply = "";
        f.ReplyTime = "";
        db.feedbacks.add(f);
        return env(1, "提交成功，谢谢您的反馈", f.Id);
    }

    private static Object feedbackList(Req r) {
        LocalDateTime from = time(r.s("startTime"), false);
        LocalDateTime to = time(r.s("endTime"), true);
        List<Feedback> list = new ArrayList<Feedback>();
        for (Feedback f : db.feedbacks) {
            if (f.UserID == r.user.ID && f.platform == r.i("platform", f.platform) && within(f.HappenTime, from, to)) list.add(f);
        }
        sort(list, "Id", true);
        sort(list, "HappenTime", true);
        List<Object> rows = new ArrayList<Object>();
        for (Feedback f : page(list, r.i("pageIndex", 0), r.i("pageSize", 10))) {
            rows.add(m("Id", f.Id, "Mobile", f.Mobile, "Detail", f.Detail, "PicPath", f.PicPath, "HappenTime", iso(f.HappenTime),
                    "Reply", f.Reply == null ? "" : f.Reply, "ReplyTime", iso(f.ReplyTime)));
        }
        return env(1, "查询成功", rows);
    }

    private static Object notices(Req r) {
        JsonObject q = r.body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(r.body).getAsJsonObject();
        String state = q.has("state") ? q.get("state").getAsString() : "";
        String target = q.has("publishTarget") ? q.get("publishTarget").getAsString() : "";
        int current = q.has("currentPage") ? q.get("currentPage").getAsInt() : 1;
        int size = q.has("pageSize") ? q.get("pageSize").getAsInt() : 10;
        List<Notice> list = new ArrayList<Notice>();
        for (Notice n : db.notices) {
            if ((state.isEmpty() || state.equals(n.state)) && (target.isEmpty() || target.equals(String.valueOf(n.publishTarget)))) list.add(n);
        }
        sort(list, "publishTime", true);
        return m("success", true, "msg", "查询成功", "data", page(list, current - 1, size));
    }

    // ---- dispatch

    private static String statusWord(int status) {
        if (status <= 0) return "新增";
        if (status <= 2) return "装载";
        if (status == 3) return "运输";
        if (status <= 5) return "卸货";
        return "已完成";
    }

    private static Object runningDispatches(Req r) {
        List<Dispatch> list = new ArrayList<Dispatch>();
        for (Dispatch d : dispatches(r.user)) if (d.Status < 6) list.add(d);
        List<Object> rows = new ArrayList<Object>();
        for (Dispatch d : page(list, r.i("pageNo", 0), r.i("pageSize", 10))) {
            rows.add(m("DId", d.DId, "StatusWord", statusWord(d.Status), "CarName", plate(d.CarId), "ConsignerAreaName", d.ConsignerAreaName,
                    "RecieverAreaName", d.ReceiverAreaName, "ShipperName", shipper(d.ShipperId), "DriverName", driver(d.DriverId).driver_name,
                    "DriverPhone", driver(d.DriverId).mobile));
        }
        return env(1, "查询成功", m("PageCount", list.size(), "Data", rows));
    }

    private static Object ownCars(Req r) {
        List<Car> list = cars(r.user);
        List<Object> rows = new ArrayList<Object>();
        for (Car c : page(list, r.i("pageNo", 0), r.i("pageSize", 10))) rows.add(m("id", c.id, "car_num", c.car_num));
        return env(1, "查询成功", m("PageCount", list.size(), "Data", rows));
    }

    private static Object historyByYear(Req r) {
        Car car = car(r.i("CarId", -1), r.user);
        if (car == null) return env(0, "车辆不存在", null);
        int year = r.i("year", LocalDate.now().getYear());
        int earliest = year;
        Map<Integer, List<Object>> months = new LinkedHashMap<Integer, List<Object>>();
        Map<Integer, Double> totals = new HashMap<Integer, Double>();
        for (Dispatch d : dispatches(r.user)) {
            LocalDateTime t = time(d.CreateTime, false);
            if (d.CarId != car.id || t == null || d.Status < 6) continue;
            earliest = Math.min(earliest, t.getYear());
            if (t.getYear() != year) continue;
            int month = t.getMonthValue();
            if (!months.containsKey(month)) {
                months.put(month, new ArrayList<Object>());
                totals.put(month, 0.0);
            }
            totals.put(month, totals.get(month) + d.ReceiveGross);
            months.get(month).add(m("DId", d.DId, "ConsignerAreaName", d.ConsignerAreaName, "ReceiverAreaName", d.ReceiverAreaName,
                    "ShipperName", shipper(d.ShipperId), "driver_name", driver(d.DriverId).driver_name, "mobile", driver(d.DriverId).mobile,
                    "CreateTime", iso(d.CreateTime), "YearNo", year, "MonthNo", month,
                    "TimeSpan", d.FinishTime.isEmpty() ? "" : dur(d.CreateTime, d.FinishTime)));
        }
        if (months.isEmpty()) {
            // The screen expands the first group, so a year without dispatches still lists its months (empty).
            int last = year == LocalDate.now().getYear() ? LocalDate.now().getMonthValue() : 12;
            for (int month = last; month >= 1; month--) {
                months.put(month, new ArrayList<Object>());
                totals.put(month, 0.0);
            }
        }
        List<Object> groups = new ArrayList<Object>();
        for (Map.Entry<Integer, List<Object>> e : months.entrySet()) {
            groups.add(m("Moth", e.getKey(), "MothName", e.getKey() + "月", "ReceiveGrossTotal", r2(totals.get(e.getKey())), "MonthList", e.getValue()));
        }
        // PageCount: years left from this one down to the car's oldest dispatch; 1 ends the paging.
        return env(1, "查询成功", m("PageCount", Math.max(1, year - earliest + 1), "Data", groups));
    }

    private static Object dispatchDetail(Req r) {
        Dispatch d = null;
        for (Dispatch x : dispatches(r.user)) if (x.DId == r.i("DId", -1)) d = x;
        if (d == null) return env(0, "运单不存在", null);
        boolean finished = d.Status >= 6;
        String[][] steps = {{"新增", d.CreateTime}, {"装载", d.LoadTime}, {"运输", d.StartTime}, {"卸货", d.UnloadTime}};
        List<Object> states = new ArrayList<Object>();
        for (String[] s : steps) if (s[1] != null && !s[1].isEmpty()) states.add(m("StateName", s[0], "HappenTime", s[1]));
        String running = d.StartTime.isEmpty() || finished ? "" : dur(d.StartTime, fmt(LocalDateTime.now()));
        Driver dr = driver(d.DriverId);
        return env(1, "查询成功", m("Data", m("DId", d.DId, "FinishFlag", finished ? 1 : 0, "ConsignerAreaName", d.ConsignerAreaName,
                "ReceiverAreaName", d.ReceiverAreaName, "ConsignerName", d.ConsignerName, "ReceiverName", d.ReceiverName,
                "ShipperName", shipper(d.ShipperId), "driver_name", dr.driver_name, "mobile", dr.mobile, "DispatchSN", d.DispatchSN,
                "CurrentLocation", d.CurrentLocation, "EstimateTime", finished ? "" : d.EstimateTime, "CurRunTime", running,
                "TotalRunTime", finished ? dur(d.CreateTime, d.FinishTime) : "", "CurMile", d.CurMile, "TotalMile", finished ? d.TotalMile : 0,
                "ProductName", d.ProductName, "Status", d.Status, "SendGross", d.SendGross, "SendTare", d.SendTare, "ReceiveGross", d.ReceiveGross,
                "ReceiveTare", d.ReceiveTare, "DeductWeight", d.DeductWeight, "DeductReason", d.DeductReason, "StateHistory", states,
                "car_num", plate(d.CarId), "CreateTime", iso(d.CreateTime), "FinishTime", iso(d.FinishTime), "Lat", d.Lat, "Lng", d.Lng)));
    }

    private static Object dispatchEvents(Req r) {
        List<Event> list = new ArrayList<Event>();
        for (Event e : db.events) if (e.dispatch_sn.equals(r.s("dispatchSN")) && car(e.CarId, r.user) != null) list.add(e);
        sort(list, "id", false);
        sort(list, "CreateTime", false);
        List<Object> rows = new ArrayList<Object>();
        for (Event e : list) rows.add(m("CreateTime", iso(e.CreateTime), "event_type", e.event_type, "event_info", e.event_info));
        return env(1, "查询成功", rows);
    }

    private static Object myCars(Req r) {
        List<Car> list = new ArrayList<Car>();
        for (Car c : cars(r.user)) if (has(c.car_num, r.s("keyWord"))) list.add(c);
        int index = r.i("pageIndex", 0);
        List<Object> rows = new ArrayList<Object>();
        for (Car c : page(list, index, r.i("pageSize", 10))) rows.add(m("id", c.id, "car_num", c.car_num));
        if (rows.isEmpty()) return env(0, index > 0 ? "没有更多车辆" : "未查询到车辆", null);
        return env(1, "查询成功", rows);
    }

    private static Object dispatchCount(Req r) {
        Car car = car(r.i("carId", -1), r.user);
        if (car == null) return env(0, "车辆不存在", null);
        LocalDateTime from = time(day(r.s("startTime")), false);
        LocalDateTime to = time(day(r.s("endTime")), true);
        Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
        int total = 0;
        for (Dispatch d : dispatches(r.user)) {
            if (d.CarId != car.id || !within(d.CreateTime, from, to)) continue;
            counts.put(d.ShipperId, counts.containsKey(d.ShipperId) ? counts.get(d.ShipperId) + 1 : 1);
            total++;
        }
        List<Object> groups = new ArrayList<Object>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            groups.add(m("ShipperId", e.getKey(), "ShipperName", shipper(e.getKey()), "Count", e.getValue()));
        }
        sort(groups, "Count", true);
        int index = r.i("pageIndex", 0);
        List<Object> rows = page(groups, index, r.i("pageSize", 10));
        if (index > 0 && rows.isEmpty()) return env(0, "没有更多运单数据", null);
        return env(1, "查询成功", m("TotalCount", total, "DispCounts", rows));
    }

    private static Object dispatchesByShipper(Req r) {
        Car car = car(r.i("carId", -1), r.user);
        if (car == null) return env(0, "车辆不存在", null);
        LocalDateTime from = time(day(r.s("startTime")), false);
        LocalDateTime to = time(day(r.s("endTime")), true);
        List<Dispatch> list = new ArrayList<Dispatch>();
        for (Dispatch d : dispatches(r.user)) {
            if (d.CarId == car.id && d.ShipperId == r.i("shipperId", -1) && within(d.CreateTime, from, to)) list.add(d);
        }
        int index = r.i("pageIndex", 0);
        List<Object> rows = new ArrayList<Object>();
        for (Dispatch d : page(list, index, r.i("pageSize", 10))) {
            rows.add(m("DId", d.DId, "CreateTime", iso(d.CreateTime), "LeaveDeliverTime", iso(d.FinishTime), "SendGross", d.SendGross,
                    "ReceiveGross", d.ReceiveGross, "Status", d.Status));
        }
        if (index > 0 && rows.isEmpty()) return env(0, "没有更多运单数据", null);
        return env(1, "查询成功", rows);
    }

    // ---- car bills and trip tasks

    private static Map<String, Object> billRow(Bill b) {
        return m("DId", b.DId, "carId", b.carId, "Type", b.Type, "Category", b.Category, "Money", b.Money, "HappenTime", iso(b.HappenTime),
                "Address", b.Address, "areaDetail", "", "Id", b.Id, "Remark", b.Remark, "PicLink", b.PicLink, "CreateBy", b.CreateBy,
                "CreateTime", iso(b.CreateTime), "UpdateBy", 0, "UpdateTime", "", "IsDeleted", b.IsDeleted, "CategoryName", category(b.Category));
    }

    private static Map<String, Object> billDetailRow(Bill b) {
        String taskName = "";
        for (Task t : db.tasks) if (t.Id == b.BTId) taskName = t.Name;
        return m("Id", b.Id, "Remark", b.Remark, "PicLink", b.PicLink, "Money", money(b.Money), "DId", b.DId, "carId", b.carId, "Type", b.Type,
                "Category", b.Category, "CreateBy", b.CreateBy, "CreateTime", iso(b.CreateTime), "UpdateBy", 0, "UpdateTime", "",
                "IsDeleted", b.IsDeleted, "HappenTime", iso(b.HappenTime), "Address", b.Address, "BTId", b.BTId, "PaymentType", b.PaymentType,
                "TaskName", taskName, "CategoryName", category(b.Category), "car_num", plate(b.carId), "NickName", driverByUser(b.CreateBy).driver_name);
    }

    private static Map<String, Object> driverRow(Driver d, int linkId) {
        return m("car_driversID", linkId, "card_nums", d.card_num, "CreateByCorpID", d.CorpID, "id", d.id, "driver_name", d.driver_name,
                "sex", d.sex, "mobile", d.mobile, "urgent_phone", d.urgent_phone);
    }

    /** Expense totals go out negative, Balance = income + (negative) expense. */
    private static Object carBillSummary(Req r, boolean datesOnly) {
        LocalDateTime from = time(datesOnly ? day(r.s("startTime")) : r.s("startTime"), false);
        LocalDateTime to = time(datesOnly ? day(r.s("endTime")) : r.s("endTime"), true);
        List<Object> rows = new ArrayList<Object>();
        double income = 0;
        double expense = 0;
        for (Car c : cars(r.user)) {
            if (!has(c.car_num, r.s("keyWord"))) continue;
            List<Bill> bills = new ArrayList<Bill>();
            for (Bill b : db.bills) if (b.carId == c.id && b.IsDeleted == 0 && within(b.HappenTime, from, to)) bills.add(b);
            if (bills.isEmpty()) continue;
            double[] s = sums(bills);
            rows.add(m("CarNum", c.car_num, "CarId", c.id, "InputMoney", r2(s[0]), "OutputMoney", r2(0 - s[1])));
            income += s[0];
            expense += s[1];
        }
        int index = r.i("pageIndex", 0);
        List<Object> pageRows = page(rows, index, r.i("pageSize", 10));
        if (index > 0 && pageRows.isEmpty()) return env(0, "没有更多数据", null);
        return env(1, "查询成功", m("Balance", r2(income - expense), "CarBillList", pageRows));
    }

    private static Object carDrivers(Req r) {
        Car car = car(r.i("carId", -1), r.user);
        if (car == null) return env(0, "车辆不存在", null);
        List<Object> rows = new ArrayList<Object>();
        for (CarDriver link : db.carDrivers) {
            if (link.CarId != car.id) continue;
            Driver d = driver(link.DriverId);
            rows.add(m("CarStr", car.car_num, "UserId", d.UserId, "car_driversID", link.id, "id", d.id, "driver_name", d.driver_name,
                    "photo", d.photo, "mobile", d.mobile, "identity_num", d.identity_num, "sex", d.sex, "card_num", d.card_num,
                    "card_type", d.card_type, "approved", d.approved, "address", d.address, "urgent_phone", d.urgent_phone, "IsDeleted", 0,
                    "CreateTime", iso(d.CreateTime), "CreateBy", d.CreateBy, "UpdateTime", "", "UpdateBy", 0));
        }
        return env(1, "查询成功", rows);
    }

    private static Object billCategories(Req r, int type) {
        List<Category> list = new ArrayList<Category>();
        for (Category c : db.categories) if (c.IsDeleted == 0 && (type == -1 || c.Type == type)) list.add(c);
        sort(list, "SortNum", false);
        return env(1, "查询成功", list);
    }

    private static Object carBillList(Req r) {
        Car car = car(r.i("carId", -1), r.user);
        if (car == null) return env(0, "车辆不存在", null);
        LocalDateTime from = time(r.s("startTime"), false);
        LocalDateTime to = time(r.s("endTime"), true);
        int driverUser = r.i("userId", -1);
        int type = r.i("billType", -1);
        List<Bill> list = new ArrayList<Bill>();
        for (Bill b : db.bills) {
            if (b.carId == car.id && b.IsDeleted == 0 && (driverUser == -1 || b.CreateBy == driverUser) && (type == -1 || b.Category == type)
                    && within(b.HappenTime, from, to)) list.add(b);
        }
        sort(list, "Id", true);
        sort(list, "HappenTime", true);
        double[] s = sums(list);
        int index = r.i("pageIndex", 0);
        List<Object> rows = new ArrayList<Object>();
        for (Bill b : page(list, index, r.i("pageSize", 10))) rows.add(billRow(b));
        if (index > 0 && rows.isEmpty()) return env(0, "没有更多数据", null);
        return env(1, "查询成功", m("Total", r2(s[0] - s[1]), "Input", r2(s[0]), "Output", r2(0 - s[1]), "Desp", "", "ListName", car.car_num,
                "Bills", rows));
    }

    private static Object vehicles(Req r) {
        LocalDateTime from = time(r.s("sTime"), false);
        LocalDateTime to = time(r.s("eTime"), true);
        List<Car> list = new ArrayList<Car>();
        for (Car c : cars(r.user)) if (has(c.car_num, r.s("keyWord")) && within(c.CreateTime, from, to)) list.add(c);
        int index = r.i("pageIndex", 0);
        List<Object> rows = new ArrayList<Object>();
        for (Car c : page(list, index, r.i("pageSize", 10))) rows.add(m("id", c.id, "car_num", c.car_num));
        if (rows.isEmpty()) return env(0, index > 0 ? "没有更多车辆" : "未查询到车辆", null);
        return env(1, "查询成功", rows);
    }

    private static Object corpDrivers(Req r) {
        List<Driver> list = new ArrayList<Driver>();
        for (Driver d : db.drivers) if (d.CorpID == r.user.CorpID && has(d.driver_name, r.s("keyWord"))) list.add(d);
        int index = r.i("pageIndex", 0);
        List<Object> rows = new ArrayList<Object>();
        for (Driver d : page(list, index, r.i("pageSize", 10))) {
            int linkId = 0;
            for (CarDriver link : db.carDrivers) if (link.DriverId == d.id && linkId == 0) linkId = link.id;
            rows.add(driverRow(d, linkId));
        }
        if (rows.isEmpty()) return env(0, "没有更多司机", null);
        return env(1, "查询成功", rows);
    }

    private static Object driversByCar(Req r) {
        Car car = car(r.i("carID", -1), r.user);
        if (car == null) return env(0, "车辆不存在", null);
        List<Object> rows = new ArrayList<Object>();
        for (CarDriver link : db.carDrivers) {
            Driver d = driver(link.DriverId);
            if (link.CarId == car.id && has(d.driver_name, r.s("keyWord"))) rows.add(driverRow(d, link.id));
        }
        int index = r.i("pageIndex", 0);
        rows = page(rows, index, r.i("pageSize", 10));
        if (rows.isEmpty()) return env(0, index > 0 ? "没有更多司机" : "该车辆未绑定司机", null);
        return env(1, "查询成功", rows);
    }

    /** Cars linked to driverID, in the caller's corp. */
    private static Object carsByDriver(Req r) {
        Driver d = driver(r.i("driverID", -1));
        if (d.CorpID != r.user.CorpID) return env(0, "司机不存在", null);
        List<Object> rows = new ArrayList<Object>();
        for (CarDriver link : db.carDrivers) {
            Car c = car(link.CarId, r.user);
            if (link.DriverId == d.id && c != null && has(c.car_num, r.s("keyWord"))) rows.add(m("id", c.id, "car_num", c.car_num));
        }
        int index = r.i("pageIndex", 0);
        rows = page(rows, index, r.i("pageSize", 10));
        if (rows.isEmpty()) return env(0, index > 0 ? "没有更多车辆" : "该司机未绑定车辆", null);
        return env(1, "查询成功", rows);
    }

    private static Object createTask(Req r) {
        Task t = new Task();
        Car car = car(r.i("CarId", -1), r.user);
        Driver d = driver(r.i("DriverId", -1));
        LocalDateTime start = time(r.s("StartTime"), false);
        Double prePay = number(r.s("PrePay"));
        Double oil = r.s("OilCardMoney").isEmpty() ? Double.valueOf(0) : number(r.s("OilCardMoney"));
        if (r.s("Name").isEmpty()) return env(0, "趟次名称不能为空", null);
        if (car == null) return env(0, "车辆不存在", null);
        if (d.CorpID != r.user.CorpID) return env(0, "司机不存在", null);
        if (start == null) return env(0, "出车时间不正确", null);
        if (prePay == null || oil == null) return env(0, "金额不正确", null);
        t.Name = r.s("Name");
        t.CarId = car.id;
        t.DriverId = d.id;
        t.StartTime = fmt(start);
        t.PrePay = prePay;
        t.OilCardMoney = oil;
        t.Remark = r.s("Remark");
        LocalDateTime created = time(r.s("CreateTime"), false);
        t.Id = nextId(db.tasks, "Id");
        t.CorpID = r.user.CorpID;
        t.Status = 0;
        t.CreateBy = r.user.ID;
        t.CreateTime = fmt(created == null ? LocalDateTime.now() : created);
        t.UpdateTime = "";
        db.tasks.add(t);
        return env(1, "创建成功", null);
    }

    /** Moves a task from one Status to the next; from == -1 deletes it (IsDeleted = 1). */
    private static Object taskStatus(Req r, int from, int to, String done) {
        Task t = task(r.i("Id", -1), r.user);
        if (t == null) return env(0, "趟次不存在", null);
        if (from == -1) {
            t.IsDeleted = 1;
        } else if (t.Status != from) {
            return env(0, from == 0 ? "该趟次不是待审核状态" : "该趟次不是待结算状态", null);
        } else {
            t.Status = to;
        }
        t.UpdateBy = r.user.ID;
        t.UpdateTime = fmt(LocalDateTime.now());
        return env(1, done, null);
    }

    private static Object taskList(Req r) {
        LocalDateTime from = time(r.s("startTime"), false);
        LocalDateTime to = time(r.s("endTime"), true);
        List<Task> list = new ArrayList<Task>();
        for (Task t : db.tasks) {
            if (t.CorpID != r.user.CorpID || t.IsDeleted != 0 || !within(t.StartTime, from, to)) continue;
            if (has(t.Name, r.s("keyWord")) || has(plate(t.CarId), r.s("keyWord")) || has(driver(t.DriverId).driver_name, r.s("keyWord"))) list.add(t);
        }
        sort(list, "Id", true);
        sort(list, "CreateTime", true);
        double income = 0;
        double expense = 0;
        for (Task t : list) {
            double[] s = sums(taskBills(t.Id));
            income += s[0];
            expense += s[1];
        }
        int index = r.i("pageIndex", 0);
        List<Object> rows = new ArrayList<Object>();
        for (Task t : page(list, index, r.i("pageSize", 10))) {
            double[] s = sums(taskBills(t.Id));
            Driver d = driver(t.DriverId);
            rows.add(m("Id", t.Id, "Name", t.Name, "StartTime", iso(t.StartTime), "CarId", t.CarId, "DriverId", t.DriverId,
                    "PrePay", money(t.PrePay), "OilCardMoney", money(t.OilCardMoney), "Remark", t.Remark, "Status", t.Status,
                    "CreateBy", t.CreateBy, "CreateTime", iso(t.CreateTime), "UpdateBy", t.UpdateBy, "UpdateTime", iso(t.UpdateTime),
                    "IsDeleted", t.IsDeleted, "car_num", plate(t.CarId), "driver_name", d.driver_name, "Input", money(s[0]),
                    "Output", money(0 - s[1]), "Balance", money(s[0] - s[1]), "mobile", d.mobile));
        }
        if (rows.isEmpty()) return env(0, index > 0 ? "没有更多数据" : "暂无趟次数据", null);
        return env(1, "查询成功", m("TotalInput", money(income), "TotalOutput", money(0 - expense), "TotalBalance", money(income - expense),
                "TaskList", rows));
    }

    private static Object billDetailList(Req r, List<Bill> list) {
        sort(list, "Id", true);
        sort(list, "HappenTime", true);
        double[] s = sums(list);
        int index = r.i("pageIndex", 0);
        List<Object> rows = new ArrayList<Object>();
        for (Bill b : page(list, index, r.i("pageSize", 10))) rows.add(billDetailRow(b));
        if (rows.isEmpty()) return env(0, index > 0 ? "没有更多数据" : "暂无账单数据", null);
        return env(1, "查询成功", m("TotalInput", money(s[0]), "TotalOutput", money(0 - s[1]), "BillList", rows));
    }

    private static Object billsByTime(Req r) {
        LocalDateTime from = time(r.s("startTime"), false);
        LocalDateTime to = time(r.s("endTime"), true);
        int categoryId = r.i("categoryId", 0);
        List<Bill> list = new ArrayList<Bill>();
        for (Bill b : db.bills) {
            if (b.IsDeleted == 0 && car(b.carId, r.user) != null && within(b.HappenTime, from, to) && (categoryId <= 0 || b.Category == categoryId)
                    && (has(plate(b.carId), r.s("keyWord")) || has(category(b.Category), r.s("keyWord")) || has(b.Remark, r.s("keyWord")))) list.add(b);
        }
        return billDetailList(r, list);
    }

    private static Object billsByTask(Req r) {
        Task t = task(r.i("taskId", -1), r.user);
        if (t == null) return env(0, "趟次不存在", null);
        LocalDateTime from = time(r.s("startTime"), false);
        LocalDateTime to = time(r.s("endTime"), true);
        List<Bill> list = new ArrayList<Bill>();
        for (Bill b : taskBills(t.Id)) if (within(b.HappenTime, from, to)) list.add(b);
        return billDetailList(r, list);
    }
}
