/*
 * An immutable group record that GroupingAdapter binds to one row: the name, description and image
 * fill the row, and the apps supply the names listed beneath them.
 */
package groups;

import java.util.ArrayList;

/** One group of apps: name, short description, image and its apps. */
public class AppGroup {

    private final String id;
    private final String name;
    private final String shortDescription;
    private final String imageUrl;
    private final ArrayList<AppEntry> apps;

    public AppGroup(String id, String name, String shortDescription, String imageUrl, ArrayList<AppEntry> apps) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.apps = apps;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the same list that was given to the constructor, not a copy; it may be null, which
     * GroupingAdapter checks before listing the apps.
     */
    public ArrayList<AppEntry> getApps() {
        return apps;
    }
}
