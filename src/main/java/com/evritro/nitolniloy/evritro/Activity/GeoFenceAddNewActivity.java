/*
 * Long-presses fill pointA and pointB, which the listener set in onMapReady keeps as shared state,
 * and saveGeoFence reads them later. onCreate loads the user id and wires the toolbar and Save
 * button, then asks for the map asynchronously, so no point can be set until onMapReady runs. Save
 * checks the name and both points first, then sends one GET through the application's request
 * queue.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;

/**
 * Adds a rectangular geofence: the first long-press on the map sets point A, the next point B (a
 * further long-press starts over at A). With a name, Save sends it to the server and, on success,
 * tells the geofence list to reload.
 */
public class GeoFenceAddNewActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = "GeoFenceAddNewActivity";
    private static final String MY_DEVICE_ID = "deviceid";

    private Toolbar toolbar;
    private TextView mTitle;
    private EditText et_fence_name;
    private GoogleMap mMap;
    private LatLng pointA, pointB;
    private String shared_userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence_add_new);
        // Falls back to an empty string when no "user_id" is stored; that value is still encoded
        // and sent as userid.
        shared_userid = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE).getString("user_id", "");
        initWidget();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then no long-press is handled, so Save keeps
        // showing the "set Point A and Point B" toast.
        mapFragment.getMapAsync(this);
    }

    private void initWidget() {
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.str_geofencing));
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

        et_fence_name = findViewById(R.id.et_fence_name);
        AppCompatButton btnSave = findViewById(R.id.btn_save_fence);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGeoFence();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Two cases: with no A, or with both points set, a new pair starts; with only A
                // set, the press becomes B. Example: presses 1, 2 and 3 give A, then B, then a
                // fresh A with B cleared.
                if (pointA == null || pointB != null) {
                    // Removes every marker, including the old A and B, so the map only shows the
                    // pair being built.
                    mMap.clear();
                    pointA = latLng;
                    pointB = null;
                    mMap.addMarker(new MarkerOptions().position(latLng).title("Point A"));
                } else {
                    pointB = latLng;
                    mMap.addMarker(new MarkerOptions().position(latLng).title("Point B"));
                }
            }
        });
    }

    private void saveGeoFence() {
        // Trimmed so a name made only of spaces counts as empty.
        String fence_name = et_fence_name.getText().toString().trim();
        if (fence_name.isEmpty()) {
            Toast.makeText(this, "Please set a name for the GeoFence.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pointA == null || pointB == null) {
            Toast.makeText(this, "Please long press on map to set Point A and Point B.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: A at (23.8, 90.4) and B at (23.7, 90.5) give "(23.8,90.4),(23.7,90.5)".
        String fence_points = "(" + pointA.latitude + "," + pointA.longitude + "),(" + pointB.latitude + "," + pointB.longitude + ")";
        // "query=insert" is appended right after the geo_info string, with no separator added
        // here. Uri.encode percent-encodes characters such as spaces and commas in each value.
        String insert_url = getResources().getString(R.string.geo_info)
                + "query=insert"
                + "&userid=" + Uri.encode(shared_userid)
                + "&fencename=" + Uri.encode(fence_name)
                + "&fencepoints=" + Uri.encode(fence_points);
        Log.i(TAG, "insert_url: " + insert_url);

        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, insert_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString gives "" when "success" is missing, so a reply without it
                        // counts as a failure instead of throwing.
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            ((MyApplication) getApplication()).setNew_fence_added(true);
                            Toast.makeText(getApplicationContext(), "GeoFence saved.", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Failed to save geofence.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error);
                // A network or HTTP error shows the same toast as a refused save. The name and
                // points stay, so Save can be pressed again.
                Toast.makeText(getApplicationContext(), "Failed to save geofence.", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }
}
