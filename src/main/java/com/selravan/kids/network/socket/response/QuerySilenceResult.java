/*
 * Holds the silence periods for one terminal, naming that terminal once in terminalid beside the
 * list. Each Data is Parcelable and is written and read in the order silenceid, begintime,
 * endtime, isopen, week.
 */
package com.selravan.kids.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuerySilenceResult extends BasicResult {
    /**
     * terminalid sits at the top level, not inside Data, so a Data sent through a Parcel carries
     * no terminal id of its own.
     */
    public String terminalid;
    public List<Data> result;

    public static class Data implements Parcelable {
        public String silenceid;
        public String begintime;
        public String endtime;
        public int isopen;
        public int week;

        @Override public int describeContents() {
            return 0;
        }

        /**
         * begintime and endtime stay Strings on both the write and the read side; they are never
         * parsed into times.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(silenceid);
            dest.writeString(begintime);
            dest.writeString(endtime);
            dest.writeInt(isopen);
            dest.writeInt(week);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override public Data createFromParcel(Parcel source) {
                Data data = new Data();
                data.silenceid = source.readString();
                data.begintime = source.readString();
                data.endtime = source.readString();
                data.isopen = source.readInt();
                data.week = source.readInt();
                return data;
            }

            @Override public Data[] newArray(int size) {
                return null;
            }
        };
    }
}
