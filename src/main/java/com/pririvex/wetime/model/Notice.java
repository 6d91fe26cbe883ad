/*
 * A Serializable title and body pair with public fields; the app-wide list of these is
 * WeMentApplication.ntList.
 */
package com.pririvex.wetime.model;

import java.io.Serializable;

/**
 * 首页公告
 */
public class Notice implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title, content;

    public Notice(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
