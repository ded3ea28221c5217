/*
 * Handles the two buttons of the station detail dialog, chosen by kind. Kind 0 dismisses the
 * fragment; any other kind opens Google Maps directions from the user's current location to the
 * station.
 */
package app.stations;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

public final class RouteDialogClickListener implements View.OnClickListener {
    public final int kind; // 0: dismiss, otherwise: open directions
    public final StationDetailFragment owner;

    public RouteDialogClickListener(StationDetailFragment fragment, int i) {
        this.kind = i;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                StationDetailFragment fragment = this.owner;
                StationDetailFragment.Companion companion = StationDetailFragment.Companion;
                fragment.dismiss();
                return;
            }
            default: {
                StationDetailFragment fragment = this.owner;
                StationDetailFragment.Companion companion = StationDetailFragment.Companion;
                // When isDirectionVisible() is false the click does nothing.
                if (fragment.isDirectionVisible()) {
                    FragmentActivity activity = fragment.getActivity();
                    // If getActivity() gives null, no URL is opened.
                    if (activity != null) {
                        // saddr is the start and daddr the destination, each written as
                        // latitude,longitude; a current location of 19.4, -99.1 and a station at
                        // 19.5, -99.2 give ...?saddr=19.4,-99.1&daddr=19.5,-99.2.
                        String url = "http://maps.google.com/maps?saddr=" + fragment.currentLocation.latitude + ',' + fragment.currentLocation.longitude + "&daddr=" + fragment.stationLocation.latitude + ',' + fragment.stationLocation.longitude;
                        AppUtils.openUrl(activity, url);
                    }
                }
                return;
            }
        }
    }
}
