package com.pririvex.wetime.utils;

/**
 * 随网络请求结果一起返回给界面的对象（Message.obj）
 */
public class ViewHolderForNet {
}
