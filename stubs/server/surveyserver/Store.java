package surveyserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's data: the seed (seed.json beside this class, read from the class path or from
 * stubs/server/surveyserver) and what the app has posted, in memory, with the views the replies
 * are built from.
 */
final class Store {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JSONObject org, version, company;
    final Map<Integer, JSONObject> users = new LinkedHashMap<>(), campaigns = new LinkedHashMap<>(), locations = new LinkedHashMap<>();
    final JSONArray beds, patients, vehicles;
    /** Stored feedback, one object per respondent (see Feedback.saveFeedback). */
    final JSONArray respondents = new JSONArray();
    final JSONArray mails = new JSONArray(), timings = new JSONArray();
    /** Audit closures by module-location map id (see Dashboards.mapId). */
    final Map<Integer, JSONObject> auditClosures = new HashMap<>();
    final Path files;
    /** Each location's sub-locations, in seed order: the locations never change, so this is built once. */
    private final Map<Integer, List<Integer>> children = new HashMap<>();
    private int nextId = 1;

    Store() throws IOException, JSONException {
        JSONObject seed = new JSONObject(readSeed());
        org = seed.getJSONObject("organisation");
        company = seed.getJSONObject("company");
        version = seed.getJSONObject("app_version");
        beds = seed.getJSONArray("beds");
        patients = seed.getJSONArray("patients");
        vehicles = seed.getJSONArray("vehicles");
        for (Object o : list(seed.getJSONArray("users"))) users.put(((JSONObject) o).getInt("id"), (JSONObject) o);
        for (Object o : list(seed.getJSONArray("locations"))) locations.put(((JSONObject) o).getInt("id"), (JSONObject) o);
        for (JSONObject l : locations.values()) {
            int parent = l.getInt("parent_id");
            if (parent == l.getInt("id")) continue;
            if (!children.containsKey(parent)) children.put(parent, new ArrayList<Integer>());
            children.get(parent).add(l.getInt("id"));
        }
        for (Object o : list(seed.getJSONArray("campaigns"))) {
            JSONObject c = (JSONObject) o;
            campaigns.put(c.getInt("id"), c);
            complete(c);
        }
        files = Files.createTempDirectory("surveyserver");
    }

    private static String readSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        byte[] bytes = in != null ? SurveyServer.readAll(in) : Files.readAllBytes(Paths.get("stubs/server/surveyserver/seed.json"));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Fills the keys the app requires that the seed leaves to their usual values. */
    private void complete(JSONObject c) throws JSONException {
        int id = c.getInt("id");
        JSONObject owner = users.get(c.optInt("owner_id"));
        def(c, "User", new JSONObject().put("id", owner == null ? 0 : owner.getInt("id")).put("name", owner == null ? "" : owner.getString("name")));
        def(c, "company_id", String.valueOf(company.getInt("id")));
        def(c, "Company", company);
        for (String key : new String[]{"privacy_status", "his_access", "pos_with_appreciation", "campaign_category_id"}) def(c, key, 0);
        def(c, "user_info_position", 1);
        def(c, "first_question_filter", false);
        def(c, "QuestionCategory", new JSONArray());
        int max = 0, order = 1;
        for (JSONObject q : objects(c.getJSONArray("Question"))) {
            int type = q.getInt("answer_type");
            q.put("campaign_id", id);
            def(q, "question_order", order++);
            def(q, "quest_cat_id", 1);
            def(q, "is_required", 0);
            def(q, "is_all_time_visible", 1);
            def(q, "question_type", type == 22 || type == 23 ? 2 : 1);
            def(q, "app_ans_layout", 1);
            int best = 0;
            for (JSONObject k : objects(q.getJSONArray("AnswerKey"))) {
                k.put("question_id", q.getInt("id")).put("camp_id", id);
                def(k, "ans_type_id", type);
                for (String key : new String[]{"skipto_id", "is_remark", "isremark_mandatory", "score"}) def(k, key, 0);
                def(k, "path", "");
                best = Math.max(best, k.getInt("score"));
            }
            max += best;
        }
        def(c, "CampaignScore", new JSONArray().put(new JSONObject().put("max_range", max)));
        int order2 = 1;
        for (JSONObject f : objects(c.getJSONArray("RespondentField"))) {
            def(f, "field_order", order2++);
            def(f, "field_display_page", 1);
            def(f, "field_validation", "optional");
            def(f, "field_key", "");
            def(f, "RespondentFieldOption", new JSONArray());
            for (JSONObject option : objects(f.getJSONArray("RespondentFieldOption"))) option.put("respondent_field_id", f.getInt("id"));
        }
    }

