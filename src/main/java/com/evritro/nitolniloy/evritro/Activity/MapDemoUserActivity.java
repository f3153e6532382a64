/*
 * Shows a demo tracking screen: a Google map with one marker at a fixed position, styled as a car
 * or a bike. onCreate reads the stored vehicle category, builds the toolbar and icon, applies the
 * session language to the title, asks for location permission when the network is online, and
 * requests the map only if Play services are usable. When onMapReady delivers the map, it turns on
 * the my-location button and places the demo marker through GetLastLocation and setCenterMarker.
 * The vehicle category read at start decides both the toolbar icon and the marker bitmap.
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
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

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
import com.evritro.nitolniloy.evritro.Others.CheckNetworkStatus;
import com.evritro.nitolniloy.evritro.Others.CheckPermission;
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialog;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MapDemoUserActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = "MapNewActivity";

    private static final String MY_DEVICE_ID = "deviceid";
    /**
     * Zoom level passed to newLatLngZoom each time the camera centres on the demo marker.
     */
    private static final float DEFAULT_ZOOM = 14f;

    public static final int FIRST_CALL_TIME = 1000;
    public static final int INTERVAL_CALL_TIME = 15000;

    /**
     * Read once from preferences before the widgets are built; equal to "car", ignoring case,
     * selects car drawables, and any other value, including the empty default, selects bike
     * drawables.
     */
    String selected_vehicle_category;
    public static final int CAMERA_PERMISSION_CODE=11234;

    //widgets
    private ImageView ic_bike;
    TextView mTitle;
    ImageButton btnBack;
    SpinKitView spin_kit_map;
    /**
     * Holds only the latest marker; each setCenterMarker call adds another marker to the map.
     */
    Marker mMarker;

    //Focus At last GPS
    private GPSEnable gpsEnable=new GPSEnable();

    Handler handler=new Handler();
    private static final int ERROR_DIALOG_REQUEST = 9001;

    //vars
    private GoogleMap mMap;
    /**
     * Preferences file named by MY_DEVICE_ID, opened in private mode.
     */
    SharedPreferences prefs;
    CustomAlertDialog customAlertDialog;
    CheckNetworkStatus cnst=new CheckNetworkStatus();
    CheckPermission cp=new CheckPermission();
    //ToolBar
    private Toolbar toolbar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getAllSharePreferenceValue must run before initWidget, which reads
        // selected_vehicle_category, and initWidget must run before getSelectedLanguage, which
        // writes to mTitle.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_demo_user);

        //Shared Preference
        getAllSharePreferenceValue();
        //Initialize All Views
        initWidget();

        //Get Selected Language
        getSelectedLanguage();

        //Permissions
        initPermission();
        if (isServicesOK()) {
            initMap();
        }
    }

    public void getAllSharePreferenceValue()
    {
        Log.d(TAG, "getAllSharePreferenceValue: ");
        prefs = getSharedPreferences(MY_DEVICE_ID, Context.MODE_PRIVATE);
        // The empty default keeps the field non-null for the equalsIgnoreCase calls in initWidget
        // and CreateMarkerIcon.
        selected_vehicle_category = prefs.getString("vehicle_category", "");
    }
    public void initWidget()
    {
        //ToolBar
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        // This title is replaced by the localized demo title once getSelectedLanguage runs in
        // onCreate.
        mTitle.setText(getResources().getString(R.string.str_tracking));

        //Get the font face
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(myCustomFont);
        //Hide certain textview from toolbar
        TextView txtlanguage=toolbar.findViewById(R.id.txtLanguage);
        txtlanguage.setVisibility(View.GONE);

        btnBack=toolbar.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        customAlertDialog=new CustomAlertDialog();
        ic_bike =  findViewById(R.id.ic_bike);

        if (selected_vehicle_category.equalsIgnoreCase("car")) {

            ic_bike.setImageDrawable(getResources().getDrawable(R.drawable.car_icon));
        } else {
            ic_bike.setImageDrawable(getResources().getDrawable(R.drawable.bike_icon));
        }

        ic_bike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the icon re-centres the map and adds another marker; before onMapReady
                // it only hides the spinner, because setCenterMarker returns early.
                GetLastLocation("Bike icon");
            }
        });

        //Loading widget to show progress bar
        spin_kit_map= findViewById(R.id.spin_kit_map);
        // Stays visible until GetLastLocation first runs; if Play services are unusable the map is
        // never requested, so only a tap on the icon hides it.
        spin_kit_map.setVisibility(View.VISIBLE);
    }

    private void initMap(){
        Log.d(TAG, "initMap: initializing map");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // The map arrives later through onMapReady; until then mMap stays null.
        mapFragment.getMapAsync(MapDemoUserActivity.this);
    }

    private void GetLastLocation(String status)
    {
        Log.d(TAG, status+"................ sendLocation..........");
        // Hides the loading spinner shown since initWidget, whether called from onMapReady or from
        // the icon tap.
        spin_kit_map.setVisibility(View.GONE);
        String lat="23.780443";
        String Long="90.406212";
        // Demo values shown on the marker
        String speed="Demo";
        String currentDate="Demo";
        String currentTime="Demo";
        String currentStatus="Demo";
        String mapAddress="Demo";
        String deviceName="NTrack Mobile";
        // The fixed strings are parsed to doubles here; a value that is not a number would throw
        // NumberFormatException, which is not caught.
        LatLng globalLocationName=new LatLng(Double.parseDouble(lat),Double.parseDouble(Long));
        setCenterMarker(globalLocationName, deviceName,speed,currentDate,currentTime,currentStatus,mapAddress);
    }

    public void setCenterMarker( LatLng global_location, String snippetvalue,
                                 String speedValue, String currentDate, String startTime, String currentStatus, String mapAddress)
    {
        Log.d(TAG, "setCenterMarker: ");
        // Until onMapReady there is no map; onMapReady then shows the demo marker itself.
        if (mMap == null) return;
        // Moves the camera to the given position at DEFAULT_ZOOM before the marker is added.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(global_location, DEFAULT_ZOOM);
        mMap.animateCamera(center);

        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(MapDemoUserActivity.this));
        try {
            // A parse failure or a failure while building the marker icon lands in the catch
            // below, so no marker is added but the camera has already moved.
            Date dateValue = new SimpleDateFormat("dd/MM/yyyy").parse("04/05/2010");
            // Reformats the parsed date as the full month name, a two-digit day, a comma and the
            // four-digit year.
            String dateForamt = new SimpleDateFormat("MMMM dd, yyyy").format(dateValue);
            SpannableStringBuilder spantext = new SpannableStringBuilder(" Date: ");

            spantext.append(dateForamt);
            spantext.append('\n');
            // The snippet ends up as two lines, " Date: " plus the formatted date, then " Speed:
            // 0.0"; the info window adapter set above renders it.
            spantext.append(" Speed: " + "0.0");

            MarkerOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(CreateMarkerIcon("stop")))
                    .position(global_location)
                    .title(snippetvalue)
                    .snippet(spantext.toString());

            mMarker = mMap.addMarker(options);
            // Opens the info window of the new marker straight away instead of waiting for a tap.
            mMarker.showInfoWindow();
        }
        catch (Exception e)
        {
            Log.d(TAG, "moveCamera: NulpointerException: " + e.getMessage());

        }

    }
    /**
     * Picks one of four drawables from the vehicle category and the status, where "stop" in any
     * case gives the stopped image and anything else the running one, and scales it to 95 by 100
     * pixels without filtering.
     */
    public Bitmap CreateMarkerIcon(String status)
    {
        int width = 95;
        int height = 100;
        BitmapDrawable bitmapdraw=null;
        Bitmap resizeBitmap=null;
        if (selected_vehicle_category.equalsIgnoreCase("car")) {
            // The cast requires the drawable to be a BitmapDrawable; otherwise a
            // ClassCastException is thrown, which setCenterMarker catches.
            if (status.equalsIgnoreCase("stop"))
                bitmapdraw=(BitmapDrawable)getResources().getDrawable(R.drawable.car_stop);
            else
                bitmapdraw=(BitmapDrawable)getResources().getDrawable(R.drawable.car_running);

            Bitmap b=bitmapdraw.getBitmap();
            resizeBitmap = Bitmap.createScaledBitmap(b, width, height, false);

        } else {
            if (status.equalsIgnoreCase("stop"))
                bitmapdraw=(BitmapDrawable)getResources().getDrawable(R.drawable.bike_stop);
            else
                bitmapdraw=(BitmapDrawable)getResources().getDrawable(R.drawable.bike_running);

            Bitmap b=bitmapdraw.getBitmap();
            resizeBitmap = Bitmap.createScaledBitmap(b, width, height, false);
        }
        return resizeBitmap;
    }
    public boolean isServicesOK(){
        Log.d(TAG, "isServicesOK: checking google services version");

        // Returns a ConnectionResult code; only SUCCESS lets onCreate call initMap.
        int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MapDemoUserActivity.this);

        if(available == ConnectionResult.SUCCESS){
            //everything is fine and the user can make map requests
            Log.d(TAG, "isServicesOK: Google Play Services is working");
            return true;
        }
        else if(GoogleApiAvailability.getInstance().isUserResolvableError(available)){
            //an error occured but we can resolve it
            Log.d(TAG, "isServicesOK: an error occured but we can fix it");
            // Lets the user repair Play services through a system dialog tagged with
            // ERROR_DIALOG_REQUEST; the method still returns false, so the map is not requested on
            // this pass.
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(MapDemoUserActivity.this, available, ERROR_DIALOG_REQUEST);
            dialog.show();
        }else{
            // The error cannot be resolved by the user, so only a short toast is shown.
            Toast.makeText(this, "You can't make map requests", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady: ");
        mMap = googleMap;
        // Calling this here as well as after the permission grant covers both orders: whichever of
        // the map and the grant comes last enables the location layer.
        EnableGPSButton();
        GetLastLocation("create");

    }

    //Enabled Permission and Services....
    private void initPermission()
    {
        // The permission request is only made when the network check passes; otherwise a dialog is
        // shown and no permission is requested in this pass.
        boolean status=cnst.isNetworkOnline(this);
        if(status)
        {
            requestCameraPermission();
        }else {
            customAlertDialog.showDialog(this,"Network Error. Please turn on internet from settings.","network");
        }
    }
    private void requestCameraPermission() {
        // True after the user has refused once without blocking further requests, so an
        // explanation is shown first; cancelling dismisses it without a request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission needed")
                    .setMessage("This permission is needed to show your current location on map.")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MapDemoUserActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, CAMERA_PERMISSION_CODE);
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
            // Both request paths use CAMERA_PERMISSION_CODE, which onRequestPermissionsResult
            // matches.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, CAMERA_PERMISSION_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // Only one permission is requested, so the first result decides; an empty array, as
            // when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult: Permission GRANTED");
                // If the grant arrives before onMapReady, mMap is still null and the call fails
                // inside EnableGPSButton's catch; onMapReady later repeats it.
                EnableGPSButton();


            } else {
                Log.d(TAG, "onRequestPermissionsResult: Permission DENIED");
            }
        }
    }

    //Enabled The Current Location from GPS
    private void EnableGPSButton()
    {
        try {
        /*-------------------------We get to know Device Location is enable or not-----------------------*/
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    gpsEnable.CheckAndEnableGPS(MapDemoUserActivity.this);
                    // Returning false lets the map run its default action of moving the camera to
                    // the device location after the GPS check.
                    return false;
                }
            });
            // Either fine or coarse location is enough to continue; setMyLocationEnabled throws a
            // SecurityException when neither is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
        }catch (Exception ex)
        {
            Log.d(TAG, "EnableGPSButton: Device Location not found from GPS.");
        }


    }

    /*
     * Get the Current Language from Session.
     * Apply the language and set the localized toolbar title.
     * */
    private void checkLanguage(String langStatus) {
        Log.i(TAG, "checkLanguage: ");

        // Resources come from the context returned by setLocale, so the title string is looked up
        // through that context rather than the activity's own resources.
        Context context = LocaleLanguageHelper.setLocale(this, langStatus);
        Resources resources = context.getResources();

        mTitle.setText(resources.getString(R.string.str_demo));

    }
    private String getSelectedLanguage() {
        Log.i(TAG, "getSelectedLanguage: ");
        SessionManager languageSession = new SessionManager(getApplicationContext());
        String getLanguageSession = languageSession.getLanguage();
        // The stored language is applied to the title at once; the return value is also handed
        // back to the caller.
        checkLanguage(getLanguageSession);
        return getLanguageSession;
    }
}
