/*
 * Holds one comment's author nickname, text, creation time and portrait, filled by Gson from
 * matching keys and read-only afterwards.
 */
package com.pririvex.wetime.model;

/**
 * 评论，由Gson从"comment"数组解析
 */
public class Comments {
    private String nickname, content, created, portrait;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public String getPortrait() {
        return portrait;
    }
}
