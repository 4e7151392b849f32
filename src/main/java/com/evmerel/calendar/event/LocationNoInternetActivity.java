/*
 * Provides an offline screen for typing a location: a toolbar with discard and save buttons, an
 * edit box limited to 1000 characters, and a clear button. The text watcher keeps location in step
 * with the box, and save returns it under "location" with RESULT_OK, while discard only finishes.
 * The keyboard is shown 300 ms after creation, and onPause cancels that pending show and hides any
 * open keyboard.
 */
package com.evmerel.calendar.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evmerel.calendar.R;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.torviria.widget.toolbar.VToolbar;

import app.util.CalLog;
import app.util.SystemServices;

public class LocationNoInternetActivity extends CalendarBasicThemeActivity {
    private VToolbar toolbar;
    private EditText inputEdit;
    private ImageView clearButton;
    private String location;
    /**
     * True when the screen was opened with a non-empty location, which keeps save enabled even
     * after the box is cleared.
     */
    private boolean hasLocation = false;
    /**
     * Created on the UI thread at field initialisation, so the delayed keyboard request runs on
     * that thread.
     */
    private Handler handler = new Handler();
    private InputMethodManager inputMethodManager;

    @Override
    public void finish()
    {

        super.finish();
        overridePendingTransition(50593792, 50593793);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_location_no_internet);
        try {
            location = getIntent().getStringExtra("location");
        } catch (Exception e) {
            CalLog.error("LocationActivity", "error.");
        }
        hasLocation = !TextUtils.isEmpty(location);
        toolbar = (VToolbar) findViewById(R.id.toolbar);
        toolbar.setCenterTitleText(getString(R.string.add_location_label));
        toolbar.setEditMode(true);
        toolbar.setRightButtonText(getString(R.string.save_label));
        // Save starts enabled only when a location was passed in.
        toolbar.setRightButtonEnable(hasLocation);
        toolbar.setLeftButtonText(getString(R.string.discard_label));
        toolbar.setLeftButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                LocationNoInternetActivity.this.finish();
            }
        });
        toolbar.setRightButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                // Returns the latest text seen by the watcher, or the passed-in value if the box
                // was never edited.
                intent.putExtra("location", location);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        clearButton = (ImageView) findViewById(R.id.vigour_edit_input_clear);
        clearButton.setImageResource(R.drawable.ic_banner_close_rom40);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Clearing fires afterTextChanged, which hides this button and falls save back to
                // hasLocation.
                inputEdit.setText("");
            }
        });
        inputEdit = (EditText) findViewById(R.id.location_nointernet_edit_text);
        inputEdit.addTextChangedListener(new TextWatcher() {
            // Watcher state: maxLength can grow once for long initial text, and firstEvent makes
            // that check run only on the first change.
            private int maxLength = 1000;
            private CharSequence previousText;
            private boolean firstEvent = true;
            private int cursorPosition;

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable.length() > 0) {
                    toolbar.setRightButtonEnable(true);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setRightButtonEnable(hasLocation);
                    clearButton.setVisibility(View.INVISIBLE);
                }
                // an initial text longer than the limit raises the limit to its length
                if ((previousText.length() == 0) && (firstEvent)) {
                    if (inputEdit.length() > maxLength) {
                        maxLength = inputEdit.length();
                    }
                    firstEvent = false;
                }
                // The excess is cut just before the cursor: at maxLength 1000, length 1005 and
                // cursor 1005, delete(1000, 1005) removes the last five characters and shows a
                // limit toast.
                if (previousText.length() > maxLength) {
                    cursorPosition = inputEdit.getSelectionStart();
                    editable.delete(cursorPosition - previousText.length() + maxLength, cursorPosition);
                    Toast.makeText(getApplicationContext(), getString(R.string.limit_reminder), Toast.LENGTH_SHORT).show();

                }
                // Runs after any trimming, so location never holds more than the current limit.
                location = editable.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
                previousText = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

            }

        });
        // Setting the initial text here fires the watcher with firstEvent still true, and the
        // selection puts the cursor at the end.
        if (!TextUtils.isEmpty(location)) {
            inputEdit.setText(location);
            inputEdit.setSelection(location.length());
        }
        inputMethodManager = SystemServices.getInstance(this).getInputMethodManager();
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                inputEdit.requestFocus();
                inputMethodManager.showSoftInput(inputEdit, 0);
            }
        }, 300);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Removes the pending keyboard request so it cannot fire after the screen is paused.
        handler.removeCallbacksAndMessages(null);
        if (inputMethodManager != null) {
            View currentFocus = this.getCurrentFocus();
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }
}
