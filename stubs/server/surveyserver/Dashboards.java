/*
 * Registers seven dashboard and audit handlers on the Api at construction, all reading the Api's
 * shared Store. The score, negative and appreciation handlers resolve a location pin or a campaign
 * id and gather one day's respondents over a location's subtree. They then either group those
 * respondents by (gained, total) score pair or filter them to negative or appreciated entries.
 * closureDetail counts open and closed negative answers across each respondent's logs. Audit
 * closures are keyed by module id times 1000 plus location id, so module 7 at location 12 gives
 * 7012. saveAuditClosure overwrites that entry with is_closed 2 for the audit_hod role and 1
 * otherwise, and auditClosureDetails then reports it.
 */
package surveyserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static surveyserver.Api.fail;
import static surveyserver.Api.ok;

/** The dashboards: satisfaction scores, negative responses, appreciations, HOD closures and audit closures. */
final class Dashboards {

    private final Store store;

    Dashboards(Api api) {
        store = api.store;
        api.on("campaigns_V15/getModuleList", this::moduleList);
        api.on("campaigns_V15/auditClosureDetails", this::auditClosureDetails);
        api.on("campaigns_V15/saveAuditClosure", this::saveAuditClosure);
        api.on("campaigns_V14/locationSatisfactionScore", this::satisfactionScore);
        api.on("campaigns_V14/neagtiveRespDetail", this::negativeResponses);
        api.on("campaigns_V14/appreciationDetails", this::appreciations);
        api.on("campaigns_V13/closureDetail", this::closureDetail);
    }

    /** The day's respondents grouped by score: one row per (gained, total) pair. */
    private JSONArray distribution(List<JSONObject> respondents, String location) throws JSONException {
        Map<String, int[]> groups = new TreeMap<>();
        for (JSONObject r : respondents) {
            String key = r.getInt("gained_score") + "/" + r.getInt("total_score");
            if (!groups.containsKey(key)) groups.put(key, new int[]{r.getInt("gained_score"), r.getInt("total_score"), 0});
            groups.get(key)[2]++;
        }
        JSONArray rows = new JSONArray();
        for (int[] g : groups.values()) {
            rows.put(new JSONObject().put("resp_count", g[2]).put("totalGainScore", g[0] * g[2]).put("totalSumScore", g[1] * g[2])
                    .put("gained_score", String.valueOf(g[0])).put("total_score", g[1]).put("location", location));
        }
        return rows;
    }

    /** The score rows of the day's feedback at the location and under it. */
    private JSONArray scoreRows(int campaign, int location, LocalDate day) throws JSONException {
        return distribution(store.respondents(campaign, store.subtree(location), day), store.locationName(location));
    }

    private JSONObject scoreNode(int campaign, int location, LocalDate day, int depth) throws JSONException {
        JSONObject node = new JSONObject().put("id", location).put("location", store.locationName(location))
                .put("Respondent", scoreRows(campaign, location, day));
        JSONArray kids = new JSONArray();
        for (int kid : depth < 3 ? store.children(location) : new ArrayList<Integer>()) kids.put(scoreNode(campaign, kid, day, depth + 1));
        if (depth < 3) node.put(depth == 1 ? "Sublocation" : "childLocation", kids);
        return node;
    }

    private List<Integer> pinLocations(Object[] pin) throws JSONException {
        List<Integer> tops = new ArrayList<>();
        if ((Integer) pin[1] > 0) tops.add((Integer) pin[1]);
        else for (Object l : Store.list(((JSONObject) pin[0]).getJSONArray("locations"))) tops.add((Integer) l);
        return tops;
    }

    private static int appreciationCount(List<JSONObject> respondents) throws JSONException {
        int count = 0;
        for (JSONObject r : respondents) if (Store.appreciated(r)) count++;
        return count;
    }

    /**
     * Scores of a location pin's day. Campaigns marked list_replies answer as the quality
     * manager screens read it (a list of score rows); others as the home screen dashboards read
     * it (appreciation count and a location tree with score rows), or fail when no feedback came
     * that day, which the dashboards show as "data not found", with the count of 0 they read then.
     */
    private JSONObject satisfactionScore(SurveyServer.Form f) throws Exception {
        Object[] pin = store.pin(f.get("data[location_pin]").replace("----", "").trim());
        if (pin == null) return fail("Invalid location pin");
        JSONObject c = (JSONObject) pin[0];
        LocalDate day = Store.dayOr(f.get("data[date]"));
        List<Integer> tops = pinLocations(pin);
        if (c.optBoolean("list_replies")) {
            JSONArray rows = new JSONArray();
            for (int top : tops) {
                for (JSONObject row : Store.objects(scoreRows(c.getInt("id"), top, day))) rows.put(new JSONObject().put("Respondent", row));
            }
            return ok(rows);
        }
        List<Integer> all = new ArrayList<>();
        JSONArray nodes = new JSONArray();
        for (int top : tops) {
            all.addAll(store.subtree(top));
            nodes.put(scoreNode(c.getInt("id"), top, day, 1));
        }
        List<JSONObject> respondents = store.respondents(c.getInt("id"), all, day);
        if (respondents.isEmpty()) return fail("Data not found").put("result", new JSONObject().put("appreciationCount", 0));
        return ok(new JSONObject().put("appreciationCount", appreciationCount(respondents)).put("satisfactionScore", nodes));
    }

