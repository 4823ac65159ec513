/*
 * Plain holder for an appointment's order details, with every value kept as a string. Nothing in
 * it parses or checks the values; the public fields are assigned directly.
 */
package com.oblalor.android.car.model;

public class CNeedsOrderDetail {

    public String pay_status;
    public String pay_amount;
    public String payStatusText;
    public String needs_id;
    public String needs_puid;
    public String needsStatus;
    public String needsStatusText;
    public String serviceType;
    public String carType;
    public String washInterior;
    public String jobTime;
    public String address;
    public String service_latlng;
    public String car_number;
    public String order_id;
    public String service_time_type;

}
