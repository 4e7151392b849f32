/*
 * Holds per-canvas settings tied to an id: size, frame interval, timeout, mode, duration and a
 * buffer. The constructor sets 800 by 600, a frame interval of 66 and a 750 ms timeout. Only width
 * and mode can change after construction.
 */
package config;

public class CanvasConfig {
    private int mode;
    private long frameInterval;
    private long timeoutMs;
    private int[] buffer;
    private int width;
    private int height;
    private int id;
    private long duration;

    /**
     * mode keeps the int default 0 and buffer stays null, which is what getBuffer returns, since
     * this class has no setter for it.
     */
    public CanvasConfig(int id) {
        this.duration = 0L;
        this.buffer = null;
        this.width = 800;
        this.frameInterval = 66L;
        this.height = 600;
        this.timeoutMs = 750L;
        this.id = id;
    }

    public long getFrameInterval() {
        return this.frameInterval;
    }

    public int getWidth() {
        return this.width;
    }

    public int getMode() {
        return this.mode;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getId() {
        return this.id;
    }

    public int[] getBuffer() {
        return this.buffer;
    }

    public int getHeight() {
        return this.height;
    }

    public long getTimeoutMs() {
        return this.timeoutMs;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
