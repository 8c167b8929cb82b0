/*
 * Holds a list of terminals; each Terminal carries ownership, identifiers, message and chat
 * counts, and an Icon with silence, alarm and fencing ints. Terminal is Parcelable over its five
 * scalar fields only.
 */
package com.selravan.kids.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TerminallistResult extends BasicResult {

    public List<Terminal> result;

    public static class Terminal implements Parcelable {
        public int isowner;
        public String terminalid;
        public String userterminalid;
        public int msgCount;
        public int chatCount;

        public Icon icon;

        @Override public int describeContents() {
            return 0;
        }

        /**
         * icon is not written, so a Terminal rebuilt by createFromParcel has a null icon. The
         * reads follow the same order as these writes: isowner, terminalid, userterminalid,
         * msgCount, chatCount.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isowner);
            dest.writeString(terminalid);
            dest.writeString(userterminalid);
            dest.writeInt(msgCount);
            dest.writeInt(chatCount);
        }

        public static final Creator<Terminal> CREATOR = new Creator<Terminal>() {
            @Override public Terminal createFromParcel(Parcel source) {
                Terminal terminal = new Terminal();
                terminal.isowner = source.readInt();
                terminal.terminalid = source.readString();
                terminal.userterminalid = source.readString();
                terminal.msgCount = source.readInt();
                terminal.chatCount = source.readInt();
                return terminal;
            }

            @Override public Terminal[] newArray(int size) {
                return null;
            }
        };
    }

    /**
     * Plain holder of three ints; it does not implement Parcelable.
     */
    public static class Icon {
        public int silence;
        public int alarm;
        public int fencing;
    }
}