    private JSONObject negativeResponses(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[campaign_id]"));
        if (c == null) return fail("Campaign not found");
        int location = f.getInt("data[location_id]");
        List<Integer> ids = location > 0 ? store.subtree(location) : null;
        LocalDate day = Store.dayOr(f.get("data[date]"));
        List<JSONObject> respondents = store.respondents(c.getInt("id"), ids, day);
        JSONArray list = new JSONArray();
        for (JSONObject r : respondents) if (r.getBoolean("negative")) list.put(store.dashboardEntry(r, true));
        if (c.optBoolean("list_replies")) return ok(list);
        if (respondents.isEmpty()) return fail("Data not found");
        return ok(new JSONObject().put("appreciationCount", appreciationCount(respondents)).put("negativeResp", list));
    }

    /** The day's appreciations (feedback with no negative answer) under the pin's location, grouped by sub-location. */
    private JSONObject appreciations(SurveyServer.Form f) throws Exception {
        Object[] pin = store.pin(f.get("data[location_pin]").replace("----", "").trim());
        if (pin == null) return fail("Invalid location pin");
        int campaign = ((JSONObject) pin[0]).getInt("id");
        LocalDate day = Store.dayOr(f.get("data[date]"));
        JSONArray result = new JSONArray();
        for (int top : pinLocations(pin)) {
            JSONArray entries = new JSONArray();
            for (JSONObject r : store.respondents(campaign, java.util.Collections.singletonList(top), day)) if (Store.appreciated(r)) entries.put(store.dashboardEntry(r, false));
            for (int kid : store.children(top)) {
                JSONArray inner = new JSONArray();
                for (JSONObject r : store.respondents(campaign, store.subtree(kid), day)) if (Store.appreciated(r)) inner.put(store.dashboardEntry(r, false));
                if (inner.length() > 0) entries.put(new JSONObject().put("location_id", kid).put("parent_id", top).put("location_Name", store.locationName(kid)).put("respondentdetail", inner));
            }
            if (entries.length() > 0) {
                result.put(new JSONObject().put("location_id", top).put("location_Name", store.locationName(top))
                        .put("parent_id", store.locations.get(top).getInt("parent_id")).put("respondentdetail", entries));
            }
        }
        return ok(result);
    }

    /** Negative feedback to close at a location: that day's, and earlier feedback still open, with counts. */
    private JSONObject closureDetail(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[campaign_id]"));
        if (c == null) return fail("Campaign not found");
        int location = f.getInt("data[location_id]");
        LocalDate day = Store.dayOr(f.get("data[date]"));
        JSONArray list = new JSONArray();
        int total = 0, closed = 0;
        for (JSONObject r : store.respondents(c.getInt("id"), location > 0 ? store.subtree(location) : null, null)) {
            LocalDate created = Store.day(r.getString("created"));
            if (!r.getBoolean("negative") || created.isAfter(day)) continue;
            int open = 0, shut = 0;
            for (JSONObject log : Store.objects(r.getJSONArray("logs"))) {
                for (JSONObject a : Store.objects(log.getJSONArray("answers"))) {
                    if (Store.openNegative(a)) open++;
                    else if (a.optInt("score") < 0) shut++;
                }
            }
            if (!created.equals(day) && open == 0) continue;
            list.put(store.dashboardEntry(r, true));
            total += open + shut;
            closed += shut;
        }
        if (list.length() == 0) return fail("No closures for this location");
        return ok(new JSONObject().put("location_id", location).put("location_Name", store.locationName(location)).put("date", day.toString())
                .put("total", total).put("closed", closed).put("pending", total - closed).put("respondentdetail", list));
    }

    // ---- audits

    /** The id of a module's location, as ModuleLocationMap and AuditClosure carry it. */
    private static int mapId(JSONObject module, int location) throws JSONException {
        return module.getInt("id") * 1000 + location;
    }

