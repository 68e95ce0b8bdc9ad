/*
 * Stand-in for the head unit's shared settings store library: the table names it knows.
 */
package com.eltenix.globallib.contentprovider;

public class ContentData {
    public static final String TAB_FACTORY_SETTINGS = "factory_settings";
}
