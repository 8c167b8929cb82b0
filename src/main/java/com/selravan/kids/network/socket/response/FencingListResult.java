/*
 * Holds a list of fence records from a response and lets each record travel through an Android
 * Parcel. Data.writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel
 * reads them back in exactly that order into a fresh Data. Any field that is added, removed or
 * reordered must change both methods together.
 */
package com.selravan.kids.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FencingListResult extends BasicResult {

    public List<Data> result;

    public static class Data implements Parcelable {
        public String fencingdesc, fencingid, fencingname;
        public int fencingtype;
        public int notice;
        public String relationId;
        public int maptype;
        public String address;
        public int radius;
        public int width, height;
        public double centerLat, centerLng;
        public boolean semiFinished;
        public String[] silenceTimes;
        public int fencingcode;

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override public int describeContents() {
            return 0;
        }

        /**
         * Each write must pair with its read of the same type: writeString with readString,
         * writeInt with readInt, writeDouble with readDouble. A mismatch shifts every field read
         * after it.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fencingdesc);
            dest.writeString(fencingid);
            dest.writeString(fencingname);
            dest.writeInt(fencingtype);
            dest.writeInt(notice);
            dest.writeString(relationId);
            dest.writeInt(maptype);
            dest.writeString(address);
            dest.writeInt(radius);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeDouble(centerLat);
            dest.writeDouble(centerLng);
            // The flag is stored as the int 1 or 0, and it is read back as true only when that int
            // equals 1.
            dest.writeInt(semiFinished ? 1 : 0);
            // A null array is written as a length marker and comes back null from
            // createStringArray, so silenceTimes may be null after a round trip.
            dest.writeStringArray(silenceTimes);
            dest.writeInt(fencingcode);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override public Data createFromParcel(Parcel source) {
                Data data = new Data();
                data.fencingdesc = source.readString();
                data.fencingid = source.readString();
                data.fencingname = source.readString();
                data.fencingtype = source.readInt();
                data.notice = source.readInt();
                data.relationId = source.readString();
                data.maptype = source.readInt();
                data.address = source.readString();
                data.radius = source.readInt();
                data.width = source.readInt();
                data.height = source.readInt();
                data.centerLat = source.readDouble();
                data.centerLng = source.readDouble();
                data.semiFinished = source.readInt() == 1;
                data.silenceTimes = source.createStringArray();
                data.fencingcode = source.readInt();
                return data;
            }

            @Override public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
