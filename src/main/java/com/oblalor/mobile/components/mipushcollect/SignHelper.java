/*
 * Computes the sign value for collection requests. getTokens merges GET and POST parameters with
 * any key=value pairs from the URL's query string, and getSign hashes their serialized form twice
 * with two seeds. getEncodeString does the serializing into one sorted string. On duplicate keys
 * the later source wins: URL query pairs override POST values, which override GET values.
 */
package com.oblalor.mobile.components.mipushcollect;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SignHelper {
    /**
     * Appended before the first and second Md5.md5s passes respectively; changing either one
     * changes every signature produced.
     */
    private static final String SEED1 = "SEED1_PLACEHOLDER";
    private static final String SEED2 = "SEED2_PLACEHOLDER";


    /**
     * 获取签名后的字符串
     */
    public static String getTokens(String cirtUrl, Map<String, String> getParams, Map<String, String> postParams) {
        //整合请参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(getParams);
        params.putAll(postParams);
        //处理URl上，如果有，带上将地址
        if (!TextUtils.isEmpty(cirtUrl) && cirtUrl.indexOf("?") > 0) {
            int startIndex = cirtUrl.indexOf("?");
            String urls = cirtUrl.substring(startIndex + 1, cirtUrl.length());
            if (urls.contains("=")) {
                if (urls.contains("&")) {
                    String[] str_split = urls.split("&");
                    for (int i = 0, len = str_split.length; i < len; i++) {
                        // A piece without exactly one value, such as "flag", "a=" or "a=b=c", is
                        // stored under its first part with an empty value.
                        if (str_split[i].split("=").length == 2) {
                            String str_param = str_split[i].split("=")[0];
                            String str_value = str_split[i].split("=")[1];
                            params.put(str_param, str_value);
                        } else {
                            params.put(str_split[i].split("=")[0], "");
                        }
                    }
                } else {
                    // Same handling for a query string with a single pair, for example "pushapi=1"
                    // yields pushapi=1.
                    if (urls.split("=").length == 2) {
                        String str_param = urls.split("=")[0];
                        String str_value = urls.split("=")[1];
                        params.put(str_param, str_value);
                    } else {
                        params.put(urls.split("=")[0], "");
                    }
                }
            }
        }
        return getSign(params);
    }


    private static String getSign(HashMap<String, String> params) {
        String strParams1 = getEncodeString(params);
        // When there are no parameters at all, the string "1=1" is hashed instead of an empty one.
        if (TextUtils.isEmpty(strParams1)) {
            strParams1 = "1=1";
        }
        strParams1 += SEED1;
        strParams1 = Md5.md5s(strParams1);
        strParams1 += SEED2;
        strParams1 = Md5.md5s(strParams1);
        return strParams1;
    }


    /**
     * Keys are sorted in natural String order, so uppercase names come before lowercase ones, and
     * pairs are joined with no separator: {pushapi=1, AppID=6} becomes "AppID=6pushapi=1".
     */
    private static String getEncodeString(HashMap<String, String> params1) {
        Iterator<String> it = params1.keySet().iterator();
        ArrayList<String> al = new ArrayList<String>();
        while (it.hasNext()) {
            al.add(it.next());
        }
        Collections.sort(al);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < al.size(); i++) {
            String key = al.get(i);
            buf.append(key);
            buf.append("=");
            String value = null;
            try {
                // Spaces, newlines and tabs are removed before UTF-8 URL encoding, and "*" is then
                // written as %2A. A null value throws NullPointerException here; it is caught, and
                // the text null is appended.
                value = URLEncoder.encode(params1.get(key).replaceAll((" "), "").replaceAll("\n", "").replaceAll("\t", ""), "UTF-8").replaceAll("\\*", "%2A");
            } catch (UnsupportedEncodingException e) {
            } catch (NullPointerException e) {
            }
            buf.append(value);
        }
        return buf.toString();
    }
}
