// Stands in for Google Play services' com.google.android.gms.maps.SupportMapFragment (not served
// here): an androidx Fragment, declared in layouts, whose view is an empty frame and which hands
// its stand-in GoogleMap to getMapAsync callbacks on the main looper once its view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        map = new GoogleMap(view);
        deliverWhenReady();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /**
     * There is no main-thread check here, whereas Play services throws when getMapAsync is called
     * off the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
        deliverWhenReady();
    }

    private void deliverWhenReady() {
        if (map == null || callbacks.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (map == null) {
                    return;
                }
                List<OnMapReadyCallback> ready = new ArrayList<>(callbacks);
                callbacks.clear();
                for (OnMapReadyCallback callback : ready) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
