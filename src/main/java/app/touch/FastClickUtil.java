/*
 * Debounces clicks with one shared static timestamp: a call within 500 ms of the last accepted
 * call counts as fast and leaves the timestamp unchanged.
 */
package app.touch;

public abstract class FastClickUtil {
    //定义上一次执行点击的时间戳
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) > 500) {
            lastClickTime = time;
            return false;

        } else {
            return true;
        }
    }
}
