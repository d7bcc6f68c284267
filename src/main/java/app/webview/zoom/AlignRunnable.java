/*
 * Runnable that ScrollHandler posts after a reflow so the owning helper aligns its view to the
 * left block edge.
 */
package app.webview.zoom;

public class AlignRunnable implements Runnable {
    public final WebViewPrivateWrapHelper.ScrollHandler owner;

    public AlignRunnable(WebViewPrivateWrapHelper.ScrollHandler owner) {this.owner = owner;}
    @Override
    public void run() {
        WebViewPrivateWrapHelper.runAlignLeftBlockEdge(owner.getHelper());
    }
}
