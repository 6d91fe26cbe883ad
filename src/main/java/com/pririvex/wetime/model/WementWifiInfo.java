/*
 * Serializable record of three network strings: IP address, SSID and MAC address.
 */
package com.pririvex.wetime.model;

import java.io.Serializable;

public class WementWifiInfo implements Serializable {

    private static final long serialVersionUID = 3504562539742287269L;

    public String IpAddress, ssid, macAddress;
}
