package com.eltenix.aidl;

import com.eltenix.aidl.Eltenix;

interface IEltenixInterface {
    Eltenix getEltenix();
}
