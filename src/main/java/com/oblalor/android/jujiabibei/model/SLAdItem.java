/*
 * Serializable item with image, title, link, category and display fields, filled from a JSON
 * object string by parseFromJSON. Every key is read with opt calls, so missing strings become
 * empty strings and missing integers 0, and the method returns false only when the input is not
 * valid JSON.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SLAdItem implements Serializable, IParseFormJSON {
	public static final long serialVersionUID = -4899452726203839417L;
	public String id;
	public String image;
	public String title;
	public int type;
	public String firstCategoryId;
	public String secondCategoryId;
	public String navTitle;
	public String employeePuid;
	public String url;

	public int commonObject;
	public int isVertical;
	public String image_url;
	public String image_title;
	public String sequence;
	public String source_desc;
	public String update_time;
	public String created_time;
	public String position;

	@Override
	public String toString() {
		return "SLAdItem{" +
				"id='" + id + '\'' +
				", image='" + image + '\'' +
				", title='" + title + '\'' +
				", type=" + type +
				", firstCategoryId='" + firstCategoryId + '\'' +
				", secondCategoryId='" + secondCategoryId + '\'' +
				", navTitle='" + navTitle + '\'' +
				", employeePuid='" + employeePuid + '\'' +
				", url='" + url + '\'' +
				", commonObject=" + commonObject +
				", isVertical=" + isVertical +
				", image_url='" + image_url + '\'' +
				", image_title='" + image_title + '\'' +
				", sequence='" + sequence + '\'' +
				", source_desc='" + source_desc + '\'' +
				", update_time='" + update_time + '\'' +
				", created_time='" + created_time + '\'' +
				", position='" + position + '\'' +
				'}';
	}

	@Override
	public boolean parseFromJSON(String result) {
		boolean parse = false;
		try {
			JSONObject jo = new JSONObject(result);
            id = jo.optString("id");
            image = jo.optString("image");
            title = jo.optString("title");
            // type, commonObject and isVertical read as 0 when the key is missing or not numeric.
            type = jo.optInt("type");
            firstCategoryId = jo.optString("firstCategoryId");
            secondCategoryId = jo.optString("secondCategoryId");
            employeePuid = jo.optString("employeePuid");

            commonObject = jo.optInt("commonObject");
            url = jo.optString("url");
            // navTitle is assigned only when the key exists, so otherwise it keeps its current
            // value, null on a fresh instance, rather than becoming an empty string.
            if(jo.has("navTitle")){
                navTitle = jo.optString("navTitle");
            }
            isVertical=jo.optInt("isVertical");
            // From image_url onward each snake_case key is read under the same name as its field.
            image_url=jo.optString("image_url");
            image_title=jo.optString("image_title");
            sequence=jo.optString("sequence");
            source_desc=jo.optString("source_desc");
            update_time=jo.optString("update_time");
            created_time=jo.optString("created_time");
            position=jo.optString("position");

			parse = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parse;
	}
}
