/*
 * Runs the report, trip, notification, account, password and tracker screens under Robolectric,
 * most of which fetch their data over the network. Before each test a TrackingServer is started
 * through TestSupport.server(), and "deviceid" preferences are seeded with a device id and user
 * id; after each test the server is stopped. Screens are built from intents that carry a user and
 * a "car" vehicle. The tests click views, call the date and time picker callbacks directly, and
 * poll with waitFor until the asynchronous answer reaches a list, view or dialog.
 * TestSupport.whileEveryCallGets serves every call with a fixed status and body while a block
 * runs. Its result replaces the server field, so stopServer stops whichever server is current.
 */
package com.evritro.nitolniloy.evritro;

import static com.evritro.nitolniloy.evritro.TestSupport.dialogMessage;
import static com.evritro.nitolniloy.evritro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evritro.nitolniloy.evritro.Activity.ConsolidatedReportActivity;
import com.evritro.nitolniloy.evritro.Activity.ForgetPasswordActivity;
import com.evritro.nitolniloy.evritro.Activity.MainActivity;
import com.evritro.nitolniloy.evritro.Activity.MyAccountActivity;
import com.evritro.nitolniloy.evritro.Activity.NewTripDetailsActivity;
import com.evritro.nitolniloy.evritro.Activity.NotificationActivity;
import com.evritro.nitolniloy.evritro.Activity.ReportDetailActivity;
import com.evritro.nitolniloy.evritro.Activity.ReportsActivity;
import com.evritro.nitolniloy.evritro.Activity.TrackerEyeActivity;
import com.evritro.nitolniloy.evritro.Database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private TrackingServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        server = TestSupport.server();
        // commit() writes synchronously, so a screen built right afterwards reads device id
        // "860001" and user "rahim".
        context.getSharedPreferences("deviceid", 0).edit().putString("deviceid", "860001").putString("user_id", "rahim").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds an intent for the given screen with the same user and "car" vehicle models that
     * MenuTest uses.
     */
    private Intent withCar(Class<?> screen) {
        return TestSupport.withModels(new Intent(context, screen), TestSupport.user(), TestSupport.vehicle("car"));
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for the row view directly, with a null convertView. This lets a row be read
     * without laying out the ListView.
     */
    private String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void reportListsTheTrackPointsOfTheRange() throws Exception {
        // The date fields are set directly. Clicking btnStart and then calling onDateSet and
        // onTimeSet stands in for the picker dialogs. The time 9:7 reaches the startTime extra
        // unpadded, as "9:7:00".
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        ((TextView) reports.findViewById(R.id.txtStartTime)).setText("2026-03-04");
        ((TextView) reports.findViewById(R.id.txtEndTime)).setText("2026-03-05");
        reports.findViewById(R.id.btnStart).performClick();
        reports.onDateSet(null, 2026, 2, 4);
        reports.onTimeSet(null, 9, 7);
        reports.findViewById(R.id.btnGoToTripDetails).performClick();
        Intent detail = shadowOf(reports).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9:7:00", detail.getStringExtra("startTime"));

        // The dates are replaced with unpadded forms before the detail screen is built. The test
        // then waits until all 7 track points of the range have arrived.
        detail.putExtra("startDate", "2026-3-4").putExtra("endDate", "2026-3-5");
        ReportDetailActivity screen = Robolectric.buildActivity(ReportDetailActivity.class, detail).setup().get();
        ListView list = screen.findViewById(R.id.lv_historyList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        assertEquals("Road 5, Dhanmondi, Dhaka", row(list, 0, R.id.tracker_address));
        assertEquals("Time: 08:15:00", row(list, 1, R.id.txt_history_time));
        assertEquals("Speed: 32", row(list, 1, R.id.txt_history_speed));
        // Clicking the third row shows that row's address as a toast.
        list.performItemClick(null, 2, 2);
        assertEquals("Karwan Bazar, Dhaka", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tripDetailsListTheVehiclesTrip() throws Exception {
        // Covers a single day, 5 March, with 3 rows. The last row, Banani at 09:40, is also the
        // latest report that the tracker eye test expects.
        Intent intent = withCar(NewTripDetailsActivity.class).putExtra("startDate", "2026-03-05").putExtra("endDate", "2026-03-05");
        NewTripDetailsActivity screen = Robolectric.buildActivity(NewTripDetailsActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_historyList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Banani, Dhaka", row(list, 2, R.id.tracker_address));
        assertEquals("Time: 09:40:00", row(list, 2, R.id.txt_history_time));
    }

    /** Picks a range in 2026 with the report's date buttons and searches it. */
    private void search(ConsolidatedReportActivity report, int fromMonth, int fromDay, int toMonth, int toDay) {
        // The same onDateSet callback serves both dates, so each date button is clicked first to
        // choose which date the callback sets. Months are zero-based, so the range (2, 4, 2, 5)
        // searches 4 to 5 March 2026.
        report.findViewById(R.id.img_from_date).performClick();
        report.onDateSet(null, 2026, fromMonth, fromDay);
        report.findViewById(R.id.img_to_date).performClick();
        report.onDateSet(null, 2026, toMonth, toDay);
        report.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void consolidatedReportGivesPerDayFiguresAndFuel() throws Exception {
        // The report is opened from the menu so that its intent carries devicemobileno from the
        // vehicle.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, withCar(MainActivity.class)).setup().get();
        menu.findViewById(R.id.btn_menu_consolidatedReport).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals("01911000001", open.getStringExtra("devicemobileno"));
        ConsolidatedReportActivity report = Robolectric.buildActivity(ConsolidatedReportActivity.class, open).setup().get();
        search(report, 2, 4, 2, 5);
        RecyclerView rows = report.findViewById(R.id.rv_consolidatedReport);
        // Waits until the adapter holds the 2 day rows, then lays out the RecyclerView so the
        // child views exist and can be read.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        TestSupport.layOut(rows);

        android.view.View first = rows.getChildAt(0);
        assertEquals("2026-03-04", ((TextView) first.findViewById(R.id.txt_date)).getText().toString());
        assertEquals("4.81", ((TextView) first.findViewById(R.id.txt_distance)).getText().toString());
        // With the default fuel choice, the first day's distance of 4.81 gives a fuel figure of
        // 0.4.
        assertEquals("0.4", ((TextView) first.findViewById(R.id.txt_fuel)).getText().toString());
        assertEquals("40", ((TextView) first.findViewById(R.id.txt_max_speed)).getText().toString());
        assertEquals("18", ((TextView) first.findViewById(R.id.txt_avg_speed)).getText().toString());
        assertEquals("45", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_max_speed)).getText().toString());

        ((Spinner) report.findViewById(R.id.spinner_fuel)).setSelection(5);
        // text(report, ...) finds the first txt_fuel view under the activity root, and the test
        // waits until it reads 4.0. The first row's own fuel figure, read after a new layout,
        // becomes 1.2.
        waitFor(() -> text(report, R.id.txt_fuel).equals("4.0"));
        TestSupport.layOut(rows);
        assertEquals("1.2", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_fuel)).getText().toString());

        // The range (0, 1, 0, 1) is 1 January, which has no data. The adapter empties and a toast
        // reports that nothing was found.
        search(report, 0, 1, 0, 1);
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("Report data not found.", ShadowToast.getTextOfLatestToast());
        // Idling the main looper for a second lets work posted to the main thread run before the
        // children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, rows.getChildCount());

        // Searching March again must restore both rows, which shows that an empty result does not
        // break later searches.
        search(report, 2, 4, 2, 5);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        TestSupport.layOut(rows);
        assertEquals(2, rows.getChildCount());
        SwipeRefreshLayout swipe = report.findViewById(R.id.swipe_refresh_layout);
        // If every call gets 200 with "{}", a search must stop refreshing and leave no rows.
        server = TestSupport.whileEveryCallGets(server, 200, "{}", () -> {
            report.findViewById(R.id.btn_search).performClick();
            waitFor(() -> !swipe.isRefreshing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(0, rows.getChildCount());
        });
        // If every call gets 403, the test only waits until the refresh indicator stops, so the
        // error path must also end the refresh.
        server = TestSupport.whileEveryCallGets(server, 403, "Forbidden", () -> {
            report.findViewById(R.id.btn_search).performClick();
            waitFor(() -> !swipe.isRefreshing());
        });
    }

    @Test
    public void notificationsAreListedNewestFirst() {
        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // With an empty notification table, the screen shows the "No Notification Found." text.
        assertEquals("No Notification Found.", text(empty, R.id.txt_nonotification));

        DatabaseHelper helper = new DatabaseHelper(context);
        // "Overspeed" is inserted before "Geofence exit". The later row must be listed first,
        // which is the newest-first order being checked.
        for (String title : new String[]{"Overspeed", "Geofence exit"}) {
            ContentValues row = new ContentValues();
            row.put(DatabaseHelper.COLUMN_TYPE, "alert");
            row.put(DatabaseHelper.COLUMN_TITLE, title);
            row.put(DatabaseHelper.COLUMN_MESSAGE, title + " of DHA-GA-11-2233");
            helper.getWritableDatabase().insert(DatabaseHelper.TABLE_NOTIFICATION, null, row);
        }
        helper.close();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview_notification);
        TestSupport.layOut(list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Geofence exit", ((TextView) list.getChildAt(0).findViewById(R.id.txt_notification_title)).getText().toString());
        assertEquals("Overspeed of DHA-GA-11-2233", ((TextView) list.getChildAt(1).findViewById(R.id.txt_notification_message)).getText().toString());
    }

    @Test
    public void myAccountSavesThePictureForTheMenuAndOpensChangePassword() throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, withCar(MainActivity.class)).setup().get();
        // The account screen is opened from the menu, and its name and email come from the user
        // model in the intent.
        menu.findViewById(R.id.btn_menu_myaccount).performClick();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("Rahim Uddin", text(account, R.id.txt_account_full_name));
        assertEquals("rahim@example.com", text(account, R.id.txt_account_email));

        // Clicking the picture starts a chooser. The test answers it with RESULT_OK and a file URI
        // to a 6x6 PNG in the temporary folder.
        account.findViewById(R.id.imgProfile_myaccount).performClick();
        Intent chooser = shadowOf(account).getNextStartedActivity();
        File picture = folder.newFile("me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(account).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // A newly built menu must show a picture 6 pixels wide, so the account screen saved the
        // chosen picture where the menu reads it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, withCar(MainActivity.class)).setup().get();
        assertEquals(6, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.imgProfile_mainmenu)).getDrawable()).getBitmap().getWidth());

        account.findViewById(R.id.btn_change_password).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordChangesItOnTheServer() throws Exception {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class, withCar(ForgetPasswordActivity.class)).setup().get();
        assertEquals("rahim", text(screen, R.id.et_userid));
        // Empty fields are rejected first. Next, "newpass1" against "NEWPASS1" is rejected, which
        // shows the match check is case-sensitive.
        screen.findViewById(R.id.btn_send_passcode).performClick();
        assertEquals("Please fill all the fields !!!", dialogMessage());

        ((EditText) screen.findViewById(R.id.et_oldpassword)).setText("rahim123");
        ((EditText) screen.findViewById(R.id.et_newpassword)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.et_newpassword_retype)).setText("NEWPASS1");
        screen.findViewById(R.id.btn_send_passcode).performClick();
        assertEquals("New Password and Retype Password not match !!!", dialogMessage());

        ((EditText) screen.findViewById(R.id.et_newpassword)).setText("new pass/1#");
        ((EditText) screen.findViewById(R.id.et_newpassword_retype)).setText("new pass/1#");
        screen.findViewById(R.id.btn_send_passcode).performClick();
        waitFor(() -> context.getSharedPreferences("deviceid", 0).getString("password", "").equals("new pass/1#"));
        assertEquals("Password changed successfully.", dialogMessage());
        // A direct call with the percent-encoded form (%20, %2F, %23) must report success, which
        // confirms that the server stored the new password.
        assertTrue(TestSupport.get("login/rahim/new%20pass%2F1%23").contains("\"success\":\"1\""));

        // The success dialog is dismissed so that dialogMessage reads the failure dialog that
        // follows. All fields are then filled again while the server answers 403.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        server = TestSupport.whileEveryCallGets(server, 403, "Forbidden", () -> {
            ((EditText) screen.findViewById(R.id.et_userid)).setText("rahim");
            ((EditText) screen.findViewById(R.id.et_oldpassword)).setText("new pass/1#");
            ((EditText) screen.findViewById(R.id.et_newpassword)).setText("newpass3");
            ((EditText) screen.findViewById(R.id.et_newpassword_retype)).setText("newpass3");
            screen.findViewById(R.id.btn_send_passcode).performClick();
            assertEquals("Password not changed. Please try again later.", dialogMessage());
        });
    }

    @Test
    public void trackerEyeShowsTheLatestReport() throws Exception {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, withCar(MainActivity.class)).setup().get();
        menu.findViewById(R.id.btn_menu_tracker_eye).performClick();
        TrackerEyeActivity eye = Robolectric.buildActivity(TrackerEyeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Waits until an address has arrived. The values shown must match the 09:40 Banani point,
        // the latest in the 5 March trip.
        waitFor(() -> !text(eye, R.id.txt_tracker_address).isEmpty());
        assertEquals("Banani, Dhaka", text(eye, R.id.txt_tracker_address));
        assertEquals("38", text(eye, R.id.txt_tracker_speed));
        assertEquals("running", text(eye, R.id.txt_tracker_status));
        assertEquals("2026-03-05", text(eye, R.id.txt_tracker_date));
        assertEquals("09:40:00", text(eye, R.id.txt_tracker_time));
    }
}
