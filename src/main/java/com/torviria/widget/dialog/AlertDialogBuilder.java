/*
 * Collects a dialog's parts in fields and reads them only when create runs, so setters may come in
 * any order and a later call replaces an earlier value. create builds a CompatDialog and fills in
 * the title, then the message or message panel, then a choice list or custom view, then the
 * buttons and the cancel settings. show is create followed by showing. A choice list is built by
 * createList, whose click handler runs the item listener and closes the dialog for a plain list.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Builds a CompatDialog from a title, a message or view and up to two buttons.
 */
public class AlertDialogBuilder {
    private final Context context;
    /**
     * Handed to the CompatDialog constructor, which uses it as a theme only when it is positive
     * and otherwise falls back to the default theme.
     */
    private final int style;
    private CharSequence title;
    private CharSequence message;
    private View view;
    /**
     * Created only by getMessageView; once it exists, create shows it inside its panel instead of
     * passing the message to the dialog.
     */
    private TextView messageView;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private CharSequence neutralText;
    private DialogInterface.OnClickListener neutralListener;
    private CharSequence[] items;
    /**
     * -2 marks a plain list from setItems; setSingleChoiceItems stores its own value, where -1
     * means nothing is checked and 0 or more is the checked index.
     */
    private int checkedItem = -2;
    private DialogInterface.OnClickListener itemListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean cancelable = true;

    public AlertDialogBuilder(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    public AlertDialogBuilder setTitle(int titleId) {
        return setTitle(context.getText(titleId));
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        return setMessage(context.getText(messageId));
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * Inflated with no parent, so layout attributes on the layout's root are not applied.
     */
    public AlertDialogBuilder setView(int layoutResId) {
        return setView(View.inflate(context, layoutResId, null));
    }

    /**
     * The message's text view, inside a vertical LinearLayout that becomes the dialog's content, so
     * that callers can set its gravity and margins.
     */
    public TextView getMessageView() {
        // Built once; later calls return the same view, whose parent LinearLayout is the panel
        // that create sets as the dialog's content.
        if (messageView == null) {
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            messageView = new TextView(context);
            panel.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return messageView;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textId), listener);
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textId), listener);
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        return setNeutralButton(context.getText(textId), listener);
    }

    public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        neutralText = text;
        neutralListener = listener;
        return this;
    }

    /**
     * A list of choices; a click runs the listener with the item's index and closes the dialog.
     */
    public AlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.itemListener = listener;
        // Resetting to -2 makes a later setItems undo an earlier setSingleChoiceItems.
        this.checkedItem = -2;
        return this;
    }

    /**
     * A list with one item checked (-1 for none); a click checks the item and runs the listener.
     */
    public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.itemListener = listener;
        this.checkedItem = checkedItem;
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CompatDialog create() {
        CompatDialog dialog = new CompatDialog(context, style);
        dialog.setTitle(title);
        // A message panel wins over a plain message: the text from setMessage is written into it,
        // replacing any text set on the view directly, and the panel is reached as the view's
        // parent.
        if (messageView != null) {
            messageView.setText(message);
            dialog.setView((View) messageView.getParent());
        } else if (message != null) {
            dialog.setMessage(message);
        }
        // setView is called again here, so a choice list takes the place of the message panel and
        // of any custom view; a custom view is used only when there are no items.
        if (items != null) {
            dialog.setView(createList(dialog));
        } else if (view != null) {
            dialog.setView(view);
        }
        // A button is added only when its text is set; with a null listener the button still
        // appears and closes the dialog while auto-dismiss is on.
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        if (neutralText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    private ListView createList(final CompatDialog dialog) {
        // Any value other than -2 gives radio rows: setItems stores -2 and gives plain rows,
        // setSingleChoiceItems with -1 gives radio rows with none checked.
        final boolean singleChoice = checkedItem != -2;
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, singleChoice
                ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, items));
        if (singleChoice) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (checkedItem >= 0) {
                list.setItemChecked(checkedItem, true);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The listener is read from the builder when the row is clicked, so a later
                // setItems call on this builder changes it for this dialog too.
                if (itemListener != null) {
                    itemListener.onClick(dialog, position);
                }
                // A plain list closes after its listener runs; a single-choice list stays open,
                // with the clicked row checked by the list's single choice mode.
                if (!singleChoice) {
                    dialog.dismiss();
                }
            }
        });
        return list;
    }

    public CompatDialog show() {
        CompatDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
