/*
 * Keeps a row of three page titles and an indicator line in step with a ViewPager. Each page
 * selection recolours the titles: black on trans_white_bg for the selected one, white on
 * green_title for the rest. It also slides the line from the previously selected index to the new
 * one; lineNowIn holds that index and getNum exposes it.
 */
package com.pririvex.wetime.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvex.wetime.R;

import java.util.ArrayList;
import java.util.List;

public class PageBindTitleListener implements ViewPager.OnPageChangeListener {
    int lineNowIn = 0; // 0: in first , 1: in second , 2: in third
    List<TextView> viewsList; // 3 titles in it. 
    //这个数组里面只有三个，而且对应到上面传进来的参数也必须是三个whatever3的
    ImageView lineIv; // the line to indicate which page you are in
    ArrayList<Object> toGetView;
    private int num = 0;
    public int getNum() {
		return num;
	}

	public PageBindTitleListener(List<TextView> thisViewsList, ImageView lineLv, ArrayList<Object> toGetView) {
        this.viewsList = thisViewsList;
        this.lineIv = lineLv;
        this.toGetView = toGetView;
        // Marks page 0 as selected without animating, since lineNowIn already starts at 0.
        changeTitleColor(viewsList, 0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int pageNum) {
        changeTitleColor(viewsList, pageNum);
    }

    public void changeTitleColor(List<TextView> viewsList, int pageNum){
        for(TextView title: viewsList){
            // pageNum indexes viewsList directly, so a page number past the last title throws
            // IndexOutOfBoundsException.
            if(title == viewsList.get(pageNum)){
                title.setTextColor(Color.rgb(0,0,0));
                title.setBackgroundResource(R.drawable.trans_white_bg);
                if(lineNowIn != pageNum){ // so that can avoid keep calling the animation 
                    translateLine(pageNum - lineNowIn);
                    lineNowIn = pageNum;
                    //对应的扔给num
                    num = pageNum;
                }
            }else{
                title.setTextColor(Color.WHITE);
                title.setBackgroundResource(R.color.green_title);
            }
        }

    }

    public void translateLine(int direction) {
        // 指示线从当前标题下平移到所选标题下，每页一条线宽
        int lineWidth = lineIv.getLayoutParams().width;
        // For example, with a line width of 360 moving from page 0 to 2, direction is 2 and x
        // animates from 0 to 720 over 300 ms; fill-after keeps the line there.
        TranslateAnimation animation = new TranslateAnimation(lineNowIn * lineWidth, (lineNowIn + direction) * lineWidth, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        lineIv.startAnimation(animation);
    }
}
