/*
 * Reports the result of a keyguard dismiss request to a Flutter result exactly once: success
 * replies true, and cancel or error replies false.
 */
package app.priberix.ring;

import android.app.KeyguardManager;

import io.flutter.plugin.common.MethodChannel;

public final class DismissCallback extends KeyguardManager.KeyguardDismissCallback {
                public final boolean[] replied; public final MethodChannel.Result result;
                public DismissCallback(boolean[] replied, MethodChannel.Result result) { this.replied = replied; this.result = result; }
                public final void reply(boolean ok) {
                    // The first callback to arrive flips the shared flag. Any later callback then
                    // returns without answering the result again.
                    if (replied[0]) return;
                    replied[0] = true; result.success(ok);
                }
                @Override public void onDismissSucceeded() { reply(true); }
                @Override public void onDismissCancelled() { reply(false); }
                @Override public void onDismissError() { reply(false); }
            }
