/*
 * Holds the user's current place choice as indexes and names. It also holds the version, city
 * index and district data copied in from a parsed GJCity. equals and hashCode both use cityId
 * alone. So two instances with the same cityId but different indexes, names or district data count
 * as equal, and a null cityId equals only another null cityId.
 */
package com.oblalor.android.data.db;

import com.oblalor.android.data.datamode.GJCity;

import java.io.Serializable;
import java.util.Vector;

/**
 * 当前城市信息（省、城市、区县、街道的索引与名称），以及从城市数据文件读出的版本与区县数据。
 * 索引与 provinceId 为 -1 表示未选。
 */
public class Cityinfor implements Serializable {
    /**
     * A fixed serial version keeps stored copies readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public int provinceId = -1;
    /** 城市 id（偏好 "cityId"，也是城市数据文件名前缀） */
    public String id;
    /** 城市编号（偏好 "city_id"） */
    public String cityId;
    public String cityName;
    public int scriptIndex = -1;
    public int provinceScriptIndex = -1;
    public int currentDistrictIndex = -1;
    public int currentStreetIndex = -1;

    /** 城市数据版本号 */
    public String versionId;
    /** 城市数据中的城市索引 */
    public int cityIndex;
    /** 区县（含街道）数据 */
    public Vector districtVector;

    /**
     * 复制城市数据文件读出的版本、城市索引和区县数据。
     */
    public void cloneCityVersion(GJCity city) {
        versionId = city.versionId;
        cityIndex = city.getCityIndex();
        districtVector = city.getDistrictVector();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Cityinfor)) {
            return false;
        }
        Cityinfor other = (Cityinfor) o;
        // The comparison is null-safe: a null cityId matches only another null, and never throws.
        return cityId == null ? other.cityId == null : cityId.equals(other.cityId);
    }

    @Override
    public int hashCode() {
        // A null cityId hashes to 0, which matches equals treating two nulls as equal.
        return cityId == null ? 0 : cityId.hashCode();
    }
}
