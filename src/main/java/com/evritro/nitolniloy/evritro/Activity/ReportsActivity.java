/*
 * Lets the user pick a start and an end date and time for a trip report, then opens
 * ReportDetailActivity with them. onCreate wires the toolbar and go button, shows the title in the
 * session language, wires the two pick buttons, and fills both dates with today. Each pick button
 * records in pressValue which end it fills and opens a date picker. Its onDateSet opens a time
 * picker, and onTimeSet writes the chosen values into the start or end fields and label. The go
 * button reads those fields into the intent extras.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.evritro.nitolniloy.evritro.Others.CustomAlertDialog;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReportsActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private static final String MY_DEVICE_ID = "deviceid";
    private static final String TAG = "ReportsActivity";
    ImageButton btnBack;
    ImageButton btnEnd;
    AppCompatButton btnGoToTripDetails;
    ImageButton btnStart;
    /**
     * Today's date, refreshed on each pick-button tap and used only to seed the date picker; month
     * is 0-based as in Calendar.
     */
    int day;
    /**
     * The date chosen in onDateSet, with the month already moved to 1-12, held until onTimeSet
     * joins it with the picked time.
     */
    int dayFinal;
    /**
     * The end date is set by setInitDate or onTimeSet, but endTime only by onTimeSet, so it is
     * null until an end time is picked.
     */
    String endDate;
    String endTime;
    int hour;
    int hourFinal;
    TextView mTitle;
    int minute;
    int minuteFinal;
    int month;
    int monthFinal;
    SharedPreferences prefs;
    String share_deviceid;
    /**
     * Same rule as the end fields: startDate starts as today, while startTime stays null until a
     * start time is picked.
     */
    String startDate;
    String startTime;
    private Toolbar toolbar;
    TextView txtEndTime;
    TextView txtStartTime;
    int year;
    int yearFinal;
    /**
     * Which end the open pickers fill: "start", "end", or "none" before any pick button is tapped;
     * while it is "none", onTimeSet stores nothing.
     */
    String pressValue = "none";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        // initWidget must run before getSelectedLanguage, because checkLanguage writes to mTitle,
        // which initWidget looks up; initForCalender must come before setInitDate, which writes to
        // the two labels it finds.
        initWidget();
        getSelectedLanguage();
        initForCalender();
        setInitDate();
    }

    private void initForCalender() {
        this.txtStartTime = findViewById(R.id.txtStartTime);
        this.txtEndTime = findViewById(R.id.txtEndTime);
        this.btnStart = findViewById(R.id.btnStart);
        this.btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks this run of the date and time pickers as filling the start; onTimeSet
                // reads the mark once both dialogs have closed.
                ReportsActivity.this.pressValue = "start";
                Calendar calendar = Calendar.getInstance();
                ReportsActivity.this.year = calendar.get(Calendar.YEAR);
                ReportsActivity.this.month = calendar.get(Calendar.MONTH);
                ReportsActivity.this.day = calendar.get(Calendar.DAY_OF_MONTH);
                // This activity is both the context and the date listener, so the choice arrives
                // in onDateSet; the picker opens on today.
                new DatePickerDialog(ReportsActivity.this, ReportsActivity.this, ReportsActivity.this.year, ReportsActivity.this.month, ReportsActivity.this.day).show();
            }
        });
        this.btnEnd = findViewById(R.id.btnEnd);
        this.btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the start button, but the result goes to the end fields and label.
                ReportsActivity.this.pressValue = "end";
                Calendar calendar = Calendar.getInstance();
                ReportsActivity.this.year = calendar.get(Calendar.YEAR);
                ReportsActivity.this.month = calendar.get(Calendar.MONTH);
                ReportsActivity.this.day = calendar.get(Calendar.DAY_OF_MONTH);
                Log.d(ReportsActivity.TAG, "AM_PM: " + calendar.get(Calendar.AM_PM));
                new DatePickerDialog(ReportsActivity.this, ReportsActivity.this, ReportsActivity.this.year, ReportsActivity.this.month, ReportsActivity.this.day).show();
            }
        });
    }

    public void initWidget() {
        // The device id is null if none was stored.
        this.prefs = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE);
        this.share_deviceid = this.prefs.getString(MY_DEVICE_ID, null);
        this.toolbar = findViewById(R.id.toolbar);
        this.mTitle = this.toolbar.findViewById(R.id.toolbar_title);
        this.mTitle.setText(getResources().getString(R.string.str_trip));
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        this.mTitle.setTypeface(myTypeface);
        this.toolbar.findViewById(R.id.txtLanguage).setVisibility(View.GONE);
        this.btnBack = this.toolbar.findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportsActivity.this.finish();
            }
        });
        this.btnGoToTripDetails = findViewById(R.id.btnGoToTripDetails);
        this.btnGoToTripDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txtStartTimes = ReportsActivity.this.txtStartTime.getText().toString();
                String txtEndTimes = ReportsActivity.this.txtEndTime.getText().toString();
                CustomAlertDialog alert = new CustomAlertDialog();
                if (txtStartTimes.equalsIgnoreCase("StartTime:")) {
                    alert.showDialog(ReportsActivity.this, "Please select Start Date", "onlyshow");
                } else if (txtEndTimes.equalsIgnoreCase("EndTime:")) {
                    alert.showDialog(ReportsActivity.this, "Please select End Date", "onlyshow");
                } else if (!txtStartTimes.equalsIgnoreCase("StartTime:") && !txtEndTimes.equalsIgnoreCase("EndTime:")) {
                    Log.d(ReportsActivity.TAG, "Start Time: " + ReportsActivity.this.txtStartTime.getText() + "\nEnd Time: " + ReportsActivity.this.txtEndTime.getText());
                    // The extras come from the stored fields, not the label text, and trip_id is
                    // always sent empty.
                    Intent intent = new Intent(ReportsActivity.this, ReportDetailActivity.class);
                    intent.putExtra("startDate", ReportsActivity.this.startDate.trim());
                    intent.putExtra("startTime", ReportsActivity.this.startTime);
                    intent.putExtra("endDate", ReportsActivity.this.endDate.trim());
                    intent.putExtra("endTime", ReportsActivity.this.endTime);
                    intent.putExtra("trip_id", "");
                    ReportsActivity.this.startActivity(intent);
                } else {
                    alert.showDialog(ReportsActivity.this, "Something Wrong....", "onlyshow");
                }
            }
        });
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.yearFinal = year;
        // DatePicker months are 0-based, so index 2 becomes 3; with day 5, the date strings later
        // read "<year>-3-5", with no zero padding.
        this.monthFinal = month + 1;
        this.dayFinal = day;
        Calendar mcurrentTime = Calendar.getInstance();
        this.hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        this.minute = mcurrentTime.get(Calendar.MINUTE);
        // Chaining the time picker here means an end is stored only after both a date and a time
        // are chosen; cancelling the time dialog keeps the earlier values. The clock style follows
        // the device's 24-hour setting.
        TimePickerDialog mTimePicker = new TimePickerDialog(this, this, this.hour, this.minute, DateFormat.is24HourFormat(this));
        mTimePicker.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        this.hourFinal = hourOfDay;
        this.minuteFinal = minute;
        // The numbers are joined without padding, so hour 9 and minute 7 give "9:7:00"; this full
        // string is only logged.
        String selectedDateTime = this.yearFinal + "-" + this.monthFinal + "-" + this.dayFinal + " " + this.hourFinal + ":" + this.minuteFinal + ":00";
        Log.d(TAG, "selectedDateTime: " + selectedDateTime);
        if (this.pressValue.equalsIgnoreCase("start")) {
            this.startDate = this.yearFinal + "-" + this.monthFinal + "-" + this.dayFinal;
            this.startTime = this.hourFinal + ":" + this.minuteFinal + ":00";
            // The label shows only the date; the time is kept in startTime alone.
            this.txtStartTime.setText("Date: " + this.startDate);
        } else if (this.pressValue.equalsIgnoreCase("end")) {
            this.endDate = this.yearFinal + "-" + this.monthFinal + "-" + this.dayFinal;
            this.endTime = this.hourFinal + ":" + this.minuteFinal + ":00";
            this.txtEndTime.setText("Date: " + this.endDate);
        }
    }

    public void setInitDate() {
        // This pattern zero-pads, so the first dates read like "03" for the month while picked
        // ones read "3".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        String presentDate = dateFormat.format(date);
        String presentDateTime = dateTimeFormat.format(date);
        Log.d(TAG, "setInitDate: " + presentDate);
        // Both ends start as today but get no time here, so the time fields stay unset.
        this.startDate = presentDate;
        this.endDate = presentDate;
        this.txtStartTime.setText("Date: " + presentDate);
        this.txtEndTime.setText("Date: " + presentDate);
    }

    private void checkLanguage(String languageToLoad) {
        Log.i(TAG, "checkLanguage: ");
        // LocaleLanguageHelper returns a context for the chosen language; reading the title from
        // its resources shows it in that language and replaces the text initWidget set.
        Context context = LocaleLanguageHelper.setLocale(this, languageToLoad);
        Resources resources = context.getResources();
        this.mTitle.setText(resources.getString(R.string.str_trip));
    }

    private String getSelectedLanguage() {
        Log.i(TAG, "getSelectedLanguage: ");
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        String language = sessionManager.getLanguage();
        checkLanguage(language);
        return language;
    }
}
