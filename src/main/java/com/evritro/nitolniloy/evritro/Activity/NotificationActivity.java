/*
 * Lists the notifications stored in the local database. onCreate builds the toolbar, and building
 * the toolbar also loads the list, then the saved language is applied to the title. Each stored
 * notification's title and message are copied into two parallel lists that are handed to
 * NotificationViewAdapter for a vertical RecyclerView. When the database returns nothing, a "no
 * notification" text is shown instead.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.nitolniloy.evritro.Adapter.NotificationViewAdapter;
import com.evritro.nitolniloy.evritro.Database.DatabaseHelper;
import com.evritro.nitolniloy.evritro.Models.Notification_Model;
import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.R;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity {

    private static final String TAG = "NotificationActivity";
    /**
     * Parallel to mNotification_msg: index i in both lists comes from the same Notification_Model,
     * in the order GetAllNotifications returns them.
     */
    private ArrayList<String> mNotification_title = new ArrayList<String>();
    private ArrayList<String> mNotification_msg = new ArrayList<String>();
    private ImageButton btnBack;
    private Toolbar toolbar;
    private TextView mTitle,txt_nonotification;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initWidget();
        // Must follow initWidget, because checkLanguage writes to mTitle, which initWidget
        // assigns. The localized title then replaces the one set there.
        getSelectedLanguage();
    }

    private void initWidget(){
        Log.d(TAG, "initWidget: ");
        toolbar = findViewById(R.id.toolbar);

        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.str_notification));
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

        // Must be assigned before getNotificationList runs, since both branches there use it.
        txt_nonotification= findViewById(R.id.txt_nonotification);

        getNotificationList();

    }


    private void getNotificationList() {
        Log.d(TAG, "getNotificationList: ");
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // The result's size() is called right away, so the helper must return a list, possibly
        // empty, rather than null.
        ArrayList<Notification_Model> notifications = databaseHelper.GetAllNotifications();

        Log.d(TAG, "getNotificationList: The size is: "+notifications.size());


        // With an empty result, the RecyclerView never gets an adapter or layout manager, and only
        // the message text is visible.
        if (notifications.size() > 0) {
            txt_nonotification.setVisibility(View.GONE);
            for (int i = 0; i < notifications.size(); i++) {
                mNotification_title.add(notifications.get(i).getNotificationTitle());
                mNotification_msg.add(notifications.get(i).getNotificationMessage());
            }

            RecyclerView recyclerView = findViewById(R.id.recycleview_notification);
            // The adapter receives the two lists themselves, so their lengths stay equal for each
            // row it binds.
            NotificationViewAdapter notificationViewAdapter = new NotificationViewAdapter(this, mNotification_title, mNotification_msg);
            recyclerView.setAdapter(notificationViewAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

        } else {
            // This message is fixed English text, not a string resource.
            txt_nonotification.setText("No Notification Found.");
            txt_nonotification.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies the given language through LocaleLanguageHelper and sets the title from the
     * localized resources of the returned context.
     */
    private void checkLanguage(String language){
        Log.i(TAG, "checkLanguage: ");
        Context context = LocaleLanguageHelper.setLocale(this, language);
        Resources resources = context.getResources();
        mTitle.setText(resources.getString(R.string.str_notification));
    }

    /**
     * Reads the saved language from SessionManager, applies it through checkLanguage, and returns
     * it.
     */
    private String getSelectedLanguage(){
        Log.i(TAG, "getSelectedLanguage: ");
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        String drop_down_type = sessionManager.getLanguage();
        checkLanguage(drop_down_type);
        return drop_down_type;
    }


}
