/*
 * Process start-up hook: loads the native library before any component runs, then asks the system
 * to start SettingsService.
 */
package com.eltenix;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.eltenix.contract.ElteNixContracts;
import com.eltenix.service.SettingsService;

/**
 * Loads the native library that NdkExample and DisplayController need, then starts SettingsService.
 */
public class EltenixApplication extends Application {
    private static final String TAG = EltenixApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before startService and any native call, because a native method invoked
        // before its library is loaded throws UnsatisfiedLinkError.
        System.loadLibrary(ElteNixContracts.LIB_NAME);
        Log.i(TAG, "loaded lib" + ElteNixContracts.LIB_NAME + ", starting SettingsService");
        startService(new Intent(this, SettingsService.class));
    }
}
