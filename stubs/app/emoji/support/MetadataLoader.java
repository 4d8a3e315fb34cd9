// Stand-in for EmojiCompat's MetadataRepoLoader: loads the emoji metadata and reports to the callback.
package app.emoji.support;

import callback.LoadCallback;

public interface MetadataLoader {
    void load(LoadCallback callback);
}
