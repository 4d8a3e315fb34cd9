// Stand-in for a plugin's pending channel call: the invoker calls go to (null when none is attached).
package bridge;

import channel.MethodInvoker;

public class PendingCall {
    public MethodInvoker invoker;
}
