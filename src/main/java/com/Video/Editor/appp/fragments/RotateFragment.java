/*
 * Offers four rotation choices and forwards the chosen angle to the host activity through
 * RotateListener. onAttach stores the activity as the listener, onCreateView wires each of four
 * image views to one of 0, 90, 180 or 270, and rotateTo hands the number on unchanged, so the host
 * decides how the angle is applied.
 */
package com.Video.Editor.appp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.Video.Editor.appp.R;

public class RotateFragment extends Fragment {
    private ImageView zeroButton;
    private ImageView twoSeventyButton;
    private ImageView oneEightyButton;
    private ImageView ninetyButton;
    RotateListener listener;

    public void rotateTo(int degrees) {
        // listener is set in onAttach, so a call before onAttach throws NullPointerException.
        listener.onRotationChosen(degrees);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface RotateListener {
        public void onRotationChosen(int degree);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the activity does not implement RotateListener, so
        // the attach fails before any click can reach a missing listener.
        listener = (RotateListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ten, container, false);
        // Each of the four views gets its own click handler below that sends one fixed angle; the
        // angle follows the handler set on each field, whatever id that field was looked up with.
        zeroButton = root.findViewById(R.id.ninety);
        twoSeventyButton = root.findViewById(R.id.threesixty);
        oneEightyButton = root.findViewById(R.id.twoseventy);
        ninetyButton = root.findViewById(R.id.oneeighty);
        zeroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateTo(0);
            }
        });
        ninetyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateTo(90);
            }
        });
        oneEightyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateTo(180);
            }
        });
        twoSeventyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateTo(270);
            }
        });
        return root;
    }
}
