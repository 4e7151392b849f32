/*
 * Lists the calendars that can take events as single-choice rows, with the event's current
 * calendar checked, and returns the tapped calendar as a result. onCreateView queries the calendar
 * provider once and fills two parallel lists from each row: a result Intent in choices and a
 * display name for the adapter. The click listener looks up the Intent at the tapped position,
 * posts it on EventBus with the request code, and then goes back.
 */
package eventcolor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evmerel.calendar.event.ActivityResultHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Picks the calendar, and so the colour, of an event among the calendars it may be saved in. The
 * choice goes back to the page that asked under its request code ("requestCode", or "request"
 * from the event editor), with the calendar's id, colour, name and account, and the page closes.
 */
public class EventColorFragment extends Fragment {
    /**
     * The column order fixes the cursor indexes read below: 0 id, 1 display name, 2 colour, 3
     * account name, 4 account type, 5 owner account, 6 visible.
     */
    private static final String[] PROJECTION = {"_id", "calendar_displayName", "calendar_color", "account_name",
            "account_type", "ownerAccount", "visible"};

    /**
     * Holds one result Intent per listed row, in the same order as the adapter's names, so a click
     * position indexes it directly.
     */
    private final ArrayList<Intent> choices = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // A "requestCode" argument wins over "request"; with neither argument, 16 is used.
        int requestCode = args.getInt("requestCode", args.getInt("request", 16));
        long selectedId = args.getLong("color_id", -1L);
        ArrayList<String> names = new ArrayList<>();
        // Cleared because the view can be created again for the same fragment; without this, rows
        // would pile up and positions would stop matching the names.
        choices.clear();
        int selected = -1;
        // Access level 500 is CalendarContract's contributor level, so only calendars that can
        // take events are listed, ordered by id.
        try (Cursor cursor = requireContext().getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, PROJECTION,
                "calendar_access_level>=500", null, "_id")) {
            // A null cursor from query leaves both lists empty, and the page shows no rows.
            while (cursor != null && cursor.moveToNext()) {
                Intent choice = new Intent();
                choice.putExtra("color_id", cursor.getLong(0));
                choice.putExtra("calendar_display", cursor.getString(1));
                choice.putExtra("color_value", cursor.getInt(2));
                choice.putExtra("account_name", cursor.getString(3));
                choice.putExtra("account_type", cursor.getString(4));
                choice.putExtra("owner_account", cursor.getString(5));
                choice.putExtra("account_visible", cursor.getInt(6) != 0);
                choice.putExtra("calendar_cursor_position", cursor.getPosition());
                if (cursor.getLong(0) == selectedId) {
                    // Taken before the add, so it is the index this row will get; if the third
                    // calendar matches color_id, selected is 2.
                    selected = choices.size();
                }
                choices.add(choice);
                names.add(cursor.getString(1));
            }
        } catch (RuntimeException e) {
            // No calendar provider or no permission: nothing to pick.
        }
        ListView list = new ListView(requireContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        if (selected >= 0) {
            list.setItemChecked(selected, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The Intent carries the extras set above, and the request code lets the waiting page
            // match the result; going back afterwards closes the picker.
            EventBus.getDefault().post(new ActivityResultHolder(requestCode, Activity.RESULT_OK, choices.get(position)));
            requireActivity().onBackPressed();
        });
        return list;
    }
}
