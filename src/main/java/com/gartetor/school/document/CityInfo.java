/*
 * Holds one list node of the tree built from the server's showList and passes it between Android
 * components as a Parcelable. NamedInfo supplies id and name, and this class adds depth, parent
 * link, pinyin spellings, child count and ordering data. SchoolDetailTask fills instances through
 * setters, and CREATOR rebuilds them from a Parcel through the Parcel constructor.
 */
package com.gartetor.school.document;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NamedInfo;

public class CityInfo extends NamedInfo {
	
	/**
	 * Depth in the tree: SchoolDetailTask gives top-level nodes 1 and each nested level one more.
	 */
	private int level;
	/**
	 * Id of the enclosing list node, which is that node's name hash code, or -1 at the top level.
	 */
	private int parentId;
	private String pinyinShort;
	private String pinyin;
	private int rank;
	/**
	 * Number of direct entries in the node's list array, lists and schools alike; stays 0 when the
	 * node has no list.
	 */
	private int childCount;
	private String type;
	private int uuid;
	private int sortIndex;
	
	/**
	 * Must read in exactly the order writeToParcel writes, after the parent's fields; any mismatch
	 * shifts every later value.
	 */
	public CityInfo(Parcel parcel) {
		super(parcel);
		level = parcel.readInt();
		parentId = parcel.readInt();
		pinyin = parcel.readString();
		pinyinShort = parcel.readString();
		rank = parcel.readInt();
		childCount = parcel.readInt();
		uuid = parcel.readInt();
		sortIndex = parcel.readInt();
	}
	
	public CityInfo() {
		super();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		super.writeToParcel(parcel, flag);
		parcel.writeInt(level);
		parcel.writeInt(parentId);
		parcel.writeString(pinyin);
		parcel.writeString(pinyinShort);
		parcel.writeInt(rank);
		parcel.writeInt(childCount);
		parcel.writeInt(uuid);
		parcel.writeInt(sortIndex);
	}
	
	@Override
	public String toString() {
		return "CityInfo [id=" + id + ", name=" + name + ", pinyin=" + getPinyin()
				+ ", pinyin_short=" + pinyinShort + "parent_id=" + parentId
				+ ",uuid=" + uuid + "]";
	}
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getPinyinShort() {
		return pinyinShort;
	}

	public void setPinyinShort(String pinyinShort) {
		this.pinyinShort = pinyinShort;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public int getUuid() {
		return uuid;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public static final Parcelable.Creator<CityInfo> CREATOR = 
			new Parcelable.Creator<CityInfo>() {
		
		@Override
		public CityInfo createFromParcel(Parcel parcel) {
			return new CityInfo(parcel);
		}

		@Override
		public CityInfo[] newArray(int size) {
			return new CityInfo[size];
		}
	};
	
}
