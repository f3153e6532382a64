/*
 * Shows one vehicle's recorded positions for a single day on a map. onCreate reads the user and
 * vehicle models from the launch intent, sets up the toolbar, zoom buttons and localized title,
 * and asks the map fragment for its map. When onMapReady stores the map, a GET request fetches the
 * history for the vehicle's device number, using startDate as both the from and the to date. Each
 * returned record becomes a small marker whose info window holds its date, speed and coordinates,
 * and is appended to the points and speeds lists. redrawLine then turns those lists into one black
 * segment per consecutive pair, each with a red or green end cap.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.evritro.nitolniloy.evritro.Adapter.CustomInfoWindowAdapter;
import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.evritro.nitolniloy.evritro.Others.CheckNetworkStatus;
import com.evritro.nitolniloy.evritro.Others.CheckPermission;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripMapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Socket timeout in milliseconds for each attempt of the history request; it is given to
     * DefaultRetryPolicy with Volley's default retry count and backoff multiplier.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 40000;
    /**
     * Used both as the SharedPreferences file name and as the key read inside that file.
     */
    private static final String MY_DEVICE_ID = "deviceid";
    private static final String TAG = "TripMapsActivity";
    ImageButton btnBack;
    TextView mTitle;
    GoogleMap mMap;
    SharedPreferences prefs;
    String share_deviceid, startDate;
    Context context;
    private ImageView ic_zoomin;
    private ImageView ic_zoomout;
    /**
     * points and speeds are parallel lists: index i holds the position and the speed string of the
     * i-th history record, in response order.
     */
    private ArrayList<LatLng> points;
    private ArrayList<String> speeds;
    private RequestQueue mRequestQueue;
    private JsonObjectRequest jsonObjReq;
    ProgressDialog Dialog;
    CheckNetworkStatus cnst = new CheckNetworkStatus();
    CheckPermission cp = new CheckPermission();
    Polyline line;
    private Toolbar toolbar;
    UserModel userModel;
    VehicleInfoModel vehicleInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_maps);
        // Must run before the request is built, because the URL takes the device number from
        // vehicleInfoModel; getExtras() is dereferenced without a null check, so the activity
        // expects to be launched with extras.
        getLaunchParams();
        initWidget();

        // Runs after initWidget because checkLanguage writes into mTitle, which initWidget looks
        // up.
        getSelectedLanguage();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_trip);
        // The history request is not sent from onCreate but from onMapReady, once the map exists
        // to draw on.
        mapFragment.getMapAsync(this);

        points = new ArrayList<LatLng>();
        speeds = new ArrayList<String>();


        // The dialog is shown by getTripLatLngJson, and every response path dismisses it and sets
        // the field to null.
        Dialog = new ProgressDialog(this);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setMessage("Sending...");
        Dialog.setCancelable(false);
    }

    private void getLaunchParams() {
        Log.i(TAG, "getLaunchParams: ");
        Bundle extras;
        extras = getIntent().getExtras();
        userModel = (UserModel) extras.getSerializable("userModel");
        vehicleInfoModel = (VehicleInfoModel) extras.getSerializable("vehicleInfo");
    }

    /**
     * The zoom listeners act on mMap, which is assigned only in onMapReady.
     */
    public void initWidget() {
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.str_history_on_map));
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(myTypeface);

        TextView txtLanguage = toolbar.findViewById(R.id.txtLanguage);
        txtLanguage.setVisibility(View.GONE);
        btnBack = toolbar.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ic_zoomin = findViewById(R.id.ic_zoomin);
        ic_zoomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });
        ic_zoomout = findViewById(R.id.ic_zoomout);
        ic_zoomout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });

        initPermission();
        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            Log.d(TAG, "No Params is found. Please check.");
        } else {
            // startDate is the day whose history is requested; share_deviceid is null when the
            // preferences hold no value under the key.
            startDate = bundle.getString("startDate");
            prefs = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE);
            share_deviceid = prefs.getString(MY_DEVICE_ID, null);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        // onMapReady is delivered on the main thread, so runOnUiThread runs the request setup at
        // once rather than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getTripLatLngJson();
            }
        });
    }

    private void getTripLatLngJson() {
        Dialog.show();
        // With device number D and startDate S, the query part becomes
        // "deviceid=D&from_date=S&to_date=S", so exactly one day is asked for.
        String send_URL = getResources().getString(R.string.history_url) + "deviceid=" + vehicleInfoModel.getDevice_number() + "&from_date=" + startDate + "&to_date=" + startDate;
        Log.i(TAG, "getTripJson: sendURL: " + send_URL);
        mRequestQueue = ((MyApplication) getApplication()).getRequestQueue();
        jsonObjReq = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET,
                send_URL,
                (JSONObject) null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "onResponse:========>>>>>>> " + response.toString());
                        try {
                            // Only a success value equal to "1", in any letter case, is read as
                            // data; any other value shows "Record not Found". A missing field
                            // throws JSONException, which the catch below handles.
                            if (response.getString("success").equalsIgnoreCase("1")) {
                                JSONArray trip_info = response.getJSONArray("history_info");

                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                for (int i = 0; i < trip_info.length(); i++) {

                                    // Coordinates arrive as strings and are parsed here;
                                    // parseDouble throws NumberFormatException on a non-numeric
                                    // value, which is not a JSONException.
                                    double latitude = Double.parseDouble(trip_info.getJSONObject(i).getString("latitude"));
                                    double longitude = Double.parseDouble(trip_info.getJSONObject(i).getString("longitude"));
                                    String tracker_address = trip_info.getJSONObject(i).getString("tracker_address");

                                    String server_date = trip_info.getJSONObject(i).getString("server_date");
                                    String server_time = trip_info.getJSONObject(i).getString("server_time");
                                    String speed = trip_info.getJSONObject(i).getString("speed");

                                    // For record 3 at speed "0" this gives " Date: <date> <time>\n
                                    // Speed: 0, Position No: 3, lat+lng:<lat>,<lng>".
                                    String snippetDetails = " Date: " + server_date + " " + server_time + "\n Speed: " + speed + ", Position No: " + i + ", lat+lng:" + latitude + "," + longitude;

                                    // This options object is used only for its position in the
                                    // bounds builder; the marker actually drawn is built on the
                                    // next line with the address as title and the detail snippet.
                                    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude)).title("Marker : " + i).snippet("Snippet");
                                    mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(tracker_address).snippet(snippetDetails).icon(BitmapDescriptorFactory.fromBitmap(CreateMarkerIcon())));
                                    // Set again on every record; the map uses the adapter set
                                    // last.
                                    mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(TripMapsActivity.this));
                                    builder.include(markerOptions.getPosition());
                                    LatLng position = new LatLng(latitude, longitude);
                                    points.add(position);
                                    speeds.add(speed);
                                }

                                // Draws from everything accumulated in points and speeds, after
                                // all markers are added.
                                redrawLine();
                                // build() throws IllegalStateException when nothing was
                                // included, so the camera is fitted only to a day with records.
                                if (trip_info.length() > 0) {
                                    LatLngBounds bounds = builder.build();
                                    // Padding 0 fits the outermost markers to the edge of the map
                                    // view; with a single record the bounds collapse to that one
                                    // point.
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                                    mMap.animateCamera(cu);
                                }

                                Dialog.dismiss();
                                Dialog = null;

                                Log.d(TAG, "onResponse: trip_info" + trip_info);
                            } else {
                                Dialog.dismiss();
                                Dialog = null;
                                Toast.makeText(getApplicationContext(), "Record not Found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Markers added before the parse failure stay on the map, and no line
                            // is drawn for them.
                            Dialog.dismiss();
                            Dialog = null;
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for network failures, timeouts after retries and non-success HTTP
                        // statuses.
                        Dialog.dismiss();
                        Dialog = null;
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        Log.d(TAG, "onErrorResponse: " + error.getMessage());
                        Toast.makeText(getApplicationContext(),
                                "Something went wrong. Please try again later!!!", Toast.LENGTH_SHORT).show();
                    }
                });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequestQueue.add(jsonObjReq);
    }

    // Draws one segment between each pair of consecutive track points
    private void redrawLine() {
        int i;
        // n points give n-1 segments, and 0 or 1 point give none. Segment i takes the speed of its
        // starting point i: speeds "0","5","7" give a red cap on segment 0→1 and a green cap on
        // 1→2, and the last point's speed is not drawn.
        for(i=0; i < points.size() - 1; i++) {
            LatLng vitri1 = new LatLng(points.get(i).latitude, points.get(i).longitude);
            LatLng vitri2 = new LatLng(points.get(i + 1).latitude, points.get(i + 1).longitude);
            String speed = speeds.get(i);
            drawPolylineWithArrowEndcap(TripMapsActivity.this, mMap, vitri1, vitri2, speed);
        }
    }

    public Polyline drawPolylineWithArrowEndcap(Context context, GoogleMap map, LatLng src,
                                                LatLng dst, String speed) {
        // Red end cap when stationary, green when moving
        int color;
        // Only the exact text "0" counts as stationary; "0.0" or "00" gets the green cap.
        if (speed.equalsIgnoreCase("0")) {
            color = Color.RED;
        } else {
            color = Color.GREEN;
        }
        BitmapDescriptor endCapIcon = getEndCapIcon(context, color, speed);
        // Each segment is its own polyline. 12 is the reference stroke width at which the cap
        // bitmap keeps its native size; at stroke width 8 the cap is scaled to 8/12 of it.
        Polyline polylineWithArrowEndcap = map.addPolyline(new PolylineOptions()
                .geodesic(true)
                .color(Color.BLACK)
                .width(8)
                .startCap(new RoundCap())
                .endCap(new CustomCap(endCapIcon, 12))
                .jointType(JointType.ROUND)
                .add(src, dst));
        return polylineWithArrowEndcap;
    }

    /**
     * Tints the drawable with MULTIPLY, so white areas take the given color and black areas stay
     * black. It is then rendered into an ARGB bitmap the size of the drawable's intrinsic
     * dimensions.
     */
    public BitmapDescriptor getEndCapIcon(Context context, int color, String speed) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.test11);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        return icon;
    }

    /**
     * Scales the marker drawable to 25x25 pixels without filtering; the cast requires the resource
     * to be a bitmap drawable, otherwise it throws ClassCastException.
     */
    private Bitmap CreateMarkerIcon(){
        Drawable d = getResources().getDrawable(R.drawable.circle_marker_blue);
        BitmapDrawable bd = (BitmapDrawable) d;
        Bitmap smallMarker = Bitmap.createScaledBitmap(bd.getBitmap(), 25, 25, false);

        return smallMarker;
    }

    /**
     * Picks the drawable by the string: "start", in any case, selects R.drawable.endicon and any
     * other value selects R.drawable.starticon, then tints and renders it the same way as the
     * overload above.
     */
    public BitmapDescriptor getEndCapIcon(int color, String startExtend) {

        Drawable drawable;

        if (startExtend.equalsIgnoreCase("start")){
            drawable = ContextCompat.getDrawable(this, R.drawable.endicon);
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.starticon);
        }

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        return icon;
    }

    /**
     * When online, hands the activity to showGPSDisabledAlertToUser; when offline, shows
     * NetworkAlertDialog with an empty string as its first argument.
     */
    private void initPermission() {
        if (cnst.isNetworkOnline(TripMapsActivity.this)) {
            cp.showGPSDisabledAlertToUser(TripMapsActivity.this);
        } else {
            cp.NetworkAlertDialog("", TripMapsActivity.this);
        }
    }

    /**
     * Repeats the network/GPS check each time the activity comes back from being stopped.
     */
    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart: ");
        super.onRestart();
        if (cnst.isNetworkOnline(TripMapsActivity.this)) {
            cp.showGPSDisabledAlertToUser(TripMapsActivity.this);
        } else {
            cp.NetworkAlertDialog("", TripMapsActivity.this);
        }
    }

    /**
     * The title is re-read from the context returned by setLocale, so it appears in the saved
     * language.
     */
    private void checkLanguage(String lang) {
        Log.i(TAG, "checkLanguage: ");
        Context context = LocaleLanguageHelper.setLocale(this, lang);
        Resources resources = context.getResources();

        mTitle.setText(resources.getString(R.string.str_history_on_map));

    }

    /**
     * onCreate ignores the returned language and calls this only for its effect on the title.
     */
    private String getSelectedLanguage() {
        Log.i(TAG, "getSelectedLanguage: ");
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        String lang = sessionManager.getLanguage();
        checkLanguage(lang);
        return lang;
    }
}
