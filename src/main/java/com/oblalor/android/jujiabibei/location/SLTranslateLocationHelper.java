/*
 * Looks up city and location details for a coordinate pair by posting it to the remote
 * SearchCityByLocation interface, then hands the parsed SLLocationInfo, or null on any failure, to
 * the one registered TranslateListener. The lazily created singleton also keeps a current city id,
 * which starts at BEI_JING_CITY_ID and is overwritten by each response with a nonzero
 * cityScriptIndex. getHttpRequestWithHeaderCore builds the signed request with client headers, and
 * translateLocation attaches the coordinate body and issues it through ServiceClient.
 * onHttpComplete parses the response stream and onComplete notifies the listener, so a listener
 * must be registered before any response arrives.
 */
package com.oblalor.android.jujiabibei.location;

import android.content.Context;
import android.text.TextUtils;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.mobile.components.mipushcollect.SignHelper;
import com.oblalor.android.car.libs.carwash.SLServiceProtocolBasic;
import com.oblalor.android.jujiabibei.cache.SLDataCore;
import com.oblalor.android.jujiabibei.datamodel.SLRequestHeader;
import com.oblalor.android.jujiabibei.service.SLLoginHelper;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.lib.net.RequestEntry;
import com.oblalor.android.lib.net.RequestHandler;
import com.oblalor.android.lib.net.ServiceClient;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SLTranslateLocationHelper {

	public static int BEI_JING_CITY_ID = 12;
	private static SLTranslateLocationHelper mInstance;
	private TranslateListener mListener;
	/**
	 * Shared city id read by getCurrentCityId and changed only through setCityId, which the
	 * response handler calls.
	 */
	private int cityId  = BEI_JING_CITY_ID;

	public String  getCurrentCityId() {
		return cityId + "";
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	private SLTranslateLocationHelper() {
	}

	/**
	 * Creates the instance on first call, without synchronization, and returns that same instance
	 * afterwards.
	 */
	public static SLTranslateLocationHelper getInstance() {
		if (null == mInstance) {
			mInstance = new SLTranslateLocationHelper();
		}
		return mInstance;
	}

	/**
	 * Replaces any earlier listener; only one is held, and every lookup's result goes to it.
	 */
	public void addTranslateListener(TranslateListener listener) {
		this.mListener = listener;
	}

	public void translateLocation(final double lat, final double lng,
			final String provider) {
		// An empty parameter map means the core builds no body, and isPost true makes the HttpPost
		// cast hold; the coordinate body is attached below.
		HttpPost request = (HttpPost) getHttpRequestWithHeaderCore(
				GJApplication.getContext(), SLServiceProtocolBasic.NEW_BASE_URL, new HashMap<String, String>(),
				"json2", "SearchCityByLocation", true);
		StringBuilder args = new StringBuilder();
		// Double.MIN_VALUE in either coordinate marks it absent and leaves the body empty; e.g.
		// lat 39.9, lng 116.4 gives "&coordinate=39.9,116.4", and the leading '&' is then dropped.
		if (lat != Double.MIN_VALUE && lng != Double.MIN_VALUE) {
			args.append("&coordinate=").append(lat).append(",").append(lng);
		}
		try {
			if (args.length() > 0 && args.charAt(0) == '&') {
				args.deleteCharAt(0);
			}
			StringEntity stringEntity = new StringEntity(args.toString(),
					"UTF-8");
			stringEntity.setContentType("application/x-www-form-urlencoded");
			request.setEntity(stringEntity);
		} catch (UnsupportedEncodingException ignored) {

		}

		RequestEntry requestEntry = new RequestEntry(0, request);
		requestEntry.setRequestListener(new RequestHandler() {

			@Override
			public void onHttpComplete(RequestEntry request) {
				SLLocationInfo locationInfo = null;
				// Only an InputStream in userData is parsed; anything else, or an empty body,
				// leaves the result null.
				if (request.userData instanceof InputStream) {
					String data = SLStreamUtil
							.getStringFromInputStream((InputStream) request.userData);
					SLLog.d("SLLocManager", "provider " + provider
							+ " received: " + data);
					if (data != null && data.length() > 0) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							// The JSON cityCode goes into the info's cityScriptIndex through the
							// constructor, while the JSON cityScriptIndex becomes the local
							// cityCode, the info's cityCode field and the shared city id.
							int cityID = jsonObject.optInt("cityCode", 0);
							int cityCode = jsonObject.optInt(
									"cityScriptIndex", 0);


							// A missing or zero value keeps the previous shared city id.
							if (cityCode != 0) {
								SLTranslateLocationHelper.getInstance().setCityId(cityCode);
							}

							String cityName = jsonObject.optString("cityName",
									null);

							String currentLocation = jsonObject.optString(
									"currentLocation", null);


							locationInfo = new SLLocationInfo(cityID,
									cityName, currentLocation);
							locationInfo.cityCode = cityCode;
							locationInfo.shortName = jsonObject
									.optString("shortName");
							locationInfo.provider = provider;

							// "latlng" is required: a missing key throws JSONException, and
							// "39.9,116.4" splits into latitude 39.9 and longitude 116.4; fewer
							// than two parts or non-numeric text reach the general catch, and
							// either catch discards the partly filled info.
							String[] latAndlng = jsonObject.getString("latlng").split(",");
							locationInfo.setLatitude(Double.parseDouble(latAndlng[0]));
							locationInfo.setLongitude(Double.parseDouble(latAndlng[1]));
						} catch (JSONException e) {
							SLLog.e("SLLocatingTask", e.getMessage(), e);
							locationInfo = null;
						} catch (Exception ex) {
							SLLog.e("SLLocatingTask", ex.getMessage(), ex);
							locationInfo = null;
						}
					}
				}
				// onComplete casts userData to SLLocationInfo, so the raw stream must be replaced
				// here by the parsed info or null.
				request.userData = locationInfo;
				super.onHttpComplete(request);
			}

			@Override
			public void onComplete(RequestEntry request) {
				SLLocationInfo locationInfo = null;
				if (request != null
						&& request.userData != null) {
					locationInfo = (SLLocationInfo) request.userData;
				}
				// Receives null when parsing failed or no stream arrived; mListener must already
				// be set, as it is called without a null check.
				mListener.onTranslate(locationInfo);
			}

		});
		ServiceClient.getInstance().issueRequestEntry(requestEntry);
	}

	/**
	 * Builds a GET or POST whose URL carries a SignHelper token, sends the parameter map as a form
	 * body (POST) or query string (GET), and adds client identification headers.
	 */
	public HttpUriRequest getHttpRequestWithHeaderCore(Context context,
			String url, Map<String, String> hashMapParams, String format,
			String inter, boolean isPost) {
		StringBuilder argsBuffer = new StringBuilder();
		// Joins entries in HashMap iteration order without URL-encoding, e.g. {a=1, b=2} gives
		// "a=1&b=2" once the trailing '&' is removed.
		if (hashMapParams != null && hashMapParams.size() > 0) {
			Iterator<String> keys = hashMapParams.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				argsBuffer.append(key).append('=').append(hashMapParams.get(key))
						.append('&');
			}
			argsBuffer.deleteCharAt(argsBuffer.length() - 1);
		}
		String args = argsBuffer.toString();

		String token = null;
		// param stays empty and params carries only the URL-decoded jsonArgs value when present;
		// both go to SignHelper with the url to compute the token.
		Map<String, String> param = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		if (hashMapParams != null) {
			String str = hashMapParams.get("jsonArgs");
			if (!TextUtils.isEmpty(str)) {
				try {
					str = URLDecoder.decode(str, "UTF-8");
					params.put("jsonArgs", str);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		token = SignHelper.getTokens(url, param, params);
		StringBuilder sb = new StringBuilder(url);
		// A url without '?' gets "?token=T"; one that already has a query gets "&token=T".
		if (url.contains("?")) {
			sb.append("&token=").append(token);
		} else {
			sb.append("?token=").append(token);
		}
		StringBuilder tmpUrl = new StringBuilder(sb.toString());

		final HttpUriRequest request;
		if (isPost) {

			final HttpPost post = new HttpPost(tmpUrl.toString());

			if (args != null && args.length() > 0) {
				try {
					final StringEntity strEntity;
					strEntity = new StringEntity(args.toString(), "UTF-8");
					strEntity.setContentType("application/x-www-form-urlencoded");
					post.setEntity(strEntity);
				} catch (UnsupportedEncodingException e) {
					// IGNORE THIS EXCEPTION!!
				}
			}

			request = post;
		} else {
			if (args != null && args.length() > 0) {
				// The token step always leaves a '?' in the URL, so GET args join with '&'.
				tmpUrl.append(tmpUrl.indexOf("?") == -1 ? '?' : '&');
				tmpUrl.append(args);
			}
			request = new HttpGet(tmpUrl.toString());
		}

		// 增加请求header
		SLRequestHeader requestHeaderEntity = SLDataCore.getInstance()
				.getRequestHeader(context);
		// These four headers are always added; userId, Token, agency and clientTest only when
		// non-empty, and interface only when non-null.
		request.addHeader("customerId", requestHeaderEntity.customerId);
		request.addHeader("clientAgent", requestHeaderEntity.clientAgent);
		request.addHeader("versionId", requestHeaderEntity.versionId);
		request.addHeader("model", requestHeaderEntity.model);
		String userId = SLDataCore.getUUID(context);
		if (userId != null && userId.length() > 0) {
			request.addHeader("userId", userId);
		}
		String token1 = SLLoginHelper.getToken(context);
		if (token1 != null && token1.length() > 0) {
			request.addHeader("Token", token1);
		}
		String agency = requestHeaderEntity.agency;
		if (agency != null && agency.length() > 0) {
			request.addHeader("agency", agency);
		}
		String clientTest = requestHeaderEntity.clientTest;
		if (clientTest != null && clientTest.length() > 0) {
			request.addHeader("clientTest", clientTest);
		}
		if (inter != null) {
			request.addHeader("interface", inter);
		}
		return request;
	}

	public interface TranslateListener {
		void onTranslate(SLLocationInfo location);
	}
}
