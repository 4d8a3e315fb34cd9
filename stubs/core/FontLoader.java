// Stand-in for EmojiCompat's default config loader: the context the emoji font provider is looked up in.
package core;

import android.content.Context;

public class FontLoader {
    public final Context context;

    public FontLoader(Context context) {
        this.context = context;
    }
}
