/*
 * Checks the map screens against the test tracking server, reading back the markers, polylines,
 * polygons and camera moves recorded on the map that StandInMap.last() returns. mapWith notes the
 * last map before building a screen and waits for a different one, so assertions never read a map
 * left by an earlier screen. The vehicle category in the "deviceid" preferences picks the icon
 * set, so tests that compare icons set it first. Native graphics mode is used so that icon bitmaps
 * and cap pixels can be compared by content.
 */
package com.evritro.nitolniloy.evritro;

import static com.evritro.nitolniloy.evritro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;



import com.evritro.nitolniloy.evritro.Activity.GeoFenceAddNewActivity;
import com.evritro.nitolniloy.evritro.Activity.GeoFenceMapActivity;
import com.evritro.nitolniloy.evritro.Activity.MainActivity;
import com.evritro.nitolniloy.evritro.Activity.MapDemoUserActivity;
import com.evritro.nitolniloy.evritro.Activity.MapNewActivity;
import com.evritro.nitolniloy.evritro.Activity.TripActivity;
import com.evritro.nitolniloy.evritro.Activity.TripMapsActivity;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import playservices.StandInMap;
import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreensTest {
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

    private void category(String category) {
        context.getSharedPreferences("deviceid", 0).edit().putString("vehicle_category", category).commit();
    }

    /**
     * Builds the expected icon: the drawable's bitmap scaled without filtering to width by height
     * (95 by 100 in these tests), for a pixel-by-pixel sameAs comparison.
     */
    private Bitmap scaled(int drawable, int width, int height) {
        return Bitmap.createScaledBitmap(((BitmapDrawable) context.getResources().getDrawable(drawable)).getBitmap(), width, height, false);
    }

    /**
     * Gets the bitmap behind a marker's icon descriptor.
     */
    private Bitmap icon(StandInMap.Drawn drawn) {
        return (Bitmap) StandInMap.unwrap((BitmapDescriptor) drawn.get("icon"));
    }

    @Test
    public void liveTrackingMarksTheLastPosition() throws Exception {
        category("car");
        Intent intent = TestSupport.withModels(new Intent(context, MapNewActivity.class), TestSupport.user(), TestSupport.vehicle("car"));
        StandInMap map = mapWith(MapNewActivity.class, intent);
        // The first position is drawn only after main-looper time passes, so 1100 ms are advanced
        // before waiting for a marker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> !map.markers.isEmpty());

        StandInMap.Drawn marker = map.markers.get(0);
        assertEquals("Banani, Dhaka", marker.get("title"));
        // The snippet is " Date: " plus date and time, a newline, then " Speed: " plus the speed;
        // each part starts with a space.
        assertEquals(" Date: 2026-03-05 09:40:00\n Speed: 38", marker.get("snippet"));
        assertTrue(icon(marker).sameAs(scaled(R.drawable.car_running, 95, 100)));
        assertEquals("newLatLngZoom", map.cameraMoves.get(0).kind);
        // The first camera move zooms onto the last position.
        assertEquals(new LatLng(23.8103, 90.4125), map.cameraMoves.get(0).args[0]);
        assertEquals("Banani, Dhaka", ((TextView) map.infoWindow.findViewById(R.id.info_title)).getText().toString());

        // After 15 more seconds, a new marker object replaces the first one while the count stays
        // at 1, so each refresh removes the old marker when it adds the new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15000));
        waitFor(() -> map.markers.get(0) != marker);
        assertEquals(1, map.markers.size());
    }

    @Test
    public void positionsBeforeTheMapIsReadyAreSkipped() {
        category("car");
        Intent live = TestSupport.withModels(new Intent(context, MapNewActivity.class), TestSupport.user(), TestSupport.vehicle("car"));
        Robolectric.buildActivity(MapNewActivity.class, live).create().get()
                .setCenterMarker(new LatLng(23.81, 90.41), "Banani, Dhaka", "09:40:00", "09:40:00", "2026-03-05", "2026-03-05", "38", "01000111");
        Robolectric.buildActivity(MapDemoUserActivity.class).create().get().findViewById(R.id.ic_bike).performClick();
        Intent fence = new Intent(context, GeoFenceMapActivity.class)
                .putExtra("lat1", "23.74").putExtra("lng1", "90.37").putExtra("lat3", "23.75").putExtra("lng3", "90.38");
        Robolectric.buildActivity(GeoFenceMapActivity.class, fence).create().get()
                .setCenterMarker(new LatLng(23.81, 90.41), "Banani, Dhaka", "09:40:00", "09:40:00", "2026-03-05", "2026-03-05", "38", "devicelocation");
    }

    @Test
    public void mapScreenFromTheMenuClosesWithItsBackArrow() {
        Intent intent = TestSupport.withModels(new Intent(context, MainActivity.class), TestSupport.user(), TestSupport.vehicle("car"));
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        menu.findViewById(R.id.btn_menu_map).performClick();
        ActivityController<MapNewActivity> map = Robolectric.buildActivity(MapNewActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        map.get().findViewById(R.id.btnBack).performClick();
        // The back arrow finishes the screen, and the rest of the lifecycle then runs through to
        // destroy without error.
        assertTrue(map.get().isFinishing());
        map.pause().stop().destroy();
        assertTrue(map.get().isDestroyed());
    }

    @Test
    public void idleBikeGetsTheBikeIdleIcon() {
        category("bike");
        Intent intent = TestSupport.withModels(new Intent(context, MapNewActivity.class), TestSupport.user(), TestSupport.vehicle("bike"));
        MapNewActivity activity = Robolectric.buildActivity(MapNewActivity.class, intent).create().get();
        // With category "bike", the "idle" and "stop" states map to the bike drawables at 95 by
        // 100.
        assertTrue(activity.CreateMarkerIcon("idle").sameAs(scaled(R.drawable.bike_idle, 95, 100)));
        assertTrue(activity.CreateMarkerIcon("stop").sameAs(scaled(R.drawable.bike_stop, 95, 100)));
    }

    /**
     * Remembers the last map, builds the screen and waits for a newer one, so the returned map is
     * the one this screen made.
     */
    private StandInMap mapWith(Class<? extends android.app.Activity> screen, Intent intent) throws Exception {
        StandInMap before = StandInMap.last();
        Robolectric.buildActivity(screen, intent).setup();
        waitFor(() -> StandInMap.last() != before);
        return StandInMap.last();
    }

    @Test
    public void demoMapShowsTheFixedDemoMarker() throws Exception {
        category("demo");
        StandInMap map = mapWith(MapDemoUserActivity.class, new Intent(context, MapDemoUserActivity.class));
        waitFor(() -> !map.markers.isEmpty());
        assertEquals("NTrack Mobile", map.markers.get(0).get("title"));
        // The demo marker has a fixed title and position.
        assertEquals(new LatLng(23.780443, 90.406212), map.markers.get(0).get("position"));
    }

    @Test
    public void historyOnMapDrawsTheDaysRoute() throws Exception {
        category("car");
        Intent intent = TestSupport.withModels(new Intent(context, TripMapsActivity.class), TestSupport.user(), TestSupport.vehicle("car"))
                .putExtra("startDate", "2026-3-4");
        StandInMap before = StandInMap.last();
        TripMapsActivity screen = Robolectric.buildActivity(TripMapsActivity.class, intent).setup().get();
        // The day's route gives four markers joined by three polylines, with polyline i running
        // from marker i to marker i+1.
        waitFor(() -> StandInMap.last() != before && StandInMap.last().markers.size() == 4);
        StandInMap map = StandInMap.last();

        assertEquals(3, map.polylines.size());
        int[] expected = {Color.RED, Color.GREEN, Color.GREEN};
        for (int i = 0; i < 3; i++) {
            List<?> points = (List<?>) map.polylines.get(i).get("points");
            assertEquals(map.markers.get(i).get("position"), points.get(0));
            assertEquals(map.markers.get(i + 1).get("position"), points.get(1));
            // Each end cap's colour is judged at its centre pixel, where some red and no green
            // counts as red. So the first segment must be red and the other two green.
            Bitmap cap = (Bitmap) StandInMap.unwrap(((CustomCap) map.polylines.get(i).get("endCap")).bitmapDescriptor);
            int pixel = cap.getPixel(cap.getWidth() / 2, cap.getHeight() / 2);
            assertEquals(expected[i] == Color.RED, Color.red(pixel) > 0 && Color.green(pixel) == 0);
        }
        // The last camera move fits bounds that contain every marker.
        StandInMap.CameraMove fit = map.cameraMoves.get(map.cameraMoves.size() - 1);
        assertEquals("newLatLngBounds", fit.kind);
        for (StandInMap.Drawn marker : map.markers) {
            assertTrue(((LatLngBounds) fit.args[0]).contains((LatLng) marker.get("position")));
        }
        screen.findViewById(R.id.ic_zoomin).performClick();
        assertEquals("zoomIn", map.cameraMoves.get(map.cameraMoves.size() - 1).kind);
    }

    /**
     * Holds the copied data files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tripShowsTodaysRouteForTheSavedDevice() throws Exception {
        // The shared server is stopped and a new one is started over copies of the four data
        // files, with two positions for today appended, because TripActivity shows today's route.
        server.stop();
        Path data = folder.getRoot().toPath();
        for (String file : new String[]{"users.csv", "vehicles.csv", "positions.csv", "geofences.csv"}) {
            Files.copy(Path.of("stubs/server/data", file), data.resolve(file));
        }
        String today = LocalDate.now().toString();
        // The last field of each row becomes the marker title, as the "Start" check below shows.
        Files.writeString(data.resolve("positions.csv"), "860002," + today + ",07:00:00,23.70,90.40,0,01000011,Start\n"
                + "860002," + today + ",07:10:00,23.71,90.41,20,01000111,End\n", StandardOpenOption.APPEND);
        server = TestSupport.server(data);
        // The device ID is saved as 860002 so that the appended rows are the ones shown.
        context.getSharedPreferences("deviceid", 0).edit().putString("deviceid", "860002").commit();

        StandInMap map = mapWith(TripActivity.class, TestSupport.withModels(new Intent(context, TripActivity.class), TestSupport.user(), TestSupport.vehicle("bike")));
        waitFor(() -> map.markers.size() == 2);
        assertEquals("Start", map.markers.get(0).get("title"));
        assertEquals(2, ((List<?>) map.polylines.get(0).get("points")).size());
    }

    @Test
    public void aDayWithNoPointsDrawsNothing() throws Exception {
        // Every call returns success with an empty history_info list. For both route screens, the
        // progress dialog must close and no marker may be drawn.
        server = TestSupport.whileEveryCallGets(server, 200, "{\"success\":\"1\",\"history_info\":[]}", () -> {
            for (Class<? extends android.app.Activity> screen : List.of(TripMapsActivity.class, TripActivity.class)) {
                Intent intent = TestSupport.withModels(new Intent(context, screen), TestSupport.user(), TestSupport.vehicle("car"))
                        .putExtra("startDate", "2026-3-6");
                StandInMap map = mapWith(screen, intent);
                android.app.Dialog progress = ShadowDialog.getLatestDialog();
                waitFor(() -> !progress.isShowing());
                assertTrue(map.markers.isEmpty());
            }
        });
    }

    @Test
    public void geofenceOnMapDrawsTheRectangleAndTheVehicle() throws Exception {
        category("car");
        context.getSharedPreferences("deviceid", 0).edit().putString("deviceid", "860001").commit();
        Intent intent = new Intent(context, GeoFenceMapActivity.class).putExtra("fence_name", "Home")
                .putExtra("lat1", "23.74").putExtra("lng1", "90.37").putExtra("lat3", "23.75").putExtra("lng3", "90.38");
        StandInMap before = StandInMap.last();
        GeoFenceMapActivity activity = Robolectric.buildActivity(GeoFenceMapActivity.class, intent).setup().get();
        waitFor(() -> StandInMap.last() != before);
        StandInMap map = StandInMap.last();

        // The polygon is built from two opposite corners. With lat1 23.74, lng1 90.37, lat3 23.75
        // and lng3 90.38, corner 1 is (lat1, lng3) = (23.74, 90.38) and corner 3 is (lat3, lng1) =
        // (23.75, 90.37).
        List<?> corners = (List<?>) map.polygons.get(0).get("points");
        assertEquals(new LatLng(23.74, 90.38), corners.get(1));
        assertEquals(new LatLng(23.75, 90.37), corners.get(3));
        // The fence markers are counted first, so the vehicle marker added by ic_bike is found
        // right after them.
        int fenceMarkers = map.markers.size();

        activity.findViewById(R.id.ic_bike).performClick();
        waitFor(() -> map.markers.size() == fenceMarkers + 1);
        assertEquals("Banani, Dhaka", map.markers.get(fenceMarkers).get("title"));
    }

    @Test
    public void addFenceSavesTwoLongPressedPoints() throws Exception {
        context.getSharedPreferences("deviceid", 0).edit().putString("user_id", "rahim").commit();
        StandInMap before = StandInMap.last();
        GeoFenceAddNewActivity activity = Robolectric.buildActivity(GeoFenceAddNewActivity.class).setup().get();
        waitFor(() -> StandInMap.last() != before);
        StandInMap map = StandInMap.last();

        // One long press sets only one point, so saving is refused with a toast.
        map.longClick(new LatLng(23.7, 90.3));
        ((EditText) activity.findViewById(R.id.et_fence_name)).setText("School gate");
        activity.findViewById(R.id.btn_save_fence).performClick();
        assertEquals("Please long press on map to set Point A and Point B.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The second long press sets Point B, the marker at index 1.
        map.longClick(new LatLng(23.8, 90.4));
        assertEquals("Point B", map.markers.get(1).get("title"));
        activity.findViewById(R.id.btn_save_fence).performClick();
        // Saving finishes the screen and raises the new_fence_added flag that GeoFencingTest's
        // list consumes. It also stores the fence on the server with status "0" and both points in
        // order.
        waitFor(activity::isFinishing);
        assertTrue(((MyApplication) activity.getApplication()).isNew_fence_added());
        assertTrue(TestSupport.get("geo?query=query&userid=rahim").contains(
                "{\"fencename\":\"School gate\",\"status\":\"0\",\"fencepoints\":\"(23.7,90.3),(23.8,90.4)\"}"));

        // A third long press clears both points and leaves a single marker.
        map.longClick(new LatLng(23.9, 90.5));
        assertEquals(1, map.markers.size());
    }
}
