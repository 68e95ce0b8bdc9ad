package com.eltenix.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdkExampleTest {

    @Test
    public void nativeStringAndGreetingRunInTheLoadedLibrary() {
        // This relies on the application's onCreate having loaded the native library, so the
        // native methods link.
        NdkExample ndkExample = new NdkExample();

        assertEquals("Hello from ElteNix NDK", ndkExample.nativeGetNdkString());
        // The greeting goes to the native log (stderr on this host).
        ndkExample.nativeGreetingNdk("Driver", 42);
    }
}
