/*
 * Fetches a device's location history between two dates and shows it as a list. onCreate first
 * runs initWidget, which reads the device id from SharedPreferences and builds the toolbar and a
 * progress dialog, then reads the dates from the intent and sends one GET request through the
 * application-wide Volley queue. The success callback maps each history_info element to a
 * TrackerHistoryListObject in TrackerHistoryListArray, which backs the list adapter. Every failure
 * path closes the dialog and shows the same alert. Tapping a row toasts that entry's address.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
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
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialog;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDetailActivity extends AppCompatActivity {

    private static final String TAG = "ReportDetailActivity";
    private Toolbar toolbar;
    ImageButton btnBack;
    TextView mTitle;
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
    /**
     * Initial per-attempt socket timeout of 20 seconds, passed to the request's
     * DefaultRetryPolicy.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 20000;
    ListView lv_historyList;
    /**
     * Supplies the deviceid query value. If it was never stored, it is null, and string
     * concatenation puts the text "null" into the URL.
     */
    String share_deviceid;
    String endDate;
    String startDate;
    /**
     * Row position N in lv_historyList is index N here, which the click listener relies on.
     */
    final ArrayList<TrackerHistoryListObject> TrackerHistoryListArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);

        // Must run first, because it loads share_deviceid and creates btnBack and Dialog, all used
        // below and by the request.
        initWidget();
        getIntentParams();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_historyList = findViewById(R.id.lv_historyList);
        lv_historyList.setClickable(true);
        // The list is assigned before the request is sent, because the response callback sets its
        // adapter.
        lv_historyList.setOnItemClickListener(new ItemListViewClickListener());

        getTrackerHistory();

    }


    private void getIntentParams() {
        // getExtras() returns null when the intent has no extras, which would throw here.
        Bundle extras_bundle = getIntent().getExtras();
        startDate = extras_bundle.getString("startDate");
        endDate = extras_bundle.getString("endDate");
    }


    public void initWidget() {
        prefs = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE);
        share_deviceid = prefs.getString(MY_DEVICE_ID, null);
        toolbar = findViewById(R.id.toolbar);

        mTitle = toolbar.findViewById(R.id.toolbar_title);
        // This title is fixed text rather than a string resource.
        mTitle.setText("Report Detail");
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(myTypeface);

        btnBack = toolbar.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Non-cancelable, so it stays up until one of the request callbacks dismisses it.
        Dialog = new ProgressDialog(this);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setMessage("Sending...");

        Dialog.setCancelable(false);

        customAlertDialog = new CustomAlertDialog();

    }

    public void getTrackerHistory() {

        Dialog.show();
        // For example, with stored id 7 and dates S and E, the URL is history_url followed by
        // deviceid=7&from_date=S&to_date=E.
        String url = getResources().getString(R.string.history_url)+"deviceid="+share_deviceid+"&from_date="+ startDate+"&to_date="+endDate;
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
                        // A missing success or history_info key throws JSONException, which is
                        // handled by the catch block.
                        try {

                            // Get the JSON array
                            if (response.getString("success").equalsIgnoreCase("1")) {
                                JSONArray arr_history_info = response.getJSONArray("history_info");
                                // Loop through the array elements
                                for (int i = 0; i < arr_history_info.length(); i++) {
                                    // Unlike the trip screen, the time shown comes from
                                    // device_time. A missing key stops the loop, and rows already
                                    // added remain visible.
                                    String tracker_address = arr_history_info.getJSONObject(i).getString("tracker_address");
                                    TrackerHistoryListObject TrackerObject = new TrackerHistoryListObject();
                                    TrackerObject.setTracker_address(tracker_address);
                                    TrackerObject.setDevice_time(arr_history_info.getJSONObject(i).getString("device_time"));
                                    TrackerObject.setSpeed(arr_history_info.getJSONObject(i).getString("speed"));
                                    // The zero-based index is stored as text, so the first row is
                                    // "0".
                                    TrackerObject.setSlNo(String.valueOf(i));
                                    TrackerHistoryListArray.add(TrackerObject);
                                    // The adapter is rebuilt after each append, so the list
                                    // reflects every row parsed so far.
                                    lv_historyList.setAdapter(new HistoryListAdapter(ReportDetailActivity.this, TrackerHistoryListArray));
                                }
                                Dialog.dismiss();
                                Dialog = null;
                                Log.d(TAG, "onResponse: history_info" + arr_history_info);
                            } else {
                                // The server answered, but success is not "1" (compared ignoring
                                // case). The user sees both the alert and a toast.
                                Dialog.dismiss();
                                Dialog = null;
                                customAlertDialog.showDialog(ReportDetailActivity.this, "Data not found. Please try again later.", "onlyshow");
                                Toast.makeText(getApplicationContext(), "Record not Found", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {

                            Dialog.dismiss();
                            Dialog = null;
                            // If an error occurs, this prints the error to the log
                            e.printStackTrace();
                            customAlertDialog.showDialog(ReportDetailActivity.this, "Data not found. Please try again later.", "onlyshow");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this for network failures, timeouts after the retry policy
                        // is used up, and bodies that cannot be parsed as a JSON object.
                        Dialog.dismiss();
                        Dialog = null;
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        Log.d(TAG, "onErrorResponse: " + error.getMessage());

                        customAlertDialog.showDialog(ReportDetailActivity.this, "Data not found. Please try again later.", "onlyshow");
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
     * Maps the tapped position straight to an index in TrackerHistoryListArray.
     */
    public class ItemListViewClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {

                final Object item = lv_historyList.getItemAtPosition(position);
                // An out-of-range position throws, and the catch below only prints it, so nothing
                // is shown.
                String object = TrackerHistoryListArray.get(position).getTracker_address();
                Toast.makeText(ReportDetailActivity.this, object, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
