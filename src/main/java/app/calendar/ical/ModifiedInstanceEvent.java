/*
 * Turns a built event into an edited occurrence of a recurring series. It takes the parent's
 * values, drops its own _sync_id and records the getSyncId value as original_sync_id. If
 * setOriginalInstance was called before buildValues, it also stores that property's time as
 * originalInstanceTime.
 */
package app.calendar.ical;

import android.accounts.Account;
import android.content.ContentProviderClient;

import net.fortuna.ical4j.model.Property;

public class ModifiedInstanceEvent extends CrossDayDragEvent {
    private Property originalInstance = null;

    public ModifiedInstanceEvent(Account account, ContentProviderClient provider) {
        super(account, provider);
    }

    @Override
    public boolean buildValues() {
        boolean b = super.buildValues();
        contentValues.remove("_sync_id");
        contentValues.put("original_sync_id", getSyncId().toString());
        if (this.originalInstance != null) {
            long originalInstanceTime = getPropertyTime(this.originalInstance);
            this.contentValues.put("originalInstanceTime", originalInstanceTime);
        }
        return b;
    }

    public void setOriginalInstance(Property originalInstance) {
        this.originalInstance = originalInstance;
    }
}
