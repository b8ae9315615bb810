/*
 * Carries an ad's four mini program strings across a Parcel. An instance is built from the ad
 * response's TapAdResp.o, or rebuilt from a parcel by CREATOR.
 */
package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class WxMiniProgramInfo implements Parcelable {

    public static final Creator<WxMiniProgramInfo> CREATOR = new Creator<WxMiniProgramInfo>() {
        @Override
        public WxMiniProgramInfo createFromParcel(Parcel in) {
            // Reads the strings in the order writeToParcel wrote them, a then b then c then d.
            // Changing one order without the other silently swaps fields.
            return new WxMiniProgramInfo(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public WxMiniProgramInfo[] newArray(int size) {
            return new WxMiniProgramInfo[size];
        }
    };

    public final String a;
    public final String b;
    public final String c;
    public final String d;

    public WxMiniProgramInfo(String a, String b, String c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public WxMiniProgramInfo(TapAdResp.o info) {
        this(info.a, info.b, info.c, info.d);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeString(c);
        dest.writeString(d);
    }
}
