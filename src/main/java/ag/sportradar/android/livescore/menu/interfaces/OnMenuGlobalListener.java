package ag.sportradar.android.livescore.menu.interfaces;

import ag.sportradar.android.livescore.menu.items.MenuItem;

/**
 * The menu's host: told about taps on the header, on the version text and on menu items.
 */
public interface OnMenuGlobalListener {

    void onMenuHeaderClicked();

    void onMenuVersionClicked();

    void onMenuItemSelected(MenuItem item);
}
