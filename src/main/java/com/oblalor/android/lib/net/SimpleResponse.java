/*
 * Wraps a finished RequestEntry for callers: subclasses override parse() to read the body left in
 * userData, and the status helpers turn statusCode into a success flag and a user message.
 * RequestHandler creates instances by reflection, sets the entry and calls parse() on the
 * completing thread, so every helper here expects an entry to be set. The static optJavascriptProp
 * walks a dotted path through nested JSON objects and indexed arrays.
 */
package com.oblalor.android.lib.net;

import com.oblalor.android.lib.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求结果的封装，子类覆盖parse()来解析服务端返回的数据
 * 
 */
public class SimpleResponse {
    // 这个pattern主要用来提取arraykey
    private static Pattern jsonArrayPattern = Pattern.compile("(.*?)\\[(\\d+)\\]");

    protected RequestEntry mRequestEntry;

    public SimpleResponse() {
    }

    public SimpleResponse(RequestEntry entry) {
        mRequestEntry = entry;
    }

    public void setRequestEntry(RequestEntry entry) {
        mRequestEntry = entry;
    }

    public RequestEntry getRequestEntry() {
        return mRequestEntry;
    }

    public void parse() {

    }

    /**
     * HTTP请求是否成功
     */
    final public boolean isHttpSuccess() {
        // Only NETWORK_STATUS_OK counts, so a 304 reported as NETWORK_STATUS_NOT_MODIFIED is a
        // failure here.
        if (mRequestEntry.statusCode == RequestEntry.NETWORK_STATUS_OK) {
            return true;
        }
        return false;
    }

    public boolean isSuccess() {
        return isHttpSuccess();
    }

    final public String getFriendlyHttpErrMsg() {
        if (isHttpSuccess()) {
            return "";
        }
        // Any code without a matching case gives an empty string, just as success does.
        switch (mRequestEntry.statusCode) {
        case RequestEntry.NETWORK_STATUS_ERROR_WHEN_ENCODING_POST_BODY:
            return RequestEntry.NETWORK_MESSAGE_ERROR_WHEN_ENCODING_POST_BODY;
        case RequestEntry.NETWORK_STATUS_CONNECTION_ERROR:
            return RequestEntry.NETWORK_MESSAGE_CONNECTION_ERROR;
        case RequestEntry.NETWORK_STATUS_SERVER_UNAVAILABLE:
            return RequestEntry.NETWORK_MESSAGE_SERVER_UNAVAILABLE;
        case RequestEntry.NETWORK_STATUS_CONNECTION_TIMEOUT:
            return RequestEntry.NETWORK_MESSAGE_CONNECTION_TIMEOUT;
        case RequestEntry.NETWORK_STATUS_NOT_MODIFIED:
            return RequestEntry.NETWORK_MESSAGE_NOT_MODIFIED;
        case RequestEntry.NETWORK_STATUS_UNKNOWN_ERROR:
            return RequestEntry.NETWORK_MESSAGE_UNKNOWN_ERROR;
        default:
            return "";
        }

    }

    /**
     * 错误提示文本
     * 
     */
    public String getFriendlyErrMsg() {
        return getFriendlyHttpErrMsg();
    }

    public String getPlainText() {
        String ret = "";
        // Empty when userData is not a stream, for instance an image entry whose userData was
        // never set to one.
        if (mRequestEntry.userData instanceof InputStream) {
            ret = StreamUtil.getStringFromInputStream((InputStream) mRequestEntry.userData);
        }

        return ret;
    }

    /**
     * 如果可以，获取必须可以重复使用的InputStream
     * 
     * @return 如果可以获取，并能reset，则返回可以获得的InputStream，否则，返回null
     */
    public InputStream getSaveInputStream() {
        InputStream ret = null;
        if (mRequestEntry.userData instanceof InputStream) {
            try {
                InputStream is = (InputStream) mRequestEntry.userData;
                // reset() rewinds to the stream's mark so the body can be read again; a stream
                // that cannot reset throws IOException, and null is returned.
                is.reset();
                ret = is;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 获取json对象的属性，支持层级结构
     * 
     * 如何使用：
     * 
     * 现要提取{"data":{"content":{"key": "hehe"} }}中key对应的值，就可以这样写
     * 
     * String value = SimpleResponse.optJavascriptProp(jsonObj, "data.content.key",
     * String.class, null);
     * 
     * 如果{"data" : {"content": {"result": [{"name": "foo"}, {"name": "bar"}]}}}，
     * 提取foo
     * 
     * String value = SimpleResponse.optJavascriptProp(jsonObj,
     * "data.content.result[0].name", String.class, null);
     */
    public static <T> T optJavascriptProp(JSONObject jsonObject, String keyChain, Class<T> c, T fallback) {
        // Trace for data.content.result[0].name: the split gives four nodes, and the first three
        // are walked. result[0] matches the pattern with name result and index 0, so the first
        // array element is taken, and name is then read from it with the requested type. A key
        // chain without dots skips the loop and reads a top-level property.
        String[] nodes = keyChain.split("\\.");
        String propName = null;

        int len = nodes.length;
        for (int i = 0; i < len - 1; i++) {
            propName = nodes[i];

            // Only intermediate nodes are checked for an index, so a last node such as result[0]
            // is looked up as a literal key. An index too large for int makes Integer.parseInt
            // throw.
            if (propName.endsWith("]")) {
                Matcher m = jsonArrayPattern.matcher(propName);
                if (m.find()) {
                    JSONArray jsonArray = jsonObject.optJSONArray(m.group(1));
                    jsonObject = jsonArray != null ? jsonArray.optJSONObject(Integer.parseInt(m.group(2))) : null;
                } else {
                    jsonObject = null;
                }
            } else {
                jsonObject = jsonObject.optJSONObject(nodes[i]);
            }

            // Any missing step, wrong type or out-of-range index ends here with the fallback.
            if (jsonObject == null) { // 路径不存在
                return fallback;
            }
        }

        propName = nodes[len - 1];

        // For Boolean, Integer, Long and Double the fallback is unboxed, so it must not be null.
        // JSONObject and JSONArray ignore the fallback and give null when the property is absent,
        // and any other class gets the fallback unchanged.
        if (c.equals(String.class)) {
            return (T) jsonObject.optString(propName, (String) fallback);
        } else if (c.equals(Boolean.class)) {
            return (T) new Boolean(jsonObject.optBoolean(propName, (Boolean) fallback));
        } else if (c.equals(Integer.class)) {
            return (T) new Integer(jsonObject.optInt(propName, (Integer) fallback));
        } else if (c.equals(Long.class)) {
            return (T) new Long(jsonObject.optLong(propName, (Long) fallback));
        } else if (c.equals(Double.class)) {
            return (T) new Double(jsonObject.optDouble(propName, (Double) fallback));
        } else if (c.equals(JSONObject.class)) {
            return (T) jsonObject.optJSONObject(propName);
        } else if (c.equals(JSONArray.class)) {
            return (T) jsonObject.optJSONArray(propName);
        }

        return fallback;
    }
}
