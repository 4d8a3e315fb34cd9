// Stand-in for the library's value holder / future completer: keeps a value; fail() fails the future it holds.
package common;

import concurrency.CompletableTask;

public final class Holder {
    public Object value;

    public Holder(Object value) {
        this.value = value;
    }

    public boolean fail(Throwable t) {
        return ((CompletableTask) value).setException(t);
    }
}
