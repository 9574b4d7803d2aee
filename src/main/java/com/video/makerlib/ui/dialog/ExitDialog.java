/*
 * A dialog with Yes, No and Cancel buttons mapped to onOkPressed, OnNoPressed and OnCancelPressed
 * in that order. Each button dismisses the dialog first and then calls the listener, so whatever
 * the listener starts happens with the dialog already closed.
 */
package com.video.makerlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.video.makerlib.R;

/**
 * Asks whether to leave the app: Yes, No or Cancel, each closing the dialog.
 */
public class ExitDialog extends Dialog
{
    public interface DialogListener
    {
        void onOkPressed();

        void OnCancelPressed();

        void OnNoPressed();
    }

    public ExitDialog(Context context, DialogListener listener)
    {
        super(context);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.yes).setOnClickListener(v -> {
            dismiss();
            listener.onOkPressed();
        });
        findViewById(R.id.no).setOnClickListener(v -> {
            dismiss();
            listener.OnNoPressed();
        });
        findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
            listener.OnCancelPressed();
        });
    }
}
