/*
 * Tests the report-an-issue screen, reached from the drawer or from a "Found Something?" dialog
 * shown when a new image lands in the device's image store. They check the title and description
 * prompts and the report the test server receives. They check that up to three images can be
 * picked, viewed, removed and uploaded before the report names them. They check that being
 * offline, an unreachable server or a deleted image sends nothing, and that a missing read
 * permission brings a toast. MediaStoreOfTheDevice answers media URIs in memory. pickFromGallery
 * and takeScreenshot insert rows into it; each insert returns the content URI the gallery hands
 * back and notifies observers.
 */
package com.ems.competency.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ems.competency.BuildConfig;
import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.ems.competency.home.HomeActivity;
import com.ems.competency.home.HomeFragment;
import com.ems.competency.home.PresentationActivity;
import com.ems.competency.utility.GlobalClass;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import competencyserver.CompetencyServer;

/** Report an issue (RB-1 to RB-4) from the drawer and from a screenshot (HA-6, PA-13). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp") // a phone's screen: the image list sits below the form and shows all three rows
public class ReportBugFragmentTest {

    @Before
    public void setUp() {
        // Storage to write is granted up front (the home screen would prompt for it); reading is up to each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Registering the provider under MediaStore.AUTHORITY routes the app's media queries and
        // inserts to its in-memory rows.
        Robolectric.buildContentProvider(MediaStoreOfTheDevice.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void reportFromTheDrawerAsksForTitleThenDescriptionSendsItAndReturnsHome() {
        // The server is kept so the test can look up the reports it received.
        CompetencyServer server = TestSupport.server();
        HomeActivity home = TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class).get();
        View report = openReportScreen(home).getView();

        // A blank form is refused title first; the description is asked for only once a title is
        // filled.
        report.findViewById(R.id.presetation_save).performClick();
        assertEquals("Please enter title for your feedback", answer(latestDialog()));
        ((EditText) report.findViewById(R.id.et_title)).setText("Drawer report");
        report.findViewById(R.id.presetation_save).performClick();
        assertEquals("Please enter description", answer(latestDialog()));
        ((EditText) report.findViewById(R.id.et_description)).setText("The list does not scroll");
        report.findViewById(R.id.presetation_save).performClick();

        // The report arrives after the click returns, so the test waits for the server to hold it.
        TestSupport.waitFor(() -> reportTitled(server, "Drawer report") != null);
        JsonObject sent = reportTitled(server, "Drawer report");
        assertEquals("The list does not scroll", sent.get("Description").getAsString());
        assertEquals(101, sent.get("LearnerId").getAsInt());
        assertEquals(1, sent.get("OrganizationId").getAsInt());
        // With no image picked, the report carries no ImagePath1 field at all.
        assertFalse(sent.has("ImagePath1"));
        String thanks = "Submission Successful. Thank you for your feedback.";
        // The thanks dialog appears only after the server answers, so the wait checks both that it
        // shows and its message.
        TestSupport.waitFor(() -> latestDialog().isShowing() && thanks.equals(TestSupport.messageOf(latestDialog())));
        // Tapping its button and idling the looper runs the move back to the home fragment.
        answer(latestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.shownFragment(home) instanceof HomeFragment);
    }

    @Test
    public void imagesArePickedUpToThreeViewedRemovedAndUploadedBeforeTheReportNamesThem() throws Exception {
        CompetencyServer server = TestSupport.server();
        HomeActivity home = TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class).get();
        View report = openReportScreen(home).getView();
        // The last request before the tap lets the next check prove a new request was made.
        ShadowActivity.PermissionsRequest before = shadowOf(home).getLastRequestedPermission();

        // Read permission is not yet granted, so the tap asks for read and write storage instead
        // of opening the gallery.
        report.findViewById(R.id.tv_chooseImage).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertNotSame(before, asked);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(home).getNextStartedActivity(); // the system's permission prompt, not the gallery
        // Once the permission prompt is taken off, nothing else was started, so the gallery did
        // not open.
        assertNull(shadowOf(home).peekNextStartedActivity());

        // With read granted, each tap now opens the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (String name : new String[]{"first.jpg", "second.png", "third.jpg"}) {
            pickFromGallery(home, report, picture(name));
        }
        RecyclerView list = report.findViewById(R.id.presentation_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // The choose link hides once three images are attached, the most the screen takes.
        assertEquals(View.GONE, report.findViewById(R.id.tv_chooseImage).getVisibility());

        // Tapping the middle image opens a viewer on that page, index 1 of 3.
        list.getChildAt(1).findViewById(R.id.item_cat_view).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(R.id.img_cancel).performClick();
        assertFalse(viewer.isShowing());

        // Removing the middle image, second.png, leaves first.jpg and third.jpg and brings the
        // choose link back.
        list.getChildAt(1).findViewById(R.id.iv_navigation).performClick();
        TestSupport.idle(50);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, report.findViewById(R.id.tv_chooseImage).getVisibility());

        ((EditText) report.findViewById(R.id.et_title)).setText("Two images");
        ((EditText) report.findViewById(R.id.et_description)).setText("See the pictures");
        report.findViewById(R.id.presetation_save).performClick();
        TestSupport.waitFor(() -> reportTitled(server, "Two images") != null);
        JsonObject sent = reportTitled(server, "Two images");
        String prefix = "https://reports-storage.example/reported-issues/";
        // Both image URLs share this prefix; the rest is the blob's name in the reported-issues
        // store.
        String first = sent.get("ImagePath1").getAsString().substring(prefix.length());
        String second = sent.get("ImagePath2").getAsString().substring(prefix.length());
        assertFalse(sent.has("ImagePath3"));
        assertTrue(first, first.matches("android_competencyai_samlearner_\\d+\\.jpg"));
        // Each file's content is its own name, so the blobs show which file went to which path:
        // ImagePath1 holds first.jpg, ImagePath2 holds third.jpg.
        assertEquals("first.jpg", new String(server.getBlob("reported-issues", first), StandardCharsets.UTF_8));
        assertEquals("third.jpg", new String(server.getBlob("reported-issues", second), StandardCharsets.UTF_8));
    }

    @Test
    public void offlineAnUnreachableServerOrAnImageGoneSendNoReportAndSavingAgainWithAnotherImageSendsIt() throws Exception {
        CompetencyServer server = TestSupport.server();
        HomeActivity home = TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class).get();
        View report = openReportScreen(home).getView();
        View save = report.findViewById(R.id.presetation_save);
        ((EditText) report.findViewById(R.id.et_title)).setText("Not sent");
        ((EditText) report.findViewById(R.id.et_description)).setText("Nothing reaches the server");
        // The current network is saved so it can be restored after the offline step.
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();

        // With no active network the save is refused at once with the check_internet dialog.
        shadowOf(network).setActiveNetworkInfo(null);
        save.performClick();
        assertEquals(home.getString(R.string.check_internet), answer(latestDialog()));

        shadowOf(network).setActiveNetworkInfo(online);
        // Binding port 0 picks a free loopback port. Closing the socket at the end of the block
        // leaves nothing listening there, so requests to this base URL fail to connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            GlobalClass.WEBSERVICE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/api/";
        }
        // The finally block restores the base URL from BuildConfig even if an assertion fails, so
        // later steps and tests reach the test server.
        try {
            save.performClick();
            // The overlay showing right after the tap proves a request began; its hiding marks the
            // failed request.
            assertTrue(HistoryScreens.overlayShown(report));
            TestSupport.waitFor(() -> !HistoryScreens.overlayShown(report)); // the request failed
        } finally {
            GlobalClass.WEBSERVICE_URL = BuildConfig.SERVER_URL;
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picked file is deleted before saving. The app names it in a toast, sends nothing and
        // leaves save enabled.
        File gone = picture("gone.jpg");
        pickFromGallery(home, report, gone);
        assertTrue(gone.delete());
        save.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("gone.jpg"));
        assertTrue(save.isEnabled());
        // None of the three failures delivered the "Not sent" report.
        assertNull(reportTitled(server, "Not sent"));

        RecyclerView list = report.findViewById(R.id.presentation_recycler_view);
        // The missing image in row 0 is removed first, then a file that exists is picked. The new
        // title tells this report apart.
        list.getChildAt(0).findViewById(R.id.iv_navigation).performClick();
        pickFromGallery(home, report, picture("kept.jpg"));
        ((EditText) report.findViewById(R.id.et_title)).setText("Sent again");
        save.performClick();
        // Save is disabled right after the tap.
        assertFalse(save.isEnabled()); // a second tap sends nothing more
        TestSupport.waitFor(() -> reportTitled(server, "Sent again") != null);
        String sent = reportTitled(server, "Sent again").get("ImagePath1").getAsString();
        // The blob name is the part of the URL after the last slash.
        assertEquals("kept.jpg", new String(server.getBlob("reported-issues", sent.substring(sent.lastIndexOf('/') + 1)), StandardCharsets.UTF_8));
        assertFalse(reportTitled(server, "Sent again").has("ImagePath2"));
    }

    @Test
    public void screenshotOnTheHomeShellOpensTheReportWithItAttached() throws Exception {
        // Read permission is granted first so the new image can be detected.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class).get();

        // The insert's change notice is what makes the app show the dialog.
        takeScreenshot("Screenshot_home.png");
        // The positive button is labelled "Report an Issue", and answer taps it.
        assertEquals("Report an Issue", latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Found Something?", answer(latestDialog()));
        // Idling runs the switch to the report screen.
        shadowOf(Looper.getMainLooper()).idle();

        assertReportWithScreenshot(home, "Screenshot_home.png");
    }

    @Test
    public void screenshotOnAChecklistClosesItAndOpensTheReportInTheShell() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The controller is kept to drive the home screen's lifecycle around the checklist.
        ActivityController<HomeActivity> shell = TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class);
        HomeActivity home = shell.get();
        RecyclerView checklists = home.findViewById(R.id.check_list_recycler_view);
        TestSupport.waitFor(() -> checklists.getChildCount() > 0);
        // Tapping a checklist starts PresentationActivity; its intent is taken and the activity is
        // built by hand.
        checklists.getChildAt(0).findViewById(R.id.item_spinner_text).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // Home is paused and stopped, as it would be under the checklist.
        shell.pause().stop();
        ActivityController<PresentationActivity> checklist = Robolectric.buildActivity(PresentationActivity.class, open).setup();

        takeScreenshot("Screenshot_checklist.png");
        assertEquals("Found Something?", answer(latestDialog()));
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the dialog finishes the checklist. Once it is destroyed and home resumed, home
        // must show the report.
        assertTrue(checklist.get().isFinishing());
        checklist.pause().stop().destroy();
        shell.start().resume();

        assertReportWithScreenshot(home, "Screenshot_checklist.png");
    }

    @Test
    public void screenshotWithoutReadPermissionShowsThePermissionToast() throws Exception {
        // setUp grants only write and location here, so reading the new screenshot is refused.
        TestSupport.logIn(TestSupport.LEARNER, "learner123", HomeActivity.class);

        takeScreenshot("Screenshot_denied.png");

        assertEquals(RuntimeEnvironment.getApplication().getString(
                R.string.please_grant_read_external_storage_permission_for_screenshot_detection), ShadowToast.getTextOfLatestToast());
        // Passes when no dialog was ever created or when the latest one is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Idling after the drawer selection commits the fragment transaction before the shown fragment
     * is read.
     */
    private static ReportBugFragment openReportScreen(HomeActivity home) {
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_report, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (ReportBugFragment) TestSupport.shownFragment(home);
    }

    /**
     * The screenshot must be the only attached row, its name trimmed in tv_category, and the
     * toolbar must show the report screen's title.
     */
    private static void assertReportWithScreenshot(HomeActivity home, String name) {
        assertTrue(TestSupport.shownFragment(home) instanceof ReportBugFragment);
        assertEquals(home.getString(R.string.report_bug), ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = TestSupport.shownFragment(home).getView().findViewById(R.id.presentation_recycler_view);
        assertEquals(1, list.getChildCount());
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.tv_category)).getText().toString().trim());
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's message; then taps its positive button. */
    private static String answer(AlertDialog dialog) {
        // Fails on a dialog that is not showing, so a stale, dismissed dialog is never read.
        assertTrue(dialog.isShowing());
        String message = TestSupport.messageOf(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** The gallery picks the image: its media store entry comes back to the activity as the device would hand it. */
    private static void pickFromGallery(Activity home, View report, File image) {
        report.findViewById(R.id.tv_chooseImage).performClick();
        // The gallery was started for a result, and its intent must ask to pick an image.
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // RESULT_OK comes back with the new content URI as data, as a gallery would return it.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(addToMediaStore(image)));
        TestSupport.idle(50); // a frame: the list lays out its rows
    }

    /** A file with its own name as content. */
    private static File picture(String name) throws Exception {
        // mkdirs does nothing when Pictures already exists, so repeated calls are harmless.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Pictures");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The UTF-8 bytes of the name become the content, so an uploaded blob decodes back to
            // the file name.
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static void takeScreenshot(String name) throws Exception {
        // The insert notifies observers, and idling lets the app's observer run.
        addToMediaStore(picture(name));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row stores the path, the display name and the time in seconds. The URI returned ends in
     * the row's id.
     */
    private static Uri addToMediaStore(File image) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, image.getName());
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns the first report with this title, or null while none has arrived, which is what
     * waitFor polls.
     */
    private static JsonObject reportTitled(CompetencyServer server, String title) {
        for (JsonObject issue : server.getReportedIssues()) {
            if (title.equals(issue.get("Title").getAsString())) {
                return issue;
            }
        }
        return null;
    }

    /** The device's image store, as far as the app reads it: rows newest first, one row by its id; an insert notifies observers. */
    public static class MediaStoreOfTheDevice extends ContentProvider {
        /**
         * A row's id is its 1-based position in this list.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has exactly the requested columns, in the requested order.
            MatrixCursor cursor = new MatrixCursor(projection);
            String last = uri.getLastPathSegment();
            // Counting down from the highest id yields newest first: with three rows the order is
            // 3, 2, 1.
            for (int id = rows.size(); id > 0; id--) {
                // A URI ending in digits asks for one row: for .../2, only id 2 is added. Any
                // other URI lists every row.
                if (last.matches("\\d+") && Integer.parseInt(last) != id) {
                    continue;
                }
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    // _ID comes from the row's position; other columns come from the stored
                    // values, null when not stored.
                    row.add(MediaStore.Images.Media._ID.equals(column) ? id : rows.get(id - 1).get(column));
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The change notice lets the app see the insert as a new image.
            getContext().getContentResolver().notifyChange(uri, null);
            // The id appended is the new list size, matching query's numbering: the first insert
            // returns .../1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the image type.
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Delete removes nothing and reports zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Update changes nothing and reports zero rows.
            return 0;
        }
    }
}
