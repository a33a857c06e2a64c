/*
 * Launch screen for one fixed school that ensures the local database holds a school record and an
 * area record, then refreshes the school from the server. onInit obtains the DAO singletons and
 * writes built-in defaults through saveDefaultSchool when either record is missing. It then starts
 * SchoolDetailTask with the area and school ids from string resources. The defaults are written
 * synchronously before the task starts, so the task finds a stored school to update.
 */
package com.gartetor.shanghaisecondpolytechnic;

import android.os.Bundle;

import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.BaseLogoActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *@function 显示logo页，并启动应用
 */
public class LogoSecondPolytechnicActivity extends BaseLogoActivity {
	
	/**学校dao*/
	private SchoolDao schoolDao;
	/**地区dao*/
	private AreaDao areaDao;
	/**作为默认学校：logo图片存放路径*/
	private String logoPath="/images/logos/schools/1880/logo_phmbl.png";
	/**作为默认学校：行内系统网址*/
	private String opacUrl="http://opac.school.example/opac/";
	/**作为默认学校：行内系统域名*/
	private String domain="opac.school.example";
	/**作为默认地区：图片地址*/
	private String mainDomain="m.reader.example";
	/**作为默认地区：电子书地址*/
	private String bookDomain="book.m.reader.example";
	/**作为默认地区：英文电子书地址*/
	private String engDomain="eng.m.reader.example";
	/**作为默认地区：电子期刊地址*/
	private String jourDomain="jour.m.reader.example";
	/**作为默认地区：电子报纸地址*/
	private String newspaperDomain="newspaper.m.reader.example";
	/**作为默认地区：全文地址*/
	private String qwDomain="qw.m.reader.example";
	/**作为默认地区：多媒体地址*/
	private String mcDomain="mc.m.reader.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 初始化学校和地区数据
	 */
	@Override
	protected void onInit(){
		schoolDao = SchoolDao.getInstance(getApplicationContext());
		areaDao = AreaDao.getInstance(getApplicationContext());
		//如果学校表中没有该学校或地区表中没有该地区，存储本地默认数据
		if(!schoolDao.hasSchool(Integer.parseInt(getResources().getString(R.string.school_id)))||!areaDao.hasArea(Integer.parseInt(getResources().getString(R.string.area_id)))){
			// Both records are rewritten, even if only one was missing.
			saveDefaultSchool();
		}
		//调用接口获取学校内容
		SchoolDetailTask detailSchoolsTask = new SchoolDetailTask(getApplicationContext());
		// Argument order is area id, then school id, because SchoolDetailTask reads them by
		// position. The task starts on every launch.
		detailSchoolsTask.execute(new String[] { getResources().getString(R.string.area_id),getResources().getString(R.string.school_id)});
	}
	

	/**
	 * @function 存储本地默认的学校和地区
	 */
	private void saveDefaultSchool() {
		String domain=null;
		try {
			// If encoding fails, the error is printed and domain stays null in the saved school.
			domain = URLEncoder.encode(this.domain,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The school's logo gets an absolute URL built from mainDomain and logoPath, while the
		// area gets the bare path. Each parseInt throws NumberFormatException if a resource is not
		// a decimal integer.
		SchoolInfo school=new SchoolInfo(Integer.parseInt(getResources().getString(R.string.school_id)),getResources().getString(R.string.school_name), "http://"+mainDomain+logoPath, opacUrl, domain, Integer.parseInt(getResources().getString(R.string.area_id)), Integer.parseInt(getResources().getString(R.string.city_id)), "", "", "", "", 0, "", "");
		schoolDao.saveSchool(school);
		AreaInfo area=new AreaInfo(Integer.parseInt(getResources().getString(R.string.area_id)),logoPath,getResources().getString(R.string.area_name),mainDomain,bookDomain,engDomain, jourDomain, newspaperDomain, qwDomain, mcDomain);
		areaDao.saveArea(area);
	}
}
