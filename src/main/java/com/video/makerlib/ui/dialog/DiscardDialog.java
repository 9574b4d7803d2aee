/*
 * A dialog with Discard and Cancel buttons mapped to onOkPressed and OnCancelPressed. Each button
 * dismisses the dialog before calling the listener, so the listener can finish the screen or open
 * another one with the dialog already gone.
 */
package com.video.makerlib.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.video.makerlib.R;

/**
 * Asks whether to throw away the arrangement: Discard or Cancel, each closing the dialog.
 */
public class DiscardDialog extends Dialog
{
    public interface DialogListener
    {
        void onOkPressed();

        void OnCancelPressed();
    }

    public DiscardDialog(Context context, DialogListener listener)
    {
        super(context);
        setContentView(R.layout.dialog_discard);
        findViewById(R.id.discard).setOnClickListener(v -> {
            dismiss();
            listener.onOkPressed();
        });
        findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
            listener.OnCancelPressed();
        });
    }
}
