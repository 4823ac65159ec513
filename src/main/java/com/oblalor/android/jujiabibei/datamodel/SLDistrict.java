/*
 * A district that sits in a city, district and street tree through SLTreeNode: getText shows the
 * name, getData returns the district itself, and getParent gives the owning city. Streets are held
 * in two places: streetList backs name lookups, while mChildren is the separate list the tree
 * walks, and the two are never kept in step here.
 */
package com.oblalor.android.jujiabibei.datamodel;

import android.text.TextUtils;

import com.oblalor.android.data.db.Cityinfor;

import java.util.ArrayList;

public class SLDistrict implements SLTreeNode {

    // 排序
    public int scriptIndex;
    public int displayOrder;
    // 区域ID
    public String districtId;
    // 区域名
    public String districtName;
    public Cityinfor cityinfo;
    // 区域下属街道列表
    public ArrayList<SLStreet> streetList;
    // 用于树形结构时使用
    private  ArrayList<SLTreeNode> mChildren = new ArrayList<SLTreeNode>();

    /**
     * Linear scan of streetList returning the first street whose name matches exactly and
     * case-sensitively; returns null when the list is null, empty or has no match.
     */
    public SLStreet getStreetByName(String streetName){
        if (streetList == null) return null;
        for (SLStreet streetInfor : streetList) {
            if (streetInfor.streetName.equals(streetName)) {
                return streetInfor;
            }
        }
        return null;
    }

    @Override
    public String getText() {
        return districtName;
    }

    public Cityinfor getParent() {
        return cityinfo;
    }

    @Override
    public ArrayList<SLTreeNode> getChildren() {
        return mChildren;
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Two districts are equal only when both names match, scriptIndex matches and both cities
        // compare equal; displayOrder and districtId are ignored, and a null name or null city on
        // this side makes the result false.
        if (o instanceof SLDistrict){
            SLDistrict entity = (SLDistrict) o;
            if (this.districtName == null) return false;
            return this.districtName.equals(entity.districtName)
                    && scriptIndex == entity.scriptIndex && cityinfo != null && cityinfo.equals(entity.cityinfo);
        }
        return false;
    }

    /**
     * Hashes the name alone, which equals always requires to match. A null name falls
     * back to the identity hash.
     */
    @Override
    public int hashCode() {
        if (districtName == null) {
            return super.hashCode();
        }
        return districtName.hashCode();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer(
                "DistrictInfor{");
        sb.append("scriptIndex=").append(scriptIndex);
        sb.append(", displayOrder=").append(displayOrder);
        sb.append(", districtId='").append(districtId).append('\'');
        sb.append(", districtName='").append(districtName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
