// Stand-in for konfetti's Party: the colours, shapes and size the view draws.
package cg;

import java.util.List;

public class b {
    public final List<Integer> colors;
    public final List<?> shapes;
    public final int sizeDp;

    b(List<Integer> colors, List<?> shapes, int sizeDp) {
        this.colors = colors;
        this.shapes = shapes;
        this.sizeDp = sizeDp;
    }
}
