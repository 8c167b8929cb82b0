/*
 * Carries one voice schedule entry and lets it pass between components as a Parcelable.
 */
package com.selravan.kids.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音日程实体类
 * 
 */
public class VoiceSchedule implements Parcelable {
	public String datetime;
	public String content;
	public String id;
	public String filePath;

	public VoiceSchedule(String datetime, String content) {
		this.datetime = datetime;
		this.content = content;
	}

	public VoiceSchedule(String datetime, String content, String id) {
		this.datetime = datetime;
		this.content = content;
		this.id = id;
	}

	/**
	 * No file descriptors are written, so no content flags are set.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Only datetime and content are written, so id and filePath are null on the receiving side;
	 * createFromParcel must read the fields in this same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(datetime);
		dest.writeString(content);
	}

	public static final Parcelable.Creator<VoiceSchedule> CREATOR = new Creator<VoiceSchedule>() {

		public VoiceSchedule[] newArray(int size) {
			return new VoiceSchedule[size];
		}

		public VoiceSchedule createFromParcel(Parcel source) {
			String datetime = source.readString();
			String content = source.readString();
			return new VoiceSchedule(datetime, content);
		}
	};
}
