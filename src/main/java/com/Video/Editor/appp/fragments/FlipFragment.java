/*
 * A tab page with two buttons that pass fixed rotation values to the hosting activity. The
 * RotationListener is taken from the context in onAttach, so the fragment must be attached before
 * either button is clicked.
 */
package com.Video.Editor.appp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.Video.Editor.appp.R;

/**
 * Flip tab. The host mirrors after rotating, so 0 flips horizontally and 180 vertically.
 */
public class FlipFragment extends Fragment {
    /**
     * Null until onAttach runs; both click handlers call it without a check.
     */
    RotationListener listener;

    public interface RotationListener {
        public void onRotationChanged(int rotation);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement RotationListener, or the cast throws ClassCastException.
        listener = (RotationListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_eleven, container, false);
        root.findViewById(R.id.horizontal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A horizontal flip is requested as rotation 0, and the host turns it into a
                // mirror.
                listener.onRotationChanged(0);
            }
        });
        root.findViewById(R.id.vertical).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A vertical flip is requested as rotation 180.
                listener.onRotationChanged(180);
            }
        });
        return root;
    }
}