    private JSONObject moduleList(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[campaign_id]"));
        if (c == null) return fail("No modules found");
        int location = f.getInt("data[location_id]");
        List<Integer> within = location > 0 ? store.subtree(location) : null;
        JSONArray modules = new JSONArray();
        for (JSONObject m : Store.objects(c.optJSONArray("modules"))) {
            JSONArray ls = new JSONArray();
            for (Object l : Store.list(m.getJSONArray("locations"))) {
                if (within != null && !within.contains(l)) continue;
                ls.put(new JSONObject().put("location_id", l).put("location", store.locationName((Integer) l)));
            }
            if (ls.length() > 0) modules.put(new JSONObject().put("id", m.getInt("id")).put("module_name", m.getString("module_name")).put("locations", ls));
        }
        return modules.length() == 0 ? fail("No modules found") : ok(new JSONObject().put("module_list", modules));
    }

    private JSONObject auditClosureDetails(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[campaign_id]"));
        if (c == null) return fail("No audit locations found");
        int location = f.getInt("data[location_id]"), moduleId = f.getInt("data[campaign_module_id]");
        List<Integer> within = location > 0 ? store.subtree(location) : null;
        JSONArray rows = new JSONArray();
        for (JSONObject m : Store.objects(c.optJSONArray("modules"))) {
            if (moduleId > 0 && m.getInt("id") != moduleId) continue;
            for (Object l : Store.list(m.getJSONArray("locations"))) {
                int id = (Integer) l;
                if (within != null && !within.contains(id)) continue;
                JSONObject closure = store.auditClosures.get(mapId(m, id));
                JSONObject audit = closure != null ? closure : new JSONObject().put("id", 0).put("module_location_map_id", mapId(m, id))
                        .put("user_id", 0).put("rca", "").put("capa", "").put("comments", "").put("image_path", "").put("media_path", "").put("updated", "");
                JSONArray audits = new JSONArray();
                for (JSONObject r : store.respondents(c.getInt("id"), java.util.Collections.singletonList(id), null)) {
                    if (r.getInt("campaign_module_id") == m.getInt("id")) audits.put(store.dashboardEntry(r, false));
                }
                rows.put(new JSONObject().put("id", id).put("parent_id", store.locations.get(id).getInt("parent_id")).put("location", store.locationName(id))
                        .put("moduleLocation", new JSONObject()
                                .put("ModuleLocationMap", new JSONObject().put("id", mapId(m, id)).put("is_closed", closure == null ? 0 : closure.getInt("is_closed"))
                                        .put("no_of_samples", m.getInt("no_of_samples")).put("campaign_module_id", m.getInt("id")))
                                .put("CampaignModule", new JSONObject().put("id", m.getInt("id")).put("module_name", m.getString("module_name"))
                                        .put("start_date", m.getString("start_date")).put("end_date", m.getString("end_date")).put("campaign_id", c.getInt("id")))
                                .put("AuditClosure", audit))
                        .put("respondentdetail", audits));
            }
        }
        return rows.length() == 0 ? fail("No audit locations found") : ok(rows);
    }

    private JSONObject saveAuditClosure(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[campaign_id]"));
        JSONObject m = c == null ? null : Store.byId(c.optJSONArray("modules"), f.getInt("data[campaign_module_id]"));
        int location = f.getInt("data[location_id]");
        if (m == null || !Store.list(m.getJSONArray("locations")).contains(location)) return fail("Unknown module location");
        List<String> images = new ArrayList<>();
        String media = "";
        for (String[] part : f.parts) {
            if (part[0].startsWith("data[image_path]") && part[1].startsWith("/uploads/")) images.add(part[1]);
            if (part[0].startsWith("data[media_path]") && part[1].startsWith("/uploads/")) media = part[1];
        }
        boolean hod = f.get("data[role_key]").equals("audit_hod");
        JSONObject closure = new JSONObject().put("id", store.nextId()).put("module_location_map_id", mapId(m, location))
                .put("user_id", f.getInt("data[user_id]")).put("rca", f.get("data[rca]")).put("capa", f.get("data[capa]"))
                .put("comments", f.get("data[comments]")).put("image_path", String.join(",", images)).put("media_path", media)
                .put("updated", Store.now()).put("role_key", f.get("data[role_key]")).put("is_closed", hod ? 2 : 1);
        store.auditClosures.put(mapId(m, location), closure);
        return ok(new JSONObject().put("ModuleLocationMap", new JSONObject().put("id", mapId(m, location))
                .put("is_closed", closure.getInt("is_closed")).put("campaign_module_id", m.getInt("id"))).put("AuditClosure", closure));
    }
}
