/*
 * Loads one device's recorded positions for the current day and shows them on a Google map as
 * markers joined by a capped polyline. onCreate sets up the toolbar, reads the device id from
 * shared preferences, fixes today's date and builds the progress dialog. It then asks for the map
 * asynchronously, and onMapReady starts the Volley request only once the map exists, because the
 * response handlers draw on mMap. The response fills points and the bounds builder, then
 * redrawLine draws the route and the camera fits the bounds. The progress dialog is shown before
 * the request, and each response or error handler dismisses it and sets it to null.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evritro.nitolniloy.evritro.Adapter.CustomInfoWindowAdapter;
import com.evritro.nitolniloy.evritro.Others.CheckNetworkStatus;
import com.evritro.nitolniloy.evritro.Others.CheckPermission;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = "TripActivity";
    /**
     * Used both as the shared-preferences file name and as the key read inside that file.
     */
    private static final String MY_DEVICE_ID = "deviceid";

    private Toolbar toolbar;
    private TextView mTitle;
    private ImageButton btnBack;

    /**
     * Must be non-null when getTripLatLngJson runs, but each response or error handler sets it to
     * null, so as written the request can show it once per onCreate.
     */
    private ProgressDialog Dialog;
    private RequestQueue mRequestQueue;
    private JsonObjectRequest jsonObjReq;
    SharedPreferences prefs;
    private String share_deviceid;

    private String today_date;

    GoogleMap mMap;
    CheckNetworkStatus cnst = new CheckNetworkStatus();
    CheckPermission cp = new CheckPermission();

    /**
     * Collects every fetched position in response order; redrawLine builds the polyline from this
     * list, so it must be filled before redrawLine is called.
     */
    private ArrayList<LatLng> points;
    private Polyline line;

    private static final int MY_SOCKET_TIMEOUT_MS = 20000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: TripActivity");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip);

        initWidget();

        // check permission.
        initPermission();

        // get map fragment.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.tmap);
        // onMapReady fires later and starts the network fetch, so no request is sent before a map
        // is available to draw on.
        mapFragment.getMapAsync(this);

        points = new ArrayList<LatLng>();

        // progress dialog
        Dialog = new ProgressDialog(TripActivity.this);
        // The title feature has to be requested before the dialog is first shown.
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setMessage("Sending...");
        // Because it is not cancelable, the user cannot close it; only the request handlers
        // dismiss it.
        Dialog.setCancelable(false);
    }

    private void initWidget() {
        // actionbar
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Trip");
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(font);

        btnBack = toolbar.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The date is fixed once at creation, so a screen left open past midnight still asks for
        // the earlier day.
        today_date = getTodayDate();

        // get device id from sharedPrefereance.
        prefs = getSharedPreferences(MY_DEVICE_ID,  0);
        // Returns null if no id was ever saved; string concatenation then puts the text "null"
        // into the request URL.
        share_deviceid = prefs.getString(MY_DEVICE_ID, null);
    }

    private void initPermission() {
        // Only shows alert dialogs and does not stop the map from loading or the request from
        // being sent.
        if(cnst.isNetworkOnline(TripActivity.this)) {
            // network available, ask the user to turn on GPS if it is off.
            cp.showGPSDisabledAlertToUser(TripActivity.this);
        } else {
            // no network.
            cp.NetworkAlertDialog("", this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // get trip latlong
        getTripLatLngJson();
    }

    private void getTripLatLngJson() {
        Dialog.show();

        // from_date and to_date are the same yyyy-MM-dd value, so the server is asked for a
        // one-day range; the values are appended as they are.
        String sendURL = getResources().getString(R.string.history_url)
                + "deviceid=" + share_deviceid
                + "&from_date=" + today_date
                + "&to_date=" + today_date;
        Log.d(TAG, "getTripJson: sendURL: " +sendURL);

        // The request queue is shared through the application object rather than created per
        // activity.
        mRequestQueue = ((MyApplication) getApplication()).getRequestQueue();
        jsonObjReq = new JsonObjectRequest(Request.Method.GET, sendURL , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "onResponse:========>>>>>>> " + response.toString());

                try {
                    // The flag is read as a string and compared with "1" ignoring case; a missing
                    // key throws JSONException, which the catch below handles.
                    if(response.getString("success").equalsIgnoreCase("1")) {

                        JSONArray jsonArray = response.getJSONArray("history_info");
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        // Latitude and longitude arrive as strings and are parsed to doubles for
                        // each entry.
                        for( int i = 0; i < (jsonArray.length()); i++) {

                            // show marker on map
                            double lat = Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude"));
                            double lon = Double.parseDouble(jsonArray.getJSONObject(i).getString("longitude"));
                            String tracker_address = jsonArray.getJSONObject(i).getString("tracker_address");

                            // The snippet combines device date, server time, speed and the array
                            // index i, so position 0 is the first entry returned.
                            String snippet = " Date: " + jsonArray.getJSONObject(i).getString("device_date")
                                            + " " + jsonArray.getJSONObject(i).getString("server_time")
                                            + "\n Speed: " + jsonArray.getJSONObject(i).getString("speed")
                                            + ", Position No: " + i ;

                            // This object is never added to the map; only its position is used to
                            // extend the bounds builder.
                            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat,lon))
                                    .title("Marker : " + i)
                                    .snippet("Snippet");

                            // The visible marker has the tracker address as its title and a 20 by
                            // 20 green icon from CreateMarkerIcon.
                            mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(lat,lon))
                                    .title(tracker_address)
                                    .snippet(snippet)
                                    .icon(BitmapDescriptorFactory.fromBitmap(CreateMarkerIcon()))
                            );

                            // Set again on every iteration; each call replaces the previous
                            // adapter with an equivalent one.
                            mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(TripActivity.this));

                            // create bound.
                            builder.include(markerOptions.getPosition());

                            LatLng latLng = new LatLng( lat, lon );
                            points.add(latLng);

                        }

                        // Called after the loop so the polyline contains every point from this
                        // response.
                        redrawLine();

                        // zoom on map center; a day without points has no bounds to fit.
                        if (jsonArray.length() > 0) {
                            LatLngBounds bounds = builder.build();
                            // Padding 0 lets the outermost markers sit right on the map's edge.
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                            mMap.animateCamera(cu);
                        }

                        Dialog.dismiss();
                        Dialog = null;

                        Log.d(TAG, "onResponse: trip_info" + jsonArray);

                    } else {
                        Dialog.dismiss();
                        Dialog = null;

                        Toast.makeText(getApplicationContext(), "Record not Found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Dialog.dismiss();
                    Dialog = null;

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Dialog.dismiss();
                Dialog = null;
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, "onErrorResponse: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Something went wrong. Please try again later!!!", Toast.LENGTH_SHORT).show();
            }
        });

        // Each attempt waits up to 20 seconds, with Volley's default retry count and backoff
        // multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Adding request to request queue
        mRequestQueue.add(jsonObjReq);

    }

    private void redrawLine(){

        // The line is 5 pixels wide and blue; geodesic makes each segment follow the great-circle
        // path instead of a straight line on the projection.
        PolylineOptions options = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
        BitmapDescriptor startIcon = getEndCapIcon(Color.MAGENTA, "start");
        BitmapDescriptor endIcon = getEndCapIcon(Color.MAGENTA, "end");

        // The caps are set to the same values on every pass, so only the last assignment matters;
        // with an empty list the loop does not run and the caps are never set.
        for (int i = 0; i < points.size(); i++) {
            LatLng point = points.get(i);

            // end cap
            options.endCap(new CustomCap(endIcon, 16));

            // start cap
            options.startCap(new CustomCap(startIcon, 16));

            // add all points for polyline.
            options.add(point);

        }

        line = mMap.addPolyline(options);
    }

    /**
     * "start", in any letter case, selects the start drawable; any other text selects the end
     * drawable. The chosen shape is tinted and rendered into a bitmap at its intrinsic size.
     */
    public BitmapDescriptor getEndCapIcon(final int fillColor, String cap_type) {

        Drawable shape;
        if(cap_type.equalsIgnoreCase("start")) {
            shape = ContextCompat.getDrawable(this, R.drawable.starticon);
        }else {
            shape = ContextCompat.getDrawable(this, R.drawable.endicon);
        }
        // Set the bounds
        shape.setBounds(0, 0, shape.getIntrinsicWidth(), shape.getIntrinsicHeight());

        // Set the color
        shape.setColorFilter(fillColor, PorterDuff.Mode.MULTIPLY);

        // Create a bitmap to paint to
        Bitmap bitmap = Bitmap.createBitmap(shape.getIntrinsicWidth(), shape.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        // Create a canvas with the bitmap
        Canvas canvas = new Canvas(bitmap);

        // Draw the bitmap on the canvas
        shape.draw(canvas);

        // return descriptor of bitmap.
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    // create custome marker icon
    private Bitmap CreateMarkerIcon() {
        // The cast needs the resource to be a bitmap drawable; the image is scaled to 20 by 20
        // pixels with filtering turned off.
        BitmapDrawable bitmapdraw=(BitmapDrawable)getResources().getDrawable(R.drawable.circle_marker_green);
        Bitmap b = bitmapdraw.getBitmap();
        Bitmap yourmarker = Bitmap.createScaledBitmap(b, 20, 20, false);

        return yourmarker;
    }

    // get today date
    public String getTodayDate() {
        // The pattern gives a four-digit year and two-digit month and day in the device's default
        // locale. The method also stores the value in today_date, so initWidget assigning the
        // returned value again leaves it unchanged.
        String mydate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        Log.d(TAG, "setInitDate: " + mydate);
        today_date = mydate;
        return today_date;

    }
}
