/*
 * A street, the leaf level of the district tree: getChildren returns null as SLTreeNode asks of
 * leaves, getParent returns the owning district, and getData returns the text field rather than
 * the street itself.
 */
package com.oblalor.android.jujiabibei.datamodel;

import android.text.TextUtils;

import java.util.ArrayList;

public class SLStreet implements SLTreeNode {

    public int scriptIndex;
    // 文本描述
    public String text;
    // 街道名
    public String streetName;
    // 街道ID
    public String streetId;

    // 该街道对应的区域
    public SLDistrict districtInfo;

    public String categoryUrl;
    public int displayOrder;
    
    @Override
    public String getText() {
        return streetName;
    }

    public SLTreeNode getParent() {
        return districtInfo;
    }

    @Override
    public ArrayList<SLTreeNode> getChildren() {
        return null;
    }

    @Override
    public Object getData() {
        return text;
    }

    /**
     * Equality needs the same name, the same scriptIndex and a non-null district equal to the
     * other's, so two same-named streets under different districts differ; streetId and
     * displayOrder are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SLStreet){
            SLStreet entity = (SLStreet) o;
            if (this.streetName == null) return false;
            return streetName.equals(entity.streetName) && scriptIndex == entity.scriptIndex && districtInfo != null && districtInfo.equals(entity.districtInfo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash for a null name, which stays consistent with equals,
        // since equals never reports equality then.
        if (streetName == null) {
            return super.hashCode();
        }
        return streetName.hashCode();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("StreetInfor{");
        sb.append("scriptIndex=").append(scriptIndex);
        sb.append(", text=").append(text);
        sb.append(", streetName='").append(streetName).append('\'');
        sb.append(", streetId='").append(streetId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
