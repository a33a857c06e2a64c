/*
 * Keeps server addresses as static strings: the school-data addresses are fixed when the class
 * loads, while the four login addresses stay null until setArea builds them from an area's domain.
 */
package com.gartetor;

import com.gartetor.school.document.AreaInfo;

/**
 * 学校服务器的接口地址
 */
public class ServerConfig {
	private static final String UNIT = "http://mc.m.reader.example/apis/unit/";
	/**按省份增量同步，%s为provinces的值，版本号附在其后*/
	public static String provinceSchoolsUrl = UNIT + "provinceSchools.jspx?provinces=%s";
	/**某省份的学校，%s为省份id*/
	public static String areaSchoolsUrl = UNIT + "areaSchools.jspx?provinceId=%s";
	/**关键字检索学校，%s为关键字*/
	public static String searchSchoolsUrl = UNIT + "searchSchools.jspx?keyword=%s";
	/**全部学校、地区、省份*/
	public static String schoolListUrl = UNIT + "schoolList.jspx";
	/**学校数据的版本号*/
	public static String versionUrl = UNIT + "version.jspx";
	/**登录地址，随地区变化*/
	public static String loginUrl;
	/**发送验证码，%s为手机号*/
	public static String sendCodeUrl;
	/**完善用户信息*/
	public static String completeInfoUrl;
	/**用户的应用列表，%s为学校id，%s为账号*/
	public static String webAppsUrl;

	/**设置当前登录的地区，登录相关的地址都在该地区的域名下*/
	public static void setArea(AreaInfo area) {
		String base = "http://" + area.getDomain() + "/apis/login/";
		loginUrl = base + "login.jspx";
		sendCodeUrl = base + "sendCode.jspx?phone=%s";
		completeInfoUrl = base + "completeInfo.jspx";
		webAppsUrl = base + "webApps.jspx?schoolId=%s&account=%s";
	}
}
