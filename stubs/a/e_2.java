// Stand-in for the request-parameter pair type (shrunk name e): a name and its value.
package a;

public class e_2<F, S> {
    public final F a;
    public final S b;

    public e_2(F first, S second) {
        this.a = first;
        this.b = second;
    }
}
