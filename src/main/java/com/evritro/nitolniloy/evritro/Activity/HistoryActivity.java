/*
 * Lets the user pick one date and opens TripMapsActivity for it, passing that date plus the
 * serializable user and vehicle models this screen received. onCreate reads the models, wires the
 * toolbar and the go button, shows the title in the saved language, then sets up the date picker
 * and defaults the date to today. startDate and the "Date: ..." label in txtStartTime are updated
 * together by setInitDate and onDateSet, and the go button validates the label text, not
 * startDate.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialog;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HistoryActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener{
    private static final String TAG = "HistoryActivity";
    private static final String MY_DEVICE_ID = "deviceid";
    private Toolbar toolbar;
    TextView mTitle;
    ImageButton btnBack,btnStart;
    TextView txtStartTime;
    AppCompatButton btnGoToTripDetails;
    // variable for DatePicker Dialog
    int year, month,day,hour,minute;
    /**
     * Filled by onDateSet; monthFinal is already 1-based.
     */
    int yearFinal, monthFinal,dayFinal,hourFinal,minuteFinal;
    /**
     * Either zero-padded "yyyy-MM-dd" from setInitDate or unpadded year-month-day from onDateSet;
     * it is trimmed and sent as the "startDate" extra.
     */
    String startDate;
    //SharedPreferences
    SharedPreferences prefs;
    String share_deviceid;
    UserModel userModel;
    VehicleInfoModel vehicleInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // The launching intent must carry extras; a null bundle throws here, and absent keys leave
        // the models null.
        getLaunchParams();
        initWidget();
        // Must follow initWidget, because checkLanguage writes to mTitle, which initWidget looks
        // up.
        getSelectedLanguage();
        // Initialise View controller with their id.
        initForCalender();
        // Must follow initForCalender, since it writes to txtStartTime, found there.
        setInitDate();
    }

    private void getLaunchParams() {
        Log.i(TAG, "getLaunchParams: ");
        Bundle bundle = this.getIntent().getExtras();
        userModel = (UserModel) bundle.getSerializable("userModel");
        vehicleInfoModel = (VehicleInfoModel) bundle.getSerializable("vehicleInfo");
    }

    private void initForCalender() {
        // Initialise text view through id.
        txtStartTime = findViewById(R.id.txtStartTime);

        btnStart = findViewById(R.id.btnStart);

        // Set a click listener on the button to show date picker.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on the last date chosen.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                // Create object for DatePickerDialog.
                DatePickerDialog datePickerDialog = new DatePickerDialog(HistoryActivity.this,
                        HistoryActivity.this, year, month, day);
                // For showing date picker dialog opened.
                datePickerDialog.show();
            }
        });
    }

    public void initWidget(){
        prefs = this.getSharedPreferences(MY_DEVICE_ID, Context.MODE_PRIVATE);
        share_deviceid = prefs.getString("deviceid",null);
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.str_history));
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(typeface);

        TextView txtLang = toolbar.findViewById(R.id.txtLanguage);
        txtLang.setVisibility(View.GONE);

        btnBack = toolbar.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnGoToTripDetails = findViewById(R.id.btnGoToTripDetails);
        btnGoToTripDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startTime = txtStartTime.getText().toString();
                CustomAlertDialog customAlertDialog = new CustomAlertDialog();
                // Each check needs the label to be exactly that text, ignoring case; once
                // setInitDate or onDateSet has written "Date: " plus a date, the else branch runs.
                if(startTime.equalsIgnoreCase("Date:")){
                    customAlertDialog.showDialog(HistoryActivity.this,
                            "Please select specific date.","onlyshow");
                }else if(startTime.equalsIgnoreCase("StartTime:")) {
                    customAlertDialog.showDialog(HistoryActivity.this,
                            "Please selected Date again and press Draw On Map.","onlyshow");
                }else{
                    Log.d(TAG,"Date: " + txtStartTime.getText());
                    Intent intent = new Intent(HistoryActivity.this, TripMapsActivity.class);
                    intent.putExtra("startDate",startDate.trim());
                    // An empty trip_id goes along with the date.
                    intent.putExtra("trip_id","");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userModel", userModel);
                    bundle.putSerializable("vehicleInfo",vehicleInfoModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Android passes a 0-based month, so a picked month of 2 becomes 3; month and day are not
     * zero-padded, giving a startDate like <year>-3-5.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        yearFinal = year;
        monthFinal = month + 1;
        dayFinal = day;
        //set time
        final Calendar c = Calendar.getInstance();
        // The current hour and minute only feed the log line below, not startDate.
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        String selectedDateTime = yearFinal+"-"+monthFinal+"-"+dayFinal+" "+hour+":"+minute+":00";
        Log.d(TAG, "selectedDateTime: " + selectedDateTime);
        startDate = yearFinal + "-" + monthFinal + "-" + dayFinal;
        //setText on text view
        txtStartTime.setText("Date: "+yearFinal + "-" + monthFinal + "-" + dayFinal);
    }

    public void setInitDate() {
        // Today in the device's default time zone, formatted with English digits, e.g. month 3 day
        // 5 appears as "-03-05".
        String currentDateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        Log.d(TAG, "setInitDate: " +currentDateTime);
        startDate = currentDateTime;
        txtStartTime.setText("Date: "+ currentDateTime);
    }

    /**
     * Takes the context returned by LocaleLanguageHelper for the given language and sets the title
     * from that context's resources.
     */
    private void checkLanguage(String lang){
        Log.i(TAG, "checkLanguage: ");
        Context mContext = LocaleLanguageHelper.setLocale(this,lang);
        Resources resources = mContext.getResources();
        mTitle.setText(resources.getString(R.string.str_history));
    }

    /**
     * Reads the saved language from SessionManager and applies it to the title; onCreate ignores
     * the returned value.
     */
    private String getSelectedLanguage(){
        Log.i(TAG, "getSelectedLanguage: ");
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        String lang = sessionManager.getLanguage();
        checkLanguage(lang);
        return lang;
    }
}
