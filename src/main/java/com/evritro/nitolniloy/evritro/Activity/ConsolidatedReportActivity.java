/*
 * Shows a per-day report for one device: distance, maximum and average speed, and a fuel column,
 * fetched with a Volley GET and listed in a RecyclerView. Intent extras supply the device number,
 * the registration text and a starting fuel value. Two date fields, first set to today and changed
 * through a date picker, go into the query. Pull-to-refresh and the search button both re-run the
 * same request, whose response replaces the shared list and makes the adapter redraw. Choosing a
 * fuel spinner value puts it in the fuel field and recomputes every loaded row's fuel column
 * without a new request.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.evritro.nitolniloy.evritro.Adapter.ConsolidatedReportListAdapter;
import com.evritro.nitolniloy.evritro.Models.ConsolidatedReportModel;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity itself handles swipe refresh, spinner selection and date picks, so each of those
 * events lands in a method of this class.
 */
public class ConsolidatedReportActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener{

    private Toolbar toolbar;
    private TextView mTitle, txtRegNum;
    private ImageButton btnBack;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ConsolidatedReportListAdapter mAdapter;
    /**
     * The same list object is given to the adapter in buildRecyclerView and is later cleared and
     * refilled in place. Replacing it with a new list would leave the adapter showing the old one.
     */
    private ArrayList<ConsolidatedReportModel> consolidatedReportModels;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String regNum, devicemobileno, device_number, device_type, fuel_consumption;
    private List<String> categories;
    private Spinner spinner_fuel;
    private TextView txt_fuel;

    /**
     * pressValue records which date icon opened the picker, "from" or "to", so onDateSet knows
     * which field to fill; startDate keeps the first date set on launch.
     */
    private String startDate, pressValue = "none";
    private TextView txt_from_date, txt_to_date;
    private ImageView img_from_date, img_to_date;
    /**
     * year, month and day hold today's date, used to preset the picker; the Final fields hold the
     * last picked date with the month already 1-based.
     */
    private int year, month, day, dayFinal, monthFinal, yearFinal, hour, minute;
    private Button btn_search;

    private static final String TAG = "ConsolidatedReportActiv";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLaunchParams must fill the fields that initWidget shows. setInitDate and
        // buildRecyclerView must come before the first request, because the URL reads the date
        // fields and the response fills the list.
        setContentView(R.layout.activity_consolidated_report);

        /*Get parameters from intent*/
        getLaunchParams();

        /*Initialize widget*/
        initWidget();

        /*Get selected language*/
        getSelectedLanguage();

        /*Spinner*/
        buildSpinner();

        /*Initialize Date*/
        setInitDate();

        /*Recycler view*/
        buildRecyclerView();

