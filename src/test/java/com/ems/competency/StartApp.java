/*
 * Drives the app under Robolectric with native graphics. It builds the splash screen, runs the
 * main looper, and keeps starting each requested activity until none is pending. If the email
 * property is set and the login screen is reached, it submits the form and follows again. After a
 * settle period, it prints the visible texts and draws the decor view into a PNG.
 */
package com.ems.competency;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ems.competency.activity.LoginActivity;
import com.ems.competency.activity.SplashActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command, not a test: starts the replacement server and the app from its launcher
 * activity, follows the screens it opens, then prints the screen it reaches and saves it to
 * target/screen.png. With -Demail=... -Dpassword=... it logs in through the login screen first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Server: " + BuildConfig.SERVER_URL + " (port " + TestSupport.server().port() + ")");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock three seconds on, so messages the splash screen posts with
        // a delay run before its started activities are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        screen = followAll(screen);
        String email = System.getProperty("email");
        // Logs in only when the screen reached is the login screen; otherwise the email property
        // is ignored.
        if (email != null && screen instanceof LoginActivity) {
            TestSupport.fillLogin(screen, email, System.getProperty("password", ""));
            screen.findViewById(R.id.btn_login).performClick();
            Activity login = screen;
            // Ends the wait when the login screen starts another screen or shows a toast, so a
            // failed login also stops waiting. peek leaves the intent for followAll.
            TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
            screen = followAll(screen);
        }
        long settle = System.currentTimeMillis() + 3000;
        // waitFor keeps running the main looper while three seconds of wall time pass, letting
        // replies from other threads land before the screen is read.
        TestSupport.waitFor(() -> System.currentTimeMillis() > settle);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static Activity followAll(Activity screen) throws ClassNotFoundException {
        Intent next;
        // getNextStartedActivity removes the intent it returns, so the loop ends once the newest
        // screen has started nothing.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            // An intent with no component cannot be built as an activity here, so it is printed
            // and skipped.
            if (next.getComponent() == null) {
                System.out.println("Asked the system for: " + next);
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        return screen;
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
