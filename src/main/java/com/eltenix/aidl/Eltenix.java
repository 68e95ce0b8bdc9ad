/*
 * Parcelable holder of one name string that the AIDL service returns across processes; the Parcel
 * constructor and writeToParcel form a matched pair.
 */
package com.eltenix.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class Eltenix implements Parcelable {

    String name;


    public Eltenix(){
        name="Eltenix";
    }

    /**
     * Reads fields in the order writeToParcel writes them, so adding a field means changing both
     * methods the same way.
     */
    protected Eltenix(Parcel in) {
        name = in.readString();
    }

    public static final Creator<Eltenix> CREATOR = new Creator<Eltenix>() {
        @Override
        public Eltenix createFromParcel(Parcel in) {
            return new Eltenix(in);
        }

        @Override
        public Eltenix[] newArray(int size) {
            return new Eltenix[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
