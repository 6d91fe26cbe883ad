/*
 * Holds the app name, version string and update URL, filled by Gson from keys of the same names
 * and read-only afterwards.
 */
package com.pririvex.wetime.model;

/**
 * 版本信息，由Gson从"version"数组解析
 */
public class AppVersion {
    private String app_name, app_version, app_update_url;

    public String getApp_name() {
        return app_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getApp_update_url() {
        return app_update_url;
    }
}
