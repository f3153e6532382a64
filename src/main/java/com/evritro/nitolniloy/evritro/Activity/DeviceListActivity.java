/*
 * Shows the signed-in user's vehicles in a list, using data handed over in the launching intent
 * rather than fetched here. onCreate prepares a progress dialog and sets up the toolbar and a
 * shimmer placeholder. getAllDeviceNew then unpacks the serialized user and vehicle models, copies
 * each vehicle's fields into parallel lists and attaches a RecyclerView adapter built from the
 * models. Whether or not vehicles are found, the shimmer is stopped and hidden, so the placeholder
 * never stays on screen. saveToken sends the stored user id, a notification token and an Android
 * id to a server URL taken from resources, and back presses open a sign-out confirmation dialog.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.evritro.nitolniloy.evritro.Adapter.DeviceListRecyclerViewAdapter;
import com.evritro.nitolniloy.evritro.Models.AllVehicleInfoModels;
import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialogOption;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeviceListActivity extends AppCompatActivity {

    private static final String TAG = "DeviceListActivity";
    /**
     * MY_DEVICE_ID names the preferences file holding user_id and password; Notification_data
     * names the file holding token and android_id.
     */
    private static final String MY_DEVICE_ID = "deviceid";
    private static final String Notification_data = "Notification_data";
    /**
     * Parallel lists filled in getAllDeviceNew with one entry per vehicle in the model's order, so
     * index i in every filled list refers to the same vehicle.
     */
    private ArrayList<String> mDeviceid = new ArrayList<String>();
    private ArrayList<String> mRegNum = new ArrayList<String>();
    private ArrayList<String> mIMEI = new ArrayList<String>();
    private ArrayList<String> mTrackingId = new ArrayList<String>();
    private ArrayList<String> mExpireDate = new ArrayList<String>();
    private ArrayList<String> mExpireStatus = new ArrayList<String>();
    private ArrayList<String> mAddress = new ArrayList<String>();
    private ArrayList<String> mVehicleCategory = new ArrayList<String>();
    private ArrayList<String> mDeviceMobile = new ArrayList<String>();
    private ArrayList<String> mLockCommand = new ArrayList<String>();
    private ArrayList<String> mUnLockCommand = new ArrayList<String>();
    private ArrayList<String> mDeiceType = new ArrayList<String>();

    private Toolbar toolbar;
    private TextView mTitle;
    private ImageButton btnBack;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Set by getAllSharePreferenceValue from the "deviceid" preferences; each becomes an empty
     * string when its key is absent.
     */
    String shared_userid;
    String share_pass;

    SharedPreferences prefs;

    CustomAlertDialogOption customAlertDialogOption=new CustomAlertDialogOption();
    ProgressDialog Dialog;
    UserModel userModel;
    AllVehicleInfoModels allVehicleInfoModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        // The dialog is configured once here: it has no title bar, and setCancelable(false) keeps
        // back presses and outside touches from dismissing it.
        Dialog = new ProgressDialog(DeviceListActivity.this);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setMessage("Sending...");
        Dialog.setCancelable(false);

        // initWidget must run first because getAllDeviceNew stops and hides mShimmerViewContainer,
        // which is only assigned in initWidget.
        initWidget();
        getAllDeviceNew();
    }

    private void saveToken() {
        Log.d(TAG, "saveToken: ");

        // Preference keys that were never stored come back as empty strings, so the URL is still
        // built, just with empty values.
        SharedPreferences prefs = getSharedPreferences(MY_DEVICE_ID,MODE_PRIVATE);
        String shared_userid = prefs.getString("user_id","");
        String password = prefs.getString("password","");

        SharedPreferences prefs1 = getSharedPreferences(Notification_data, MODE_PRIVATE);
        String token = prefs1.getString("token", "");
        String android_id = prefs1.getString("android_id", "");

        // Parameters are appended straight after the savetoken resource string, so that string
        // must already end where a query string can begin.
        String url=getResources().getString(R.string.savetoken)+ "user_id="+shared_userid+
                "&token="+token+"&android_id="+android_id;

        Log.d(TAG, "saveDeviceToken: url: "+url);

        // The application's queue outlives this activity without holding a reference to it.
        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();

        // A GET request with no body. Both the success response and any VolleyError are only
        // logged, so nothing in the activity changes on either outcome.
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                Log.d(TAG, "onResponse:========>>>>>>> " + response.toString());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: "+error);
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity directly; the
        // "signout" dialog handles what follows.
        customAlertDialogOption.showDialog(this, "Do you want to signout?", "signout");
    }

    private void initWidget() {
        Log.d(TAG, "initWidget: calling");
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("DeviceList");

        // The font is loaded from the app's assets, and createFromAsset throws if the file is
        // absent, so this path must match the packaged font.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(typeface);

        btnBack = toolbar.findViewById(R.id.btnBack);
        // The back button is hidden on this screen; leaving goes through onBackPressed and its
        // sign-out dialog.
        btnBack.setVisibility(View.GONE);

        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        // The shimmer keeps running until getAllDeviceNew finishes, which stops and hides it in
        // both of its branches.
        mShimmerViewContainer.startShimmerAnimation();
    }

    public void getAllSharePreferenceValue() {
        prefs = this.getSharedPreferences(MY_DEVICE_ID,MODE_PRIVATE);
        shared_userid=prefs.getString("user_id","");
        share_pass=prefs.getString("password","");
    }

    private void getAllDeviceNew() {
        // The launching intent must carry serialized extras under "userModel" and
        // "allVehicleInfoModels"; the casts assume exactly those types.
        Bundle bundle = this.getIntent().getExtras();
        userModel=(UserModel)bundle.getSerializable("userModel");
        allVehicleInfoModels=(AllVehicleInfoModels)bundle.getSerializable("allVehicleInfoModels");

        if (allVehicleInfoModels.getVehicleInfoModel().size()>0)
        {
            for (int i=0;i<allVehicleInfoModels.getVehicleInfoModel().size();i++)
            {
                mDeviceid.add(allVehicleInfoModels.getVehicleInfoModel().get(i).getDevice_number());
                mRegNum.add(allVehicleInfoModels.getVehicleInfoModel().get(i).getRegistration_number());
                mIMEI.add(allVehicleInfoModels.getVehicleInfoModel().get(i).getImei());
                mTrackingId.add(allVehicleInfoModels.getVehicleInfoModel().get(i).getTrackerid());
                String expiry_date=allVehicleInfoModels.getVehicleInfoModel().get(i).getExpiry_date();
                // keep only the date part of the ISO timestamp
                String[] dateArray=expiry_date.split("T");
                // split("T") on a value with no T returns the whole string as its only element, so
                // that value is kept unchanged, and an empty value adds an empty string. For
                // example, yyyy-MM-ddTHH:mm:ss keeps yyyy-MM-dd.
                mExpireDate.add(dateArray[0]);
                mAddress.add(allVehicleInfoModels.getVehicleInfoModel().get(i).getAddress());
                mVehicleCategory.add(allVehicleInfoModels.getVehicleInfoModel().get(i).getVehicle_category());
                mDeviceMobile.add(allVehicleInfoModels.getVehicleInfoModel().get(i).getDevicemobileno());
                mLockCommand.add(allVehicleInfoModels.getVehicleInfoModel().get(i).getLock());
                mUnLockCommand.add(allVehicleInfoModels.getVehicleInfoModel().get(i).getUnlock());
                mDeiceType.add(allVehicleInfoModels.getVehicleInfoModel().get(i).getDevice_type());
            }

            RecyclerView recyclerView = findViewById(R.id.recycleview);
            // The adapter receives the model objects and the user directly, not the parallel lists
            // built above.
            DeviceListRecyclerViewAdapter adapter = new DeviceListRecyclerViewAdapter(DeviceListActivity.this, allVehicleInfoModels,userModel);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
        }else
        {
            // With no vehicles, no adapter is set, so the list stays empty beneath the toast.
            Toast.makeText(getApplicationContext(),"Data not found. Please try again.",Toast.LENGTH_SHORT).show();
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
        }

    }


}
