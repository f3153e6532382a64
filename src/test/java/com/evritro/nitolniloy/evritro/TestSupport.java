package com.evritro.nitolniloy.evritro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

/** Waits for the app's background work (Volley, AsyncTask) and runs the tracking server stand-in. */
public final class TestSupport {
    public static final int PORT = 18080;

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    public static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The server on the shipped data in stubs/server/data. */
    public static TrackingServer server() throws IOException {
        return server(Path.of("stubs/server/data"));
    }

    public static TrackingServer server(Path data) throws IOException {
        return TrackingServer.start(PORT, data);
    }
}
