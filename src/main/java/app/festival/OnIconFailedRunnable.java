/*
 * Runs on the main thread after a failed lookup and passes null data, so setDescription falls back
 * to the festival's own description.
 */
package app.festival;

class OnIconFailedRunnable implements Runnable {
    final IconLoadCallback callback;

    OnIconFailedRunnable(IconLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.adapter.setDescription(null, this.callback.view, this.callback.festival);
    }
}
