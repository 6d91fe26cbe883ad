/*
 * Serializable record of one reward: event name and coordinates, shop contact details, timing
 * text, picture, redeem code and status. Every field is public and also has a getter and setter
 * that pass the value through unchanged, so callers can use either route and nothing is validated.
 * Because the class implements Serializable, an instance can be put into a Bundle or Intent extra,
 * for example through BCMsg.send.
 */
package com.pririvex.wetime.model;

import java.io.Serializable;

public class Reward implements Serializable {

    /**
     * The fixed id lets a stream written earlier still be read after compatible field changes;
     * changing it makes such streams fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6610604604423174365L;
    /**
     * As primitive doubles these default to 0.0, so an unset location reads as 0,0 rather than as
     * missing.
     */
    public double eventlatitude, eventlongitude;
    /**
     * All twelve strings default to null until set.
     */
    public String eventname, rewardid, pic, detail, instruction,
            starttime, endtime, eventshopname, eventshopaddress,
            eventshopphone, redeemcode, status;

    public double getEventlatitude() {
        return eventlatitude;
    }

    public void setEventlatitude(double eventlatitude) {
        this.eventlatitude = eventlatitude;
    }

    public double getEventlongitude() {
        return eventlongitude;
    }

    public void setEventlongitude(double eventlongitude) {
        this.eventlongitude = eventlongitude;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getRewardid() {
        return rewardid;
    }

    public void setRewardid(String rewardid) {
        this.rewardid = rewardid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getEventshopname() {
        return eventshopname;
    }

    public void setEventshopname(String eventshopname) {
        this.eventshopname = eventshopname;
    }

    public String getEventshopaddress() {
        return eventshopaddress;
    }

    public void setEventshopaddress(String eventshopaddress) {
        this.eventshopaddress = eventshopaddress;
    }

    public String getEventshopphone() {
        return eventshopphone;
    }

    public void setEventshopphone(String eventshopphone) {
        this.eventshopphone = eventshopphone;
    }

    public String getRedeemcode() {
        return redeemcode;
    }

    public void setRedeemcode(String redeemcode) {
        this.redeemcode = redeemcode;
    }

    /**
     * Status is a free-form string; no set of allowed values is enforced here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
