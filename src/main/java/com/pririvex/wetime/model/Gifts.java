/*
 * Plain holder of eleven text fields about a reward event: its content, shop contact details and
 * start and end times. Each field has a getter and a setter that pass the value through unchanged,
 * with no checks or conversion.
 */
package com.pririvex.wetime.model;

public class Gifts {
    /**
     * Every field starts as null and stays null until its setter runs, so each getter can return
     * null.
     */
    private String instruction, pic, rewardid, eventname, detail, content,
            eventshopname, eventshopphone, eventshopaddress, starttime,
            endtime;

    public String getEventshopname() {
        return eventshopname;
    }

    public void setEventshopname(String eventshopname) {
        this.eventshopname = eventshopname;
    }

    public String getEventshopphone() {
        return eventshopphone;
    }

    public void setEventshopphone(String eventshopphone) {
        this.eventshopphone = eventshopphone;
    }

    public String getEventshopaddress() {
        return eventshopaddress;
    }

    public void setEventshopaddress(String eventshopaddress) {
        this.eventshopaddress = eventshopaddress;
    }

    /**
     * Start and end times are raw strings; nothing checks their format or that the start comes
     * before the end.
     */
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

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * The reward id is kept as a string, not a number.
     */
    public String getRewardid() {
        return rewardid;
    }

    public void setRewardid(String rewardid) {
        this.rewardid = rewardid;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
