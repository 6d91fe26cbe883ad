/*
 * A tag record with public fields; tagname is the text the tag adapters show.
 */
package com.pririvex.wetime.model;

/**
 * 标签，由Gson从"tags"数组解析
 */
public class Label {
    public String tagid, tagname;
}
