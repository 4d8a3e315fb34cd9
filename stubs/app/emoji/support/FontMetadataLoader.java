// Stand-in for EmojiCompat's FontRequestMetadataLoader: reads the emoji font's metadata from its provider on the given executor.
package app.emoji.support;

import android.content.Context;
import android.net.Uri;

import callback.LoadCallback;

import font.MetadataSource;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public class FontMetadataLoader implements MetadataLoader {
    public final Object lock = new Object();
    public final Context context;
    public final Uri font;
    public Executor executor;

    public FontMetadataLoader(Context context, Uri font) {
        this.context = context;
        this.font = font;
    }

    @Override
    public void load(LoadCallback callback) {
        Executor run;
        synchronized (lock) {
            run = executor;
        }
        // If no executor has been set, this call fails, whereas the library's loader then makes
        // its own background executor.
        run.execute(() -> {
            MetadataSource data;
            try (InputStream in = context.getContentResolver().openInputStream(font)) {
                if (in == null) throw new FileNotFoundException(font.toString());
                data = new MetadataSource(ByteBuffer.wrap(in.readAllBytes()));
            } catch (Throwable e) {
                callback.onFailed(e);
                return;
            }
            callback.onLoaded(data);
        });
    }
}
