/*
 * Holds an area's logo, name and a set of domain strings, and carries them through a Parcel so
 * areas can be passed in intents. The ten-argument constructor serves both AreaDao's row read and
 * the Parcel constructor, which reads fields in the exact order writeToParcel writes them. type
 * and uuid exist only in memory: they are neither parcelled nor written by AreaDao.
 */
package com.gartetor.school.document;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NamedInfo;

/**
 * 地区：各类资源所在的域名
 */
public class AreaInfo extends NamedInfo {
	private String logo;
	private String domain;
	private String bookDomain;
	private String engDomain;
	private String jourDomain;
	private String newspaperDomain;
	private String qwDomain;
	/** 多媒体（wap）地址 */
	private String wapDomain;
	private String type;
	private int uuid;

	public AreaInfo() {
	}

	/**
	 * Argument order differs from the field order: logo comes before name, as in AreaDao's
	 * columns. The last argument becomes wapDomain.
	 */
	public AreaInfo(int id, String logo, String name, String domain, String bookDomain,
			String engDomain, String jourDomain, String newspaperDomain, String qwDomain,
			String mcDomain) {
		this.id = id;
		this.logo = logo;
		this.name = name;
		this.domain = domain;
		this.bookDomain = bookDomain;
		this.engDomain = engDomain;
		this.jourDomain = jourDomain;
		this.newspaperDomain = newspaperDomain;
		this.qwDomain = qwDomain;
		this.wapDomain = mcDomain;
	}

	public AreaInfo(Parcel parcel) {
		// Reads an int and then nine strings, in the order writeToParcel writes them. Changing one
		// side without the other shifts every field.
		this(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
				parcel.readString(), parcel.readString(), parcel.readString(),
				parcel.readString(), parcel.readString(), parcel.readString());
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// The write order must stay in step with the Parcel constructor and the ten-argument
		// constructor it calls.
		parcel.writeInt(id);
		parcel.writeString(logo);
		parcel.writeString(name);
		parcel.writeString(domain);
		parcel.writeString(bookDomain);
		parcel.writeString(engDomain);
		parcel.writeString(jourDomain);
		parcel.writeString(newspaperDomain);
		parcel.writeString(qwDomain);
		parcel.writeString(wapDomain);
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getBookDomain() {
		return bookDomain;
	}

	public void setBookDomain(String bookDomain) {
		this.bookDomain = bookDomain;
	}

	public String getEngDomain() {
		return engDomain;
	}

	public void setEngDomain(String engDomain) {
		this.engDomain = engDomain;
	}

	public String getJourDomain() {
		return jourDomain;
	}

	public void setJourDomain(String jourDomain) {
		this.jourDomain = jourDomain;
	}

	public String getNewspaperDomain() {
		return newspaperDomain;
	}

	public void setNewspaperDomain(String newspaperDomain) {
		this.newspaperDomain = newspaperDomain;
	}

	public String getQwDomain() {
		return qwDomain;
	}

	public void setQwDomain(String qwDomain) {
		this.qwDomain = qwDomain;
	}

	public String getWapDomain() {
		return wapDomain;
	}

	public void setWapDomain(String wapDomain) {
		this.wapDomain = wapDomain;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	/**
	 * Parcelable requires a public static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<AreaInfo> CREATOR = new Parcelable.Creator<AreaInfo>() {

		@Override
		public AreaInfo createFromParcel(Parcel parcel) {
			return new AreaInfo(parcel);
		}

		@Override
		public AreaInfo[] newArray(int size) {
			return new AreaInfo[size];
		}
	};
}
