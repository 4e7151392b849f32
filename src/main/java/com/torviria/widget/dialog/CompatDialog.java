package com.torviria.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The toolkit's dialog: an AlertDialog whose buttons are set through setButton. The style given by
 * the builder (negative numbers) picks no theme resource; only real theme ids are passed on. With
 * auto-dismiss off, a button runs its listener and leaves the dialog open.
 */
public class CompatDialog extends AlertDialog {
    private boolean autoDismiss = true;
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    private ListView listView;

    public CompatDialog(Context context) {
        super(context);
    }

    public CompatDialog(Context context, int themeResId) {
        super(context, themeResId > 0 ? themeResId : 0);
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        super.setButton(whichButton, text, listener);
        buttonListeners[-whichButton - 1] = listener;
    }

    /**
     * A list of choices that the builder sets as the dialog's view is its list.
     */
    @Override
    public void setView(View view) {
        super.setView(view);
        listView = view instanceof ListView ? (ListView) view : null;
    }

    @Override
    public ListView getListView() {
        return listView != null ? listView : super.getListView();
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Button styles of the toolkit; this dialog draws its buttons in one style.
     */
    public void setButtonStyle(int style) {
    }

    /**
     * Dialog styles of the toolkit (0 the standard one); this dialog has the one style.
     */
    public void setDialogStyle(int style) {
    }

    /**
     * Builds the dialog's views from its content before it shows.
     */
    public void setupDialogContent() {
        create();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (autoDismiss) {
            return;
        }
        for (int i = 0; i < buttonListeners.length; i++) {
            final int which = -i - 1;
            Button button = getButton(which);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogInterface.OnClickListener listener = buttonListeners[-which - 1];
                        if (listener != null) {
                            listener.onClick(CompatDialog.this, which);
                        }
                    }
                });
            }
        }
    }

    /**
     * The dialog's custom content, which it holds in its scroll view.
     */
    public void setCustomView(View view) {
        VCustomScrollView scrollView = new VCustomScrollView(getContext());
        scrollView.addView(view);
        setView(scrollView);
    }

    /**
     * The dialog's title text, null before the dialog is created.
     */
    public TextView getTitleView() {
        int id = getContext().getResources().getIdentifier("alertTitle", "id", "android");
        return getWindow() == null || id == 0 ? null : (TextView) getWindow().findViewById(id);
    }

    /**
     * The panel that holds the dialog's content, null before the dialog is created.
     */
    public View getDialogPanel() {
        return getWindow() == null ? null : getWindow().findViewById(android.R.id.content);
    }

    /**
     * The bar that holds the buttons, null before the dialog is created.
     */
    public ViewGroup getButtonPanel() {
        Button button = getButton(DialogInterface.BUTTON_POSITIVE);
        return button == null ? null : (ViewGroup) button.getParent();
    }

    /**
     * The scroll view that holds the dialog's custom content, null before the dialog is created.
     */
    public VCustomScrollView getScrollView() {
        View panel = getDialogPanel();
        return panel == null ? null : findScrollView(panel);
    }

    private static VCustomScrollView findScrollView(View view) {
        if (view instanceof VCustomScrollView) {
            return (VCustomScrollView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                VCustomScrollView found = findScrollView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
