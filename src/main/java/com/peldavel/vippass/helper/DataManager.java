package com.peldavel.vippass.helper;

import android.app.Application;

/**
 * The application: holds the one MyStateManager of the app.
 */
public class DataManager extends Application {

    private MyStateManager stateManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Made once per process start, so the state outlives any single activity.
        stateManager = new MyStateManager(this);
    }

    public MyStateManager getStateManager() {
        return stateManager;
    }
}
