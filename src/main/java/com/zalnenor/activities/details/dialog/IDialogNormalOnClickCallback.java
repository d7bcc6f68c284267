package com.zalnenor.activities.details.dialog;

/**
 * The answer of a DialogNormalDisplay dialog: true for the confirm button, false for cancel or
 * dismiss. Written from its caller.
 */
public interface IDialogNormalOnClickCallback {
    void clickCallback(boolean isConfirm);
}
