/*
 * Reads one service entry (name, price, unit, time, address, status and total time) from a JSON
 * string, keeping all of them as text.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SLServiceItem implements Serializable, IParseFormJSON {
    public static final long serialVersionUID = -4899452726203839402L;
    //"service_name": "深度保洁",
    public String serviceName;
    //"service_time": "2014-10-29 15:13:00",
    public String service_time;
    //"service_status": "1",
    public String service_status;
    //"service_address": "abc",
    public String service_address;
    public String servicePrice;
    public String unit;

    //"service_total_time": "120120"
    public String service_total_time;

    @Override
    public String toString() {
        return "SLServiceItem{" +
                "service_time='" + service_time + '\'' +
                ", service_address='" + service_address + '\'' +
                ", service_status='" + service_status + '\'' +
                ", service_total_time='" + service_total_time + '\'' +
                '}';
    }

    /**
     * Returns false only when jsonData is not a JSON object.
     */
    @Override
    public boolean parseFromJSON(String jsonData) {
        boolean result = false;
        JSONObject jo = null;
        try {
            jo = new JSONObject(jsonData);
            this.serviceName = jo.optString("service_name");
            this.servicePrice = jo.optString("service_price");
            this.unit = jo.optString("unit");
            // optString renders a JSON null as the text "null", so "service_price": null becomes
            // "" here, and the same holds for unit. The fields read afterwards get no such cleanup
            // and can hold "null".
            if(this.servicePrice == null || "null".equals(this.servicePrice)) {
                this.servicePrice = "";
            }
            if(this.unit == null || "null".equals(this.unit)) {
                this.unit = "";
            }
            this.service_time = jo.optString("service_time");
            this.service_address = jo.optString("service_address");
            this.service_status = jo.optString("service_status");
            this.service_total_time = jo.optString("service_total_time");

            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
