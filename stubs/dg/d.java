// Stand-in for konfetti's EmitterConfig: the plain view does not animate, so it carries nothing.
package dg;

public class d {
    d() {}
}
