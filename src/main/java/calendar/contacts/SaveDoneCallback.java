/*
 * Reports the outcome of one ten-entry batch sent by ContactsListFragment.saveBirthdayBatch. It
 * shares the failed and saved counters with the fragment's import run, so each finished batch can
 * add its failures and a later one can choose between a success toast and a failure count. It
 * compares sizes against the fragment's selectedContacts and does nothing once the activity is no
 * longer alive.
 */
package calendar.contacts;

import android.text.TextUtils;
import android.widget.Toast;

import com.evmerel.calendar.AsyncQueryServiceHelper;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import app.util.CalLog;

import java.util.List;

class SaveDoneCallback implements AsyncQueryServiceHelper.BatchOperation.BatchDoneCallback {
    final ContactsListFragment fragment;
    final AsyncQueryServiceHelper.BatchOperation op;
    /**
     * The caller's own list rather than a copy. The caller clears it right after sending, so its
     * size is read as it stands when the callback runs.
     */
    final List batch;
    final int[] failedCount;
    final int[] savedCount;

    SaveDoneCallback(ContactsListFragment fragment, AsyncQueryServiceHelper.BatchOperation op, List batch, int[] failedCount, int[] savedCount) {
        this.fragment = fragment;
        this.op = op;
        this.batch = batch;
        this.failedCount = failedCount;
        this.savedCount = savedCount;
    }

    @Override
    public void onBatchDone() {
        if (!Utils.isActivityAlive(fragment.hostActivity)) {
            return;
        }
        // With an error, a batch covering the whole selection shows a plain failure toast;
        // otherwise its size is added to failedCount for a later toast.
        if (!TextUtils.isEmpty(op.errorMessage)) {
            CalLog.debug("ContactsListFragment", "handleOpsDoneCallBack: " + op.errorMessage);
            if (batch.size() >= fragment.selectedContacts.size()) {
                CalLog.debug("ContactsListFragment", "handleOpsDoneCallBack: ...1");
                Toast.makeText(fragment.hostActivity.getApplicationContext(), fragment.hostActivity.getString(R.string.import_bir_fail_prompt), Toast.LENGTH_SHORT).show();
            } else {
                CalLog.debug("ContactsListFragment", "handleOpsDoneCallBack: ...2");
                failedCount[0] = failedCount[0] + batch.size();
            }
        } else {
            CalLog.debug("ContactsListFragment", "saveAllSelectContacts finish mSelectedContacts = " + fragment.selectedContacts.size() + ", calendarEventModelList = " + batch.size());
            // Success is shown when this batch covers the whole selection, or when savedCount has
            // reached the selection size with no failures; with 20 selected, savedCount is 20
            // after the second batch. With failures a count toast is shown; otherwise nothing is
            // shown, leaving the report to another callback.
            if (batch.size() >= fragment.selectedContacts.size()) {
                CalLog.debug("ContactsListFragment", "handleOpsDoneCallBack: ...3");
                Toast.makeText(fragment.hostActivity.getApplicationContext(), fragment.hostActivity.getString(R.string.import_bir_success_prompt), Toast.LENGTH_SHORT).show();
            } else if (savedCount[0] >= fragment.selectedContacts.size() && failedCount[0] == 0) {
                CalLog.debug("ContactsListFragment", "handleOpsDoneCallBack: ...4");
                Toast.makeText(fragment.hostActivity.getApplicationContext(), fragment.hostActivity.getString(R.string.import_bir_success_prompt), Toast.LENGTH_SHORT).show();
            } else if (savedCount[0] >= fragment.selectedContacts.size() && failedCount[0] != 0) {
                CalLog.debug("ContactsListFragment", "handleOpsDoneCallBack: ...5");
                Object[] objArr = new Object[1];
                int failed = failedCount[0];
                objArr[0] = failed;
                Toast.makeText(fragment.hostActivity.getApplicationContext(), fragment.hostActivity.getResources().getQuantityString(R.plurals.contact_import_failed_toast, failed, objArr), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
