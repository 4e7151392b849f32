/*
 * Checks the order of policy prompt, runtime permission request and callbacks in
 * PolicyPermissionHandler. Each test logs callbacks as strings in events, from both the flow
 * passed to requestBasicPermission and the listener given to the constructor, then compares the
 * whole list, so order and count both matter. answerPolicy presses a dialog button and idles the
 * main looper so the handler reacts before the asserts. The key-value store is initialised before
 * the handler is built.
 */
package app.callback2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import app.util.MMKVUtils;
import calendar.permission.PermissionResultListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PolicyPermissionHandlerTest {
    /**
     * The two calendar permissions, in the order the handler requests them after the policy is
     * accepted.
     */
    private static final String[] CALENDAR = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    private Activity activity;
    /**
     * Shared log of callback names; JUnit makes a new instance per test method, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private PolicyPermissionHandler handler;
    private final PermissionFlowCallback flow = new PermissionFlowCallback() {
        public void onPermissionGranted() {
            events.add("granted");
        }

        public void onPermissionDenied() {
            events.add("denied");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKVUtils.initMMKV(activity);
        // Only the calendar denial is logged; the other kinds are empty, so an unexpected storage,
        // contacts, location or audio denial leaves no trace in events.
        handler = new PolicyPermissionHandler(activity, new PermissionResultListener() {
            public void onCalendarDenied() {
                events.add("calendar denied");
            }

            public void onStorageDenied() {
            }

            public void onContactsDenied() {
            }

            public void onLocationDenied() {
            }

            public void onAudioDenied() {
            }
        });
    }

    private void answerPolicy(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeingToThePolicyAsksForCalendarAndTheGrantEndsTheFlow() {
        handler.requestBasicPermission(flow);
        answerPolicy(DialogInterface.BUTTON_POSITIVE);

        assertTrue(handler.isPolicyAccepted());
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        // Request code 0 belongs to the calendar pair, and the result below is answered with that
        // same code.
        assertEquals(0, request.requestCode);
        assertArrayEquals(CALENDAR, request.requestedPermissions);

        // 0 is PERMISSION_GRANTED for both entries, so only the flow's granted callback fires.
        handler.onRequestPermissionsResult(0, CALENDAR, new int[]{0, 0});
        assertEquals(List.of("granted"), events);
    }

    @Test
    public void aDenialReachesTheFlowAndThePage() {
        handler.requestBasicPermission(flow);
        answerPolicy(DialogInterface.BUTTON_POSITIVE);
        // -1 is PERMISSION_DENIED for read calendar; one denial makes the flow hear denied first
        // and the page listener calendar denied second.
        handler.onRequestPermissionsResult(0, CALENDAR, new int[]{-1, 0});
        assertEquals(List.of("denied", "calendar denied"), events);
    }

    @Test
    public void decliningThePolicyDeniesWithoutAsking() {
        handler.requestBasicPermission(flow);
        answerPolicy(DialogInterface.BUTTON_NEGATIVE);
        // Declining sends no permission request to the activity, and only the flow hears of it.
        assertNull(Shadows.shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("denied"), events);
    }

    @Test
    public void aContactsListenerHearsTheGrantAtOnceWhenHeldOrAfterItsRequest() {
        ActionCallback listener = new ActionCallback() {
            public void onConfirm() {
                events.add("contacts");
            }

            public void onCancel() {
                events.add("no contacts");
            }
        };
        // With contacts permissions not held, setting the listener starts a request with code 2
        // instead of calling back at once.
        handler.setContactCallback(listener);
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // Three zeros grant the three permissions the handler asked for, so the listener confirms.
        handler.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{0, 0, 0});
        assertEquals(List.of("contacts"), events);

        // Once the shadow grants those permissions, a second setContactCallback confirms at once
        // without a request, adding the second contacts entry.
        Shadows.shadowOf(activity).grantPermissions(request.requestedPermissions);
        handler.setContactCallback(listener);
        assertEquals(List.of("contacts", "contacts"), events);
    }
}
