/*
 * Handles the toolbar navigation button: kind 0 calls the activity's onBackPressed, and any other
 * kind opens the drawer_main drawer from the start edge. ToolbarNavigationUpdater installs one
 * kind or the other as the back stack changes.
 */
package app.home;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dalnovel.cargogas.R;
import com.dalnovel.eloyalty.ui.MainActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public NavigationClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.onBackPressed();
                return;
            default:
                ((DrawerLayout) this.activity.findViewById(R.id.drawer_main)).openDrawer(Gravity.START);
                return;
        }
    }
}
