/*
 * Shows a static app-info screen whose toolbar title and logo text use a custom asset font, with
 * the toolbar language label hidden and the back button closing the screen. onCreate inflates the
 * layout and wires the widgets. It then reads the saved language from SessionManager and re-reads
 * the title string through the context that LocaleLanguageHelper.setLocale returns. The widgets
 * must be bound before the language step, since that step writes into mTitle.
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

import com.evritro.nitolniloy.evritro.Others.LocaleLanguageHelper;
import com.evritro.nitolniloy.evritro.Others.SessionManager;
import com.evritro.nitolniloy.evritro.R;

public class AppInfoActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView mTitle;
    private ImageButton btnBack;

    /*Widget*/
    TextView txt_appinfo_logo;

    private static final String TAG = "AppInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_info);

        /*Initialize widget*/
        initWidget();

        /*Get selected language*/
        getSelectedLanguage();
    }

    /**
     * Looks up children of the inflated layout, so setContentView must have run first; the title
     * set here from the default resources is later replaced by checkLanguage.
     */
    private void initWidget() {

        /*Initialize toolbar*/
        toolbar = findViewById(R.id.toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.str_app_info));

        /*Set action bar custom fonts*/
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Harlow_Solid_Italic_Italic.ttf");

        mTitle.setTypeface(typeface);

        final TextView txtLanguage = toolbar.findViewById(R.id.txtLanguage);
        txtLanguage.setVisibility(View.GONE);

        /*App info logo*/
        txt_appinfo_logo = findViewById(R.id.txt_appinfo_logo);
        txt_appinfo_logo.setTypeface(typeface);

        /*Back button*/
        btnBack = toolbar.findViewById(R.id.btnBack);

        // The back button only finishes this activity, returning to the screen that started it.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void checkLanguage(String strLanguage){

        Log.i(TAG, "checkLanguage: ");

        // The title is read from the resources of the context that setLocale returns rather than
        // from this activity's own resources, so it follows the stored language.
        Context context = LocaleLanguageHelper.setLocale(this, strLanguage);
        Resources resources = context.getResources();

        mTitle.setText(resources.getString(R.string.str_app_info));

    }

    /**
     * Reads the stored language, applies it to the title, and hands the same string back to the
     * caller.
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
