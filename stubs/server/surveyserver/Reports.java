package surveyserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static surveyserver.Api.fail;
import static surveyserver.Api.ok;

/** Report timings, daily reports, the manager's campaign list, analytics, respondent lists and exports. */
final class Reports {

    private static final String[] COLORS = {"#4CAF50", "#8BC34A", "#FFC107", "#FF9800", "#F44336", "#2196F3", "#9C27B0", "#607D8B"};

    private final Store store;

    Reports(Api api) {
        store = api.store;
        api.on("campaigns_V13/saveReportTiming", this::saveReportTiming);
        api.on("campaigns_V2/userCampaignList", this::campaignList);
        api.on("campaigns_V2/questionanalyticsresponse", this::analytics);
        api.on("campaigns_V2/camprespondentdetails", this::respondentList);
        api.on("campaigns_V2/camprespondentexport", this::export);
        api.on("campaigns/individualrespondentfeedbacklog", this::feedbackLog);
        api.on("campaigns/pdfformdownload", this::questionnaireDocument);
        api.on("export_reports/respondentDailyReport", this::dailyReport);
    }

    private JSONObject saveReportTiming(SurveyServer.Form f) throws Exception {
        int user = f.getInt("data[user_id]"), type = f.getInt("data[report_type]");
        String[] hm = f.get("data[timing]").split(":");
        if (!store.users.containsKey(user) || type < 1 || type > 4 || hm.length < 2 || Store.toInt(hm[0]) > 23 || Store.toInt(hm[1]) > 59) {
            return fail("Report timings not saved");
        }
        JSONObject timing = new JSONObject().put("user_id", user).put("campaign_id", f.getInt("data[campaign_id]"))
                .put("location_id", f.getInt("data[location_id]")).put("report_type", type)
                .put("timing", String.format("%02d:%02d:00", Store.toInt(hm[0]), Store.toInt(hm[1])));
        for (int i = store.timings.length() - 1; i >= 0; i--) {
            JSONObject t = store.timings.getJSONObject(i);
            if (t.getInt("user_id") == user && t.getInt("campaign_id") == timing.getInt("campaign_id")
                    && t.getInt("location_id") == timing.getInt("location_id") && t.getInt("report_type") == type) store.timings.remove(i);
        }
        store.timings.put(timing);
        return ok(new JSONObject().put("ReportTiming", store.timings(user)));
    }

    private String write(String name, byte[] bytes) throws Exception {
        Path dir = Files.createDirectories(store.files.resolve("exports"));
        Files.write(dir.resolve(name), bytes);
        return "/exports/" + name;
    }

