package com.evsaro.pos;

import com.evsaro.pos.Models.TableDetailsModel;

import java.util.ArrayList;

/**
 * State shared between screens: the cart that the menu screens fill and CartActivity sends.
 */
public class PublicConfig {
    public static ArrayList<TableDetailsModel> newOrderList = new ArrayList<TableDetailsModel>();
    public static boolean CHECKABLE = false;
}
