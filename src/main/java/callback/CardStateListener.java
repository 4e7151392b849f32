package callback;

import app.callback2.DialogCallback;

/**
 * Told whether the location permission that a card asked for was granted (onConfirm) or denied
 * (onCancel).
 */
public interface CardStateListener extends DialogCallback {
}
