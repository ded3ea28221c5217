/*
 * Handles toolbar clicks on the stations screen, chosen by kind: kind 0 opens notifications
 * through MainActivity, and any other kind acts like the back button.
 */
package app.stations;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dalnovel.eloyalty.ui.MainActivity;

public final class ToolbarNavClickListener implements View.OnClickListener {
    public final int kind;
    public final StationsFragment owner;

    public ToolbarNavClickListener(StationsFragment stationsFragment, int i) {
        this.kind = i;
        this.owner = stationsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                StationsFragment fragment = this.owner;
                StationsFragment.Companion companion = StationsFragment.Companion;
                // requireActivity() throws if the fragment is not attached; a host other than
                // MainActivity makes the click do nothing.
                FragmentActivity activity = fragment.requireActivity();
                MainActivity mainActivity = (MainActivity) (activity instanceof MainActivity ? activity : null);
                if (mainActivity != null) {
                    mainActivity.openNotifications();
                    return;
                }
                return;
            }
            default: {
                StationsFragment fragment = this.owner;
                StationsFragment.Companion companion = StationsFragment.Companion;
                // Calls onBackPressed on the activity that requireActivity() gives.
                fragment.requireActivity().onBackPressed();
                return;
            }
        }
    }
}
