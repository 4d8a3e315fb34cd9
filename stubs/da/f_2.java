// Stand-in for a boxed kotlin.Result (Java cannot call its box-impl): the success value or a Result.Failure.
package da;

public final class f_2 {
    public final Object a;

    public f_2(Object a) {
        this.a = a;
    }
}
