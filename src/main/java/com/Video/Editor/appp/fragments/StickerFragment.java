/*
 * Lets the user pick one of a fixed set of sticker drawables and choose a time span of the current
 * video to apply it to. onCreateView reads the stored video URI, measures its length to size the
 * range bar, and fills a horizontal RecyclerView whose holders load thumbnails by drawable name.
 * Tapping a thumbnail records its base name, swaps the list panel for the edit panel and tells
 * StickerPickListener. The apply button sends the name and range to StickerApplyListener and swaps
 * the panels back. Both listeners come from the host activity in onAttach.
 */
package com.Video.Editor.appp.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.Video.Editor.appp.R;
import com.Video.Editor.appp.settings.PrefKeys;
import com.appyvet.materialrangebar.RangeBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class StickerFragment extends Fragment {
    StickerPickListener picker;
    StickerApplyListener applyListener;
    private RecyclerView stickerList;
    private StickerAdapter adapter;
    private ArrayList<String> stickerNames;
    private SharedPreferences prefs;
    private RangeBar rangeBar;
    private TextView applyButton;
    private String selectedSticker;
    private String videoUri;
    private ImageView backButton;
    /**
     * Static so showStickerPanel can toggle the panels without an instance; each onCreateView
     * overwrites both with the layouts of the newest view.
     */
    private static RelativeLayout stickerPanel;
    private static RelativeLayout editPanel;
    /**
     * Start and end of the sticker span: onCreateView sets them to the whole video, and the range
     * bar listener replaces them with pin indices.
     */
    private int startTime;
    private int endTime;

    /**
     * Looks a resource up by name and type in the app's own package. getIdentifier returns 0 for
     * an unknown name, and that case is turned into IllegalArgumentException so no caller goes on
     * with an id of 0.
     */
    protected static final int getResourceId(final String name, final String type,
                                             final Context context) {
        final int resId = context.getResources().getIdentifier(name, type,
                context.getApplicationInfo().packageName);
        if (resId == 0) {
            throw new IllegalArgumentException("No resource string found with name "
                    + name);
        } else {
            return resId;
        }
    }

    public static void showStickerPanel(){
        // Needs onCreateView to have run, since the panels are assigned there.
        stickerPanel.setVisibility(View.VISIBLE);
        editPanel.setVisibility(View.INVISIBLE);
    }
    public interface StickerPickListener {
        public void onStickerPicked(String stickerName);
    }

    public void notifyStickerPicked(String stickerName) {
        picker.onStickerPicked(stickerName);
    }

    public interface StickerApplyListener {
        public void onStickerApplied(String stickerName, int startTime, int endTime);
    }

    public void applySticker(String stickerName, int startTime, int endTime) {
        applyListener.onStickerApplied(stickerName, startTime, endTime);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host activity implements both listener
        // interfaces.
        picker = (StickerPickListener) context;
        applyListener = (StickerApplyListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_seven, container, false);

        // The URI saved under PrefKeys.VIDEO_URI is the video whose length sets the range; an
        // empty string comes back when nothing was stored.
        prefs = getActivity().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        videoUri = prefs.getString(PrefKeys.VIDEO_URI, "");
        applyButton = root.findViewById(R.id.text4);
        rangeBar = root.findViewById(R.id.rangebar1);
        stickerList = root.findViewById(R.id.recycler_view);
        stickerPanel = root.findViewById(R.id.re3);
        editPanel = root.findViewById(R.id.re1);
        backButton = root.findViewById(R.id.back);
        // These names must match drawable resource names, because bind looks each one up with
        // getIdentifier; a name with no drawable just leaves its thumbnail blank. List order is
        // display order.
        stickerNames = new ArrayList<String>();
        stickerNames.add("stickerone_thumb");
        stickerNames.add("stickertwo_thumb");
        stickerNames.add("stickerthree_thumb");
        stickerNames.add("stickerfour_thumb");
        stickerNames.add("stickerfive_thumb");
        stickerNames.add("stickersix_thumb");
        stickerNames.add("stickerseven_thumb");
        stickerNames.add("stickereight_thumb");
        stickerNames.add("stickernine_thumb");
        stickerNames.add("stickerten_thumb");
        stickerNames.add("stickereleven_thumb");
        stickerNames.add("stickertewelve_thumb");
        stickerNames.add("stickerthirteen_thumb");
        stickerNames.add("stickerfourteen_thumb");
        stickerNames.add("stickerfifteen_thumb");
        stickerNames.add("stickersixteen_thumb");
        stickerNames.add("stickerseventeen_thumb");
        stickerNames.add("stickereighteen_thumb");
        stickerNames.add("stickernineteen_thumb");
        stickerNames.add("stickertwenty_thumb");
        stickerNames.add("stickertwentyone_thumb");
        stickerNames.add("stickertwentytwo_thumb");
        stickerNames.add("stickertwentythree_thumb");
        stickerNames.add("stickertwentyfour_thumb");
        stickerNames.add("stickertwentyfive_thumb");
        stickerNames.add("stickertwentysix_thumb");
        stickerNames.add("stickertwentyseven_thumb");
        stickerNames.add("stickertwentyeight_thumb");
        stickerNames.add("stickertwentynine_thumb");
        stickerNames.add("stickerthirty_thumb");
        stickerNames.add("stickerthirtyone_thumb");
        stickerNames.add("stickerthirtytwo_thumb");
        stickerNames.add("stickerthirtythree_thumb");
        stickerList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new StickerAdapter(stickerNames);
        stickerList.setNestedScrollingEnabled(false);
        stickerList.setAdapter(adapter);

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(getActivity(), Uri.parse(videoUri));
        // The duration comes back as a decimal string of milliseconds; when the retriever has
        // none, extractMetadata returns null and parseLong throws NumberFormatException.
        long duration = Long.parseLong(metaRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION));
        try { metaRetriever.release(); } catch (IOException e) { e.printStackTrace(); }
        // toSeconds truncates: a 125400 ms video gives 125, which becomes both endTime and the
        // range bar's last tick.
        long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        // This is the default before any tap, so applying without picking uses the first sticker.
        selectedSticker = "stickerone";
        startTime = 0;
        endTime = (int)durationSeconds;
        rangeBar.setTickEnd(durationSeconds);
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                Log.d("rangebar", leftPinIndex + "---" + rightPinIndex);
                Log.d("rangebar", leftPinValue + "___" + rightPinValue);
                // The pin indices are stored; the pin value strings are only logged.
                startTime = leftPinIndex;
                endTime  = rightPinIndex;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back returns to the sticker list without applying, and startTime, endTime and
                // selectedSticker keep their values.
                stickerPanel.setVisibility(View.VISIBLE);
                editPanel.setVisibility(View.INVISIBLE);
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the current selection and range, then the panels swap back so
                // another sticker can be chosen.
                applySticker(selectedSticker,startTime,endTime);
                stickerPanel.setVisibility(View.VISIBLE);
                editPanel.setVisibility(View.INVISIBLE);
            }
        });

        return root;
    }

    /**
     * One thumbnail cell. It keeps the full item name so its click handler can derive the sticker
     * name from it.
     */
    private class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        private ImageView thumbnail;
        private String stickerName;

        public StickerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            thumbnail = itemView.findViewById(R.id.image);
        }

        public void bind(String stickerName) {
            this.stickerName = stickerName;

            try {
                // Whitespace is stripped and the name lower-cased before the lookup, so
                // "stickerone_thumb" is looked up unchanged. Any lookup or drawable failure is
                // caught and logged, leaving the image empty.
                final int resId = StickerFragment.getResourceId(this.stickerName.replaceAll("\\s+", "").
                                toLowerCase(),
                        "drawable", getActivity().getApplicationContext());
                thumbnail.setImageDrawable(getResources().getDrawable(resId));
            } catch (Exception e) {
                Log.d("imageview", e.toString());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }

        @Override
        public void onClick(View v) {
            // user selected a sticker, open the second panel with its info
            String selectedSticker = stickerName.split("_")[0];
            // split("_")[0] keeps the text before the first underscore, so "stickertwo_thumb"
            // gives "stickertwo". Assigning through StickerFragment.this updates the field that
            // the apply button reads, not the local variable.
            StickerFragment.this.selectedSticker = selectedSticker;
            stickerPanel.setVisibility(View.INVISIBLE);
            editPanel.setVisibility(View.VISIBLE);
            // The host hears of the pick now, before any range is chosen; the range only travels
            // with the later apply.
            notifyStickerPicked(selectedSticker);
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        /**
         * This is the same list object onCreateView filled, assigned without copying.
         */
        private ArrayList<String> names;

        public StickerAdapter(ArrayList<String> names) {
            this.names = names;
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View rootView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.stickers_item,
                    viewGroup, false);
            return new StickerViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            holder.bind(names.get(position));
            // A holder marked non-recyclable is not reused for another position, so each thumbnail
            // stays with the view it was bound into.
            holder.setIsRecyclable(false);
        }
    }
}
