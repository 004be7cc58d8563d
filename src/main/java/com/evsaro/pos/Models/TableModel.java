/*
 * Holds one table as TablesAdapter shows it: both names, picked by the saved language, the id and
 * availability that choose the circle colour, and the order id passed to TableDetailsActivity with
 * them.
 */
package com.evsaro.pos.Models;

public class TableModel {
    private String arName, enName, orderID;
    private int id;
    private boolean isAvailable;

    /**
     * orderID is the table's open order, "" while the table is available.
     */
    public TableModel(String arName, String enName, int id, boolean isAvailable, String orderID) {
        this.arName = arName;
        this.enName = enName;
        this.id = id;
        this.isAvailable = isAvailable;
        this.orderID = orderID;
    }

    public String getArName() {
        return arName;
    }

    public String getEnName() {
        return enName;
    }

    public int getId() {
        return id;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public String getOrderID() {
        return orderID;
    }
}
