/*
 * Base data holder with an int id and a name that can be written to and read back from a Parcel.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 有id和名称的数据（省份、学校、地区）的基类
 */
public class NamedInfo implements Parcelable {
	protected int id;
	protected String name;

	public NamedInfo() {
	}

	/**
	 * Reads in the order writeToParcel writes, id then name, so a subclass adding fields has to
	 * read them after these two.
	 */
	public NamedInfo(Parcel parcel) {
		id = parcel.readInt();
		name = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeInt(id);
		parcel.writeString(name);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 省份的id是名称的hashCode，可能为负，所以只有0算无效
	 */
	public boolean isValid() {
		return id != 0 && !TextUtils.isEmpty(name);
	}
}