        /*Get Consolidate Report Data*/
        getConsolidatedReportData();

    }

    /**
     * Reads the five string extras by key. device_number goes into the request URL, regNum and
     * fuel_consumption are shown by initWidget, and fuel_consumption is put back when the spinner
     * returns to its placeholder.
     */
    private void getLaunchParams(){

        Log.i(TAG, "getLaunchParams: ");
        Intent intent = getIntent();
        regNum = intent.getStringExtra("regNum");
        devicemobileno = intent.getStringExtra("devicemobileno");
        device_type = intent.getStringExtra("device_type");
        device_number = intent.getStringExtra("device_number");
        fuel_consumption = intent.getStringExtra("fuel_consumption");

    }

    private void initWidget(){

        Log.i(TAG, "initWidget: ");
        /*Initialize toolbar*/
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.str_consolidated_report));

        /*Set action bar custom fonts*/
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Harlow_Solid_Italic_Italic.ttf");

        mTitle.setTypeface(typeface);

        final TextView txtLanguage = toolbar.findViewById(R.id.txtLanguage);
        txtLanguage.setVisibility(View.GONE);

        /*Back button*/
        btnBack = toolbar.findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /*Swipe refresh*/
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // With the activity as listener, a pull gesture calls onRefresh and so sends a new
        // request.
        swipeRefreshLayout.setOnRefreshListener(this);


        txtRegNum = findViewById(R.id.txtRegNum);
        txtRegNum.setText(regNum);

        txt_fuel = findViewById(R.id.txt_fuel);
        // The fuel field starts at the intent value and is the divisor used when response rows are
        // built.
        txt_fuel.setText(fuel_consumption);

        txt_from_date = findViewById(R.id.txt_from_date);
        txt_to_date = findViewById(R.id.txt_to_date);

        img_from_date = findViewById(R.id.img_from_date);
        // Both icons open the same picker; the pressValue set just before the dialog opens is what
        // sends the chosen date to the matching field.
        img_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressValue = "from";
                showClock();
            }
        });
        img_to_date = findViewById(R.id.img_to_date);
        img_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressValue = "to";
                showClock();
            }
        });

        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request reads both date fields when it is built, so a picked date affects
                // the list only after this button or a refresh runs.
                getConsolidatedReportData();
            }
        });

    }

    /**
     * Presets the picker to the current date every time it opens; the activity is the callback, so
     * the chosen date arrives in onDateSet.
     */
    private void showClock() {

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, year, month, day);

        datePickerDialog.show();

    }

    private void buildSpinner(){

        spinner_fuel = findViewById(R.id.spinner_fuel);
        spinner_fuel.setOnItemSelectedListener(this);

        categories = new ArrayList<>();

        categories.add("--Select--");
        // Steps of 0.25 are exact in binary, so the strings read 3.0, 3.25 and so on without
        // rounding tails. This loop adds 108 entries up to 29.75, and the next adds 11 entries
        // from 30.0 to 80.0, 120 items with the placeholder. Spinner positions equal indexes into
        // categories, which onItemSelected relies on.
        for (double x=3; x < 30; x+=0.25)
            categories.add(String.valueOf(x));
        for (double x=30; x < 85; x+=5)
            categories.add(String.valueOf(x));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_fuel.setAdapter(dataAdapter);

    }

    /*Build Recycler View*/
    public void buildRecyclerView() {

        // Creates the list shared with the adapter; this must run before
        // getConsolidatedReportData, whose response clears and fills it.
        consolidatedReportModels = new ArrayList<ConsolidatedReportModel>();

        mRecyclerView = findViewById(R.id.rv_consolidatedReport);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mAdapter = new ConsolidatedReportListAdapter(consolidatedReportModels);


        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }


    /*Get consolidated report data*/
    @Override
    public void onRefresh() {

        getConsolidatedReportData();

    }


    /**
     * The URL is the consolidate string resource followed by deviceid, from_date and to_date
     * parameters, the dates taken as yyyy-MM-dd text from the two fields. The refresh spinner
     * shown here stays on until the response or error listener turns it off.
     */
    private void getConsolidatedReportData(){
        Log.i(TAG, "getConsolidatedReportData: ");
        swipeRefreshLayout.setRefreshing(true);

        String getConsolidatedReport_url = getResources().getString(R.string.consolidate) +
                "deviceid="+device_number+
                "&from_date="+txt_from_date.getText().toString().trim()+
                "&to_date="+txt_to_date.getText().toString().trim();
        Log.i(TAG, "getConsolidatedReport_url: "+getConsolidatedReport_url);
        RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, getConsolidatedReport_url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "getAllGeoFences: onResponse: " + response.toString());

                        try {

                            // Clearing first makes a new result replace the old one. Rows are
                            // matched by index, so row i pairs speed_info[i] with
                            // distance_info[i].
                            consolidatedReportModels.clear();

                            JSONArray speedInfo = response.getJSONArray("speed_info");
                            JSONArray distanceInfo = response.getJSONArray("distance_info");

                            if (speedInfo.length()>0){

                                for (int i = 0; i < speedInfo.length(); i++) {
                                    String ConsolidatedReportMaxSpeed = speedInfo.getJSONObject(i).getString("MaxSpeed");
                                    String ConsolidatedReportAverageSpeed = speedInfo.getJSONObject(i).getString("AverageSpeed");
                                    // If distance_info has fewer entries than speed_info, this
                                    // call throws and the catch branch runs, keeping the rows
                                    // already added.
                                    String ConsolidatedReportDistance = distanceInfo.getJSONObject(i).getString("distance");
                                    String date = speedInfo.getJSONObject(i).getString("date");

                                    // The fuel column is distance divided by the current fuel
                                    // field: distance "120" with fuel "4.0" gives 30.0. Text in
                                    // either that is not a number throws NumberFormatException,
                                    // which the same catch handles.
                                    consolidatedReportModels.add(new ConsolidatedReportModel(
                                            "Test",
                                            ConsolidatedReportDistance,
                                            (Double.parseDouble(ConsolidatedReportDistance) / Double.parseDouble(txt_fuel.getText().toString().trim())),
                                            Double.parseDouble(ConsolidatedReportMaxSpeed),
                                            Double.parseDouble(ConsolidatedReportAverageSpeed),
                                            date));
                                }
                            }
                            else
                                Toast.makeText(ConsolidatedReportActivity.this, "Report data not found.", Toast.LENGTH_SHORT).show();
                            // Runs after both the filled and the empty case, so an empty result
                            // also clears the rows shown on screen.
                            mAdapter.notifyDataSetChanged();

                            swipeRefreshLayout.setRefreshing(false);

                        } catch (Exception e) {
                            // Any failure while parsing, such as a missing key, shows the same
                            // toast as an empty result, and the list keeps whatever rows were
                            // added before the failure.
                            Toast.makeText(ConsolidatedReportActivity.this, "Report data not found.", Toast.LENGTH_SHORT).show();
                            mAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only logs and stops the spinner, so the previous rows
                        // stay on screen.
                        Log.d(TAG, "onErrorResponse: " + error);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
        requestQueue.add(jsonObjectRequest);
        // Each attempt may wait 50000 ms. retry rethrows the error at once, so Volley makes no
        // second attempt whatever count is returned.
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
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        String value = categories.get(position);
        Log.i(TAG, "onItemSelected: "+value);

        // The placeholder at position 0 puts back the intent's fuel value without recomputing
        // rows. Any other entry becomes the divisor for every loaded row: distance 50 with 2.5
        // gives 20.0. Because the value now sits in txt_fuel, later responses divide by it too;
        // the smallest entry is 3.0, so the divisor is never zero.
        if(!value.equalsIgnoreCase("--Select--")) {
            txt_fuel.setText(value);
            for(int i=0;i<consolidatedReportModels.size();i++) {
                Double dist = Double.parseDouble(consolidatedReportModels.get(i).getDistance());
                Double fuel = Double.parseDouble(value);
                Double litrs = dist / fuel;
                consolidatedReportModels.get(i).setFuel(litrs);
            }
            mAdapter.notifyDataSetChanged();
        } else
            txt_fuel.setText(fuel_consumption);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        yearFinal = year;
        // DatePicker months are 0-based, hence the +1. Month and day are zero-padded, so month
        // index 2 and day 5 become "03" and "05", the yyyy-MM-dd form that setInitDate also uses.
        monthFinal = month + 1;
        dayFinal = dayOfMonth;

        String monthVal, dayVal;

        monthVal = (monthFinal)<10 ? "0"+String.valueOf(monthFinal) : String.valueOf(monthFinal);
        dayVal = (dayFinal)<10 ? "0"+String.valueOf(dayFinal) : String.valueOf(dayFinal);

        // Any pressValue other than "to", including the initial "none", writes to the from field.
        if(pressValue.equalsIgnoreCase("to"))
            txt_to_date.setText(yearFinal+"-"+monthVal+"-"+dayVal);
        else
            txt_from_date.setText(yearFinal+"-"+monthVal+"-"+dayVal);

    }

    public void setInitDate() {

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so the date text sent
        // in the query keeps one form.
        String yourDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        Log.d(TAG, "setInitDate: "+yourDate);

        startDate = yourDate;
        txt_from_date.setText(yourDate);
        txt_to_date.setText(yourDate);

    }

    private void checkLanguage(String strLanguage){

        Log.i(TAG, "checkLanguage: ");

        // The title is taken from the resources of the context that setLocale returns, so it
        // appears in the stored language rather than the default one set in initWidget.
        Context context = LocaleLanguageHelper.setLocale(this, strLanguage);
        Resources resources = context.getResources();

        mTitle.setText(resources.getString(R.string.str_consolidated_report));

    }

    /**
     * Must run after initWidget, because checkLanguage writes into mTitle; it returns the stored
     * language string to the caller.
     */
    private String getSelectedLanguage(){

        Log.i(TAG, "getSelectedLanguage: ");

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        String strLanguage = sessionManager.getLanguage();

        /*Apply selected language*/
        checkLanguage(strLanguage);

        return strLanguage;
    }


}
