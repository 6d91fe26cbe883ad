package com.pririvex.wetime.model;

/**
 * Public fields with no defaults, so any of them may be null.
 */
public class APAddress {

    public String APName;
    public String APAdd;
    public String rewards;

}
