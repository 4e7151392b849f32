/*
 * Render plugin with thirteen flags, all true unless changed through RendererBuilder, that decide
 * which span factories and node visitors it installs. The constructor turns the flags into a map
 * from node class to SpanFactory. configureSpanFactories copies that map into the registry, and
 * configureVisitor registers visitors. Most visitors record the output length, append text or
 * visit children, set render props, then call setSpansForNode from that start, so the node's
 * factory sees the props and covers exactly the new text. Block nodes are wrapped in blockStart
 * and blockEnd. The flag that controls each node type is noted where it is used.
 */
package markdown;

import ast.BlockQuoteNode;
import ast.CodeNode;
import ast.EmphasisNode;
import ast.FencedCodeBlockNode;
import ast.HardLineBreakNode;
import ast.HeadingNode;
import ast.ImageNode;
import ast.IndentedCodeBlockNode;
import ast.LinkNode;
import ast.ParagraphNode;
import ast.SoftLineBreakNode;
import ast.StrongEmphasisNode;
import ast.SyncHolder;
import ast.TextNode;
import ast.ThematicBreakNode;

import image.ImageRenderProps;

import io.noties.markwon.core.CoreProps;

import parser.MarkdownParser;

import render.AbstractRenderPlugin;
import render.RenderConfiguration;
import render.RenderProps;
import render.RenderVisitor;
import render.SpanFactory;
import render.SpanRegistry;

import spans.BlockQuoteSpanFactory;
import spans.CodeBlockSpanFactory;
import spans.CodeSpanFactory;
import spans.EmphasisSpanFactory;
import spans.HeadingSpanFactory;
import spans.LinkSpanFactory;
import spans.StrongEmphasisSpanFactory;
import spans.ThematicBreakSpanFactory;

