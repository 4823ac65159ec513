/*
 * Holds a count-card purchase offer as plain strings and builds its three-line display title.
 */
package com.oblalor.android.car.controller.model;

import android.text.TextUtils;

/**
 * 购买次卡的实体
 */
public class BuyCountCardEntity {

    public String puid;
    public String cityNames;
    public String expiresTime;
    public String consumeNumber;
    public String presentConsumeNumber;
    public String price;

    /**
     * Example: consumeNumber "10" and presentConsumeNumber "2" give 标准洗10次赠2次, then expiresTime,
     * then the 适用城市 line, joined by newlines; a null, empty or "0" bonus drops the 赠 part.
     */
    public String getTitle() {
        String title = "标准洗" + consumeNumber + "次";
        if (!TextUtils.isEmpty(presentConsumeNumber) && !TextUtils.equals(presentConsumeNumber, "0")) {
            title += "赠" + presentConsumeNumber + "次";
        }
        title += "\n";

        title += expiresTime;
        title += "\n";

        title += "适用城市：" + cityNames;
        return title;
    }
}
