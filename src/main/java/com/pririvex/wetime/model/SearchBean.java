/*
 * Search entry: id, name, a type code (TYPE_SHOP or TYPE_LABEL) and an untyped bean.
 */
package com.pririvex.wetime.model;

public class SearchBean {
    public String id;
    public String name;
    public int type;
    public Object bean;
    public static final int TYPE_SHOP = 1;
    public static final int TYPE_LABEL = 2;
}
