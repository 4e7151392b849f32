package com.vivo.widget.hover.app;

import androidx.fragment.app.FragmentActivity;

import com.vivo.widget.hover.base.HoverEventHelper;

// Stand-in for the phone maker's pointer hover effect library (com.vivo.widget.hover), which no registry serves: only
// the members callers use.
// An activity whose screen takes hover effects: Y gives the helper it uses.
public class HoverFragmentActivity extends FragmentActivity {
    public HoverEventHelper Y() {
        return new HoverEventHelper(this);
    }
}
