/*
 * Plain data object that Gson fills and writes. code and channel have getters only, so their
 * values can come only from Gson, which sets private fields directly. Serializable lets an item
 * travel in an Intent or Bundle.
 */
package com.ixnonor.crafts.others;

import java.io.Serializable;

/** One home banner (a category) or favourite; stored by Gson in the "favslist" pref. */
public class BannerItem implements Serializable {

    private String title;
    private String category;
    private String imageUrl;
    private String thumbnailUrl;
    private String startColor;
    private String endColor;
    private String deeplink;
    private String code;
    private String channel;

    /**
     * Gives the same value as getTitle; DataStore keys favourites by it, upper-cased.
     */
    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Sets thumbnailUrl, which getThumbnailUrl reads back.
     */
    public void setThumbUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getStartColor() {
        return startColor;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getCode() {
        return code;
    }

    public String getChannel() {
        return channel;
    }
}
