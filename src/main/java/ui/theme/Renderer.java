package ui.theme;

import io.noties.markwon.MarkwonVisitor;
import org.commonmark.node.Node;

/**
 * Wraps a node's children in before and after hooks and spans over their output.
 */
public class Renderer implements MarkwonVisitor.NodeVisitor<Node> {
  @Override
  public void visit(MarkwonVisitor output, Node options) {
    output.blockStart(options);
    // Remember where this node's content starts so spans cover only its children.
    int length = output.length();
    output.visitChildren(options);
    output.setSpansForNodeOptional(options, length);
    output.blockEnd(options);
  }
}
