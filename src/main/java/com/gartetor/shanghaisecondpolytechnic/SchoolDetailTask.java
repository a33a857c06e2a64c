/*
 * Fetches one school's details from the server in the background and refreshes the stored copy of
 * that school. loadSchoolDetail builds the request URL from an area id and a school id,
 * parseSchoolList downloads the text, and parseSchoolContent decodes the JSON. Areas go through
 * parseArea, and the nested showList goes through parseCityNodes, which recurses into list nodes
 * and hands school nodes to parseSchool. The parsers only fill caller-supplied lists and return
 * null on success or a message string on failure.
 */
package com.gartetor.shanghaisecondpolytechnic;

import android.content.Context;

import com.chaoxing.core.util.StringUtil;
import com.gartetor.task.BaseAsyncTask;
import com.gartetor.util.CommonUtil;
import com.gartetor.util.NetUtil;
import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.CityDao;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolDetailTask extends BaseAsyncTask {

    private SchoolDao schoolDao;
    private AreaDao areaDao;
    private CityDao cityDao;

    public SchoolDetailTask(Context context) {
        schoolDao = SchoolDao.getInstance(context);
        areaDao = AreaDao.getInstance(context);
        cityDao = CityDao.getInstance(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params must be Strings: element 0 the area id and element 1 the school id, as
        // LogoSecondPolytechnicActivity passes them.
        return loadSchoolDetail((String[]) params);
    }

    protected Void loadSchoolDetail(String... params) {
        ArrayList<SchoolInfo> schools = new ArrayList<SchoolInfo>();
        ArrayList<AreaInfo> areas = new ArrayList<AreaInfo>();
        ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
        // The ids are inserted as given, e.g. area 5 and school 12 give areaId=5&schoolId=12.
        String url = String.format("http://mc.m.reader.example/apis/unit/school4One.jspx?areaId=%s&schoolId=%s", params[0], params[1]);
        // The returned status string is ignored; on any failure the lists stay empty and nothing
        // is saved.
        parseSchoolList(url, areas, schools, cities);
        if (schools != null && schools.size() > 0) {
            for (SchoolInfo tempSchool : schools) {
                if (Integer.parseInt(params[1]) == tempSchool.getId()) {
                    // Only five server-managed fields are copied onto the stored record before
                    // saving, so its other stored values stay as they were.
                    SchoolInfo school = schoolDao.getSchool(Integer.parseInt(params[1]));
                    school.setOpacUrl(tempSchool.getOpacUrl());
                    school.setDomain(tempSchool.getDomain());
                    school.setUsernameNote(tempSchool.getUsernameNote());
                    school.setPasswordNote(tempSchool.getPasswordNote());
                    school.setLoginNote(tempSchool.getLoginNote());
                    schoolDao.saveSchool(school);
                    return null;
                }
            }
        }
        return null;
    }

    public static String parseSchoolList(String url, List<AreaInfo> areas,
                                         List<SchoolInfo> schools, List<CityInfo> cities) {
        String content = NetUtil.getContent(url);
        return parseSchoolContent(content, areas, schools, cities);
    }

    public static String parseSchoolContent(String content, List<AreaInfo> areas,
                                            List<SchoolInfo> schools, List<CityInfo> cities) {

        if (content != null) {
            try {
                JSONObject json = new JSONObject(content);
                // A missing result reads as 0, so the msg field is then returned as the error
                // text.
                int result = json.optInt("result");
                if (result == 1) {
                    JSONObject msg = json.getJSONObject("msg");
                    JSONArray areaList = msg.optJSONArray("areaList");
                    JSONArray showList = msg.optJSONArray("showList");

                    // When CommonUtil.isNull flags the arrays, returns a fixed status text and
                    // leaves every list untouched.
                    if (CommonUtil.isNull(areaList, showList)) {
                        return "数据为变化";
                    }
                    for (int i = 0; i < areaList.length(); i++) {
                        JSONObject areaJson = areaList.optJSONObject(i);
                        if (areaJson == null) continue;
                        AreaInfo area = parseArea(areaJson);
                        areas.add(area);
                    }
                    // The tree walk starts at depth 1 with parent -1, and its result becomes this
                    // method's result.
                    return parseCityNodes(showList, schools, cities, 1, -1);
                } else {
                    if (result == 0) {
                        return json.optString("msg");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for null content, a JSONException, or a result other than 0 or 1.
        return "未知错误";
    }

    private static AreaInfo parseArea(JSONObject areaJson) {
        if (areaJson == null) {
            return null;
        }
        AreaInfo area = new AreaInfo();
        area.setLogo(areaJson.optString("arealogo"));
        area.setName(areaJson.optString("areaname"));
        area.setDomain(areaJson.optString("domain"));
        area.setBookDomain(areaJson.optString("bookdomain"));
        area.setEngDomain(areaJson.optString("engdomain"));
        area.setJourDomain(areaJson.optString("jourdomain"));
        area.setNewspaperDomain(areaJson.optString("npdomain"));
        area.setQwDomain(areaJson.optString("qwdomain"));
        area.setWapDomain(areaJson.optString("wapdomain"));
        // id holds the areaId key, while uuid holds the entry's own id.
        area.setId(areaJson.optInt("areaId"));
        area.setType(areaJson.optString("type"));
        area.setUuid(areaJson.optInt("id"));
        return area;
    }

    /**
     * Walks one level of nodes. A list node becomes a CityInfo whose id is the hash code of its
     * showName, and its children are parsed first with level + 1 and that id as parent, so
     * descendants enter the lists before the node itself. Example: a top-level list node gets
     * level 1 and parent -1, and a school inside it gets that node's hash as cityId. Nodes of
     * other dataTypes are ignored.
     */
    private static String parseCityNodes(JSONArray cityNodes,
                                         List<SchoolInfo> schools, List<CityInfo> cities, int level,
                                         int parentId) {
        for (int i = 0; i < cityNodes.length(); i++) {
            JSONObject cityNode;
            try {
                cityNode = (JSONObject) cityNodes.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
                // A non-object entry ends this level with an error, and later siblings are not
                // parsed.
                return "解析结构错误";
            }
            String dataType = cityNode.optString("dataType");
            if (dataType.equals("list")) {
                CityInfo city = new CityInfo();
                String cityNodeName = cityNode.optString("showName");
                city.setName(cityNodeName);
                int cityId = cityNodeName.hashCode();
                city.setId(cityId);
                city.setLevel(level);
                city.setPinyin(cityNode.optString("pinyin"));
                city.setPinyinShort(cityNode.optString("simPin"));
                city.setParentId(parentId);
                city.setUuid(cityNode.optInt("id"));
                city.setType(cityNode.optString("type"));
                JSONArray childNodes = cityNode.optJSONArray("list");
                if (childNodes != null) {
                    parseCityNodes(childNodes, schools, cities, level + 1, cityId);
                    city.setChildCount(childNodes.length());
                }
                cities.add(city);
            } else if (dataType.equals("school")) {
                try {
                    parseSchool(schools, cityNode, parentId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A school node without a school object ends the loop at this entry.
                    return "解析学校信息错误";
                }
            }
        }
        return null;
    }

    /**
     * Display fields come from the node itself, while id, logo, area and login data come from its
     * nested school object; throws JSONException when that object is missing.
     */
    private static void parseSchool(List<SchoolInfo> schools,
                                    JSONObject cityNode, int parentId) throws JSONException {
        if (cityNode == null) return;
        SchoolInfo school = new SchoolInfo();
        school.setName(cityNode.optString("showName"));
        school.setCityId(parentId);
        school.setPinyin(cityNode.optString("pinyin"));
        school.setUuid(cityNode.optInt("id"));
        school.setSimPin(cityNode.optString("simPin"));
        school.setType(cityNode.optString("type"));
        JSONObject schoolNode = cityNode.getJSONObject("school");
        school.setId(schoolNode.optInt("schoolId"));
        school.setLogo(schoolNode.optString("logoimg"));
        school.setAreaId(schoolNode.optInt("areaId"));
        school.setLoginWay(schoolNode.optInt("loginWay"));
        String loginNote = schoolNode.optString("loginnote");
        if (loginNote != null) {
            // For example, "u;p;l" fills the username, password and login notes, while "u;p"
            // leaves the login note unset.
            String[] notes = StringUtil.split(loginNote, ";");
            if (notes.length > 0)
                school.setUsernameNote(notes[0]);
            if (notes.length > 1)
                school.setPasswordNote(notes[1]);
            if (notes.length > 2)
                school.setLoginNote(notes[2]);
        }
        try {
            school.setOpacUrl(schoolNode.optString("phoneOpacUrl"));
            if (school.getOpacUrl() != null) {
                // domain becomes the URL-encoded host of phoneOpacUrl, or empty when no host is
                // found.
                String host = NetUtil.getHost(school.getOpacUrl());
                if (host != null) {
                    school.setDomain(URLEncoder.encode(host, "utf-8"));
                } else {
                    school.setDomain("");
                }
            } else {
                school.setDomain("");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        schools.add(school);
    }

}
