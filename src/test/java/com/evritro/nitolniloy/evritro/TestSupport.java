package com.evritro.nitolniloy.evritro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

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

    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while every call on the server's port gets this status and body; returns the server restarted. */
    public static TrackingServer whileEveryCallGets(TrackingServer server, int status, String body, Steps steps) throws Exception {
        server.stop();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        HttpServer answering = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        answering.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
        try {
            steps.run();
        } finally {
            answering.stop(0);
        }
        return server();
    }

    /** Lays a list out so that its rows are bound, as on a screen. */
    public static void layOut(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The message of the alert dialog shown last, once one other than a progress dialog is showing. */
    public static String dialogMessage() throws InterruptedException {
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The server's answer to a call, as text. */
    public static String get(String call) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:" + PORT + "/" + call).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The shipped user "rahim", as the login answer fills it. */
    public static UserModel user() {
        return new UserModel("101", "rahim", "Rahim Uddin", "2", "0", "12", "House 12, Road 5, Dhanmondi, Dhaka",
                "01711000001", "01811000001", "rahim@example.com", "1", "2025-01-10", "2026-01-10", "2");
    }

    /** The shipped car (category "car") or bike of "rahim". */
    public static VehicleInfoModel vehicle(String category) {
        boolean car = category.equals("car");
        return new VehicleInfoModel(category, car ? "860001" : "860002", car ? "VT-300" : "VT-100",
                car ? "356938035643809" : "356938035643810", car ? "01911000001" : "01911000002",
                car ? "TRK-1001" : "TRK-1002", car ? "DHA-GA-11-2233" : "DHA-HA-22-4455", "private",
                car ? "80" : "60", car ? "12" : "40", "2030-12-31", car ? "Banani, Dhaka" : "Bashabo, Dhaka",
                car ? "23.8103" : "23.7390", car ? "90.4125" : "90.4250", car ? "38" : "0", car ? "1" : "0",
                car ? "8" : "1", car ? "STLOCK=1#000000" : "$LOCK=1", car ? "STLOCK=0#000000" : "$LOCK=0",
                car ? "01000111" : "01000011");
    }

    /** The extras the main menu hands its screens. */
    public static Intent withModels(Intent intent, UserModel user, VehicleInfoModel vehicle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userModel", user);
        bundle.putSerializable("vehicleInfo", vehicle);
        return intent.putExtras(bundle);
    }
}
