/*
 * Holds a date string and two id/image string pairs, filled either by the five-argument
 * constructor or by the setters.
 */
package com.pririvex.wetime.model;

public class Item {
    /**
     * Arguments are stored in the order date, id1, image1, id2, image2; all are String, so the
     * compiler cannot catch two swapped arguments.
     */
    public Item(String date, String id1, String image1, String id2,
                String image2) {
        super();
        this.date = date;
        this.id1 = id1;
        this.image1 = image1;
        this.id2 = id2;
        this.image2 = image2;
    }

    /**
     * Leaves all five fields null.
     */
    public Item() {
    }

    /**
     * Example: new Item("d","1","a","2","b") gives Item [date=d, id1=1, image1=a, id2=2,
     * image2=b]; unset fields print as null.
     */
    @Override
    public String toString() {
        return "Item [date=" + date + ", id1=" + id1 + ", image1=" + image1
                + ", id2=" + id2 + ", image2=" + image2 + "]";
    }

    private String date, id1, image1, id2, image2;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId1() {
        return id1;
    }

    public void setId1(String id1) {
        this.id1 = id1;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

}
