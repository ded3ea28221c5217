/*
 * Keeps the toolbar's navigation button in step with the fragment back stack. With more than one
 * entry it shows the up arrow and makes the button go back. With one entry or none it hides the
 * arrow, resyncs the drawer toggle and makes the button open the drawer.
 */
package app.home;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.dalnovel.cargogas.R;
import com.dalnovel.eloyalty.ui.MainActivity;

public final class ToolbarNavigationUpdater implements FragmentManager.OnBackStackChangedListener {
    public final MainActivity activity;

    public ToolbarNavigationUpdater(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public final void onBackStackChanged() {
        Toolbar toolbar;
        NavigationClickListener navigationListener;
        // With exactly one back stack entry the drawer button stays; only two or more entries
        // switch it to back navigation.
        if (this.activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            ActionBar actionBar = this.activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            toolbar = (Toolbar) this.activity.findViewById(R.id.main_toolbar);
            navigationListener = new NavigationClickListener(this.activity, 0);
        } else {
            ActionBar actionBar = this.activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
            ActionBarDrawerToggle toggle = this.activity.getDrawerToggle();
            if (toggle != null) {
                // syncState redraws the drawer indicator once the up arrow has been turned off.
                toggle.syncState();
            }
            toolbar = (Toolbar) this.activity.findViewById(R.id.main_toolbar);
            navigationListener = new NavigationClickListener(this.activity, 1);
        }
        // A new listener is set on every change, replacing the one set before.
        toolbar.setNavigationOnClickListener(navigationListener);
    }
}
