/*
 * Main menu screen of a vehicle tracking app. It gets a user model and a vehicle model as intent
 * extras; when the user model is absent it runs in a demo mode built on "demo" strings. onCreate
 * looks up the views and applies the stored language. It then copies model fields into string
 * fields, saves the chosen device in shared preferences and fills the header. One onClick switch
 * routes menu card taps: demo users get a toast, and for some cards users of category "1" get an
 * upgrade dialog, before the target screen is launched. The toolbar language label toggles between
 * "en" and "bn" through SessionManager and relabels the menu text in place.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.evritro.nitolniloy.evritro.Others.CheckNetworkStatus;
import com.evritro.nitolniloy.evritro.Others.CheckPermission;
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialog;
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialogLockUnlock;
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialogOption;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Serves as the shared click listener for the menu cards and the lock and notification images. The
 * sign-out button, language label, back button and profile image use their own anonymous
 * listeners.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    private Toolbar toolbar;
    private TextView mTitle;
    TextView txt_username;
    TextView txt_deviceid, txtLanguage;
    /**
     * Filled from the models in getAllSharePreferenceValue, or set to "demo" in getLaunchParams
     * when no user model arrives. Every demo gate in onClick tests user_name against "demo",
     * ignoring case. lock and unlock are only set from the vehicle model, so they stay null in
     * demo mode.
     */
    String share_deviceid, buyerno, propic, selected_vehicle_category, user_name, user_category,
            registration_number, expiry_date, trackerid, lock, unlock, devicemobileno, device_type;
    CircleImageView imgProfile;

    UserModel userModel;
    VehicleInfoModel vehicleInfoModel;

    //create object
    CheckNetworkStatus cnst = new CheckNetworkStatus();
    /**
     * These helpers are created once per activity instance and reused for every check and dialog
     * shown from this screen.
     */
    CheckPermission cp = new CheckPermission();
    CustomAlertDialogOption customAlertDialogOption = new CustomAlertDialogOption();
    CustomAlertDialogLockUnlock customAlertDialogLockUnlock = new CustomAlertDialogLockUnlock();
    CustomAlertDialog customAlertDialog = new CustomAlertDialog();

    //Shared Reff
    SharedPreferences prefs;
    /**
     * Name of the preferences file, not a key. The same text "deviceid" is also used as a literal
     * key inside that file.
     */
    private static final String MY_DEVICE_ID = "deviceid";
    private static final String SharedReff_session = "session";

    //for language menu item
    private TextView txtTracking, txtTrip, txtHistoryOnMap, txtConsolidatedReport, txtVehicleInfo,
            txtTrackerEye, txtMyAccount, txtAppInfo;

    /**
     * onRequestPermissionsResult only acts on results carrying this code; results with any other
     * code fall through its switch untouched.
     */
    public static final int RequestPermissionCode = 7;
    /**
     * Menu entries are CardViews, while the lock and notification entries below are plain
     * ImageViews; all of them are routed through onClick by view id.
     */
    private CardView btn_menu_map, btn_menu_report, btn_menu_history, btn_menu_trip, btn_menu_myaccount, btn_menu_appinfo,
            btn_menu_geo, btn_menu_consolidatedReport, btn_menu_tracker_eye, btn_menu_vehicle_info;
    ImageView btn_menu_lock, btn_menu_notification;
    private AppCompatButton btn_signout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: started");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The order of these calls matters. getLaunchParams must run before initWidget, which reads
        // userModel to decide whether the tracker eye card is shown. initWidget must run before
        // getSelectedLanguage, because checkLanguage writes into the views it finds.
        // initwidgetWithValue reads user_category, so it must follow getAllSharePreferenceValue.
        // SetUserInfo uses txt_username and txt_deviceid, which are only looked up inside
        // initwidgetWithValue.
        getLaunchParams();
        initWidget();
        getSelectedLanguage();
        getAllSharePreferenceValue();
        initwidgetWithValue();
        SetUserInfo();
        initPermission();
    }

    /**
     * Requires the launching intent to carry an extras bundle, because getExtras returns null
     * otherwise and the next line reads from it directly.
     */
    private void getLaunchParams() {
        Log.d(TAG, "getLaunchParams: ");
        Bundle extras = getIntent().getExtras();
        userModel = (UserModel) extras.getSerializable("userModel");
        vehicleInfoModel = (VehicleInfoModel) extras.getSerializable("vehicleInfo");
        // The branch tests userModel but reads vehicleInfoModel, so a caller that sends a user
        // model is expected to send the vehicle model with it.
        if (userModel != null) {
            lock = vehicleInfoModel.getLock();
            unlock = vehicleInfoModel.getUnlock();
        } else {
            // Demo defaults. getAllSharePreferenceValue replaces them only when a vehicle model is
            // present, so in demo mode they stay "demo" for the life of the screen.
            share_deviceid = "demo";
            selected_vehicle_category = "demo";
            user_name = "demo";
            user_category = "demo";
            registration_number = "demo";
            expiry_date = "demo";
            trackerid = "demo";
            devicemobileno = "demo";
            device_type = "demo";
        }
    }


    /**
     * Checks connectivity once at startup; when offline it shows the "network" dialog type.
     * onRestart repeats the same check.
     */
    private void initPermission() {
        boolean tf = cnst.isNetworkOnline(MainActivity.this);
        if (tf) {
            Log.d(TAG, "initPermission: Network found");
        } else {
            customAlertDialog.showDialog(MainActivity.this, "Network Error. Please turn on internet from settings.", "network");
        }
    }

    /**
     * Runs from onCreate and again from every onResume. Despite the name, most values come from
     * the models; only "propic" is read from preferences.
     */
    public void getAllSharePreferenceValue() {
        Log.d(TAG, "getAllSharePreferenceValue: ");
        if (vehicleInfoModel != null) {
            share_deviceid = vehicleInfoModel.getDevice_number();
            selected_vehicle_category = vehicleInfoModel.getVehicle_category();
            user_name = userModel.getUser_name();
            user_category = userModel.getUser_category();
            registration_number = vehicleInfoModel.getRegistration_number();
            expiry_date = vehicleInfoModel.getExpiry_date();
            trackerid = vehicleInfoModel.getTrackerid();
            devicemobileno = vehicleInfoModel.getDevicemobileno();
            device_type = vehicleInfoModel.getDevice_type();

            // prefs is assigned only in this branch. The lock case in onClick reads it, which is
            // reachable because demo users, who skip this branch, return before that read.
            prefs = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE);//for previous device id fetch
            // The screens opened from here read the chosen vehicle from these two keys.
            prefs.edit().putString("deviceid", share_deviceid).putString("vehicle_category", selected_vehicle_category).apply();
            // Holds a Base64-encoded picture; the empty default means no picture is stored.
            propic = prefs.getString("propic", "");
            if (!propic.equalsIgnoreCase("")) {
                // The picture is shown only when the signed-in session name matches the user model
                // name. A picture stored in this shared file while another user was signed in is
                // therefore not shown.
                boolean session_flag = callSessionManager();//this method specifically made for checking which is hold by app
                if (session_flag) {
                    // imgProfile is already found at this point, because initWidget runs earlier
                    // in onCreate.
                    Bitmap bitmap = decodeBase64(propic);
                    imgProfile.setImageBitmap(bitmap);
                }
            }

        } else {
            // With an empty propic, onResume skips decoding, so callSessionManager is never
            // reached while userModel is null.
            propic = "";
        }

    }

    /**
     * Category "1" dims the report, trip and account cards to 0.2 alpha but leaves them clickable.
     * onClick then answers those taps with the upgrade dialog. In demo mode the category is
     * "demo", so the cards keep full alpha.
     */
    public void initwidgetWithValue() {
        Log.d(TAG, "initwidgetWithValue: ");
        if (user_category.equalsIgnoreCase("1")) {
            btn_menu_report.setAlpha(0.2f);
            btn_menu_trip.setAlpha(0.2f);
            btn_menu_myaccount.setAlpha(0.2f);
        } else {
            btn_menu_report.setAlpha(1);
            btn_menu_trip.setAlpha(1);
            btn_menu_myaccount.setAlpha(1);
        }
        // Every card shares this activity as listener, and onClick dispatches on the view id.
        btn_menu_map.setOnClickListener(this);
        btn_menu_report.setOnClickListener(this);
        btn_menu_history.setOnClickListener(this);
        btn_menu_trip.setOnClickListener(this);
        btn_menu_myaccount.setOnClickListener(this);
        btn_menu_appinfo.setOnClickListener(this);
        btn_menu_geo.setOnClickListener(this);
        btn_menu_consolidatedReport.setOnClickListener(this);
        btn_menu_tracker_eye.setOnClickListener(this);
        btn_menu_vehicle_info.setOnClickListener(this);
        btn_menu_lock.setOnClickListener(this);
        btn_menu_notification.setOnClickListener(this);

        // These views are looked up here rather than in initWidget, which is why SetUserInfo must
        // be called after this method.
        txt_username = findViewById(R.id.txt_username);
        txt_deviceid = findViewById(R.id.txt_deviceid);
        btn_signout = findViewById(R.id.btn_signout);

        // Offers the same sign-out dialog that onBackPressed shows; the "signout" type tells
        // CustomAlertDialogOption which action to take.
        btn_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialogOption.showDialog(MainActivity.this, "Do you want to signout?", "signout");
            }
        });

    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input.
     * BitmapFactory returns null when the bytes are not an image, and a null bitmap clears the
     * ImageView.
     */
    public static Bitmap decodeBase64(String input) {
        // Decodes the whole array, from offset 0 through its full length, as one image.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Finds the toolbar, menu labels and cards and wires the toolbar controls. It reads userModel,
     * so getLaunchParams must already have run.
     */
    public void initWidget() {
        Log.d(TAG, "initWidget: called");
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.app_name));

        // createFromAsset throws a RuntimeException if the font asset cannot be found, which would
        // stop onCreate.
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(tf);

        // The language label sits inside the toolbar, so it is found through the toolbar view;
        // each tap toggles the stored language.
        txtLanguage = toolbar.findViewById(R.id.txtLanguage);
        txtLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createLanguageOptions();
            }
        });

        //findViewById for menu options
        txtTracking = findViewById(R.id.txtTracking);
        txtTrip = findViewById(R.id.txtTrip);
        txtHistoryOnMap = findViewById(R.id.txtHistoryOnMap);
        txtConsolidatedReport = findViewById(R.id.txtConsolidatedReport);
        txtVehicleInfo = findViewById(R.id.txtVehicleInfo);
        txtTrackerEye = findViewById(R.id.txtTrackerEye);
        txtMyAccount = findViewById(R.id.txtMyAccount);
        txtAppInfo = findViewById(R.id.txtAppInfo);

        // The toolbar back button differs from the hardware back key. A demo user is sent to
        // LoginActivity, a real user simply leaves this screen, while onBackPressed asks about
        // signing out instead.
        ImageButton btnBack = toolbar.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // user_name is read at tap time, when onCreate has already filled it.
                if (user_name.equalsIgnoreCase("demo")) {
                    finish();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });

        //profile image on click
        imgProfile = findViewById(R.id.imgProfile_mainmenu);
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Please set profile picture from My Account menu.", Toast.LENGTH_SHORT).show();
            }
        });

        //initialize menu button by findviwe
        btn_menu_map = findViewById(R.id.btn_menu_map);
        btn_menu_report = findViewById(R.id.btn_menu_report);
        // Hidden on every launch. initwidgetWithValue still sets its alpha and listener, and
        // onClick keeps a case for it.
        btn_menu_report.setVisibility(View.GONE);
        btn_menu_history = findViewById(R.id.btn_menu_history);
        btn_menu_trip = findViewById(R.id.btn_menu_trip);
        btn_menu_myaccount = findViewById(R.id.btn_menu_myaccount);
        btn_menu_appinfo = findViewById(R.id.btn_menu_appinfo);
        btn_menu_geo = findViewById(R.id.btn_menu_geo);
        btn_menu_consolidatedReport = findViewById(R.id.btn_menu_consolidatedReport);
        btn_menu_tracker_eye = findViewById(R.id.btn_menu_tracker_eye);
        // Demo users always see the tracker eye card. Other users see it only when the client
        // category type id equals "12", ignoring case: "12" shows it, while "3" sets it to GONE.
        if (userModel == null) {
            btn_menu_tracker_eye.setVisibility(View.VISIBLE);
        } else {
            if (!userModel.getClient_category_type_id().equalsIgnoreCase("12")) {
                btn_menu_tracker_eye.setVisibility(View.GONE);
            } else {
                btn_menu_tracker_eye.setVisibility(View.VISIBLE);
            }
        }
        btn_menu_vehicle_info = findViewById(R.id.btn_menu_vehicle_info);
        btn_menu_lock = findViewById(R.id.btn_menu_lock);
        btn_menu_notification = findViewById(R.id.btn_menu_notification);

    }

    /**
     * Fills the header from the models, or with "Demo" when a model is absent. txt_deviceid shows
     * the registration number, but only when the device number is non-empty; with "" the layout's
     * own text stays.
     */
    private void SetUserInfo() {

        if (vehicleInfoModel != null) {
            if (!vehicleInfoModel.getDevice_number().equalsIgnoreCase("")) {
                txt_deviceid.setText(vehicleInfoModel.getRegistration_number());
            }
        } else {
            txt_deviceid.setText("Demo");
        }

        if (userModel != null) {
            // An empty user name leaves txt_username with its layout text rather than blanking it.
            if (!userModel.getUser_name().equalsIgnoreCase("")) {
                txt_username.setText(userModel.getUser_name());
            }
        } else {
            txt_username.setText("Demo");
        }


    }

    /**
     * Each case first stops demo users, where that applies, and then launches the target screen
     * with the shared enter and exit animations.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: Menu Button OnClickListener");

        switch (v.getId()) {
            case R.id.btn_menu_map:
                // Demo users get a separate demo map screen launched without any extras.
                if (user_name.equalsIgnoreCase("demo")) {
                    Intent it = new Intent(MainActivity.this, MapDemoUserActivity.class);
                    startActivity(it);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    Log.d(TAG, "onClick: map Button click");
                    Intent intent = new Intent(MainActivity.this, MapNewActivity.class);
                    Bundle bundle = new Bundle();
                    // Models are passed under the same "userModel" and "vehicleInfo" keys that
                    // getLaunchParams reads, so screens that follow this pattern can read them the
                    // same way.
                    bundle.putSerializable("userModel", userModel);
                    bundle.putSerializable("vehicleInfo", vehicleInfoModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;

            case R.id.btn_menu_geo:
                Log.i(TAG, "onClick: btn_geofencing ");
                if (user_name.equalsIgnoreCase("demo")) {
                    Toast.makeText(MainActivity.this, "Access Restricted for Demo User", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Geofencing receives only the device mobile number and device type as plain
                // strings, not the models.
                Intent geoFencingIntent = new Intent(MainActivity.this, GeoFencingActivity.class);
                geoFencingIntent.putExtra("devicemobileno", devicemobileno);
                geoFencingIntent.putExtra("device_type", device_type);
                startActivity(geoFencingIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.btn_menu_consolidatedReport:
                Log.i(TAG, "onClick: btn_menu_consolidatedReport ");
                if (user_name.equalsIgnoreCase("demo")) {
                    Toast.makeText(MainActivity.this, "Access Restricted for Demo User", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent consolidatedReportIntent = new Intent(MainActivity.this, ConsolidatedReportActivity.class);
                // These values are read straight from vehicleInfoModel rather than from the copied
                // fields. Fuel consumption is passed only to this screen.
                consolidatedReportIntent.putExtra("regNum", vehicleInfoModel.getRegistration_number());
                consolidatedReportIntent.putExtra("devicemobileno", vehicleInfoModel.getDevicemobileno());
                consolidatedReportIntent.putExtra("device_type", vehicleInfoModel.getDevice_type());
                consolidatedReportIntent.putExtra("device_number", vehicleInfoModel.getDevice_number());
                consolidatedReportIntent.putExtra("fuel_consumption", vehicleInfoModel.getFuel_consumption());
                startActivity(consolidatedReportIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.btn_menu_history:
                Log.d(TAG, "onClick: history Button click");
                if (user_name.equalsIgnoreCase("demo")) {
                    Toast.makeText(MainActivity.this, "Access Restricted for Demo User", Toast.LENGTH_SHORT).show();
                    return;
                }
                // intent and bundle are declared in this case and reused by the trip, account and
                // vehicle info cases, because all switch cases share one scope and a second
                // declaration would not compile.
                Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userModel", userModel);
                bundle.putSerializable("vehicleInfo", vehicleInfoModel);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.btn_menu_trip:
                Log.d(TAG, "onClick: trip Button click");
                if (user_name.equalsIgnoreCase("demo")) {
                    Toast.makeText(MainActivity.this, "Access Restricted for Demo User", Toast.LENGTH_SHORT).show();
                    return;
                } else if (user_category.equalsIgnoreCase("1")) {
                    // "onlyshow" asks the dialog helper for a message without a follow-up action,
                    // so the trip screen is not opened.
                    customAlertDialog.showDialog(MainActivity.this, "Please upgrade your account category.", "onlyshow");
                } else {
                    intent = new Intent(MainActivity.this, TripActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("userModel", userModel);
                    bundle.putSerializable("vehicleInfo", vehicleInfoModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                }
                break;

            case R.id.btn_menu_tracker_eye:
                Log.i(TAG, "onClick: TrackerEye ");
                if (user_name.equalsIgnoreCase("demo")) {
                    Toast.makeText(MainActivity.this, "Access Restricted for Demo User", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Mixes the copied string fields with the device number read directly from the
                // vehicle model.
                Intent trackerEyeIntent = new Intent(MainActivity.this, TrackerEyeActivity.class);
                trackerEyeIntent.putExtra("devicemobileno", devicemobileno);
                trackerEyeIntent.putExtra("device_type", device_type);
                trackerEyeIntent.putExtra("device_number", vehicleInfoModel.getDevice_number());
                startActivity(trackerEyeIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.btn_menu_myaccount:
                Log.d(TAG, "onClick: profile Button click");
                if (user_name.equalsIgnoreCase("demo")) {
                    Toast.makeText(MainActivity.this, "Access Restricted for Demo User", Toast.LENGTH_SHORT).show();
                    return;
                } else if (user_category.equalsIgnoreCase("1")) {
                    customAlertDialog.showDialog(MainActivity.this, "Please upgrade your account category.", "onlyshow");
                } else {
                    intent = new Intent(MainActivity.this, MyAccountActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("userModel", userModel);
                    bundle.putSerializable("vehicleInfo", vehicleInfoModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                }
                break;

            case R.id.btn_menu_appinfo:
                Log.d(TAG, "onClick: appinfo Button click");
                // App info is the only card open to demo users as well as everyone else; it sends
                // no extras.
                startActivity(new Intent(MainActivity.this, AppInfoActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.btn_menu_report:
                Log.d(TAG, "onClick: report Button click");
                if (user_name.equalsIgnoreCase("demo")) {
                    Toast.makeText(MainActivity.this, "Access Restricted for Demo User", Toast.LENGTH_SHORT).show();
                    return;
                } else if (user_category.equalsIgnoreCase("1")) {
                    customAlertDialog.showDialog(MainActivity.this, "Please upgrade your account category.", "onlyshow");
                } else {
                    // Starts the reports screen with no extras.
                    startActivity(new Intent(MainActivity.this, ReportsActivity.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;

            case R.id.btn_menu_vehicle_info:
                Log.i(TAG, "onClick: btn_menu_vehicle_info ");
                if (user_name.equalsIgnoreCase("demo")) {
                    Toast.makeText(MainActivity.this, "Access Restricted for Demo User", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Carries both the two string extras and the serialized models; putExtras merges
                // the bundle into the extras already on the intent.
                Intent vehicleInfoIntent = new Intent(MainActivity.this, VehicleInfoActivity.class);
                vehicleInfoIntent.putExtra("devicemobileno", devicemobileno);
                vehicleInfoIntent.putExtra("device_type", device_type);
                bundle = new Bundle();
                bundle.putSerializable("userModel", userModel);
                bundle.putSerializable("vehicleInfo", vehicleInfoModel);
                vehicleInfoIntent.putExtras(bundle);
                startActivity(vehicleInfoIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.btn_menu_lock:
                if (user_name.equalsIgnoreCase("demo")) {
                    Toast.makeText(MainActivity.this, "Access Restricted for Demo User", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reads "user_name" from the "deviceid" preferences file and passes it to the lock
                // dialog; the value is null if that key was never written.
                String user_number = prefs.getString("user_name", null);
                // The lock and unlock values here come from vehicleInfoModel, captured in
                // getLaunchParams.
                customAlertDialogLockUnlock.showDialog(MainActivity.this, "Do you want to lock or unlock device?", "lock_unlock", devicemobileno, lock, unlock, user_number, device_type);
                break;

            case R.id.btn_menu_notification:
                if (user_name.equalsIgnoreCase("demo")) {
                    Toast.makeText(MainActivity.this, "Access Restricted for Demo User", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starts without the enter and exit transition used by the other cards.
                startActivity(new Intent(MainActivity.this, NotificationActivity.class));
                break;
        }
    }

    /**
     * Runs after onCreate on first display and again on each return from another screen. A
     * "propic" written to preferences while the user was away is therefore shown when they come
     * back.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: calling");
        getAllSharePreferenceValue();
        if (!propic.equalsIgnoreCase("")) {
            boolean session_flag = callSessionManager();//this method specifically made for checking which is hold by app
            if (session_flag) {
                Bitmap bitmap = decodeBase64(propic);
                imgProfile.setImageBitmap(bitmap);
            }
        }
        super.onResume();
    }

    /**
     * Compares the session's stored user name with the model's, ignoring case: "ABC" and "abc"
     * match. It needs a non-null userModel, which holds on every call path because both callers
     * first require a non-empty propic.
     */
    private boolean callSessionManager() {
        Log.i(TAG, "callSessionManager: ");
        SessionManager session = new SessionManager(getApplicationContext());
        String session_user_name = session.getUserDetails().get("user_name");
        if (session_user_name.equalsIgnoreCase(userModel.getUser_name())) {
            return true;
        }
        return false;
    }

    /**
     * The hardware back key never leaves the screen directly; it only offers sign-out through the
     * option dialog.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed.");
        customAlertDialogOption.showDialog(MainActivity.this, "Do you want to signout?", "signout");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: start");
        boolean Fine_accepted = false, Coarse_accepted = false;
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    Fine_accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    Coarse_accepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (Fine_accepted && Coarse_accepted) {
                        Log.d(TAG, "Permission Granted");
                        // Only when both permissions are granted does CheckPermission go on to
                        // fetch the device location.
                        cp.getDeviceLocation(MainActivity.this);
                    } else {
                        customAlertDialog.showDialog(MainActivity.this, getApplicationContext().getString(R.string.msg_permission_allow), "permission");
                    }
                }
        }
    }

    /**
     * Repeats the connectivity check when the screen comes back from the stopped state, for
     * example after the user visits settings from the network dialog.
     */
    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart: ");
        super.onRestart();
        boolean tf = cnst.isNetworkOnline(MainActivity.this);
        if (tf) {
            Log.d(TAG, "onRestart: Network found");
        } else {
            customAlertDialog.showDialog(MainActivity.this, "Network Error. Please turn on internet from settings.", "network");
        }
    }

    /**
     * Builds a context with the chosen locale and reads strings from its resources, then sets each
     * label directly, so the text changes without recreating the activity. Only the views listed
     * here are relabeled. The language label itself shows str_menu_title in the new language.
     */
    private void checkLanguage(String lang) {
        Log.i(TAG, "checkLanguage: ");
        Context context = LocaleLanguageHelper.setLocale(MainActivity.this, lang);
        Resources resources = context.getResources();

        mTitle.setText(resources.getString(R.string.app_name));

        txtTracking.setText(resources.getString(R.string.str_tracking));
        txtTrip.setText(resources.getString(R.string.str_trip));
        txtHistoryOnMap.setText(resources.getString(R.string.str_history_on_map));
        txtConsolidatedReport.setText(resources.getString(R.string.str_consolidated_report));
        txtVehicleInfo.setText(resources.getString(R.string.str_vehicle_info));
        txtTrackerEye.setText(resources.getString(R.string.str_tracker_eye));
        txtMyAccount.setText(resources.getString(R.string.str_my_account));
        txtAppInfo.setText(resources.getString(R.string.str_app_info));
        txtLanguage.setText(resources.getString(R.string.str_menu_title));

    }

    /**
     * An empty stored language means none was chosen, so the labels keep their layout text. The
     * value is returned so createLanguageOptions can decide which way to toggle.
     */
    private String getSelectedLanguage() {
        Log.i(TAG, "getSelectedLanguage: ");
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        String lang = sessionManager.getLanguage();
        if (!lang.equalsIgnoreCase("")) {
            checkLanguage(lang);
        }
        return lang;
    }

    /**
     * The choice is saved before relabeling, so getSelectedLanguage applies it again on the next
     * onCreate.
     */
    private void setSelectedLanguage(String lang) {
        Log.i(TAG, "setSelectedLanguage: ");
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        sessionManager.setLanguage(lang);

        checkLanguage(lang);
    }

    /**
     * Calling getSelectedLanguage here reapplies the current language before switching. "en"
     * becomes "bn", and any other value, including "bn" and an empty string, becomes "en", so the
     * first tap with nothing stored picks English.
     */
    private void createLanguageOptions() {
        Log.i(TAG, "createLanguageOptions: ");
        String sLang = getSelectedLanguage();
        if (sLang.equalsIgnoreCase("en")) {
            setSelectedLanguage("bn");
        } else {
            setSelectedLanguage("en");
        }
    }

}
