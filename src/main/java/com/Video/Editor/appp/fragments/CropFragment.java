/*
 * Shows one crop control and reports a click to the hosting activity. The activity given to
 * onAttach must implement both CropListener and CropHost, and selectCrop uses the listener
 * captured there.
 */
package com.Video.Editor.appp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Video.Editor.appp.R;

public class CropFragment extends Fragment {
    private TextView cropButton;
    CropListener listener;

    public interface CropListener {
        public void onCropSelected(String aspectRatio);
    }

    public interface CropHost {


    }

    public void selectCrop(String aspectRatio) {
        listener.onCropSelected(aspectRatio);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException when the host activity lacks either interface, so
        // attaching also checks the host's contract.
        listener = (CropListener) context;
        CropHost host = (CropHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_six, container, false);
        cropButton = root.findViewById(R.id.text);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value sent is always the fixed string "crop", whatever the view shows.
                selectCrop("crop");

            }
        });
        return root;

    }

}
