/*
 * Declares two JNI methods whose bodies live in native code.
 */
package com.eltenix.model;

public class NdkExample
{
    public native String nativeGetNdkString();

    public native void nativeGreetingNdk(String name, int age);

}
