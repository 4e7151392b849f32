package com.evmerel.calendar.privacypolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.webkit.WebView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Screens;
import com.evmerel.calendar.disturb.activity.DisturbManagerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.permission.PermissionOperationService;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPagesTest {
    /** The phone's permission manager, as the block switch reaches it. */
    static class PermissionManager extends PermissionOperationService.PermissionOperationStub {
        final List<String> calls = new ArrayList<>();

        PermissionManager() {
            attachInterface(this, "com.vivo.permissionmanager.service.IPermissionOperationService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean checkPermission(String status, String permissions) {
            calls.add(status + " " + permissions);
            return true;
        }
    }

    @Test
    public void theChecklistPageShowsTheSharingChecklistFromTheAppsAssets() throws Exception {
        Bundle data = new Bundle();
        data.putParcelable("uri", Uri.parse("calendar://privacy/2"));
        DomesticChecklistActivity activity = Robolectric.buildActivity(DomesticChecklistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DomesticChecklistActivity.class).putExtra("data", data)).setup().visible().get();
        Screens.settle();
        WebView page = activity.findViewById(R.id.content);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/"));
        Screens.find(activity, activity.getString(2131689541));
    }

    @Test
    public void blockingAnAppsEventsReachesThePermissionManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.OperateService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        IntentFilter filter = new IntentFilter("com.vivo.permissionmanager.action.OPERATE_PERMISSION");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, filter);
        PermissionManager manager = new PermissionManager();
        shadowOf(app).setComponentNameAndServiceForBindService(service, manager);

        Bundle data = new Bundle();
        data.putString("app_name", "com.example.mail");
        DisturbManagerActivity activity = Robolectric.buildActivity(DisturbManagerActivity.class,
                new Intent(app, DisturbManagerActivity.class).putExtra("data", data)).setup().visible().get();
        Screens.settle();
        Screens.find(activity, activity.getString(R.string.disturb_manager_app_events));

        Screens.clickRow(activity, activity.getString(R.string.disturb_manager_block_events));
        assertEquals(1, manager.calls.size());
        assertTrue(manager.calls.get(0), manager.calls.get(0).contains("com.example.mail"));
    }
}
