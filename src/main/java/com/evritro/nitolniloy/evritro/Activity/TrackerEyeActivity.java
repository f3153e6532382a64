/*
 * onCreate reads three extras from the Intent, binds the five text views and sends a single GET
 * through the application's request queue. The response listener fills the views when "success" is
 * "1" and shows a toast otherwise.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracker's latest report for device_number, as the live map reads it: address, speed,
 * running / stop / idle, and the device's date and time.
 */
public class TrackerEyeActivity extends AppCompatActivity {

    private static final String TAG = "TrackerEyeActivity";

    private Toolbar toolbar;
    private TextView mTitle;
    private TextView txt_tracker_status, txt_tracker_address, txt_tracker_speed, txt_tracker_date, txt_tracker_time;
    String devicemobileno, device_type, device_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker_eye);
        devicemobileno = getIntent().getStringExtra("devicemobileno");
        device_type = getIntent().getStringExtra("device_type");
        device_number = getIntent().getStringExtra("device_number");
        initWidget();
        GetLastLocation();
    }

    private void initWidget() {
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.str_tracker_eye));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(typeface);
        toolbar.findViewById(R.id.txtLanguage).setVisibility(View.GONE);

        ImageButton btnBack = toolbar.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_tracker_status = findViewById(R.id.txt_tracker_status);
        txt_tracker_address = findViewById(R.id.txt_tracker_address);
        txt_tracker_speed = findViewById(R.id.txt_tracker_speed);
        txt_tracker_date = findViewById(R.id.txt_tracker_date);
        txt_tracker_time = findViewById(R.id.txt_tracker_time);
    }

    private void GetLastLocation() {
        // device_number is appended as it is, right after "deviceid=", to the getlastpos_url
        // string.
        String url = getResources().getString(R.string.getlastpos_url) + "deviceid=" + device_number;
        Log.i(TAG, "SendURL: " + url);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws JSONException when "success" is absent, and the
                            // catch shows "Data not found". Any value other than "1" shows "Device
                            // Location not found" instead.
                            if (response.getString("success").equalsIgnoreCase("1")) {
                                JSONObject device_obj = response.getJSONObject("device_info");
                                // The speed string is shown as the server sent it; it is parsed
                                // only to choose the status.
                                String speed = device_obj.getString("speed");
                                // The live map's rule: moving is running, else stop, and a
                                // stopped vehicle with status bits "01000111" is idle.
                                String vehicle_status = Double.parseDouble(speed) > 0 ? "running" : "stop";
                                // Example: speed "0" with veh_status "01000111" gives idle. Speed
                                // "12.5" gives running whatever veh_status holds, because the idle
                                // check applies only to stop.
                                if (vehicle_status.equalsIgnoreCase("stop") && device_obj.getString("veh_status").equalsIgnoreCase("01000111")) {
                                    vehicle_status = "idle";
                                }
                                // Each later getString throws if its key is missing, which can
                                // leave the status updated while the other fields stay unchanged.
                                txt_tracker_status.setText(vehicle_status);
                                txt_tracker_address.setText(device_obj.getString("tracker_address"));
                                txt_tracker_speed.setText(speed);
                                txt_tracker_date.setText(device_obj.getString("device_date"));
                                txt_tracker_time.setText(device_obj.getString("device_time"));
                            } else {
                                Toast.makeText(getApplicationContext(), "Device Location not found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.d(TAG, "Error: " + e.getMessage());
                            Toast.makeText(getApplicationContext(), "Data not found. Please try again later.", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors such as no network, a timeout or an HTTP failure show the same
                // long toast as a malformed reply.
                Log.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Data not found. Please try again later.", Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        // The request is queued only after both listeners are attached; Volley calls them on the
        // main thread, so the views can be updated directly.
        requestQueue.add(jsonObjReq);
    }
}
