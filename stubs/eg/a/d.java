// Stand-in for konfetti's Shape.Square.
package eg.a;

public class d {
    public static final d a = new d();
}
