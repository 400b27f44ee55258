package com.ems.competency.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.BuildConfig;
import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.activity.LoginActivity;
import com.ems.competency.home.HomeActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the server-side submission history (drawer → Submission History → detail) the way a learner does. */
public final class HistoryScreens {
    /** Learner 124: the paging tests post enough submissions for them to fill pages. */
    public static final String PAGING_LEARNER = "wren.walsh@example.com";
    /** Checklists of Internal Medicine (11) and Surgery (12), posted in turn: {checklist, speciality, first question}. */
    private static final int[][] CHECKLISTS = {{31, 11, 501}, {32, 11, 511}, {33, 11, 521}, {34, 11, 531}, {41, 12, 541}, {42, 12, 551}};

    private HistoryScreens() {
    }

    /** Logs in through the login screen like TestSupport.logIn, keeping the home screen's controller (to pause and resume it). */
    public static ActivityController<HomeActivity> logIn(String email) {
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText("learner123");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** Drawer → Submission History; waits until the first page is shown (rows or the empty text) and the overlay is gone. */
    public static SubmissionHistoryFragment open(HomeActivity home) {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_submission_history, 0);
        shadowOf(Looper.getMainLooper()).idle();
        SubmissionHistoryFragment history = (SubmissionHistoryFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View view = history.getView();
        TestSupport.waitFor(() -> !overlayShown(view)
                && (list(view).getChildCount() > 0 || view.findViewById(R.id.no_result_found).getVisibility() == View.VISIBLE));
        idle(50);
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
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = adapter(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView label = holder.itemView.findViewById(R.id.item_label);
            out.add(label == null ? "spinner" : label.getText() + " | "
                    + ((TextView) holder.itemView.findViewById(R.id.item_status)).getText());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> adapter(RecyclerView list) {
        return (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
    }

    /** Counts the list's reloads: every reply of E14 ends in notifyDataSetChanged. */
    public static int[] reloads(RecyclerView list) {
        int[] count = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                count[0]++;
            }
        });
        return count;
    }

    /** The rows the server holds for a learner, newest first (DESC) or oldest first (ASC), drawn as {@link #rows} draws them. */
    public static List<String> onServer(String email, String order) throws IOException {
        JsonObject who = token(email);
        JsonArray all = JsonParser.parseString(http("GET", BuildConfig.SERVER_URL + "DotApp/GetAllLearnerChecklistSubmissions?LearnerID="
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
        JsonObject who = token(email);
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
        String reply = http("POST", BuildConfig.SERVER_URL + "DotApp", who.get("token").getAsString(), body.toString());
        if (!reply.equals("1")) {
            throw new AssertionError("E9 answered " + reply);
        }
    }

    /** E1 for a learner: {"token", "userId"}. */
    public static JsonObject token(String email) throws IOException {
        TestSupport.server();
        return JsonParser.parseString(http("GET", BuildConfig.SERVER_URL + "Token/gettoken?email="
                + URLEncoder.encode(email, "UTF-8") + "&password=learner123", null, null)).getAsJsonObject();
    }

    private static String http(String method, String url, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts, as the system would, the activity of {@code type} that {@code from} asked for, with a parcelled copy of its intent. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(type, copy).setup();
    }

    /** Runs the main looper with the clock moved on by {@code millis} (layout frames, posted rows). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
