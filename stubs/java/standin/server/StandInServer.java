/*
 * Stand-in for the app's server, which can't be had.
 *
 * It answers the services the module calls, in the app's wire format: one HTTP POST per service to
 * /<service name>, body = JSON of the request param ({} when none), answer = JSON of the result class
 * (bstatus{code, des} + data), HTTP 200; an unknown service gets 404. A logged-in call is told by the
 * Cookie header "_q=..; _t=..; _v=.." carrying the qcookie/tcookie/vcookie a login answer gave.
 *
 * Its state lives in memory and it does the real work: users (seeded from data.json beside it),
 * sessions, SMS codes, passengers and contacts per user, messages with read/delete state per user,
 * feedback. It sends no SMS: every code it makes is printed to System.out and can be read with
 * lastCode(phone). Fixed data (seed users, regions, countries, messages, FAQ, feedback types,
 * recommended apps, assets, red-envelope banner) comes from /standin/server/data.json on the classpath.
 *
 * Codes: 0 ok; 600 not logged in (12014 for the contact services, which the screens branch on);
 * 412 not activated; 413 no phone bound; 511 wrong password; 512 password missing;
 * 1 phone bound to another account (confirm); 2 any other business error, with a Chinese des.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class StandInServer {

    private static final String EXPIRED = "登录已失效，请重新登录";
    private static final Set<String> NEED_LOGIN = Set.of("p_ucModifyPwd", "p_ucLogout", "p_omPassengers",
            "p_omAddPassenger", "p_omUpdPassenger", "p_omDelPassenger", "p_ucGetProperty", "h_hRedEnvelopeQuery");
    private static final Set<String> CONTACTS = Set.of("p_omContacts", "p_addContacts", "p_updateContacts", "p_delContacts");

    private final HttpServer http;
    private final JSONObject data;
    private final JSONArray users = new JSONArray();
    private final Map<String, JSONObject> sessions = new HashMap<>(); // "q|t|v" -> user
    private final Map<String, String> codes = new HashMap<>();        // "kind:phone" -> SMS code not yet used
    private final Map<String, String> lastCodes = new HashMap<>();    // phone -> last SMS code
    private final Map<String, JSONArray> boxes = new HashMap<>();     // uuid ("" = not logged in) -> messages per type
    private final Map<String, Integer> pushTimes = new HashMap<>();   // uuid -> push frequency id
    private final JSONArray feedbacks = new JSONArray();
    private final Random random = new Random();
    private int seq;

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/server/data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            JSONArray passengers = u.getJSONArray("passengers"), contacts = u.getJSONArray("contacts");
            addUser(u);
            // the seeds are written as add requests and go through the same code
            for (Object p : passengers == null ? new JSONArray() : passengers) savePassenger(u, null, (JSONObject) p);
            for (Object c : contacts == null ? new JSONArray() : contacts) saveContact(u, null, (JSONObject) c);
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the stand-in on the port (0 = a free one). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made for the phone, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Every logged-in session becomes invalid; the next call that needs a login gets 600. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The push frequency id the user with this uuid ("" = not logged in) last chose, or null. */
    public synchronized Integer pushTime(String uuid) {
        return pushTimes.get(uuid);
    }

    /** A copy of the feedback received so far, oldest first: each the request plus the sender's uname. */
    public synchronized JSONArray feedbacks() {
        return JSON.parseArray(feedbacks.toJSONString());
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Stand-in server listening on http://localhost:" + server.port());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject p = body.isBlank() ? null : JSON.parseObject(body);
            JSONObject answer = answer(ex.getRequestURI().getPath().substring(1), p == null ? new JSONObject() : p,
                    sessionKey(ex.getRequestHeaders().getFirst("Cookie")));
            byte[] out = answer == null ? new byte[0]
                    : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static String sessionKey(String cookie) {
        Map<String, String> c = new HashMap<>();
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            int i = part.indexOf('=');
            if (i > 0) {
                c.put(part.substring(0, i).trim(), part.substring(i + 1).trim());
            }
        }
        return c.get("_q") + "|" + c.get("_t") + "|" + c.get("_v");
    }

    /** The answer to one service call, or null for an unknown service. */
    private synchronized JSONObject answer(String service, JSONObject p, String sessionKey) {
        JSONObject me = sessions.get(sessionKey);
        if (me == null && (NEED_LOGIN.contains(service) || CONTACTS.contains(service))) {
            return fail(CONTACTS.contains(service) ? 12014 : 600, EXPIRED);
        }
        String phone = str(p, "phone"), prenum = prenum(str(p, "prenum"));
        JSONObject u;
        switch (service) {
            // ---- 注册、登录、激活 ----
            case "p_ucQuickRegister": // 短信把密码发给新用户
                if (phone.isEmpty()) return fail(2, "请输入手机号");
                if (byPhone(phone, prenum) != null) return fail(2, "该手机号已注册，请直接登录");
                u = addUser(obj("uname", phone, "phone", phone, "prenum", prenum, "nickname", "", "email", "",
                        "imageUrl", "", "activated", true));
                sendPassword(u, p.getIntValue("loginT"));
                return userResult(0, "密码已通过短信发送到您的手机", u, p, false);
            case "p_ucResendPwdMessage":
                u = byPhone(phone, prenum);
                if (u == null) return fail(2, "该手机号未注册");
                sendPassword(u, p.getIntValue("loginT"));
                return userResult(0, "密码已重新发送，请注意查收短信", u, p, false);
            case "p_ucQuickLogin": { // 短信链接里的码
                String phoneOfCode = null;
                for (Map.Entry<String, String> e : codes.entrySet()) {
                    if (e.getKey().startsWith("pwd:") && e.getValue().equals(str(p, "code"))) phoneOfCode = e.getKey().substring(4);
                }
                if (phoneOfCode == null) return fail(2, "链接已失效，请重新获取");
                codes.remove("pwd:" + phoneOfCode);
                return userResult(0, "登录成功", byPhone(phoneOfCode, null), p, true);
            }
            case "p_ucQuickRegDefinedVcode":
                phone = str(p, "mobile");
                if (phone.isEmpty()) return fail(2, "请输入手机号");
                if (byPhone(phone, prenum) != null) return fail(2, "该手机号已注册，请直接登录");
                sms(phone, "reg", "您的注册验证码是%s");
                return result(0, "验证码已发送", null);
            case "p_ucQuickRegDefined":
                if (byPhone(phone, prenum) != null) return fail(2, "该手机号已注册，请直接登录");
                if (str(p, "pwd").isEmpty()) return fail(512, "请设置登录密码");
                if (!checkCode("reg", phone, str(p, "vcode"))) return fail(2, "验证码错误或已过期");
                u = addUser(obj("uname", phone, "phone", phone, "prenum", prenum, "pwd", str(p, "pwd"), "nickname", "",
                        "email", "", "imageUrl", "", "activated", true));
                return userResult(0, "注册成功", u, p, true);
            case "p_ucLogin":
                u = byName(str(p, "uname"), prenum);
                if (u == null || !str(u, "pwd").equals(str(p, "pwd"))) return fail(511, "用户名或密码错误");
                if (!u.getBooleanValue("activated")) return userResult(412, "账号尚未激活，请先激活", u, p, false);
                if (str(u, "phone").isEmpty()) return userResult(413, "请先绑定手机号", u, p, false);
                return userResult(0, "登录成功", u, p, true);
            case "p_ucGetVerifyCodeAgain":
                u = byId(p);
                if (u == null) return fail(600, EXPIRED);
                if (u.getBooleanValue("activated")) return fail(2, "账号已激活，请直接登录");
                if (str(u, "phone").isEmpty()) return fail(2, "账号未绑定手机号");
                sms(str(u, "phone"), "act", "您的激活码是%s");
                return userResult(0, "激活码已发送至" + mask(str(u, "phone")), u, p, false);
            case "p_ucVerify":
                u = byId(p);
                if (u == null) return fail(600, EXPIRED);
                if (!checkCode("act", str(u, "phone"), str(p, "veryifycode"))) return fail(2, "激活码错误或已过期");
                u.put("activated", true);
                return userResult(0, "激活成功", u, p, true);
            // ---- 绑定或更换手机号 ----
            case "p_ucAddOrUpdatePhoneCheck":
                if (phone.isEmpty()) return fail(2, "请输入手机号");
                if (phone.equals(str(p, "oldPhone")) && prenum.equals(prenum(str(p, "oldPrenum")))) {
                    return fail(2, "新手机号与原手机号相同");
                }
                if (byPhone(phone, prenum) != null) return fail(1, "该手机号已绑定其他账号，继续将解除原绑定，是否继续？");
                return result(0, "", null);
            case "p_ucAddOrUpdatePhone":
            case "p_ucAddOrUpdatePhoneInputVC": {
                u = byId(p);
                boolean change = u != null && !str(u, "phone").isEmpty(); // 更换要登录和密码；绑定（413）不要
                if (u == null || change && u != me) return fail(600, EXPIRED);
                if (change && str(p, "pwd").isEmpty()) return fail(512, "请输入登录密码");
                if (change && !str(u, "pwd").equals(str(p, "pwd"))) return fail(511, "登录密码错误");
                if (phone.isEmpty()) return fail(2, "请输入手机号");
                if (service.equals("p_ucAddOrUpdatePhone")) {
                    sms(phone, "bind", "您的验证码是%s");
                    JSONObject r = userResult(0, "验证码已发送", u, p, false);
                    r.getJSONObject("data").getJSONObject("user").fluentPut("phone", phone).put("prenum", prenum);
                    return r;
                }
                if (!checkCode("bind", phone, str(p, "checkcode"))) return fail(2, "验证码错误或已过期");
                JSONObject old = byPhone(phone, prenum);
                if (old != null) old.put("phone", ""); // 解除原账号的绑定
                u.fluentPut("phone", phone).put("prenum", prenum);
                return userResult(0, "手机号绑定成功", u, p, true);
            }
            // ---- 找回、修改密码，退出 ----
            case "p_ucFindPwd":
                if (byPhone(phone, prenum) == null) return fail(2, "该手机号未注册");
                sms(phone, "find", "您的找回密码验证码是%s");
                return result(0, "验证码已发送", null);
            case "p_ucFindPwdInputCheckcode":
                u = byPhone(phone, prenum);
                if (u == null) return fail(2, "该手机号未注册");
                if (str(p, "pwd").isEmpty()) return fail(512, "请输入新密码");
                if (!checkCode("find", phone, str(p, "checkcode"))) return fail(2, "验证码错误或已过期");
                u.fluentPut("pwd", str(p, "pwd")).put("activated", true);
                return userResult(0, "密码已重置", u, p, true);
            case "p_ucModifyPwd":
                if (!str(me, "pwd").equals(str(p, "oldPwd"))) return fail(511, "原密码错误");
                if (str(p, "newPwd").isEmpty()) return fail(512, "请输入新密码");
                me.put("pwd", str(p, "newPwd"));
                return result(0, "密码修改成功", null);
            case "p_ucLogout":
                sessions.remove(sessionKey);
                return result(0, "已退出登录", null);
            // ---- 常用旅客 ----
            case "p_omPassengers":
                return passengers(me, null);
            case "p_omAddPassenger":
                return passengers(me, savePassenger(me, null, p));
            case "p_omUpdPassenger": {
                JSONObject ps = find(me.getJSONArray("passengers"), "id", str(p, "rid"));
                return passengers(me, ps == null ? "该乘客不存在" : savePassenger(me, ps, p));
            }
            case "p_omDelPassenger": {
                JSONObject ps = find(me.getJSONArray("passengers"), "id", str(p, "rid"));
                return passengers(me, ps != null && me.getJSONArray("passengers").remove(ps) ? null : "该乘客不存在");
            }
            // ---- 常用联系人、地址 ----
            case "p_omContacts":
                return contacts(me, p, null);
            case "p_addContacts":
                return contacts(me, p, saveContact(me, null, p));
            case "p_updateContacts": {
                JSONObject c = find(me.getJSONArray("contacts"), "id", str(p, "cid"));
                return contacts(me, p, c == null ? "该联系人不存在" : saveContact(me, c, p));
            }
            case "p_delContacts": {
                JSONObject c = find(me.getJSONArray("contacts"), "id", str(p, "cid"));
                return contacts(me, p, c != null && me.getJSONArray("contacts").remove(c) ? null : "该联系人不存在");
            }
            case "p_getAddressCode": { // "1" = 省；否则该编码的下一级，没有下一级时 hasNext 为 false
                JSONArray level = "1".equals(str(p, "code")) ? data.getJSONArray("regions")
                        : children(data.getJSONArray("regions"), str(p, "code"));
                JSONArray root = new JSONArray();
                for (Object o : level == null ? new JSONArray() : level) {
                    root.add(obj("code", ((JSONObject) o).get("code"), "name", ((JSONObject) o).get("name")));
                }
                return result(0, "", obj("root", root, "hasNext", !root.isEmpty()));
            }
            // ---- 国家、区号 ----
            case "f_interCountry":
                return result(0, "", obj("countries", data.get("countries")));
            case "p_prenumList": {
                JSONArray list = new JSONArray();
                for (Object o : data.getJSONArray("countries")) {
                    JSONObject c = (JSONObject) o;
                    list.add(obj("cname", c.get("nameZh"), "ename", c.get("country2code"), "prenum", c.get("prenum"),
                            "ishot", c.getBooleanValue("hot") ? "1" : "0", "pinyin", c.get("pinyin")));
                }
                return result(0, "", obj("countryPrenumInfos", list, "ver", 1));
            }
            // ---- 消息中心：类型 0 服务，1 精选，2 对话 ----
            case "p_hiosmsg": {
                JSONArray box = box(me);
                int type = p.getIntValue("msgType");
                if (type == -2) { // 第一次打开：有未读的第一个类型，否则服务
                    type = 0;
                    for (int i = 2; i >= 0; i--) if (unread(box.getJSONArray(i)) > 0) type = i;
                }
                if (type < 0 || type > 2) return fail(2, "消息类型错误");
                JSONArray all = box.getJSONArray(type);
                int start = Math.min(Math.max(p.getIntValue("start"), 0), all.size());
                int end = Math.min(start + (p.containsKey("count") ? p.getIntValue("count") : 10), all.size());
                return result(0, "", obj("currentListType", type, "hasmore", end < all.size(),
                        "messages", new JSONArray(new ArrayList<>(all.subList(start, end))), "read", read(box)));
            }
            case "p_changemsgreadedbyid":
            case "p_hdeleteiosmsg":
            case "p_changeAllMsgReaded": {
                JSONArray box = box(me);
                int type = p.getIntValue("msgType");
                if (type < 0 || type > 2) return fail(2, "消息类型错误");
                JSONArray list = box.getJSONArray(type);
                if (service.equals("p_changeAllMsgReaded")) {
                    for (Object o : list) ((JSONObject) o).put("readtype", 2);
                    return result(0, "", obj("read", read(box)));
                }
                JSONObject m = find(list, "msgid", str(p, service.equals("p_hdeleteiosmsg") ? "ids" : "id"));
                if (m == null) return fail(2, "消息不存在");
                if (service.equals("p_changemsgreadedbyid")) {
                    m.put("readtype", 2);
                    return result(0, "", obj("read", read(box)));
                }
                list.remove(m);
                // 客户端删去一行后还剩 count-1 行，补上紧接其后的一条；没有则为空
                int next = Math.max(p.getIntValue("count") - 1, 0);
                JSONArray refill = new JSONArray();
                if (next < list.size()) refill.add(list.get(next));
                return result(0, "", obj("messages", refill, "read", read(box)));
            }
            case "p_hunreadmessageinfo": {
                JSONArray box = box(me);
                return result(0, "", obj("unreadscount", unread(box.getJSONArray(0)) + unread(box.getJSONArray(1)) + unread(box.getJSONArray(2))));
            }
            // ---- 个人中心 ----
            case "p_ucGetProperty":
                return result(0, "", data.get("assets"));
            case "h_hRedEnvelopeQuery":
                return result(0, "", data.get("redEnvelope"));
            case "p_reviceOperTimebyid":
                if (p.getIntValue("id") < 0) return fail(2, "请选择推送频次");
                pushTimes.put(me == null ? "" : str(me, "uuid"), p.getIntValue("id"));
                return result(0, "设置成功", null);
            // ---- 反馈、帮助、关于 ----
            case "advice_interface":
                return result(0, "", data.get("feedbackTypes"));
            case "p_advice":
                if (str(p, "content").isEmpty()) return fail(2, "请填写反馈内容");
                feedbacks.add(p.fluentPut("uname", me == null ? "" : str(me, "uname")));
                return result(0, "感谢您的反馈，我们会尽快处理！", null);
            case "h_faqs":
                return result(0, "", obj("list", data.getJSONObject("faqs").getOrDefault(str(p, "type"), new JSONArray())));
            case "p_appRecom":
                return result(0, "", obj("appInfo", data.get("apps")));
            default:
                return null;
        }
    }

    // ---- 用户、会话、短信 ----

    private JSONObject addUser(JSONObject u) {
        String userid = String.valueOf(10001 + users.size());
        u.fluentPut("userid", userid).fluentPut("uuid", "uuid-" + userid)
                .fluentPut("passengers", new JSONArray()).put("contacts", new JSONArray());
        users.add(u);
        return u;
    }

    /** The user with this phone; a null prenum matches any. */
    private JSONObject byPhone(String phone, String prenum) {
        for (Object o : users) {
            JSONObject u = (JSONObject) o;
            if (!phone.isEmpty() && phone.equals(str(u, "phone")) && (prenum == null || prenum.equals(str(u, "prenum")))) return u;
        }
        return null;
    }

    /** Login name: the user name or the phone. */
    private JSONObject byName(String name, String prenum) {
        for (Object o : users) {
            if (!name.isEmpty() && name.equals(str((JSONObject) o, "uname"))) return (JSONObject) o;
        }
        return byPhone(name, prenum);
    }

    /** The user a request names by uuid, or by uname when it has no uuid. */
    private JSONObject byId(JSONObject p) {
        String uuid = str(p, "uuid"), uname = str(p, "uname");
        for (Object o : users) {
            JSONObject u = (JSONObject) o;
            if (uuid.isEmpty() ? !uname.isEmpty() && uname.equals(str(u, "uname")) : uuid.equals(str(u, "uuid"))) return u;
        }
        return null;
    }

    /** UserResult: data.user, and the cookies of a new session when login is true. */
    private JSONObject userResult(int code, String des, JSONObject u, JSONObject p, boolean login) {
        JSONObject user = obj("paramData", str(p, "paramJson"), "loginT", p.getIntValue("loginT"));
        for (String k : new String[] {"uname", "uuid", "userid", "phone", "prenum", "nickname", "email", "imageUrl"}) {
            user.put(k, str(u, k));
        }
        JSONObject d = obj("user", user);
        if (login) {
            String q = token(), t = token(), v = token();
            sessions.put(q + "|" + t + "|" + v, u);
            d.fluentPut("qcookie", q).fluentPut("tcookie", t).put("vcookie", v);
        }
        return result(code, des, d);
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** Makes a code for the phone, "sends" it by printing the SMS text (%s = the code). */
    private String sms(String phone, String kind, String text) {
        // 绑定/更换手机号的页面只收 4 位验证码
        String code = kind.equals("bind") ? String.format("%04d", random.nextInt(10000)) : String.format("%06d", random.nextInt(1000000));
        codes.put(kind + ":" + phone, code);
        lastCodes.put(phone, code);
        System.out.println("[stand-in SMS to " + phone + "] " + String.format(text, code));
        return code;
    }

    /** True (and the code used up) when it is the one sent to the phone for this purpose. */
    private boolean checkCode(String kind, String phone, String code) {
        boolean ok = !code.isEmpty() && code.equals(codes.get(kind + ":" + phone));
        if (ok) codes.remove(kind + ":" + phone);
        return ok;
    }

    /** Quick registration: the password is an SMS code, also good once for the SMS link login. */
    private void sendPassword(JSONObject u, int loginT) {
        u.put("pwd", sms(str(u, "phone"), "pwd", "您的登录密码是%1$s，也可点链接登录：register?code=%1$s," + loginT));
    }

    // ---- 旅客、联系人 ----

    /** Adds (ps == null) or changes a passenger from an add/update request; an error text or null. */
    private String savePassenger(JSONObject u, JSONObject ps, JSONObject p) {
        String name = str(p, "pname"), type = str(p, "pCardType"), no = str(p, "pCardNo");
        if (name.isEmpty() || type.isEmpty() || no.isEmpty()) return "请填写乘客姓名、证件类型和证件号码";
        String gender = str(p, "pgender"), birthday = str(p, "birthday");
        if ("NI".equals(type) && no.length() == 18) { // 身份证号里有生日和性别
            birthday = no.substring(6, 10) + "-" + no.substring(10, 12) + "-" + no.substring(12, 14);
            gender = (no.charAt(16) - '0') % 2 == 1 ? "1" : "2";
        }
        if (ps == null) {
            ps = obj("id", "p" + ++seq, "gender", "0", "certs", new JSONArray());
            u.getJSONArray("passengers").add(ps);
        }
        ps.fluentPut("name", name).fluentPut("birthday", birthday)
                .put("isChild", "1".equals(str(p, "ptype")) || p.getBooleanValue("isChild"));
        if (!gender.isEmpty()) ps.put("gender", gender);
        for (String k : new String[] {"englishName", "nationalityName", "nationality2Code", "cardlssuePlaceName", "cardlssuePlace2Code", "invalidday"}) {
            if (p.containsKey(k)) ps.put(k, str(p, k));
        }
        // 改的是 pCertID 那张证件，否则同类型的那张，否则新加一张
        JSONObject cert = null;
        for (Object o : ps.getJSONArray("certs")) {
            JSONObject c = (JSONObject) o;
            if (str(c, "certId").equals(str(p, "pCertID"))) {
                cert = c;
                break;
            }
            if (cert == null && type.equals(str(c, "type"))) cert = c;
        }
        if (cert == null) {
            cert = obj("certId", "c" + ++seq);
            ps.getJSONArray("certs").add(cert);
        }
        cert.fluentPut("type", type).fluentPut("name", data.getJSONObject("certNames").getString(type))
                .fluentPut("number", no).fluentPut("numberObj", obj("display", mask(no), "value", no))
                .fluentPut("invalidday", ps.get("invalidday")).fluentPut("cardlssuePlaceName", ps.get("cardlssuePlaceName"))
                .put("cardlssuePlace2Code", ps.get("cardlssuePlace2Code"));
        return null;
    }

    private JSONObject passengers(JSONObject u, String error) {
        return error != null ? fail(2, error) : result(0, "", obj("passengers", u.getJSONArray("passengers")));
    }

    /** Adds (c == null) or changes a contact from an add/update request; an error text or null. */
    private String saveContact(JSONObject u, JSONObject c, JSONObject p) {
        String name = str(p, "cname"), tel = str(p, "cphone");
        if (name.isEmpty() || tel.isEmpty()) return "请填写联系人姓名和手机号";
        if (c == null) {
            c = obj("id", "t" + ++seq, "addresses", new JSONArray());
            u.getJSONArray("contacts").add(c);
        }
        c.fluentPut("name", name).fluentPut("tel", tel).fluentPut("prenum", prenum(str(p, "prenum")))
                .fluentPut("email", str(p, "cemail")).put("telObj", obj("display", mask(tel), "value", tel));
        if (p.getJSONArray("addresses") != null) {
            for (Object o : p.getJSONArray("addresses")) {
                if (str((JSONObject) o, "addressId").isEmpty()) ((JSONObject) o).put("addressId", "a" + ++seq);
            }
            c.put("addresses", p.getJSONArray("addresses"));
        }
        return null;
    }

    /** The user's contacts; without isNeedInterPhone the ones outside +86 are left out. */
    private JSONObject contacts(JSONObject u, JSONObject p, String error) {
        if (error != null) return fail(2, error);
        JSONArray list = new JSONArray();
        boolean filtered = false;
        for (Object o : u.getJSONArray("contacts")) {
            if (p.getBooleanValue("isNeedInterPhone") || "86".equals(str((JSONObject) o, "prenum"))) list.add(o);
            else filtered = true;
        }
        return result(0, "", obj("contacts", list, "isFilterInterPhone", filtered));
    }

    private static JSONArray children(JSONArray regions, String code) {
        for (Object o : regions) {
            JSONObject r = (JSONObject) o;
            JSONArray kids = r.getJSONArray("children");
            if (code.equals(r.getString("code"))) return kids == null ? new JSONArray() : kids;
            JSONArray found = kids == null ? null : children(kids, code);
            if (found != null) return found;
        }
        return null;
    }

    // ---- 消息 ----

    /** The messages (three lists by type) as the user, or a not-logged-in reader, has left them. */
    private JSONArray box(JSONObject me) {
        return boxes.computeIfAbsent(me == null ? "" : str(me, "uuid"), k -> JSON.parseArray(data.getJSONArray("messages").toJSONString()));
    }

    private static int unread(JSONArray messages) {
        int n = 0;
        for (Object o : messages) if (((JSONObject) o).getIntValue("readtype") == 1) n++;
        return n;
    }

    private static JSONObject read(JSONArray box) {
        return obj("serviceUnread", unread(box.getJSONArray(0)), "choiceCount", unread(box.getJSONArray(1)),
                "communityCount", unread(box.getJSONArray(2)));
    }

    // ---- JSON ----

    private static JSONObject result(int code, String des, Object data) {
        return obj("bstatus", obj("code", code, "des", des), "data", data);
    }

    private static JSONObject fail(int code, String des) {
        return result(code, des, null);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) if (value.equals(str((JSONObject) o, key))) return (JSONObject) o;
        return null;
    }

    private static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v.trim();
    }

    private static String prenum(String prenum) {
        return prenum.isEmpty() ? "86" : prenum;
    }

    /** 13812345678 -> 138****5678 */
    private static String mask(String s) {
        return s.length() < 8 ? s : s.substring(0, 3) + "*".repeat(s.length() - 7) + s.substring(s.length() - 4);
    }
}
