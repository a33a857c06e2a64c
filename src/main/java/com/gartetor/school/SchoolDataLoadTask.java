/*
 * Background task that brings the local province, area and school tables up to date from the
 * server and keeps the lists it downloaded for its manager. Its parameters are key, value and
 * version in that order. With AppConfig.fullUpdate set it ignores them and replaces all three
 * tables from a full download; otherwise it asks for changes since the given version and applies
 * adds, updates and deletes, but only for the provinces and provinceId keys. On completion it
 * notifies its listener and then drops its context and listener, so a finished task cannot notify
 * again.
 */
package com.gartetor.school;

import android.content.Context;

import com.chaoxing.core.util.StringUtil;
import com.gartetor.AppConfig;
import com.gartetor.ServerConfig;
import com.gartetor.document.ModifyCategory;
import com.gartetor.document.ModifyInfo;
import com.gartetor.document.NamedInfo;
import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.CityDao;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.task.AsyncTaskCallback;
import com.gartetor.task.BaseAsyncTask;
import com.gartetor.util.SchoolDataFetcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供对学校、地区、省份的具体操作方法。
 */
public class SchoolDataLoadTask extends BaseAsyncTask {

    private static final String TAG = SchoolDataLoadTask.class.getSimpleName();
    /**
     * Called after the base class's onPostExecute; setting it to null detaches a task that a
     * manager has replaced.
     */
    private AsyncTaskCallback resultListener;
    private Context context;
    /**
     * 对于省份、地区、学校的数据库操作
     */
    private CityDao provinceDao;
    private AreaDao areaDao;
    private SchoolDao schoolDao;

    /**
     * 返回给外部类的数据
     */
    private List<NamedInfo> namedInfos;
    private ArrayList<ModifyInfo> deleteInfos = null;
    /**
     * Filled by the background step and read afterwards through getAreaInfos and getSchoolInfos;
     * both stay null until a load starts.
     */
    private ArrayList<AreaInfo> areaInfos;
    private ArrayList<SchoolInfo> schoolInfos;

