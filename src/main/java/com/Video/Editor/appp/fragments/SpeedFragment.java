/*
 * Lets the user pick one of three playback speeds and hands it to the host in two steps. Each
 * speed button stores its value and reports it at once through SpeedListener, as a preview. The
 * apply button sends the last stored value through ApplyListener. Both listeners come from the
 * hosting context in onAttach, which must run before any click.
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
 * Speed tab. Choosing 0.5x, 1x or 2x previews that speed; Apply sends the chosen one.
 */
public class SpeedFragment extends Fragment {
    SpeedListener speedListener;
    ApplyListener applyListener;
    /**
     * Starts at 1, so pressing Apply before choosing a speed sends normal speed.
     */
    private float speed = 1f;

    public interface SpeedListener {
        public void onSpeedChanged(float speed);
    }

    public interface ApplyListener {
        public void onApply(float speed);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement both listener interfaces, or a cast throws ClassCastException.
        speedListener = (SpeedListener) context;
        applyListener = (ApplyListener) context;
    }

    /**
     * Binds one button to one speed value. The value is final so the anonymous listener can
     * capture it.
     */
    private void choose(View view, final float value) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is stored before the preview call, so a later Apply sends this choice.
                speed = value;
                speedListener.onSpeedChanged(value);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_five, container, false);
        choose(root.findViewById(R.id.slow), 0.5f);
        choose(root.findViewById(R.id.normal), 1f);
        choose(root.findViewById(R.id.fast), 2f);
        root.findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the last chosen speed. For example, tapping 2x and then Apply sends 2.0.
                applyListener.onApply(speed);
            }
        });
        return root;
    }
}
