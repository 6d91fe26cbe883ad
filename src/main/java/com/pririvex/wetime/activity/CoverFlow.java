/*
 * Adds only the two XML inflation constructors to Gallery, so a layout can declare this view and
 * get plain Gallery behaviour.
 */
package com.pririvex.wetime.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 礼包展示的画廊控件（布局中的 coverflow）
 */
public class CoverFlow extends Gallery {

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
