/*
 * Decodes an ImageDecoder.Source by handing a subclass's decodeWithListener a header listener
 * built from the decode options. The options are read once, before decoding starts; when the
 * header arrives, the listener picks the allocator, memory policy, partial-image handling, target
 * size and target color space. decode and handles are the ResourceDecoder entry points, casting
 * the source and delegating to decodeBitmap and isSupported.
 */
package imageresource;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import load.OptionKey;
import load.DecodeOptions;
import load.ResourceDecoder;

import java.io.IOException;

public abstract class ImageSourceDecoder implements ResourceDecoder {
    final HardwareConfigState bitmapPool = HardwareConfigState.getInstance();

    /**
     * Every decode setting lives in the listener, so an implementation must give it to the
     * platform decode call for any of them to take effect.
     */
    protected abstract Resource decodeWithListener(ImageDecoder.Source source, int i, int i2, ImageDecoder.OnHeaderDecodedListener onHeaderDecodedListener) throws IOException;

    public final Resource decodeBitmap(ImageDecoder.Source source, int i, int i2, DecodeOptions options) throws IOException {
        DecodeFormat decodeFormat = (DecodeFormat) options.get(Downsampler.DECODE_FORMAT);
        DownsampleStrategy downsampleStrategy = (DownsampleStrategy) options.get(DownsampleStrategy.OPTION);
        OptionKey key = Downsampler.ALLOW_HARDWARE_CONFIG;
        // A missing hardware option counts as false.
        boolean z = (options.get(key) != null && ((Boolean) options.get(key)).booleanValue());
        PreferredColorSpace preferredColorSpace = (PreferredColorSpace) options.get(Downsampler.PREFERRED_COLOR_SPACE);
        return decodeWithListener(source, i, i2, new ImageDecoder.OnHeaderDecodedListener() {
            @Override
            public void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source decodedSource) {
                // Judged from the requested size, before the Integer.MIN_VALUE substitution
                // further down.
                if (ImageSourceDecoder.this.bitmapPool.isHardwareConfigAllowed(i, i2, z, false)) {
                    imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                } else {
                    imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                }
                if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                    // The low-RAM policy allows a smaller pixel format.
                    imageDecoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                }
                // Returning false aborts the decode with the exception instead of returning a
                // partly decoded image.
                imageDecoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
                    @Override
                    public boolean onPartialImage(ImageDecoder.DecodeException decodeException) {
                        return false;
                    }
                });
                Size size = imageInfo.getSize();
                int i3 = i;
                // A requested Integer.MIN_VALUE is swapped for the source's own dimension before
                // the scale factor is computed.
                if (i3 == Integer.MIN_VALUE) {
                    i3 = size.getWidth();
                }
                int i4 = i2;
                if (i4 == Integer.MIN_VALUE) {
                    i4 = size.getHeight();
                }
                // Example: a 4000x3000 source with a strategy factor of 0.25 gets a 1000x750
                // target; both sides share one factor, so the aspect ratio is kept.
                float b = downsampleStrategy.getScaleFactor(size.getWidth(), size.getHeight(), i3, i4);
                int round = Math.round(size.getWidth() * b);
                int round2 = Math.round(size.getHeight() * b);
                // The message is only built when verbose logging is enabled for this tag.
                if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
                    Log.v("ImageDecoder", "Resizing from [" + size.getWidth() + "x" + size.getHeight() + "] to [" + round + "x" + round2 + "] scaleFactor: " + b);
                }
                imageDecoder.setTargetSize(round, round2);
                // Display P3 is chosen only when it is preferred and the source reports a
                // wide-gamut color space; a source with no color space falls back to sRGB.
                imageDecoder.setTargetColorSpace(ColorSpace.get(preferredColorSpace == PreferredColorSpace.DISPLAY_P3 && imageInfo.getColorSpace() != null && imageInfo.getColorSpace().isWideGamut() ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB));
            }
        });
    }

    @Override // load.ResourceDecoder
    public boolean handles(Object source, DecodeOptions options) {
        // isSupported is final and returns true, so any source that passes the cast is accepted;
        // anything else throws ClassCastException.
        return isSupported((ImageDecoder.Source) source, options);
    }

    public final boolean isSupported(ImageDecoder.Source source, DecodeOptions options) {
        return true;
    }

    @Override // load.ResourceDecoder
    public Resource decode(Object source, int i, int i2, DecodeOptions options) throws IOException {
        return decodeBitmap((ImageDecoder.Source) source, i, i2, options);
    }
}
