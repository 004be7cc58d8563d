/*
 * Holds one order row as OrdersActivity fills it: the ID, the server's Total as value and its Date
 * as time, all as strings.
 */
package com.evsaro.pos.Models;

public class OrderModel {
    private String id, value, time;

    public OrderModel(String id, String value, String time) {
        this.id = id;
        this.value = value;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getTime() {
        return time;
    }
}
