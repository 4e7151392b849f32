// Stand-in for the ad-monitoring (MMA) SDK's track task. The monitoring service is an outside ad
// service: the task records nothing and reports no error.
package mma;

import android.content.Context;

public class MmaTrackTask implements Runnable {
    private final MmaTrackMsg msg;

    public MmaTrackTask(Context context, MmaTrackMsg msg) {
        this.msg = msg;
    }

    /**
     * A task that would resend the cached messages.
     */
    public MmaTrackTask(Context context) {
        this(context, null);
    }

    @Override
    public void run() {
    }
}
