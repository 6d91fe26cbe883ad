/*
 * A shop record whose id, name and image are set once by the constructor and only read afterwards,
 * since it has no setters.
 */
package com.pririvex.wetime.model;

/**
 * 商家
 */
public class ShopInfo {
    private String shopid, shopname, image;

    public ShopInfo(String shopid, String shopname, String image) {
        this.shopid = shopid;
        this.shopname = shopname;
        this.image = image;
    }

    public String getShopid() {
        return shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public String getImage() {
        return image;
    }
}
