package com.torviria.widget.searchcard;

import android.content.Context;
import android.text.Editable;

import entries.IndexedViewEntry;
import markdown.CoreRenderer;
import markdown.RenderConfiguration;
import markdown.RichTextEngine;
import options.RenderOptions;
import syntax.SyntaxNode;
import visitor.NodeVisitor;

/**
 * 文本渲染类
 */
public final class SearchTextRenderer {

    /**
     * One instance per process, built with the first context passed in. Later calls ignore their
     * context.
     */
    private static SearchTextRenderer instance;
    private RichTextEngine richTextEngine;

    private SearchTextRenderer(Context context) {
        initEngine(context);
    }

    private void initEngine(Context context) {
        // Every IndexedViewEntry node gets one VFontSizeSpan of size 14, whatever its index.
        RenderConfiguration config = RenderConfiguration.builder().register(
                IndexedViewEntry.class, entry -> buildSpans(context, entry)
        ).build();
        // All block and inline features of the core renderer are off. The only span added here is
        // the one registered above.
        richTextEngine = RichTextEngine.builder(context).use(
                CoreRenderer.builder()
                        .headingEnabled(false)
                        .listEnabled(false)
                        .quoteEnabled(false)
                        .codeEnabled(false)
                        .linkEnabled(false)
                        .imageEnabled(false)
                        .tableEnabled(false)
                        .build()
        ).use(
                RenderOptions.builder()
                        .setEnabled(false)
                        .build()
        ).setConfiguration(config).setBlockHandler(new NodeVisitor.Hook() {
            @Override
            public void onBlockStart(NodeVisitor visitor, SyntaxNode node) {
                // Every block starts on a new line.
                visitor.addNewLine();
            }

            @Override
            public void onBlockEnd(NodeVisitor visitor, SyntaxNode node) {
                visitor.closeBlock(node);
            }
        }).setPostProcessor(editable -> onTextChanged(editable)).build();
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

    private static Object buildSpans(Context context, Object value) {
        final IndexedViewEntry entry = (IndexedViewEntry)value;
        entry.getIndex();
        VFontSizeSpan fontSizeSpan = new VFontSizeSpan(context, 14);
        return new Object[] {fontSizeSpan};
    }

    private static void onTextChanged(Editable editable) {
    }

    /**
     * 将文本解析并渲染为带有样式的可编辑文本对象。
     */
    public Editable render(String text) {
        final SyntaxNode node = richTextEngine.parse(text);
        return richTextEngine.render(node);
    }
}
