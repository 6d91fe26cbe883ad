/*
 * Holds two strings, image and image_num, set through the two-argument constructor or the setters.
 */
package com.pririvex.wetime.model;

public class VersionUpdateMsg {
    private String image;

    /**
     * Leaves both fields null.
     */
    public VersionUpdateMsg() {
    }

    /**
     * Example: image "a" and image_num "3" give VersionUpdateMsg [image=a, image_num=3].
     */
    @Override
    public String toString() {
        return "VersionUpdateMsg [image=" + image + ", image_num=" + image_num
                + "]";
    }

    public VersionUpdateMsg(String image, String image_num) {
        super();
        this.image = image;
        this.image_num = image_num;
    }

    private String image_num;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_num() {
        return image_num;
    }

    public void setImage_num(String image_num) {
        this.image_num = image_num;
    }

}
