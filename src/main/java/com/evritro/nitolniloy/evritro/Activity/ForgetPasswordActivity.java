/*
 * Lets a user change their password: the screen prefills the user id from the launching intent and
 * checks that all four fields are filled and the two new passwords match. It then sends the user
 * id and the old and new passwords as path segments of a GET request through the application's
 * shared Volley queue. A progress dialog held in a field blocks the screen while the request runs,
 * and whichever callback fires dismisses it. When the response has a success code of "1", the new
 * password is stored in shared preferences and the form is cleared; otherwise the server's message
 * or a generic failure text is shown.
 */
package com.evritro.nitolniloy.evritro.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evritro.nitolniloy.evritro.Models.UserModel;
import com.evritro.nitolniloy.evritro.Models.VehicleInfoModel;
import com.evritro.nitolniloy.evritro.Others.CheckNetworkStatus;
import com.evritro.nitolniloy.evritro.Others.CustomAlertDialog;
import com.evritro.nitolniloy.evritro.Others.MyApplication;
import com.evritro.nitolniloy.evritro.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity{
    /*package*/
    ProgressDialog Dialog;
    /**
     * Comes from the launch extras and supplies the prefilled user id; when it is null the field
     * simply starts empty.
     */
    UserModel userModel;
    VehicleInfoModel vehicleInfoModel;
    /**
     * Name of the private preferences file where a successful change stores the new password under
     * the key "password".
     */
    private static final String MY_DEVICE_ID="deviceid";
    CustomAlertDialog customAlertDialog = new CustomAlertDialog();
    CheckNetworkStatus cnst = new CheckNetworkStatus();

    private static final String TAG = "ForgetPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: started");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // getLaunchParams must run before initWidget, because initWidget reads userModel to
        // prefill the user id field.
        getLaunchParams();
        initWidget();
    }

    //_________________________toolbar__________________start
    private Toolbar toolbar;
    //_________________________toolbar__________________end

    //________________________getLaunchParams_______________start
    private void getLaunchParams() {
        Log.i(TAG, "getLaunchParams: ");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Both extras are read as Serializable and cast; a missing key yields null, which
        // initWidget tolerates for userModel.
        userModel = (UserModel) bundle.getSerializable("userModel");
        vehicleInfoModel = (VehicleInfoModel) bundle.getSerializable("vehicleInfo");
    }
    //________________________getLaunchParams_______________end

    AppCompatButton btn_send_passcode;
    private EditText et_userid;
    private EditText et_oldpassword;
    private EditText et_newpassword;
    private EditText et_newpassword_retype;

    private void initWidget() {
        Log.d(TAG, "initWidget: ");
        customAlertDialog = new CustomAlertDialog();
        //______For Custom Toolbar with Custom Font______________________*****************
        toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Change Password");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Harlow_Solid_Italic_Italic.ttf");
        toolbar_title.setTypeface(typeface);
        TextView txtLanguage = toolbar.findViewById(R.id.txtLanguage);
        txtLanguage.setVisibility(View.GONE);
        //______For Custom Toolbar with Custom Font______________________*****************
        ImageButton btnBack = toolbar.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //_______________end access ui elements___________________________*****************

        et_userid = findViewById(R.id.et_userid);
        if(null!=userModel){
            et_userid.setText(userModel.getUser_name());
        }
        et_oldpassword = findViewById(R.id.et_oldpassword);
        et_newpassword = findViewById(R.id.et_newpassword);
        et_newpassword_retype = findViewById(R.id.et_newpassword_retype);
        btn_send_passcode = findViewById(R.id.btn_send_passcode);
        btn_send_passcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, so input made only of spaces counts as empty, and leading or
                // trailing spaces are never sent.
                String userid = et_userid.getText().toString().trim();
                String oldPassword = et_oldpassword.getText().toString().trim();
                String newPassword = et_newpassword.getText().toString().trim();
                String retype_newPassword = et_newpassword_retype.getText().toString().trim();

                // Checks run in order: network first, then all fields non-empty, then new and
                // retyped passwords equal; a request is sent only when all three pass.
                if (!cnst.isNetworkOnline(ForgetPasswordActivity.this)) {
                    customAlertDialog.showDialog(ForgetPasswordActivity.this, "Network Error. Please turn on internet from settings.", "network");
                } else if (!userid.equalsIgnoreCase("")&&!oldPassword.equalsIgnoreCase("")&&!newPassword.equalsIgnoreCase("")&&!retype_newPassword.equalsIgnoreCase("")) {
                    //*************** change password *********************
                    if(newPassword.equals(retype_newPassword)){
                        changePassword(userid,oldPassword,newPassword,retype_newPassword);
                    }else {
                        customAlertDialog.showDialog(ForgetPasswordActivity.this, "New Password and Retype Password not match !!!", "onlyshow");
                        // On a mismatch only the two new-password fields are cleared, leaving the
                        // user id and old password for another try.
                        et_newpassword.setText("");
                        et_newpassword_retype.setText("");
                    }
                }else {
                    customAlertDialog.showDialog(ForgetPasswordActivity.this, "Please fill all the fields !!!", "onlyshow");
                }
            }
        });
    }


    //______________change password_________________________start
    private void changePassword(String userName, String oldPassword, String newPassword, String retype_newPassword){
        Log.d(TAG, "changePassword: ");
        // The dialog is non-cancelable and stays up until one of the callbacks dismisses it, so
        // send cannot be pressed again mid-request.
        Dialog = new ProgressDialog(this);
        Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog.setMessage("Sending...");
        Dialog.setCancelable(false);
        Dialog.show();
        // Each value is percent-encoded so it stays within its own path segment; for example, a
        // password "a/b c" becomes "a%2Fb%20c". The user name is appended directly after the
        // endpoint string.
        String urlToPost = getResources().getString(R.string.changePassword) + Uri.encode(userName) + "/" + Uri.encode(oldPassword) + "/" + Uri.encode(newPassword);
        // The full URL carries both passwords, so only the base endpoint is logged
        Log.d(TAG, "changePassword: "+getResources().getString(R.string.changePassword));
        // The queue is taken from the application object, so this request shares one queue with
        // the rest of the app.
        final RequestQueue requestQueue = ((MyApplication) getApplication()).getRequestQueue();
        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(Request.Method.GET, urlToPost, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        Log.d(TAG, "onResponse:========>>>>>>> " + response.toString());
                        try {
                            final String tag = "success";
                            final String tag_1 = "message";
                            final String tag_2 = "message_info";
                            // getString throws JSONException if "success" is absent, which sends
                            // control to the catch block; any value other than "1" is treated as
                            // failure.
                            String response_code = response.getString(tag);
                            if (response_code.equalsIgnoreCase("1")) {
                                String message_info = response.getString(tag_2);
                                customAlertDialog.showDialog(ForgetPasswordActivity.this, message_info, "onlyshow");
                                SharedPreferences pref = getSharedPreferences(MY_DEVICE_ID, MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                // Reads the new password from the field rather than from the
                                // parameter, so this must happen before clearAllField, or an empty
                                // string would be stored.
                                editor.putString("password", et_newpassword.getText().toString().trim());
                                editor.apply();
                                clearAllField();
                                Dialog.dismiss();
                                Dialog = null;
                            } else {
                                Dialog.dismiss();
                                Dialog = null;
                                // On failure the server's "message" text is shown; if that key is
                                // missing, the JSONException path shows the generic text instead.
                                String message = response.getString(tag_1);
                                customAlertDialog.showDialog(ForgetPasswordActivity.this, message, "onlyshow");
                            }
                        } catch (JSONException e) {
                            // Parse failures also dismiss the dialog before showing a generic
                            // message, so the screen is not left blocked.
                            Dialog.dismiss();
                            Dialog = null;
                            e.printStackTrace();
                            Log.d(TAG, "Error: " + e.getMessage());
                            customAlertDialog.showDialog(ForgetPasswordActivity.this, "Password not changed. Please try again later.", "onlyshow");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP errors arrive here; dismissing the dialog makes the
                // form usable again.
                customAlertDialog.showDialog(ForgetPasswordActivity.this, "Password not changed. Please try again later.", "onlyshow");
                Log.i(TAG, "Error :" + error.toString());
                Dialog.dismiss();
                Dialog = null;
            }
        });
        requestQueue.add(jsObjectRequest);
        // Each attempt waits up to 50000 ms (50 seconds), and retry rethrows the error, so a
        // timed-out request is not resent and goes to the error listener.
        RetryPolicy policy = new RetryPolicy() {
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
            }};
        jsObjectRequest.setRetryPolicy(policy);
    }
    //______________change password_________________________end

    private void clearAllField() {
        // Clears all four inputs after a successful change, including a user id that was prefilled
        // from the intent.
        et_userid.setText("");
        et_oldpassword.setText("");
        et_newpassword.setText("");
        et_newpassword_retype.setText("");
    }
}
