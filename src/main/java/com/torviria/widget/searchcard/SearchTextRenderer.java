/*
 * Turns Markdown text into a styled, editable span string through one shared Markwon engine. The
 * first getInstance call builds the engine with a plugin that replaces the heading span factory,
 * clears the factories of several other node types and replaces the block handler. render parses
 * the text to a commonmark node tree, renders it to spans and copies the result into a
 * SpannableStringBuilder.
 */
package com.torviria.widget.searchcard;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.core.CoreProps;

import org.commonmark.node.BlockQuote;
import org.commonmark.node.Code;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Heading;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;

/**
 * 文本渲染类
 */
public final class SearchTextRenderer {

    /**
     * Created on the first getInstance call. The Context passed then is kept by the engine and by
     * every heading span; contexts passed later are ignored.
     */
    private static SearchTextRenderer instance;
    private Markwon richTextEngine;

    private SearchTextRenderer(Context context) {
        initEngine(context);
    }

    private void initEngine(Context context) {
        // Markwon's core plugin, with every heading getting one VFontSizeSpan of size 14, whatever
        // its level. The other block and inline features of the core plugin are off: their nodes
        // get no spans.
        richTextEngine = Markwon.builder(context).usePlugin(new AbstractMarkwonPlugin() {
            @Override
            public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
                builder.setFactory(Heading.class, (configuration, props) -> buildSpans(context, props))
                        .setFactory(ListItem.class, null)
                        .setFactory(BlockQuote.class, null)
                        .setFactory(Code.class, null)
                        .setFactory(FencedCodeBlock.class, null)
                        .setFactory(IndentedCodeBlock.class, null)
                        .setFactory(Link.class, null);
            }

            @Override
            public void configureVisitor(MarkwonVisitor.Builder builder) {
                builder.blockHandler(new MarkwonVisitor.BlockHandler() {
                    @Override
                    public void blockStart(MarkwonVisitor visitor, Node node) {
                        // ensureNewLine adds a break only when the output does not already end
                        // with one. A block therefore starts on a fresh line without doubling an
                        // existing break.
                        visitor.ensureNewLine();
                    }

                    @Override
                    public void blockEnd(MarkwonVisitor visitor, Node node) {
                        // No break is added after the last block, and at most one between blocks,
                        // so blocks are not separated by an empty line and the result has no
                        // trailing newline.
                        if (visitor.hasNext(node)) {
                            visitor.ensureNewLine();
                        }
                    }
                });
            }
        }).build();
    }

    public static SearchTextRenderer getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchTextRenderer.class) {
                if (instance == null) {
                    instance = new SearchTextRenderer(context);
                }
            }
        }
        return instance;
    }

    private static Object buildSpans(Context context, RenderProps props) {
        CoreProps.HEADING_LEVEL.get(props);
        VFontSizeSpan fontSizeSpan = new VFontSizeSpan(context, 14);
        // Wrapped in an array, so each heading receives exactly this one span.
        return new Object[] {fontSizeSpan};
    }

    private static void onTextChanged(Editable editable) {
    }

    /**
     * 将文本解析并渲染为带有样式的可编辑文本对象。
     */
    public Editable render(String text) {
        final Node node = richTextEngine.parse(text);
        // Markwon returns a rendered span sequence; copying it into a SpannableStringBuilder gives
        // the caller a mutable Editable with the same spans.
        final Editable editable = new SpannableStringBuilder(richTextEngine.render(node));
        onTextChanged(editable);
        return editable;
    }
}
