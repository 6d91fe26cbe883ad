/*
 * Serializable holder of three public profile strings, with a fixed serialVersionUID.
 */
package com.pririvex.wetime.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 6654479779633150807L;
    public String portrait, phoneNumber, nickName;
}
