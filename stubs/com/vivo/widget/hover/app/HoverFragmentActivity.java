// Stand-in for the toolkit's hover-aware FragmentActivity (outside SDK, not served): a plain FragmentActivity.
package com.vivo.widget.hover.app;

import androidx.fragment.app.FragmentActivity;

public class HoverFragmentActivity extends FragmentActivity {
}