    /** One row per day of the range: responses, negatives, appreciations and the score, mailed to the user as CSV. */
    private JSONObject dailyReport(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[campaign_id]"));
        JSONObject u = store.users.get(f.getInt("data[user_id]"));
        LocalDate from = Store.day(f.get("data[start_date]")), to = Store.day(f.get("data[end_date]"));
        if (c == null || u == null || from == null || to == null || to.isBefore(from)) return fail("Report not sent");
        int location = f.getInt("data[location_id]");
        StringBuilder csv = new StringBuilder("date,location,responses,negative,appreciations,score_percent\n");
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            int count = 0, negative = 0, appreciated = 0, gained = 0, total = 0;
            for (JSONObject r : store.respondents(c.getInt("id"), location > 0 ? store.subtree(location) : null, d)) {
                count++;
                negative += r.getBoolean("negative") ? 1 : 0;
                appreciated += Store.appreciated(r) ? 1 : 0;
                gained += r.getInt("gained_score");
                total += r.getInt("total_score");
            }
            csv.append(d).append(',').append(location > 0 ? store.locationName(location) : "All").append(',').append(count).append(',')
                    .append(negative).append(',').append(appreciated).append(',').append(total == 0 ? 0 : Math.round(gained * 100f / total)).append('\n');
        }
        String file = write("daily_" + c.getInt("id") + "_" + location + "_" + from + "_" + to + ".csv", csv.toString().getBytes(StandardCharsets.UTF_8));
        store.mail(u.optString("email", u.getString("name")), c.getString("campaign_name") + " daily report", file);
        return ok(new JSONObject().put("file", file));
    }

    private List<JSONObject> inRange(JSONObject c, SurveyServer.Form f) throws JSONException {
        LocalDate from = Store.day(f.get("data[start_date]")), to = Store.day(f.get("data[end_date]"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : store.respondents(c.getInt("id"), null, null)) {
            LocalDate d = Store.day(r.getString("created"));
            if ((from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) found.add(r);
        }
        return found;
    }

    private JSONObject campaignList(SurveyServer.Form f) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : store.campaigns.values()) {
            if (c.optInt("owner_id") != f.getInt("data[user_id]")) continue;
            List<JSONObject> all = store.respondents(c.getInt("id"), null, null);
            list.put(new JSONObject().put("Campaign", new JSONObject().put("id", c.getInt("id")).put("campaign_name", c.getString("campaign_name"))
                    .put("totalresponse", all.size()).put("pin", c.getString("pin")).put("created", c.getString("created"))
                    .put("updated", all.isEmpty() ? c.getString("created") : all.get(all.size() - 1).getString("created"))
                    .put("first_question_filter", c.getBoolean("first_question_filter"))));
        }
        return list.length() == 0 ? fail("No campaigns found") : ok(list);
    }

    private static boolean ageMatches(String group, String age) {
        int years = Store.toInt(age);
        String[] bounds = group.replaceAll("[^0-9-]", "").split("-");
        if (age.trim().equalsIgnoreCase(group.trim())) return true;
        if (years == 0 || bounds[0].isEmpty()) return false;
        if (group.contains("younger")) return years <= Store.toInt(bounds[0]);
        if (group.contains("older") || group.contains("+")) return years >= Store.toInt(bounds[0]);
        return bounds.length == 2 && years >= Store.toInt(bounds[0]) && years <= Store.toInt(bounds[1]);
    }

    /** Answer counts per question for the campaign's feedback in the date range that passes the filters sent. */
    private JSONObject analytics(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[campaign_id]"));
        if (c == null) return fail("No data for selected period");
        List<JSONObject> questions = Store.objects(c.getJSONArray("Question"));
        String q1 = f.get("data[first_quest_id]"), gender = f.get("data[gender]"), country = f.get("data[Location][country]"), age = f.get("data[age_group_id]");
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject r : inRange(c, f)) {
            if (!q1.isEmpty() && !questions.isEmpty() && !chose(r, questions.get(0).getInt("id"), q1)) continue;
            if (!gender.isEmpty() && !store.fieldValue(r, "Gender").equalsIgnoreCase(gender)) continue;
            if (!country.isEmpty() && !store.fieldValue(r, "Country").equalsIgnoreCase(country)) continue;
            if (!age.isEmpty() && !ageMatches(age, store.fieldValue(r, "Age"))) continue;
            chosen.add(r);
        }
        if (chosen.isEmpty()) return fail("No data for selected period");
        int category = f.getInt("data[quest_cat_id]"), only = f.getInt("data[ques_id]");
        JSONArray result = new JSONArray();
        for (JSONObject q : questions) {
            if ((category > 0 && q.getInt("quest_cat_id") != category) || (only > 0 && q.getInt("id") != only)) continue;
            int answered = 0;
            JSONArray options = new JSONArray();
            List<JSONObject> keys = Store.objects(q.getJSONArray("AnswerKey"));
            for (JSONObject r : chosen) if (log(r, q.getInt("id")) != null) answered++;
            for (int i = 0; i < keys.size(); i++) {
                JSONObject k = keys.get(i);
                int count = 0;
                JSONArray texts = new JSONArray();
                for (JSONObject r : chosen) {
                    JSONObject log = log(r, q.getInt("id"));
                    for (JSONObject a : log == null ? new ArrayList<JSONObject>() : Store.objects(log.getJSONArray("answers"))) {
                        if (a.getInt("key") != k.getInt("id")) continue;
                        count++;
                        if (!Store.text(a).isEmpty()) texts.put(Store.text(a));
                    }
                }
                options.put(new JSONObject().put("count", count).put("ans_key_id", k.getInt("id")).put("status", 1)
                        .put("ans_key_value", k.get("ans_key_value")).put("color", COLORS[i % COLORS.length]).put("answer", texts));
            }
            result.put(new JSONObject().put("Question", new JSONObject().put("total_count", answered).put("question_id", q.getInt("id"))
                    .put("question_order", q.getInt("question_order")).put("question_title", q.getString("question_title"))
                    .put("answer_type", q.getInt("answer_type"))).put("Answer", options));
        }
        return ok(result);
    }

    private static JSONObject log(JSONObject r, int questionId) throws JSONException {
        for (JSONObject log : Store.objects(r.getJSONArray("logs"))) if (log.getInt("question_id") == questionId) return log;
        return null;
    }

    private static boolean chose(JSONObject r, int questionId, String key) throws JSONException {
        JSONObject log = log(r, questionId);
        for (JSONObject a : log == null ? new ArrayList<JSONObject>() : Store.objects(log.getJSONArray("answers"))) if (String.valueOf(a.getInt("key")).equals(key.trim())) return true;
        return false;
    }

    private JSONObject respondentList(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[campaign_id]"));
        JSONArray list = new JSONArray();
        for (JSONObject r : c == null ? new ArrayList<JSONObject>() : inRange(c, f)) {
            list.put(new JSONObject().put("Respondent", store.head(r).put("respondent_picture", "").put("video", r.optString("video"))
                    .put("city", store.locationName(r.getInt("location_id"))).put("state", "")).put("RespondentDetail", store.details(r, true)));
        }
        return list.length() == 0 ? fail("No respondents in this period") : ok(list);
    }

    private JSONObject feedbackLog(SurveyServer.Form f) throws Exception {
        JSONObject r = store.respondent(f.getInt("data[respondent_id]"));
        if (r == null) return fail("Respondent not found");
        JSONArray list = new JSONArray();
        for (JSONObject log : Store.objects(r.getJSONArray("logs"))) {
            JSONObject q = Store.question(store.campaigns.get(r.getInt("camp_id")), log.getInt("question_id"));
            List<JSONObject> answers = Store.objects(log.getJSONArray("answers"));
            JSONObject k = q == null || answers.isEmpty() ? null : Store.answerKey(q, answers.get(0).getInt("key"));
            if (k == null) continue;
            List<String> texts = new ArrayList<>();
            for (JSONObject a : answers) if (!Store.text(a).isEmpty()) texts.add(Store.text(a));
            JSONArray images = answers.get(0).getJSONArray("images");
            list.put(new JSONObject().put("RespondentFeedbackLog", new JSONObject().put("answer_key_id", Store.keys(log)).put("answer", String.join(", ", texts))
                    .put("image_path", images.length() > 0 ? images.getString(0) : "").put("media_path", answers.get(0).optString("media")))
                    .put("Question", Store.questionHead(q)).put("AnswerKey", Store.keyHead(k)));
        }
        return ok(list);
    }

    private JSONObject export(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[campaign_id]"));
        List<JSONObject> respondents = c == null ? new ArrayList<JSONObject>() : inRange(c, f);
        if (respondents.isEmpty()) return fail("No Data found on this period");
        String format = f.get("data[format]").toLowerCase();
        List<String> lines = new ArrayList<>();
        JSONArray rows = new JSONArray();
        List<String> header = new ArrayList<>(java.util.Arrays.asList("id", "created", "location", "gained_score", "total_score"));
        for (JSONObject field : Store.objects(c.getJSONArray("RespondentField"))) header.add(field.getString("field_name"));
        for (JSONObject q : Store.objects(c.getJSONArray("Question"))) header.add(q.getString("question_title"));
        String separator = format.equals("csv") ? "," : format.equals("xls") ? "\t" : " | ";
        lines.add(String.join(separator, header));
        for (JSONObject r : respondents) {
            List<String> cells = new ArrayList<>(java.util.Arrays.asList(String.valueOf(r.getInt("id")), r.getString("created"),
                    store.locationName(r.getInt("location_id")), String.valueOf(r.getInt("gained_score")), String.valueOf(r.getInt("total_score"))));
            for (JSONObject field : Store.objects(c.getJSONArray("RespondentField"))) cells.add(store.display(field, Store.value(r, field.getInt("id"))));
            for (JSONObject q : Store.objects(c.getJSONArray("Question"))) {
                JSONObject log = log(r, q.getInt("id"));
                List<String> answers = new ArrayList<>();
                for (JSONObject a : log == null ? new ArrayList<JSONObject>() : Store.objects(log.getJSONArray("answers"))) {
                    JSONObject k = Store.answerKey(q, a.getInt("key"));
                    answers.add(Store.text(a).isEmpty() && k != null ? String.valueOf(k.get("ans_key_value")) : Store.text(a));
                }
                cells.add(String.join("; ", answers));
            }
            JSONObject row = new JSONObject();
            for (int i = 0; i < header.size(); i++) row.put(header.get(i), cells.get(i));
            rows.put(row);
            lines.add(String.join(separator, cells).replace("\n", " "));
        }
        String name = "respondents_" + c.getInt("id") + "_" + System.currentTimeMillis() + "." + (format.isEmpty() ? "csv" : format);
        String file = write(name, format.equals("pdf") ? pdf(lines) : String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        store.mail(f.get("data[user_email]"), c.getString("campaign_name") + " respondents export", "Dear " + f.get("data[user_name]") + ", your export: " + file);
        return ok(rows);
    }

    /** The campaign's questionnaire as a PDF, mailed to its owner. */
    private JSONObject questionnaireDocument(SurveyServer.Form f) throws Exception {
        JSONObject c = store.campaigns.get(f.getInt("data[id]"));
        if (c == null) return fail("No Data found");
        List<String> lines = new ArrayList<>();
        lines.add(c.getString("campaign_name") + " (PIN " + c.getString("pin") + ")");
        for (JSONObject q : Store.objects(c.getJSONArray("Question"))) {
            lines.add(q.getInt("question_order") + ". " + q.getString("question_title"));
            for (JSONObject k : Store.objects(q.getJSONArray("AnswerKey"))) lines.add("    - " + k.get("ans_key_value"));
        }
        String file = write("questionnaire_" + c.getInt("id") + ".pdf", pdf(lines));
        JSONObject owner = store.users.get(c.optInt("owner_id"));
        store.mail(owner == null ? "" : owner.optString("email"), c.getString("campaign_name") + " questionnaire", file);
        return new JSONObject().put("error", false).put("message", new JSONObject().put("text", "Export scheduled").put("file", file));
    }

    /** A one-page PDF of text lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 9 Tf 36 806 Td 11 TL\n");
        for (String line : lines) text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
