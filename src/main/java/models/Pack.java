/*
 * A serializable value holder, so it can travel as an intent extra; every field type, including
 * the ArrayList of strings, is serializable, and the getters return the stored references as they
 * are.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;

/** A pack handed to PackListActivity in the intent: a title, a header image and its items. */
public class Pack implements Serializable {
    String title;
    String imageUrl;
    ArrayList<String> items;

    public Pack(String title, String imageUrl, ArrayList<String> items) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<String> getItems() {
        return items;
    }
}
