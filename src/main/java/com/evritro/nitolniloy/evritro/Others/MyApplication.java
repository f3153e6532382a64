package com.evritro.nitolniloy.evritro.Others;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application. new_fence_added tells the geofence list to reload after the add-fence
 * screen saved one. Every screen sends its requests through the one request queue held here, so
 * its dispatcher threads are started once.
 */
public class MyApplication extends Application {
    private boolean new_fence_added = false;
    private RequestQueue requestQueue;

    public boolean isNew_fence_added() {
        return new_fence_added;
    }

    public void setNew_fence_added(boolean new_fence_added) {
        this.new_fence_added = new_fence_added;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
}
