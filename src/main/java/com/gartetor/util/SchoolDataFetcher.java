/*
 * Fetches school data over HTTP and fills the caller's lists, leaving the parsing of areas,
 * schools and provinces to SchoolDetailTask.
 */
package com.gartetor.util;

import com.gartetor.document.ModifyCategory;
import com.gartetor.document.ModifyInfo;
import com.gartetor.school.LoadResult;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.shanghaisecondpolytechnic.SchoolDetailTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从服务器取学校数据，格式与SchoolDetailTask解析的相同
 */
public class SchoolDataFetcher {

	/**
	 * 增量数据：填入地区、学校、省份和删除列表，新版本号放入result.message。
	 * 返回"数据为变化"表示没有变化，null表示成功，其它为错误信息
	 */
	public static String fetchModifyData(String url, List<AreaInfo> areas,
			List<SchoolInfo> schools, List<ModifyInfo> deletes, List<CityInfo> provinces,
			LoadResult result, String key) {
		// A failed request gives null content, which is still passed on to the parser.
		String content = NetUtil.getContent(url);
		String state = SchoolDetailTask.parseSchoolContent(content, areas, schools, provinces);
		try {
			// If msg is missing or is not an object, this throws before result.message is set, so
			// the caller's old value stays.
			JSONObject msg = new JSONObject(content).getJSONObject("msg");
			result.message = msg.optString("version");
			JSONArray deleteList = msg.optJSONArray("deleteList");
			for (int i = 0; deleteList != null && i < deleteList.length(); i++) {
				JSONObject item = deleteList.getJSONObject(i);
				// A category that is not a ModifyCategory constant throws
				// IllegalArgumentException, caught below: items before it stay in deletes, and
				// later ones are skipped.
				deletes.add(new ModifyInfo(ModifyCategory.valueOf(item.getString("category")),
						item.optString("action"), item.optInt("id")));
			}
		} catch (Exception e) {
			// 没有内容或是错误信息：没有版本号和删除列表
		}
		return state;
	}

	/**
	 * 全部的地区、学校、省份
	 */
	public static String fetchAllData(String url, List<AreaInfo> areas,
			List<SchoolInfo> schools, List<CityInfo> provinces) {
		return SchoolDetailTask.parseSchoolList(url, areas, schools, provinces);
	}

	/**
	 * 服务器上的数据版本；无法连接或没有版本时为"0"
	 */
	public static String fetchVersion(String url) {
		try {
			JSONObject json = new JSONObject(NetUtil.getContent(url));
			String version = json.optString("msg");
			// For example, result 1 with msg 12 gives "12"; result 0, or an empty msg, gives "0".
			if (json.optInt("result") == 1 && version.length() > 0) {
				return version;
			}
		} catch (Exception e) {
			// 没有内容或不是JSON
		}
		return "0";
	}
}
