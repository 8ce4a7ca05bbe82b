// Stand-in for konfetti's Shape.Circle.
package eg.a;

public class a {
    public static final a a = new a();
}
