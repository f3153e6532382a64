/*
 * Shows read-only details of one vehicle passed in the launch intent. onCreate reads the user and
 * vehicle models from the extras, binds the toolbar and ten text views, and re-localizes the
 * title. It then copies each vehicle field into its text view, so the models and views must both
 * be in place before setWidgetValue runs.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.R;

public class VehicleInfoActivity extends AppCompatActivity {

    private static final String TAG = "VehicleInfoActivity";
    UserModel userModel;
    VehicleInfoModel vehicleInfoModel;

    /**
     * One view per displayed vehicle field, all bound in initWidget and filled in setWidgetValue.
     */
    private TextView txtVehicleCategory, txtDeviceNumber, txtIMEI, txtDeviceMobileNum, txtTrackingId, txtRegNum, txtSpeedLmt, txtFuelConsumption, txtAddress, txt_deviceModel;
    private ImageButton btnBack;
    private TextView mTitle;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_info);
        getLaunchParams();
        initWidget();
        getSelectedLanguage();

        // Runs last because it needs both vehicleInfoModel from getLaunchParams and the views from
        // initWidget.
        setWidgetValue();
    }

    /**
     * Each getter result goes straight into setText.
     */
    private void setWidgetValue() {
        Log.i(TAG, "setWidgetValue: ");
        txtVehicleCategory.setText(vehicleInfoModel.getVehicle_category());
        txtDeviceNumber.setText(vehicleInfoModel.getDevice_number());
        txt_deviceModel.setText(vehicleInfoModel.getDevice_model());
        txtIMEI.setText(vehicleInfoModel.getImei());
        txtDeviceMobileNum.setText(vehicleInfoModel.getDevicemobileno());
        txtTrackingId.setText(vehicleInfoModel.getTrackerid());
        txtRegNum.setText(vehicleInfoModel.getRegistration_number());
        txtSpeedLmt.setText(vehicleInfoModel.getSpeed_limit());
        txtFuelConsumption.setText(vehicleInfoModel.getFuel_consumption());
        txtAddress.setText(vehicleInfoModel.getAddress());
    }

    /**
     * Expects extras holding a "vehicleInfo" VehicleInfoModel; getExtras() is dereferenced without
     * a null check.
     */
    private void getLaunchParams() {
        Log.i(TAG, "getLaunchParams: ");
        Bundle extras;
        extras = getIntent().getExtras();
        userModel = (UserModel) extras.getSerializable("userModel");
        vehicleInfoModel = (VehicleInfoModel) extras.getSerializable("vehicleInfo");
    }

    /**
     * Hides the toolbar's language selector and makes the back button close the activity.
     */
    private void initWidget() {
        Log.i(TAG, "initWidget: ");
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.str_vehicle_info));
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(myTypeface);

        TextView txtLanguage = toolbar.findViewById(R.id.txtLanguage);
        txtLanguage.setVisibility(View.GONE);
        btnBack = toolbar.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtVehicleCategory = findViewById(R.id.txtVehicleCategory);
        txtDeviceNumber = findViewById(R.id.txtDeviceNumber);
        txt_deviceModel = findViewById(R.id.txt_deviceModel);
        txtIMEI = findViewById(R.id.txtIMEI);
        txtDeviceMobileNum = findViewById(R.id.txtDeviceMobileNum);
        txtTrackingId = findViewById(R.id.txtTrackingId);
        txtRegNum = findViewById(R.id.txtRegNum);
        txtSpeedLmt = findViewById(R.id.txtSpeedLmt);
        txtFuelConsumption = findViewById(R.id.txtFuelConsumption);
        txtAddress = findViewById(R.id.txtAddress);
    }

    /**
     * Re-reads the title from the context returned by setLocale, so it follows the saved language
     * rather than the device locale.
     */
    private void checkLanguage(String lang) {
        Log.i(TAG, "checkLanguage: ");
        Context context = LocaleLanguageHelper.setLocale(this, lang);
        Resources resources = context.getResources();

        mTitle.setText(resources.getString(R.string.str_vehicle_info));

    }

    /**
     * onCreate ignores the returned language and calls this only to update the title.
     */
    private String getSelectedLanguage() {
        Log.i(TAG, "getSelectedLanguage: ");
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        String lang = sessionManager.getLanguage();
        checkLanguage(lang);
        return lang;
    }
}
