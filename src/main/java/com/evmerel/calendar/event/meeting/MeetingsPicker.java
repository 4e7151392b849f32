/*
 * Lets the user choose among meeting apps named in the launching intent's URI. onCreate pairs two
 * repeated query parameters, package names and download links, by index. Each installed package
 * becomes a MeetingApp with its label and redrawn icon. A single match opens straight away through
 * MeetingIntentHandler.attendMeeting, and no match shows a toast; both of these finish the
 * activity. Several matches are sorted into a horizontal list inside a bottom sheet, and reaching
 * state 5 ends the task. onDestroy dismisses the sheet if it is still showing.
 */
package com.evmerel.calendar.event.meeting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.torviria.widget.sheet.BottomSheetDialog;
import com.vivo.content.ImageUtil;

import app.util.CalLog;

import app.calendar.meeting.MeetingApp;
import app.calendar.meeting.MeetingAppAdapter;
import app.calendar.meeting.MeetingIntentHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeetingsPicker extends CalendarBasicThemeActivity {
    private VRecyclerView recyclerView;
    private MeetingAppAdapter adapter;
    /**
     * Raw list of MeetingApp entries, in URI order until sorted; its size decides which path
     * onCreate takes.
     */
    private List pickerItems = new ArrayList();
    private BottomSheetDialog bottomSheet;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The sheet is created only when two or more apps match, so it is null on every other
        // path.
        if (bottomSheet != null) {
            bottomSheet.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarTransparent(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meetings_picker);

        // If reading the URI throws, data stays null and everything below is skipped, leaving only
        // the inflated layout on screen.
        Uri data = null;
        try {
            data = getIntent().getData();
        } catch (Exception e) {
            CalLog.error("MeetingsPicker", e.toString());
        }


        if (data != null) {
            List<String> pkgList = data.getQueryParameters("vivoMeetPkg");
            List<String> downloadLinkList = data.getQueryParameters("vivoMeetLink");
            // Packages and links are matched by position, so both lists must be the same non-empty
            // size; for example, two packages with one link finish the activity at once.
            if (pkgList.isEmpty() || pkgList.size() != downloadLinkList.size()) {
                finish();
                return;
            }
            PackageManager packageManager = this.getPackageManager();
            final int count = pkgList.size();
            for (int i = 0; i < count; i++) {
                String packageName = pkgList.get(i);
                // getPackageInfo throws for a package that isn't installed; the catch logs it and
                // moves on, dropping the link at that position too. As a result, pickerItems can
                // end up shorter than pkgList.
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    if (packageInfo != null) {
                        String appLabel = (String) packageInfo.applicationInfo.loadLabel(packageManager);
                        Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
                        ImageUtil iconRedraw = ImageUtil.getInstance(this.getApplicationContext());
                        Bitmap vivoBitmap = iconRedraw.createRedrawIconBitmap(drawable, true);
                        MeetingApp meetingApp = new MeetingApp(appLabel, vivoBitmap, packageName, downloadLinkList.get(i));
                        pickerItems.add(meetingApp);
                    }
                } catch (Exception e) {
                    CalLog.warn("MeetingsPicker", packageName + " is not installed");
                }
            }
            if (!pickerItems.isEmpty()) {
                // One installed app needs no choice, so its package and link go straight to
                // attendMeeting without showing any UI.
                if (pickerItems.size() == 1) {
                    MeetingIntentHandler.attendMeeting(this, ((MeetingApp) pickerItems.get(0)).getPackageName(), ((MeetingApp) pickerItems.get(0)).getDownloadLink());
                    finish();
                    return;
                }
                View view = LayoutInflater.from(this).inflate(R.layout.vdialogtitle, null, true);
                recyclerView = view.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                // The list is sorted by MeetingApp's natural ordering before the adapter receives
                // it; Collections.sort requires the elements to be Comparable.
                Collections.sort(pickerItems);
                adapter = new MeetingAppAdapter(this, pickerItems);
                recyclerView.setAdapter(adapter);

                bottomSheet = new BottomSheetDialog(this);
                bottomSheet.setTitleText(this.getString(R.string.select_meeting));
                bottomSheet.getBehavior().setCallback(new VBottomSheetBehavior.Callback() {

                    public void a(boolean b) {
                    }

                    public void b(View view, boolean b) {
                    }

                    public void onSlide(View view, float v, int i1, int i2) {
                    }

                    public void d() {
                    }

                    // Only state changes act: reaching state 5 finishes the activity and removes
                    // its task, while the other callbacks do nothing.
                    public void onStateChanged(View view, int i) {
                        if (i == 5) {
                            finishAndRemoveTask();
                        }
                    }
                });
                bottomSheet.setContentView(view);
                bottomSheet.setCancelable(true);
                bottomSheet.setCancelOnTouchOutside(true);
                bottomSheet.E();
                bottomSheet.show();
            } else {
                // Packages were listed but none is installed, so the user is told with a long
                // toast before the picker closes.
                Toast.makeText(this, this.getString(R.string.no_meetings_supported_error), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing here is dismissed so its window does not outlive the activity.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        // Calls finish only when the destruction was not started by finish itself.
        if (!this.isFinishing()) {
            this.finish();
        }
    }

    public boolean onTransparentWindowException(Bundle savedInstanceState) {
        CalLog.error("MeetingsPicker", "onTransparentWindowException");
        finish();
        return true;
    }
}
