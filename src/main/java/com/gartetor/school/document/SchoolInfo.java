/*
 * Carries one school's record and passes it between Android components as a Parcelable. NamedInfo
 * supplies id and name, and this class adds the logo, opacUrl and its host, area and city ids,
 * login hints, pinyin spellings and ordering. Instances come from three places: the parser in
 * SchoolDetailTask filling setters, the field-by-field constructor used for built-in defaults, and
 * a Parcel through CREATOR. They are stored and read back through SchoolDao.
 */
package com.gartetor.school.document;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NamedInfo;

public class SchoolInfo extends NamedInfo {
	/**
	 * An absolute image URL in the built-in default record; when parsed from the server, whatever
	 * logoimg holds.
	 */
	private String logo;
	private String opacUrl;
	/**
	 * URL-encoded host name, taken from opacUrl when parsed; empty when the parser finds no host.
	 */
	private String domain;
	private int areaId;
	/**
	 * Id of the enclosing list node: SchoolDetailTask sets it to that node's name hash code, while
	 * the default record uses the city_id resource.
	 */
	private int cityId;
	/**
	 * The three note fields come from one semicolon-separated loginnote value, split in order into
	 * username, password and login note.
	 */
	private String usernameNote;
	private String passwordNote;
	private String loginNote;
	private String extendfield;
	private String pinyin;
	private String simPin;
	private String type;
	private int loginWay;
	private int uuid;
	private int sortOrder;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Reading order must match writeToParcel exactly, parent fields first; uuid comes before
	 * loginWay here, unlike the field declaration order.
	 */
	public SchoolInfo(Parcel parcel) {
		super(parcel);
		logo = parcel.readString();
		opacUrl = parcel.readString();
		domain = parcel.readString();
		areaId = parcel.readInt();
		cityId = parcel.readInt();
		usernameNote = parcel.readString();
		passwordNote = parcel.readString();
		loginNote = parcel.readString();
		extendfield = parcel.readString();
		pinyin = parcel.readString();
		simPin = parcel.readString();
		uuid = parcel.readInt();
		loginWay = parcel.readInt();
		sortOrder = parcel.readInt();
	}
	
	/**
	 * Leaves every field at its default for the parser to fill through setters.
	 */
	public SchoolInfo(){
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		super.writeToParcel(parcel, flag);
		parcel.writeString(logo);
		parcel.writeString(opacUrl);
		parcel.writeString(domain);
		parcel.writeInt(areaId);
		parcel.writeInt(cityId);
		parcel.writeString(usernameNote);
		parcel.writeString(passwordNote);
		parcel.writeString(loginNote);
		parcel.writeString(extendfield);
		parcel.writeString(pinyin);
		parcel.writeString(simPin);
		parcel.writeInt(uuid);
		parcel.writeInt(loginWay);
		parcel.writeInt(sortOrder);
	}

	/**
	 * Sets id and name directly on the inherited fields; uuid, sortOrder and type keep their
	 * defaults. loginWay is passed before pinyin and simPin.
	 */
	public SchoolInfo(int id, String name, String logo, String opacUrl,
			String domain, int areaId, int cityId, String usernameNote,
			String passwordNote, String loginNote, String extendfield,int loginWay,String pinyin,String simPin) {
		super();
		this.id = id;
		this.name = name;
		this.logo = logo;
		this.opacUrl = opacUrl;
		this.domain = domain;
		this.cityId = cityId;
		this.areaId = areaId;
		this.usernameNote = usernameNote;
		this.passwordNote = passwordNote;
		this.loginNote = loginNote;
		this.extendfield = extendfield;
		this.loginWay = loginWay;
		this.pinyin = pinyin;
		this.simPin = simPin;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getOpacUrl() {
		return opacUrl;
	}

	public void setOpacUrl(String opacUrl) {
		this.opacUrl = opacUrl;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getUsernameNote() {
		return usernameNote;
	}

	public void setUsernameNote(String usernameNote) {
		this.usernameNote = usernameNote;
	}

	public String getPasswordNote() {
		return passwordNote;
	}

	public void setPasswordNote(String passwordNote) {
		this.passwordNote = passwordNote;
	}

	public String getLoginNote() {
		return loginNote;
	}

	public void setLoginNote(String loginNote) {
		this.loginNote = loginNote;
	}

	public String getExtendfield() {
		return extendfield;
	}
	@Override
	public String toString() {
		return "SchoolInfo [logo=" + logo + ", opacUrl=" + opacUrl
				+ ", domain=" + domain + ", areaId=" + areaId + ", cityId="
				+ cityId + ", usernameNote=" + usernameNote + ", passwordNote="
				+ passwordNote + ", loginNote=" + loginNote + ", extendfield="
				+ extendfield + ", pinyin=" + pinyin + ", simPin=" + simPin
				+ ", loginWay=" + loginWay + ", type=" + type + ", uuid="
				+ uuid + "]";
	}

	public int getLoginWay() {
		return loginWay;
	}

	public void setLoginWay(int loginWay) {
		this.loginWay = loginWay;
	}

	public void setExtendfield(String extendfield) {
		this.extendfield = extendfield;
	}
	
	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getSimPin() {
		return simPin;
	}

	public void setSimPin(String simPin) {
		this.simPin = simPin;
	}

	public int getUuid() {
		return uuid;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Android uses this to rebuild instances from a Parcel and to size typed arrays.
	 */
	public static final Parcelable.Creator<SchoolInfo> CREATOR = 
			new Parcelable.Creator<SchoolInfo>() {
		
		@Override
		public SchoolInfo createFromParcel(Parcel parcel) {
			return new SchoolInfo(parcel);
		}

		@Override
		public SchoolInfo[] newArray(int size) {
			return new SchoolInfo[size];
		}

	};

}
