package com.pririvex.wetime;

/** 自动生成的帮助类，关于BuildConfig */
public final class BuildConfig {
  /** 判断是否Debug模式的变量 */
  public final static boolean DEBUG = false;
}
