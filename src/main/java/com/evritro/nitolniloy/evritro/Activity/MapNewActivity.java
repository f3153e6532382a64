/*
 * Shows one tracked vehicle's last reported position on a Google Map and keeps it fresh by polling
 * a server. onCreate reads the user and vehicle models from the launching intent and the stored
 * vehicle category, builds the toolbar, applies the saved language, asks for location permission
 * when online and, if Play Services is usable, loads the map asynchronously. onResume starts a
 * Handler loop that fires after one second and then every fifteen seconds, each time sending a
 * Volley GET for the device's last position; onPause, onDestroy and back press clear that loop.
 * Each successful response replaces the single marker with an icon chosen by vehicle category and
 * derived state (running, stop or idle), moving the camera only on the first fix or after the
 * vehicle icon is tapped.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.evritro.nitolniloy.evritro.Adapter.CustomInfoWindowAdapter;
import com.evritro.nitolniloy.evritro.LocationUtil.GPSEnable;
import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.evritro.nitolniloy.evritro.Others.CheckNetworkStatus;
import com.evritro.nitolniloy.evritro.Others.CheckPermission;
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialog;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map callback, so the GoogleMap instance arrives in onMapReady and is kept in
 * mMap.
 */
public class MapNewActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = "MapNewActivity";

    /**
     * Used only when the camera is centred on a fix.
     */
    private static final float DEFAULT_ZOOM = 14F;
    /**
     * Its check runs each time the user taps the my-location button.
     */
    private GPSEnable gpsEnable = new GPSEnable();

    /**
     * Request code handed to the Play Services error dialog in isServicesOK.
     */
    private static final int ERROR_DIALOG_REQUEST = 9001;
    private GoogleMap mMap;

    /**
     * Request code for the ACCESS_FINE_LOCATION request, matched again in
     * onRequestPermissionsResult.
     */
    public static final int CAMERA_PERMISSION_CODE = 11234;
    /**
     * Both delays are in milliseconds: the first poll comes one second after onResume, then one
     * every 15000 ms, about four a minute.
     */
    public static final int FIRST_CALL_TIME = 1000;
    public static final int INTERVAL_CALL_TIME = 15000;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so every posted poll and its UI work run on that thread.
     */
    Handler handler = new Handler();
    CheckNetworkStatus cnst = new CheckNetworkStatus();
    CheckPermission cp = new CheckPermission();

    private Toolbar toolbar;
    TextView mTitle;
    ImageButton btnBack;
    CustomAlertDialog customAlertDialog;
    private ImageView ic_bike;
    UserModel userModel;
    VehicleInfoModel vehicleInfoModel;
    /**
     * True means the next marker update also moves the camera; setCenterMarker clears it after
     * centring and the vehicle icon tap sets it again.
     */
    boolean isFirstTime = true;
    SpinKitView spin_kit_map;
    /**
     * Holds the current marker so it can be removed before the next one is added.
     */
    Marker mMarker;

    /**
     * Used both as the SharedPreferences file name and, in GetLastLocation, as a key inside that
     * file.
     */
    private static final String MY_DEVICE_ID = "deviceid";
    SharedPreferences prefs;

    /**
     * "car" in any letter case selects car icons; any other value, including the empty default,
     * selects bike icons.
     */
    String selected_vehicle_category;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_new);

        getLaunchParams();

        // Must run before initWidget, which reads selected_vehicle_category to pick the toolbar
        // icon.
        getAllSharePreferenceValue();

        initWidget();

        // Needs mTitle, so it comes after initWidget; initPermission likewise needs the
        // customAlertDialog created there.
        getSelectedLanguage();

        initPermission();

        // When Play Services is not usable the map is never requested, mMap stays null and every
        // fix is dropped in setCenterMarker.
        if(isServicesOK()){
            initMap();
        }
    }

    private void getLaunchParams() {
        Log.i(TAG, "getLaunchParams: ");

        Bundle bundle = getIntent().getExtras();
        // vehicleInfoModel must be present, since its device number builds every poll URL.
        userModel = (UserModel) bundle.getSerializable("userModel");
        vehicleInfoModel = (VehicleInfoModel) bundle.getSerializable("vehicleInfo");

    }

    public void getAllSharePreferenceValue(){

        Log.d(TAG, "getAllSharePreferenceValue: ");

        prefs = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE);

        // Falls back to an empty string when no category was saved, which leads to the bike
        // branches below.
        selected_vehicle_category =prefs.getString("vehicle_category","");

    }

    public void initWidget(){

        toolbar = findViewById(R.id.toolbar);

        mTitle = toolbar.findViewById(R.id.toolbar_title);
        // Overwritten by checkLanguage with the string from the chosen locale.
        mTitle.setText(getResources().getString(R.string.str_tracking));


        Typeface myFont = Typeface.createFromAsset(this.getAssets(),"fonts/Harlow_Solid_Italic_Italic.ttf");

        mTitle.setTypeface(myFont);

        TextView txtFlag = toolbar.findViewById(R.id.txtLanguage);
        txtFlag.setVisibility(View.GONE);

        btnBack = toolbar.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        customAlertDialog = new CustomAlertDialog();

        ic_bike = findViewById(R.id.ic_bike);
        if (selected_vehicle_category.equalsIgnoreCase("car")){
            ic_bike.setImageDrawable(getResources().getDrawable(R.drawable.car_icon));
        }else{
            ic_bike.setImageDrawable(getResources().getDrawable(R.drawable.bike_icon));
        }

        ic_bike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before fetching makes this out-of-schedule fetch recentre the
                // camera on its fix.
                isFirstTime = true;
                GetLastLocation("Bike icon");
            }
        });

        spin_kit_map = findViewById(R.id.spin_kit_map);
        // Stays visible until the first response arrives; onResponse hides it whatever the success
        // flag says.
        spin_kit_map.setVisibility(View.VISIBLE);

    }


    private void initMap(){

        Log.d(TAG, "initMap: initializing map");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // The map arrives later in onMapReady; until then mMap is null.
        mapFragment.getMapAsync(MapNewActivity.this);

    }

    /**
     * comefrom only labels the log line, showing which caller triggered the fetch.
     */
    private void GetLastLocation(final String comefrom){

        Log.d(TAG, comefrom+"................ sendLocation..........");

        SharedPreferences prefs = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE);
        String restoredText = prefs.getString("deviceid", null);

        // The device number is appended as-is after "deviceid=" to the base URL taken from
        // resources.
        String url = getResources().getString(R.string.getlastpos_url)+"deviceid="+vehicleInfoModel.getDevice_number();

        Log.i(TAG, "SendURL: "+url);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d(TAG, "onResponse:========>>>>>>> "+response.toString());

                        spin_kit_map.setVisibility(View.GONE);

                        try {

                            // success is compared as a string, so only "1" counts; a missing key
                            // throws JSONException and lands in the catch below.
                            if(response.getString("success").equalsIgnoreCase("1")){

                                JSONObject device_obj = response.getJSONObject("device_info");

                                String latitude = device_obj.getString("latitude");
                                String longitude = device_obj.getString("longitude");

                                String latLon = latitude +","+longitude;

                                LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

                                // The tracker address becomes the marker title; each of the eight
                                // fields must be present, otherwise getString throws and the catch
                                // shows the retry toast.
                                setCenterMarker(latLng,device_obj.getString("tracker_address"),device_obj.getString("device_time"), device_obj.getString("server_time"), device_obj.getString("device_date"), device_obj.getString("server_date"),device_obj.getString("speed"),device_obj.getString("veh_status"));

                            }else{

                                Toast.makeText(getApplicationContext(), "Device Location not found", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(getApplicationContext(), "Data not found. Please try again later.", Toast.LENGTH_LONG
                            ).show();

                            Log.d(TAG, "Error: " + e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only log and toast; the next scheduled poll is the
                // retry.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, "Error: " + error.getMessage());

                Toast.makeText(getApplicationContext(), "Data not found. Please try again later.", Toast.LENGTH_LONG
                ).show();

            }
        });

        // Every poll reuses the application's one request queue.
        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        requestQueue.add(jsonObjReq);

    }


    /**
     * Draws the latest fix: derives the vehicle state, centres the camera if requested and swaps
     * the marker.
     */
    public void setCenterMarker(LatLng latLng, String title, String device_time,String server_time,String device_date,String server_date, String speed, String status_bit) {

        Log.d(TAG, "setCenterMarker: ");

        // A fix that comes before onMapReady is skipped; isFirstTime stays set, so the next poll
        // centres the camera.
        if (mMap == null) return;

        String vehicle_status = "";

        // Any positive speed counts as running; "0" gives stop, "12.5" gives running.
        if (Double.parseDouble(speed)>0){
            vehicle_status = "running";
        }else{
            vehicle_status = "stop";
        }

        //For Check IDLE: a stopped vehicle with this status bit pattern is idle
        if(vehicle_status.equalsIgnoreCase("stop") && status_bit.equalsIgnoreCase("01000111")){
            vehicle_status = "idle";
        }

        if (isFirstTime){
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM);
            mMap.animateCamera(update);
            isFirstTime = false;
        }

        // Set again on each fix so the marker's info window uses the custom layout.
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(MapNewActivity.this));

        try {

            // For speed "40" this gives " Date: <server date> <server time>\n Speed: 40", on two
            // lines in the info window.
            String snippet = " Date: "+server_date +" "+server_time +"\n Speed: "+speed ;

            MarkerOptions options = null;

            options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(CreateMarkerIcon(vehicle_status)))
                    .position(latLng)
                    .title(title)
                    .snippet(snippet);

            // Only the newest fix keeps a marker.
            if (mMarker != null) mMarker.remove();
            mMarker = mMap.addMarker(options);
            // Opens the info window automatically, so the newest details show without a tap.
            mMarker.showInfoWindow();

        }catch (NullPointerException npe){
            Log.d(TAG, "moveCamera: NulpointerException: " + npe.getMessage() );
        }

    }


    /**
     * Picks one of six drawables by category (car or otherwise) and state (stop, idle, anything
     * else running); each must be a BitmapDrawable or the cast fails.
     */
    public Bitmap CreateMarkerIcon(String vehicle_status) {

        Bitmap bitmap_bike=null;

        if (selected_vehicle_category.equalsIgnoreCase("car")){

            if(vehicle_status.equalsIgnoreCase("stop")){
                BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.car_stop);
                bitmap_bike = bitmapdraw.getBitmap();
            }else if(vehicle_status.equalsIgnoreCase("idle")){
                BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.car_idle);
                bitmap_bike = bitmapdraw.getBitmap();
            }else{
                BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.car_running);
                bitmap_bike = bitmapdraw.getBitmap();
            }

        }else{
            if(vehicle_status.equalsIgnoreCase("stop")){
                BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.bike_stop);
                bitmap_bike = bitmapdraw.getBitmap();
            }else if(vehicle_status.equalsIgnoreCase("idle")){
                BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.bike_idle);
                bitmap_bike = bitmapdraw.getBitmap();
            }else{
                BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.bike_running);
                bitmap_bike = bitmapdraw.getBitmap();
            }
        }

        // Scaled to 95 by 100 pixels with filtering off, so every marker has the same size
        // whatever the drawable's density.
        Bitmap smallMarker = Bitmap.createScaledBitmap(bitmap_bike, 95, 100, false);

        return smallMarker;
    }


    /**
     * Returns true only for SUCCESS; a resolvable error shows Google's dialog and an unresolvable
     * one a toast, and both return false so onCreate skips initMap.
     */
    public boolean isServicesOK(){
        Log.d(TAG, "isServicesOK: checking google services version");

        int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MapNewActivity.this);

        if(available == ConnectionResult.SUCCESS){
            //everything is fine and the user can make map requests
            Log.d(TAG, "isServicesOK: Google Play Services is working");
            return true;
        }
        else if(GoogleApiAvailability.getInstance().isUserResolvableError(available)){
            //an error occured but we can resolve it
            Log.d(TAG, "isServicesOK: an error occured but we can fix it");
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(MapNewActivity.this, available, ERROR_DIALOG_REQUEST);
            dialog.show();
        }else{
            Toast.makeText(this, "You can't make map requests", Toast.LENGTH_SHORT).show();
        }
        return false;
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady: ");

        // From here setCenterMarker can draw markers.
        mMap = googleMap;

        // Also called when the permission result arrives; whichever comes second with permission
        // granted turns the my-location layer on.
        EnableGPSButton();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause: Stop the Handler: ");
        // Polling runs only while the activity is in the foreground; onResume starts it again.
        StopCallingDeviceTracking();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy. Stop the Handler: ");
        StopCallingDeviceTracking();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: Run the Handler: ");
        // Clears the poll loop before finishing, so no fetch runs during teardown.
        StopCallingDeviceTracking();
        finish();
    }


    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        // Each resume posts a new loop; since onPause removes every callback, only one loop is
        // pending at a time.
        StartCallingDeviceTracking("onResume");
        super.onResume();
    }

    public void StartCallingDeviceTracking(final String comefrom){
        Log.d(TAG, "StartCallingDeviceTracking: ");
        // The runnable re-posts itself right after queueing a fetch, so the 15-second interval
        // counts from the send, not from the response.
        handler.postDelayed(new Runnable(){
            public void run(){
                GetLastLocation(comefrom);
                handler.postDelayed(this, INTERVAL_CALL_TIME);
            }
        }, FIRST_CALL_TIME);
    }

    public void StopCallingDeviceTracking(){
        Log.d(TAG, "StopCallingDeviceTracking: ");
        // A null token removes every pending callback and message on this handler, stopping the
        // loop.
        handler.removeCallbacksAndMessages(null);
    }

    private void initPermission() {

        // Location permission is requested only when the network is online; offline, the dialog is
        // shown and no request is made here.
        if (cnst.isNetworkOnline(this)){
            requestCameraPermission();
        }else{
            customAlertDialog.showDialog(this, "Network Error. Please turn on internet from settings.", "network");
        }
    }


    private void requestCameraPermission() {
        // True after an earlier denial, so the user sees a reason first; cancel just dismisses
        // without asking again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission needed")
                    .setMessage("This permission is needed to show your current location on map.")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MapNewActivity.this,
                                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, CAMERA_PERMISSION_CODE);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, CAMERA_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // An empty grantResults, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult: Permission GRANTED");
                EnableGPSButton();
            } else {
                Log.d(TAG, "onRequestPermissionsResult: Permission DENIED");
            }
        }
    }

    private void EnableGPSButton(){

        try{
            // Returning false lets the map's default action, moving to the user's location, run
            // after the GPS check.
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    gpsEnable.CheckAndEnableGPS(MapNewActivity.this);
                    return false;
                }

            });

            // Without fine or coarse location permission it returns here, after setting the
            // listener but before enabling the location and traffic layers.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.setTrafficEnabled(true);
        }catch (Exception e){
            Log.d(TAG, "EnableGPSButton: Device Location not found from GPS.");
        }

    }


    private void checkLanguage(String language){
        Log.i(TAG, "checkLanguage: ");

        // setLocale returns a context whose resources match the chosen language; only the toolbar
        // title is re-read from it here.
        Context context = LocaleLanguageHelper.setLocale(MapNewActivity.this, language);
        Resources resources = context.getResources();
        mTitle.setText(resources.getString(R.string.str_tracking));

    }

    /**
     * Reads the saved language from SessionManager and applies it to the title through
     * checkLanguage.
     */
    private String getSelectedLanguage(){
        Log.i(TAG, "getSelectedLanguage: ");
        SessionManager sessionManager = new SessionManager(getApplicationContext());

        String language = sessionManager.getLanguage();

        checkLanguage(language);

        return language;
    }



}
