/*
 * Reply listing detach-notice periods as Data entries. Each entry is Parcelable, so it can travel
 * between Android components. writeToParcel flattens the five fields in a fixed order, and CREATOR
 * rebuilds an entry by reading them back in that same order.
 */
package com.selravan.kids.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of "querydetachnotice": the periods in which taking the watch off is reported. Unlike the
 * alarm and silence results, the fields are camelCase.
 */
public class QueryDetachNoticeResult extends BasicResult {
    public List<Data> result;

    public static class Data implements Parcelable {
        public String detachId;
        public String beginTime;
        public String endTime;
        public int isOpen;
        public int week;

        /**
         * Empty constructor; createFromParcel relies on it to build a blank Data before filling
         * its fields.
         */
        public Data() {
        }

        @Override public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }

        /**
         * The write order must match createFromParcel exactly: detachId, beginTime, endTime, then
         * isOpen and week. Swapping any pair would read values back into the wrong fields.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(detachId);
            dest.writeString(beginTime);
            dest.writeString(endTime);
            dest.writeInt(isOpen);
            dest.writeInt(week);
        }

        /**
         * Reads the three strings and two ints back in the order writeToParcel wrote them.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override public Data createFromParcel(Parcel source) {
                Data data = new Data();
                data.detachId = source.readString();
                data.beginTime = source.readString();
                data.endTime = source.readString();
                data.isOpen = source.readInt();
                data.week = source.readInt();
                return data;
            }

            @Override public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
