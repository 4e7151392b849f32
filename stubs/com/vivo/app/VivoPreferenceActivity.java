// Stand-in for the phone maker's preference activity with a title bar (com.vivo.app). A plain phone
// has no such title bar: the centre text is the activity's title, and there are no title buttons.
package com.vivo.app;

import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;

public class VivoPreferenceActivity extends PreferenceActivity {
    public Button getTitleLeftButton() {
        return null;
    }

    public void showTitleLeftButton() {
    }

    public void hideTitleLeftButton() {
    }

    public void showTitleRightButton() {
    }

    public void hideTitleRightButton() {
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
    }

    public void setTitleCenterText(CharSequence text) {
        setTitle(text);
    }

    public void setTitleCenterSubText(CharSequence text) {
    }

    public void setTitleCenterSubViewVisible(boolean visible) {
    }

    public void setTitleLeftButtonClickListener(View.OnClickListener listener) {
    }

    public void setTitleLeftButtonEnable(boolean enable) {
    }

    public void setTitleLeftButtonIcon(int iconResId) {
    }

    public void setTitleLeftButtonText(CharSequence text) {
    }

    public void setTitleRightButtonClickListener(View.OnClickListener listener) {
    }

    public void setTitleRightButtonEnable(boolean enable) {
    }

    public void setTitleRightButtonIcon(int iconResId) {
    }

    public void setTitleRightButtonText(CharSequence text) {
    }
}
