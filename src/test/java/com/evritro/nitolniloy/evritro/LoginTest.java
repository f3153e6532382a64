/*
 * Walks the login screen, and the screens it leads to, against the test tracking server.
 * typeAndLogin builds a fresh login screen for each attempt, so only saved preferences carry over
 * between attempts. loggedIn waits for the intent that a successful login starts. Later tests feed
 * that intent into the vehicle lists and then follow each screen's started intent into the next
 * screen. The assertions check saved preferences, dialog messages, row counts and icons, and the
 * values each screen shows.
 */
package com.evritro.nitolniloy.evritro;

import static com.evritro.nitolniloy.evritro.TestSupport.dialogMessage;
import static com.evritro.nitolniloy.evritro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evritro.nitolniloy.evritro.Activity.DeviceListActivity;
import com.evritro.nitolniloy.evritro.Activity.DeviceListNewActivity;
import com.evritro.nitolniloy.evritro.Activity.HistoryActivity;
import com.evritro.nitolniloy.evritro.Activity.LoginActivity;
import com.evritro.nitolniloy.evritro.Activity.MainActivity;
import com.evritro.nitolniloy.evritro.Activity.ReportDetailActivity;
import com.evritro.nitolniloy.evritro.Activity.TripMapsActivity;
import com.evritro.nitolniloy.evritro.Activity.VehicleInfoActivity;
import com.evritro.nitolniloy.evritro.Models.AllVehicleInfoModels;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import playservices.StandInMap;
import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private TrackingServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Fills the EditTexts inside the two TextInputLayouts and clicks login; the screen is returned
     * so callers can read the intent or dialog it produces.
     */
    private LoginActivity typeAndLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputLayout) login.findViewById(R.id.et_email)).getEditText().setText(user);
        ((TextInputLayout) login.findViewById(R.id.et_password)).getEditText().setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in as the shipped user and returns the vehicle list's intent. */
    private Intent loggedIn() throws Exception {
        return TestSupport.waitForStartedActivity(typeAndLogin("rahim", "rahim123"));
    }

    @Test
    public void loginSavesTheSessionAndOpensTheVehicleList() throws Exception {
        Intent next = loggedIn();
        assertEquals(DeviceListNewActivity.class.getName(), next.getComponent().getClassName());
        // The vehicle list is passed as a serializable extra; the shipped user has two vehicles.
        AllVehicleInfoModels all = (AllVehicleInfoModels) next.getSerializableExtra("allVehicleInfoModels");
        assertEquals(2, all.getVehicleInfoModel().size());
        SharedPreferences device = context.getSharedPreferences("deviceid", 0);
        // The first vehicle's device number and the typed password are kept in the "deviceid"
        // preferences.
        assertEquals("860001", device.getString("deviceid", ""));
        assertEquals("rahim123", device.getString("password", ""));
        // login_status is the flag that CustomAlertDialogOption sets back to false on sign-out.
        assertTrue(context.getSharedPreferences("session", 0).getBoolean("login_status", false));

        // A new login screen comes up with the last user ID already filled in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("rahim", ((TextInputLayout) again.findViewById(R.id.et_email)).getEditText().getText().toString());
    }

    @Test
    public void loginErrorsShowTheirDialogs() throws Exception {
        // Each failure is a separate attempt on a new screen, each with its own message: empty ID,
        // empty password, wrong password, and then a user whose service has expired.
        typeAndLogin("", "x");
        assertEquals("Input your User ID.", dialogMessage());
        typeAndLogin("rahim", "");
        assertEquals("Input your Password.", dialogMessage());
        typeAndLogin("rahim", "wrong");
        assertEquals("User ID or Password is incorrect.", dialogMessage());
        typeAndLogin("karim", "karim123");
        assertEquals("Tracking Service has been expired.", dialogMessage());
        // A 403 from the server ends in the generic not-found message, not the wrong-password one.
        server = TestSupport.whileEveryCallGets(server, 403, "Forbidden", () -> {
            typeAndLogin("rahim", "rahim123");
            assertEquals("Data not found. Please try again later.", dialogMessage());
        });
    }

    @Test
    public void aPasswordWithSlashSpaceAndHashLogsIn() throws Exception {
        // The new password "a/b c#" is set through a URL-encoded path (%2F, %20, %23). Logging in
        // with it checks that the login request keeps the slash, space and hash as part of the
        // password.
        TestSupport.get("changePassword/rahim/rahim123/a%2Fb%20c%23");
        Intent next = TestSupport.waitForStartedActivity(typeAndLogin("rahim", "a/b c#"));
        assertEquals(DeviceListNewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineLoginOffersTheNetworkSettings() throws Exception {
        // With no active network, the login shows the network dialog; its OK button opens the
        // wireless settings, as CustomAlertDialog's "network" mode does.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = typeAndLogin("rahim", "rahim123");
        assertEquals("Network Error. Please turn on internet from settings.", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, TestSupport.waitForStartedActivity(login).getAction());
    }

    /**
     * RecyclerView children exist only after a layout pass, so the list is laid out before
     * getChildAt is used.
     */
    private RecyclerView rows(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        TestSupport.layOut(list);
        return list;
    }

    @Test
    public void vehicleListShowsStatusFiltersAndOpensTheMenu() throws Exception {
        DeviceListNewActivity list = Robolectric.buildActivity(DeviceListNewActivity.class, loggedIn()).setup().get();
        RecyclerView rows = rows(list, R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Icons follow category and state: the first vehicle is a running car, the second a
        // stopped bike.
        assertEquals(R.drawable.car_running, shadowOf(((android.widget.ImageView) rows.getChildAt(0).findViewById(R.id.imgDeviceIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bike_stop, shadowOf(((android.widget.ImageView) rows.getChildAt(1).findViewById(R.id.imgDeviceIcon)).getDrawable()).getCreatedFromResId());

        ((TextView) list.findViewById(R.id.edittext)).setText("ha-22");
        TestSupport.layOut(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        Intent menu = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("DHA-HA-22-4455", ((VehicleInfoModel) menu.getSerializableExtra("vehicleInfo")).getRegistration_number());

        // Back on the vehicle list asks the sign-out question.
        list.onBackPressed();
        assertEquals("Do you want to signout?", dialogMessage());
    }

    @Test
    public void theChosenVehicleIsTheOneItsScreensShow() throws Exception {
        DeviceListNewActivity list = Robolectric.buildActivity(DeviceListNewActivity.class, loggedIn()).setup().get();
        // The second vehicle is chosen, so each later screen must show its data and not the first
        // vehicle's.
        rows(list, R.id.recyclerView).getChildAt(1).performClick();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.btn_menu_history).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // onDateSet takes a zero-based month, so month 2 appears as 3 in the report's date strings
        // below.
        history.onDateSet(null, 2026, 2, 4);
        history.findViewById(R.id.btnGoToTripDetails).performClick();
        StandInMap before = StandInMap.last();
        Robolectric.buildActivity(TripMapsActivity.class, shadowOf(history).getNextStartedActivity()).setup();
        // A new map with two markers means the trip screen loaded that day's two positions.
        waitFor(() -> StandInMap.last() != before && StandInMap.last().markers.size() == 2);
        assertEquals("Motijheel, Dhaka", StandInMap.last().markers.get(0).get("title"));

        Intent report = new Intent(context, ReportDetailActivity.class).putExtra("startDate", "2026-3-4").putExtra("endDate", "2026-3-4");
        ListView points = Robolectric.buildActivity(ReportDetailActivity.class, report).setup().get().findViewById(R.id.lv_historyList);
        waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() == 2);
        // Choosing the bike saved its category in the "deviceid" preferences, which MapScreensTest
        // shows deciding the marker icons.
        assertEquals("bike", context.getSharedPreferences("deviceid", 0).getString("vehicle_category", ""));
    }

    @Test
    public void olderVehicleListListsAndOpensTheMenu() throws Exception {
        // The older list screen uses the recycleview id and takes the same intent.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, loggedIn()).setup().get();
        RecyclerView rows = rows(list, R.id.recycleview);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.getChildAt(1).performClick();
        Intent menu = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        // Device number 860002 belongs to the second vehicle.
        assertEquals("860002", ((VehicleInfoModel) menu.getSerializableExtra("vehicleInfo")).getDevice_number());
    }

    @Test
    public void vehicleInfoShowsEveryFieldOfTheChosenVehicle() throws Exception {
        DeviceListNewActivity list = Robolectric.buildActivity(DeviceListNewActivity.class, loggedIn()).setup().get();
        rows(list, R.id.recyclerView).getChildAt(0).performClick();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.btn_menu_vehicle_info).performClick();
        VehicleInfoActivity info = Robolectric.buildActivity(VehicleInfoActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();

        // ids and values pair up by index, ten of each.
        int[] ids = {R.id.txtVehicleCategory, R.id.txtDeviceNumber, R.id.txt_deviceModel, R.id.txtIMEI, R.id.txtDeviceMobileNum,
                R.id.txtTrackingId, R.id.txtRegNum, R.id.txtSpeedLmt, R.id.txtFuelConsumption, R.id.txtAddress};
        String[] values = {"car", "860001", "VT-300", "356938035643809", "01911000001", "TRK-1001", "DHA-GA-11-2233", "80", "12", "Banani, Dhaka"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], ((TextView) info.findViewById(ids[i])).getText().toString());
        }
    }
}
