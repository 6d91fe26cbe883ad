package com.pririvex.wetime.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 窗口过渡动画
 * 
 */

public class MyAnimations {
	/**
	 * 窗口弹入弹出
	 * @param duration 动画的持续时间
	 * @param x 控件在横坐标上被拉伸的倍数
	 * @param y 控件在纵坐标上被拉伸的倍数
	 * @param fromx 窗口在横坐标上起始位置
	 * @param tox 窗口在横坐标上终止位置
	 * @param fromy 窗口在纵坐标上起始位置
	 * @param toy 窗口在纵坐标上终止位置
	 */
	public static Animation getMaxAnimation(int duration,float x, float y,int fromx,int tox,int fromy,int toy) {
		// The shared interpolator (true) keeps scale and move in step. fillAfter leaves the view
		// at its final size and position.
		AnimationSet animationset = new AnimationSet(true);
		// Scales from normal size to x by y around the view's centre. For example, x = 1.2 grows
		// the width by 20% evenly on both sides.
		Animation scaleAnimation = new ScaleAnimation(1f, x, 1f, y,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Offsets are absolute pixels, not fractions of the view.
        Animation translateAnimation = new TranslateAnimation(fromx, tox, fromy,toy);
        animationset.addAnimation(scaleAnimation);
        animationset.addAnimation(translateAnimation);
        animationset.setDuration(duration);
        animationset.setFillAfter(true);
		return animationset;
	}
	
	/**
	 * 窗口从上面弹入
	 * @param y 窗口的高度
	 * @param duration 动画的持续时间
	 */
	public static Animation getUpInAnimation(int y,int duration){
		 // Starts y pixels above the final position. For example, y = 300 slides from -300 down to
		 // 0.
		 Animation mShowAction = new TranslateAnimation(0, 0, -y, 0);
		 mShowAction.setDuration(duration);
		 return mShowAction;
	}
	
	/**
	 * 窗口向上移出
	 * @param y 窗口的高度
	 * @param duration 动画的持续时间
	 */
	public static Animation getUpOutAnimation(int y,int duration){
		 // There is no fillAfter here, so the view returns to its layout position when the
		 // animation ends unless the caller hides it.
		 Animation mShowAction = new TranslateAnimation(0, 0,0, -y);
		 mShowAction.setDuration(duration);
		 return mShowAction;
	}
	
	/**
	 * 窗口从右边移入
	 * @param x 窗口的宽度
	 * @param duration 动画的持续时间
	 */
	public static Animation getRightInAnimation(int x,int duration){
		// Starts x pixels to the right and ends at the layout position.
		Animation rightIn = new TranslateAnimation(x,0,0,0);
		rightIn.setDuration(duration);
		return rightIn;
	}
	
	/**
	 * 窗口从左边移入
	 * @param x 窗口的宽度
	 * @param duration 动画的持续时间
	 */
	public static Animation getLeftInAnimation(int x,int duration){
		Animation leftIn = new TranslateAnimation(-x,0,0,0);
		leftIn.setDuration(duration);
		return leftIn;
	}
	/**
	 * 窗口从右边移出
	 * @param x 窗口的宽度
	 * @param duration 动画的持续时间
	 */
	public static Animation getRightOutAnimation(int x,int duration){
		// There is no fillAfter here, so the view reappears in place after moving out unless the
		// caller hides it.
		Animation rightOut = new TranslateAnimation(0,x,0,0);
		rightOut.setDuration(duration);
		return rightOut;
	}
	
	/**
	 * 窗口从左边移出
	 * @param x 窗口的宽度
	 * @param duration 动画的持续时间
	 */
	public static Animation getLeftOutAnimation(int x,int duration){
		Animation leftOut = new TranslateAnimation(0,-x,0,0);
		leftOut.setDuration(duration);
		return leftOut;
	}
	
}
