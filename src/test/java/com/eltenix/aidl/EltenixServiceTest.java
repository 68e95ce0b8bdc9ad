/*
 * Checks that getEltenix works over the parcel path a client in another process uses, by hiding
 * the service's binder behind a forwarding one, and that the name read back is "Eltenix".
 */
package com.eltenix.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.eltenix.service.EltenixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EltenixServiceTest {

    @Test
    public void getEltenixCrossesTheBinderAsParcel() throws RemoteException {
        final IBinder service = Robolectric.buildService(EltenixService.class).create().get().onBind(new Intent());
        // A binder without the local interface, as another process holds it: asInterface gives the
        // proxy, whose call goes through transact and the parcel.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Hands each call to the service binder's own transact, so the service's stub
                // reads the request and writes the reply parcel.
                return service.transact(code, data, reply, flags);
            }
        };
        IEltenixInterface client = IEltenixInterface.Stub.asInterface(remote);
        // Had asInterface returned the service's own binder, the call would skip the parcel
        // altogether.
        assertNotSame(service, client.asBinder());

        Eltenix eltenix = client.getEltenix();

        assertEquals("Eltenix", eltenix.name);
    }
}
