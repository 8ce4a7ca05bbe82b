/*
 * Holds one article's fields behind getters and setters. Lists are stored and returned as the same
 * objects, so changing a list got from getDescription or getImages changes the item itself.
 */
package com.ixnonor.crafts.others;

import java.util.ArrayList;

/** One article of the feed: its text paragraphs (description), images and short link. */
public class ArticleItem {

    /**
     * Every field is null until set, so readers must handle null for any field that was never
     * filled.
     */
    private String title;
    private String author;
    private String id;
    private String mainImage;
    private String hashtags;
    private ArrayList<String> description;
    private ArrayList<String> images;
    private String shortLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public ArrayList<String> getDescription() {
        return description;
    }

    public void setDescription(ArrayList<String> description) {
        this.description = description;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Stores the given list itself rather than a copy.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }
}
