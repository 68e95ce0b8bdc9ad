/*
 * Holds one shared constant, the library name string.
 */
package com.eltenix.contract;

public class ElteNixContracts {
    public static final String LIB_NAME = "ElteNix";
}
