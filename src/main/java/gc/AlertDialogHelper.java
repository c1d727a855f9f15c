/*
 * Two-button dialog built from the dialog_alert layout, with setters that write into its views.
 * The constructor must set the content view first, since every setter looks up its view by id.
 */
package gc;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallatec.flashgrab.R;

/**
 * A dialog with a title, a message and a positive and a negative button; the buttons only run
 * their listeners, which dismiss it themselves.
 */
public class AlertDialogHelper extends Dialog {

    public AlertDialogHelper(Context context) {
        super(context);
        setContentView(R.layout.dialog_alert);
    }

    public void setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }

    public void setPositiveButton(String text, int color, View.OnClickListener listener) {
        setButton(R.id.btn_positive, text, color, listener);
    }

    public void setNegativeButton(String text, int color, View.OnClickListener listener) {
        setButton(R.id.btn_negative, text, color, listener);
    }

    /** The color -1 keeps the button's default text colour. */
    private void setButton(int id, String text, int color, View.OnClickListener listener) {
        Button button = findViewById(id);
        button.setText(text);
        if (color != -1) {
            button.setTextColor(color);
        }
        // The listener replaces any earlier one and is the button's only click handling, so it
        // must call dismiss itself to close the dialog.
        button.setOnClickListener(listener);
    }
}
