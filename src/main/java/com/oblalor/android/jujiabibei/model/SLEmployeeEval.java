/*
 * Evaluation summary for a worker: total, good, secondary and bad counts, a star value, a bid
 * count, a praise rate and an overall comment. parseFromJSON fills it from a JSON string, and
 * cloneEval copies it so that SLEmployee.cloneSLEmployee can give each copy its own instance.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SLEmployeeEval implements Serializable, IParseFormJSON {
    public static final long serialVersionUID = -4899452726203839407L;
    public int allCount;//评论总数
    public String praiseRate = "";//好评率
    public int good;//好
    public int secondary;//中
    public int bad;//差
    public int star;
    public int bidNum;//竞价次数
    public String comment;//总评

    /**
     * Copies every field into a new object; the argument must be non-null.
     */
    public static SLEmployeeEval cloneEval(SLEmployeeEval employeeEval){
        SLEmployeeEval employeeEval1 = new SLEmployeeEval();
        employeeEval1.allCount = employeeEval.allCount;//评论总数
        employeeEval1.praiseRate = employeeEval.praiseRate;//好评率
        employeeEval1.good = employeeEval.good;//好
        employeeEval1.secondary = employeeEval.secondary;//中
        employeeEval1.bad = employeeEval.bad;//差
        employeeEval1.star = employeeEval.star;
        employeeEval1.bidNum = employeeEval.bidNum;//竞价次数
        employeeEval1.comment = employeeEval.comment;//总评
        return employeeEval1;
    }

    @Override
    public String toString() {
        return "SLEmployeeEval{" +
                "comment='" + comment + '\'' +
                ", star=" + star +
                '}';
    }

    @Override
    public boolean parseFromJSON(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            // JSON keys differ from field names: commentTotal feeds allCount, goodNum feeds good,
            // secondaryNum feeds secondary and badNum feeds bad. A missing key yields 0.
            allCount = jo.optInt("commentTotal");
            praiseRate = jo.optString("praiseRate");
            // optString turns an explicit JSON null into the text "null", so {"praiseRate":null}
            // would otherwise show "null"; both that case and null reset the rate to an empty
            // string.
            if (praiseRate == null || "null".equals(praiseRate)) {
                praiseRate = "";
            }
            good = jo.optInt("goodNum");
            secondary = jo.optInt("secondaryNum");
            bad = jo.optInt("badNum");
            star = jo.optInt("star");
            bidNum = jo.optInt("bidNum");
            comment = jo.optString("comment");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
