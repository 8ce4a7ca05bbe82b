// Stand-in for Firebase Dynamic Links' service (FirebaseDynamicLinks): builds links; no link service for short links.
package ja;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 b() { return INSTANCE; }

    /** A new link builder. */
    public a_2.Builder a() { return new a_2.Builder(); }
}
