/*
 * A mutable holder for phone number, full name and password. The two-argument constructor sets
 * phone and password and leaves fullName null until a setter fills it. The empty constructor
 * leaves every field to the setters.
 */
package com.pririvex.wetime.model;

/**
 * 登录与注册时的用户信息
 */
public class MemberMessage {
    private String phoneNum, fullName, password;

    public MemberMessage() {
    }

    public MemberMessage(String phoneNum, String password) {
        this.phoneNum = phoneNum;
        this.password = password;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
