/*
 * Bound service that creates one EltenixIBinder together with the service and returns that same
 * instance from every onBind call.
 */
package com.eltenix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.eltenix.aidl.EltenixIBinder;

public class EltenixService extends Service {
    EltenixIBinder eltenixIBinder=new EltenixIBinder();
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return  eltenixIBinder;
    }
}
