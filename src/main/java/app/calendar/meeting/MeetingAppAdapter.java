/*
 * Binds a list of MeetingApp items to RecyclerView rows showing name and icon, and on a row click
 * opens that app's meeting link through MeetingIntentHandler.attendMeeting. Each row stores its
 * adapter position as a view tag at bind time, which the click listener reads back to find the
 * app. When the adapter runs inside MeetingsPicker, the picker's task is finished after the
 * launch.
 */
package app.calendar.meeting;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.event.meeting.MeetingsPicker;
import com.vivo.connect.R;

import java.util.List;

public class MeetingAppAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private List apps;
    private Context context;

    public MeetingAppAdapter(Context context, List meetingApps) {
        this.context = context;
        this.apps = meetingApps;
    }

    public int getItemCount() {
        return this.apps.size();
    }

    /**
     * The position tag must be set on every bind because views are recycled and onClick reads it
     * to index apps.
     */
    public void bindItem(AppViewHolder viewHolder, int postion) {
        viewHolder.itemView.setTag(Integer.valueOf(postion));
        viewHolder.nameView.setText(((MeetingApp)this.apps.get(postion)).getName());
        viewHolder.iconView.setImageBitmap(((MeetingApp)this.apps.get(postion)).getIcon());
        // Only the first item gets a 19 dp start margin.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
        if (postion == 0) {
            int paddingStart = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19.0F, this.context.getResources().getDisplayMetrics());
            lp.setMarginStart(paddingStart);
        } else {
            // A recycled holder that once sat at position 0 would keep the wider margin, so every
            // other position is reset to the margin from the inflated layout.
            lp.setMarginStart(viewHolder.defaultMarginStart);
        }

    }

    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.layout_meeting_item, parent, false);
        // One listener, the adapter itself, serves every row.
        v.setOnClickListener(this);
        return new AppViewHolder(v);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((AppViewHolder)holder, position);
    }

    public void onClick(View view) {
        int tag = (int)view.getTag();
        String downloadLink = ((MeetingApp)this.apps.get(tag)).getDownloadLink();
        MeetingIntentHandler.attendMeeting(this.context, ((MeetingApp)this.apps.get(tag)).getPackageName(), downloadLink);
         if (context instanceof MeetingsPicker) {
             ((MeetingsPicker) context).finishAndRemoveTask();
         }
    }

    protected static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        /**
         * Start margin captured from the freshly inflated layout, before any bind changes it.
         */
        int defaultMarginStart;

        public AppViewHolder(View itemView) {
            super(itemView);
            defaultMarginStart = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).getMarginStart();
            nameView = itemView.findViewById(R.id.name);
            iconView = itemView.findViewById(R.id.icon);
        }
    }
}
