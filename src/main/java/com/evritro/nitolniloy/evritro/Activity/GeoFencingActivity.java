/*
 * Shows a user's geofences from a server, lets the user switch each one on or off or delete it,
 * and prepares SMS command texts for the tracking device. onCreate reads the launch extras and
 * saved preferences, builds the views and the list, then loads the fences with a GET request. Row
 * callbacks from GeoFencingListAdapter open one of three dialogs. A dialog can hand an SMS command
 * to the messaging app, or send an update or delete request to the server and then change or
 * remove that row. The list field, the user id and the device number are shared by every callback
 * and request.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evritro.nitolniloy.evritro.Adapter.GeoFencingListAdapter;
import com.evritro.nitolniloy.evritro.Models.GeoFencingModel;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also the pull-to-refresh listener: a swipe calls onRefresh, which reloads the whole list from
 * the server.
 */
public class GeoFencingActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private static final String TAG = "GeoFencingActivity";
    /**
     * User id from preferences; it is put into every server URL this screen builds (query, update
     * and delete).
     */
    private String shared_userid;
    /**
     * Backs the adapter. This one instance is cleared and refilled, never replaced, because the
     * adapter keeps the reference it got in buildRecyclerView.
     */
    private ArrayList<GeoFencingModel> mGeoFencingModel;
    private int geo_num_active = 0;
    private String share_deviceid;
    /**
     * Phone number the "smsto:" intents address; taken from the launch intent.
     */
    private String devicemobileno;
    /**
     * Device kind from the launch intent. "1" leads to the "vt" command format and "8" to the "ct"
     * format; any other value allows no add and no SMS commands.
     */
    private String device_type;
    private SharedPreferences prefs;
    private String selected_vehicle_category;

    private Toolbar toolbar;
    private TextView mTitle;
    private ImageButton btnBack;
    private FloatingActionButton btnAdd, btnInfo;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private GeoFencingListAdapter mAdapter;
    /**
     * Name of the SharedPreferences file holding vehicle_category and user_id.
     */
    private static final String MY_DEVICE_ID = "deviceid";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_new);


        // The order matters: the user id must be read before getGeoFencesList builds its URL,
        // initWidget must run before getSelectedLanguage writes to mTitle, and both the swipe
        // layout and the adapter must exist before the list request runs.
        getLaunchParams();
        getAllSharePreferenceValue();
        initWidget();
        getSelectedLanguage();
        buildRecyclerView();

        // First load; after this, loads happen only through a swipe or through onResume.
        getGeoFencesList();

    }



    private void getLaunchParams() {
        Log.d(TAG, "getLaunchParams: ");

        // Both extras come only from the launching intent. The click handlers compare device_type
        // to "1" and "8" directly, so the caller is expected to pass it.
        Intent intent = getIntent();
        devicemobileno = intent.getStringExtra("devicemobileno");
        device_type = intent.getStringExtra("device_type");
    }

    public void getAllSharePreferenceValue() {
        Log.d(TAG, "getAllSharePreferenceValue: ");

        // MODE_PRIVATE keeps the file local to this app. A missing key returns "" here, which
        // would leave userid= empty in the URLs.
        prefs = getSharedPreferences(MY_DEVICE_ID, Context.MODE_PRIVATE);
        selected_vehicle_category = prefs.getString("vehicle_category", "");
        shared_userid = prefs.getString("user_id", "");
        Log.i(TAG, "getAllSharePreferenceValue: " + shared_userid);
    }

    private void initWidget() {
        Log.i(TAG, "initWidget: ");
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.str_geofencing));
        // The title uses a font file from the app's assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(typeface);

        TextView txtLang = toolbar.findViewById(R.id.txtLanguage);
        // The shared toolbar layout has a language label that this screen does not use.
        txtLang.setVisibility(View.GONE);

        btnBack = toolbar.findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only device types "1" and "8" may add a fence. The flag is cleared first, so
                // onResume reloads only if it is set to true after this point.
                if (device_type.equalsIgnoreCase("1") || device_type.equalsIgnoreCase("8")) {
                    ((MyApplication) GeoFencingActivity.this.getApplication()).setNew_fence_added(false);
                    Log.i(TAG, "isNew_fence_added: " + ((MyApplication) GeoFencingActivity.this.getApplication()).isNew_fence_added());

                    Intent intent = new Intent(GeoFencingActivity.this, GeoFenceAddNewActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(GeoFencingActivity.this, "Not permitted", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnInfo = findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Info only; a short toast with the steps for drawing a fence.
                Toast.makeText(GeoFencingActivity.this, "Long press on map to set the Point A and point B. Set a name for GeoFence and save it.", Toast.LENGTH_SHORT).show();
            }
        });

        //SwipeRefreshLayout
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        //Implement swipe to refresh
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Removes the entry from the backing list and tells the adapter about that one position, so
     * later rows move up one place; positions held elsewhere for later rows become stale.
     */
    public void removeItem(int position) {
        mGeoFencingModel.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    public void buildRecyclerView() {
        mGeoFencingModel = new ArrayList<>();

        mRecyclerView = findViewById(R.id.recyclerView);
        // setHasFixedSize lets RecyclerView skip relayout of its own size when items change.
        mRecyclerView.setHasFixedSize(true);  //If you are setting a fixed size for your RecyclerView using its xml configuration, this can be used to improve performance.
        mLayoutManager = new LinearLayoutManager(this);
        mAdapter = new GeoFencingListAdapter(mGeoFencingModel);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new GeoFencingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Hands the fence name and its two corner points, as the string values stored in
                // the model, to the map screen.
                GeoFencingModel current_Model = mGeoFencingModel.get(position);
                Intent intent = new Intent(GeoFencingActivity.this, GeoFenceMapActivity.class);
                intent.putExtra("fence_name", current_Model.getGeofeincing_name());
                intent.putExtra("lat1", current_Model.getPoint1_lat());
                intent.putExtra("lng1", current_Model.getPoint1_lng());
                intent.putExtra("lat3", current_Model.getPoint3_lat());
                intent.putExtra("lng3", current_Model.getPoint3_lng());
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }

            @Override
            public void onDeActiveClick(int position) {
                // A status of "0" is taken as already inactive, so no dialog opens.
                if (mGeoFencingModel.get(position).getGeo_status().equalsIgnoreCase("0")) {
                    Toast.makeText(GeoFencingActivity.this, "Already DeActive", Toast.LENGTH_SHORT).show();
                } else {
                    if (device_type.equalsIgnoreCase("1")) {
                        // The "vt" format needs two texts: a set code that carries both points,
                        // and a short query code. The two differ between deactivate and activate
                        // only in the digit after "=". For example, points (23.7, 90.4) and (23.8,
                        // 90.5) give "$GFENCE=0,1,23.7,90.4,23.8,90.5,3,2".
                        String str_set_code = "$GFENCE=0,1," + mGeoFencingModel.get(position).getPoint1_lat() + "," + mGeoFencingModel.get(position).getPoint1_lng() + ","
                                + mGeoFencingModel.get(position).getPoint3_lat() + "," + mGeoFencingModel.get(position).getPoint3_lng() + ",3,2";
                        Log.i(TAG, "onDeActiveClick: set_code" + str_set_code);

                        String str_action_code = "$GFENCEQ=0";
                        Log.i(TAG, "onDeActiveClick: deactivate_code" + str_action_code);
                        openDeActiveGeoFenceDialog(position, str_set_code, str_action_code,"vt");
                    } else if (device_type.equalsIgnoreCase("8")) {
                        // The "ct" format is a single text that holds the points, so the set code
                        // passed is empty and the dialog hides its set button.
                        String str_action_code_ct = "#000000,STGF:GFENCE=0,1," + mGeoFencingModel.get(position).getPoint1_lat() + "," + mGeoFencingModel.get(position).getPoint1_lng() + ","
                                + mGeoFencingModel.get(position).getPoint3_lat() + "," + mGeoFencingModel.get(position).getPoint3_lng() + ",3,0";
                        openDeActiveGeoFenceDialog(position, "", str_action_code_ct,"ct");
                    }
                }
            }

            @Override
            public void onActiveClick(int position) {
                // A status of "1" is taken as already active. Any other value, not only "0", opens
                // the activate dialog.
                if (mGeoFencingModel.get(position).getGeo_status().equalsIgnoreCase("1")) {
                    Toast.makeText(GeoFencingActivity.this, "Already Active", Toast.LENGTH_SHORT).show();
                } else {
                    if (device_type.equalsIgnoreCase("1")) {
                        String str_set_code = "$GFENCE=1,1," + mGeoFencingModel.get(position).getPoint1_lat() + "," + mGeoFencingModel.get(position).getPoint1_lng() + "," +
                                mGeoFencingModel.get(position).getPoint3_lat() + "," + mGeoFencingModel.get(position).getPoint3_lng() + ",3,2";
                        Log.i(TAG, "set_code: " + str_set_code);

                        String str_action_code = "$GFENCEQ=1";
                        Log.i(TAG, "active_code: " + str_action_code);
                        Log.i(TAG, "notifiy: ");
                        openActiveGeoFenceDialog(position, str_set_code, str_action_code,"vt");
                    } else if (device_type.equalsIgnoreCase("8")) {
                        String str_action_code_ct = "#000000,STGF:GFENCE=1,1," + mGeoFencingModel.get(position).getPoint1_lat() + "," + mGeoFencingModel.get(position).getPoint1_lng() + ","
                                + mGeoFencingModel.get(position).getPoint3_lat() + "," + mGeoFencingModel.get(position).getPoint3_lng() + ",3,0 ";
                        Log.i(TAG, "active_code: " + str_action_code_ct);
                        Log.i(TAG, "notifiy");

                        // Empty set code for the same reason as in the "ct" deactivate branch.
                        openActiveGeoFenceDialog(position, "",str_action_code_ct,"ct");
                    }
                }
            }

            @Override
            public void onDeleteButtonClick(int position) {
                // An inactive fence needs no device command before deletion, so it goes straight
                // to the delete dialog with empty codes. The "ct" tag here plays no part, because
                // that dialog hides both SMS buttons for status "0".
                if(mGeoFencingModel.get(position).getGeo_status().equalsIgnoreCase("0")){
                    openDeleteGeoFenceDialog(position, "","","ct");
                } else {
                    if (device_type.equalsIgnoreCase("1")) {
                        // For an active fence the delete dialog offers the same deactivate texts
                        // as onDeActiveClick, so the device can be told before the server record
                        // goes.
                        String str_set_code = "$GFENCE=0,1," + mGeoFencingModel.get(position).getPoint1_lat() + ","
                                + mGeoFencingModel.get(position).getPoint1_lng() + ","
                                + mGeoFencingModel.get(position).getPoint3_lat() + ","
                                + mGeoFencingModel.get(position).getPoint3_lng() + ",3,2";
                        Log.i(TAG, "onDeActiveClick: set_code" + str_set_code);

                        String str_action_code = "$GFENCEQ=0";
                        Log.i(TAG, "onDeActiveClick: deactivate_code" + str_action_code);
                        openDeleteGeoFenceDialog(position, str_set_code, str_action_code,"vt");
                    } else if (device_type.equalsIgnoreCase("8")) {
                        String str_action_code_ct = "#000000,STGF:GFENCE=0,1," + mGeoFencingModel.get(position).getPoint1_lat() + ","
                                + mGeoFencingModel.get(position).getPoint1_lng() + ","
                                + mGeoFencingModel.get(position).getPoint3_lat() + ","
                                + mGeoFencingModel.get(position).getPoint3_lng() + ",3,0";
                        openDeleteGeoFenceDialog(position, "", str_action_code_ct, "ct");
                    }
                }
            }
        });
    }

    /**
     * The dialog is shown before its buttons are wired; findViewById works once setContentView has
     * run. pos, set_code, deactive_code and vendor_type are captured by the listeners and read on
     * click.
     */
    private void openDeActiveGeoFenceDialog(int pos, String set_code, String deactive_code, String vendor_type) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custome_dialog_deactive_geofence);
        dialog.show();

        Button btnSetCode = dialog.findViewById(R.id.btn_set_code);
        btnSetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SENDTO with an "smsto:" URI opens a messaging app with the body filled
                // in. Nothing is sent until the user sends it there.
                Uri uri = Uri.parse("smsto:" + devicemobileno);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsIntent.putExtra("sms_body", set_code);
                startActivity(smsIntent);
            }
        });

        // Only the "vt" format has a separate set code. "ct" passes an empty one, so its button is
        // hidden.
        if(vendor_type.equalsIgnoreCase("vt")){
            btnSetCode.setVisibility(View.VISIBLE);
        } else {
            btnSetCode.setVisibility(View.GONE);
        }

        Button btnDeactive = dialog.findViewById(R.id.btn_deactivate);
        btnDeactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("smsto:" + devicemobileno);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsIntent.putExtra("sms_body", deactive_code);
                startActivity(smsIntent);
            }
        });

        // This button changes the server record, not the device.
        Button btnDeActiveGeofence = dialog.findViewById(R.id.btn_deactive_notify);
        btnDeActiveGeofence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_status;
                // The new status is the opposite of the current one: "1" becomes "0", and anything
                // else becomes "1".
                if (mGeoFencingModel.get(pos).getGeo_status().equalsIgnoreCase("1"))
                    str_status = "0";
                else
                    str_status = "1";

                Log.i(TAG, "onSetActionInactiveClick: Status: ===>>>  " + str_status);

                // geo_info is a base URL string resource, and the query parameters are added
                // straight after it. The fence name is encoded so that spaces and symbols are
                // kept; "Home Area" becomes "Home%20Area".
                String enable_disable_url = getResources().getString(R.string.geo_info)
                        + "query=update"
                        + "&userid=" + shared_userid
                        + "&fencename=" + Uri.encode(mGeoFencingModel.get(pos).getGeofeincing_name())
                        + "&status=" + str_status;

                Toast.makeText(GeoFencingActivity.this, "Status. Please wait...", Toast.LENGTH_SHORT).show();

                // The request runs in the background. The next line changes the row at once,
                // without waiting for the reply.
                enableDisableGeo(enable_disable_url, pos);
                changeEnableButtonText(pos, str_status);
                dialog.dismiss();

            }
        });

        Button btnClose = dialog.findViewById(R.id.btnNo);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView imgClose = dialog.findViewById(R.id.img_deactive_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same structure as the deactivate dialog, with the activate layout and its button ids.
     */
    private void openActiveGeoFenceDialog(int pos, String set_code, String active_code, String vendor_type) {
        Log.i(TAG, "openDialog: ");
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custome_dialog_active_geofence);
        dialog.show();

        Button btnSetCode = dialog.findViewById(R.id.btn_set);
        btnSetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("smsto:" + devicemobileno);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsIntent.putExtra("sms_body", set_code);
                startActivity(smsIntent);
            }
        });

        if(vendor_type.equalsIgnoreCase("vt")){
            btnSetCode.setVisibility(View.VISIBLE);
        } else {
            btnSetCode.setVisibility(View.GONE);
        }


        Button btnActive = dialog.findViewById(R.id.btn_active);
        btnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends active_code, the short query text for "vt" or the full command for "ct";
                // set_code is only logged here.
                Toast.makeText(GeoFencingActivity.this, "Active", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "onClick: " + set_code);
                Log.i(TAG, "onClick: " + active_code);
                Uri uri = Uri.parse("smsto:" + devicemobileno);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsIntent.putExtra("sms_body", active_code);
               startActivity(smsIntent);

            }
        });

        Button btnActiveGeofence = dialog.findViewById(R.id.btn_active_notify);
        btnActiveGeofence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_status;
                // The toggle rule is the same as in the deactivate dialog. Since this dialog only
                // opens when the status is not "1", the result is "1".
                if (mGeoFencingModel.get(pos).getGeo_status().equalsIgnoreCase("1"))
                    str_status = "0";
                else
                    str_status = "1";

                Log.i(TAG, "onSetActionInactiveClick: Status: ===>>>  " + str_status);

                String enable_disable_url = getResources().getString(R.string.geo_info)
                        + "query=update"
                        + "&userid=" + shared_userid
                        + "&fencename=" + Uri.encode(mGeoFencingModel.get(pos).getGeofeincing_name())
                        + "&status=" + str_status;

                // As before, the row is changed right after the request is queued, whatever the
                // server then answers.
                Toast.makeText(GeoFencingActivity.this, "Status. Please wait...", Toast.LENGTH_SHORT).show();

                enableDisableGeo(enable_disable_url, pos);
                changeEnableButtonText(pos, str_status);
                dialog.dismiss();

            }
        });

        Button btnClose = dialog.findViewById(R.id.btnActiveNo);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView imgClose = dialog.findViewById(R.id.img_active_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * pos is read when the dialog opens and again on each click, so it must still point to the
     * same fence when Delete is pressed.
     */
    private void openDeleteGeoFenceDialog(final int pos, String set_code, String deactive_code , String vendor_type) {
        Log.i(TAG, "openDialog: ");
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custome_dialog_delete_geofence);
        dialog.show();

        Button btnSet = dialog.findViewById(R.id.btn_set_deactive_code);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("smsto:" + devicemobileno);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsIntent.putExtra("sms_body",  set_code);
                startActivity(smsIntent);
            }
        });

        Button btnSetDeactive = dialog.findViewById(R.id.btn_set_deactive);
        btnSetDeactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("smsto:" + devicemobileno);
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                smsIntent.putExtra("sms_body",  deactive_code);
                startActivity(smsIntent);
            }
        });

        // An inactive fence needs no device commands, so both SMS buttons are hidden.
        if (mGeoFencingModel.get(pos).getGeo_status().equalsIgnoreCase("0")){
            btnSet.setVisibility(View.GONE);
            btnSetDeactive.setVisibility(View.GONE);
        }else{
            // For an active fence, the set button is shown only for "vt". The deactivate button
            // keeps the visibility its layout gives it.
            if(vendor_type.equalsIgnoreCase("vt")){
                btnSet.setVisibility(View.VISIBLE);
            } else {
                btnSet.setVisibility(View.GONE);
            }
        }

        Button btnActive = dialog.findViewById(R.id.btnDelete);
        btnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete request carries no status, only the user id and the encoded fence
                // name.
                String enable_disable_url = getResources().getString(R.string.geo_info)
                        + "query=delete"
                        + "&userid=" + shared_userid
                        + "&fencename=" + Uri.encode(mGeoFencingModel.get(pos).getGeofeincing_name());

                Log.i(TAG, "delete_url: " + enable_disable_url);
                Toast.makeText(GeoFencingActivity.this, "Deleting. Please wait...", Toast.LENGTH_SHORT).show();

                // The row is removed only later, in the response handler, and only when the server
                // reports success.
                callForDeleteGeoFence(enable_disable_url, pos);
                dialog.dismiss();

            }
        });

        Button btnClose = dialog.findViewById(R.id.btnNo);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView imgClose = dialog.findViewById(R.id.img_delete_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Status "1" gives the label "Active" and any other value gives "InActive". The row shows
     * geo_status, so it is set too; notifyItemChanged redraws only that row.
     */
    private void changeEnableButtonText(int pos, String str_status) {

        // The new status is stored in the model too, so later toggles and dialog choices use the
        // updated value.
        Log.i(TAG, "changeEnableButtonText: ");

        String str_enable_text;

        if (str_status.equalsIgnoreCase("1"))
            str_enable_text = "Active";
        else
            str_enable_text = "InActive";

        mGeoFencingModel.get(pos).setButton_text(str_enable_text);
        mGeoFencingModel.get(pos).setGeo_status(str_status);
        mAdapter.notifyItemChanged(pos);
    }

    /**
     * pos is passed in but not read. The reply only gives a toast: "1" in the success field means
     * success, while any other value, a missing field or a parse error gives the failure toast.
     */
    private void enableDisableGeo(String url, final int pos) {
        Log.i(TAG, "enableDisableGeo: ");
        // The request queue is the one kept by the application object, so it outlives this
        // activity.
        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i(TAG, "enableDisableGeo: onResponse: " + response.toString());
                        try {
                            String str_success = response.getString("success");
                            Log.i(TAG, "onResponse: " + str_success);

                            if(str_success.equalsIgnoreCase("1")){
                                Toast.makeText(getApplicationContext(), "Command Successful.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Command Failed.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "Command Failed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error is only logged; the row change already made is
                        // not undone.
                        Log.d(TAG, "onErrorResponse: " + error);
                    }
                }

        );
        // The retry policy is set after the request has joined the queue.
        requestQueue.add(jsonObjectRequest);
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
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
     * Deletes on the server and removes the row only after the reply. pos is captured and used
     * when the reply arrives.
     */
    private void callForDeleteGeoFence(String url, final int pos) {

        Log.i(TAG, "deleteGeoFenceFromDB: " + url);
        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i(TAG, "DeleteGeoFenceFromDB: onResponse: " + response.toString());
                        try {
                            String str_success = response.getString("success");
                            Log.i(TAG, "onResponse: " + str_success);

                            // A success value of "1" removes the row. Any other value or an
                            // exception leaves the list as it is and shows a toast.
                            if (str_success.equalsIgnoreCase("1")) {
                                removeItem(pos);
                                Toast.makeText(getApplicationContext(), "Delete Successful.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Failed to delete geofence.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "Failed to delete geofence.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only a log line is written; the row stays and no
                        // toast appears.
                        Log.d(TAG, "onErrorResponse: " + error);
                    }
                }

        );
        requestQueue.add(jsonObjectRequest);
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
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


    private void getGeoFencesList() {
        Log.i(TAG, "getGeoFencesList: ");
        // The spinner is turned off in every way the request can end: on a parsed response, in the
        // catch and in the error listener.
        swipeRefreshLayout.setRefreshing(true);

        String str_geo_url = getResources().getString(R.string.geo_info) + "query=query&userid=" + shared_userid;

        Log.i(TAG, "getAllGeoFences: " + str_geo_url);

        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, str_geo_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        Log.i(TAG, "getAllGeoFences: onResponse: " + response.toString());
                        try {
                            // The list is cleared before parsing, so a reload replaces the rows
                            // instead of adding to them.
                            mGeoFencingModel.clear();

                            JSONArray response_geoFences = response.getJSONArray("geofence_list");

                            // An empty geofence_list array gives only a toast.
                            if (response_geoFences.length() > 0) {

                                for (int i = 0; i < response_geoFences.length(); i++) {
                                    String str_geo_name = response_geoFences.getJSONObject(i).getString("fencename");
                                    String str_geo_status = response_geoFences.getJSONObject(i).getString("status");
                                    String str_geo_points = response_geoFences.getJSONObject(i).getString("fencepoints");

                                    // fencepoints has the form "(lat1,lng1),(lat3,lng3)"
                                    String[] ary_geo_points = str_geo_points.split("\\),\\(");

                                    // Following the example in the comment above,
                                    // "(23.7,90.4),(23.8,90.5)" splits into "(23.7,90.4" and
                                    // "23.8,90.5)". substring(1) removes the leading "(" from the
                                    // first part, and the next substring removes the trailing ")"
                                    // from the second.
                                    String point1_string = ary_geo_points[0].substring(1);
                                    String[] ary_point_1 = point1_string.split(",");
                                    // These parsed doubles are not stored. A value that is not a
                                    // number throws here, so the whole load goes to the catch
                                    // block. A string with no "),(" in it also ends there, through
                                    // ary_geo_points[1].
                                    double point_1_lat = Double.parseDouble(ary_point_1[0]);
                                    double point_1_lng = Double.parseDouble(ary_point_1[1]);

                                    String point3_string = ary_geo_points[1].substring(0, ary_geo_points[1].length() - 1);
                                    String[] ary_point_3 = point3_string.split(",");
                                    double point_3_lat = Double.parseDouble(ary_point_3[0]);
                                    double point_3_lng = Double.parseDouble(ary_point_3[1]);

                                    if (str_geo_status.equalsIgnoreCase("1"))
                                        geo_num_active++;

                                    // The model keeps the raw coordinate strings, not the parsed
                                    // doubles, and these are the values that go into the SMS texts
                                    // and the map extras.
                                    mGeoFencingModel.add(new GeoFencingModel(str_geo_name, ary_point_1[0], ary_point_1[1], ary_point_3[0], ary_point_3[1], str_geo_status, "17-feb-2020"));

                                }

                                // One full refresh after all rows are added, rather than one call
                                // per row.
                                mAdapter.notifyDataSetChanged();

                            } else
                                Toast.makeText(GeoFencingActivity.this, "No GeoFence found.", Toast.LENGTH_SHORT).show();

                            swipeRefreshLayout.setRefreshing(false);


                        } catch (Exception ex) {
                            // Any missing key, bad points string or number format ends up here.
                            // The list may already have been cleared by then.
                            Toast.makeText(GeoFencingActivity.this, "Geo Fence not loading. Please try again later.", Toast.LENGTH_SHORT).show();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "onErrorResponse: " + error);
                        // The error is only logged and the spinner stopped; rows from an earlier
                        // load stay in the list.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

        );
        requestQueue.add(jsonObjectRequest);
        // The same policy is set on all three requests. getCurrentTimeout gives Volley 50000 ms,
        // that is 50 s, and retry hands a failed attempt on to the error listener.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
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
    protected void onResume() {
        super.onResume();
        // The reload happens only when the application-wide flag is true, and the flag is then
        // cleared so the next resume does not load again.
        if(((MyApplication)this.getApplication()).isNew_fence_added()){
            onRefresh();
            ((MyApplication)this.getApplication()).setNew_fence_added(false);
        } else {
            Log.i(TAG, "onResume: isNew_fence_added: Dont reload");
        }
    }

    @Override
    public void onRefresh() {
        // Shares one path with the first load, so a swipe and a resume reload both clear and
        // refill the same list.
        getGeoFencesList();
    }

    private void checkLanguage(String language) {
        Log.i(TAG, "checkLanguage: ");

        // The title is read again through the Resources of the object that setLocale returns for
        // this language, so it shows in the chosen language.
        Resources resources = LocaleLanguageHelper.setLocale(this, language).getResources();
        mTitle.setText(resources.getString(R.string.str_geofencing));

    }

    private String getSelectedLanguage() {

        Log.i(TAG, "getSelectedLanguage: ");
        String str_language;
        // The language comes from SessionManager, not from the preferences file read earlier.
        // onCreate ignores the returned value.
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        str_language = sessionManager.getLanguage();
        checkLanguage(str_language);
        return str_language;
    }

}
