// Stand-in for the system holiday page's fragment (holidaypage), which no registry serves: the
// month page only asks it to leave its container.
package holidaypage;

import androidx.fragment.app.Fragment;

public class HolidayFragment extends Fragment {
    public void exitHoliday() {
        if (isAdded() && getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        }
    }
}
