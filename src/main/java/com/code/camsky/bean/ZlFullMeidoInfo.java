/*
 * One item of the full-screen media viewer: the message fp it belongs to, its kind (1 picture,
 * 2 video), whether it is encrypted and whether the user sent it, plus the viewer's Info.
 */
package com.code.camsky.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable, so a list of items can pass to the viewer through an Intent.
 */
public class ZlFullMeidoInfo implements Parcelable {
    private int type;
    /**
     * Null after the no-argument constructor; writeString and readString carry null through.
     */
    private String fp;
    private boolean encry;
    private boolean selfSend;
    private Info info;

    public ZlFullMeidoInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other misreads every field after it.
     */
    protected ZlFullMeidoInfo(Parcel in) {
        type = in.readInt();
        fp = in.readString();
        // Each boolean travels as one byte: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        encry = in.readByte() != 0;
        selfSend = in.readByte() != 0;
        // Info's class loader is needed to rebuild the nested object; a null info is written and
        // read back as null.
        info = in.readParcelable(Info.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(fp);
        dest.writeByte((byte) (encry ? 1 : 0));
        dest.writeByte((byte) (selfSend ? 1 : 0));
        dest.writeParcelable(info, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are in the parcel.
        return 0;
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds the item.
     */
    public static final Creator<ZlFullMeidoInfo> CREATOR = new Creator<ZlFullMeidoInfo>() {
        @Override
        public ZlFullMeidoInfo createFromParcel(Parcel in) {
            return new ZlFullMeidoInfo(in);
        }

        @Override
        public ZlFullMeidoInfo[] newArray(int size) {
            return new ZlFullMeidoInfo[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public boolean isSelfSend() {
        return selfSend;
    }

    public void setSelfSend(boolean selfSend) {
        this.selfSend = selfSend;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }
}
