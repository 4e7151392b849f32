/*
 * Callback through which callers open, launch or replace pages, each given as a Bundle of extras
 * plus a target class, and read or set details of the current page.
 */
package app.listener;

import android.os.Bundle;

public interface NavigationCallback {
    void startPage(Bundle extra, Class clazz);

    int getPageCount();

    String getPageId();

    String getPageName();

    void launchWithExtras(Bundle extra, Class clazz, String packageName, boolean isFromLockScreen);

    void replacePage(Bundle extra, Class clazz);

    void setPageTag(String packageName);

    void setPageTitle(String title);

    String getPageTitle();

    void setDuration(long duration);
}
