package com.eltenix.aidl;

import android.os.RemoteException;

/**
 * Each call returns a fresh Eltenix holding the default name.
 */
public class EltenixIBinder extends IEltenixInterface.Stub {
    @Override
    public Eltenix getEltenix() throws RemoteException {
        return new Eltenix();
    }
}
