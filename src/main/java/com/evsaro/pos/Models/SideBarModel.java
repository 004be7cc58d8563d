/*
 * Pairs a drawer row's label with its icon's drawable resource id; HallsActivity's row order
 * decides what each row does.
 */
package com.evsaro.pos.Models;

public class SideBarModel {
    private String itemName;
    private int drawableId;

    public SideBarModel(String itemName, int drawableId) {
        this.itemName = itemName;
        this.drawableId = drawableId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
