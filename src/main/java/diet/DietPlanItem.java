/*
 * A plain holder for one course plan: the constructor copies four of its arguments into
 * package-private fields and the getters hand them back unchanged, so a list row reads its name,
 * cover image, description text and section from it.
 */
package diet;

import java.util.ArrayList;

/**
 * One plan of the course list, as DietListFragment parses it. Only the fields the list rows show
 * are kept.
 */
public class DietPlanItem {
    String name;
    String coverImage;
    String modules;
    String section;

    public DietPlanItem(String name, String courseId, String coverImage, String modules, String section,
                        String offerImage, String metaDescription, ArrayList<String> goals, String json) {
        this.name = name;
        this.coverImage = coverImage;
        this.modules = modules;
        this.section = section;
    }

    public String getName() {
        return name;
    }

    public String getCoverImage() {
        return coverImage;
    }

    /** The plan's description text. */
    public String getModules() {
        return modules;
    }

    public String getSection() {
        return section;
    }
}
