package com.oblalor.android.car.controller.model;

/**
 * 会员卡列表
 */
public class MyCountCardEntity {

    /** 可使用类型 */
    public int availableType;
    /** 会员卡名称 */
    public String name;
    /** 可使用时间 */
    public String validTime;
    /** 可使用城市名称 */
    public String cityNames;
    /** 可使用剩余次数 */
    public String leftCount;
    /** 已使用剩余次数 */
    public String presentLeftCount;
    /** 会员卡puid */
    public String puid;
}