    @Override
    protected void onPostExecute(Object result) {
        onTaskFinished((Void) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadData((String[]) params);
    }

    public SchoolDataLoadTask(Context context) {
        this.context = context;
        schoolDao = SchoolDao.getInstance(context);
        areaDao = AreaDao.getInstance(context);
        provinceDao = CityDao.getInstance(context);
    }

    /**
     * Always returns null; the outcome is left in the fields, not in the return value.
     */
    protected Void loadData(String... values) {
        String key = values[0];
        String value = values[1];
        String version = values[2];
        // Full-update mode downloads everything and ignores key, value and version.
        if (AppConfig.fullUpdate) {
            namedInfos = loadOffline();
        } else {
            namedInfos = fetchNamedInfos(key, value, version);
        }
        return null;
    }

    /**
     * 单独提取网络数据封装出来
     *
     * @param key 查询的类型
     * @param value 查询的值
     * @param version 本地的版本号
     */
    protected List<NamedInfo> fetchNamedInfos(String key, String value, String version) {
        schoolInfos = new ArrayList<SchoolInfo>();
        areaInfos = new ArrayList<AreaInfo>();
        //删除的数据，更新本地数据库用
        deleteInfos = new ArrayList<ModifyInfo>();
        ArrayList<CityInfo> proviceInfos = new ArrayList<CityInfo>();
        LoadResult result = new LoadResult(this);

        String url = "";
        // Both parts are URL-encoded before going into the query; UTF-8 is a charset every Java
        // platform must support, so the catch does not run in practice.
        try {
            value = URLEncoder.encode(value, "utf-8");
            version = URLEncoder.encode(version, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //需要这一步封装，得到一个指定的网络地址
        if ("provinces".equals(key)) {
            url = String.format(ServerConfig.provinceSchoolsUrl, value);
        } else if ("provinceId".equals(key)) {//根据省份Id查询
            url = String.format(ServerConfig.areaSchoolsUrl, value);
        } else if ("searchWord".equals(key)) {//输入关键字检索
            url = String.format(ServerConfig.searchSchoolsUrl, value);
        }
        // The encoded version is appended to whichever URL was built, e.g. version "12" adds
        // "&version=12".
        url += "&version=" + version;

        // The fetcher fills the five lists and result.message and returns a state string that is
        // compared below.
        String fetchState = SchoolDataFetcher.fetchModifyData(url,
                areaInfos, schoolInfos, deleteInfos, proviceInfos, result, key);

		/* 首先需要判断数据是否有变化，有变化以后才真正去更新 */
        if ("数据为变化".equals(fetchState)) {
            return null;
        } else {
            // Search results skip the database but still overwrite the stored version below.
            if (("provinces".equals(key) || "provinceId".equals(key))) {//关键字查询时不更新本地数据
                if (StringUtil.isEmpty(version)) {
                }
                //地区
                if (areaInfos.size() > 0) {
                    for (AreaInfo area : areaInfos) {
                        if (area.isValid()) {
                            if (area.getType().equals("update")) {//判断是否是更新操作
                                areaDao.insertOrUpdate(area);
                            } else if (area.getType().equals("add")) {//判断是否是增加操作
                                areaDao.insertOrUpdate(area);
                            }
                        }
                    }
                }
                // 学校
                if (schoolInfos.size() > 0) {

                    for (SchoolInfo school : schoolInfos) {
                        if (school.isValid()) {
                            if (school.getType().equals("update")) {
                                this.schoolDao.insertOrUpdate(school);
                            } else if (school.getType().equals("add")) {
                                this.schoolDao.insertOrUpdate(school);
                            }
                        }
                    }
                }

                //省份
                if (proviceInfos.size() > 0) {

                    // Provinces follow the same valid-and-typed rule as areas and schools.
                    for (CityInfo provice : proviceInfos) {
                        if (provice.isValid()) {
                            if (provice.getType().equals("update")) {
                                provinceDao.insertOrUpdate(provice);
                            } else if (provice.getType().equals("add")) {
                                provinceDao.insertOrUpdate(provice);
                            }
                        }
                    }
                }

                //删除的数据处理
                //deleteInfos不为空表示有数据删除
                if (!deleteInfos.isEmpty()) {
                    for (ModifyInfo deleteInfo : deleteInfos) {
                        // Each record is routed by category; only the action "delete" is applied,
                        // other actions are ignored.
                        if (deleteInfo.getCategory() == ModifyCategory.Area) {
                            if (deleteInfo.getAction().equals("delete")) {//判断是否是删除操作
                                int areaId = deleteInfo.getId();
                                //通过地区Id获得地区表中对应的行Id
                                int areaRowId = areaDao.getRowId(areaId);
                                // Schools are detached from the area by row id before the area row
                                // is deleted, since getRowId needs that row to still exist.
                                this.schoolDao.resetArea(areaRowId);
                                //通过地区id删除地区表对应的数据
                                areaDao.delete(areaId);
                            }
                        } else if (deleteInfo.getCategory() == ModifyCategory.Province) {
                            if (deleteInfo.getAction().equals("delete")) {//判断是否是删除操作
                                int provinceId = deleteInfo.getId();
                                //通过省份Id获得省份表中对应的行Id
                                int provinceRowId = provinceDao.getRowId(provinceId);
                                // Same order as for areas: reset the schools' province reference
                                // first, then delete the province row.
                                this.schoolDao.resetProvince(provinceRowId);
                                //通过省份id删除省份表对应的数据
                                provinceDao.delete(provinceId);
                            }
                        } else if (deleteInfo.getCategory() == ModifyCategory.School) {
                            if (deleteInfo.getAction().equals("delete")) {//判断是否是删除操作
                                int schoolId = deleteInfo.getId();
                                this.schoolDao.delete(schoolId);
                            }
                        }
                    }
                }
            }

            // A null message is stored as an empty string, which the next non-full sync reads back
            // and sends as its version.
            String versionMessage = result.message == null ? "" : result.message;//提示字符串为空的情况处理
            //查询更新后，记录版本号，供下次进入程序时使用
            SchoolPreferences.setVersion(context, versionMessage);
            // removeInvalid is given null and so returns null; the listener therefore gets null,
            // and the downloaded lists are reached through the getters.
            namedInfos = removeInvalid(null);
            return namedInfos;
        }
    }

    /**
     * The three tables are cleared and refilled only when the server returned at least one area or
     * school. When both are empty, local data and the stored version stay.
     */
    private List<NamedInfo> loadOffline() {
        //接收返回的数据
        schoolInfos = new ArrayList<SchoolInfo>();
        areaInfos = new ArrayList<AreaInfo>();
        ArrayList<CityInfo> proviceInfos = new ArrayList<CityInfo>();

        //获取所有的学校、地区以及省份的数据
        SchoolDataFetcher.fetchAllData(ServerConfig.schoolListUrl, areaInfos, schoolInfos, proviceInfos);

        if (areaInfos.size() > 0 || schoolInfos.size() > 0) {
            //删除本地数据库所有的学校地区省份数据
            schoolDao.clear();
            areaDao.clear();
            provinceDao.clear();
            //向本地数据库中增加数据
            saveSchools(schoolInfos);
            for (CityInfo proviceInfo : proviceInfos) {
                if (proviceInfo.isValid()) {
                    provinceDao.insert(proviceInfo);
                }
            }

            for (AreaInfo areaInfo : areaInfos) {
                if (areaInfo.isValid()) {
                    areaDao.insert(areaInfo);
                }
            }
        }

        //查询更新后，记录版本号，供下次进入程序时使用
        // Saved only when data was downloaded, so a failed download is tried again at the next
        // check.
        if (areaInfos.size() > 0 || schoolInfos.size() > 0) {
            // The version comes from a second request after the data and is stored as returned.
            String provinceVersion = SchoolDataFetcher.fetchVersion(ServerConfig.versionUrl);
            SchoolPreferences.setVersion(context, provinceVersion);
        }
        // As in the incremental path, passing null yields null.
        namedInfos = removeInvalid(null);
        return namedInfos;
    }

    /**
     * 去除无效的数据
     *
     * @param schools 数据列表，可以为null
     * @return 处理后的列表
     */
    private List<NamedInfo> removeInvalid(List<NamedInfo> schools) {
        if (schools != null) {
            // After a removal i is stepped back so the element shifted into slot i is checked;
            // e.g. [bad, bad, ok] removes both bad items and keeps ok.
            for (int i = 0; i < schools.size(); i++) {
                if (!schools.get(i).isValid()) {
                    schools.remove(i);
                    i--;
                }
            }
        }
        return schools;
    }

    /**
     * Returns the result for the last school only: [valid, invalid] gives false, [invalid, valid]
     * gives true, and an empty list gives true.
     */
    private boolean saveSchools(List<SchoolInfo> schools) {
        boolean result = true;

        for (SchoolInfo school : schools) {

            result = saveSchool(school);
        }

        return result;
    }

    /**
     * Invalid schools are never inserted and count as a failed save.
     */
    private boolean saveSchool(SchoolInfo school) {

        if (school.isValid()) {
            return schoolDao.insert(school);
        } else {
            return false;
        }

    }

    /**
     * The listener is read at this moment, so one removed with setResultListener(null) before
     * completion is never called.
     */
    protected void onTaskFinished(Void result) {
        super.onPostExecute(result);
        if (resultListener != null) {
            resultListener.onPostExecute(namedInfos);
        }
        //释放context和回调
        context = null;
        resultListener = null;
    }

    public void setResultListener(AsyncTaskCallback resultListener) {
        this.resultListener = resultListener;
    }

    public List<SchoolInfo> getSchoolInfos() {
        return schoolInfos;
    }

    public List<AreaInfo> getAreaInfos() {
        return areaInfos;
    }

}
