/*
 * Extra viewing information handed to the media viewer under "chkInfo" and attached to every item.
 * The chat passes none, so it carries no fields.
 */
package com.code.camsky.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Info implements Parcelable {
    public Info() {
    }

    protected Info(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };
}
