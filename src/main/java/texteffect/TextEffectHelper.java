/*
 * Drives text-generation animations for one TextView along two paths: a single current
 * PerTextGenerateEffectAnimateTask that later text is appended to while it runs, and a queue of
 * GenerateEffectAnimateTask items run one at a time from its head. Adding work requests a redraw,
 * and drawEffects then starts or advances it; completeTask stops whichever is active. States are
 * plain ints: 0 is waiting to start, 1 is active, 2 and 3 are finished.
 */
package texteffect;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.widget.TextView;

import com.torviria.core.utils.CoreLog;

import java.util.LinkedList;

import teltano.task.GenerateEffectAnimateTask;
import teltano.task.PerTextGenerateEffectAnimateTask;

public class TextEffectHelper {

    private LinkedList taskQueue = new LinkedList();

    private PerTextGenerateEffectAnimateTask currentEffect = null;
    private TextView textView;

    public TextEffectHelper(TextView generateTextView) {
        this.textView = generateTextView;
    }

    public void addTask(GenerateEffectAnimateTask task) {
        // Null or empty text is logged and dropped, so it never enters the queue.
        if (TextUtils.isEmpty(task.getText())) {
            CoreLog.e("GenerateTextEffectHelper", "Can't input empty text on generate!");
            return;
        }
        this.taskQueue.add(task);
        // Only the head task matters: a redraw is requested unless the head is already in state 1,
        // which drawEffects would leave alone anyway.
        if (((GenerateEffectAnimateTask)this.taskQueue.peekFirst()).getState() != 1) {
            this.textView.invalidate();
        }

    }

    public void startEffect(PerTextGenerateEffectAnimateTask editTask) {
        if (TextUtils.isEmpty(editTask.getText())) {
            CoreLog.e("GenerateTextEffectHelper", "Can't input empty text on generate!");
            return;
        }

        // A new edit task replaces the current one when there is none or it has reached state 2;
        // otherwise its text and mode are appended to the running effect and the new task object
        // is not kept.
        if (this.currentEffect == null || this.currentEffect.getState() == 2) {
            this.currentEffect = editTask;
        } else {
            this.currentEffect.appendText(editTask.getText(), editTask.getConfig().getMode());
        }

        this.textView.invalidate();

    }

    public boolean completeTask(GenerateEffectAnimateTask.EndListener listener, boolean clear) {
        // Returns true only when something was stopped; an unfinished current effect takes
        // priority over the queue, and the queue head is stopped and removed only in state 1.
        if (this.currentEffect != null && this.currentEffect.getState() != 2) {
            this.currentEffect.stopWithListener(listener);
            this.currentEffect = null;
            return true;
        } else if (this.taskQueue.isEmpty()) {
            return false;
        } else {
            GenerateEffectAnimateTask firstTask = (GenerateEffectAnimateTask)this.taskQueue.peekFirst();
            // With clear set, the whole queue is dropped before the head's state is checked, so it
            // ends empty even when false is returned.
            if (clear) {
                this.taskQueue.clear();
            }

            if (firstTask.getState() == 1) {
                firstTask.stopWithListener(listener);
                this.taskQueue.remove(firstTask);
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean hasPendingTasks() {
        return this.taskQueue == null ? false : !this.taskQueue.isEmpty();
    }

    public void drawEffects(Canvas canvas) {
        // Only a current effect waiting in state 0 is started here, and the queue is skipped on
        // that pass; in every other case the queue is processed.
        if (this.currentEffect != null && this.currentEffect.getState() == 0) {
            this.currentEffect.start();
        } else if (!this.taskQueue.isEmpty()) {
            // Walks past finished heads until one in state 0, which is applied, or state 1, which
            // is left running; at most one task is applied per call.
            while (!this.taskQueue.isEmpty()) {
                GenerateEffectAnimateTask task = (GenerateEffectAnimateTask)this.taskQueue.peekFirst();
                switch (task.getState()) {
                    case 0:
                        CoreLog.i("VLuminTextView", "New Task");
                        task.apply();
                        return;
                    case 1:
                        CoreLog.i("VLuminTextView", "Task running");
                        return;
                    // Cases 2 and 3 log and then fall through into default, so they and any
                    // unknown state are polled off the head.
                    case 2:
                    case 3:
                        CoreLog.i("VLuminTextView", "Task done");
                    default:
                        this.taskQueue.pollFirst();
                }
            }
        }

    }

    public void updateProgress(int progress) {
        // Seeking reaches only a current effect in state 1; queued tasks never receive progress.
        if (this.currentEffect != null && this.currentEffect.getState() == 1) {
            this.currentEffect.seekTo(progress);
        }

    }

}
