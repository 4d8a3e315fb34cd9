package android.support.v4.media.session;

import android.content.Context;
import android.graphics.Typeface;

/** Shared helpers: the cached call-avatar typeface, a task wait and the emoji font config. */
public final class a_2 {
    /** The typeface of the call avatar's initial, loaded once. */
    public static Typeface d;

    /** The typeface of an asset, or the fallback when the asset cannot be read. */
    public static Typeface N(Context context, String asset, Typeface fallback) {
        try {
            return Typeface.createFromAsset(context.getAssets(), asset);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Waits for the task and returns its result; a failed task throws its exception, wrapped. */
    public static Object await(tasks.PendingTask task) throws java.util.concurrent.ExecutionException, InterruptedException {
        task.done.await();
        if (task.exception != null) throw new java.util.concurrent.ExecutionException(task.exception);
        return task.result;
    }

    /** The emoji config of the first provider that serves the emoji font, or null when there is none. */
    public static androidx.datastore.preferences.protobuf.i_2 emojiFontConfig(Context context) {
        for (android.content.pm.ResolveInfo info : context.getPackageManager().queryIntentContentProviders(
                new android.content.Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            if (info.providerInfo != null) {
                return new app.emoji.support.ConfigHolder(new app.emoji.support.FontMetadataLoader(context,
                    android.net.Uri.parse("content://" + info.providerInfo.authority + "/emojicompat-emoji-font")));
            }
        }
        return null;
    }
}