    static void def(JSONObject o, String key, Object value) throws JSONException {
        if (!o.has(key)) o.put(key, value);
    }

    static List<Object> list(JSONArray array) throws JSONException {
        List<Object> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) items.add(array.get(i));
        return items;
    }

    static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (Object o : list(array)) items.add((JSONObject) o);
        return items;
    }

    static int toInt(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).replace("----", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Called only from endpoints, which run under the api lock. */
    int nextId() {
        return nextId++;
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static LocalDate dayOr(String text) {
        LocalDate d = day(text);
        return d == null ? LocalDate.now() : d;
    }

    /** A day written as yyyy-MM-dd, yyyy/MM/dd or yyyy-M-d (a time after it is ignored); null if none. */
    static LocalDate day(String text) {
        String[] p = text.trim().split("[-/ ]");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- seed look-ups

    JSONObject userByPhone(String phone) throws JSONException {
        for (JSONObject u : users.values()) if (phone.trim().equals(u.optString("phone"))) return u;
        return null;
    }

    /** null for a blank email. */
    JSONObject userByEmail(String email) throws JSONException {
        if (email.trim().isEmpty()) return null;
        for (JSONObject u : users.values()) if (email.trim().equalsIgnoreCase(u.optString("email"))) return u;
        return null;
    }

    /** The first object of the array (null = none) with the id. */
    static JSONObject byId(JSONArray array, int id) throws JSONException {
        for (JSONObject o : objects(array)) if (o.getInt("id") == id) return o;
        return null;
    }

    static JSONObject question(JSONObject campaign, int id) throws JSONException {
        return byId(campaign.getJSONArray("Question"), id);
    }

    static JSONObject answerKey(JSONObject question, int id) throws JSONException {
        return byId(question.getJSONArray("AnswerKey"), id);
    }

    static JSONObject field(JSONObject campaign, int id) throws JSONException {
        return byId(campaign.getJSONArray("RespondentField"), id);
    }

    String locationName(int id) throws JSONException {
        JSONObject l = locations.get(id);
        return l == null ? "" : l.getString("name");
    }

    List<Integer> children(int id) {
        List<Integer> kids = children.get(id);
        return kids == null ? Collections.<Integer>emptyList() : Collections.unmodifiableList(kids);
    }

    /** The location and every location under it. */
    List<Integer> subtree(int id) {
        List<Integer> ids = new ArrayList<>();
        ids.add(id);
        for (int i = 0; i < ids.size(); i++) ids.addAll(children(ids.get(i)));
        return ids;
    }

    /** Every location a campaign covers: its own locations, their sub-locations and its modules' locations. */
    Set<Integer> campaignLocations(JSONObject c) throws JSONException {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Object l : list(c.optJSONArray("locations"))) ids.addAll(subtree((Integer) l));
        for (JSONObject m : objects(c.optJSONArray("modules"))) for (Object l : list(m.getJSONArray("locations"))) ids.addAll(subtree((Integer) l));
        return ids;
    }

    /** A location with its sub-locations and theirs, as the role lists carry them. */
    JSONObject tree(int id, int depth) throws JSONException {
        JSONObject l = locations.get(id);
        JSONObject node = new JSONObject().put("id", id).put("name", l.getString("name"))
                .put("location_code", l.getString("location_code")).put("parent_id", l.getInt("parent_id"));
        JSONArray kids = new JSONArray();
        for (int kid : depth < 3 ? children(id) : new ArrayList<Integer>()) kids.put(tree(kid, depth + 1));
        if (kids.length() > 0) {
            node.put("sublocation", kids);
            if (depth == 2) node.put("childLocation", kids);
        }
        return node;
    }

    /** A pin is a campaign pin, optionally followed by the code of one of its locations: {campaign, location id or 0}. */
    Object[] pin(String pin) throws JSONException {
        Object[] found = null;
        int best = -1;
        for (JSONObject c : campaigns.values()) {
            String cp = c.getString("pin");
            if (!pin.toUpperCase().startsWith(cp.toUpperCase()) || cp.length() <= best) continue;
            String rest = pin.substring(cp.length());
            int location = 0;
            for (int l : campaignLocations(c)) if (locations.get(l).getString("location_code").equalsIgnoreCase(rest)) location = l;
            if (rest.isEmpty() || location > 0) {
                found = new Object[]{c, location};
                best = cp.length();
            }
        }
        return found;
    }

    /** The campaign with the app's view of it: the seed object without the stand-in's own keys. */
    static JSONObject campaignJson(JSONObject c) throws JSONException {
        JSONObject copy = new JSONObject(c.toString());
        for (String key : new String[]{"locations", "modules", "owner_id", "list_replies"}) copy.remove(key);
        return copy;
    }

    // ---- stored feedback

    JSONObject respondent(int id) throws JSONException {
        return byId(respondents, id);
    }

    /** Feedback of a campaign at any of the locations (null = all), on the day (null = any day). */
    List<JSONObject> respondents(int campaign, List<Integer> locationIds, LocalDate on) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : objects(respondents)) {
            if (r.getInt("camp_id") == campaign && (locationIds == null || locationIds.contains(r.getInt("location_id")))
                    && (on == null || on.equals(day(r.getString("created"))))) found.add(r);
        }
        return found;
    }

    /** Scores the answers: positive scores are gained and count to the total, negative ones count to the total only. */
    static void score(JSONObject r) throws JSONException {
        int gained = 0, total = 0;
        boolean negative = false;
        for (JSONObject log : objects(r.getJSONArray("logs"))) {
            for (JSONObject a : objects(log.getJSONArray("answers"))) {
                int s = a.optInt("score");
                gained += Math.max(s, 0);
                total += Math.abs(s);
                negative |= s < 0;
            }
        }
        r.put("gained_score", gained).put("total_score", total).put("negative", negative);
    }

    /** A negative answer not closed yet. */
    static boolean openNegative(JSONObject a) throws JSONException {
        return a.optInt("score") < 0 && a.optInt("isClosed") != 1;
    }

    static boolean appreciated(JSONObject r) throws JSONException {
        return !r.getBoolean("negative") && r.getInt("total_score") > 0;
    }

    String fieldValue(JSONObject r, String key) throws JSONException {
        JSONObject c = campaigns.get(r.getInt("camp_id"));
        for (JSONObject f : objects(r.getJSONArray("fields"))) {
            JSONObject def = field(c, f.getInt("field_id"));
            if (def != null && (def.getString("field_key").equalsIgnoreCase(key) || def.getString("field_name").equalsIgnoreCase(key))) return display(def, f.getString("field_value"));
        }
        return "";
    }

    /** A field value as read: a picked option's name for an option id, a location's name for a Unit. */
    String display(JSONObject def, String value) throws JSONException {
        for (JSONObject option : objects(def.getJSONArray("RespondentFieldOption"))) if (String.valueOf(option.getInt("id")).equals(value)) return option.getString("name");
        return def.getString("field_key").equalsIgnoreCase("Unit") && locations.containsKey(toInt(value)) ? locationName(toInt(value)) : value;
    }

    static String value(JSONObject r, int fieldId) throws JSONException {
        for (JSONObject field : Store.objects(r.getJSONArray("fields"))) if (field.getInt("field_id") == fieldId) return field.getString("field_value").trim();
        return "";
    }

    /** Category names of the questions answered negatively. */
    JSONArray departments(JSONObject r) throws JSONException {
        JSONObject c = campaigns.get(r.getInt("camp_id"));
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject log : objects(r.getJSONArray("logs"))) {
            JSONObject q = question(c, log.getInt("question_id"));
            for (JSONObject a : objects(log.getJSONArray("answers"))) {
                if (a.optInt("score") >= 0 || q == null) continue;
                for (JSONObject cat : objects(c.getJSONArray("QuestionCategory"))) if (cat.getInt("id") == q.getInt("quest_cat_id")) names.add(cat.getString("name"));
            }
        }
        return new JSONArray(names);
    }

    JSONObject head(JSONObject r) throws JSONException {
        return new JSONObject().put("id", r.getInt("id")).put("camp_id", r.getInt("camp_id")).put("location_id", r.getInt("location_id"))
                .put("campaign_module_id", r.getInt("campaign_module_id")).put("total_score", r.getInt("total_score"))
                .put("gained_score", r.getInt("gained_score")).put("created", r.getString("created")).put("updated", r.getString("updated"))
                .put("location", locationName(r.getInt("location_id")));
    }

    /** The respondent's field values; with withField each carries its field definition, as the forms read them. */
    JSONArray details(JSONObject r, boolean withField) throws JSONException {
        JSONObject c = campaigns.get(r.getInt("camp_id"));
        JSONArray out = new JSONArray();
        for (JSONObject f : objects(r.getJSONArray("fields"))) {
            JSONObject def = field(c, f.getInt("field_id"));
            if (def == null) continue;
            JSONObject d = new JSONObject().put("id", r.getInt("id") * 100 + out.length()).put("field_id", f.getInt("field_id"))
                    .put("respondent_id", r.getInt("id")).put("field_value", f.getString("field_value"));
            if (withField) {
                d.put("RespondentField", def).put("mobile", r.optString("mob")).put("email", r.optString("email"));
            } else {
                d.put("field_name", def.getString("field_name")).put("field_key", def.getString("field_key"))
                        .put("dashboard_order", def.optInt("dashboard_order"));
            }
            out.put(d);
        }
        return out;
    }

    static JSONObject questionHead(JSONObject q) throws JSONException {
        return new JSONObject().put("id", q.getInt("id")).put("question_title", q.getString("question_title"))
                .put("answer_type", q.getInt("answer_type")).put("question_order", q.getInt("question_order")).put("quest_cat_id", q.getInt("quest_cat_id"));
    }

    static JSONObject keyHead(JSONObject k) throws JSONException {
        return new JSONObject().put("id", k.getInt("id")).put("ans_key_value", k.get("ans_key_value"))
                .put("ans_type_id", k.getInt("ans_type_id")).put("path", k.getString("path"));
    }

    static String text(JSONObject a) throws JSONException {
        JSONObject sub = a.optJSONObject("sub");
        if (sub == null || sub.length() == 0) return a.optString("text");
        List<String> texts = new ArrayList<>();
        for (String o : sub.keySet()) texts.add(sub.getString(o));
        return String.join(", ", texts);
    }

    static String keys(JSONObject log) throws JSONException {
        List<String> keys = new ArrayList<>();
        for (JSONObject a : objects(log.getJSONArray("answers"))) keys.add(String.valueOf(a.getInt("key")));
        return String.join(",", keys);
    }

    static JSONObject closure(JSONObject a) throws JSONException {
        return new JSONObject().put("id", a.getInt("key")).put("answer", text(a)).put("feedback", text(a))
                .put("closure", a.optString("closure")).put("capa", a.optString("capa")).put("rca", a.optString("rca"))
                .put("isClosed", a.optInt("isClosed")).put("isRepeat", a.optInt("isRepeat")).put("closeDate", a.optString("closeDate"))
                .put("image_path", a.optString("closure_image")).put("audio_path", a.optString("closure_audio"));
    }

    /** Question logs as the dashboards read them: chosen keys with answer and closure state. */
    JSONArray dashboardLogs(JSONObject r, boolean onlyNegative) throws JSONException {
        JSONObject c = campaigns.get(r.getInt("camp_id"));
        JSONArray out = new JSONArray();
        List<JSONObject> logs = objects(r.getJSONArray("logs"));
        for (int i = 0; i < logs.size(); i++) {
            JSONObject log = logs.get(i), q = question(c, log.getInt("question_id"));
            if (q == null) continue;
            JSONArray keys = new JSONArray(), media = new JSONArray(), images = new JSONArray();
            boolean negative = false, closed = true;
            for (JSONObject a : objects(log.getJSONArray("answers"))) {
                JSONObject k = answerKey(q, a.getInt("key"));
                if (k != null) {
                    JSONObject entry = keyHead(k).put("score", a.optInt("score")), state = closure(a);
                    for (String key : state.keySet()) if (!key.equals("id")) entry.put(key, state.get(key));
                    keys.put(entry);
                }
                if (a.has("media")) media.put(new JSONObject().put("id", a.getInt("key")).put("path", a.getString("media")));
                if (a.optJSONArray("images") != null && a.getJSONArray("images").length() > 0) images.put(new JSONObject().put("id", a.getInt("key")).put("path", a.getJSONArray("images")));
                negative |= a.optInt("score") < 0;
                closed &= !openNegative(a);
            }
            if (onlyNegative && !negative) continue;
            out.put(new JSONObject().put("id", r.getInt("id") * 100 + i).put("respondent_id", String.valueOf(r.getInt("id")))
                    .put("question_id", q.getInt("id")).put("answer_key_id", keys(log)).put("isClosed", closed ? 1 : 0)
                    .put("media_path", media).put("image_path", images).put("Question", questionHead(q)).put("AnswerKey", keys));
        }
        return out;
    }

    /** One respondent as the dashboards list them. */
    JSONObject dashboardEntry(JSONObject r, boolean onlyNegative) throws JSONException {
        return new JSONObject().put("Respondent", head(r)).put("RespondentDetail", details(r, false))
                .put("RespondentFeedbackLog", dashboardLogs(r, onlyNegative)).put("Departments", departments(r));
    }

    /**
     * Question logs as the previous-response viewers read them, with the chosen answer keys. Types
     * 7 and 22 carry their answers as closure objects, the others as the remark text.
     */
    JSONArray questionLogs(JSONObject r) throws JSONException {
        JSONObject c = campaigns.get(r.getInt("camp_id"));
        JSONArray out = new JSONArray();
        List<JSONObject> logs = objects(r.getJSONArray("logs"));
        for (int i = 0; i < logs.size(); i++) {
            JSONObject log = logs.get(i), q = question(c, log.getInt("question_id"));
            if (q == null) continue;
            int type = q.getInt("answer_type");
            List<JSONObject> answers = objects(log.getJSONArray("answers"));
            JSONObject entry = new JSONObject().put("id", r.getInt("id") * 100 + i).put("respondent_id", r.getInt("id"))
                    .put("question_id", q.getInt("id")).put("answer_key_id", keys(log));
            JSONArray texts = new JSONArray(), media = new JSONArray(), images = new JSONArray(), keys = new JSONArray();
            List<String> plain = new ArrayList<>();
            for (JSONObject a : answers) {
                texts.put(closure(a));
                if (!text(a).isEmpty()) plain.add(text(a));
                if (a.has("media")) media.put(new JSONObject().put("id", a.getInt("key")).put("path", a.getString("media")));
                JSONArray paths = a.optJSONArray("images");
                if (paths != null && paths.length() > 0 && type == 22) images.put(new JSONObject().put("id", a.getInt("key")).put("path", paths));
                for (Object p : type == 22 ? new ArrayList<>() : list(paths)) images.put(new JSONObject().put("id", a.getInt("key")).put("path", p));
                JSONObject k = answerKey(q, a.getInt("key"));
                if (k != null) keys.put(keyHead(k));
            }
            entry.put("answer", type == 22 || type == 7 ? texts : String.join(", ", plain)).put("media_path", media).put("image_path", images);
            out.put(new JSONObject().put("RespondentFeedbackLog", entry).put("Question", questionHead(q)).put("AnswerKey", keys));
        }
        return out;
    }

    JSONObject userInfoLogs(JSONObject r) throws JSONException {
        return new JSONObject().put("Respondent", head(r)).put("RespondentDetail", details(r, true));
    }

    // ---- users and roles

    /** The user's organisation (a dealer network has its own, id 7) or the seed's. */
    JSONObject orgTheme(JSONObject u) throws JSONException {
        return new JSONObject(u.optJSONObject("organisation") != null ? u.getJSONObject("organisation").toString() : org.toString());
    }

    JSONObject userJson(JSONObject u) throws JSONException {
        JSONObject user = new JSONObject();
        for (String key : new String[]{"id", "name", "phone", "email", "image_path", "is_only_feedback", "doc_id"}) {
            if (u.has(key)) user.put(key, u.get(key));
        }
        return user.put("company_name", company.getString("name"));
    }

    /** A role's campaign with its locations as the home screen, the doctor module and the pickers read them. */
    JSONObject roleCampaign(JSONObject c) throws JSONException {
        JSONArray tops = new JSONArray(), parents = new JSONArray(), modules = new JSONArray();
        Set<Integer> parentIds = new LinkedHashSet<>();
        for (Object l : list(c.optJSONArray("locations"))) {
            tops.put(tree((Integer) l, 1));
            int parent = locations.get((Integer) l).getInt("parent_id");
            if (locations.containsKey(parent) && parentIds.add(parent)) {
                JSONObject p = locations.get(parent);
                parents.put(new JSONObject().put("id", parent).put("location", p.getString("name"))
                        .put("location_code", p.getString("location_code")).put("parent_id", p.getInt("parent_id")));
            }
        }
        for (JSONObject m : objects(c.optJSONArray("modules"))) {
            JSONArray ls = new JSONArray();
            for (Object l : list(m.getJSONArray("locations"))) ls.put(tree((Integer) l, 1));
            modules.put(new JSONObject().put("id", m.getInt("id")).put("module_name", m.getString("module_name")).put("Location", ls));
        }
        return new JSONObject().put("id", c.getInt("id")).put("campaign_name", c.getString("campaign_name")).put("pin", c.getString("pin"))
                .put("his_access", c.getInt("his_access")).put("pos_with_appreciation", c.getInt("pos_with_appreciation"))
                .put("Location", tops).put("parent_location", parents).put("CampaignModule", modules);
    }

    /** What a mobile login answers: the user, the organisation theme, one entry per role and the user's report timings. */
    JSONObject loginResult(JSONObject u) throws JSONException {
        JSONObject result = new JSONObject().put("User", userJson(u)).put("org_theme", orgTheme(u));
        JSONObject roles = u.optJSONObject("roles");
        for (String role : roles == null ? new LinkedHashSet<String>() : roles.keySet()) {
            JSONArray list = new JSONArray();
            for (Object id : list(roles.getJSONArray(role))) list.put(roleCampaign(campaigns.get((Integer) id)));
            result.put(role, new JSONObject().put("Campaign", list));
        }
        return result.put("ReportTiming", timings(u.getInt("id")));
    }

    /** The user's report timings, in the order saved. */
    JSONArray timings(int userId) throws JSONException {
        JSONArray mine = new JSONArray();
        for (JSONObject t : objects(timings)) if (t.getInt("user_id") == userId) mine.put(t);
        return mine;
    }

    void mail(String to, String subject, String body) throws JSONException {
        mails.put(new JSONObject().put("to", to).put("subject", subject).put("body", body).put("sent", now()));
    }
}
