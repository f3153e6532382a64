/*
 * Shows a rectangular geofence on a Google map, built from two opposite corners passed as intent
 * string extras, and on a tap of the vehicle icon fetches the device's last reported position and
 * marks it. onCreate reads the stored vehicle category and the fence corners, wires the toolbar
 * and icon, asks for location permission when the network is up, and requests the map only if Play
 * services are available. onMapReady stores the map, enables the my-location button if permitted,
 * then draws the fence, so the fence fields must already be set by then. The last-position request
 * goes through the application's Volley queue, and its answer becomes a centred marker whose icon
 * depends on vehicle category and speed.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.evritro.nitolniloy.evritro.Adapter.CustomInfoWindowAdapter;
import com.evritro.nitolniloy.evritro.LocationUtil.GPSEnable;
import com.evritro.nitolniloy.evritro.Others.CheckNetworkStatus;
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialog;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoFenceMapActivity extends AppCompatActivity implements
        OnMapReadyCallback {

    /**
     * Request code shared by both location-permission requests and matched in
     * onRequestPermissionsResult; the permission requested is fine location.
     */
    public static final int CAMERA_PERMISSION_CODE = 11234;
    private static final String TAG = "GeoFenceMapActivity";

    /**
     * Name of the private SharedPreferences file; the same string is also the key of the stored
     * device id inside it.
     */
    private static final String MY_DEVICE_ID = "deviceid";

    /**
     * Request code handed to the Play services error dialog in isServicesOK.
     */
    private static final int ERROR_DIALOG_REQUEST = 9001;
    /**
     * Zoom used both when centring on the device and when centring on the fence's first corner.
     */
    private static final float DEFAULT_ZOOM = 14f;

    /**
     * Null until onMapReady; setCenterMarker returns early on null, and EnableGPSButton's calls on
     * it sit inside a try that catches any exception.
     */
    private GoogleMap mMap;
    private GPSEnable gpsEnable = new GPSEnable();
    CheckNetworkStatus cnst=new CheckNetworkStatus();
    CustomAlertDialog customAlertDialog;
    ImageButton btnBack;
    TextView mTitle;
    Marker mMarker;
    private Toolbar toolbar;
    SharedPreferences prefs;
    /**
     * A value of "car" in any case selects car drawables; any other value, including the empty
     * default, selects bike drawables.
     */
    String selected_vehicle_category;
    private ImageView ic_bike;
    SpinKitView spin_kit_map;
    private ArrayList<LatLng> points;

    String fence_name;
    /**
     * lat1/lng1 and lat3/lng3 are diagonally opposite fence corners; RectangleWithTwoPoint derives
     * the other two corners from them.
     */
    Double lat1;
    Double lng1;
    Double lat3;
    Double lng3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the category must be read before initWidget picks the icon, and
        // initWidget must create customAlertDialog before initPermission may show it.
        Log.i(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_new);
        getAllSharePreferenceValue();
        getLaunchParams();
        initWidget();
        points = new ArrayList<LatLng>();
        initPermission();
        // Without usable Play services the map is never requested, so onMapReady, the fence and
        // the my-location button never appear.
        if (isServicesOK()){
            initMap();
        }
    }

    private void getLaunchParams() {
        Log.i(TAG, "getLaunchParams: ");
        // Without extras all five fence fields stay null.
        if (getIntent().getExtras() != null) {
            fence_name = getIntent().getStringExtra("fence_name");
            // Each corner arrives as a decimal string, so "23.5" becomes 23.5; a non-numeric or
            // absent value makes Double.parseDouble throw here.
            lat1 = Double.parseDouble(getIntent().getStringExtra("lat1"));
            lng1 = Double.parseDouble(getIntent().getStringExtra("lng1"));
            lat3 = Double.parseDouble(getIntent().getStringExtra("lat3"));
            lng3 = Double.parseDouble(getIntent().getStringExtra("lng3"));
        }
    }

    public void getAllSharePreferenceValue() {
        Log.d(TAG, "getAllSharePreferenceValue: ");
        prefs = this.getSharedPreferences(MY_DEVICE_ID, Context.MODE_PRIVATE);
        // The empty default keeps the later equalsIgnoreCase calls off a null receiver.
        selected_vehicle_category = prefs.getString("vehicle_category", "");
    }

    public void initWidget() {
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("GeoFenceOnMap");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(typeface);

        TextView txtLang = toolbar.findViewById(R.id.txtLanguage);
        txtLang.setVisibility(View.GONE);

        btnBack = toolbar.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        customAlertDialog = new CustomAlertDialog();

        ic_bike = findViewById(R.id.ic_bike);
        // Same category rule as CreateMarkerIcon: only "car", ignoring case, gives the car
        // picture.
        if(selected_vehicle_category.equalsIgnoreCase("car"))
        {
            ic_bike.setImageDrawable(getResources().getDrawable(R.drawable.car_icon));
        }
        else
        {
            ic_bike.setImageDrawable(getResources().getDrawable(R.drawable.bike_icon));
        }
        ic_bike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request and, on success, adds another marker; markers from
                // earlier taps are not removed here.
                GetLastLocation("Bike icon");
            }
        });

        spin_kit_map = findViewById(R.id.spin_kit_map);
        // The spinner starts hidden and the response handler hides it again.
        spin_kit_map.setVisibility(View.GONE);
    }

    private void initMap(){
        Log.d(TAG, "initMap: initializing map");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // The fragment comes from the layout; the map arrives later through onMapReady on the main
        // thread.
        mapFragment.getMapAsync(GeoFenceMapActivity.this);

    }

    private void GetLastLocation(final String type) {
        Log.d(TAG,type + "................ sendLocation..........");
        final String share_deviceid;
        SharedPreferences prefs = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE);
        // With no stored id, string concatenation below appends the text "null" to the URL.
        share_deviceid = prefs.getString("deviceid", null);

        String startUrl = getResources().getString(R.string.getlastpos_url);
        String deviceidString = "deviceid=" + share_deviceid;
        // The query is built by plain concatenation onto a string resource, so that resource must
        // already end where a "deviceid=" parameter can follow.
        String sURL = startUrl + deviceidString;

        Log.d(TAG, "SendURL: " + sURL);
        // Every tap reuses the application's one queue.
        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        // Last known position of the selected device
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, sURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "onResponse:========>>>>>>> " + response.toString());
                        spin_kit_map.setVisibility(View.GONE);
                        try {
                            // Parsing json object response
                            // response will be a json object
                            String success = response.getString("success");
                            // Only a "success" value of "1" counts; anything else, or a missing
                            // device_info key, ends in a toast instead of a marker.
                            if (success.equalsIgnoreCase("1")) {
                                JSONObject device_info = response.getJSONObject("device_info");
                                String latitude = device_info.getString("latitude");
                                String longitude = device_info.getString("longitude");
                                String locationAdd = latitude + "," + longitude;
                                // Latitude and longitude come as strings and are parsed into the
                                // marker position.
                                LatLng current_loc = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                                String address = device_info.getString("tracker_address");
                                String device_time = device_info.getString("device_time");
                                String server_time = device_info.getString("server_time");
                                String device_date = device_info.getString("device_date");
                                String server_date = device_info.getString("server_date");
                                String speed = device_info.getString("speed");
                                // "devicelocation" does not end in "rectangle", so setCenterMarker
                                // builds the date-and-speed snippet.
                                setCenterMarker(current_loc, address, device_time, server_time, device_date, server_date, speed, "devicelocation");
                            } else {
                                Toast.makeText(getApplicationContext(), "Device Location not found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Data not found. Please try again later.", Toast.LENGTH_LONG).show();
                            Log.d(TAG, "Error: " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            // Network and HTTP failures show the same toast as an unparsable response.
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Data not found. Please try again later.", Toast.LENGTH_LONG).show();
            }
        });
        // Adding request to request queue
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Centres the camera on the point, installs a fresh info window adapter, and adds a marker
     * whose icon reflects category and running state, then opens its info window.
     */
    public void setCenterMarker(LatLng latLng,String address,String device_time,String server_time,
                                String device_date,String server_date,String speed,String card_type){
        Log.d(TAG, "setCenterMarker: ");
        // Until onMapReady there is no map to mark; a later tap on the vehicle icon shows it.
        if (mMap == null) return;
        String running_status = "running";
        // speed must parse as a number: "12.5" gives running, while "0", "0.0" or any negative
        // value gives stop.
        if(Double.parseDouble(speed)>0){
            running_status = "running";
        }
        else{
            running_status = "stop";
        }
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng,DEFAULT_ZOOM);

        mMap.animateCamera(center);

        //Setup custom marker Info
        CustomInfoWindowAdapter customInfoWindowAdapter = new CustomInfoWindowAdapter(GeoFenceMapActivity.this);
        mMap.setInfoWindowAdapter(customInfoWindowAdapter);

        try {
            String snippet_str = "";
            // Card types ending in "rectangle" get an empty snippet; others get " Date:
            // <server_date> <server_time>", a line break, then " Speed: <speed>".
            if (card_type.endsWith("rectangle")) {
                snippet_str = "";
            } else {
                snippet_str = " " + "Date: " + server_date + " " + server_time + "\n" + " " + "Speed: " + speed;
            }
            MarkerOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(CreateMarkerIcon(running_status)))
                    .position(latLng).title(address).snippet(snippet_str);
            // mMarker now points at this marker, no longer at the fence's Point A marker.
            mMarker = mMap.addMarker(options);
            mMarker.showInfoWindow();

        }catch (NullPointerException e){
            Log.d(TAG, "moveCamera: NulpointerException: " + e.getMessage() );
        }
    }

    /**
     * Picks one of four drawables by category and running state, e.g. category "Car" with "stop"
     * gives car_stop, then scales it to 95 by 100 pixels without filtering; the cast requires each
     * resource to be a bitmap drawable.
     */
    public Bitmap CreateMarkerIcon(String running_status) {
        Bitmap mMarkerIcon = null;

        BitmapDrawable bitmapDrawable;
        if(selected_vehicle_category.equalsIgnoreCase("car"))
        {
            if (running_status.equalsIgnoreCase("stop"))
            {
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.car_stop);
            }
            else{
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.car_running);
            }
        }
        else{
            if (running_status.equalsIgnoreCase("stop"))
            {
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.bike_stop);
            }
            else{
                bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.bike_running);
            }
        }
        Bitmap b = bitmapDrawable.getBitmap();
        mMarkerIcon = Bitmap.createScaledBitmap(b, 95, 100, false);
        return mMarkerIcon;
    }

    /**
     * SUCCESS returns true; a user-resolvable error shows Google's dialog and a non-resolvable one
     * a toast, and both of those return false.
     */
    public boolean isServicesOK(){
        Log.d(TAG, "isServicesOK: checking google services version");

        int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GeoFenceMapActivity.this);

        if(available == ConnectionResult.SUCCESS){
            //everything is fine and the user can make map requests
            Log.d(TAG, "isServicesOK: Google Play Services is working");
            return true;
        }
        else if(GoogleApiAvailability.getInstance().isUserResolvableError(available)){
            //an error occured but we can resolve it
            Log.d(TAG, "isServicesOK: an error occured but we can fix it");
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(GeoFenceMapActivity.this, available, ERROR_DIALOG_REQUEST);
            // Even if the user resolves the problem in this dialog, this onCreate has already
            // skipped initMap.
            dialog.show();
        }else{
            Toast.makeText(this, "You can't make map requests", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        Log.d(TAG, "onMapReady: ");
        // EnableGPSButton runs first, then the fence, which relies on the fields filled by
        // getLaunchParams in onCreate.
        mMap = googleMap;

        EnableGPSButton();

        RectangleWithTwoPoint(
                lat1,
                lng1,
                lat3,
                lng3,
                fence_name);
    }

    private void initPermission() {
        // Permission is only asked for when online; offline, the dialog is shown instead and no
        // request is made.
        if(cnst.isNetworkOnline(GeoFenceMapActivity.this)){
            requestCameraPermission();
        }else{
            customAlertDialog.showDialog(GeoFenceMapActivity.this,
                    "Network Error. Please turn on internet from settings.",
                    "network");
        }
    }

    private void requestCameraPermission() {
        // When Android advises a rationale, an explanation dialog comes first; "cancel" just
        // closes it without requesting anything.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission needed")
                    .setMessage("This permission is needed to show your current location on map.")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(GeoFenceMapActivity.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, CAMERA_PERMISSION_CODE);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
        else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, CAMERA_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // An empty result array, as after a cancelled request, counts as denied.
            if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult: Permission GRANTED");
                // If the map is not ready yet, the null map fails inside EnableGPSButton's try and
                // is only logged; onMapReady calls it again later.
                EnableGPSButton();
            }else{
                Log.d(TAG, "onRequestPermissionsResult: Permission DENIED");
            }
        }
    }

    /**
     * Installs a my-location button listener that first tries to switch GPS on, then turns on the
     * my-location layer and button when location permission is held.
     */
    private void EnableGPSButton() {
        try{
            //Googlemap build in current location button click listener
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    //Turnon GPS programmically
                    gpsEnable.CheckAndEnableGPS(GeoFenceMapActivity.this);
                    // Returning false lets the map also run its default move to the user's
                    // location.
                    return false;
                }
            });

            //If user has not allow Runtime permission manually then gracefully return statement..
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);

            //Googlemap build in current location button setup
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
        }catch(Exception e){
            Log.d(TAG, "EnableGPSButton: Device Location not found from GPS.");
        }
    }

    /**
     * Example: lat1=10, lng1=20, lat3=11, lng3=21 gives A(10,20), B(10,21), C(11,21), D(11,20) and
     * E back at A; a pin is dropped on each of the five points, so two sit on A, and the polygon
     * joins them in order.
     */
    private void RectangleWithTwoPoint(Double lat1,
                                       Double lng1,
                                       Double lat3,
                                       Double lng3,
                                       String fence_name) {

        // Corners of the rectangle spanned by the two given points; ptE closes the polygon
        LatLng ptA = new LatLng(lat1, lng1);
        LatLng ptB = new LatLng(lat1, lng3);
        LatLng ptC = new LatLng(lat3, lng3);
        LatLng ptD = new LatLng(lat3, lng1);
        LatLng ptE = new LatLng(lat1, lng1);

        // mMarker keeps the Point A marker so its info window can be opened below.
        mMarker = mMap.addMarker(new MarkerOptions()
                .position(ptA)
                .title(fence_name)
                .snippet("Point A")
                .icon(BitmapDescriptorFactory.fromBitmap(CreateMarkerIcon())));

        //Setup custom marker Info
        CustomInfoWindowAdapter customInfoWindowAdapter = new CustomInfoWindowAdapter(GeoFenceMapActivity.this);
        // Each setInfoWindowAdapter call replaces the previous one, so only the adapter set last
        // is in effect.
        mMap.setInfoWindowAdapter(customInfoWindowAdapter);

        mMap.addMarker(new MarkerOptions()
                .position(ptB)
                .title(fence_name)
                .snippet("Point B")
                .icon(BitmapDescriptorFactory.fromBitmap(CreateMarkerIcon())));

        //Setup custom marker Info
        CustomInfoWindowAdapter customInfoWindowAdapter2 = new CustomInfoWindowAdapter(GeoFenceMapActivity.this);
        mMap.setInfoWindowAdapter(customInfoWindowAdapter2);

        mMap.addMarker(new MarkerOptions()
                .position(ptC)
                .title(fence_name)
                .snippet("Point C")
                .icon(BitmapDescriptorFactory.fromBitmap(CreateMarkerIcon())));

        //Setup custom marker Info
        CustomInfoWindowAdapter customInfoWindowAdapter3 = new CustomInfoWindowAdapter(GeoFenceMapActivity.this);
        mMap.setInfoWindowAdapter(customInfoWindowAdapter3);

        mMap.addMarker(new MarkerOptions()
                .position(ptD)
                .title(fence_name)
                .snippet("Point D")
                .icon(BitmapDescriptorFactory.fromBitmap(CreateMarkerIcon())));

        //Setup custom marker Info
        CustomInfoWindowAdapter customInfoWindowAdapter4 = new CustomInfoWindowAdapter(GeoFenceMapActivity.this);
        mMap.setInfoWindowAdapter(customInfoWindowAdapter4);

        mMap.addMarker(new MarkerOptions()
                .position(ptE)
                .title(fence_name)
                .snippet("Point A")
                .icon(BitmapDescriptorFactory.fromBitmap(CreateMarkerIcon())));

        //Setup custom marker Info
        CustomInfoWindowAdapter customInfoWindowAdapter5 = new CustomInfoWindowAdapter(GeoFenceMapActivity.this);
        mMap.setInfoWindowAdapter(customInfoWindowAdapter5);

        // Only Point A's info window is opened; the pins at B, C, D and E show theirs when tapped.
        mMarker.showInfoWindow();

        //rectangle fill color
        PolygonOptions rectOptions = new PolygonOptions().add(ptA, ptB, ptC, ptD, ptE);
        // Fill comes from a colour resource, outlined by a 2-pixel black stroke.
        rectOptions.fillColor(getResources().getColor(R.color.colordevider));
        rectOptions.strokeWidth(2);
        rectOptions.strokeColor(Color.BLACK);
        mMap.addPolygon(rectOptions);

        // The camera centres on corner A rather than on the rectangle's middle, so at zoom 14 a
        // large fence may extend off screen.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(lat1, lng1),DEFAULT_ZOOM);
        mMap.animateCamera(center);

    }

    /**
     * Every fence corner uses the same pin drawable, scaled to 50 by 85 pixels without filtering;
     * the cast needs a bitmap resource.
     */
    private Bitmap CreateMarkerIcon() {
        Bitmap mMarkerIcon = null;

        BitmapDrawable bitmapDrawable;
            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.marker);
        Bitmap b = bitmapDrawable.getBitmap();
        mMarkerIcon = Bitmap.createScaledBitmap(b, 50, 85, false);
        return mMarkerIcon;
    }
}
