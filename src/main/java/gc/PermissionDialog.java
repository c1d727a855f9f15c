/*
 * Shows which permissions are about to be requested, one label per line from
 * PermissionUtils.permissionLabel, and hands the confirm click on to a listener that the caller
 * sets.
 */
package gc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jallatec.flashgrab.R;

import app.util.PermissionUtils;

import java.util.List;

/**
 * Lists the permissions about to be requested, one label a line; confirm dismisses it and runs the
 * listener.
 */
public class PermissionDialog extends Dialog {

    private View.OnClickListener confirmListener;

    public PermissionDialog(Context context) {
        super(context);
        setTitle(R.string.permission_title);
        setContentView(R.layout.dialog_permission);
        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClicked);
    }

    public void setPermissions(List<String> permissions) {
        StringBuilder labels = new StringBuilder();
        for (String permission : permissions) {
            // The newline is added only when text already exists, so the list never starts with
            // one; an empty label at the start also adds no separator.
            labels.append(labels.length() > 0 ? "\n" : "").append(PermissionUtils.permissionLabel(permission));
        }
        ((TextView) findViewById(R.id.tv_permissions)).setText(labels);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    private void onConfirmClicked(View view) {
        // Dismissing before the listener runs means that any dialog or request the listener starts
        // appears after this one is gone.
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
    }
}
