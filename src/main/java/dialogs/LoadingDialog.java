package dialogs;

import android.app.Activity;
import android.app.Dialog;

import com.calrotra.callingsantaclaus.R;

/**
 * Shows a small progress layout in the given dialog while a screen waits before leaving.
 */
public class LoadingDialog {
    public void show(Activity activity, Dialog dialog) {
        dialog.setContentView(R.layout.layout_loading_wtf_dialog);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss(Dialog dialog) {
        dialog.dismiss();
    }
}
