/*
 * An immutable record of one app in a group: all six values are fixed in the constructor, and only
 * the name is read back, which GroupingAdapter lists under its group.
 */
package groups;

/** One app of a group, as the grouping JSON lists it. */
public class AppEntry {

    private final String id;
    private final String name;
    private final String packageName;
    private final String frontImageUrl;
    private final String backImageUrl;
    private final String color;

    public AppEntry(String id, String name, String packageName, String frontImageUrl, String backImageUrl, String color) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.frontImageUrl = frontImageUrl;
        this.backImageUrl = backImageUrl;
        this.color = color;
    }

    public String getName() {
        return name;
    }
}
