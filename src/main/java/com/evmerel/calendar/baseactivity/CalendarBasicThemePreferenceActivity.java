/*
 * A preference activity base that makes sure a title bar exists. If no built-in bar is found by
 * resource name, onCreate adds its own BbkTitleView at the top of the content's first child. After
 * that, each title method checks titleView: when this class made the bar, the call goes to that
 * view; otherwise it goes to the superclass's own title handling. On ROM version 4.0 or higher,
 * onCreate also sets a light settings background when the platform drawable exists. Subclasses
 * should call the title methods only after super.onCreate, because titleView is set there.
 */
package com.evmerel.calendar.baseactivity;

import android.os.Bundle;
import android.os.FtBuild;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vivo.app.VivoPreferenceActivity;
import com.vivo.common.BbkTitleView;

public class CalendarBasicThemePreferenceActivity extends VivoPreferenceActivity {

    /**
     * Non-null only when onCreate had to add the bar itself; every title method below uses it to
     * pick between the added view and the superclass.
     */
    private BbkTitleView titleView;

    /**
     * 获取标题栏对象
     * @return 标题栏对象
     */
    public BbkTitleView getBbkTitleView() {
        // Returns the bar this class added if there is one; otherwise it looks up the platform
        // title view by its "vivo:id/bbk_titleview" name, which can give null when the window has
        // no such view.
        return this.titleView != null ? this.titleView : (BbkTitleView) this.findViewById(this.getResources().getIdentifier("vivo:id/bbk_titleview", (String) null, (String) null));
    }

    public Button getTitleLeftButton() {
        return this.titleView != null ? this.titleView.getLeftButton() : super.getTitleLeftButton();
    }

    public void hideTitleLeftButton() {
        if (this.titleView != null) {
            this.titleView.hideLeftButton();
        } else {
            super.hideTitleLeftButton();
        }

    }

    public void hideTitleRightButton() {
        if (this.titleView != null) {
            this.titleView.hideRightButton();
        } else {
            super.hideTitleRightButton();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        float version = FtBuild.getRomVersion();
        super.onCreate(savedInstanceState);
        // A window without the maker's title bar gets the page's own, above the list.
        if (getBbkTitleView() == null) {
            // Once this is assigned, getBbkTitleView returns it without a lookup, and all the
            // title methods route to it.
            titleView = new BbkTitleView(this);
            ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).addView(titleView, 0);
        }
        if (version >= 4.0F) {
            int drawableId = this.getResources().getIdentifier("vivo:drawable/vigour_window_settting_background_light", (String) null, (String) null);
            // getIdentifier returns 0 when no drawable has that name, and the window background is
            // then left as it was.
            if (drawableId > 0) {
                this.getWindow().setBackgroundDrawableResource(drawableId);
            }
        }

    }

    /**
     * With the added bar, the listener is attached to the whole title view rather than to a single
     * button.
     */
    public void setOnTitleClickListener(android.view.View.OnClickListener listener) {
        if (this.titleView != null) {
            this.titleView.setOnClickListener(listener);
        } else {
            super.setOnTitleClickListener(listener);
        }

    }

    /**
     * With the added bar, the activity title is shown as the bar's center text.
     */
    public void setTitle(CharSequence title) {
        if (this.titleView != null) {
            this.titleView.setCenterText(title);
        } else {
            super.setTitle(title);
        }

    }

    public void setTitleCenterSubText(CharSequence text) {
        if (this.titleView != null) {
            this.titleView.setCenterSubText(text);
        } else {
            super.setTitleCenterSubText(text);
        }

    }

    public void setTitleCenterSubViewVisible(boolean visible) {
        if (this.titleView != null) {
            this.titleView.setCenterSubViewVisible(visible);
        } else {
            super.setTitleCenterSubViewVisible(visible);
        }

    }

    public void setTitleCenterText(CharSequence text) {
        if (this.titleView != null) {
            this.titleView.setCenterText(text);
        } else {
            // Without the added bar, this falls back to super.setTitle and behaves the same as
            // setTitle.
            super.setTitle(text);
        }

    }

    public void setTitleLeftButtonClickListener(android.view.View.OnClickListener listener) {
        if (this.titleView != null) {
            this.titleView.setLeftButtonClickListener(listener);
        } else {
            super.setTitleLeftButtonClickListener(listener);
        }

    }

    public void setTitleLeftButtonEnable(boolean enable) {
        if (this.titleView != null) {
            this.titleView.setLeftButtonEnable(enable);
        } else {
            super.setTitleLeftButtonEnable(enable);
        }

    }

    public void setTitleLeftButtonIcon(int iconResId) {
        if (this.titleView != null) {
            this.titleView.setLeftButtonIcon(iconResId);
        } else {
            super.setTitleLeftButtonIcon(iconResId);
        }

    }

    public void setTitleLeftButtonText(CharSequence text) {
        if (this.titleView != null) {
            this.titleView.setLeftButtonText(text);
        } else {
            super.setTitleLeftButtonText(text);
        }

    }

    public void setTitleRightButtonClickListener(android.view.View.OnClickListener listener) {
        if (this.titleView != null) {
            this.titleView.setRightButtonClickListener(listener);
        } else {
            super.setTitleRightButtonClickListener(listener);
        }

    }

    public void setTitleRightButtonEnable(boolean enable) {
        if (this.titleView != null) {
            this.titleView.setRightButtonEnable(enable);
        } else {
            super.setTitleRightButtonEnable(enable);
        }

    }

    public void setTitleRightButtonIcon(int iconResId) {
        if (this.titleView != null) {
            this.titleView.setRightButtonIcon(iconResId);
        } else {
            super.setTitleRightButtonIcon(iconResId);
        }

    }

    public void setTitleRightButtonText(CharSequence text) {
        if (this.titleView != null) {
            this.titleView.setRightButtonText(text);
        } else {
            super.setTitleRightButtonText(text);
        }

    }

    public void showTitleLeftButton() {
        if (this.titleView != null) {
            this.titleView.showLeftButton();
        } else {
            super.showTitleLeftButton();
        }

    }

    /**
     * Like the other title methods, this acts on the added bar only when onCreate created one.
     */
    public void showTitleRightButton() {
        if (this.titleView != null) {
            this.titleView.showRightButton();
        } else {
            super.showTitleRightButton();
        }

    }
}
