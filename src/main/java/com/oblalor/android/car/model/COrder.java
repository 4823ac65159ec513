/*
 * Plain Serializable holder for one complete wash order, with public fields for the customer,
 * schedule, location, employee, evaluation, payment, counts and before/after images. The int
 * constants are order status codes, and getCarStatus turns such a code into its display label. The
 * status itself is stored in wash_car_status as a string, so it must be converted to int before it
 * can be passed to getCarStatus. toString lists the fields in one line.
 */
package com.oblalor.android.car.model;

import com.oblalor.android.jujiabibei.model.SLEmployee;
import com.oblalor.android.jujiabibei.model.SLEmployeeEval;
import com.oblalor.android.car.libs.carwash.model.SLImageBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 完整订单信息类.
 */
public class COrder implements Serializable {
    /**
     * Changing this value makes COrder instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 5979202924337286601L;

    /**
     * 订单产品id.
     */
    public String needs_puid;

    /**
     * 用户手机号.
     */
    public String wash_car_phone;

    /**
     * 预约洗车日期.
     */
    public String wash_car_time;

    /**
     * 预约洗车日期剩余时间.
     */
    public String wash_car_time_left;

    /**
     * 预约地点.
     */
    public String wash_car_address;

    /**
     * 洗车状态类型名
     */
    public String wash_car_status_name;

    /**
     * 洗车经纬度.
     */
    public String wash_car_latlng;

    /**
     * 雇员.
     */
    public SLEmployee employee;

    /**
     * 支付信息
     */
    public String wash_car_pay_info;

    /**
     * 评价
     */
    public SLEmployeeEval employeeEval;

    /**
     * 雇员电话
     */
    public String employe_phone;

    /**
     * 客服电话
     */
    public String manager_phone;

    /**
     * 洗前图片
     */
    public ArrayList<SLImageBean> preImageList;

    /**
     * 洗后图片
     */
    public ArrayList<SLImageBean> postImageList;

    /**
     * 用户姓名.
     */
    public String wash_car_name;

    /**
     * 下单时间.
     */
    public String wash_car_order_time;

    /**
     * 预约车型.
     */
    public String wash_car_type;

    /**
     * 洗车状态
     */
    public String wash_car_status;

    /**
     * These are compile-time constants, so getCarStatus can use them as switch cases. Every value
     * must stay distinct, because two equal case labels do not compile. The codes are sparse, from
     * 1 up to 1000, and the labels follow getCarStatus, not the trailing notes; for example, 16
     * and 20 both map to "洗车完成".
     */
    public static final int WASH_CAR_STATUS_TO_BE_ALLOCATED = 1,//待分配
    WASH_CAR_STATUS_USER_CANCEL = 2,//用户取消
    WASH_CAR_STATUS_ADMIN_CANCEL = 3,//调度人员取消
    WASH_CAR_STATUS_EXPIRED = 4,//已过期
    WASH_CAR_STATUS_ALLOCATED = 5,//出发
    WASH_CAR_STATUS_SET_OUT = 10,//开始洗车
    WASH_CAR_STATUS_START_WASH = 15,//上传照片
    WASH_CAR_STATUS_UPLOADED = 16,//洗车完成
    WASH_CAR_STATUS_SET_FINISH = 20,//洗车完成
    WASH_CAR_STATUS_REFUND = 110,//退款中
    WASH_CAR_STATUS_REFUNDED = 111,//已退款
    WASH_CAR_STATUS_EVALUATED = 210,//已评价
    WASH_CAR_STATUS_FINISH = 1000;//离线上传

    @Override
    public String toString() {
        // Also prints the fields declared after getCarStatus. employee, employeeEval and the image
        // lists print through their own toString, and the phone numbers appear in the output.
        return "COrder{" +
                "needs_puid='" + needs_puid + '\'' +
                ", wash_car_name='" + wash_car_name + '\'' +
                ", wash_car_phone='" + wash_car_phone + '\'' +
                ", wash_car_type='" + wash_car_type + '\'' +
                ", wash_car_time='" + wash_car_time + '\'' +
                ", wash_car_address='" + wash_car_address + '\'' +
                ", wash_car_number='" + wash_car_number + '\'' +
                ", wash_car_status='" + wash_car_status + '\'' +
                ", wash_car_remark='" + wash_car_remark + '\'' +
                ", wash_car_order_time='" + wash_car_order_time + '\'' +
                ", wash_car_status_name='" + wash_car_status_name + '\'' +
                ", wash_car_count='" + wash_car_count + '\'' +
                ", wash_car_latlng='" + wash_car_latlng + '\'' +
                ", wash_car_interior='" + wash_car_interior + '\'' +
                ", employee=" + employee +
                ", wash_car_pay_info='" + wash_car_pay_info + '\'' +
                ", employeeEval=" + employeeEval +
                ", employe_phone=" + employe_phone +
                ", manager_phone=" + manager_phone +
                ", preImageList=" + preImageList +
                ", postImageList=" + postImageList +
                '}';
    }

    /**
     * 获取车状态
     *
     * @param carStatus 车状态code
     * @return 车状态
     */
    public String getCarStatus(int carStatus) {
        // Reads no instance state, so any COrder gives the same label for the same code.
        final StringBuilder builder = new StringBuilder();
        // Example: 5 gives "出发", 15 gives "上传照片", and 1000 gives "离线上传".
        switch (carStatus) {
            case COrder.WASH_CAR_STATUS_FINISH:
                // 离线上传
                builder.append("离线上传");
                break;
            case COrder.WASH_CAR_STATUS_TO_BE_ALLOCATED:
                // 待分配
                builder.append("待分配");
                break;
            case COrder.WASH_CAR_STATUS_USER_CANCEL:
                // 用户取消
                builder.append("用户取消");
                break;
            case COrder.WASH_CAR_STATUS_ADMIN_CANCEL:
                // 调度人员取消
                builder.append("调度人员取消");
                break;
            case COrder.WASH_CAR_STATUS_EXPIRED:
                // 已过期
                builder.append("已过期");
                break;
            case COrder.WASH_CAR_STATUS_ALLOCATED:
                // 出发
                builder.append("出发");
                break;
            case COrder.WASH_CAR_STATUS_SET_OUT:
                // 开始洗车
                builder.append("开始洗车");
                break;
            case COrder.WASH_CAR_STATUS_START_WASH:
                // 上传照片
                builder.append("上传照片");
                break;
            case COrder.WASH_CAR_STATUS_UPLOADED:
                // 洗车完成
                builder.append("洗车完成");
                break;
            case COrder.WASH_CAR_STATUS_SET_FINISH:
                // 洗车完成
                builder.append("洗车完成");
                break;
            case COrder.WASH_CAR_STATUS_REFUND:
                // 退款中
                builder.append("退款中");
                break;
            case COrder.WASH_CAR_STATUS_REFUNDED:
                // 已退款
                builder.append("已退款");
                break;
            case COrder.WASH_CAR_STATUS_EVALUATED:
                // 已评价
                builder.append("已评价");
                break;
            // Any code not listed, such as 0 or 7, falls back to "出发", the same label as code 5,
            // so an unknown code cannot be told apart from 5 here.
            default:
                // 出发
                builder.append("出发");
                break;
        }

        return builder.toString();
    }

    /**
     * 需求数量.
     */
    public String wash_car_count;

    /**
     * 车牌号.
     */
    public String wash_car_number;

    /**
     * 是否清洗内饰.
     */
    public String wash_car_interior;

    /**
     * 订单备注
     */
    public String wash_car_remark;
}
