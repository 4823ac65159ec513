package com.oblalor.android.car.libs.util;

import com.oblalor.android.car.libs.carwash.utils.SLNetworkUtil;

/**
 * 网络状态（isNetworkAvailable），同 SLNetworkUtil。
 */
public class NetworkUtil extends SLNetworkUtil {
}
