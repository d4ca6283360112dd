/*
 * Holds one frame's bytes with a timestamp, label and size, and can be passed as a Parcel.
 * writeToParcel and readFromParcel must use the same field order. The reader sizes its buffer from
 * the size field rather than from the array.
 */
package com.prilanex.meigua.media.video;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedFrames implements Parcelable {

	byte[] data = null;
	long timestamp = 0;
	String label = null;
	int size = 0;

	public SavedFrames(Parcel in) {
		readFromParcel(in);
	}

	public SavedFrames() {
		this.size = 0;
		this.data = new byte[0];
		this.timestamp = 0;
		this.label = null;
	}

	/**
	 * Leaves size at 0 and label at null; set size to the data length before parcelling.
	 */
	public SavedFrames(byte[] data, long timestamp) {
		this.data = data;
		this.timestamp = timestamp;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(timestamp);
		// size must equal data.length, because readFromParcel allocates byte[size] and
		// Parcel.readByteArray throws when the stored length differs.
		dest.writeInt(size);
		dest.writeByteArray(data);
		dest.writeString(label);
	}

	private void readFromParcel(Parcel in) {
		timestamp = in.readLong();
		size = in.readInt();
		data = new byte[size];
		in.readByteArray(data);
		label = in.readString();
	}

	/**
	 * Parcelable requires this static field named CREATOR to rebuild instances and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<SavedFrames> CREATOR = new Parcelable.Creator<SavedFrames>() {
		@Override
		public SavedFrames createFromParcel(Parcel in) {
			return new SavedFrames(in);
		}

		@Override
		public SavedFrames[] newArray(int size) {
			return new SavedFrames[size];
		}
	};

}
