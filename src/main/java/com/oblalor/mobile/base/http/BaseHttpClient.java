/*
 * Gives the app one shared subclass of the library's asynchronous HTTP client.
 */
package com.oblalor.mobile.base.http;

import com.loopj.android.http.AsyncHttpClient;

public class BaseHttpClient extends AsyncHttpClient {
}
