/*
 * A Serializable card record with text fields, boxed coordinates and a promotion flag, filled by
 * Gson and passed between screens whole. Only latitude, the promotion text, the comment total and
 * the favourite count have setters. These are the only values that code outside this class can
 * change after parsing.
 */
package com.pririvex.wetime.model;

import java.io.Serializable;

/**
 * 卡片（商品或商家），由Gson从"goods"或"shop"数组解析
 */
public class Info implements Serializable {
    private String cardId, cardName, shopName, recommend, address, tel, photo, price;
    /**
     * Boxed, so a card without coordinates holds null, and unboxing it would throw.
     */
    private Double latitude, longitude;
    /**
     * Stays 0 when the key is absent.
     */
    private int isPromotion;
    private String promotionContent, commentsTotal, favornum;

    public String getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPrice() {
        return price;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getIsPromotion() {
        return isPromotion;
    }

    public String getPromotionContent() {
        return promotionContent;
    }

    public void setPromotionContent(String promotionContent) {
        this.promotionContent = promotionContent;
    }

    public String getCommentsTotal() {
        return commentsTotal;
    }

    public void setCommentsTotal(String commentsTotal) {
        this.commentsTotal = commentsTotal;
    }

    public String getFavornum() {
        return favornum;
    }

    public void setFavornum(String favornum) {
        this.favornum = favornum;
    }
}
