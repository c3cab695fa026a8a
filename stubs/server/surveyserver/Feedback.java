/*
 * Answers the app's campaign endpoints from the in-memory Store. The constructor registers each
 * handler under its path with Api.on, and every handler reads a SurveyServer.Form and returns the
 * result of Api.ok or Api.fail. saveFeedback rebuilds a respondent from bracketed multipart names
 * matched by FIELD and FEEDBACK and scores it with Store.score. It then replaces the respondent
 * named by existingRespId when existingflag is "o", and otherwise appends a new one. saveClosures
 * later writes closure details onto the matching answers in a stored respondent's logs, and the
 * remaining handlers look up campaigns, respondents, patients, beds and dealerships.
 */
package surveyserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static surveyserver.Api.fail;
import static surveyserver.Api.ok;

/** Pin sync, feedback and closure uploads, previous responses and the hospital, doctor and dealer look-ups. */
final class Feedback {

    private static final Pattern FEEDBACK = Pattern.compile("data\\[feedback\\]\\[(\\d+)\\]\\[(\\w+)\\](.*)");
    private static final Pattern FIELD = Pattern.compile("data\\[field\\]\\[(\\d+)\\]\\[(field_id|field_value)\\]");
    private static final Pattern CLOSURE = Pattern.compile("data\\[closures\\]\\[(\\d+)\\]\\[(\\w+)\\](?:\\[(\\w+)\\])?");

    private final Store store;

    Feedback(Api api) {
        store = api.store;
        api.on("campaigns_V15/pinsync", this::pinSync);
        api.on("campaigns_V15/savefeedback", this::saveFeedback);
        api.on("campaigns_V13/pressavefeedback", this::saveFeedback);
        api.on("campaigns_V14/dealership_list", this::dealerships);
        api.on("campaigns_V14/searchByPatient", this::patientById);
        api.on("campaigns_V14/getHisUserInfo", this::patientByBed);
        api.on("campaigns_V14/searchBedByName", this::bedsByName);
        api.on("campaigns_V13/presRespDetails", this::prescriptionRespondent);
        api.on("campaigns_V13/getDocPatientHistory", this::patientHistory);
        api.on("campaigns_V2/campaginquestionsdetails", this::questions);
        api.on("campaigns_V2/currentDayRespondentDetails", this::respondentDetails);
        api.on("campaigns_V2/previousDayRespondentDetails", this::previousResponse);
        api.on("campaigns_V2/saveClosure1", this::saveClosures);
    }

    private JSONObject pinSync(SurveyServer.Form f) throws Exception {
        Object[] found = store.pin(f.get("data[pin]").trim());
        if (found == null) return fail("Invalid PIN");
        JSONObject c = (JSONObject) found[0];
        int location = (Integer) found[1];
        List<Integer> ids = location > 0 ? store.subtree(location) : new ArrayList<>(store.campaignLocations(c));
        JSONArray locations = new JSONArray(), beds = new JSONArray(), auditors = new JSONArray();
        for (int id : ids) {
            locations.put(new JSONObject().put("location", store.locationName(id)).put("location_id", id)
                    .put("pin", c.getString("pin") + store.locations.get(id).getString("location_code")));
        }
        for (JSONObject bed : Store.objects(store.beds)) if (ids.contains(bed.getInt("location_id"))) beds.put(bed);
        int pages = 0;
        for (JSONObject field : Store.objects(c.getJSONArray("RespondentField"))) pages = Math.max(pages, field.getInt("field_display_page"));
        for (JSONObject u : store.users.values()) {
            JSONObject roles = u.optJSONObject("roles");
            for (String role : new String[]{"auditor", "audit_hod", "audit_tl"}) {
                if (roles != null && roles.has(role) && Store.list(roles.getJSONArray(role)).contains(c.getInt("id"))) {
                    auditors.put(new JSONObject().put("id", u.getInt("id")).put("name", u.getString("name")));
                    break;
                }
            }
        }
        String pin = c.getString("pin") + (location > 0 ? store.locations.get(location).getString("location_code") : "");
        JSONObject result = new JSONObject().put("CampaignLocation", locations).put("Pin", new JSONObject().put("pin", pin))
                .put("Campaign", Store.campaignJson(c)).put("UserPageInfo", new JSONObject().put("user_info_page_count", pages))
                .put("audit_users", auditors);
        if (c.has("Theme")) result.put("Theme", c.getJSONObject("Theme"));
        if (c.getInt("his_access") == 1) result.put("LocationBeds", new JSONObject().put("bed_list", beds));
        return ok(result);
    }

    private JSONObject questions(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[campaign_id]"));
        return c == null ? fail("Campaign not found") : ok(new JSONObject().put("Question", c.getJSONArray("Question")).put("QuestionCategory", c.getJSONArray("QuestionCategory")));
    }

