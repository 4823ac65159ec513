package com.oblalor.android.data.datamode;

import android.text.TextUtils;

import com.oblalor.android.lib.util.StreamUtil;

import java.io.InputStream;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * update city json data:
 * 
 * <pre>
 *      "g": [
	    {
	      "z": [
	        {
	          "vl": [
	            "中关村新媒体企业（海外）",
	            "中关村新媒体企业（海外）",
	            "中关村新媒体企业（海外）",
	            "中关村新媒体企业（海外）",
	            "中关村新媒体企业（海外）"
	          ],
	          "p": "",
	          "s": "中关村",
	          "s_id": 6
	        },
	        {
	          "vl": [
	            "中关村新媒体企业（海外）",
	            "中关村新媒体企业（海外）",
	            "中关村新媒体企业（海外）",
	            "中关村新媒体企业（海外）",
	            "中关村新媒体企业（海外）"
	          ],
	          "p": "",
	          "s": "ZGC",
	          "s_id": 6
	        }
	      ],
	      "n": "海淀区",
	      "l": "116.32093,39.96588",
	      "d_id": 13
	    }
	  ],
	  "v": "458239257",
	  "city_index": 5
	  }　
 * </pre>
 */
public class GJCity {
	/**
	 * json data description for the parse by the initialization of GJCity
	 */
	private static final String KEY_G = "g";
	private static final String KEY_V = "v";
	/**
	 * 城市数据版本号
	 */
	public String versionId;
	/**
	 * 当前城市ID
	 */
	private int cityIndex;
	/**
	 * District Street
	 */
	private Vector districtVector;

	public GJCity() {
	}

	/**
	 * The cityId argument is stored as cityIndex.
	 */
	public GJCity(String versionId, int cityId) {
		this.versionId = versionId;
		this.cityIndex = cityId;
	}

	/**
	 * Only "v" is read. A missing or empty "v" leaves versionId null, and cityIndex and
	 * districtVector keep their defaults of 0 and null.
	 */
	public GJCity(JSONObject json) {
		if (null != json) {
			String value = json.optString(KEY_V);
			if (!TextUtils.isEmpty(value)) {
				versionId = value;
			}
		}
	}

	/**
	 * 获取GJCity
	 * 
	 * @param inputStream
	 * @return
	 */
	public static GJCity parseGJCity(InputStream inputStream) {
		// 获取城市数据
		String inputString = StreamUtil.getStringFromInputStream(inputStream);
		return parseGJCity(inputString);

	}

	/**
	 * 获取GJCity
	 * 
	 * @param inputString
	 * @return GJCity
	 */
	public static GJCity parseGJCity(String inputString) {
		// Null or empty input returns null. Text that is not a JSON object also returns null,
		// after the parse error is printed.
		if (!TextUtils.isEmpty(inputString)) {
			JSONObject json = null;
			try {
				json = new JSONObject(inputString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json != null) {
				return new GJCity(json);
			}
		}
		return null;
	}

	/**
	 * Writes cityIndex, the same field that getCityIndex returns.
	 */
	public void setCityId(int cityId) {
		this.cityIndex = cityId;
	}

	public int getCityIndex() {
		return cityIndex;
	}

	public Vector getDistrictVector() {
		return districtVector;
	}

	public void setDistrictVector(Vector districtVector) {
		this.districtVector = districtVector;
	}
}
