/*
 * Pull-to-refresh header built on VClassicsHeader that adjusts two inherited views in its
 * constructor. While agendaList is true, which is its default, every pulling text is also set as
 * the release text. In agenda mode the release text therefore matches whatever pulling text was
 * last set.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.view.ViewCompat;

import com.torviria.widget.smartrefresh.constant.RefreshState;
import com.torviria.widget.smartrefresh.header.VClassicsHeader;

import refresh.RefreshLayout;
import app.util.CommonUtils;

public class ClassicHeaderView extends VClassicsHeader {
    private boolean agendaList;

    public ClassicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.agendaList = true;
        // Pixels match what getTextSize returns, so the limit applies to the current size without
        // rescaling.
        this.i.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.scaleFontSize(context, 5, this.i.getTextSize()));
        ViewCompat.setImportantForAccessibility(this.l, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public void setAgendaList(boolean isAgendaList) {
        this.agendaList = isAgendaList;
    }

    @Override
    public void setTextPulling(String text) {
        super.setTextPulling(text);
        // The flag is read on each call, so setAgendaList affects only texts set afterwards. A
        // release text already copied stays until it is replaced.
        if (this.agendaList) {
            setTextRelease(text);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
    }

}
