/*
 * Finds an image's orientation or type by offering the same source to each header parser in list
 * order and taking the first answer that is not the "unknown" value, which is -1 for orientation
 * and ImageType.UNKNOWN for type. Each public method wraps its source in a small callback that
 * hands it to one parser and then restores the source, and the private run loops walk the list
 * with that callback. File descriptor sources are rewound and reopened for each parser. Streams
 * are marked once and reset after each parser, and a byte buffer has its position saved and
 * restored.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import descriptor.DescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public abstract class ParserListUtils {
    public static int readOrientation(List<ImageHeaderParser> parsers, DescriptorRewinder source, ArrayPool bp) throws IOException {
        return ParserListUtils.runIntParsers(parsers, new IntParser(){

            @Override
            public int parse(ImageHeaderParser parser) throws IOException {
                InputStream is = null;

                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(source.rewindAndGet().getFileDescriptor()), bp);
                    int n = parser.getOrientation(is, bp);
                    return n;
                }
                finally {
                    if (is != null) {
                        try {
                            is.close();
                        }
                        catch (IOException ignored) {
                        }
                    }
                    // Rewinding again after the close leaves the descriptor at its start for the
                    // next parser or the caller, even when the parser throws.
                    source.rewindAndGet();
                }
            }
        });
    }

    public static int readOrientation(List<ImageHeaderParser> parsers, InputStream is, ArrayPool bp) throws IOException {
        // A null stream yields -1 without consulting any parser.
        if (is == null) {
            return -1;
        }
        InputStream markableIs = is;
        // Resetting after each parser needs mark support, so a stream without it is wrapped in a
        // buffered stream backed by the array pool.
        if (!is.markSupported()) {
            markableIs = new RecyclableBufferedInputStream(is, bp);
        }
        final InputStream is2 = markableIs;
        // Marking once before the loop lets every reset return to this point; a parser that reads
        // past the mark limit may make reset throw, and that IOException ends the search.
        markableIs.mark(5242880);
        return ParserListUtils.runIntParsers(parsers, new IntParser(){

            @Override
            public int parse(ImageHeaderParser parser) throws IOException {
                try {
                    int n = parser.getOrientation(is2, bp);
                    return n;
                }
                finally {
                    is2.reset();
                }
            }
        });
    }

    /**
     * Asks parsers in list order and returns the first result other than -1; an empty list, or
     * every parser answering -1, gives -1. For example, if the second of three parsers returns 6,
     * the third is never called. An IOException from a callback propagates and stops the loop.
     */
    private static int runIntParsers(List<ImageHeaderParser> parsers, IntParser parser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; ++i) {
            int result = parser.parse(parsers.get(i));
            if (result == -1) continue;
            return result;
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType readType(List<ImageHeaderParser> parsers, DescriptorRewinder source, ArrayPool bp) throws IOException {
        return ParserListUtils.runTypeParsers(parsers, new TypeParser(){

            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(source.rewindAndGet().getFileDescriptor()), bp);
                    ImageHeaderParser.ImageType imageType = parser.getType(is);
                    return imageType;
                }
                finally {
                    if (is != null) {
                        try {
                            is.close();
                        }
                        catch (IOException ignored) {
                        }
                    }
                    source.rewindAndGet();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType readType(List<ImageHeaderParser> parsers, InputStream is, ArrayPool bp) throws IOException {
        // A null stream is reported as UNKNOWN without consulting any parser.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream markableIs = is;
        if (!is.markSupported()) {
            markableIs = new RecyclableBufferedInputStream(is, bp);
        }
        final InputStream is2 = markableIs;
        markableIs.mark(5242880);
        return ParserListUtils.runTypeParsers(parsers, new TypeParser(){

            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
                try {
                    ImageHeaderParser.ImageType imageType = parser.getType(is2);
                    return imageType;
                }
                finally {
                    is2.reset();
                }
            }
        });
    }

    /**
     * The same buffer goes to every parser, with its position restored after each one.
     */
    public static ImageHeaderParser.ImageType readType(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        // A null buffer gives UNKNOWN with no parser consulted.
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return ParserListUtils.runTypeParsers(parsers, new TypeParser(){

            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
                int pos = buffer.position();
                try {
                    return parser.getType(buffer);
                }
                finally {
                    buffer.position(pos);
                }
            }
        });
    }

    /**
     * Same first-hit search as runIntParsers, with UNKNOWN as both the skip value and the
     * fallback.
     */
    private static ImageHeaderParser.ImageType runTypeParsers(List<ImageHeaderParser> parsers, TypeParser parser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; ++i) {
            ImageHeaderParser.ImageType type = parser.parse(parsers.get(i));
            if (type == ImageHeaderParser.ImageType.UNKNOWN) continue;
            return type;
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Runs one parser against the source captured by the caller; -1 means that parser had no
     * answer.
     */
    private static interface IntParser {
        public int parse(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Type counterpart of IntParser, where UNKNOWN means no answer.
     */
    private static interface TypeParser {
        public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException;
    }

}
