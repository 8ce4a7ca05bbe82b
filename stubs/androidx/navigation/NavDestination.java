// Stand-in for androidx.navigation's NavDestination: a destination id.
package androidx.navigation;

public class NavDestination {
    private final int id;

    public NavDestination(int id) { this.id = id; }
    public final int getId() { return id; }
}
