// Stand-in for com.afollestad.material-dialogs core (support-library based, not served): a Builder on AndroidX AlertDialog
// with only the members the app calls. As in the library, the single-choice callback runs when the positive button is pressed.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import java.util.Collection;

/**
 * Holds an AndroidX AlertDialog in a field, unlike the library's MaterialDialog, which is itself a
 * Dialog.
 */
public class MaterialDialog {
    public final AlertDialog dialog;

    MaterialDialog(AlertDialog dialog) { this.dialog = dialog; }

    public void dismiss() { dialog.dismiss(); }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, positiveText;
        private CharSequence[] items = new CharSequence[0];
        private int selectedIndex = -1;
        private ListCallbackSingleChoice callback;

        public Builder(Context context) { this.context = context; }

        public Builder title(CharSequence title) { this.title = title; return this; }

        public Builder positiveText(int res) { positiveText = context.getText(res); return this; }

        public Builder items(Collection<? extends CharSequence> list) { items = list.toArray(new CharSequence[0]); return this; }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.callback = callback;
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog[] md = new MaterialDialog[1];
            AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title)
                    .setSingleChoiceItems(items, selectedIndex, (d, which) -> selectedIndex = which)
                    .setPositiveButton(positiveText, (d, w) -> {
                        // Runs only for an in-range choice and passes null as itemView, where the
                        // library hands over the chosen row's view.
                        if (callback != null && selectedIndex >= 0 && selectedIndex < items.length)
                            callback.onSelection(md[0], null, selectedIndex, items[selectedIndex]);
                    });
            md[0] = new MaterialDialog(b.create());
            md[0].dialog.show();
            return md[0];
        }
    }
}
