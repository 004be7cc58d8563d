/*
 * Carries a paid value and a discount value as strings, set by the constructor and replaceable
 * through setters; nothing here parses or checks them, so any numeric conversion happens wherever
 * they are read.
 */
package com.evsaro.pos.Models;

public class PayActionModel {
   private String payedValue,discountValue;

    public PayActionModel(String payedValue, String discountValue) {
        this.payedValue = payedValue;
        this.discountValue = discountValue;
    }

    public String getPayedValue() {
        return payedValue;
    }

    public void setPayedValue(String payedValue) {
        this.payedValue = payedValue;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }
}
