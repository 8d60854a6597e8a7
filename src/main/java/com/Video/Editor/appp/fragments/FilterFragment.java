/*
 * Filter tab that builds one white, padded text row for each name in FILTERS inside the
 * filter_list layout. Tapping a row passes that exact name to the host activity, which must
 * implement FilterListener.
 */
package com.Video.Editor.appp.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Video.Editor.appp.R;

/**
 * Filter tab. A list of filter names; a tap sends that name to the host.
 */
public class FilterFragment extends Fragment {
    /**
     * The names are passed on unchanged, including the space in "blur fftfilt", so the host must
     * recognise each exact string. Their order here is the order shown on screen.
     */
    private static final String[] FILTERS = {"doublefade", "sepia", "fadeinout", "vintage", "blackandwhite",
            "purple", "saturated", "brightness", "gray", "sharpness", "negative", "laplacian", "emboss",
            "tremblingeffect", "erraticeffect", "colornegative", "crossprocess", "increasecontrast", "lighter",
            "linearcontrast", "mediumcontrast", "strongcontrast", "blur", "blur fftfilt", "kerndeint",
            "technicoloreffect"};
    FilterListener listener;

    public interface FilterListener {
        public void onFilterSelected(String filter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement FilterListener, or the cast throws ClassCastException.
        listener = (FilterListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_four, container, false);
        LinearLayout list = root.findViewById(R.id.filter_list);
        // The rows are built in code each time the view is created, so the list matches FILTERS.
        for (final String filter : FILTERS) {
            TextView item = new TextView(getActivity());
            item.setText(filter);
            item.setTextColor(Color.WHITE);
            // setPadding takes pixels, so the 24 px padding is not scaled to the screen's density.
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // filter is final so the click listener can capture it; each row sends its own
                    // name.
                    listener.onFilterSelected(filter);
                }
            });
            list.addView(item);
        }
        return root;
    }
}
