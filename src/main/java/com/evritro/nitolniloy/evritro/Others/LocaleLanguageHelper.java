package com.evritro.nitolniloy.evritro.Others;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleLanguageHelper {

    /** A context whose resources are in the given language ("en", "bn"); "" keeps the default. */
    public static Context setLocale(Context context, String lang) {
        if (lang == null || lang.isEmpty()) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(lang));
        return context.createConfigurationContext(configuration);
    }
}
