/*
 * Serializable item holding text, a comma-joined image string and a time. setImages also splits
 * that string into imageUrls, and it is the only place that array is filled.
 */
package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import java.io.Serializable;

public class FavoriteItem implements Serializable {
    private long id;
    private String text;
    private String images;
    private String[] imageUrls;
    private long time;

    public FavoriteItem() {
    }

    /**
     * Assigns images directly instead of through setImages, so getImageUrls returns null for an
     * object built this way.
     */
    public FavoriteItem(String text,String images,long time) {
        this.text = text;
        this.images = images;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public String getImages() {
        return images;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages(String images) {
        this.images = images;
        // On null or empty input the previous imageUrls is kept, not cleared. "a,b," splits to two
        // entries, because split drops trailing empty strings.
        if (!TextUtils.isEmpty(images)) {
            imageUrls = images.split(",");
        }

    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
