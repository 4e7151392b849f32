/*
 * Checks that opening the meeting picker with a link that names three package and link pairs, when
 * only two of those packages are installed, keeps the activity open and fills the dialog's list
 * with two rows. The packages are installed before the activity is built, so the picker can see
 * them when setup builds its list.
 */
package com.evmerel.calendar.event.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MeetingsPickerTest {
    @Test
    public void theSheetListsTheInstalledMeetingAppsOfTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        // Only these two packages are installed. com.example.absent is left out, so one of the
        // link's three pairs has no installed app.
        for (String pkg : new String[]{"com.example.meet", "com.example.talk"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // The parameter names repeat and pair up in order: each package parameter is followed by
        // its meeting link.
        Uri link = Uri.parse("confmeeting://meeting.example/meetingsPicker"
                + "?vivoMeetPkg=com.example.meet&vivoMeetLink=https://meet.example.com/j/1"
                + "&vivoMeetPkg=com.example.absent&vivoMeetLink=https://absent.example.com/j/1"
                + "&vivoMeetPkg=com.example.talk&vivoMeetLink=https://talk.example.com/j/1");

        MeetingsPicker picker = Robolectric.buildActivity(MeetingsPicker.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();

        assertFalse(picker.isFinishing());
        // The sheet is read as the latest dialog Robolectric saw shown, so it has to be read right
        // after setup.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        // Three pairs less the one uninstalled package leave two rows.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
