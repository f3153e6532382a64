/*
 * Shows the recorded points of one vehicle's trip between two dates as a scrollable list. onCreate
 * reads the user and vehicle models and the start and end dates from the launching intent, builds
 * the toolbar and a progress dialog, then sends one GET request through the application-wide
 * Volley queue. The success callback turns each element of the response's history_info array into
 * a TrackerHistoryListObject appended to TrackerHistoryListArray, which backs the list adapter.
 * Every failure path closes the progress dialog and shows the same alert. Tapping a row shows that
 * entry's address in a toast, looked up by position in the same array.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evritro.nitolniloy.evritro.Adapter.HistoryListAdapter;
import com.evritro.nitolniloy.evritro.Models.TrackerHistoryListObject;
import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialog;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTripDetailsActivity extends AppCompatActivity {

    private static final String TAG = "NewTripDetailsActivity";
    private Toolbar toolbar;
    ImageButton btnBack;
    TextView mTitle;
    UserModel userModel;
    ProgressDialog Dialog;
    private RequestQueue mRequestQueue;
    private JsonObjectRequest jsonObjReq;
    private String jsonobject;
    /**
     * Used both as the SharedPreferences file name and as the key read inside that file.
     */
    private static final String MY_DEVICE_ID = "deviceid";
    SharedPreferences prefs;
    CustomAlertDialog customAlertDialog;
    VehicleInfoModel vehicleInfoModel;
    /**
     * Initial per-attempt socket timeout in milliseconds (40 seconds), passed to the request's
     * DefaultRetryPolicy together with Volley's default retry count and backoff multiplier.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 40000;
    ListView lv_historyList;
    /**
     * Read from preferences in initWidget, but this screen builds its URL from vehicleInfoModel's
     * device number instead.
     */
    String share_deviceid;
    String endDate;
    String startDate;
    /**
     * Filled in response order, so row position N in lv_historyList is index N here, which the
     * click listener relies on.
     */
    final ArrayList<TrackerHistoryListObject> TrackerHistoryListArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trip_details);

        // getLaunchParams must run before getTrackerHistory because the URL is built from
        // vehicleInfoModel. initWidget must also come first, since it creates Dialog and btnBack.
        getLaunchParams();
        initWidget();
        getIntentParams();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list must exist before the request is sent, because the response callback sets its
        // adapter.
        lv_historyList = findViewById(R.id.lv_historyList);
        lv_historyList.setClickable(true);
        lv_historyList.setOnItemClickListener(new NewTripDetailsActivity.ItemListViewClickListener());

        // Runs last because its callbacks use lv_historyList, Dialog and customAlertDialog, all
        // assigned above.
        getTrackerHistory();

    }

    private void getLaunchParams() {
        Log.i(TAG, "getLaunchParams: ");
        // getExtras() returns null when the intent carries no extras, which would throw on the
        // next line, so the caller must supply both Serializable extras under these exact keys.
        Bundle intent_extras = getIntent().getExtras();
        userModel = (UserModel) intent_extras.getSerializable("userModel");
        vehicleInfoModel = (VehicleInfoModel) intent_extras.getSerializable("vehicleInfo");
    }


    /**
     * The dates are kept exactly as received and later concatenated into the query string as-is.
     */
    private void getIntentParams() {
        Bundle extras_bundle = getIntent().getExtras();
        startDate = extras_bundle.getString("startDate");
        endDate = extras_bundle.getString("endDate");
    }


    public void initWidget() {
        prefs = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE);
        // Null when no device id has been stored yet.
        share_deviceid = prefs.getString(MY_DEVICE_ID, null);
        toolbar = findViewById(R.id.toolbar);

        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.str_trip_details));
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(myTypeface);

        TextView txtLanguage = toolbar.findViewById(R.id.txtLanguage);
        // The language switch in the shared toolbar layout is hidden on this screen.
        txtLanguage.setVisibility(View.GONE);

        btnBack = toolbar.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Made non-cancelable so the user cannot dismiss it while the request is running, and
        // every callback below dismisses it.
        Dialog = new ProgressDialog(this);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setMessage("Sending...");

        Dialog.setCancelable(false);

        customAlertDialog = new CustomAlertDialog();

    }

    public void getTrackerHistory() {

        Dialog.show();

        // For example, with device number 42 and dates S and E, the URL is trip_url followed by
        // deviceid=42&from_date=S&to_date=E.
        String url = getResources().getString(R.string.trip_url)+"deviceid="+vehicleInfoModel.getDevice_number()+"&from_date="+ startDate+"&to_date="+endDate;
        Log.d(TAG, "getTrackerHistory: URL: "+url);

        // The application's one RequestQueue instance
        mRequestQueue = ((MyApplication) getApplication()).getRequestQueue();

        // Initialize a new JsonObjectRequest instance
        jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());

                        // Process the JSON
                        Log.d(TAG, "onResponse:========>>>>>>> "+response.toString());
                        // Any missing key or wrong type below throws JSONException, which goes to
                        // the catch block. Android's org.json getString coerces values, so a
                        // numeric success of 1 also matches the "1" check.
                        try {

                            // Get the JSON array
                            if (response.getString("success").equalsIgnoreCase("1")) {
                                // getJSONArray throws if history_info is absent, even when success
                                // is "1".
                                JSONArray arr_history_info = response.getJSONArray("history_info");
                                // Loop through the array elements
                                for (int i = 0; i < arr_history_info.length(); i++) {
                                    // Each element needs tracker_address, server_time and speed.
                                    // If one is missing, the loop stops at that element, and rows
                                    // already added stay in the array and on screen.
                                    String tracker_address = arr_history_info.getJSONObject(i).getString("tracker_address");
                                    TrackerHistoryListObject TrackerObject = new TrackerHistoryListObject();
                                    TrackerObject.setTracker_address(tracker_address);
                                    TrackerObject.setDevice_time(arr_history_info.getJSONObject(i).getString("server_time"));
                                    TrackerObject.setSpeed(arr_history_info.getJSONObject(i).getString("speed"));
                                    // The serial number is the zero-based array index as text, so
                                    // the first row gets "0".
                                    TrackerObject.setSlNo(String.valueOf(i));
                                    TrackerHistoryListArray.add(TrackerObject);
                                    // The adapter is rebuilt after every append, so the list shows
                                    // all rows parsed so far.
                                    lv_historyList.setAdapter(new HistoryListAdapter(NewTripDetailsActivity.this, TrackerHistoryListArray));
                                }
                                Dialog.dismiss();
                                Dialog = null;
                                Log.d(TAG, "onResponse: history_info" + arr_history_info);
                            } else {
                                // Reached when success is anything other than "1" (compared
                                // ignoring case). In that case the user gets both the alert dialog
                                // and a short toast.
                                Dialog.dismiss();
                                Dialog = null;
                                customAlertDialog.showDialog(NewTripDetailsActivity.this, "Data not found. Please try again later.", "onlyshow");
                                Toast.makeText(getApplicationContext(), "Record not Found", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {

                            Dialog.dismiss();
                            Dialog = null;
                            // If an error occurs, this prints the error to the log
                            e.printStackTrace();
                            customAlertDialog.showDialog(NewTripDetailsActivity.this, "Data not found. Please try again later.", "onlyshow");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this for network failures, timeouts after all retries, and
                        // bodies that cannot be parsed as a JSON object.
                        Dialog.dismiss();
                        Dialog = null;
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        Log.d(TAG, "onErrorResponse: " + error.getMessage());

                        customAlertDialog.showDialog(NewTripDetailsActivity.this, "Data not found. Please try again later.", "onlyshow");
                    }
                }
        );
        //Add time out
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add JsonObjectRequest to the RequestQueue
        mRequestQueue.add(jsonObjReq);


    }

    /**
     * Looks up the tapped entry by position in TrackerHistoryListArray.
     */
    public class ItemListViewClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {

                final Object item = lv_historyList.getItemAtPosition(position);
                // Any exception, including an index outside the array, is caught and only printed,
                // so a bad tap shows nothing.
                String object = TrackerHistoryListArray.get(position).getTracker_address();
                Toast.makeText(NewTripDetailsActivity.this, object, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Applies the given language through LocaleLanguageHelper and sets the title from the
     * localized resources of the returned context. mTitle must already be assigned.
     */
    private void checkLanguage(String language){
        Log.i(TAG, "checkLanguage: ");
        Context context = LocaleLanguageHelper.setLocale(this, language);
        Resources resources = context.getResources();
        mTitle.setText(resources.getString(R.string.str_trip_details));
    }

    /**
     * Reads the saved language from SessionManager, applies it through checkLanguage, and returns
     * it.
     */
    private String getSelectedLanguage(){
        Log.i(TAG, "getSelectedLanguage: ");
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        String drop_down_type = sessionManager.getLanguage();
        checkLanguage(drop_down_type);
        return drop_down_type;
    }
}
