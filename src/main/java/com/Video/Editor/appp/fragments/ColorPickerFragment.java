/*
 * Text tab whose controls report straight to the host activity, which must implement three
 * interfaces. Tapping a swatch sends its colour and remembers it, and moving the size bar sends
 * each progress value. Apply sends the remembered colour together with the start and end seconds
 * from the range bar. The range bar has one tick per whole second of the video stored under
 * VIDEO_URI in shared preferences, which TrimmerActivity writes after trimming.
 */
package com.Video.Editor.appp.fragments;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.Video.Editor.appp.R;
import com.Video.Editor.appp.settings.PrefKeys;
import com.appyvet.materialrangebar.RangeBar;

import java.util.concurrent.TimeUnit;

/**
 * Text tab. Colour swatches and a size bar restyle the label; Apply sends the colour and the
 * seconds chosen on the range bar.
 */
public class ColorPickerFragment extends Fragment {
    ColorSelectListener colorListener;
    SeekListener seekListener;
    RangeChangeListener rangeListener;
    /**
     * Stays white until a swatch is tapped.
     */
    private String color = "#FFFFFF";
    /**
     * Both in seconds. endTime starts as the video's length in whole seconds, so Apply sends 0 to
     * that length unless a range event has replaced them.
     */
    private long startTime, endTime;

    public interface ColorSelectListener {
        public void onColorSelected(String color);
    }

    public interface SeekListener {
        public void onTextSizeChanged(int size);
    }

    public interface RangeChangeListener {
        public void onRangeChanged(String color, long start, long end);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement the three listener interfaces, or a cast throws ClassCastException.
        colorListener = (ColorSelectListener) context;
        seekListener = (SeekListener) context;
        rangeListener = (RangeChangeListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_eight, container, false);
        ViewGroup colors = root.findViewById(R.id.colors);
        for (int i = 0; i < colors.getChildCount(); i++) {
            colors.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each swatch carries its "#RRGGBB" colour as its tag.
                    color = (String) view.getTag();
                    // The remembered colour is also the one Apply sends later.
                    colorListener.onColorSelected(color);
                }
            });
        }
        ((SeekBar) root.findViewById(R.id.size_bar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change is sent, including changes made in code, because fromUser is not
                // checked.
                seekListener.onTextSizeChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The bar spans the stored video's whole seconds, as in StickerFragment.
        String videoUri = getActivity().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(PrefKeys.VIDEO_URI, "");
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(getActivity(), Uri.parse(videoUri));
        // Truncated to whole seconds, so 65800 ms gives 65.
        endTime = TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(metaRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION)));
        RangeBar rangeBar = root.findViewById(R.id.rangebar);
        rangeBar.setTickEnd(endTime);
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Pin indexes are stored directly as seconds, since there is one tick per second.
                startTime = leftPinIndex;
                endTime = rightPinIndex;
            }
        });
        root.findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, ("#FF0000", 5, 20) asks for the text to show from second 5 to
                // second 20.
                rangeListener.onRangeChanged(color, startTime, endTime);
            }
        });
        return root;
    }
}