import ui.theme.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CoreRenderer extends AbstractRenderPlugin {
    /**
     * Node class to span factory, filled only by the constructor and read only by
     * configureSpanFactories.
     */
    private Map renderers = new HashMap<>();
    /**
     * Starts empty; renderText looks at it only when it has entries.
     */
    private final List pendingNodes;
    private boolean flagJ;
    private boolean flagK;
    private boolean flagL;
    private boolean heading;
    private boolean codeBlock;
    private boolean paragraph;
    private boolean link;
    private boolean softBreak;
    private boolean thematicBreak;
    private boolean code;
    private boolean blockQuote;
    private boolean emphasis;
    private boolean taskList;
    private boolean image;
    private boolean table;
    private boolean listItem;

    /**
     * Stores every flag, then adds a span factory for nine of them. blockQuote maps
     * StrongEmphasisNode, softBreak EmphasisNode, codeBlock BlockQuoteNode, paragraph CodeNode,
     * code FencedCodeBlockNode and link IndentedCodeBlockNode. heading maps HeadingNode, image
     * LinkNode and emphasis ThematicBreakNode. table, thematicBreak, listItem and taskList add no
     * factory here.
     */
    private CoreRenderer(boolean blockQuoteParam, boolean softBreakParam, boolean codeBlockParam, boolean paragraphParam, boolean codeParam, boolean linkParam, boolean tableParam, boolean emphasisParam, boolean headingParam, boolean thematicBreakParam, boolean listItemParam, boolean taskListParam, boolean imageParam) {
        ArrayList arrayList = new ArrayList(0);
        this.pendingNodes = arrayList;
        this.flagJ = true;
        this.flagK = true;
        this.flagL = true;
        this.blockQuote = blockQuoteParam;
        this.softBreak = softBreakParam;
        this.codeBlock = codeBlockParam;
        this.paragraph = paragraphParam;
        this.code = codeParam;
        this.link = linkParam;
        this.table = tableParam;
        this.emphasis = emphasisParam;
        this.heading = headingParam;
        this.thematicBreak = thematicBreakParam;
        this.listItem = listItemParam;
        this.taskList = taskListParam;
        this.image = imageParam;
        // One factory instance serves both fenced and indented code nodes when their flags are
        // set.
        CodeBlockSpanFactory rendererActivity = new CodeBlockSpanFactory();
        if (blockQuoteParam) {
            this.renderers.put(StrongEmphasisNode.class, new StrongEmphasisSpanFactory());
        }
        if (softBreakParam) {
            this.renderers.put(EmphasisNode.class, new EmphasisSpanFactory());
        }
        if (codeBlockParam) {
            this.renderers.put(BlockQuoteNode.class, new BlockQuoteSpanFactory());
        }
        if (paragraphParam) {
            this.renderers.put(CodeNode.class, new CodeSpanFactory());
        }
        if (codeParam) {
            this.renderers.put(FencedCodeBlockNode.class, rendererActivity);
        }
        if (linkParam) {
            this.renderers.put(IndentedCodeBlockNode.class, rendererActivity);
        }
        if (headingParam) {
            this.renderers.put(HeadingNode.class, new HeadingSpanFactory());
        }
        if (imageParam) {
            this.renderers.put(LinkNode.class, new LinkSpanFactory());
        }
        if (emphasisParam) {
            this.renderers.put(ThematicBreakNode.class, new ThematicBreakSpanFactory());
        }
    }

    /**
     * Hard line breaks only request a new line; no start length is kept, so no span is set.
     */
    private static void renderHardBreak(RenderVisitor visitor, HardLineBreakNode thematicBreak) {
        visitor.ensureNewLine();
    }

    /**
     * Inline handling for StrongEmphasisNode: there is no block wrapping, and the span runs from
     * the length before the children to the length after them.
     */
    private static void renderSimpleBlock(RenderVisitor visitor, StrongEmphasisNode blockQuote) {
        int length = visitor.length();
        visitor.visitChildren(blockQuote);
        visitor.setSpansForNode(blockQuote, length);
    }

    private void renderText(RenderVisitor visitor, TextNode text2) {
        String pText = text2.getLiteral();
        visitor.builder().appendText(pText);
        if (!this.pendingNodes.isEmpty()) {
            visitor.length();
            pText.length();
            Iterator iterator = this.pendingNodes.iterator();
            while (iterator.hasNext()) {
                throw null;
            }
        }
    }

    /**
     * A ThematicBreakNode renders as one non-breaking space, which gives its span a character to
     * cover; with length 10 before, the span covers 10 to 11.
     */
    private static void renderStrongBlock(RenderVisitor visitor, ThematicBreakNode emphasis) {
        visitor.blockStart(emphasis);
        int length = visitor.length();
        visitor.builder().append('\u00a0');
        visitor.setSpansForNode(emphasis, length);
        visitor.blockEnd(emphasis);
    }

    /**
     * Registers the LinkNode visitor, gated by the image flag.
     */
    private static void registerImage(RenderVisitor.Builder builder) {
        builder.on(LinkNode.class, new RenderVisitor.NodeVisitor() {
            @Override
            public void visit(RenderVisitor visitor,SyncHolder node) {
                render(visitor,(LinkNode) node);
            }

            public void render(RenderVisitor visitor,LinkNode linkNode) {
                int length = visitor.length();
                visitor.visitChildren(linkNode);
                String destination = linkNode.getDestination();
                RenderProps props = visitor.renderProps();
                // The destination must be in the props before setSpansForNode is called, so that
                // the LinkNode factory can read it.
                CoreProps.LINK_DESTINATION.set(props,destination);
                visitor.setSpansForNode(linkNode,length);
            }
        });
    }

    /**
     * Registers the ParagraphNode visitor, gated by the taskList flag.
     */
    private static void registerTaskList(RenderVisitor.Builder builder) {
        builder.on(ParagraphNode.class, new RenderVisitor.NodeVisitor() {
            @Override
            public void visit(RenderVisitor visitor,SyncHolder node) {
                render(visitor,(ParagraphNode) node);
            }

            public void render(RenderVisitor visitor,ParagraphNode node) {
                visitor.blockStart(node);
                int length = visitor.length();
                visitor.visitChildren(node);
                RenderProps props = visitor.renderProps();
                // Every paragraph rendered here is marked as not being in a tight list before its
                // spans are made.
                CoreProps.PARAGRAPH_IS_IN_TIGHT_LIST.set(props,false);
                visitor.setSpansForNode(node,length);
                visitor.blockEnd(node);
            }
        });
    }

    /**
     * HardLineBreakNode visitor, gated by the thematicBreak flag.
     */
    private static void registerThematicBreak(RenderVisitor.Builder builder) {
        builder.on(HardLineBreakNode.class, (visitor, thematicBreak) -> renderHardBreak(visitor,(HardLineBreakNode) thematicBreak));
    }

    /**
     * StrongEmphasisNode visitor, gated by the blockQuote flag.
     */
    private static void registerBlockQuote(RenderVisitor.Builder builder) {
        builder.on(StrongEmphasisNode.class, (visitor, blockQuote) -> renderSimpleBlock(visitor,(StrongEmphasisNode) blockQuote));
    }

    /**
     * Always registered; it is an instance method because renderText reads pendingNodes.
     */
    private void registerText(RenderVisitor.Builder builder) {
        builder.on(TextNode.class, (visitor, text2) -> renderText(visitor,(TextNode) text2));
    }

    /**
     * ThematicBreakNode visitor, gated by the emphasis flag.
     */
    private static void registerEmphasis(RenderVisitor.Builder builder) {
        builder.on(ThematicBreakNode.class, (visitor, emphasis) -> renderStrongBlock(visitor,(ThematicBreakNode) emphasis));
    }

    /**
     * Shared by fenced and indented code: destination is the info string (null for indented code)
     * and title is the code literal. When preferBlockRendering is true, the literal is
     * syntax-highlighted with the info string and framed by non-breaking spaces on lines of their
     * own, and spans are applied from the start length. Otherwise plain text follows a newline and
     * no span is set, though CODE_BLOCK_INFO is still stored.
     */
    static void renderLinkLike(RenderVisitor visitor, String destination, String title, SyncHolder node, boolean preferBlockRendering) {
        visitor.blockStart(node);
        if (preferBlockRendering) {
            int length = visitor.length();
            visitor.builder().append('\u00a0').append('\n').append(visitor.configuration().syntaxHighlight().highlight(destination,title));
            visitor.ensureNewLine();
            visitor.builder().append('\u00a0');
            RenderProps props = visitor.renderProps();
            // Stored before setSpansForNode so the code factory can read the info string.
            CoreProps.CODE_BLOCK_INFO.set(props,destination);
            visitor.setSpansForNode(node,length);
        } else {
            visitor.builder().append('\n').appendText(title);
            visitor.ensureNewLine();
            RenderProps props2 = visitor.renderProps();
            CoreProps.CODE_BLOCK_INFO.set(props2,destination);
        }

        visitor.blockEnd(node);
    }

    /**
     * BlockQuoteNode visitor, always registered. nodeCodeBlock, which is the codeBlock flag, only
     * decides whether spans are applied; children and block wrapping are rendered either way.
     */
    private static void registerCodeBlock(RenderVisitor.Builder builder,boolean nodeCodeBlock) {
        builder.on(BlockQuoteNode.class, new RenderVisitor.NodeVisitor() {
            @Override
            public void visit(RenderVisitor visitor,SyncHolder node) {
                render(visitor,(BlockQuoteNode) node);
            }

            public void render(RenderVisitor visitor,BlockQuoteNode node) {
                visitor.blockStart(node);
                int length = visitor.length();
                visitor.visitChildren(node);
                if (nodeCodeBlock) {
                    visitor.setSpansForNode(node,length);
                }

                visitor.blockEnd(node);
            }
        });
    }

    /**
     * Starts with every flag true; seven of them have setters.
     */
    public static CoreRenderer.RendererBuilder builder() {
        return new RendererBuilder();
    }

    /**
     * CodeNode visitor, always registered. With the paragraph flag on, the literal is wrapped in
     * non-breaking spaces inside the span, so literal ab starting at length 5 yields a span over 5
     * to 9. With it off, the plain literal is appended and no span is set.
     */
    private static void registerParagraph(RenderVisitor.Builder builder, boolean useTightParagraphSpacing) {
        builder.on(CodeNode.class, new RenderVisitor.NodeVisitor() {
            @Override
            public void visit(RenderVisitor visitor,SyncHolder node) {
                render(visitor,(CodeNode) node);
            }

            public void render(RenderVisitor visitor,CodeNode node) {
                if (useTightParagraphSpacing) {
                    int length = visitor.length();
                    visitor.builder().append('\u00a0').appendText(node.getLiteral()).append('\u00a0');
                    visitor.setSpansForNode(node,length);
                } else {
                    visitor.builder().appendText(node.getLiteral());
                }
            }
        });
    }

    /**
     * EmphasisNode visitor, gated by the softBreak flag; its span covers only the children's text.
     */
    private static void registerSoftBreak(RenderVisitor.Builder builder) {
        builder.on(EmphasisNode.class, new RenderVisitor.NodeVisitor() {
            @Override
            public void visit(RenderVisitor visitor,SyncHolder node) {
                render(visitor,(EmphasisNode) node);
            }

            public void render(RenderVisitor visitor,EmphasisNode softBreak) {
                int length = visitor.length();
                visitor.visitChildren(softBreak);
                visitor.setSpansForNode(softBreak,length);
            }
        });
    }

    /**
     * FencedCodeBlockNode visitor, always registered; the code flag selects renderLinkLike's
     * highlighted, spanned branch.
     */
    private static void registerCode(RenderVisitor.Builder builder, boolean nodeCode) {
        builder.on(FencedCodeBlockNode.class, new RenderVisitor.NodeVisitor() {
            @Override
            public void visit(RenderVisitor visitor,SyncHolder node) {
                render(visitor,(FencedCodeBlockNode) node);
            }

            public void render(RenderVisitor visitor,FencedCodeBlockNode node) {
                CoreRenderer.renderLinkLike(visitor,node.getInfo(),node.getLiteral(),node,nodeCode);
            }
        });
    }

    /**
     * SoftLineBreakNode visitor, gated by the listItem flag; a soft break becomes a new-line
     * request.
     */
    private static void registerListItem(RenderVisitor.Builder builder) {
        builder.on(SoftLineBreakNode.class, (visitor, listItem) -> renderBreak(visitor,(SoftLineBreakNode) listItem));
    }

    /**
     * HeadingNode visitor, gated by the heading flag.
     */
    private static void registerHeading(RenderVisitor.Builder builder) {
        builder.on(HeadingNode.class, (visitor, heading) -> renderHeading(visitor,(HeadingNode) heading));
    }

    /**
     * ImageNode visitor, gated by the table flag.
     */
    private static void registerTable(RenderVisitor.Builder builder) {
        builder.on(ImageNode.class, new RenderVisitor.NodeVisitor() {
            @Override
            public void visit(RenderVisitor visitor,SyncHolder node) {
                render(visitor,(ImageNode) node);
            }

            public void render(RenderVisitor visitor,ImageNode node) {
                // Looked up in the finished configuration at render time, not in this class's map,
                // which never holds an ImageNode factory.
                SpanFactory renderer = visitor.configuration().spanFactories().get(ImageNode.class);
                if (renderer == null) {
                    visitor.visitChildren(node);
                } else {
                    int length = visitor.length();
                    visitor.visitChildren(node);
                    // an image without children still needs a character to carry its span
                    if (length == visitor.length()) {
                        visitor.builder().append('\ufffc');
                    }

                    RenderConfiguration matrix = visitor.configuration();
                    boolean insideLink = node.getParent() instanceof LinkNode;
                    // The destination passes through the configured processor before it is stored,
                    // so the span receives the processed form.
                    String url = matrix.imageDestinationProcessor().process(node.getDestination());
                    RenderProps props = visitor.renderProps();
                    ImageRenderProps.DESTINATION.d(props,url);
                    ImageRenderProps.IN_LINK.d(props,insideLink);
                    ImageRenderProps.SIZE.d(props,null);
                    // Spans come from calling the factory directly with the props set above and
                    // are applied from the start length, instead of going through setSpansForNode.
                    visitor.setSpans(length,renderer.getSpans(matrix,props));
                }
            }
        });
    }

    /**
     * IndentedCodeBlockNode visitor, always registered. It passes no info string, and the link
     * flag selects the highlighted, spanned branch.
     */
    private static void registerLink(RenderVisitor.Builder builder, boolean preferBlockForMultiLineLinks) {
        builder.on(IndentedCodeBlockNode.class, new RenderVisitor.NodeVisitor() {
            @Override
            public void visit(RenderVisitor visitor,SyncHolder node) {
                render(visitor,(IndentedCodeBlockNode) node);
            }

            public void render(RenderVisitor visitor,IndentedCodeBlockNode node) {
                CoreRenderer.renderLinkLike(visitor,null,node.getLiteral(),node,preferBlockForMultiLineLinks);
            }
        });
    }

    private static void renderBreak(RenderVisitor visitor, SoftLineBreakNode listItem) {
        visitor.ensureNewLine();
    }

    /**
     * HEADING_LEVEL is set before setSpansForNode so the heading factory can read the level.
     */
    private static void renderHeading(RenderVisitor visitor, HeadingNode node2) {
        visitor.blockStart(node2);
        int length = visitor.length();
        visitor.visitChildren(node2);
        RenderProps props = visitor.renderProps();
        CoreProps.HEADING_LEVEL.set(props,node2.getLevel());
        visitor.setSpansForNode(node2,length);
        visitor.blockEnd(node2);
    }

    @Override
    public void configureTheme(Theme.ThemeBuilder themeBuilder) {
        super.configureTheme(themeBuilder);
    }

    /**
     * Registers each factory the constructor chose; a node type whose flag was false gets no
     * factory from here.
     */
    @Override
    public void configureSpanFactories(SpanRegistry.Builder builder) {
        Iterator iterator = this.renderers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            builder.setFactory((Class) entry.getKey(),(SpanFactory) entry.getValue());
        }
    }

    /**
     * The TextNode visitor is always registered, and so are BlockQuoteNode, CodeNode,
     * FencedCodeBlockNode and IndentedCodeBlockNode, whose flags only change how they render. The
     * remaining nine visitors are added only when their flag is true.
     */
    @Override
    public void configureVisitor(RenderVisitor.Builder builder) {
        registerText(builder);
        if (this.blockQuote) {
            registerBlockQuote(builder);
        }
        if (this.softBreak) {
            registerSoftBreak(builder);
        }
        registerCodeBlock(builder,this.codeBlock);
        registerParagraph(builder,this.paragraph);
        registerCode(builder,this.code);
        registerLink(builder,this.link);
        if (this.table) {
            registerTable(builder);
        }
        if (this.emphasis) {
            registerEmphasis(builder);
        }
        if (this.heading) {
            registerHeading(builder);
        }
        if (this.thematicBreak) {
            registerThematicBreak(builder);
        }
        if (this.listItem) {
            registerListItem(builder);
        }
        if (this.taskList) {
            registerTaskList(builder);
        }
        if (this.image) {
            registerImage(builder);
        }
    }

    @Override
    public void afterRender(SyncHolder node, RenderVisitor visitor) {
        super.afterRender(node,visitor);
    }

    @Override
    public void beforeRender(SyncHolder node) {
        super.beforeRender(node);
    }

    @Override
    public void configureParser(MarkdownParser.Builder builder) {
        super.configureParser(builder);
    }

    /**
     * Collects the flags for build; blockQuote, softBreak, heading, thematicBreak, listItem and
     * taskList have no setter and stay true.
     */
    public static class RendererBuilder {
        private boolean link;
        private boolean paragraph;
        private boolean listItem;
        private boolean heading;
        private boolean image;
        private boolean softBreak;
        private boolean code;
        private boolean thematicBreak;
        private boolean emphasis;
        private boolean table;
        private boolean codeBlock;
        private boolean taskList;
        private boolean blockQuote;

        public RendererBuilder() {
            this.blockQuote = true;
            this.softBreak = true;
            this.codeBlock = true;
            this.paragraph = true;
            this.code = true;
            this.link = true;
            this.table = true;
            this.emphasis = true;
            this.heading = true;
            this.thematicBreak = true;
            this.listItem = true;
            this.taskList = true;
            this.image = true;
        }

        public CoreRenderer.RendererBuilder setCodeBlock(boolean codeBlock) {
            this.codeBlock = codeBlock;
            return this;
        }

        /**
         * Arguments follow the constructor's parameter order exactly; each call makes a new
         * renderer with its own factory map.
         */
        public CoreRenderer build() {
            return new CoreRenderer(blockQuote,softBreak,codeBlock,paragraph,code,link,table,emphasis,heading,thematicBreak,listItem,taskList,image);
        }

        public CoreRenderer.RendererBuilder setParagraph(boolean paragraph) {
            this.paragraph = paragraph;
            return this;
        }

        public CoreRenderer.RendererBuilder setCode(boolean code) {
            this.code = code;
            return this;
        }

        public CoreRenderer.RendererBuilder setTable(boolean table) {
            this.table = table;
            return this;
        }

        public CoreRenderer.RendererBuilder setLink(boolean link) {
            this.link = link;
            return this;
        }

        public CoreRenderer.RendererBuilder setEmphasis(boolean emphasis) {
            this.emphasis = emphasis;
            return this;
        }

        public CoreRenderer.RendererBuilder setImage(boolean image) {
            this.image = image;
            return this;
        }
    }
}
