/*
 * Click handler bound to a MyRedeemFragment, where the action code fixed at construction decides
 * what a click does.
 */
package app.redeem;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalnovel.eloyalty.ui.MainActivity;

public final class NavClickListener implements View.OnClickListener {
    public final int action;
    public final MyRedeemFragment owner;


    public NavClickListener(MyRedeemFragment owner, int v) {
        this.action = v;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity r;
        // Action 0 hands the click to the activity's back handling; any other value opens
        // notifications, but only when the host is a MainActivity, and otherwise the click does
        // nothing.
        switch (this.action) {
            case 0: {
                MyRedeemFragment fragment =owner;
                r = fragment.requireActivity();
                r.onBackPressed();
            }break;
            default: {
                Fragment fragment =owner;
                r = fragment.requireActivity();
                MainActivity main = r instanceof MainActivity ? (MainActivity)r : null;
                if (main != null) {
                    main.openNotifications();
                }
            }
        }
    }
}
