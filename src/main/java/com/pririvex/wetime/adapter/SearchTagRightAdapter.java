/*
 * Adds nothing to SearchTagAdapter, giving the right-hand grid its own adapter type with the same
 * behaviour.
 */
package com.pririvex.wetime.adapter;

import android.content.Context;

/**
 * 首页热门标签（右侧GridView），与SearchTagAdapter相同
 */
public class SearchTagRightAdapter extends SearchTagAdapter {

	public SearchTagRightAdapter(Context context, int width, int height) {
		super(context, width, height);
	}
}
