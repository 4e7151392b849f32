/*
 * Wraps a byte array as a Glide Resource whose size is the array length; recycle does nothing, so
 * the same array stays readable afterwards.
 */
package bytebuffer;

import com.bumptech.glide.load.engine.Resource;

import util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = (byte[])Preconditions.checkNotNull(bytes);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return this.bytes;
    }

    @Override
    public int getSize() {
        return this.bytes.length;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
