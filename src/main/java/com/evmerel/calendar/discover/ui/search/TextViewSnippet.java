/*
 * TextView that shows the part of a long text around the first match of a search keyword and
 * colours keyword matches. setSource or setSnippetRange stores the text and a case-insensitive
 * literal pattern, then requests layout. onLayout then measures the text with the view's paint and
 * builds the snippet, adding leading and trailing ellipses where text is cut off. Only matches
 * whose full-text positions fall inside the matchStart and matchEnd range are coloured.
 */
package com.evmerel.calendar.discover.ui.search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evmerel.calendar.discover.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclass of TextView that formats long text to exclude the text away from the searched-for word.
 */
public class TextViewSnippet extends TextView {
    /**
     * One character, so adding it shifts snippet positions by exactly 1.
     */
    private static String ELLIPSIS = "\u2026";

    private String fullText;
    private String keyword;
    private Pattern pattern;
    /**
     * matchStart and matchEnd are full-text positions; only matches that lie wholly inside this
     * range are highlighted.
     */
    private int matchStart;
    private int matchEnd;

    public TextViewSnippet(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewSnippet(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(final String fullText, final String keyword) {
        // The keyword is quoted, so regex characters in it match literally, and case is ignored,
        // including for non-ASCII letters.
        this.pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        this.fullText = fullText;
        this.keyword = keyword;
        requestLayout();
    }

    public void setSnippetRange(final String description, final String location, final String keyword) {
        if (!TextUtils.isEmpty(location)) {
            // If the location does not occur in the description, matchStart becomes -1 and the
            // range covers the location's length counted from -1.
            this.matchStart = description.indexOf(location);
            this.matchEnd = this.matchStart + location.length();
        } else {
            // With no location, the range runs from the start to the end of the description.
            this.matchStart = 0;
            this.matchEnd = description.length();
        }
        setSource(description, keyword);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        String snippet;
        if (fullText != null) {
            int keywordLength = this.keyword.length();
            int fullTextLength = this.fullText.length();
            Matcher matcher = pattern.matcher(this.fullText);
            // With no match, the snippet is built around position 0 instead.
            int wordIndex = matcher.find(0) ? matcher.start() : 0;
            TextPaint paint = getPaint();
            // Offset to add to a snippet position to get the matching position in the full text.
            int snippetShift = 0;

            // The keyword alone is compared with the whole width here, with no room reserved for
            // ellipses.
            if (paint.measureText(this.keyword) > getWidth()) {
                // Too long keyword. Show only the keyword.
                if (this.keyword.length() >= this.fullText.length()) {
                    snippet = this.fullText;
                } else {
                    // Cuts the text to the first match, using the keyword's own length as the
                    // length of the cut.
                    snippet = this.fullText.substring(wordIndex, wordIndex + keywordLength);
                    snippetShift = wordIndex;
                }
            } else {
                // Widen the snippet around the keyword while it still fits
                snippet = null;
                // Room for one ellipsis on each side is set aside before any text is measured.
                float remainingWidth = getWidth() - 2 * paint.measureText(ELLIPSIS);
                // Each pass widens the window by one character on each side of the match until the
                // text no longer fits.
                for (int offset = 0, start = -1, end = -1; ; offset++) {
                    int nextStart = Math.max(0, wordIndex - offset);
                    int nextEnd = Math.min(fullTextLength, wordIndex + keywordLength + offset);
                    // The window has stopped growing because both edges are clamped, so the whole
                    // text fits.
                    if (nextStart == start && nextEnd == end) {
                        break;
                    }
                    start = nextStart;
                    end = nextEnd;
                    String substring = this.fullText.substring(start, end);
                    float width = paint.measureText(substring);
                    if (width > remainingWidth) {
                        // Even when the bare match is too wide, it is still shown; a wider window
                        // that overflows keeps the previous snippet instead.
                        if (offset == 0) {
                            snippet = String.format("%s%s%s", start == 0 ? "" : ELLIPSIS, substring,
                                    end == fullTextLength ? "" : ELLIPSIS);
                            snippetShift = start - (start == 0 ? 0 : ELLIPSIS.length());
                        }
                        break;
                    }
                    snippet = String.format(
                            "%s%s%s",
                            start == 0 ? "" : ELLIPSIS,
                            substring,
                            end == fullTextLength ? "" : ELLIPSIS);
                    // Adding snippetShift to a snippet position gives the full-text position.
                    // Example: fullText "hello world foo" and keyword "world" give start 5 at
                    // offset 1, so the snippet is "… world …" and snippetShift is 4; the match at
                    // snippet index 2 maps to 6.
                    snippetShift = start - (start == 0 ? 0 : ELLIPSIS.length());
                }
            }
            SpannableString text = new SpannableString(snippet);
            Pattern pattern = this.pattern;
            Matcher spannableStringMatcher = pattern.matcher(snippet);

            while (spannableStringMatcher.find()) {
                int matchStart = spannableStringMatcher.start();
                int matchEnd = spannableStringMatcher.end();
                // Both ends of the match are mapped back to full-text positions before they are
                // tested against the range from setSnippetRange.
                if (matchStart + snippetShift >= this.matchStart && matchEnd + snippetShift <= this.matchEnd) {
                    text.setSpan(
                            new ForegroundColorSpan(getResources().getColor(R.color.search_text)),
                            spannableStringMatcher.start(),
                            spannableStringMatcher.end(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            setText(text);
        } else {
            if (TextUtils.isEmpty(getText())) {
                setText("");
            } else {
                setText(getText());
            }
        }
        // Cleared so that later layout passes keep the text already set instead of rebuilding it,
        // until setSource is called again.
        this.fullText = null;
        super.onLayout(changed, left, top, right, bottom);
    }
}
