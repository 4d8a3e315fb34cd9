// Stand-in for a string library's joiner: items' text joined with a separator.
package app.calls;

import java.util.ArrayList;
import java.util.List;

public final class TextJoiner {
    public final String separator;

    public TextJoiner(String separator) {
        this.separator = separator;
    }

    public String join(Iterable<?> items) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) texts.add(String.valueOf(item));
        return String.join(separator, texts);
    }
}
