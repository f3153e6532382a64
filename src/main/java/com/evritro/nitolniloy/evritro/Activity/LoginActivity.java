/*
 * Drives the login screen: it applies the stored UI language, restores saved credentials when the
 * session flag is set, validates the two text fields, and sends them as path segments of a GET
 * request through the application's shared Volley queue. A successful reply with at least one
 * device is stored in the "deviceid" preferences file (first device only) and sets the login flag
 * in the "session" file. The user model and vehicle list then go to the device list screen as
 * serializable extras. A demo link writes placeholder values under the same keys and opens the
 * main screen instead. The progress dialog field is created on each valid click, and each branch
 * of the login response dismisses it and sets it back to null. Returning to the activity re-runs
 * the connectivity and location prompt, and the permission callback reacts only to request code 7.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.textfield.TextInputLayout;
import com.evritro.nitolniloy.evritro.LocationUtil.LocationHelper;
import com.evritro.nitolniloy.evritro.Models.AllVehicleInfoModels;
import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.evritro.nitolniloy.evritro.Others.CheckNetworkStatus;
import com.evritro.nitolniloy.evritro.Others.CheckPermission;
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialog;
import com.evritro.nitolniloy.evritro.Others.HideKeyboard;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Created fresh on each valid login click and set to null after dismissal, so it is non-null
     * only between the click and the arrival of a login response.
     */
    ProgressDialog Dialog;
    /**
     * Text input wrappers; the typed values are always read through getEditText(), and their hints
     * are replaced by checkLanguage.
     */
    TextInputLayout et_email, et_password;
    RelativeLayout rellayout_login_container;
    AppCompatButton btn_login;
    TextView txt_login_demo, txt_login_title,txtDialoglanguage;
    GoogleApiClient googleApiClient;
    /**
     * Request code passed to startResolutionForResult when the location settings check asks the
     * user for a change.
     */
    private static int REQUEST_LOCATION = 121;
    /**
     * The only request code that onRequestPermissionsResult acts on; results carrying any other
     * code are ignored.
     */
    public static final int RequestPermissionCode = 7;
    CheckNetworkStatus cnst = new CheckNetworkStatus();
    CheckPermission cp = new CheckPermission();
    CustomAlertDialog customAlertDialog = new CustomAlertDialog();

    HideKeyboard hideKeyboard;
    /**
     * Trimmed field values captured at click time; both request builders read them to form the
     * URL, so they reflect the last valid click.
     */
    private String input_email, input_password;
    private static final String TAG = "LoginActivity";

    private static final String Notification_data = "Notification_data";
    /**
     * Names of the two SharedPreferences files: "session" holds only the login_status flag, and
     * "deviceid" holds the user and first-device details plus the saved user id and password.
     */
    private static final String SharedReff_session = "session";
    private static final String MY_DEVICE_ID = "deviceid";
    /**
     * Rebuilt on each successful response with one entry per element of device_list, then wrapped
     * in AllVehicleInfoModels for the next screen.
     */
    List<VehicleInfoModel> vehicleInfoModels;
    LocationHelper locationHelper;
    /**
     * Mirrors the stored login_status flag as read by checkBeforeLogin; it defaults to false when
     * the key has never been written.
     */
    boolean loginstatus = false;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex.install has to run before classes from secondary dex files are loaded, which is
        // why it sits in attachBaseContext, ahead of onCreate.
        MultiDex.install(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate: started");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initWidget must run first because getSelectedLanguage and checkBeforeLogin write into
        // the view fields it looks up; calling them earlier would dereference null views.
        initWidget();
        getSelectedLanguage();
        checkBeforeLogin();
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before field validation, so an offline device sees only
                // the network dialog even when both fields are empty.
                if (!cnst.isNetworkOnline(LoginActivity.this)) {
                    customAlertDialog.showDialog(LoginActivity.this, "Network Error. Please turn on internet from settings.", "network");
                } else {

                    input_email = et_email.getEditText().getText().toString().trim();
                    input_password = et_password.getEditText().getText().toString().trim();
                    // The check runs after trim, so a value of only spaces counts as missing: "  "
                    // becomes "" and shows the User ID prompt. The id is checked before the
                    // password, so only one prompt shows at a time.
                    if (input_email.equalsIgnoreCase("")) {
                        customAlertDialog.showDialog(LoginActivity.this, "Input your User ID." , "onlyshow");
                    } else if (input_password.equalsIgnoreCase("")) {
                        customAlertDialog.showDialog(LoginActivity.this, "Input your Password." , "onlyshow");
                    } else {
                        if (getCurrentFocus() != null) {
                            hideKeyboard.hideSoftKeyboard(LoginActivity.this);
                        }
                        // The dialog is not cancelable, so it stays on screen until one of the
                        // response callbacks dismisses it.
                        Dialog = new ProgressDialog(LoginActivity.this);
                        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        Dialog.setMessage("Sending...");
                        Dialog.setCancelable(false);
                        Dialog.show();
                        // The request is asynchronous; this click handler returns immediately and
                        // the result arrives in the listeners built by sendAndRequestResponse.
                        sendAndRequestResponse();
                    }
                }
            }
        });
    }

    /**
     * Prefills the fields from the last real or demo login when the session flag is true. Missing
     * keys fall back to "", so an absent id or password shows as an empty field rather than null.
     */
    private void checkBeforeLogin() {
        SharedPreferences preferences = getSharedPreferences(SharedReff_session, MODE_PRIVATE);
        Log.i(TAG, "checkBeforeLogin: ");
        loginstatus = preferences.getBoolean("login_status", false);
        if (loginstatus) {
            Log.i(TAG, "loginstatus: " + loginstatus);
            SharedPreferences sharedPreferences = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE);
            String user_id = sharedPreferences.getString("user_id", "");
            String password = sharedPreferences.getString("password", "");
            Log.i(TAG, "checkBeforeLogin: user_id= " + user_id);
            et_email.getEditText().setText(user_id);
            et_password.getEditText().setText(password);
        } else {
            Log.i(TAG, "loginstatus: " + loginstatus);
        }
    }

    /**
     * Called from onRestart: when online it hands the activity to the permission helper, otherwise
     * it shows the dialog in "network" mode.
     */
    private void initPermission() {
        if (cnst.isNetworkOnline(LoginActivity.this)) {
            cp.showGPSDisabledAlertToUser(LoginActivity.this);
        }else {
            customAlertDialog.showDialog(LoginActivity.this, "Network Error. Please turn on internet from settings.", "network");
        }
    }

    private void initWidget() {
        customAlertDialog = new CustomAlertDialog();
        Log.e(TAG, "initWidget: Started");
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        txt_login_demo = findViewById(R.id.txt_login_demo);
        txtDialoglanguage = findViewById(R.id.txtDialoglanguage);
        txtDialoglanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createLanguageOptions();
            }
        });

        txt_login_title = findViewById(R.id.txt_login_title);
        // The font is loaded by asset path; createFromAsset throws if the file is absent, so this
        // name must match the bundled font file.
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        txt_login_title.setTypeface(mTypeface);
        rellayout_login_container = findViewById(R.id.rellayout_login_container);
        rellayout_login_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getCurrentFocus() != null) {
                    hideKeyboard.hideSoftKeyboard(LoginActivity.this);
                }
                // Returning false leaves the touch unconsumed, so child views such as the fields
                // and buttons still receive it; the listener only hides the keyboard on the way.
                return false;
            }
        });
        txt_login_demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "demo" under every key the real login writes, including user_id and
                // password, so a later checkBeforeLogin prefills both fields with "demo".
                SharedPreferences sharedPreferences = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("deviceid", "demo");
                editor.putString("vehicle_category", "demo");
                editor.putString("user_name", "demo");
                editor.putString("user_category", "demo");
                editor.putString("user_id", "demo");
                editor.putString("password", "demo");
                editor.putString("trip_id", "demo");
                editor.putString("registration_number", "demo");
                editor.putString("expiry_date", "demo");
                editor.putString("trackerid", "demo");
                editor.putString("buyerno", "demo");
                editor.putString("devicemobileno", "demo");
                editor.apply();

                SharedPreferences preferences = getSharedPreferences(SharedReff_session, MODE_PRIVATE);
                SharedPreferences.Editor editor2 = preferences.edit();
                editor2.putBoolean("login_status", true);
                editor2.apply();
                // Calling finish() before startActivity takes the login screen off the back stack,
                // so Back from the next screen does not return here.
                finish();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("user_id", "demo");
                startActivity(intent);
            }
        });
    }





    private void sendAndRequestResponse() {

        // The URL is the login_url resource plus the encoded id, "/", and the encoded password.
        // Uri.encode escapes spaces and slashes, so an id of "a b" and a password of "x/y" give
        // ".../a%20b/x%2Fy", and each stays a single path segment.
        String login_url = getResources().getString(R.string.login_url) + Uri.encode(input_email) + "/" + Uri.encode(input_password);
        // The logged URL replaces the password with "***" but shows the raw id.
        Log.i(TAG, "login_url: " + getResources().getString(R.string.login_url) + input_email + "/***");
        //RequestQueue initialized
        RequestQueue mRequestQueue = ((MyApplication) getApplication()).getRequestQueue();
        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.GET, login_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, response.toString());
                        // A new list is made for each response, so a repeated login never appends
                        // to an earlier result.
                        vehicleInfoModels = new ArrayList<>();
                        Log.i(TAG, "onResponse:========>>>>>>> " + response.toString());
                        try {
                            // success is compared as a string: "1" means accepted, and any other
                            // value shows the server's message field.
                            if (response.getString("success").equalsIgnoreCase("1")) {
                                // An accepted login whose device_list is empty is treated as an
                                // expired service, not as an error.
                                if (response.getJSONArray("device_list").length() > 0) {

                                    SharedPreferences sharedPreferences = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();

                                    // All fourteen user_info keys are required; getString throws
                                    // JSONException if any is missing, which jumps to the catch
                                    // below and shows the generic message.
                                    UserModel userModel = new UserModel(
                                            response.getJSONObject("user_info").getString("id"),
                                            response.getJSONObject("user_info").getString("user_name"),
                                            response.getJSONObject("user_info").getString("full_name"),
                                            response.getJSONObject("user_info").getString("user_type_id"),
                                            response.getJSONObject("user_info").getString("block_type_id"),
                                            response.getJSONObject("user_info").getString("client_category_type_id"),
                                            response.getJSONObject("user_info").getString("address"),
                                            response.getJSONObject("user_info").getString("primary_contact_no"),
                                            response.getJSONObject("user_info").getString("secondary_contact_no"),
                                            response.getJSONObject("user_info").getString("email"),
                                            response.getJSONObject("user_info").getString("created_by"),
                                            response.getJSONObject("user_info").getString("created"),
                                            response.getJSONObject("user_info").getString("modified"),
                                            response.getJSONObject("user_info").getString("user_category")
                                    );
                                    // Each device object must carry all twenty keys; one missing
                                    // key in any element aborts the whole login through the same
                                    // JSONException path, before anything is saved.
                                    for (int i = 0; i < response.getJSONArray("device_list").length(); i++) {
                                        vehicleInfoModels.add(
                                              new VehicleInfoModel(
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("vehicle_category"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("device_number"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("device_model"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("imei"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("devicemobileno"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("trackerid"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("registration_number"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("vehicle_type"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("speed_limit"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("fuel_consumption"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("expiry_date"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("address"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("addressLat"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("addressLng"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("speed"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("engineStatus"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("device_type"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("lock"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("unlock"),
                                                      response.getJSONArray("device_list").getJSONObject(i).getString("veh_status")
                                              ));
                                    }
                                    // Only the device at index 0 goes into preferences, and that
                                    // index exists because the length check above passed; the full
                                    // list reaches the next screen only through the intent.
                                    String devid = response.getJSONArray("device_list").getJSONObject(0).getString("device_number");
                                    String veh_cat = response.getJSONArray("device_list").getJSONObject(0).getString("vehicle_category");
                                    String user_name = response.getJSONObject("user_info").getString("user_name");
                                    String user_category = response.getJSONObject("user_info").getString("user_category");
                                    String reg_number = response.getJSONArray("device_list").getJSONObject(0).getString("registration_number");
                                    String expiry_date = response.getJSONArray("device_list").getJSONObject(0).getString("expiry_date");
                                    String trackerid = response.getJSONArray("device_list").getJSONObject(0).getString("trackerid");
                                    String phone_no = response.getJSONObject("user_info").getString("primary_contact_no");
                                    editor.putString("deviceid", devid);
                                    editor.putString("vehicle_category",veh_cat);
                                    editor.putString("user_name", user_name);
                                    editor.putString("user_category", user_category);
                                    // The saved user_id and password come from the text fields,
                                    // trimmed, not from the response, so checkBeforeLogin later
                                    // restores exactly what was typed.
                                    editor.putString("user_id", et_email.getEditText().getText().toString().trim());
                                    editor.putString("password", et_password.getEditText().getText().toString().trim());
                                    // trip_id and buyerno are reset to empty on each real login,
                                    // clearing any values left by a previous session or by the
                                    // demo login.
                                    editor.putString("trip_id", "");
                                    editor.putString("registration_number", reg_number);
                                    editor.putString("expiry_date",expiry_date);
                                    editor.putString("trackerid", trackerid);
                                    editor.putString("buyerno", "");
                                    // devicemobileno is filled from the user's primary_contact_no,
                                    // not from the device entry's own devicemobileno.
                                    editor.putString("devicemobileno",phone_no);
                                    // apply() writes to disk in the background, but the new values
                                    // are visible at once to other readers of this preferences
                                    // file in the same process.
                                    editor.apply();

                                    SharedPreferences preferences = getSharedPreferences(SharedReff_session, MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = preferences.edit();
                                    // Setting this flag is what makes checkBeforeLogin prefill the
                                    // fields on the next launch.
                                    editor2.putBoolean("login_status", true);
                                    editor2.apply();
                                    Dialog.dismiss();
                                    Dialog = null;

                                    AllVehicleInfoModels allVehicleInfoModels = new AllVehicleInfoModels(vehicleInfoModels);

                                    Intent intent = new Intent(LoginActivity.this, DeviceListNewActivity.class);
                                    Bundle args = new Bundle();
                                    // putSerializable requires UserModel and AllVehicleInfoModels
                                    // to be Serializable types, and every VehicleInfoModel in the
                                    // list must also be serializable when the bundle is written.
                                    args.putSerializable("userModel",userModel);
                                    args.putSerializable("allVehicleInfoModels",allVehicleInfoModels);
                                    intent.putExtras(args);
                                    finish();
                                    startActivity(intent);
                                } else {
                                    Dialog.dismiss();
                                    Dialog = null;
                                    customAlertDialog.showDialog(LoginActivity.this, "Tracking Service has been expired." , "onlyshow");
                                }
                            } else {
                                Dialog.dismiss();
                                Dialog = null;
                                // message is read only on failure; if it is absent, getString
                                // throws and the generic "Data not found" text is shown instead.
                                customAlertDialog.showDialog(LoginActivity.this, response.getString("message") , "onlyshow");
                            }
                        } catch (JSONException e) {
                            // Reached for a missing success key and for any missing field above;
                            // the dialog is dismissed first so the screen does not stay blocked.
                            Dialog.dismiss();
                            Dialog = null;
                            e.printStackTrace();
                            Log.i(TAG, "Error: " + e.getMessage());
                            customAlertDialog.showDialog(LoginActivity.this, "Data not found. Please try again later." , "onlyshow");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors, timeouts and HTTP error codes all land here and show the
                        // same text as a parse failure.
                        customAlertDialog.showDialog(LoginActivity.this, "Data not found. Please try again later." , "onlyshow");
                        Log.i(TAG, "Error :" + error.toString());
                        Dialog.dismiss();
                        Dialog = null;
                    }
                }
        );
        //Adds request to the queue
        mRequestQueue.add(jsonobj);
        // Volley uses getCurrentTimeout as the socket timeout in milliseconds, so one attempt can
        // wait 50 seconds; retry rethrows the error, so no second attempt is made and the error
        // listener runs after the first failure.
        jsonobj.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back after the activity was stopped, for example from the
        // settings screen, so the connectivity and location prompt repeats on each return.
        Log.i(TAG, "onRestart: ");
        super.onRestart();
    initPermission();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult: start");
        switch (requestCode) {
            case RequestPermissionCode: {
                // An empty result array, which Android delivers when a permission request is
                // interrupted, is ignored. Otherwise both the first and second results must be
                // granted before the location helper runs, and any refusal shows the dialog in
                // "permission" mode.
                if (grantResults.length > 0) {

                    boolean CVF = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean RSE = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (CVF && RSE) {
                        Log.i(TAG, "Permission Granted");
                        cp.getDeviceLocation(LoginActivity.this);
                    } else {
                        customAlertDialog.showDialog(LoginActivity.this, getApplicationContext().getString(R.string.msg_permission_allow), "permission");
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds a non-cancelable dialog with a single OK button; the caller's listener decides what
     * OK does, and the dialog can only be closed through that button.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        Log.i(TAG, "showMessageOKCancel: called");
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Reports whether the device has a GPS provider at all, enabled or not; a missing
     * LocationManager or a null provider list counts as no GPS.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }
    private void enableLoc() {

        // Because of the null check, the setup and settings check run once per activity instance;
        // later calls do nothing while the client exists.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(LoginActivity.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {
                            Log.i(TAG, "onConnected: ");
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            Log.i(TAG, "onConnectionSuspended: ");
                            // On suspension the client reconnects itself, and the same callbacks
                            // stay attached.
                            googleApiClient.connect();
                        }
                    }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();


            // High accuracy with a 30 s interval and a 5 s fastest interval; these values only
            // shape the settings check below, and no location updates are requested here.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            builder.setAlwaysShow(true); //this is the key ingredient


            // The settings check is issued right after connect(); its outcome arrives
            // asynchronously through the callback below.
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    Log.e("Orlin", "status Called  -->" + status.getStatusCode());
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location requests here.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but this can be fixed by showing the user a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().

                                status.startResolutionForResult(LoginActivity.this, REQUEST_LOCATION);
                                cp.showGPSDisabledAlertToUser(LoginActivity.this);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                            break;
                    }
                }
            });
        }

    }

    /**
     * Sends the same login URL as sendAndRequestResponse, built from the fields captured by the
     * last login click, and only logs when success is "1"; no screen is opened and nothing is
     * stored.
     */
    private void checkAppVersion() {

        String login_url = getResources().getString(R.string.login_url) + Uri.encode(input_email) + "/" + Uri.encode(input_password);
        Log.i(TAG, "login_url: " + getResources().getString(R.string.login_url) + input_email + "/***");
        //RequestQueue initialized
        RequestQueue mRequestQueue = ((MyApplication) getApplication()).getRequestQueue();
        JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.GET, login_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, response.toString());
                        Log.i(TAG, "onResponse:========>>>>>>> " + response.toString());
                        // A missing success key is the only JSON failure possible here, and it
                        // takes the dismissal path below.
                        try {
                            if (response.getString("success").equalsIgnoreCase("1")) {
                                Log.i(TAG, "onResponse: Update found");
                            }
                        } catch (JSONException e) {
                            Dialog.dismiss();
                            Dialog = null;
                            e.printStackTrace();
                            Log.i(TAG, "Error: " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Error :" + error.toString());
                        Dialog.dismiss();
                        Dialog = null;
                    }
                }
        );
        //Adds request to the queue
        mRequestQueue.add(jsonobj);
        // Same policy as the login request: a 50-second socket timeout and no retry.
        jsonobj.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
    }

    /**
     * Reads the stored language code; an empty string means none has been chosen, and then the
     * layout's default texts stay. The code is returned so createLanguageOptions can toggle it.
     */
    private String getSelectedLanguage() {
        Log.i(TAG, "getSelectedLanguage: ");
        SessionManager manager = new SessionManager(getApplicationContext());
        String currentlanguage = manager.getLanguage();
        if (!currentlanguage.equalsIgnoreCase("")) {
            checkLanguage(currentlanguage);
        }
        return currentlanguage;
    }

    /**
     * Persists the code before applying it, so the next getSelectedLanguage call already returns
     * the new value.
     */
    private void  setSelectedLanguage(String language){
        Log.i(TAG, "setSelectedLanguage: ");
        SessionManager manager = new SessionManager(getApplicationContext());
        manager.setLanguage(language);
        checkLanguage(language);
    }
    /**
     * Gets locale-specific resources from the helper and re-sets each listed label from them; the
     * title text is not in the list and keeps its current text. Writes to the view fields, so it
     * needs initWidget to have run.
     */
    private void checkLanguage(String language) {
        Log.i(TAG, "checkLanguage: ");
        Context context = LocaleLanguageHelper.setLocale(this, language);
        Resources resources = context.getResources();

        et_email.setHint(resources.getString(R.string.et_user_id));
        et_password.setHint(resources.getString(R.string.et_password));
        btn_login.setText(resources.getString(R.string.btn_login_text));
        txt_login_demo.setText(resources.getString(R.string.login_as_demo));
        txtDialoglanguage.setText(resources.getString(R.string.str_menu_title));
    }

    /**
     * Toggles between two codes: "en" switches to "bn", and any other value, including empty,
     * switches to "en". With nothing stored, the first tap therefore selects "en" and the second
     * selects "bn".
     */
    private void createLanguageOptions() {
        Log.i(TAG, "createLanguageOptions: ");

        String currentlanguage = getSelectedLanguage();
        if (currentlanguage.equalsIgnoreCase("en")){
            setSelectedLanguage("bn");

        }
        else {
            setSelectedLanguage("en");

        }
    }}
