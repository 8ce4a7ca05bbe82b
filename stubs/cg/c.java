// Stand-in for konfetti's PartyFactory: keeps what the plain view draws (colours, shapes, size); the motion settings are accepted and unused.
package cg;

import java.util.Collections;
import java.util.List;

public class c {
    private List<Integer> colors = Collections.singletonList(0xFFFF0000);
    private List<?> shapes = Collections.singletonList(eg.a.d.a);
    private int sizeDp = 8;

    public c(dg.d emitter) {}

    public c c(List<Integer> colors) { this.colors = colors; return this; }

    public c a(int angle) { return this; }

    public c j(int spread) { return this; }

    public c f(float minSpeed, float maxSpeed) { return this; }

    public c k(long timeToLiveMs) { return this; }

    public c g(List<?> shapes) { this.shapes = shapes; return this; }

    public c i(eg.b... sizes) { sizeDp = sizes[0].sizeDp; return this; }

    public c e(double x, double maxX, double y, double maxY) { return this; }

    public b b() { return new b(colors, shapes, sizeDp); }
}
