/*
 * Serializable pair of an order status code and a key. The status is held as a string and is "0"
 * until assigned. toString prints both values in quotes, including a null key.
 */
package com.oblalor.android.car.model;

import java.io.Serializable;

/**
 * 订单状态.
 */
public class COrderStatus implements Serializable {
    private static final long serialVersionUID = 5979202924337286604L;

    /**
     * 状态码.
     */
    public String status = "0";

    /**
     * 恢复标示.
     */
    public String key;

    @Override
    public String toString() {
        return "COrderStatus{"
                + "status='"
                + status
                + '\''
                + ", key='"
                + key
                + '\''
                + '}';
    }
}
