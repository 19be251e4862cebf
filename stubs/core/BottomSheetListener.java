package core;

import android.view.MenuItem;

/**
 * Stand-in for the bottom-sheet menu library's listener (the library is not served here).
 */
public interface BottomSheetListener {
    /** The sheet was dismissed; which is the id of the item picked, 0 when none was. */
    void a(BottomSheet bottomSheet, Object tag, int which);

    /** The sheet was shown. */
    void b(BottomSheet bottomSheet, Object tag);

    /** An item was picked. */
    void c(BottomSheet bottomSheet, MenuItem item, Object tag);
}
