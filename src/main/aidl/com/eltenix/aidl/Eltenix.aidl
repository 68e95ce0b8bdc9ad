package com.eltenix.aidl;

parcelable Eltenix;
