/*
 * Serializable model of a worker profile: ids, city, lat/llong as doubles, most other attributes
 * as strings, a float rating, and optional nested service items, an evaluation summary and images.
 * cloneSLEmployee builds a detached copy of the profile fields and deep-copies only the
 * evaluation, through SLEmployeeEval.cloneEval; the nested lists are not carried over. toString
 * prints a subset of the fields for logging.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.car.libs.carwash.model.SLImageBean;
import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;
import java.util.ArrayList;

public class SLEmployee implements Serializable, IParseFormJSON{
    public static final long serialVersionUID = -4899452726203839409L;
    public String userid;
    public String puid;
    public String id;
    public String cityId;
    public String city;
    public String name;
    public String createAt;
    public String avatar_photo;
    public String age;
    public String phonenumber;
    public String hometown;
    public String gender;
    public String category;
    public String categoryId;
    public String distance;//距离
    public double lat;
    public double llong;
    public String experience;//工作经验
    public String service;//服务
    public String status;//上线状态
    public String order_count;//抢单数
    public String interval_time;//响应时间
    public String refreshTime;
    public String priceLabel;
    public String unit;
    public String matrimony;
    public String description;
    public String store_name;
    /**
     * Besides lat and llong, this is the only numeric score; distance, age and order_count are
     * strings and must be parsed before any arithmetic.
     */
    public float rating;//等级

    public ArrayList<SLServiceItem> serviceItems;//服务项目
    public SLEmployeeEval employeeEval;//评论
    public ArrayList<SLImageBean> imageList;//图片

    /**
     * Copies field by field into a new instance; strings are shared references, since they are
     * immutable. status, order_count, interval_time, serviceItems and imageList are not copied and
     * stay null in the result. Passing null throws NullPointerException on the first field read.
     */
    public static SLEmployee cloneSLEmployee(SLEmployee employee){
        SLEmployee employee1 = new SLEmployee();
        employee1.id =employee.id;
        employee1.category =employee.category;
        employee1.categoryId =employee.categoryId;
        employee1.userid =employee.userid;
        employee1.puid =employee.puid;
        employee1.cityId =employee.cityId;
        employee1.city =employee.city;
        employee1.name =employee.name;
        employee1.avatar_photo =employee.avatar_photo;
        employee1.age =employee.age;
        employee1.gender =employee.gender;
        employee1.phonenumber =employee.phonenumber;
        employee1.hometown =employee.hometown;
        employee1.createAt =employee.createAt;
        employee1.rating =employee.rating;
        employee1.distance =employee.distance;
        employee1.experience =employee.experience;
        employee1.service =employee.service;
        employee1.priceLabel =employee.priceLabel;
        employee1.unit =employee.priceLabel;
        employee1.unit =employee.unit;
        employee1.matrimony =employee.matrimony;
        employee1.lat =employee.lat;
        employee1.llong =employee.llong;
        employee1.refreshTime =employee.refreshTime;
        employee1.description =employee.description;
        employee1.store_name =employee.store_name;
        // A null evaluation stays null in the copy; otherwise cloneEval gives the copy its own
        // SLEmployeeEval, so editing one does not change the other.
        if(employee.employeeEval!=null){
            employee1.employeeEval = SLEmployeeEval.cloneEval(employee.employeeEval);
        }
        return employee1;
    }

    @Override
    public String toString(){
        return "SLEmployee{" +
                "userid='" + userid + '\'' +
                ", puid='" + puid + '\'' +
                ", name='" + name + '\'' +
                ", rating='" + rating + '\'' +
                ", avatar_photo='" + avatar_photo + '\'' +
                ", phonenumber='" + phonenumber + '\'' +
                ", distance='" + distance + '\'' +
                ", lat=" + lat +
                ", llong=" + llong +
                ", status='" + status + '\'' +
                ", order_count='" + order_count + '\'' +
                ", interval_time='" + interval_time + '\'' +
                ", serviceItems=" + serviceItems +
                ", employeeEval=" + employeeEval +
                ", imageList=" + imageList +
                '}';
    }

    @Override
    public boolean parseFromJSON(String result) {
        return false;
    }
}
