// Stand-in for EmojiCompat's MetadataRepoLoaderCallback: told once that the metadata loaded or failed.
package callback;

import font.MetadataSource;

public abstract class LoadCallback {
    public final int kind;

    public LoadCallback(int kind) {
        this.kind = kind;
    }

    public abstract void onLoaded(MetadataSource data);

    public abstract void onFailed(Throwable throwable);
}
