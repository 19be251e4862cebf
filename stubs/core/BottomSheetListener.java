package core;

import android.view.MenuItem;

/**
 * Stand-in for the bottom-sheet menu library's listener (the library is not served here).
 */
public interface BottomSheetListener {
    /** The sheet was dismissed; which is the id of the item picked, 0 when none was. */
    void onSheetDismissed(BottomSheet bottomSheet, Object tag, int which);

    /** The sheet was shown. */
    void onSheetShown(BottomSheet bottomSheet, Object tag);

    /** An item was picked. */
    void onSheetItemSelected(BottomSheet bottomSheet, MenuItem item, Object tag);
}
