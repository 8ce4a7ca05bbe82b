// Stand-in for konfetti's Size: a piece's size in dp, mass and mass variance.
package eg;

public class b {
    public final int sizeDp;

    public b(int sizeDp, float mass, float massVariance) { this.sizeDp = sizeDp; }
}
