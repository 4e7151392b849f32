/*
 * Shows a one-line search snippet. setSearchText or setSearchRange store the text and keyword and
 * request layout. onLayout then cuts a window of the text around the first case-insensitive
 * keyword match that fits the width, marks cut ends with ellipses, and colors the matches that
 * fall inside the highlight range. fullText is cleared after each layout, so the window is built
 * once per set call and later layouts keep the text already shown.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import app.util.CommonUtils;
import app.util.SpanColorHolder;

import com.evmerel.calendar.common.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewSnippet extends ScaleAbleTextView {

    private Pattern highlightPattern;
    private SpannableStringBuilder spannableText = new SpannableStringBuilder();
    private String fullText;
    private String keyword;
    private static String ELLIPSIS = "…";

    /**
     * fullText index range, start inclusive and end exclusive, that a match must lie inside to be
     * colored; only setSearchRange sets it.
     */
    private int highlightStart;
    private int highlightEnd;
    /**
     * Holds a color resource id, not a color value; it is resolved with ContextCompat.getColor for
     * each span.
     */
    private int highlightColor;

    public TextViewSnippet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initColor();
    }

    public TextViewSnippet(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initColor();
    }

    private void initColor() {
        if (CommonUtils.isSystemColorModeEnabled()) {
            highlightColor = R.color.theme_primary_color;
        } else {
            highlightColor = R.color.search_text;
        }
    }

    public void setSearchText(String text, String keyword) {
        // Pattern.quote makes the keyword match literally, so characters such as '.' or '*' are
        // not read as regex syntax.
        highlightPattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        this.fullText = text;
        this.keyword = keyword;
        requestLayout();
    }

    /**
     * Only matches lying within the first occurrence of min are colored. With an empty min, the
     * whole of word is the range.
     */
    public void setSearchRange(String word, String min, String max) {
        if (!TextUtils.isEmpty(min)) {
            // Example: word "Team meeting" with min "meeting" gives highlightStart 5 and
            // highlightEnd 12.
            highlightStart = word.indexOf(min);
            highlightEnd = highlightStart + min.length();
        } else {
            highlightStart = 0;
            highlightEnd = word.length();
        }
        setSearchText(word, max);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        String newText = "";
        if (fullText != null) {
            int keywordStartIdx = -1;
            int start = -1;
            int end = -1;
            int keywordLength = keyword.length();
            int textLength = fullText.length();
            // Offset to add to a position in newText to get the position in fullText.
            int shift = 0;
            Matcher m = highlightPattern.matcher(fullText);

            if (m.find(0)) {
                keywordStartIdx = m.start();
            }
            // Without a match the window grows from index 0 as if the keyword began there.
            if (keywordStartIdx < 0) {
                keywordStartIdx = 0;
            }
            Paint paint = getPaint();
            float stringWidth = paint.measureText(keyword);
            // If the keyword alone is wider than the view, the snippet is just the keyword's span
            // of the text, or the whole text when the keyword is at least as long, with no
            // ellipses.
            if (stringWidth > getWidth()) {
                if (keyword.length() >= fullText.length()) {
                    newText = fullText;
                } else {
                    newText = fullText.substring(keywordStartIdx, keywordStartIdx + keywordLength);
                    shift = keywordStartIdx;
                }
            } else {
                int i = -1;
                float ellipsisWidth = paint.measureText(ELLIPSIS);
                // Room for both ellipses is reserved up front, so the result fits even when both
                // ends are cut.
                float maxWidth = getWidth() - 2 * ellipsisWidth;
                // Widen the window around the keyword until it no longer fits or cannot grow
                while (true) {
                    i++;
                    // Each pass widens the window by one character per side, clamped to the text;
                    // once both ends are clamped the bounds stop changing and the loop ends.
                    int newStart = Math.max(0, keywordStartIdx - i);
                    int newEnd = Math.min(textLength, keywordStartIdx + keywordLength + i);
                    if (newStart == start && newEnd == end) {
                        break;
                    }
                    String part = fullText.substring(newStart, newEnd);
                    if (paint.measureText(part) > maxWidth) {
                        // A bare keyword window that already overflows is used anyway; on later
                        // passes the last window that fit is kept.
                        if (i == 0) {
                            newText = String.format("%s%s%s", newStart == 0 ? "" : ELLIPSIS, part, newEnd == textLength ? "" : ELLIPSIS);
                            shift = newStart - (newStart == 0 ? 0 : ELLIPSIS.length());
                        }
                        break;
                    }
                    newText = String.format("%s%s%s", newStart == 0 ? "" : ELLIPSIS, part, newEnd == textLength ? "" : ELLIPSIS);
                    // Example: fullText "Team meeting", keyword "meet", window 5..9 gives "…meet…"
                    // and shift 5 - 1 = 4, so snippet index 1 maps back to 5.
                    shift = newStart - (newStart == 0 ? 0 : ELLIPSIS.length());
                    start = newStart;
                    end = newEnd;
                }
            }
            spannableText.clear();
            spannableText.append(newText);

            Matcher keywordPattern = highlightPattern.matcher(newText);
            while (keywordPattern.find()) {
                int keywordColorStart = keywordPattern.start();
                int keywordColorEnd = keywordPattern.end();
                // Match positions are shifted back into fullText indices before the range test,
                // since the range is in fullText indices.
                if (keywordColorStart + shift >= highlightStart && keywordColorEnd + shift <= highlightEnd) {
                    SpanColorHolder highlightSpan = new SpanColorHolder();
                    highlightSpan.setColor(ContextCompat.getColor(getContext(), highlightColor));
                    spannableText.setSpan(highlightSpan, keywordPattern.start(), keywordPattern.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            setText(spannableText);
        } else {
            if (TextUtils.isEmpty(getText())) {
                setText("");
            } else {
                setText(getText());
            }
        }
        fullText = null;
        super.onLayout(changed, left, top, right, bottom);
    }
}
