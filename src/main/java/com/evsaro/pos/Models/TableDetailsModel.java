/*
 * Holds a line's two ids, both names, a quantity and strings for price, total and image URL; only
 * total and quantity can change after construction, through their setters.
 */
package com.evsaro.pos.Models;

/**
 * One line of an order, or one menu item with the quantity chosen for it. Price and total are
 * kept as the server sends them, as strings.
 */
public class TableDetailsModel {
    private int id, itemID, qty;
    private String itemArName, itemEnName, price, total, imageURL;

    public TableDetailsModel(int id, int itemID, String itemArName, String itemEnName, String price, String imageURL, int qty) {
        // Leaves total null until setTotal is called; this constructor takes imageURL before qty
        // and passes them on in the full constructor's order, qty before imageURL.
        this(id, itemID, itemArName, itemEnName, price, null, qty, imageURL);
    }

    public TableDetailsModel(int id, int itemID, String itemArName, String itemEnName, String price, String total, int qty, String imageURL) {
        this.id = id;
        this.itemID = itemID;
        this.itemArName = itemArName;
        this.itemEnName = itemEnName;
        this.price = price;
        this.total = total;
        this.qty = qty;
        this.imageURL = imageURL;
    }

    public int getId() {
        return id;
    }

    public int getItemID() {
        return itemID;
    }

    public String getItemArName() {
        return itemArName;
    }

    public String getItemEnName() {
        return itemEnName;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getImageURL() {
        return imageURL;
    }
}
