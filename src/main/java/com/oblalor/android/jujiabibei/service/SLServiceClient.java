/*
 * Builds and sends the request that fetches operation notices, through a lazily created singleton.
 * getOperationNotice first checks connectivity with isNetworkAvailable, which reports no network
 * to the listener as status -2. Otherwise it takes the current city id, encodes it as a JSON
 * argument in a request header, builds a POST through SLServiceProtocolBasic and passes it to the
 * shared ServiceClient, which reports back through the listener set on the entry.
 */
package com.oblalor.android.jujiabibei.service;

import android.content.Context;
import android.text.TextUtils;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.data.GJDataHelper;
import com.oblalor.android.data.db.Cityinfor;
import com.oblalor.android.car.libs.carwash.SLServiceProtocolBasic;
import com.oblalor.android.car.libs.carwash.utils.SLNetworkUtil;
import com.oblalor.android.lib.net.RequestEntry;
import com.oblalor.android.lib.net.RequestListener;
import com.oblalor.android.lib.net.ServiceClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

/*
 * http请求客户端
 *           
 */

public class SLServiceClient {

    private static SLServiceClient instance = null;

    /**
     * This method is synchronized, so threads calling it at the same time for the first time still
     * create only one instance.
     */
    public static synchronized SLServiceClient getInstance() {
        if (instance == null) {
            instance = new SLServiceClient();
        }
        return instance;
    }

    private SLServiceClient() {
    }

    /**
     * When there is no network, returns false and, if a listener is given, hands it an entry with
     * statusCode -2. With a null listener it only returns false.
     */
    public static boolean isNetworkAvailable(RequestListener requestListener) {
        // 检测网络
        boolean isAvailable = SLNetworkUtil
                .isNetworkAvailable(GJApplication.getContext());
        if (!isAvailable) {
            if (requestListener != null) {
                RequestEntry requestEntry = new RequestEntry();
                requestEntry.statusCode = -2;
                requestListener.onHttpComplete(requestEntry);
            }
            return false;
        } else {
            return true;

        }

    }

    /**
     * 获取运营通知
     * 
     * @param context
     * 
     * @param requestListener
     *            listener
     */
    public void getOperationNotice(Context context,
            RequestListener requestListener) {
        if (isNetworkAvailable(requestListener)) {
            String cityIdStr = "";
            Cityinfor tempCity = GJDataHelper.getCurrentCityInfo(context);
            // A missing city or an empty city id falls back to "12".
            if (tempCity != null && !TextUtils.isEmpty(tempCity.cityId)) {
                cityIdStr = tempCity.cityId;
            } else {
                cityIdStr = "12";
            }

            // For city id "12", the jsonArgs header value is the URL-encoded form of
            // {"city_id":"12"}, which is %7B%22city_id%22%3A%2212%22%7D.
            String jsonField = "\"city_id\":\"" + cityIdStr + "\"";

            Map<String, String> headMaps = new HashMap<String, String>();

            headMaps.put("jsonArgs",
                    URLEncoder.encode("{" + jsonField + "}"));

            HttpPost httpPost = (HttpPost) SLServiceProtocolBasic
                    .getHttpRequestWithHeader(context, SLServiceProtocolBasic.PUSH_URL,
                            headMaps, null,
                            "GetOperationNotice",
                            true);

            RequestEntry re = new RequestEntry(0,
                    httpPost);
            // The listener is attached before the entry is issued, so the completion can reach it.
            re.setRequestListener(requestListener);
            ServiceClient.getInstance().issueRequestEntry(re);
        }
    }

}