    private static JSONObject answer(Map<Integer, JSONObject> answers, int key) throws JSONException {
        if (!answers.containsKey(key)) {
            answers.put(key, new JSONObject().put("key", key).put("score", 0).put("text", "").put("sub", new JSONObject()).put("images", new JSONArray()));
        }
        return answers.get(key);
    }

    /**
     * Stores one respondent from the upload's multipart form: the respondent block, the field
     * values and, per question, the chosen answer keys with score, text, sub-option texts, images
     * and audio, in whichever of the per-type shapes UploadingService sends them.
     */
    private JSONObject saveFeedback(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[respondent][camp_id]"));
        if (c == null) return fail("Unknown campaign");
        JSONObject r = new JSONObject();
        for (String[] part : f.parts) {
            if (part[0].startsWith("data[respondent][")) r.put(part[0].substring(17, part[0].length() - 1), part[1]);
            if (part[0].startsWith("data[audit_user][")) r.put("audit_user_" + part[0].substring(17, part[0].length() - 1), part[1]);
        }
        for (String key : new String[]{"created", "updated"}) {
            String stamp = r.optString(key).replace('/', '-');
            r.put(key, Store.day(stamp) == null ? Store.now() : stamp);
        }
        for (String key : new String[]{"camp_id", "campaign_module_id", "user_id", "location_id", "dealership_detail_id"}) {
            r.put(key, Store.toInt(r.opt(key)));
        }
        Map<Integer, JSONObject> fields = new TreeMap<>();
        Map<Integer, Map<Integer, JSONObject>> answers = new TreeMap<>();
        Map<Integer, Integer> questionIds = new HashMap<>(), lastKey = new HashMap<>();
        Map<Integer, String> pendingText = new HashMap<>();
        for (String[] part : f.parts) {
            Matcher m = FIELD.matcher(part[0]);
            if (m.matches()) {
                int i = Integer.parseInt(m.group(1));
                if (!fields.containsKey(i)) fields.put(i, new JSONObject().put("field_value", ""));
                fields.get(i).put(m.group(2), m.group(2).equals("field_id") ? Store.toInt(part[1]) : part[1].replace("----", ""));
            }
            m = FEEDBACK.matcher(part[0]);
            if (!m.matches()) continue;
            int i = Integer.parseInt(m.group(1));
            String kind = m.group(2);
            List<String> index = new ArrayList<>();
            for (Matcher b = Pattern.compile("\\[([^\\]]*)\\]").matcher(m.group(3)); b.find(); ) index.add(b.group(1));
            if (!answers.containsKey(i)) answers.put(i, new LinkedHashMap<>());
            Map<Integer, JSONObject> as = answers.get(i);
            if (kind.equals("question_id")) {
                questionIds.put(i, Store.toInt(part[1]));
            } else if (kind.equals("answer_key_id")) {
                for (String key : part[1].split(",")) {
                    if (key.trim().isEmpty()) continue;
                    answer(as, Store.toInt(key));
                    lastKey.put(i, Store.toInt(key));
                }
                if (pendingText.containsKey(i) && lastKey.containsKey(i)) answer(as, lastKey.get(i)).put("text", pendingText.remove(i));
            } else if (kind.equals("answer") && index.isEmpty()) {
                pendingText.put(i, part[1]);
            } else if (kind.equals("answer")) {
                JSONObject a = answer(as, Store.toInt(index.get(0)));
                if (index.size() >= 4) a.getJSONObject("sub").put(index.get(2), part[1]);
                else a.put("text", part[1]);
            } else if (kind.equals("score")) {
                Integer key = index.isEmpty() ? lastKey.get(i) : Integer.valueOf(Store.toInt(index.get(0)));
                if (key != null) answer(as, key).put("score", Store.toInt(part[1]));
            } else if (kind.equals("media_path") && !index.isEmpty()) {
                answer(as, Store.toInt(index.get(0))).put("media", part[1]);
            } else if (kind.equals("image_path") && !index.isEmpty()) {
                answer(as, Store.toInt(index.get(0))).getJSONArray("images").put(part[1]);
            }
        }
        JSONArray fieldList = new JSONArray(), logs = new JSONArray();
        for (JSONObject field : fields.values()) if (field.has("field_id")) fieldList.put(field);
        for (Map.Entry<Integer, Map<Integer, JSONObject>> entry : answers.entrySet()) {
            if (entry.getValue().isEmpty() || !questionIds.containsKey(entry.getKey())) continue;
            logs.put(new JSONObject().put("question_id", questionIds.get(entry.getKey())).put("answers", new JSONArray(entry.getValue().values())));
        }
        r.put("fields", fieldList).put("logs", logs);
        Store.score(r);
        JSONObject existing = "o".equals(r.optString("existingflag")) ? store.respondent(Store.toInt(r.opt("existingRespId"))) : null;
        if (existing != null) {
            r.put("id", existing.getInt("id"));
            store.respondents.put(Store.objects(store.respondents).indexOf(existing), r);
        } else {
            r.put("id", store.nextId());
            store.respondents.put(r);
        }
        return ok(new JSONObject().put("respondent_id", r.getInt("id")));
    }

