/*
 * Throttles repeated taps by comparing the clock with one static timestamp of the last accepted
 * click, shared by all three click-checking methods, while isFastWakeClick compares two
 * caller-supplied times and keeps no state.
 */
package com.pririvex.wetime.utils;

public class ClickTimeSpanUtil {
	private static long lastClickTime;
	
	/**
	 * 此方法为防重复点击。
	 * @return
	 * true: 为重复点击；
	 * false: 可以进行正常的点击操作.
	 */
	public static boolean isFastDoubleClick() {
         long time = System.currentTimeMillis();   
         long timeD = time - lastClickTime; 
         // Rejected clicks leave lastClickTime unchanged, so the window runs from the last
         // accepted click: accepted at 1000 ms, a tap at 1500 returns true, one at 1800 returns
         // false. A zero or negative gap counts as a new click.
         if (0<timeD && timeD < 700) {  
           return true;
         }
         lastClickTime = time;  
         return false;
    }
	
	/**
	 * 此方法为防重复点击.
	 * @param delayTime 前面一次操作后以后的操作间间隔时间
	 * @return
	 * true: 为重复点击；
	 * false: 可以进行正常的点击操作.
	 */
	public static boolean isFastDoubleClick(long delayTime) {
         long time = System.currentTimeMillis();   
         long timeD = time - lastClickTime; 
         if (0<timeD && timeD < delayTime) {  
           return true;
         }
         lastClickTime = time;  
         return false;
    }
	
	/*
	 * 判断是否短暂时间内重复唤醒屏幕
	 */
	public static boolean isFastWakeClick(long lastResumeTime, long now, long delayTime) {
         long timeD = now - lastResumeTime; 
         if (0<timeD && timeD < delayTime) {  
           return true;
         }
         return false;
    }
	
	/**
	 *  此方法用于相册防重复点击
	 */
	public static boolean isFastDoubleClickForAlbum(long delayTime) {
         long time = System.currentTimeMillis();   
         long timeD = time - lastClickTime; 
         if (0<timeD && timeD < delayTime) {  
           return true;
         }
         lastClickTime = time;  
         return false;
    }
}
