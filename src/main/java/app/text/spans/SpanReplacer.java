package app.text.spans;

import android.text.Editable;
import android.text.Spanned;

public interface SpanReplacer {

    /**
     * Replaces every span of the given type with the span (or array of spans) returned by
     * {@link #convert(Object)}; spans converted to null are only removed.
     */
    default void replaceSpans(Class cls, Editable editable) {
        // The span array is taken once, so spans set inside this loop are never revisited.
        for (Object span : editable.getSpans(0, editable.length(), cls)) {
            Object replacement = convert(span);
            // Bounds are read before removeSpan, which runs only after every replacement is placed
            // on the same range.
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if (replacement != null) {
                if (replacement.getClass().isArray()) {
                    Object[] replacements = (Object[]) replacement;
                    for (Object item : replacements) {
                        editable.setSpan(item, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    editable.setSpan(replacement, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            editable.removeSpan(span);
        }
    }

    Object convert(Object obj);
}
