/*
 * Holds a list of alarm entries and makes each Data Parcelable, so a single alarm can be passed
 * through a Parcel. writeToParcel and CREATOR.createFromParcel handle the six fields in the same
 * order: alarmid, time, isopen, ringid, week, name.
 */
package com.selravan.kids.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QueryAlarmResult extends BasicResult {
    public List<Data> result;

    public static class Data implements Parcelable {
        public String alarmid;
        public String time;
        public int isopen;
        public int ringid;
        public int week;
        public String name;

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Any field added to Data must be written and read at the same position here and in
         * createFromParcel, or later reads pick up the wrong values.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(alarmid);
            dest.writeString(time);
            dest.writeInt(isopen);
            dest.writeInt(ringid);
            dest.writeInt(week);
            dest.writeString(name);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override public Data createFromParcel(Parcel source) {
                Data data = new Data();
                data.alarmid = source.readString();
                data.time = source.readString();
                data.isopen = source.readInt();
                data.ringid = source.readInt();
                data.week = source.readInt();
                data.name = source.readString();
                return data;
            }

            @Override public Data[] newArray(int size) {
                return null;
            }
        };
    }
}
