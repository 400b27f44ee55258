package com.ems.competency.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.home.HomeActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/** Drives the server-side submission history (drawer → Submission History → detail) the way a learner does. */
public final class HistoryScreens {
    /** Learner 124: the paging tests post enough submissions for them to fill pages. */
    public static final String PAGING_LEARNER = "wren.walsh@example.com";
    /** Checklists of Internal Medicine (11) and Surgery (12), posted in turn: {checklist, speciality, first question}. */
    private static final int[][] CHECKLISTS = {{31, 11, 501}, {32, 11, 511}, {33, 11, 521}, {34, 11, 531}, {41, 12, 541}, {42, 12, 551}};

    private HistoryScreens() {
    }

    /** Drawer → Submission History; waits until the first page is shown (rows or the empty text) and the overlay is gone. */
    public static SubmissionHistoryFragment open(HomeActivity home) {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_submission_history, 0);
        shadowOf(Looper.getMainLooper()).idle();
        SubmissionHistoryFragment history = (SubmissionHistoryFragment) TestSupport.shownFragment(home);
        View view = history.getView();
        TestSupport.waitFor(() -> !overlayShown(view)
                && (list(view).getChildCount() > 0 || view.findViewById(R.id.no_result_found).getVisibility() == View.VISIBLE));
        TestSupport.idle(50);
        return history;
    }

    public static RecyclerView list(View history) {
        return history.findViewById(R.id.recycler_view);
    }

    /** Whether the full-screen progress overlay (GlobalClass.showFragmentProgressBar) is up over the list. */
    public static boolean overlayShown(View history) {
        View overlay = history.findViewWithTag("GlobalClass.fragmentProgress");
        return overlay != null && overlay.getVisibility() == View.VISIBLE;
    }

    /** Every row of the list as the adapter draws it: "checklist | Submitted on …", or "spinner" for the load-more row. */
    public static List<String> rows(RecyclerView list) {
        return TestSupport.rows(list, R.id.item_label, R.id.item_status);
    }

    /** The rows the server holds for a learner, newest first (DESC) or oldest first (ASC), drawn as {@link #rows} draws them. */
    public static List<String> onServer(String email, String order) throws IOException {
        JsonObject who = TestSupport.token(email, "learner123");
        JsonArray all = JsonParser.parseString(TestSupport.http("GET", "DotApp/GetAllLearnerChecklistSubmissions?LearnerID="
                + who.get("userId").getAsInt() + "&OrganizationID=1&SearchText=&Order=" + order + "&Page=1&Pagesize=100000",
                who.get("token").getAsString(), null)).getAsJsonArray();
        List<String> out = new ArrayList<>();
        for (JsonElement s : all) {
            out.add(s.getAsJsonObject().get("checklist").getAsString() + " | Submitted on "
                    + shown(s.getAsJsonObject().get("submittedOn").getAsString()));
        }
        return out;
    }

    /** A server date (UTC) as the row shows it, in the device's zone. */
    public static String shown(String serverDate) {
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new SimpleDateFormat("MMMM dd, yyyy hh:mm aa").format(utc.parse(serverDate));
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Submits checklists of a learner as the app's upload does (E9 with the body PresentationActivity saves and
     * BackGroundService posts), taking the checklists in turn starting at {@code first}; each answers its first question YES.
     */
    public static void submit(String email, int count, int first) throws IOException {
        JsonObject who = TestSupport.token(email, "learner123");
        for (int i = 0; i < count; i++) {
            int[] checklist = CHECKLISTS[(first + i) % CHECKLISTS.length];
            JsonObject answer = new JsonObject();
            answer.addProperty("questionId", checklist[2]);
            answer.addProperty("score", 100);
            answer.addProperty("responseText", "YES");
            JsonArray response = new JsonArray();
            response.add(answer);
            submit(who, checklist[0], checklist[1], "Pat Preceptor", "Submitted from the app.", response);
        }
    }

    /** One submission as BackGroundService posts it (E9); the server answers exactly 1. */
    public static void submit(JsonObject who, int checklistId, int specialityId, String evaluator, String narrative,
                              JsonArray response) throws IOException {
        long millis = System.currentTimeMillis();
        int learnerId = who.get("userId").getAsInt();
        JsonObject body = new JsonObject();
        body.addProperty("submissionKey", 10000000 + new Random().nextInt(90000000));
        body.addProperty("organizationId", 1);
        body.addProperty("learnerId", learnerId);
        body.addProperty("checklistId", checklistId);
        body.addProperty("specialtyId", specialityId);
        body.addProperty("assessmentTypeId", 1);
        body.addProperty("rotationId", 0);
        body.addProperty("sourceId", 5);
        body.addProperty("latitude", "0.0");
        body.addProperty("longitude", "0.0");
        body.addProperty("evaluator", evaluator);
        body.addProperty("narrative", narrative);
        body.addProperty("os", "android");
        body.addProperty("appVersion", "1.0");
        body.addProperty("fileName", "a_Learner_" + learnerId + "_" + specialityId + "_" + checklistId + "_" + millis + ".json");
        body.addProperty("submittedOn", "");
        body.add("response", response);
        String reply = TestSupport.http("POST", "DotApp", who.get("token").getAsString(), body.toString());
        if (!reply.equals("1")) {
            throw new AssertionError("E9 answered " + reply);
        }
    }
}
