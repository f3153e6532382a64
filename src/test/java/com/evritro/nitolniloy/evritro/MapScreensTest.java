package com.evritro.nitolniloy.evritro;

import static com.evritro.nitolniloy.evritro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;



import com.evritro.nitolniloy.evritro.Activity.MapNewActivity;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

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

    private Bitmap scaled(int drawable, int width, int height) {
        return Bitmap.createScaledBitmap(((BitmapDrawable) context.getResources().getDrawable(drawable)).getBitmap(), width, height, false);
    }

    private Bitmap icon(StandInMap.Drawn drawn) {
        return (Bitmap) StandInMap.unwrap((BitmapDescriptor) drawn.get("icon"));
    }

    @Test
    public void liveTrackingMarksTheLastPosition() throws Exception {
        category("car");
        Intent intent = TestSupport.withModels(new Intent(context, MapNewActivity.class), TestSupport.user(), TestSupport.vehicle("car"));
        Robolectric.buildActivity(MapNewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> StandInMap.last() != null && !StandInMap.last().markers.isEmpty());

        StandInMap map = StandInMap.last();
        StandInMap.Drawn marker = map.markers.get(0);
        assertEquals("Banani, Dhaka", marker.get("title"));
        assertEquals(" Date: 2026-03-05 09:40:00\n Speed: 38", marker.get("snippet"));
        assertTrue(icon(marker).sameAs(scaled(R.drawable.car_running, 95, 100)));
        assertEquals("newLatLngZoom", map.cameraMoves.get(0).kind);
        assertEquals(new LatLng(23.8103, 90.4125), map.cameraMoves.get(0).args[0]);
        assertEquals("Banani, Dhaka", ((TextView) map.infoWindow.findViewById(R.id.info_title)).getText().toString());
    }

    @Test
    public void idleBikeGetsTheBikeIdleIcon() {
        category("bike");
        Intent intent = TestSupport.withModels(new Intent(context, MapNewActivity.class), TestSupport.user(), TestSupport.vehicle("bike"));
        MapNewActivity activity = Robolectric.buildActivity(MapNewActivity.class, intent).create().get();
        assertTrue(activity.CreateMarkerIcon("idle").sameAs(scaled(R.drawable.bike_idle, 95, 100)));
        assertTrue(activity.CreateMarkerIcon("stop").sameAs(scaled(R.drawable.bike_stop, 95, 100)));
    }
}
