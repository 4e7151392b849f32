package blur;

// Stand-in for the outside blur library's result callback (blur.BlurCallback), which no registry serves: onResult hears
// whether the background was blurred. No blur is available here, so it always hears false.
public interface BlurCallback {
    void onResult(boolean blurred);
}
