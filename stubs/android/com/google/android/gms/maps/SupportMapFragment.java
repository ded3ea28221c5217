// Stand-in for Google Maps' SupportMapFragment: shows a plain light-green placeholder view and
// hands out a recording GoogleMap (field `map`) through getMapAsync; no rendering.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    public final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(0xFFC8E6C9);
        return placeholder;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Posts at once, whether or not the fragment has made its view.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
