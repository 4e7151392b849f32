/*
 * Decoder that treats every source as a File and wraps it in a FileLoadData without reading it;
 * width, height and options are not used.
 */
package fileloader;

import com.bumptech.glide.load.engine.Resource;

import decoding.DecodeOptions;
import decoding.ResourceDecoder;

import java.io.File;

public class FileModelLoader implements ResourceDecoder {

    @Override
    public boolean handles(Object source, DecodeOptions options) {
        // A source that is not a File throws ClassCastException here, before canHandleFile is
        // reached.
        File model = (File) source;
        return canHandleFile(model, options);
    }

    @Override
    public Resource decode(Object source, int width, int height, DecodeOptions options) {
        File model = (File) source;
        return buildFileLoadData(model, width, height, options);
    }

    public Resource buildFileLoadData(
            File file, int width, int height, DecodeOptions options) {
        return new FileLoadData(file);
    }

    public boolean canHandleFile(File model,
                                 DecodeOptions options) {
        // Accepts every file; a subclass can override this to narrow it.
        return true;
    }


}
