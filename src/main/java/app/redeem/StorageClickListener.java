/*
 * Click handler for RedeemDetailFragment with three actions fixed at construction. Action 0 calls
 * captureAndShare once storage write permission is held, 1 opens notifications on a MainActivity
 * host, and any other code goes back.
 */
package app.redeem;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalnovel.eloyalty.ui.MainActivity;

public final class StorageClickListener implements View.OnClickListener {
    public final int action;
    public final RedeemDetailFragment owner;

    public StorageClickListener(RedeemDetailFragment owner, int v) {
        this.action = v;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity r;
        switch (this.action) {
            case 0: {
                RedeemDetailFragment fragment =owner;

                r = fragment.getActivity();
                // A detached fragment has no activity, so the share click is ignored instead of
                // calling requireActivity, which would throw.
                if (r != null) {

                    // Without the grant, this click only asks for WRITE_EXTERNAL_STORAGE under
                    // request code 500 and does not call captureAndShare.
                    if (ContextCompat.checkSelfPermission(r, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        fragment.captureAndShare();
                    }
                    else {
                        String [] permissions = new String[]{WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(r, permissions, 500);
                    }
                }
            }break;
            case 1: {
                Fragment fragment =owner;
                // The other two branches use requireActivity and so expect the fragment to be
                // attached.
                r = fragment.requireActivity();
                MainActivity main = r instanceof MainActivity ? (MainActivity)r : null;
                if (main != null) {
                    main.openNotifications();
                }
            } break;
            default: {
                Fragment fragment =owner;
                r = fragment.requireActivity();

                r.onBackPressed();
            }break;
        }
    }
}
