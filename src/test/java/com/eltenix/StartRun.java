package com.eltenix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.util.Log;

import com.eltenix.aidl.Eltenix;
import com.eltenix.aidl.IEltenixInterface;
import com.eltenix.service.EltenixService;
import com.eltenix.service.SettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, playing Android's part only: the application is created, the
 * service it started is created, and EltenixService is bound and asked for its Eltenix. No test:
 * run it with the README's start command and read the log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    private static final String TAG = "StartRun";

    @Test
    public void start() throws Exception {
        Log.i(TAG, "application created: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Robolectric records startService without running it; this takes the intent the
        // application sent from onCreate.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Log.i(TAG, "application started " + started.getComponent().getClassName());
        // Creating the service with that same intent plays the system's part in starting it.
        Robolectric.buildService(SettingsService.class, started).create();
        Log.i(TAG, "SettingsService created");

        Intent bind = new Intent(RuntimeEnvironment.getApplication(), EltenixService.class);
        // asInterface on a binder in the same process gives the Stub itself, so this call never
        // passes through a parcel.
        IEltenixInterface eltenix = IEltenixInterface.Stub.asInterface(
                Robolectric.buildService(EltenixService.class, bind).create().get().onBind(bind));
        Eltenix result = eltenix.getEltenix();
        // Eltenix keeps its name to itself; its parcel shows it as a client would receive it.
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // The position is rewound because writing left it at the end of the parcel.
        parcel.setDataPosition(0);
        Log.i(TAG, "EltenixService bound; getEltenix() returned an Eltenix named " + parcel.readString());
        parcel.recycle();
    }
}
