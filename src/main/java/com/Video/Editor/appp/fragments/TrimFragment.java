/*
 * Shows the frames of the current video, lets the user pick and trim another video, and joins it
 * onto the current one before opening the editor. onCreateView reads the stored URI, seeds the
 * videos list with it and starts a FrameExtractTask that fills the static frames bar; frame taps
 * and scrolls go through seekToFrame and seekTo to the host's PositionListener. The add button
 * checks storage permission and opens a picker, and onActivityResult shows a trimmer dialog for
 * mp4 files only. Trimmer callbacks drive trimDialog, and onVideoPicked adds the trimmed clip and
 * merges, whose success stores the merged path and starts EditorActivity.
 */
package com.Video.Editor.appp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.Video.Editor.appp.EditorActivity;
import com.Video.Editor.appp.K4LVideoTrimmer;
import com.Video.Editor.appp.MergeSpec;
import com.Video.Editor.appp.PathResolver;
import com.Video.Editor.appp.R;
import com.Video.Editor.appp.VideoItem;
import com.Video.Editor.appp.VideoMerger;
import com.Video.Editor.appp.listeners.FrameSeekListener;
import com.Video.Editor.appp.listeners.K4LVideoListener;
import com.Video.Editor.appp.listeners.TrimEventListener;
import com.Video.Editor.appp.settings.PrefKeys;
import com.Video.Editor.appp.thumbnails.FrameExtractTask;
import com.Video.Editor.appp.utils.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrimFragment extends Fragment implements TrimEventListener, K4LVideoListener {
    private ImageView addButton;
    private K4LVideoTrimmer videoTrimmer;
    private Dialog dialog;
    /**
     * Clips to merge, in order; index 0 is the stored video added in onCreateView.
     */
    private List<VideoItem> videos;

    private SharedPreferences prefs;
    /**
     * Kept as a field so the merge and pick callbacks can write the new VIDEO_URI; commit writes
     * synchronously before the editor starts.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Static so clearFrames and loadFrames can reach it without an instance. It refers to the bar
     * of the view that onCreateView built most recently.
     */
    private static LinearLayout framesBar;
    private MyHorizontalScrollView framesScroll;

    private ProgressDialog trimDialog;
    private ProgressDialog mergeDialog;
    /**
     * The stored video URI read in onCreateView, used as the first clip.
     */
    private String lastUri;

    /**
     * Needs onCreateView to have run first, because framesBar is only assigned there.
     */
    public static void clearFrames() {
        framesBar.removeAllViews();

    }
    public static void loadFrames(String videoPath) {
        Log.d("loadVideoFrames",videoPath);
        // The task gets the static bar and frameListener, so frames land in the bar of the latest
        // view and taps on them reach seekToFrame.
        FrameExtractTask extractTask = new FrameExtractTask(framesBar,frameListener);
        extractTask.execute(videoPath);

    }

    public interface TrimHost {
    }

    /**
     * The int from FrameSeekListener widens to long here; scrolls and frame taps end at the same
     * host callback.
     */
    public static void seekToFrame(long position){
        seekTo(position);
    }

    /**
     * Forwards to the host's PositionListener. seekListener is only set in onAttach, so a call before onAttach
     * throws NullPointerException.
     */
    public static void seekTo(long position) {
        seekListener.onSeek(position);
    }

    public interface PositionListener {
        public void onSeek(long position);
    }
    /**
     * Static, so it holds the context from the most recent onAttach call for every instance.
     */
    static PositionListener seekListener;
    /**
     * Static because loadFrames is static. It only forwards, so it carries no per-instance state.
     */
    private static FrameSeekListener frameListener = new FrameSeekListener() {
        @Override
        public void onFrameSeek(int position) {
            seekToFrame(position);
        }
    };
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        seekListener = (PositionListener) context;
        // The cast throws ClassCastException unless the host implements TrimHost, so a host must
        // implement both interfaces even though TrimHost declares no methods.
        TrimHost host = (TrimHost) context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_one, container, false);

        prefs = getActivity().getSharedPreferences(PrefKeys.PREFS_NAME,Context.MODE_PRIVATE);
        prefsEditor= prefs.edit();
        lastUri = prefs.getString(PrefKeys.VIDEO_URI,"");

        addButton =root.findViewById(R.id.fab);

        framesBar = root.findViewById(R.id.framesBar);
        framesScroll = root.findViewById(R.id.framesView);
        videos = new ArrayList<VideoItem>();
        // The stored video is the first clip, so it is merged ahead of any picked clip.
        videos.add(new VideoItem(lastUri));

        // A 0–100 bar the user cannot dismiss, so only the merge callbacks close it.
        mergeDialog = new ProgressDialog(getActivity());
        mergeDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mergeDialog.setMax(100);
        mergeDialog.setCancelable(false);
        mergeDialog.setCanceledOnTouchOutside(false);
        mergeDialog.setTitle("Merging..");

        framesScroll.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Log.d("onscroll",l/10000+"---"+l);
                // The horizontal scroll offset l is multiplied by 20000 before seeking: a scroll
                // to l = 3 seeks to 60000. The log divides by 10000 only for display.
                seekToFrame(l*20000);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens only inside onGranted, the only handler method overridden here.
                com.nabinbhandari.android.permissions.Permissions.check(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE, null,
                        new com.nabinbhandari.android.permissions.PermissionHandler() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent();
                                intent.setType("video/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                // Request code 11 is what onActivityResult checks to recognise this result.
                                startActivityForResult(intent, 11);
                            }
                        });
            }
        });
        // Clears any frames, then starts extraction for the stored URI, the same value read into
        // lastUri.
        clearFrames();
        loadFrames(prefs .getString(PrefKeys.VIDEO_URI,""));
        return root;
    }

    private void mergeVideos(){
        // With one clip there is nothing to join, so no dialog shows and no callback runs.
        if(videos.size()>1) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mergeDialog.setProgress(0);
                    mergeDialog.show();
                }
            });
            // The file name starts with the current time in milliseconds, as <millis>outmerge.mp4
            // under /mediapicker/videos/ on external storage, so repeated merges get distinct
            // files.
            final String mergedPath = Environment.getExternalStorageDirectory()+("/mediapicker/videos/")+
                    Calendar.getInstance().getTimeInMillis()+"outmerge.mp4";
            VideoMerger.merge(videos,
                    new VideoMerger.OutputPath(mergedPath)
                    , new MergeSpec.MergeCallback() {
                        @Override
                        public void onMergeSuccess() {
                            // Dialog calls are posted to the UI thread, since view work must run
                            // there whichever thread calls back.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    mergeDialog.dismiss();
                                }
                            });
                            // The merged file becomes the stored current video before the editor
                            // starts, so later readers of the prefs get it.
                            prefsEditor.putString(PrefKeys.VIDEO_URI, mergedPath);
                            prefsEditor.commit();
                            Intent open = new Intent(getActivity(), EditorActivity.class);
                            // pgiven a video, you open the editor
                            open.putExtra("trimUri", mergedPath);
                            startActivity(open);
                            // Finishing the activity removes it once the editor has been started.
                            getActivity().finish();
                        }

                        @Override
                        public void onMergeError() {
                            // On error the dialog closes and the fragment stays on screen; nothing
                            // is stored.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    mergeDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onMergeProgress(final float progress) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // The fraction scales to the 0–100 bar and truncates: 0.456
                                    // becomes 45.
                                    mergeDialog.setProgress((int) (progress * 100));
                                }
                            });

                        }
                    });
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 matches the request code used to start the picker; other codes and cancelled picks
        // are ignored.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String uriString = PathResolver.getPath(getActivity(),uri);
            // The default "mp4" is not a MIME type, so when the retriever fails or finds no type
            // the check below fails and the toast shows.
            String video = "mp4";
            try{
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                metaRetriever.setDataSource(getActivity(),Uri.parse(uriString));
                video = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                metaRetriever.release();
            }catch (Exception e){

            }
            // Only an exact "video/mp4" opens the trimmer; "video/3gpp", for example, falls
            // through to the toast.
            if("video/mp4".equals(video))
            {dialog = new Dialog(getActivity(), R.style.AppTheme);
                dialog.setContentView(R.layout.trimmer_dialog);
                dialog.show();
                // trimDialog is created only here, which is why the trimmer callbacks below need
                // an earlier mp4 pick.
                trimDialog = new ProgressDialog(getActivity());
                trimDialog.setCancelable(false);
                trimDialog.setMessage(getString(R.string.trimming_progress));
                videoTrimmer = dialog.findViewById(R.id.timeLine);
                if (videoTrimmer != null) {
                    // The fragment is both trim and video listener, so the trimmer's events come
                    // back to the methods below; the null check skips setup when the dialog layout
                    // has no timeLine view.
                    videoTrimmer.setMaxDuration(240);
                    videoTrimmer.setOnTrimVideoListener(this);
                    videoTrimmer.setOnK4LVideoListener(this);
                    videoTrimmer.setVideoURI(Uri.parse(uriString));
                    videoTrimmer.setVideoInformationVisibility(true);
                }}
            else {
                Toast.makeText(getActivity(),"Editor format not supported!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onTrimStarted() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }
    @Override
    public void showProgress() {
        // trimDialog only exists after an mp4 pick in onActivityResult.
        trimDialog.show();
    }

    @Override
    public void onCancel() {
        // Cancelling closes the progress dialog, releases the trimmer and finishes the host
        // activity.
        trimDialog.cancel();
        videoTrimmer.destroy();
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is nulled so that a later onPause or onStop call skips it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onVideoPicked(Uri uri) {
        trimDialog.cancel();

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
            }
        });
        // videos starts with the stored video, so a first pick makes two items and goes to
        // mergeVideos. The picked uri is kept as its string form.
        videos.add(new VideoItem(uri.toString()));
        if (videos.size() > 1)
            mergeVideos();
        else {
            prefsEditor.putString(PrefKeys.VIDEO_URI, uri.toString());
            prefsEditor.commit();
            Intent open = new Intent(getActivity(), EditorActivity.class);
            // pass uri to the editor
            open.putExtra("trimUri", uri.toString());
            startActivity(open);
            getActivity().finish();
        }
    }

    @Override
    public void onError(final String message) {
        // The progress dialog is cancelled first, then the message shows as a toast on the UI
        // thread.
        trimDialog.cancel();
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same release as in onPause; once onPause has nulled the dialog, this does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
