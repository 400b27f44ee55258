package com.ems.competency.home;

import static com.ems.competency.TestSupport.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.competency.R;
import com.ems.competency.TestSupport;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the learner checklist tests share: logging in to the home screen, reading what it shows, filling in checklists. */
final class LearnerScreens {

    private LearnerScreens() {
    }

    /**
     * Logs the learner in through the login screen after a fresh start (storage granted, as the user would on the
     * prompt) and starts the home screen it opens; the controller lets a test move it through pause and resume.
     */
    static ActivityController<HomeActivity> logIn(String email) {
        TestSupport.freshStart(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return TestSupport.logIn(email, "learner123", HomeActivity.class);
    }

    /**
     * The seeded learner on the home screen, its first speciality's checklist rows shown with the count of
     * History Taking (seeded twice) arrived.
     */
    static ActivityController<HomeActivity> logInToHome() {
        ActivityController<HomeActivity> home = logIn(TestSupport.LEARNER);
        TestSupport.waitFor(() -> rowTexts(home.get()).contains("Final Rotation Review (") && count(home.get(), "History Taking") >= 2);
        return home;
    }

    /** The submitted count a checklist row shows ("Name ( x/y ..."), or -1 when the row is not shown. */
    static int count(Activity screen, String checklist) {
        Matcher m = Pattern.compile(Pattern.quote(checklist) + " \\( (\\d+)/").matcher(rowTexts(screen));
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** Taps the checklist's name on the screen and starts the checklist screen it asks for. */
    static ActivityController<PresentationActivity> openChecklist(ActivityController<? extends Activity> from, String name) {
        row(from.get(), name).findViewById(R.id.item_spinner_text).performClick();
        return startChecklist(from);
    }

    /** Starts the checklist screen the screen asked for, its questions loaded. */
    static ActivityController<PresentationActivity> startChecklist(ActivityController<? extends Activity> from) {
        Intent open = shadowOf(from.get()).getNextStartedActivity();
        from.pause().stop();
        ActivityController<PresentationActivity> checklist = TestSupport.start(PresentationActivity.class, open);
        RecyclerView questions = checklist.get().findViewById(R.id.presentation_recycler_view);
        runUntil(() -> questions.getAdapter() != null && questions.getChildCount() > 0);
        return checklist;
    }

    /** Opens a choice question's dialog by its text, ticks the options named and submits. */
    static void choose(RecyclerView questions, int position, String... options) {
        item(questions, position).findViewById(R.id.item_specilist_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.choice_recycler_view);
        runUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        for (String option : options) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView radio = list.getChildAt(i).findViewById(R.id.item_radio);
                TextView box = list.getChildAt(i).findViewById(R.id.item_checkbox);
                TextView shown = radio.getVisibility() == View.VISIBLE && ((View) radio.getParent()).getVisibility() == View.VISIBLE ? radio : box;
                if (shown.getText().toString().equals(option)) shown.performClick();
            }
            TestSupport.idle(250);
        }
        dialog.findViewById(R.id.choice_submit).performClick();
        runUntil(() -> !dialog.isShowing());
    }

    /**
     * Fills in "History Taking" (Yes, Yes, No), types the comment and the evaluator and taps Save; returns the
     * checklist screen showing its message dialog.
     */
    static ActivityController<PresentationActivity> saveHistoryTaking(ActivityController<HomeActivity> home, String comment) {
        ActivityController<PresentationActivity> checklist = openChecklist(home, "History Taking");
        answerHistoryTaking(checklist, comment);
        type(checklist.get(), R.id.presenter_evaluator_name, "Dr Ruth Adams");
        checklist.get().findViewById(R.id.presetation_save).performClick();
        return checklist;
    }

    /** Answers the open History Taking (Yes, Yes, No) and types the comment. */
    static void answerHistoryTaking(ActivityController<PresentationActivity> checklist, String comment) {
        RecyclerView questions = checklist.get().findViewById(R.id.presentation_recycler_view);
        item(questions, 0).findViewById(R.id.item_list_yes).performClick();
        item(questions, 1).findViewById(R.id.item_list_yes).performClick();
        item(questions, 2).findViewById(R.id.item_list_no).performClick();
        type(checklist.get(), R.id.present_voice_text, comment);
    }

    /** Taps OK on the checklist's message dialog and, as the system would, closes it and resumes the home screen. */
    static void okBackToHome(ActivityController<PresentationActivity> checklist, ActivityController<HomeActivity> home) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> checklist.get().isFinishing());
        checklist.pause().stop().destroy();
        home.restart().start().resume();
    }

    /** Sets a text field as typing would. */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The fragment the home screen shows. */
    static HomeFragment fragment(HomeActivity home) {
        return (HomeFragment) TestSupport.shownFragment(home);
    }

    /** The texts of the bound rows of the activity's checklist list, joined by newlines. */
    static String rowTexts(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.check_list_recycler_view);
        StringBuilder out = new StringBuilder();
        if (list == null || list.getVisibility() != View.VISIBLE) return "";
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_spinner_text);
            out.append(name.getText()).append('\n');
        }
        return out.toString();
    }

    /** The row view of the checklist list whose text starts with the name. */
    static View row(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.check_list_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_spinner_text);
            if (text.getText().toString().startsWith(name + " (")) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in\n" + rowTexts(screen));
    }

    /** The row of a list at an adapter position, scrolled into view first. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Connects or disconnects the device's network as the app sees it (ConnectivityManager). */
    static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (online) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** A launcher that takes badge broadcasts, as ShortcutBadger's default badger sends them. */
    static void launcherShowsBadges() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.BadgeReceiver";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
    }

    static int lastBadgeCount() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        throw new AssertionError("no badge sent");
    }
}
