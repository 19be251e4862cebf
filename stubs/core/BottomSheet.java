/*
 * A row click records its item id, calls onSheetItemSelected and dismisses the sheet, so
 * onSheetDismissed then reports that id, or 0 if no row was picked. Every tag passed is null.
 */
package core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Stand-in for the bottom-sheet menu library, which no registry here serves: a DialogFragment
 * that shows a menu's items as rows in a bottom-sheet dialog and tells its listener what happens.
 * Each row carries its item's id.
 */
public class BottomSheet extends DialogFragment {
    private Menu menu;
    private BottomSheetListener listener;
    private int which;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        LinearLayout rows = new LinearLayout(requireContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView row = new TextView(requireContext());
            row.setId(item.getItemId());
            row.setText(item.getTitle());
            row.setTextSize(18);
            row.setPadding(48, 36, 48, 36);
            row.setOnClickListener(view -> {
                which = item.getItemId();
                listener.onSheetItemSelected(this, item, null);
                dismiss();
            });
            rows.addView(row);
        }
        dialog.setContentView(rows);
        dialog.setOnShowListener(shown -> listener.onSheetShown(this, null));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onSheetDismissed(this, null, which);
    }

    public static class Builder {
        private final Context context;
        private final BottomSheet sheet = new BottomSheet();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMenu(int menuRes) {
            sheet.menu = new MenuBuilder(context);
            new MenuInflater(context).inflate(menuRes, sheet.menu);
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public BottomSheet build() {
            return sheet;
        }
    }
}
