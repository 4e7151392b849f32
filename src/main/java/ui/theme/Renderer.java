package ui.theme;

import eg.LocalSyncManager;
import ij.RenderContext;

/**
 * Wraps a node's children in before and after hooks and spans over their output.
 */
public class Renderer implements LocalSyncManager.RenderCallback {
  @Override
  public void render(LocalSyncManager output, RenderContext options) {
    output.beforeNode(options);
    // Remember where this node's content starts so spans cover only its children.
    int length = output.length();
    output.visitChildren(options);
    output.applySpans(options, length);
    output.afterNode(options);
  }
}
