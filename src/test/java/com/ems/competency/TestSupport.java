package com.ems.competency;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.activity.LoginActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import competencyserver.CompetencyServer;

/**
 * Shared by the tests: the replacement server at the app's configured address, a fresh start, logging in, starting
 * and following screens, waiting on the main looper, and reading lists and dialogs.
 */
public final class TestSupport {
    public static final String LEARNER = "learner@example.com";
    public static final String PRECEPTOR = "preceptor@example.com";
    private static CompetencyServer server;
    /** The screens started in this test's application, for closeAll() and controllerOf(). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    private static Application openedIn;

    private TestSupport() {
    }

    /** The replacement REST server and blob storage, started once at BuildConfig.SERVER_URL's port. */
    public static synchronized CompetencyServer server() {
        if (server == null) {
            server = CompetencyServer.start(URI.create(BuildConfig.SERVER_URL).getPort());
        }
        return server;
    }

    /**
     * A new app process, on a device where the user allowed the permissions given. LocalBroadcastManager is a
     * process-wide singleton that Robolectric keeps between tests: without a new one, the screens of earlier tests
     * would also answer this test's broadcasts (token_updated reloads them).
     */
    public static void freshStart(String... granted) {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
    }

    /** Opens the login screen, types the e-mail and password and taps the login button. */
    public static LoginActivity submitLogin(String email, String password) {
        server();
        LoginActivity login = start(LoginActivity.class, null).get();
        fillLogin(login, email, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Types the e-mail and password into the login screen. */
    public static void fillLogin(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
    }

    /** Logs in through the login screen and starts the screen it opens, which must be {@code expected}. */
    public static <T extends Activity> ActivityController<T> logIn(String email, String password, Class<T> expected) {
        LoginActivity login = submitLogin(email, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, expected);
    }

    /** Starts a screen as the system would; closeAll() closes it after the test. */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        if (openedIn != RuntimeEnvironment.getApplication()) { // a new test: the screens of the last one are gone
            OPENED.clear();
            openedIn = RuntimeEnvironment.getApplication();
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    /**
     * Starts, as the system would, the next activity {@code from} asked for, which must be {@code expected}:
     * it gets a parcelled copy of the intent, as on a device, not the caller's extras objects.
     */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return start(expected, copy);
    }

    /** The controller of a screen started here in this test. */
    public static ActivityController<?> controllerOf(Activity screen) {
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == screen) return controller;
        }
        throw new AssertionError(screen + " was not started here");
    }

    /**
     * Destroys the screens the test started, so that their fragments' broadcast receivers do not outlive it
     * (LocalBroadcastManager is a process-wide singleton that Robolectric keeps from test to test).
     */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            if (!controller.get().isDestroyed()) controller.close();
        }
        OPENED.clear();
    }

    /** Runs the main looper (Volley and Glide deliver there from their threads) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper, moving its clock on a quarter second at a time (the app waits with postDelayed), until the condition holds. */
    public static void runUntil(BooleanSupplier condition) {
        waitFor(() -> {
            idle(250);
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper with its clock moved on by {@code millis} (layout frames, posted rows). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sends a request to the replacement REST server ({@code path} below BuildConfig.SERVER_URL) and returns its answer. */
    public static String http(String method, String path, String token, String body) throws IOException {
        server();
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.SERVER_URL + path).openConnection();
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

    /** E1 for an account, as the app logs in: {"token", "userId", ...}. */
    public static JsonObject token(String email, String password) throws IOException {
        return JsonParser.parseString(http("POST", "Token/gettoken", null, "email=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"))).getAsJsonObject();
    }

    /** The text a screen's TextView shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text a TextView below {@code root} shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types letter by letter, as the keyboard does. */
    public static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** Chooses a drawer item as a tap on it does, and runs the main looper a quarter second on. */
    public static void drawer(Activity shell, int item) {
        ((NavigationView) shell.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle(250);
    }

    /** The fragment a shell shows in its content frame. */
    public static Fragment shownFragment(FragmentActivity shell) {
        return shell.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The message of the dialog shown last, or null when none is showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : messageOf(dialog);
    }

    /** A dialog's message, or null when it has none. */
    public static String messageOf(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Every row of a paged list as its adapter draws it: "label | detail" from the two text views, or "spinner" for
     * the load-more row; none when the list is not shown.
     */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list, int labelId, int detailId) {
        List<String> out = new ArrayList<>();
        if (list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return out;
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView label = holder.itemView.findViewById(labelId);
            out.add(label == null ? "spinner" : label.getText() + " | " + ((TextView) holder.itemView.findViewById(detailId)).getText());
        }
        return out;
    }

    /** Counts the list's reloads (notifyDataSetChanged). */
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

    /** Records the load-more spinner row appearing and going. */
    public static StringBuilder spinnerRow(RecyclerView list) {
        StringBuilder seen = new StringBuilder();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.append("shown ");
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                seen.append("gone ");
            }
        });
        return seen;
    }

    /** Scrolls a list to its end and lets it lay out the rows. */
    public static void scrollToTheEnd(RecyclerView list) {
        list.scrollBy(0, 1_000_000);
        idle(0);
    }
}
