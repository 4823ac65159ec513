package com.oblalor.android.car.model;

/**
 * 预约详情里的员工信息实体类
 */
public class EmpInfoEntity {

    /**
     * 员工名称
     */
    public String name;
    /**
     * 员工评分
     */
    public float ratingNum;

    /**
     * 服务次数
     */
    public int serviceNum;

    /**
     * 积极性tag  无法联系tag 这两个状态，前端用\N来判断是否显示
     */
    public String prompt;

    /**
     * 员工电话
     */
    public String phone;

}
