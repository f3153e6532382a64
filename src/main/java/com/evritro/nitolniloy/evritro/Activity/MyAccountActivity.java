/*
 * The steps in onCreate must run in order: the extras give userModel, initWidget binds imgProfile,
 * and setUserInfo needs both. A picture picked from another app returns through onActivityResult
 * under PICK_IMAGE, where it is decoded, stored and shown. Both models are passed on unchanged to
 * the password screen.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The user's details. A tap on the picture picks a new profile picture, saved as Base64 under
 * "propic" in the "deviceid" preferences with the user's name in SessionManager, so the main menu
 * shows it to this user only. The button opens the change-password screen.
 */
public class MyAccountActivity extends AppCompatActivity {

    private static final String TAG = "MyAccountActivity";
    private static final String MY_DEVICE_ID = "deviceid";
    public static final int PICK_IMAGE = 1;

    private Toolbar toolbar;
    private TextView mTitle;
    private CircleImageView imgProfile;
    UserModel userModel;
    VehicleInfoModel vehicleInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        getLaunchParams();
        initWidget();
        setUserInfo();
    }

    private void getLaunchParams() {
        Log.i(TAG, "getLaunchParams: ");
        // The screen has to be started with an extras Bundle that holds "userModel", because
        // setUserInfo reads it without a null check.
        Bundle bundle = getIntent().getExtras();
        userModel = (UserModel) bundle.getSerializable("userModel");
        vehicleInfoModel = (VehicleInfoModel) bundle.getSerializable("vehicleInfo");
    }

    private void initWidget() {
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.str_my_account));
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

        imgProfile = findViewById(R.id.imgProfile_myaccount);
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The picker's answer comes back in onActivityResult with PICK_IMAGE as the
                // request code.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });

        AppCompatButton btnChangePassword = findViewById(R.id.btn_change_password);
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivity.this, ForgetPasswordActivity.class);
                Bundle bundle = new Bundle();
                // The password screen receives the same two extras that this screen was started
                // with.
                bundle.putSerializable("userModel", userModel);
                bundle.putSerializable("vehicleInfo", vehicleInfoModel);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    private void setUserInfo() {
        ((TextView) findViewById(R.id.txt_account_full_name)).setText(userModel.getFull_name());
        ((TextView) findViewById(R.id.txt_account_user_name)).setText(userModel.getUser_name());
        ((TextView) findViewById(R.id.txt_account_email)).setText(userModel.getEmail());
        ((TextView) findViewById(R.id.txt_account_contact)).setText(userModel.getPrimary_contact_no());
        ((TextView) findViewById(R.id.txt_account_address)).setText(userModel.getAddress());

        String propic = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE).getString("propic", "");
        String session_user_name = new SessionManager(getApplicationContext()).getUserDetails().get("user_name");
        // The picture shows only when one is stored and the session user name matches this
        // account, ignoring case, so "ABC" matches "abc". A null session name never matches.
        if (!propic.equalsIgnoreCase("") && userModel.getUser_name().equalsIgnoreCase(session_user_name)) {
            imgProfile.setImageBitmap(MainActivity.decodeBase64(propic));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and a result without a URI all return without
        // changes.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // try-with-resources closes the stream. A URI that cannot be opened raises an IOException,
        // which is caught below.
        try (InputStream stream = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // decodeStream returns null when the data is not a decodable image, and nothing is
            // saved in that case.
            if (bitmap == null) {
                Toast.makeText(this, "This file is not a picture.", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences.Editor editor = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE).edit();
            // The picture is saved before the session name is updated and before the view changes;
            // apply() writes in the background.
            editor.putString("propic", encodeToBase64(bitmap));
            editor.apply();
            new SessionManager(getApplicationContext()).createUserSession(userModel.getUser_name());
            imgProfile.setImageBitmap(bitmap);
        } catch (IOException e) {
            Log.d(TAG, "onActivityResult: " + e.getMessage());
            Toast.makeText(this, "Picture not found.", Toast.LENGTH_SHORT).show();
        }
    }

    /** The form MainActivity.decodeBase64 reads: Base64.DEFAULT of the PNG bytes. */
    public static String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT inserts line
        // breaks, which the decoder accepts.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }
}