    /** Closures of negative answers, from the closure log upload. */
    private JSONObject saveClosures(SurveyServer.Form f) throws Exception {
        JSONObject r = store.respondent(f.getInt("data[respondent][id]"));
        if (r == null) return fail("Respondent not found");
        Map<Integer, JSONObject> closures = new TreeMap<>();
        for (String[] part : f.parts) {
            Matcher m = CLOSURE.matcher(part[0]);
            if (!m.matches()) continue;
            int j = Integer.parseInt(m.group(1));
            if (!closures.containsKey(j)) closures.put(j, new JSONObject());
            closures.get(j).put(m.group(3) == null ? m.group(2) : m.group(3).equals("id") ? "answer_id" : m.group(3), part[1]);
        }
        for (JSONObject closure : closures.values()) {
            JSONObject target = null;
            for (JSONObject log : Store.objects(r.getJSONArray("logs"))) {
                if (log.getInt("question_id") != closure.optInt("question_id")) continue;
                for (JSONObject a : Store.objects(log.getJSONArray("answers"))) {
                    if (a.getInt("key") == Store.toInt(closure.opt("answer_id")) || String.valueOf(a.getInt("key")).equals(closure.optString("answer_key_id"))) target = a;
                }
            }
            if (target == null) return fail("Answer not found");
            target.put("closure", closure.optString("ans")).put("rca", closure.optString("rca")).put("capa", closure.optString("capa"))
                    .put("isRepeat", Store.toInt(closure.opt("isRepeat"))).put("isClosed", Store.toInt(closure.opt("isClosed")))
                    .put("closeDate", closure.optString("closeDate")).put("closure_audio", closure.optString("media_path"))
                    .put("closure_image", closure.optString("image_path")).put("closed_by", f.getInt("data[respondent][user_id]"));
        }
        return ok(new JSONObject().put("closures", closures.size()));
    }

    private JSONObject respondentDetails(SurveyServer.Form f) throws Exception {
        JSONObject r = store.respondent(f.getInt("data[respondent_id]"));
        if (r == null) return fail("No details available for this respondent");
        return ok(new JSONObject().put("UserInfoLogs", store.userInfoLogs(r)).put("QuestionLogs", store.questionLogs(r)));
    }

    /**
     * The patient's latest earlier feedback, found by the unit and max id fields sent. The form
     * sends every select field as a unit; only the Unit field places the patient.
     */
    private JSONObject previousResponse(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[campaign_id]"));
        List<String> units = f.all("data[unit_id]"), unitValues = f.all("data[unit_value]");
        List<String> ids = f.all("data[max_id]"), values = f.all("data[max_id_value]");
        if (c == null || ids.isEmpty()) return fail("No previous feedback");
        List<JSONObject> all = store.respondents(c.getInt("id"), null, null);
        for (int n = all.size() - 1; n >= 0; n--) {
            JSONObject r = all.get(n);
            boolean match = true;
            for (int i = 0; i < ids.size() && i < values.size(); i++) match &= Store.value(r, Store.toInt(ids.get(i))).equalsIgnoreCase(values.get(i).trim());
            for (int i = 0; i < units.size() && i < unitValues.size(); i++) {
                JSONObject unit = Store.field(c, Store.toInt(units.get(i)));
                if (unit == null || !unit.getString("field_key").equalsIgnoreCase("Unit")) continue;
                match &= Store.value(r, Store.toInt(units.get(i))).equals(unitValues.get(i)) || String.valueOf(r.getInt("location_id")).equals(unitValues.get(i));
            }
            if (match) {
                boolean today = LocalDate.now().equals(Store.day(r.getString("created")));
                return ok(new JSONObject().put("todayMaxCount", today ? 1 : 0).put("existingRespId", String.valueOf(r.getInt("id")))
                        .put("UserInfoLogs", store.userInfoLogs(r)).put("QuestionLogs", store.questionLogs(r)));
            }
        }
        return fail("No previous feedback");
    }


