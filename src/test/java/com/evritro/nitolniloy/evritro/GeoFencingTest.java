/*
 * Drives the geofence list screen against the test tracking server. Each test opens the list for a
 * saved user and device and waits for the two fences from the server data. It then clicks row
 * buttons and the dialogs they open, and checks the prepared SMS intents, the row status text, the
 * toasts and what the server reports afterwards. Row views are read only after the looper is idled
 * and the list is laid out, because RecyclerView creates its children during layout.
 */
package com.evritro.nitolniloy.evritro;

import static com.evritro.nitolniloy.evritro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evritro.nitolniloy.evritro.Activity.GeoFenceAddNewActivity;
import com.evritro.nitolniloy.evritro.Activity.GeoFenceMapActivity;
import com.evritro.nitolniloy.evritro.Activity.GeoFencingActivity;
import com.evritro.nitolniloy.evritro.Others.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class GeoFencingTest {
    private TrackingServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<GeoFencingActivity> controller;
    private GeoFencingActivity screen;
    private RecyclerView rows;

    @Before
    public void openTheList() throws Exception {
        server = TestSupport.server();
        // The list and the server queries below are keyed on this user_id, so it must be saved
        // before the screen is built.
        context.getSharedPreferences("deviceid", 0).edit().putString("user_id", "rahim").commit();
        // Device type "8" is the default here; aVtDeviceGetsTheTwoMessageCommands reopens the list
        // with "1" to get the other command format.
        open("8");
    }

    private void open(String deviceType) throws Exception {
        Intent intent = new Intent(context, GeoFencingActivity.class).putExtra("devicemobileno", "01911000001").putExtra("device_type", deviceType);
        controller = Robolectric.buildActivity(GeoFencingActivity.class, intent).setup();
        screen = controller.get();
        rows = screen.findViewById(R.id.recyclerView);
        // Without an item animator, changed and removed rows are rebound at once, so getChildAt
        // returns the current rows rather than views still animating.
        rows.setItemAnimator(null);
        // The server data holds two fences for this user: the first is active, the second
        // inactive.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }

    @After
    public void stopServer() {
        // @After stops whatever server the field holds, including the one whileEveryCallGets hands
        // back.
        server.stop();
    }

    private View row(int position) {
        // Runs pending main-looper work, such as adapter updates, before the layout pass that
        // creates the child views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.layOut(rows);
        return rows.getChildAt(position);
    }

    private String status(int position) {
        return ((TextView) row(position).findViewById(R.id.txt_status_value)).getText().toString();
    }

    private Dialog dialogAfter(int position, int button) {
        row(position).findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listOpensAFenceOnTheMap() {
        assertEquals("GeoFence Name: Home", ((TextView) row(0).findViewById(R.id.txt_geofence_name)).getText().toString());
        assertEquals("Active", status(0));
        assertEquals("InActive", status(1));
        row(0).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(GeoFenceMapActivity.class.getName(), map.getComponent().getClassName());
        // Corner values reach the map screen as strings with four decimals, the same form the SMS
        // bodies use.
        assertEquals("23.7500", map.getStringExtra("lat3"));
    }

    @Test
    public void deactivateSendsTheCodeAndStatusZero() throws Exception {
        Dialog dialog = dialogAfter(0, R.id.btnDeActive);
        dialog.findViewById(R.id.btn_deactivate).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:01911000001", sms.getData().toString());
        // The body lists the fence corners with four decimals. Its prefix and its last field
        // change with the device type; compare the type "1" case below.
        assertEquals("#000000,STGF:GFENCE=0,1,23.7400,90.3700,23.7500,90.3800,3,0", sms.getStringExtra("sms_body"));

        // The notify button flips the row to InActive locally at once; the success toast and the
        // server's status "0" come only after its reply.
        dialog.findViewById(R.id.btn_deactive_notify).performClick();
        assertEquals("InActive", status(0));
        waitFor(() -> "Command Successful.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestSupport.get("geo?query=query&userid=rahim").contains("\"fencename\":\"Home\",\"status\":\"0\""));

        // A second deactivate on a row that is already inactive is refused with a toast.
        row(0).findViewById(R.id.btnDeActive).performClick();
        assertEquals("Already DeActive", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVtDeviceGetsTheTwoMessageCommands() throws Exception {
        open("1");
        Dialog dialog = dialogAfter(0, R.id.btnDeActive);
        dialog.findViewById(R.id.btn_set_code).performClick();
        // Type "1" needs two messages: the set-code button sends the fence itself, and the
        // deactivate button sends a separate short command.
        assertEquals("$GFENCE=0,1,23.7400,90.3700,23.7500,90.3800,3,2", shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));
        dialog.findViewById(R.id.btn_deactivate).performClick();
        assertEquals("$GFENCEQ=0", shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void aFailedReloadStopsTheSpinner() throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        // With every call answered 403, the refresh must still stop the spinner; the returned
        // server replaces the field so that @After stops it.
        server = TestSupport.whileEveryCallGets(server, 403, "Forbidden", () -> {
            screen.onRefresh();
            waitFor(() -> !swipe.isRefreshing());
        });
    }

    @Test
    public void activateSendsStatusOne() throws Exception {
        Dialog dialog = dialogAfter(1, R.id.btnActive);
        dialog.findViewById(R.id.btn_active_notify).performClick();
        assertEquals("Active", status(1));
        waitFor(() -> "Command Successful.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestSupport.get("geo?query=query&userid=rahim").contains("\"fencename\":\"Office\",\"status\":\"1\""));
    }

    @Test
    public void deleteRemovesTheFence() throws Exception {
        Dialog dialog = dialogAfter(1, R.id.btnDelete);
        // The delete dialog hides btn_set_deactive.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_set_deactive).getVisibility());
        dialog.findViewById(R.id.btnDelete).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertFalse(TestSupport.get("geo?query=query&userid=rahim").contains("Office"));
    }

    @Test
    public void anAddedFenceReloadsTheList() throws Exception {
        screen.findViewById(R.id.btnAdd).performClick();
        assertEquals(GeoFenceAddNewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The fence is inserted straight on the server and the flag is set by hand, as
        // GeoFenceAddNewActivity does after saving. Resuming the list then reloads it to three
        // rows and clears the flag.
        TestSupport.get("geo?query=insert&userid=rahim&fencename=Park&fencepoints=(23.1,90.1),(23.2,90.2)");
        ((MyApplication) screen.getApplication()).setNew_fence_added(true);
        controller.pause().resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertFalse(((MyApplication) screen.getApplication()).isNew_fence_added());
    }
}
