/*
 * Shows share targets as icon-and-title cells built from ShareItem entries. On a tap it hands the
 * anchor view to ScreenShotShareHelper to share to the tapped component, and the helper's results
 * are reported through FfpmReporter. setAnchorView should be called before any tap, since the
 * click reads anchorView only when it fires.
 */
package com.evmerel.calendar.shareevent;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.ScaleAbleTextView;
import com.vivo.connect.R;

import app.analytics.FfpmReporter;
import app.util.ScreenShotShareHelper;

import java.util.List;

public class ShareTargetAdapter extends RecyclerView.Adapter {
    private Context context;
    private int itemHeight;
    private List targets;
    private View anchorView;
    private int shareType;

    static class TargetViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        TargetViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title_view);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            this.iconView = imageView;
            ScreenUtils.setViewNightMode(imageView, 0);
        }
    }

    public ShareTargetAdapter(Context context,
                              List targets,
                              int shareType,
                              Paint paint) {
        this.context = context;
        this.targets = targets;
        this.shareType = shareType;
        // Changes the caller's Paint text size, then takes one line's height from its font
        // metrics. onCreateViewHolder gives each title at least twice that height, which leaves
        // room for two lines.
        paint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.share_target_adapter_text_size));
        this.itemHeight = (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
    }

    @Override
    public int getItemCount() {
        List items = this.targets;
        // A null or empty list reports no items.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return this.targets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindTarget((TargetViewHolder) viewHolder, position);
    }

    public void bindTarget(TargetViewHolder targetViewHolder, int position) {
        ShareItem shareItem = (ShareItem) this.targets.get(position);
        // The title text comes from getKey(). The target component is built from getTitle() as the
        // package and getSubtitle() as the class.
        targetViewHolder.titleView.setText(shareItem.getKey());
        // Checked items show the download drawable instead of their own bitmap.
        if (shareItem.isChecked()) {
            targetViewHolder.iconView.setImageResource(R.drawable.ic_download);
        } else {
            targetViewHolder.iconView.setImageBitmap(shareItem.getImage());
        }
        targetViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fourth argument is true only for the first cell when shareType is 0, using
                // the position captured at bind time.
                ScreenShotShareHelper.getInstance().shareView(
                        context,
                        anchorView,
                        new ComponentName(shareItem.getTitle(), shareItem.getSubtitle()),
                        position == 0 && shareType == 0,
                        new ScreenShotShareHelper.MessageListener() {
                            @Override
                            public void onMessage(int type, String message) {
                                // Types 1 and 2 send different event codes together with the
                                // message and the picture label. Other types are not reported.
                                if (type == 1) {
                                    FfpmReporter.fromContext(context).
                                            reportSubscribe(
                                                    "10009_7_1",
                                                    message,
                                                    context.getResources().getString(R.string.picture));
                                } else if (type == 2) {
                                    FfpmReporter.fromContext(ShareTargetAdapter.this.context).reportSubscribe("10009_7_2", message, ShareTargetAdapter.this.context.getResources().getString(R.string.picture));
                                }
                            }
                        });
            }
        });
    }

    @Override
    public TargetViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_share_target, viewGroup, false);
        ((ScaleAbleTextView) inflate.findViewById(R.id.title_view)).setMinHeight(this.itemHeight * 2);
        return new TargetViewHolder(inflate);
    }

    public void setAnchorView(View view) {
        this.anchorView = view;
    }
}