    /**
     * The latest respondent whose given field (the Max ID) or mobile number is the value entered,
     * its values as read (a picked option's name), which the form shows as they are.
     */
    private JSONObject prescriptionRespondent(SurveyServer.Form f) throws Exception {
        int fieldId = f.getInt("data[field_id]");
        String wanted = f.get("data[field_value]").trim();
        for (int n = store.respondents.length() - 1; n >= 0 && !wanted.isEmpty(); n--) {
            JSONObject r = store.respondents.getJSONObject(n);
            if (Store.value(r, fieldId).equalsIgnoreCase(wanted) || r.optString("mob").equals(wanted)) {
                JSONArray details = store.details(r, false);
                JSONObject c = store.campaigns.get(r.getInt("camp_id"));
                for (JSONObject d : Store.objects(details)) d.put("field_value", store.display(Store.field(c, d.getInt("field_id")), d.getString("field_value")));
                return ok(new JSONObject().put("respondentdetail", details));
            }
        }
        return fail("data not found");
    }

    private JSONObject patientHistory(SurveyServer.Form f) throws Exception {
        int doc = f.getInt("data[doc_id]");
        LocalDate from = Store.dayOr(f.get("data[start_date]")), to = Store.dayOr(f.get("data[end_date]"));
        JSONObject doctor = store.users.get(doc);
        JSONArray history = new JSONArray();
        for (JSONObject r : Store.objects(store.respondents)) {
            JSONObject u = store.users.get(r.getInt("user_id"));
            LocalDate d = Store.day(r.getString("created"));
            if (u == null || (u.getInt("id") != doc && u.optInt("doc_id") != doc) || d.isBefore(from) || d.isAfter(to)) continue;
            history.put(new JSONObject().put("id", r.getInt("id")).put("campaign_id", r.getInt("camp_id"))
                    .put("patient_id", Store.toInt(store.fieldValue(r, "PId"))).put("patient_name", store.fieldValue(r, "PName"))
                    .put("patient_phone", store.fieldValue(r, "MobNo")).put("doctor_name", doctor == null ? store.fieldValue(r, "Doctor") : doctor.getString("name"))
                    .put("location_name", store.locationName(r.getInt("location_id"))).put("created", r.getString("created")));
        }
        return history.length() == 0 ? fail("No patients found") : ok(new JSONObject().put("patienthistory", history));
    }

    // ---- hospital and dealer look-ups

    private JSONObject patientById(SurveyServer.Form f) throws Exception {
        for (JSONObject p : Store.objects(store.patients)) if (p.getString("uhid").equalsIgnoreCase(f.get("data[pid]").trim())) return ok(p);
        return fail("Patient not found");
    }

    private JSONObject patientByBed(SurveyServer.Form f) throws Exception {
        for (JSONObject p : Store.objects(store.patients)) if (p.getString("bed_id").equals(f.get("data[bed_id]").trim())) return ok(p);
        return fail("Patient not found");
    }

    private JSONObject bedsByName(SurveyServer.Form f) throws Exception {
        int location = f.getInt("data[location_id]") > 0 ? f.getInt("data[location_id]") : f.getInt("data[parent_id]");
        String name = f.get("data[bed_name]").trim().toLowerCase();
        List<Integer> within = location == 0 ? null : store.subtree(location);
        JSONArray found = new JSONArray();
        for (JSONObject bed : Store.objects(store.beds)) {
            if ((within == null || within.contains(bed.getInt("location_id"))) && !name.isEmpty()
                    && bed.getString("BedName").toLowerCase().contains(name)) found.put(bed);
        }
        return found.length() == 0 ? fail("No bed found") : ok(new JSONObject().put("bed_list", found));
    }

    private JSONObject dealerships(SurveyServer.Form f) throws Exception {
        int campaign = f.getInt("data[campaign_id]"), location = f.getInt("data[location_id]");
        Map<Integer, JSONObject> latest = new HashMap<>();
        for (JSONObject r : store.respondents(campaign, null, null)) latest.put(r.getInt("dealership_detail_id"), r);
        JSONArray vehicles = new JSONArray(), attempts = new JSONArray();
        for (JSONObject v : Store.objects(store.vehicles)) {
            if (v.getInt("campaign_id") != campaign || (location > 0 && v.getInt("location_id") != location)) continue;
            vehicles.put(v);
            JSONObject last = latest.get(v.getInt("id"));
            if (last != null) {
                boolean good = last.getInt("total_score") == 0 || last.getInt("gained_score") * 2 >= last.getInt("total_score");
                attempts.put(new JSONObject().put("dealership_detail_id", v.getInt("id")).put("created", last.getString("created"))
                        .put("color_code", good ? "#4CAF50" : "#F44336"));
            }
        }
        return ok(new JSONObject().put("dealership_details", vehicles).put("dealership_attempt", attempts));
    }
}
