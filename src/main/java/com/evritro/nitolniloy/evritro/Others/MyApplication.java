package com.evritro.nitolniloy.evritro.Others;

import android.app.Application;

/**
 * The app's Application. new_fence_added tells the geofence list to reload after the add-fence
 * screen saved one.
 */
public class MyApplication extends Application {
    private boolean new_fence_added = false;

    public boolean isNew_fence_added() {
        return new_fence_added;
    }

    public void setNew_fence_added(boolean new_fence_added) {
        this.new_fence_added = new_fence_added;
    }
}
