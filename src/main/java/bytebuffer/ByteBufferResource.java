/*
 * Wraps a ByteBuffer as a Rewinder that moves its position back to zero on each rewindAndGet,
 * leaving the limit as it is; cleanup releases nothing.
 */
package bytebuffer;

import data.Rewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferResource implements Rewinder {
    private final ByteBuffer buffer;

    public ByteBufferResource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) this.buffer).position(0);
        return this.buffer;
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }

    public static class ByteBufferResourceFactory implements Rewinder.Factory {

        @Override
        public Rewinder build(Object data) {
            // Any data that is not a ByteBuffer fails here with ClassCastException.
            return this.wrap((ByteBuffer)data);
        }

        public Rewinder wrap(ByteBuffer buffer) {
            return new ByteBufferResource(buffer);
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
