// Stand-in replacement of the app's REST server, for running and testing the app here: it answers
// the app's REST calls from the data in Store.
package competencyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Api {

    static final String JSON = "application/json; charset=utf-8";
    static final String TEXT = "text/plain; charset=utf-8";

    /** One REST call: path is below /api/, lower case; segments keep their case; query keys are lower case. */
    static final class Call {
        String method;
        String path;
        String[] segments;
        Map<String, String> query;
        String authorization;
        String body;
        String baseUrl;
    }

    record Reply(int status, String contentType, String body) {
        static Reply json(JsonElement e) {
            return new Reply(200, JSON, e.toString());
        }

        static Reply text(String s) {
            return new Reply(200, TEXT, s);
        }

        static Reply error(int status, String message) {
            return new Reply(status, TEXT, message);
        }
    }

    private static final String[] USER_KEYS = {"id", "email", "firstName", "lastName", "roleId", "organizationId",
            "statusId", "blockId", "phaseId", "createdBy", "programId", "advisorId", "classId", "trainingCenterId",
            "cohortId", "campusKey", "secondaryRoleId", "isAtRisk", "isVisited", "profileImage", "isEmailSent",
            "createdOn", "modifiedBy", "modifiedOn"};

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    volatile String refusal; // E9's reply while submissions are refused (CompetencyServer.refuseSubmissions)

    Api(Store store) {
        this.store = store;
    }

    Reply handle(Call c) {
        synchronized (store) {
            if (c.path.equals("token/gettoken")) {
                if (!c.method.equals("POST")) return methodNotAllowed();
                c.query = CompetencyServer.query(c.body); // the e-mail and password come as a form body
                return logIn(c);
            }
            // Not 401/403: Volley retries those 20 times.
            if (userOf(c) == null) return Reply.error(400, "missing or unknown bearer token");
            String p = c.path;
            if (p.startsWith("deviceregistration/") && c.method.equals("DELETE")) return unregisterDevice(c);
            switch (c.method + " " + p) {
                case "GET user/getlearnerbyid": return learner(c);
                case "POST deviceregistration": return registerDevice(c);
                case "GET specialty/getspecialitybylearnerid": return learnerSpecialities(c);
                case "GET assessment/specialityid": return checklists(c);
                case "GET checklistsubmissionhistory/countbyid": return submissionCount(c);
                case "GET questions/checklistid": return questions(c);
                case "POST dotapp": return submitChecklist(c);
                case "GET dotapp/senddotapperroremail": return failureReport(c);
                case "GET cohort": return cohorts(c);
                case "GET dotapp/getalllearners": return learners(c);
                case "GET dotapp/getlearnerandchecklistdetails": return scanDetails(c);
                case "GET dotapp/getalllearnerchecklistsubmissions": return submissionHistory(c);
                case "POST dotapp/addappreportedissue": return reportIssue(c);
                case "GET forms/patientlog": return patientLog(c);
                case "GET forms/skillsignoff": return signOffs(c);
                case "GET forms/learnersummary": return summary(c);
                case "GET forms/patientencounter": return blankForm(c);
                case "GET forms/patientencounteredit": return answeredForm(c);
                case "GET manager/getlearnerrotation": return learnerRotations(c);
                case "POST patientencounterresponse": return saveEncounter(c, false);
                case "PUT patientencounterresponse": return saveEncounter(c, true);
                case "GET diagnosis/diagnosisbystarttext": return diagnosisSearch(c);
                case "GET specialty/getsubspecialty": return Reply.json(new JsonArray());
                default:
                    return knownPath(p) ? methodNotAllowed() : Reply.error(404, "no such call: " + c.path);
            }
        }
    }

    private static boolean knownPath(String p) {
        return p.equals("user/getlearnerbyid") || p.equals("deviceregistration") || p.startsWith("deviceregistration/")
                || p.startsWith("specialty/") || p.equals("assessment/specialityid") || p.startsWith("checklistsubmissionhistory/")
                || p.equals("questions/checklistid") || p.equals("dotapp") || p.startsWith("dotapp/") || p.equals("cohort")
                || p.startsWith("forms/") || p.startsWith("manager/") || p.equals("patientencounterresponse")
                || p.startsWith("diagnosis/");
    }

    private static Reply methodNotAllowed() {
        return Reply.error(405, "method not allowed");
    }

    private JsonObject userOf(Call c) {
        String h = c.authorization == null ? "" : c.authorization.trim();
        if (!h.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        Integer id = store.tokens.get(h.substring(7).trim());
        return id == null ? null : Store.byId(store.users, id);
    }

    // ---- E1, E2: log in ----

    private Reply logIn(Call c) {
        JsonObject user = store.userByEmail(q(c, "email").trim());
        if (user == null || !Store.str(user, "password").equals(q(c, "password"))) {
            return Reply.error(400, "wrong email or password");
        }
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        store.tokens.put(token.toString(), Store.num(user, "id", 0));
        JsonObject o = new JsonObject();
        o.addProperty("token", token.toString());
        o.addProperty("userId", Store.num(user, "id", 0));
        return Reply.json(o);
    }

    private Reply learner(Call c) {
        JsonObject user = Store.byId(store.users, qi(c, "learnerid", -1));
        if (user == null) return Reply.error(404, "no such user");
        JsonObject o = new JsonObject();
        for (String k : USER_KEYS) o.add(k, user.get(k));
        o.addProperty("profileImage", imageUrl(c, user));
        return Reply.json(o);
    }

    private static String imageUrl(Call c, JsonObject user) {
        String img = Store.str(user, "profileImage");
        if (img.isEmpty() || img.startsWith("http://") || img.startsWith("https://")) return img;
        return c.baseUrl + (img.startsWith("/") ? img.substring(1) : img);
    }

    // ---- E3, E4: device registrations ----

    private Reply registerDevice(Call c) {
        JsonObject b = body(c);
        if (b == null || Store.intOrNull(b.get("UserId")) == null) return Reply.error(400, "UserId required");
        int userId = Store.num(b, "UserId", 0);
        String deviceId = b.has("DeviceId") && !b.get("DeviceId").isJsonNull() ? Store.str(b, "DeviceId") : "null";
        JsonObject reg = null;
        for (JsonObject r : store.deviceRegistrations) {
            if (Store.num(r, "UserId", 0) == userId && Store.str(r, "DeviceId").equals(deviceId)) reg = r;
        }
        if (reg == null) {
            reg = new JsonObject();
            reg.addProperty("Id", store.nextDeviceId++);
            store.deviceRegistrations.add(reg);
        }
        reg.addProperty("UserId", userId);
        reg.addProperty("DeviceId", deviceId);
        reg.addProperty("DeviceType", Store.str(b, "DeviceType"));
        reg.addProperty("DeviceToken", Store.str(b, "DeviceToken"));
        reg.addProperty("OrganizationId", Store.num(b, "OrganizationId", 0));
        reg.addProperty("registeredOn", Store.now());
        return Reply.json(reg);
    }

    private Reply unregisterDevice(Call c) {
        if (c.segments.length != 3) return Reply.error(404, "expected DeviceRegistration/{userId}/{deviceId}");
        String userId = c.segments[1];
        String deviceId = c.segments[2];
        boolean removed = store.deviceRegistrations.removeIf(r ->
                Store.str(r, "UserId").equals(userId) && Store.str(r, "DeviceId").equals(deviceId));
        return removed ? Reply.text("true") : Reply.error(404, "no such registration");
    }

    // ---- E5-E8: specialities and checklists ----

    private Reply learnerSpecialities(Call c) {
        int learnerId = qi(c, "id", -1);
        JsonArray out = new JsonArray();
        for (JsonObject r : store.rotations) {
            if (Store.num(r, "learnerId", 0) != learnerId) continue;
            JsonObject s = Store.byId(store.specialities, Store.num(r, "specialityId", 0));
            if (s == null) continue;
            JsonObject o = new JsonObject();
            o.add("id", s.get("id"));
            o.add("name", s.get("name"));
            o.add("rotationId", r.get("rotationId"));
            o.add("title", s.get("title"));
            o.add("description", s.get("description"));
            o.add("organizationId", s.get("organizationId"));
            o.addProperty("site", Store.str(r, "site"));
            o.addProperty("siteId", Store.num(r, "siteId", 0));
            o.addProperty("hasForm", store.form(Store.num(s, "id", 0), Store.num(s, "organizationId", 0)) != null);
            out.add(o);
        }
        return Reply.json(out);
    }

    private Reply checklists(Call c) {
        int specialityId = qi(c, "specialityid", -1);
        int orgId = qi(c, "organizationid", -1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject cl : store.checklists) {
            if (Store.num(cl, "specialityId", 0) == specialityId && Store.num(cl, "organizationId", 0) == orgId) found.add(cl);
        }
        found.sort(Comparator.comparingInt(cl -> Store.num(cl, "orderId", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject cl : found) {
            JsonObject o = cl.deepCopy();
            o.remove("questions");
            out.add(o);
        }
        return Reply.json(out);
    }

    private Reply submissionCount(Call c) {
        Integer learnerId = qiOrNull(c, "learnerid");
        Integer checklistId = qiOrNull(c, "checklistid");
        Integer specialityId = qiOrNull(c, "specialityid");
        if (learnerId == null || checklistId == null || specialityId == null) {
            return Reply.error(400, "learnerId, checklistId and specialityId required");
        }
        int n = 0;
        for (JsonObject s : store.submissions) {
            if (Store.num(s, "learnerId", 0) == learnerId && Store.num(s, "checklistId", 0) == checklistId
                    && Store.num(s, "specialtyId", 0) == specialityId) n++;
        }
        return Reply.text(Integer.toString(n));
    }

    private Reply questions(Call c) {
        JsonObject cl = Store.byId(store.checklists, qi(c, "id", -1));
        JsonArray out = new JsonArray();
        for (JsonObject q : Store.list(cl, "questions")) {
            JsonObject o = new JsonObject();
            o.add("id", q.get("id"));
            o.add("assessmentId", cl.get("id"));
            o.add("choiceType", q.get("choiceType"));
            o.add("name", q.get("name"));
            o.add("orderId", q.get("orderId"));
            JsonArray choices = new JsonArray();
            for (JsonObject ch : Store.list(q, "choices")) {
                JsonObject x = new JsonObject();
                x.add("id", ch.get("id"));
                x.add("questionId", q.get("id"));
                x.add("name", ch.get("name"));
                x.add("score", ch.get("score"));
                x.add("sequence", ch.get("sequence"));
                choices.add(x);
            }
            o.add("choice", choices);
            out.add(o);
        }
        return Reply.json(out);
    }

    // ---- E9, E10: checklist submissions ----

    private Reply submitChecklist(Call c) {
        if (refusal != null) return Reply.text(refusal);
        JsonObject b = body(c);
        if (b == null) return Reply.error(400, "a JSON object is required");
        for (String k : new String[]{"submissionKey", "organizationId", "learnerId", "checklistId", "specialtyId"}) {
            if (Store.intOrNull(b.get(k)) == null) return Reply.error(400, k + " required");
        }
        if (Store.byId(store.users, Store.num(b, "learnerId", 0)) == null) return Reply.error(400, "unknown learnerId");
        if (Store.byId(store.checklists, Store.num(b, "checklistId", 0)) == null) return Reply.error(400, "unknown checklistId");
        String key = Store.str(b, "submissionKey");
        for (JsonObject s : store.submissions) {
            // a re-sent submission (Volley retry, parallel upload chains) is accepted once
            if (Store.str(s, "submissionKey").equals(key)) return Reply.text("1");
        }
        JsonObject s = b.deepCopy();
        s.addProperty("id", store.nextSubmissionId++);
        s.addProperty("submittedOn", Store.now());
        if (!s.has("response") || !s.get("response").isJsonArray()) s.add("response", new JsonArray());
        store.submissions.add(s);
        store.accepted.add(s);
        return Reply.text("1");
    }

    private Reply failureReport(Call c) {
        JsonObject r = new JsonObject();
        r.addProperty("emailid", q(c, "emailid"));
        r.addProperty("checklistname", q(c, "checklistname"));
        r.addProperty("username", q(c, "username"));
        r.addProperty("filename", q(c, "filename"));
        r.addProperty("orgId", qi(c, "orgid", 0));
        r.addProperty("time", Store.now());
        store.failureReports.add(r);
        return Reply.text("true");
    }

    // ---- E11-E15: preceptor lists, scan, history, reported issues ----

    private Reply cohorts(Call c) {
        int orgId = qi(c, "orgid", -1);
        JsonArray out = new JsonArray();
        for (JsonObject co : store.cohorts) {
            if (Store.num(co, "organizationId", 0) == orgId) out.add(co.deepCopy());
        }
        return Reply.json(out);
    }

    private Reply learners(Call c) {
        int orgId = qi(c, "organizationid", -1);
        int page = Math.max(1, qi(c, "page", 1));
        int size = qi(c, "pagesize", 20);
        Integer cohortId = qiOrNull(c, "cohortid");
        String search = q(c, "searchtext").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : store.users) {
            if (Store.num(u, "roleId", 0) != 4 || Store.num(u, "organizationId", 0) != orgId) continue;
            if (cohortId != null && Store.num(u, "cohortId", 0) != cohortId) continue;
            String first = Store.str(u, "firstName"), last = Store.str(u, "lastName");
            String text = (first + " " + last + "\n" + last + ", " + first + "\n" + Store.str(u, "email")).toLowerCase(Locale.ROOT);
            if (!search.isEmpty() && !text.contains(search)) continue;
            found.add(u);
        }
        found.sort(Comparator.comparing((JsonObject u) -> Store.str(u, "lastName").toLowerCase(Locale.ROOT))
                .thenComparing(u -> Store.str(u, "firstName").toLowerCase(Locale.ROOT))
                .thenComparingInt(u -> Store.num(u, "id", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject u : page(found, page, size)) {
            JsonObject o = new JsonObject();
            o.add("id", u.get("id"));
            o.add("cohortId", u.get("cohortId"));
            o.add("email", u.get("email"));
            o.add("firstName", u.get("firstName"));
            o.add("lastName", u.get("lastName"));
            o.addProperty("profileImage", imageUrl(c, u));
            out.add(o);
        }
        return Reply.json(out);
    }

    private Reply scanDetails(Call c) {
        int orgId = qi(c, "orgid", -1);
        JsonObject learner = Store.byId(store.users, qi(c, "learnerid", -1));
        JsonObject speciality = Store.byId(store.specialities, qi(c, "specialityid", -1));
        JsonObject checklist = Store.byId(store.checklists, qi(c, "checklistid", -1));
        JsonArray out = new JsonArray();
        if (learner == null || speciality == null || checklist == null
                || Store.num(learner, "roleId", 0) != 4 || Store.num(learner, "organizationId", 0) != orgId
                || Store.num(checklist, "specialityId", 0) != Store.num(speciality, "id", 0)
                || Store.num(checklist, "organizationId", 0) != orgId) {
            return Reply.json(out);
        }
        JsonObject o = new JsonObject();
        o.add("learnerId", learner.get("id"));
        o.add("firstName", learner.get("firstName"));
        o.add("lastName", learner.get("lastName"));
        o.add("email", learner.get("email"));
        o.add("checklistId", checklist.get("id"));
        o.add("checklistName", checklist.get("name"));
        o.add("specialityId", speciality.get("id"));
        o.add("specialtyName", speciality.get("name"));
        o.addProperty("organizationId", orgId);
        out.add(o);
        return Reply.json(out);
    }

    private Reply submissionHistory(Call c) {
        int learnerId = qi(c, "learnerid", -1);
        int orgId = qi(c, "organizationid", -1);
        String search = q(c, "searchtext").trim().toLowerCase(Locale.ROOT);
        boolean ascending = q(c, "order").equalsIgnoreCase("ASC");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : store.submissions) {
            if (Store.num(s, "learnerId", 0) != learnerId || Store.num(s, "organizationId", 0) != orgId) continue;
            if (!search.isEmpty() && !checklistName(s).toLowerCase(Locale.ROOT).contains(search)) continue;
            found.add(s);
        }
        Comparator<JsonObject> order = Comparator.comparing((JsonObject s) -> Store.str(s, "submittedOn"))
                .thenComparingInt(s -> Store.num(s, "id", 0));
        found.sort(ascending ? order : order.reversed());
        JsonArray out = new JsonArray();
        for (JsonObject s : page(found, Math.max(1, qi(c, "page", 1)), qi(c, "pagesize", 20))) {
            JsonObject o = new JsonObject();
            o.add("id", s.get("id"));
            o.add("checklistId", s.get("checklistId"));
            o.addProperty("checklist", checklistName(s));
            o.add("specialtyId", s.get("specialtyId"));
            o.addProperty("facultyName", Store.str(s, "evaluator"));
            o.addProperty("narrative", Store.str(s, "narrative"));
            o.addProperty("latitude", Store.str(s, "latitude"));
            o.addProperty("longitude", Store.str(s, "longitude"));
            o.addProperty("submittedOn", Store.str(s, "submittedOn"));
            JsonArray items = new JsonArray();
            for (JsonObject r : Store.list(s, "response")) {
                JsonObject i = new JsonObject();
                int questionId = Store.num(r, "questionId", 0);
                i.addProperty("questionId", questionId);
                i.addProperty("question", Store.str(store.question(questionId), "name"));
                i.addProperty("response", Store.str(r, "responseText"));
                i.addProperty("score", Store.num(r, "score", 0));
                i.addProperty("narrative", Store.str(s, "narrative"));
                items.add(i);
            }
            o.add("response", items);
            out.add(o);
        }
        return Reply.json(out);
    }

    private String checklistName(JsonObject submission) {
        return Store.str(Store.byId(store.checklists, Store.num(submission, "checklistId", 0)), "name");
    }

    private Reply reportIssue(Call c) {
        JsonObject b = body(c);
        if (b == null) return Reply.error(400, "a JSON object is required");
        JsonObject r = b.deepCopy();
        r.addProperty("Id", store.nextIssueId++);
        r.addProperty("time", Store.now());
        store.reportedIssues.add(r);
        return Reply.text("1");
    }

    // ---- E16-E23: patient encounters ----

    private List<JsonObject> encountersOf(Call c) {
        int learnerId = qi(c, "learnerid", -1);
        int clerkshipId = qi(c, "clerkshipid", -1);
        int orgId = qi(c, "orgid", -1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : store.encounters) {
            if (Store.num(e, "learnerId", 0) == learnerId && Store.num(e, "clerkshipId", 0) == clerkshipId
                    && Store.num(e, "organizationId", 0) == orgId) found.add(e);
        }
        found.sort(Comparator.comparingInt(e -> Store.num(e, "id", 0)));
        return found;
    }

    private Reply patientLog(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject e : encountersOf(c)) {
            JsonObject o = new JsonObject();
            o.add("id", e.get("id"));
            o.addProperty("encounterDate", Store.str(e, "encounterDate"));
            o.addProperty("patientInitials", Store.str(e, "patientInitials"));
            o.addProperty("isVerified", Store.num(e, "isVerified", 0));
            o.add("clerkshipId", e.get("clerkshipId"));
            out.add(o);
        }
        return Reply.json(out);
    }

    private Reply signOffs(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject e : encountersOf(c)) {
            JsonObject form = store.form(Store.num(e, "clerkshipId", 0), Store.num(e, "organizationId", 0));
            for (JsonObject a : Store.list(e, "patientEncounterLearnerResponse")) {
                if (Store.str(a, "signOffDate").isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("signOffDate", Store.str(a, "signOffDate"));
                o.addProperty("isVerified", Store.num(e, "isVerified", 0));
                o.addProperty("patient", Store.str(e, "patientInitials"));
                o.addProperty("signOffBy", Store.str(a, "signOffInitials"));
                o.addProperty("skill", answerText(form, a));
                o.add("patientEncounterResponseId", e.get("id"));
                o.add("subCategoryId", a.get("subCategoryId"));
                out.add(o);
            }
        }
        return Reply.json(out);
    }

    /** What an answer names: the diagnosis, the typed text of an "other" option, or the option name. */
    private String answerText(JsonObject form, JsonObject answer) {
        int id = Store.num(answer, "subCategoryId", 0);
        if (isDiagnosis(answer)) return Store.str(Store.byId(store.diagnoses, id), "name");
        for (JsonObject cat : Store.list(form, "categories")) {
            for (JsonObject q : Store.list(cat, "formQuestions")) {
                JsonObject opt = Store.byId(Store.list(q, "questionOptions"), id);
                if (opt == null) continue;
                int type = Store.num(q, "controlType", 0);
                boolean typed = type == 3 || type == 4 || type == 6 || type == 7 || Store.bool(opt, "otherOptionEnabled");
                return typed ? Store.str(answer, "subCategoryOption") : Store.str(opt, "name");
            }
        }
        return Store.str(answer, "subCategoryOption");
    }

    private static boolean isDiagnosis(JsonObject answer) {
        return Store.num(answer, "controlType", 0) == 8 || Store.bool(answer, "isDiagnosis");
    }

    private Reply summary(Call c) {
        List<JsonObject> encounters = encountersOf(c);
        JsonObject form = store.form(qi(c, "clerkshipid", -1), qi(c, "orgid", -1));
        JsonArray out = new JsonArray();
        for (JsonObject cat : Store.list(form, "categories")) {
            JsonArray rows = new JsonArray();
            int target = 0;
            for (JsonObject q : Store.list(cat, "formQuestions")) {
                for (JsonObject opt : Store.list(q, "questionOptions")) {
                    int t = Store.num(opt, "target", 0);
                    if (t <= 0) continue;
                    int id = Store.num(opt, "id", 0);
                    int actual = 0;
                    for (JsonObject e : encounters) {
                        for (JsonObject a : Store.list(e, "patientEncounterLearnerResponse")) {
                            if (!isDiagnosis(a) && Store.num(a, "subCategoryId", 0) == id) actual++;
                        }
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("id", id);
                    row.addProperty("subCategoryId", id);
                    row.add("name", opt.get("name"));
                    row.addProperty("target", t);
                    row.addProperty("actual", actual);
                    rows.add(row);
                    target += t;
                }
            }
            if (rows.size() == 0) continue;
            JsonObject o = new JsonObject();
            o.add("id", cat.get("id"));
            o.add("name", cat.get("name"));
            o.addProperty("target", target);
            o.add("summary", rows);
            out.add(o);
        }
        return Reply.json(out);
    }

    /** The form of a clerkship as E19 sends it: every option unanswered. */
    private JsonArray formReply(int clerkshipId, int orgId) {
        JsonObject form = store.form(clerkshipId, orgId);
        JsonArray out = new JsonArray();
        for (JsonObject cat : Store.list(form, "categories")) {
            JsonObject o = cat.deepCopy();
            for (JsonObject q : Store.list(o, "formQuestions")) {
                for (JsonObject opt : Store.list(q, "questionOptions")) {
                    opt.add("value", JsonNull.INSTANCE);
                    opt.addProperty("selected", false);
                    opt.add("signOffInitials", JsonNull.INSTANCE);
                    opt.add("signedOffDate", JsonNull.INSTANCE);
                }
            }
            out.add(o);
        }
        return out;
    }

    private Reply blankForm(Call c) {
        return Reply.json(formReply(qi(c, "clerkshipid", -1), qi(c, "orgid", -1)));
    }

    private Reply answeredForm(Call c) {
        JsonObject e = Store.byId(store.encounters, qi(c, "responseid", -1));
        int clerkshipId = qi(c, "clerkshipid", -1);
        int orgId = qi(c, "orgid", -1);
        if (e == null || Store.num(e, "clerkshipId", 0) != clerkshipId || Store.num(e, "organizationId", 0) != orgId) {
            return Reply.error(404, "no such encounter");
        }
        List<JsonObject> answers = Store.list(e, "patientEncounterLearnerResponse");
        JsonArray out = formReply(clerkshipId, orgId);
        for (JsonElement ce : out) {
            for (JsonObject q : Store.list(ce.getAsJsonObject(), "formQuestions")) {
                int type = Store.num(q, "controlType", 0);
                JsonArray options = q.getAsJsonArray("questionOptions");
                for (int i = 0; i < options.size(); i++) {
                    JsonObject opt = options.get(i).getAsJsonObject();
                    JsonObject answer = null;
                    for (JsonObject a : answers) {
                        boolean match = type == 8
                                ? isDiagnosis(a) && Store.str(a, "subCategoryOption").equals(Store.str(opt, "subCategoryId"))
                                : !isDiagnosis(a) && Store.num(a, "subCategoryId", 0) == Store.num(opt, "id", 0);
                        if (match) {
                            answer = a;
                            break;
                        }
                    }
                    if (answer == null) continue;
                    if (type == 8) {
                        int diagnosisId = Store.num(answer, "subCategoryId", 0);
                        opt.addProperty("id", diagnosisId);
                        opt.addProperty("name", answerText(null, answer));
                    } else if (type == 3 || type == 4 || type == 6 || Store.bool(opt, "otherOptionEnabled")) {
                        opt.addProperty("name", Store.str(answer, "subCategoryOption"));
                    } else if (type == 7) {
                        opt.addProperty("name", Store.appDate(Store.str(answer, "subCategoryOption")));
                    }
                    opt.addProperty("value", "true");
                    opt.addProperty("controlType", type);
                    if (!Store.str(answer, "signOffDate").isEmpty()) {
                        opt.addProperty("signOffInitials", Store.str(answer, "signOffInitials"));
                        opt.addProperty("signedOffDate", Store.str(answer, "signOffDate"));
                    }
                }
            }
        }
        return Reply.json(out);
    }

    private Reply learnerRotations(Call c) {
        JsonObject learner = Store.byId(store.users, qi(c, "userid", -1));
        int orgId = qi(c, "orgid", -1);
        JsonArray out = new JsonArray();
        if (learner == null || Store.num(learner, "organizationId", 0) != orgId) return Reply.json(out);
        for (JsonObject r : store.rotations) {
            if (Store.num(r, "learnerId", 0) != Store.num(learner, "id", 0)) continue;
            JsonObject o = new JsonObject();
            o.add("rotationId", r.get("rotationId"));
            o.addProperty("cohortId", Store.num(learner, "cohortId", 0));
            o.add("siteId", r.get("siteId"));
            o.addProperty("site", Store.str(r, "site"));
            o.add("specialityId", r.get("specialityId"));
            o.addProperty("midClerkshipChecklist", Store.num(r, "midClerkshipChecklist", 0));
            o.addProperty("finalClerkshipChecklist", Store.num(r, "finalClerkshipChecklist", 0));
            out.add(o);
        }
        return Reply.json(out);
    }

    private Reply saveEncounter(Call c, boolean update) {
        JsonObject b = body(c);
        if (b == null) return Reply.error(400, "a JSON object is required");
        JsonElement answersIn = b.has("PatientEncounterLearnerResponse") ? b.get("PatientEncounterLearnerResponse")
                : b.get("patientEncounterLearnerResponse");
        if (Store.byId(store.users, Store.num(b, "learnerId", -1)) == null
                || Store.byId(store.specialities, Store.num(b, "clerkshipId", -1)) == null) {
            return Reply.error(400, "learnerId and clerkshipId required");
        }
        if (answersIn == null || !answersIn.isJsonArray() || answersIn.getAsJsonArray().size() == 0) {
            return Reply.error(400, "PatientEncounterLearnerResponse must not be empty");
        }
        JsonObject e;
        if (update) {
            e = Store.byId(store.encounters, Store.num(b, "id", -1));
            if (e == null || Store.num(e, "learnerId", 0) != Store.num(b, "learnerId", 0)) {
                return Reply.error(404, "no such encounter");
            }
            e.add("modifiedBy", b.has("modifiedBy") ? b.get("modifiedBy") : JsonNull.INSTANCE);
            e.addProperty("modifiedOn", Store.now());
        } else {
            Integer earlier = store.postedEncounters.get(c.body);
            if (earlier != null) return Reply.json(Store.byId(store.encounters, earlier).deepCopy());
            e = new JsonObject();
            e.addProperty("id", store.nextEncounterId++);
            e.addProperty("isVerified", 0);
            e.addProperty("createdOn", Store.serverDate(Store.str(b, "createdOn").isEmpty() ? Store.now() : Store.str(b, "createdOn")));
            e.add("createdBy", b.has("createdBy") ? b.get("createdBy") : JsonNull.INSTANCE);
            e.add("modifiedBy", JsonNull.INSTANCE);
            e.add("modifiedOn", JsonNull.INSTANCE);
        }
        int id = Store.num(e, "id", 0);
        for (String k : new String[]{"learnerId", "clerkshipId", "organizationId", "cohortId", "rotationId", "siteId",
                "midCheckListId", "finalCheckListId", "blockId", "statusId", "phaseId", "sourceId"}) {
            e.add(k, b.has(k) ? b.get(k) : JsonNull.INSTANCE);
        }
        e.addProperty("patientInitials", Store.str(b, "patientInitials"));
        e.addProperty("encounterDate", Store.serverDate(Store.str(b, "encounterDate")));
        e.addProperty("sourceVersion", Store.str(b, b.has("SourceVersion") ? "SourceVersion" : "sourceVersion"));
        JsonArray answers = new JsonArray();
        for (JsonElement ae : answersIn.getAsJsonArray()) {
            if (!ae.isJsonObject()) continue;
            JsonObject in = ae.getAsJsonObject();
            JsonObject a = new JsonObject();
            a.addProperty("id", store.nextAnswerId++);
            a.addProperty("patientEncounterResponseId", id);
            a.addProperty("subCategoryId", Store.num(in, "subCategoryId", 0));
            a.addProperty("subCategoryOption", Store.str(in, "subCategoryOption"));
            a.addProperty("controlType", Store.num(in, "controlType", 0));
            a.addProperty("isDiagnosis", isDiagnosis(in));
            a.add("organizationId", e.get("organizationId"));
            a.add("createdBy", in.has("createdBy") ? in.get("createdBy") : JsonNull.INSTANCE);
            a.addProperty("createdOn", Store.serverDate(Store.str(in, "createdOn")));
            a.addProperty("extraFields", Store.str(in, "extraFields"));
            a.addProperty("otherTextOption", Store.str(in, "otherTextOption"));
            if (!Store.str(in, "signOffDate").isEmpty()) {
                a.addProperty("signOffDate", Store.serverDate(Store.str(in, "signOffDate")));
                a.addProperty("signOffInitials", Store.str(in, "signOffInitials"));
                a.addProperty("whenSignOff", Store.serverDate(Store.str(in, "whenSignOff")));
            }
            answers.add(a);
        }
        e.add("patientEncounterLearnerResponse", answers);
        if (!update) {
            store.encounters.add(e);
            store.postedEncounters.put(c.body, id);
        }
        return Reply.json(e.deepCopy());
    }

    // ---- E24 ----

    private Reply diagnosisSearch(Call c) {
        int orgId = qi(c, "orgid", -1);
        String text = q(c, "text").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : store.diagnoses) {
            if (!text.isEmpty() && Store.num(d, "organizationId", 0) == orgId
                    && Store.str(d, "name").toLowerCase(Locale.ROOT).startsWith(text)) found.add(d);
        }
        found.sort(Comparator.comparing((JsonObject d) -> Store.str(d, "name").toLowerCase(Locale.ROOT)));
        JsonArray out = new JsonArray();
        int order = 0;
        for (JsonObject d : found) {
            JsonObject o = new JsonObject();
            o.add("id", d.get("id"));
            o.add("name", d.get("name"));
            o.addProperty("orderId", ++order);
            o.addProperty("isSignedOff", false);
            o.addProperty("otherOptionLabel", "");
            o.addProperty("otherOptionEnabled", false);
            o.addProperty("target", 0);
            o.add("value", JsonNull.INSTANCE);
            o.addProperty("selected", false);
            o.add("signOffInitials", JsonNull.INSTANCE);
            o.add("signedOffDate", JsonNull.INSTANCE);
            out.add(o);
        }
        return Reply.json(out);
    }

    // ---- request helpers ----

    private static String q(Call c, String key) {
        String v = c.query.get(key);
        return v == null ? "" : v;
    }

    private static Integer qiOrNull(Call c, String key) {
        try {
            return Integer.valueOf(q(c, key).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int qi(Call c, String key, int def) {
        Integer v = qiOrNull(c, key);
        return v == null ? def : v;
    }

    private static JsonObject body(Call c) {
        try {
            JsonElement e = JsonParser.parseString(c.body);
            return e.isJsonObject() && e.getAsJsonObject().size() > 0 ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static <T> List<T> page(List<T> items, int page, int size) {
        if (size <= 0) return new ArrayList<>();
        long from = (long) (page - 1) * size;
        if (from >= items.size()) return new ArrayList<>();
        return new ArrayList<>(items.subList((int) from, (int) Math.min(items.size(), from + size)));
    }
}
