/*
 * Posted by the fragment after an interval is chosen, it closes whatever dialog the fragment holds
 * when it runs.
 */
package app.calendaraccount;

/**
* 1. 判断不能为null
* 2. dismiss判断是否showing
*/
class DismissDialogRunnable implements Runnable {
    final AddAccountDetailFragment fragment;

    DismissDialogRunnable(AddAccountDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.dialog != null && this.fragment.dialog.isShowing()) {
            this.fragment.dialog.dismiss();
        }
    }
}
