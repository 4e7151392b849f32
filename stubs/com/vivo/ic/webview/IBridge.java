// Stand-in for the web-view SDK's bridge type (com.vivo.ic.webview): what a page's script may call.
package com.vivo.ic.webview;

public interface IBridge {
}
