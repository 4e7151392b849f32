package blur;

// Stand-in for the outside blur library's result callback (blur.BlurStateCallback), which no registry serves: told
// whether a view's background is blurred. No blur is available here, so the toolkit's stand-ins always answer false.
public interface BlurStateCallback {
    void onBlurStateChanged(boolean blurred);
}
