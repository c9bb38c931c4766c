/*
 * Runs a cancellable dialog announcing an update. It shows HTML-formatted text and the given
 * integer version rendered as a dotted version name. Update Now opens the store listing for this
 * app's own package and then hides the dialog.
 */
package com.melrotra.datamanager.free.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.base.BaseDialog;
import com.melrotra.datamanager.free.utils.AppUtils;

public class UpdateDialog extends BaseDialog {

    private int version;

    public UpdateDialog(Context context, int version) {
        super(context);
        this.version = version;
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }

    @Override
    protected View getView() {
        View view = View.inflate(getContext(), R.layout.dialog_update, null);
        TextView tvUpdateNow = view.findViewById(R.id.tv_update_now);
        TextView tvVersionText = view.findViewById(R.id.tv_version_text);
        TextView tvUpdate = view.findViewById(R.id.tv_update);

        // The update message string is parsed as HTML, so markup in it is rendered rather than
        // shown literally.
        tvUpdate.setText(Html.fromHtml(getContext().getString(R.string.text_dialog_update)));

        // Each decimal digit of the version becomes one dotted component, so 123 becomes "1.2.3"
        // and 12 becomes "1.2". Multi-digit components cannot be expressed this way.
        String verInfo = String.valueOf(version);
        String name = "";
        for (int i = 0; i < verInfo.length(); i++) {
            if (i == 0) {
                name += verInfo.charAt(i);

            } else {
                name += "." + (verInfo.charAt(i));

            }
        }
        tvVersionText.setText(name);

        tvUpdateNow.setOnClickListener(v -> {
            // The package name comes from the context, so the store opens on whichever package is
            // running this dialog.
            AppUtils.openMarket(getContext(), getContext().getPackageName());
            hide();
        });
        return view;
    }
}
