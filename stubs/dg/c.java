// Stand-in for konfetti's Emitter (duration); c(perSecond) gives the config. Timing is unused by the still view.
package dg;

import java.util.concurrent.TimeUnit;

public class c {
    public c(long duration, TimeUnit unit) {}

    public d c(int perSecond) { return new d(); }
}
