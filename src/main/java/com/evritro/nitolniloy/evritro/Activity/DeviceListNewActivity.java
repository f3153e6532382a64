/*
 * Lists the user's vehicles with a live search on registration number and opens MainActivity for
 * the tapped vehicle. onCreate runs initWidget and applies the saved language to the title. It
 * then converts the intent's AllVehicleInfoModels into DeviceModel rows, each with a status icon,
 * and only after that builds the RecyclerView, because the adapter takes mExampleList. Each text
 * change calls filter, which builds the matching subset, hands it to the adapter and stores it in
 * mfilterData, the list that item clicks index into. Back presses show a sign-out confirmation
 * instead of closing the screen.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.nitolniloy.evritro.Adapter.DeviceAdapterWithSearch;
import com.evritro.nitolniloy.evritro.Models.AllVehicleInfoModels;
import com.evritro.nitolniloy.evritro.Models.DeviceModel;
import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialogOption;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.R;

import java.util.ArrayList;

public class DeviceListNewActivity extends AppCompatActivity {

    private static final String TAG = "DeviceListNewActivity";

    private Toolbar toolbar;
    private TextView mTitle;
    private ImageButton btnBack;

    AllVehicleInfoModels allVehicleInfoModels;
    UserModel userModel;
    CustomAlertDialogOption customAlertDialogOption = new CustomAlertDialogOption();

    private RecyclerView mRecyclerView;
    private DeviceAdapterWithSearch mAdapter;
    /**
     * The full set of rows, built once in getAllDeviceNew. filter always searches this list, so
     * clearing the search restores every row.
     */
    private ArrayList<DeviceModel> mExampleList;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The rows currently shown. Click positions are looked up here, so this list must stay in step
     * with what the adapter displays.
     */
    private ArrayList<DeviceModel> mfilterData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list_new);

        initWidget();
        // Runs after initWidget because checkLanguage writes to mTitle, which initWidget assigns.
        getSelectedLanguage();
        // Must come before buildRecyclerView, which passes mExampleList to the adapter; this call
        // is what creates that list.
        getAllDeviceNew();
        buildRecyclerView();

        EditText editText = findViewById(R.id.edittext);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters after every edit, including deletions. Clearing the field passes "",
                // which every registration number contains, so the full list comes back.
                filter(s.toString());
            }
        });
    }

    private void initWidget() {
        Log.i(TAG, "initWidget: ");

        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        // The title is first set from the default resources; getSelectedLanguage then overwrites
        // it in the saved language.
        mTitle.setText(getString(R.string.str_device_list));

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        mTitle.setTypeface(typeface);

        TextView txtDropDown = toolbar.findViewById(R.id.txtLanguage);
        txtDropDown.setVisibility(View.GONE);

        btnBack = toolbar.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.GONE);

    }

    /**
     * Case-insensitive substring match on registration number that keeps the order of
     * mExampleList. With rows "DHK-11" and "CTG-22", typing "ctg" keeps only "CTG-22", and click
     * position 0 then maps to that row.
     */
    private void filter(String text) {
        ArrayList<DeviceModel> filterList = new ArrayList<>();

        for (DeviceModel item : mExampleList)
        {
            if(item.getRegNum().toLowerCase().contains(text.toLowerCase()))
            {
                filterList.add(item);
            }
        }

        // Assigned together with the adapter update, so a later click position indexes the same
        // list the adapter shows.
        mfilterData = filterList;
        mAdapter.filterList(filterList);
    }

    private void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        // setHasFixedSize lets RecyclerView skip re-laying out itself when adapter contents
        // change, because its own size does not depend on them.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mAdapter = new DeviceAdapterWithSearch( DeviceListNewActivity.this,mExampleList);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new DeviceAdapterWithSearch.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position refers to the adapter's current rows, so it is read from mfilterData
                // rather than mExampleList; after a search the two lists differ.
                DeviceModel currentItem = mfilterData.get(position);
                // Rebuilds a VehicleInfoModel from the row so it can be passed as a Serializable
                // extra. Arguments are matched by constructor position, so any change to that
                // constructor's parameter order must be mirrored here.
                VehicleInfoModel vehicleInfoModel = new VehicleInfoModel(currentItem.getVehicleCategory(),
                        currentItem.getDeviceid(), currentItem.getDeviceModel(), currentItem.getIMEI(),
                        currentItem.getDeviceMobile(), currentItem.getTrackingId(),
                        currentItem.getRegNum(), currentItem.getDeviceType(),
                        currentItem.getSpeed_limit(), currentItem.getFuel_consumption(),
                        currentItem.getExpireDate(), currentItem.getAddress(),
                        currentItem.getAddressLat(), currentItem.getAddressLng(),
                        currentItem.getSpeed(), currentItem.getEngineStatus(),
                        currentItem.getDeviceType(), currentItem.getLockCommand(),
                        currentItem.getUnLockCommand(), currentItem.getVeh_status());

                Intent nextActivity = new Intent(DeviceListNewActivity.this, MainActivity.class);
                // The extras go under the keys "userModel" and "vehicleInfo", and the receiving
                // screen must read the same keys.
                Bundle bundleObject = new Bundle();
                bundleObject.putSerializable("userModel", userModel);
                bundleObject.putSerializable("vehicleInfo", vehicleInfoModel);
                nextActivity.putExtras(bundleObject);
                startActivity(nextActivity);
            }
        });
    }

    private void getAllDeviceNew() {
        Bundle bundle = this.getIntent().getExtras();
        userModel = (UserModel) bundle.getSerializable("userModel");
        allVehicleInfoModels = (AllVehicleInfoModels) bundle.getSerializable("allVehicleInfoModels");
        // A new list is made on each call, so rows are never duplicated. For an empty vehicle list
        // it stays empty, and mfilterData is not assigned here.
        mExampleList = new ArrayList<DeviceModel>();

        if (allVehicleInfoModels.getVehicleInfoModel().size() > 0) {
            for (int i = 0; i < allVehicleInfoModels.getVehicleInfoModel().size(); i++) {
                // Every field starts as "" but is then overwritten by the getters, so a null
                // returned by a getter stays null.
                String deviceId = "", regNum = "", imei = "", trackingId = "", expiredDate = "", address = "",
                        vehCategory = "", devMobile = "", lockCMD = "", unLockCMD = "", deviceType = "",
                        addressLat = "", addressLng = "", speed = "", engineStatus = "", deviceModel = "",
                        speedLimit = "", fuelConsumption = "", vehStatus = "";
                deviceId = allVehicleInfoModels.getVehicleInfoModel().get(i).getDevice_number();
                regNum = allVehicleInfoModels.getVehicleInfoModel().get(i).getRegistration_number();
                imei = allVehicleInfoModels.getVehicleInfoModel().get(i).getImei();
                trackingId = allVehicleInfoModels.getVehicleInfoModel().get(i).getTrackerid();
                expiredDate = allVehicleInfoModels.getVehicleInfoModel().get(i).getExpiry_date();
                address = allVehicleInfoModels.getVehicleInfoModel().get(i).getAddress();
                vehCategory = allVehicleInfoModels.getVehicleInfoModel().get(i).getVehicle_category();
                devMobile = allVehicleInfoModels.getVehicleInfoModel().get(i).getDevicemobileno();
                lockCMD = allVehicleInfoModels.getVehicleInfoModel().get(i).getLock();
                unLockCMD = allVehicleInfoModels.getVehicleInfoModel().get(i).getUnlock();
                deviceType = allVehicleInfoModels.getVehicleInfoModel().get(i).getDevice_type();
                addressLat = allVehicleInfoModels.getVehicleInfoModel().get(i).getAddressLat();
                addressLng = allVehicleInfoModels.getVehicleInfoModel().get(i).getAddressLng();
                speed = allVehicleInfoModels.getVehicleInfoModel().get(i).getSpeed();
                engineStatus = allVehicleInfoModels.getVehicleInfoModel().get(i).getEngineStatus();
                deviceModel = allVehicleInfoModels.getVehicleInfoModel().get(i).getDevice_model();
                fuelConsumption = allVehicleInfoModels.getVehicleInfoModel().get(i).getFuel_consumption();
                speedLimit = allVehicleInfoModels.getVehicleInfoModel().get(i).getSpeed_limit();
                vehStatus = allVehicleInfoModels.getVehicleInfoModel().get(i).getVeh_status();

                // a stopped vehicle reporting status "01000111" is shown as idle
                if (vehCategory.equalsIgnoreCase("car")) {
                    // speed must parse as a number. "12.5" gives running, while "0" or "-1" gives
                    // stop. Null or non-numeric text throws from Double.parseDouble, and nothing
                    // in this method catches it.
                    String status = Double.parseDouble(speed) > 0 ? "running" : "stop";
                    // Idle only refines stop. Speed "0" with vehStatus "01000111" becomes idle and
                    // gets car_idle, while speed "8" with the same vehStatus stays running.
                    status = (status.equalsIgnoreCase("stop") && vehStatus.equalsIgnoreCase("01000111"))
                            ? "idle" : status;
                    int icon = status.equalsIgnoreCase("stop") ? R.drawable.car_stop :
                            status.equalsIgnoreCase("idle") ? R.drawable.car_idle :
                                    R.drawable.car_running;
                    mExampleList.add(new DeviceModel(icon, deviceId, regNum, imei,
                            trackingId, expiredDate, address, vehCategory, devMobile, lockCMD,
                            unLockCMD, deviceType, addressLat, addressLng, speed,
                            engineStatus, deviceModel, speedLimit, fuelConsumption, vehStatus));
                } else {
                    // Any category other than "car" (compared case-insensitively), including an
                    // empty one, uses the bike icons under the same status rules.
                    String status = Double.parseDouble(speed) > 0 ? "running" : "stop";
                    status = (status.equalsIgnoreCase("stop") && vehStatus.equalsIgnoreCase("01000111"))
                            ? "idle" : status;
                    int icon = status.equalsIgnoreCase("stop") ? R.drawable.bike_stop :
                            status.equalsIgnoreCase("idle") ? R.drawable.bike_idle :
                                    R.drawable.bike_running;
                    mExampleList.add(new DeviceModel(icon, deviceId, regNum, imei,
                            trackingId, expiredDate, address, vehCategory, devMobile, lockCMD,
                            unLockCMD, deviceType, addressLat, addressLng, speed,
                            engineStatus, deviceModel, speedLimit, fuelConsumption, vehStatus));
                }

                // Assigned inside the loop, so afterwards mfilterData and mExampleList are the
                // same list object until filter replaces mfilterData with a new list.
                mfilterData = mExampleList;
            }
        }
        else {
            Toast.makeText(getApplicationContext(), "Data not found. Please try again.", Toast.LENGTH_SHORT).show();
        }

    }

    private void checkLanguage(String value) {
        Log.i(TAG, "checkLanguage: ");
        // The title string is read from the resources of the locale-adjusted Context, so it comes
        // out in the chosen language. Only the title is re-read; other views keep their current
        // text.
        Context context = LocaleLanguageHelper.setLocale(this, value);
        Resources resources = context.getResources();

        mTitle.setText(resources.getString(R.string.str_device_list));
    }

    private String getSelectedLanguage () {
        Log.i(TAG, "getSelectedLanguage: ");
        // The language is read from SessionManager and applied to the title before it is returned.
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        String language = sessionManager.getLanguage();
        checkLanguage(language);
        return language;
    }

    /**
     * Stores the choice first, then re-applies it so the title updates at once.
     */
    private void setSelectedLanguage (String language) {
        Log.i(TAG, "setSelectedLanguage: ");
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        sessionManager.setLanguage(language);
        checkLanguage(language);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed.");
        // Back never closes the screen directly; the "signout" dialog handles what follows.
        customAlertDialogOption.showDialog(this, "Do you want to signout?", "signout");
    }

}
