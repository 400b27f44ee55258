// Stand-in replacement of the app's REST server and blob storage, for running and testing the app
// here: the data it holds. Reference data comes from seed.json; the rest is written by requests.
package competencyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Store {

    static final String SEED = "/competencyserver/seed.json";

    final JsonObject organization;
    final List<JsonObject> users = new ArrayList<>();
    final List<JsonObject> cohorts = new ArrayList<>();
    final List<JsonObject> specialities = new ArrayList<>();
    final List<JsonObject> rotations = new ArrayList<>();
    final List<JsonObject> checklists = new ArrayList<>();
    final List<JsonObject> forms = new ArrayList<>();
    final List<JsonObject> diagnoses = new ArrayList<>();

    // seeded and accepted checklist submissions (E7, E14); accepted holds only those of E9
    final List<JsonObject> submissions = new ArrayList<>();
    final List<JsonObject> accepted = new ArrayList<>();
    final List<JsonObject> encounters = new ArrayList<>();
    final List<JsonObject> deviceRegistrations = new ArrayList<>();
    final List<JsonObject> reportedIssues = new ArrayList<>();
    final List<JsonObject> failureReports = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    // body text of each E22 POST -> encounter id, so a re-sent POST does not add a second encounter
    final Map<String, Integer> postedEncounters = new HashMap<>();

    int nextSubmissionId = 1;
    int nextEncounterId = 1;
    int nextAnswerId = 1;
    int nextIssueId = 1;
    int nextDeviceId = 1;

    Store() {
        JsonObject seed;
        try (InputStream in = Store.class.getResourceAsStream(SEED)) {
            if (in == null) throw new IllegalStateException("class-path resource " + SEED + " not found");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        organization = seed.getAsJsonObject("organization");
        int orgId = num(organization, "id", 1);
        for (JsonObject u : list(seed, "users")) {
            def(u, "organizationId", orgId);
            for (String k : new String[]{"statusId", "blockId", "phaseId", "createdBy"}) def(u, k, 1);
            for (String k : new String[]{"programId", "advisorId", "classId", "trainingCenterId", "cohortId",
                    "secondaryRoleId", "modifiedBy", "modifiedOn"}) def(u, k, JsonNull.INSTANCE);
            for (String k : new String[]{"isAtRisk", "isVisited", "isEmailSent"}) def(u, k, false);
            def(u, "campusKey", "");
            def(u, "profileImage", "");
            def(u, "createdOn", "2024-01-01T00:00:00");
            users.add(u);
        }
        for (JsonObject c : list(seed, "cohorts")) {
            def(c, "organizationId", orgId);
            def(c, "title", "");
            def(c, "userName", "");
            cohorts.add(c);
        }
        for (JsonObject s : list(seed, "specialities")) {
            def(s, "organizationId", orgId);
            def(s, "title", "");
            def(s, "description", "");
            specialities.add(s);
        }
        rotations.addAll(list(seed, "rotations"));
        int order = 0;
        for (JsonObject c : list(seed, "checklists")) {
            def(c, "organizationId", orgId);
            def(c, "description", "");
            def(c, "statusId", 1);
            def(c, "orderId", ++order);
            int qOrder = 0;
            for (JsonObject q : list(c, "questions")) {
                def(q, "orderId", ++qOrder);
                int qid = num(q, "id", 0);
                int seq = 0;
                for (JsonObject ch : list(q, "choices")) {
                    seq++;
                    def(ch, "id", qid * 10 + seq);
                    def(ch, "sequence", seq);
                }
            }
            checklists.add(c);
        }
        for (JsonObject f : list(seed, "encounterForms")) {
            def(f, "organizationId", orgId);
            int cOrder = 0;
            for (JsonObject cat : list(f, "categories")) {
                def(cat, "description", "");
                def(cat, "orderId", ++cOrder);
                def(cat, "organizationId", orgId);
                int qOrder = 0;
                for (JsonObject q : list(cat, "formQuestions")) {
                    def(q, "description", "");
                    def(q, "orderId", ++qOrder);
                    def(q, "isMandatory", false);
                    int oOrder = 0;
                    for (JsonObject o : list(q, "questionOptions")) {
                        def(o, "orderId", ++oOrder);
                        def(o, "isSignedOff", false);
                        def(o, "otherOptionLabel", "");
                        def(o, "otherOptionEnabled", false);
                        def(o, "target", 0);
                    }
                }
            }
            forms.add(f);
        }
        for (JsonObject d : list(seed, "diagnoses")) {
            def(d, "organizationId", orgId);
            diagnoses.add(d);
        }
        for (JsonObject s : list(seed, "submissions")) {
            submissions.add(s);
            nextSubmissionId = Math.max(nextSubmissionId, num(s, "id", 0) + 1);
        }
        for (JsonObject e : list(seed, "encounters")) {
            def(e, "organizationId", orgId);
            for (JsonObject a : list(e, "patientEncounterLearnerResponse")) {
                def(a, "isDiagnosis", num(a, "controlType", 0) == 8);
                def(a, "organizationId", orgId);
            }
            encounters.add(e);
            nextEncounterId = Math.max(nextEncounterId, num(e, "id", 0) + 1);
        }
        for (JsonObject e : encounters) {
            for (JsonObject a : list(e, "patientEncounterLearnerResponse")) {
                a.addProperty("id", nextAnswerId++);
                a.addProperty("patientEncounterResponseId", num(e, "id", 0));
            }
        }
    }

    // ---- look-ups ----

    static JsonObject byId(List<JsonObject> items, int id) {
        for (JsonObject o : items) {
            if (num(o, "id", Integer.MIN_VALUE) == id) return o;
        }
        return null;
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users) {
            if (str(u, "email").equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    JsonObject form(int specialityId, int orgId) {
        for (JsonObject f : forms) {
            if (num(f, "specialityId", 0) == specialityId && num(f, "organizationId", 0) == orgId) return f;
        }
        return null;
    }

    JsonObject question(int questionId) {
        for (JsonObject c : checklists) {
            JsonObject q = byId(list(c, "questions"), questionId);
            if (q != null) return q;
        }
        return null;
    }

    // ---- JSON helpers ----

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject()) out.add(x.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    /** The value as an int (numbers and numeric text), else def. */
    static int num(JsonObject o, String key, int def) {
        Integer v = intOrNull(o == null ? null : o.get(key));
        return v == null ? def : v;
    }

    static Integer intOrNull(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return null;
        try {
            if (e.getAsJsonPrimitive().isBoolean()) return null;
            return (int) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** The value as text ("" when absent or null). */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) return false;
        String s = e.getAsString();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    private static void def(JsonObject o, String key, Object value) {
        if (o.has(key)) return;
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(key, (Number) value);
        else if (value instanceof Boolean) o.addProperty(key, (Boolean) value);
        else o.addProperty(key, (String) value);
    }

    // ---- dates: the server form is yyyy-MM-dd'T'HH:mm:ss in UTC ----

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    /** MM/dd/yyyy, yyyy-MM-dd or a longer ISO date-time to yyyy-MM-dd'T'HH:mm:ss; anything else as it is. */
    static String serverDate(String s) {
        if (s == null) return "";
        String t = s.trim();
        if (t.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            String[] p = t.split("/");
            return String.format("%s-%02d-%02dT00:00:00", p[2], Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        }
        if (t.matches("\\d{4}-\\d{2}-\\d{2}")) return t + "T00:00:00";
        if (t.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}.*")) return t.substring(0, 19);
        return t;
    }

    /** A server date to the app's MM/dd/yyyy; anything else as it is. */
    static String appDate(String s) {
        String t = serverDate(s);
        if (t.matches("\\d{4}-\\d{2}-\\d{2}T.*")) {
            return t.substring(5, 7) + "/" + t.substring(8, 10) + "/" + t.substring(0, 4);
        }
        return s == null ? "" : s;
    }
}
