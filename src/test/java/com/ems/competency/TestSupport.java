package com.ems.competency;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.ems.competency.activity.LoginActivity;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import competencyserver.CompetencyServer;

/** Shared by the tests: the replacement server at the app's configured address, and waiting on the main looper. */
public final class TestSupport {
    public static final String LEARNER = "learner@example.com";
    public static final String PRECEPTOR = "preceptor@example.com";
    private static CompetencyServer server;

    private TestSupport() {
    }

    /** The replacement REST server and blob storage, started once at BuildConfig.SERVER_URL's port. */
    public static synchronized CompetencyServer server() {
        if (server == null) {
            server = CompetencyServer.start(URI.create(BuildConfig.SERVER_URL).getPort());
        }
        return server;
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

    /** Starts, as the system would, the activity that {@code from} asked for last. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Logs in through the login screen and starts the screen it opens. */
    public static <T extends Activity> T logIn(String email, String password, Class<T> expected) {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, expected);
    }
}
