/*
 * Routes form requests to handlers keyed by "/webservices/" plus the path passed to on(), and
 * call() gives null for a path nobody registered. The store is set before Feedback, Dashboards and
 * Reports are built with this Api, because Dashboards reads api.store and registers its own paths
 * through on() in its constructor. The account handlers look up user JSONObjects in the shared
 * Store, change them in place, and answer through the ok/fail envelopes. Logins compare the
 * password field exactly as the form sends it, while forgotPassword stores the SHA-256 hex of a
 * generated password and mails the plain one. page() serves three fixed HTML pages and gives null
 * for any other path.
 */
package surveyserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The /webservices endpoints by path (Feedback, Dashboards and Reports add theirs), the account
 * endpoints and the plain pages. Every endpoint replies HTTP 200 JSON with "error" and "message";
 * SurveyServer answers an unknown path 404 with fail("Unknown endpoint").
 */
final class Api {

    interface Endpoint {
        JSONObject handle(SurveyServer.Form f) throws Exception;
    }

    final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Random random = new Random();

    Api(Store store) {
        this.store = store;
        new Feedback(this);
        new Dashboards(this);
        new Reports(this);
        on("users/login", this::managerLogin);
        on("users/changepassword", this::changeManagerPassword);
        on("users/versionDetail", this::versionDetail);
        on("users/forgotpassword", this::forgotPassword);
        on("campaignsV2/changePassword", this::changePassword);
        on("campaignsV2/userLogut", this::logout);
        on("campaigns_V15/userLoginOTP", this::otp);
        on("campaigns_V15/userLoginWithPhone", this::loginWithPhone);
        on("campaigns_V15/userLocationList", this::locationList);
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put("/webservices/" + path, endpoint);
    }

    JSONObject call(String path, SurveyServer.Form form) throws Exception {
        Endpoint endpoint = endpoints.get(path);
        return endpoint == null ? null : endpoint.handle(form);
    }

    static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("error", false).put("message", "Success").put("result", result);
    }

    static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("error", true).put("message", message);
    }

    /** The app's password encoding: lower-case hex SHA-256 of the UTF-8 bytes. */
    static String encode(String password) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    // ---- accounts

    private JSONObject managerLogin(SurveyServer.Form f) throws Exception {
        JSONObject u = store.userByEmail(f.get("data[email]"));
        if (u == null || !u.has("password") || !u.getString("password").equals(f.get("data[password]"))) return fail("Email and password is incorrect");
        return ok(new JSONObject().put("User", store.userJson(u)));
    }

    private JSONObject changeManagerPassword(SurveyServer.Form f) throws Exception {
        JSONObject u = store.users.get(f.getInt("data[user_id]"));
        if (u == null || !u.optString("email").equalsIgnoreCase(f.get("data[email]").trim()) || f.get("data[password]").isEmpty()) {
            return fail("User not found");
        }
        u.put("password", f.get("data[password]"));
        return ok(new JSONObject().put("User", store.userJson(u)));
    }

    private JSONObject changePassword(SurveyServer.Form f) throws Exception {
        JSONObject u = store.users.get(f.getInt("data[user_id]"));
        if (u == null || f.get("data[password]").isEmpty()) return fail("User not found");
        u.put("password", f.get("data[password]"));
        return ok("Password changed successfully");
    }

    private JSONObject forgotPassword(SurveyServer.Form f) throws Exception {
        JSONObject u = store.userByEmail(f.get("data[email]"));
        if (u == null) return fail("This email is not registered");
        String password = Integer.toString(100000 + random.nextInt(900000), 36);
        u.put("password", encode(password));
        store.mail(u.getString("email"), "Your new password", "Your new password is " + password);
        return ok(u.getString("email")).put("message", "A new password has been mailed to " + u.getString("email"));
    }

    private JSONObject versionDetail(SurveyServer.Form f) throws Exception {
        String version = f.get("data[version]");
        JSONObject v = store.version;
        return ok(new JSONObject().put("should_upgrade", older(version, v.getString("version"))).put("force_stop", older(version, v.getString("min_version")))
                .put("title", v.getString("title")).put("message", v.getString("message")).put("download_url", v.getString("download_url"))
                .put("version", v.getString("version")));
    }

    /** Whether dotted version a is below b; an unreadable version is never below. */
    private static boolean older(String a, String b) {
        if (!a.matches("\\d+(\\.\\d+)*")) return false;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    private void device(JSONObject u, SurveyServer.Form f) throws JSONException {
        u.put("device", new JSONObject().put("device_id", f.get("data[device_id]")).put("device_type", f.get("data[device_type]"))
                .put("device_model", f.get("data[device_model]")).put("app_version", f.get("data[app_version]")));
    }

    private JSONObject otp(SurveyServer.Form f) throws Exception {
        JSONObject u = store.userByPhone(f.get("data[phone]"));
        if (u == null) return fail("This mobile number is not registered");
        String otp = String.valueOf(1000 + random.nextInt(9000));
        u.put("otp", otp);
        device(u, f);
        return ok(store.loginResult(u).put("otp", otp));
    }

    private JSONObject loginWithPhone(SurveyServer.Form f) throws Exception {
        JSONObject u = store.userByPhone(f.get("data[phone]"));
        if (u != null && !u.has("password")) return fail("No password is set yet: log in with an OTP");
        if (u == null || !u.getString("password").equals(f.get("data[password]"))) return fail("Invalid mobile number or password");
        device(u, f);
        return ok(store.loginResult(u));
    }

    private JSONObject locationList(SurveyServer.Form f) throws Exception {
        JSONObject u = store.users.get(f.getInt("data[user_id]"));
        return u == null ? fail("User not found") : ok(store.loginResult(u));
    }

    private JSONObject logout(SurveyServer.Form f) throws Exception {
        JSONObject u = store.users.get(f.getInt("data[user_id]"));
        if (u == null) return fail("User not found");
        u.remove("device");
        return ok("Logged out successfully");
    }

    // ---- pages

    String page(String path) {
        String org;
        try {
            org = store.org.getString("name");
        } catch (JSONException e) {
            org = "";
        }
        if (path.equals("/pages/terms_of_service")) {
            return "<html><body><h1>Terms of Service</h1><p>By using the " + org + " feedback app you agree to give honest feedback and to keep your login to yourself.</p></body></html>";
        }
        if (path.equals("/pages/privacy_policy")) {
            return "<html><body><h1>Privacy Policy</h1><p>" + org + " keeps the feedback, contact details, photos and recordings you give only to improve its services.</p></body></html>";
        }
        if (path.equals("/download")) {
            return "<html><body><h1>Download</h1><p>The latest version of the app is " + store.version.optString("version") + ".</p></body></html>";
        }
        return null;
    }
}
