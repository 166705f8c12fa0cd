/*
 * Carries the values for one payment as plain strings: user name, zone id, amount, product name
 * and extra info. Each field starts null and is reached only through its getter and setter. The
 * amount is kept as text, so no number parsing or range check happens here.
 */
package com.cs.csgamesdk.h5pay;

/**
 * 支付参数
 */
public class H5PayParams {

    private String username;
    private String zoneId;
    private String amount;
    private String productName;
    private String extra_info;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }
}
