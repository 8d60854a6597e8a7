/*
 * Runs a tabbed video editor in which each tool fragment reports back through a listener callback,
 * and each applied edit writes a new MP4 that becomes the working copy. Filter and speed edits
 * build ffmpeg argument arrays for runFfmpeg, while rotation, crop, sticker and text edits
 * describe a VideoItem and hand it to VideoMerger.merge. On success both paths store the new file
 * in videoUri and under VIDEO_URI, then reload the player, so the next edit reads the previous
 * result. Overlay views are added to videoContainer when their tab is selected and measured into
 * position fields just before a merge. Leaving or saving deletes the intermediate MP4s.
 */
package com.Video.Editor.appp;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.Video.Editor.appp.easyvideoplayer.EasyVideoPlayer;
import com.Video.Editor.appp.easyvideoplayer.VideoPlayerCallback;
import com.Video.Editor.appp.fragments.ColorPickerFragment;
import com.Video.Editor.appp.fragments.CropFragment;
import com.Video.Editor.appp.fragments.FilterFragment;
import com.Video.Editor.appp.fragments.FlipFragment;
import com.Video.Editor.appp.fragments.RotateFragment;
import com.Video.Editor.appp.fragments.SpeedFragment;
import com.Video.Editor.appp.fragments.StickerFragment;
import com.Video.Editor.appp.fragments.TrimFragment;
import com.Video.Editor.appp.ui.LabelOverlay;
import com.Video.Editor.appp.settings.PrefKeys;
import com.Video.Editor.appp.ui.StickerView;
import com.Video.Editor.appp.ui.TextOverlay;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Tabbed editor panel
 */
public class EditorActivity extends AppCompatActivity implements FilterFragment.FilterListener, SpeedFragment.ApplyListener,
        VideoPlayerCallback, SpeedFragment.SpeedListener, StickerFragment.StickerApplyListener,
        StickerFragment.StickerPickListener, ColorPickerFragment.RangeChangeListener,
        ColorPickerFragment.ColorSelectListener, ColorPickerFragment.SeekListener,
        CropFragment.CropListener, CropFragment.CropHost, View.OnClickListener, FlipFragment.RotationListener, RotateFragment.RotateListener, TrimFragment.PositionListener, TrimFragment.TrimHost {

    /**
     * mainTabs is bound to mainPager and drives the tool fragments; secondaryTabs is bound to
     * secondaryPager, which gets no adapter in this class.
     */
    private TabLayout mainTabs,secondaryTabs;
    /**
     * Public, and moved with setCurrentItem after some merges and on Next, so the page numbers
     * used there must match the order in setupViewPager.
     */
    public ViewPager mainPager, secondaryPager;
    private Toolbar toolbar;
    /**
     * preferences and preferencesEditor hold VIDEO_URI, which is rewritten after every successful
     * edit so it names the same file as videoUri.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Plays the current working copy on a loop. Each successful edit reloads it with the new file,
     * and onPause pauses it.
     */
    private EasyVideoPlayer videoPlayer;
    /**
     * The tab listener swaps these between their normal and pressed drawables. topBackIcon is
     * visible only while the save panel is up.
     */
    private ImageView cropIcon, speedIcon, filterIcon, flipIcon, rotateIcon, stickerIcon, textIcon, trimIcon,topBackIcon;
    private ImageView backIcon;
    private View cropTab, speedTab, filterTab, flipTab, rotateTab, stickerTab, textTab, trimTab;
    /**
     * inEditMode is true while the save/share panel replaces the tool panel; onBackPressed and
     * topBackIcon turn it off. videoSaved is set only by the first branch of saveVideoToGallery,
     * and when true, New closes the activity without asking.
     */
    private boolean inEditMode, videoSaved;
    /**
     * One dialog (max 100) serves every ffmpeg run and every merge. Each caller resets it to 0 and
     * shows it before starting, and the callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * The three static fields below belong to the single text edit dialog built in onCreate and
     * reused by showTextEditDialog.
     */
    private static EditText editTextDialogField;
    private static Button updateTextButton;
    private static Dialog textEditDialog;
    /**
     * outputPath is the target of the latest ffmpeg command, and runFfmpeg's onSuccess promotes it
     * to the working copy. stickerImagePath is written by saveStickerImage and read by
     * onStickerApplied.
     */
    private String outputPath, stickerImagePath;

    /**
     * nextLabel and newLabel trade visibility: Next shows while editing, New while the save panel
     * is up.
     */
    private static TextView nextLabel,newLabel;
    /**
     * savePanel and editorPanel are shown one at a time. videoContainer holds the player and every
     * overlay view, and its window position is the origin for all measured overlay coordinates.
     */
    private static RelativeLayout savePanel,videoContainer,sharePanel,saveButton,editorPanel;

    /**
     * videoWidth and videoHeight come from the starting video's metadata in pixels. The text,
     * sticker and label fields are filled by the compute*Bounds methods relative to videoContainer
     * and consumed by the merge that follows. rawVideoHeight sizes the container.
     */
    private int videoWidth, videoHeight, stickerWidth, stickerHeight, textX, textY, textWidth, textHeight, rawVideoHeight, labelX, labelY, stickerX, stickerY;
    /**
     * Taken from getTextSize (pixels) and divided by the density scale when the label lies outside
     * the video bounds.
     */
    private float labelTextSize;


    /**
     * Static selection fields. textOverlay and labelOverlay are the most recently created
     * overlays, and the selected* fields name the overlay that the next edit applies to.
     */
    private static TextOverlay textOverlay,selectedTextOverlay;
    private static LabelOverlay labelOverlay,selectedLabelOverlay;
    private static StickerView selectedStickerView;

    /**
     * Created lazily by loadFfmpeg and reused for every command.
     */
    private com.github.hiteshsondhi88.libffmpeg.FFmpeg ffmpeg;
    /**
     * The current working copy. onCreate sets it from the intent, and each successful edit
     * replaces it with that edit's output path.
     */
    private Uri videoUri;
    /**
     * Holds the entire video in memory during a save.
     */
    private byte[] videoBytes;

    private InterstitialAd interstitialAd;

    /**
     * Rebuilt on every deleteCapturedVideos call and filled by collectMp4Files.
     */
    private List<String> videoPaths;
    /**
     * stickerViews, textViews and labelViews only grow, since this class never clears them.
     * Removing a view from videoContainer leaves it in its list, so the removal loops visit it
     * again later.
     */
    private ArrayList<StickerView> stickerViews;
    private ArrayList<TextOverlay> textViews;

    private ArrayList<LabelOverlay> labelViews;

    /**
     * Creates an empty text overlay and makes it the selection. It is added when tab 3 (crop) is
     * selected, and its measured rectangle becomes the crop area in onCropSelected.
     */
    private void addTextOverlay(){
        textOverlay = new TextOverlay(this);
        textOverlay.setText("");
        textOverlay.setGravity(Gravity.LEFT);
        textOverlay.setOnClickListener(this);

        textViews.add(textOverlay);
        videoContainer.addView(textOverlay);

        // The layout-params cast below works only after addView, because the container assigns
        // RelativeLayout.LayoutParams on insertion; the rule centres the overlay vertically.
        selectedTextOverlay=textOverlay;
        ((RelativeLayout.LayoutParams) selectedTextOverlay.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
    }

    /**
     * Creates a label overlay with placeholder text when tab 5 is selected. computeLabelBounds and
     * onRangeChanged later burn its text and position into the video.
     */
    private void addLabelOverlay(){
        labelOverlay = new LabelOverlay(this);
        labelOverlay.setText("Double\nTap\nTo Edit");
        labelOverlay.setGravity(Gravity.LEFT);
        labelOverlay.setOnClickListener(this);

        labelViews.add(labelOverlay);
        videoContainer.addView(labelOverlay);

        // As with the text overlay, the new label becomes the selection, and its layout params
        // exist only because addView ran first.
        selectedLabelOverlay=labelOverlay;
        ((RelativeLayout.LayoutParams) selectedLabelOverlay.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);

    }

    /**
     * Deletes the MP4s lying directly in mediapicker/videos, the folder that every edit writes its
     * output to, so leaving or saving discards the intermediate files.
     */
    private void deleteCapturedVideos() {
        videoPaths = new ArrayList<>();
        // If the folder is missing, listFiles returns null in collectMp4Files and nothing is
        // deleted.
        File root = new File(Environment.getExternalStorageDirectory() + "/mediapicker/videos/");
        collectMp4Files(root);

        // Both branches only log the count; the deletion loop below is the one that does the work.
        if (videoPaths.size() > 0) {
            Log.d("videoarray", videoPaths.size() + "");
            for (int a = 0; a < videoPaths.size(); a++) {


                String path = videoPaths.get(a);
                Log.d("videoarray",path+"");
                File file = new File(path);

                // A failed delete is only printed, and the loop moves on to the next path.
                if (file.exists()) {
                    if (file.delete()) {
                        System.out.println("file Deleted :" + path);
                    } else {
                        System.out.println("file not Deleted :" + path);
                    }
                }

            }
        } else {
            Log.d("videoarray", videoPaths.size() + "");
        }
    }

    /**
     * Asks for confirmation before leaving. It reuses the delete_file_dialog layout, where the
     * update_text_button acts as the confirm button.
     */
    private void showExitDialog() {

        final Dialog dialog = new Dialog(EditorActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutInflater().inflate(R.layout.delete_file_dialog, null));
        Button updateTextButton =  dialog.findViewById(R.id.update_text_button);
        Button cancelButton =  dialog.findViewById(R.id.no_button);
        TextView textView =  dialog.findViewById(R.id.text);

        textView.setText("Are you sure? if you have any unsaved changes they will be lost.");
        updateTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the activity to close, so dismiss and the deletion of
                // intermediate files still run in this handler.
                finish();
                dialog.dismiss();
                deleteCapturedVideos();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Shows the shared progress dialog and runs one ffmpeg command asynchronously. On success,
     * outputPath becomes the working copy and the player reloads it.
     */
    private void runFfmpeg(final String[] command) {
        try {
            progressDialog.setProgress(0);
            progressDialog.show();
            ffmpeg.execute(command, new com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.d("BHUVNESH", "Started command : ffmpeg " + command);
                }

                @Override
                public void onProgress(String message) {
                    Log.d("BHUVNESH", "progress : " + message);
                    // Parses ffmpeg's status line. For "frame= 100 fps=25 q=28.0 size= 1024kB
                    // time=00:00:05.00 bitrate=...", splitting on "=" puts "00:00:05.00 bitrate"
                    // at index 5, and its first whitespace token is the time.
                    String[] s = message.split("=");
                    if (s.length >5) {
                        String sub = s[5];
                        String [] token = sub.split("\\s+");
                        if (token[0].contains(":")) {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
                            try {
                                Date mDate = sdf.parse(token[0]);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(mDate);
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                int minutes = cal.get(Calendar.MINUTE);
                                int seconds = cal.get(Calendar.SECOND);
                                // Only the seconds field drives the bar: 00:00:05 gives 5 * 3 =
                                // 15, and 00:01:05 also gives 15 because minutes are ignored.
                                progressDialog.setProgress(seconds * 3);
                                Log.d("tokens", "progress : " + seconds * 3);

                            } catch (ParseException e) {
                                e.printStackTrace();
                                Log.d("tokens", "progress : " + e);
                            }
                        }
                    }
                }

                @Override
                public void onSuccess(String message) {
                    Log.d("BHUVNESH", "SUCCESS with output : " + message);
                    progressDialog.dismiss();
                    videoUri = Uri.parse(outputPath);
                    preferencesEditor.putString(PrefKeys.VIDEO_URI, outputPath);
                    preferencesEditor.commit();
                    // The player source is swapped on the UI thread because the handler may run
                    // elsewhere.
                    if (
                            videoPlayer != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoPlayer.setSource(Uri.parse(outputPath));
                                videoPlayer.start();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String message) {
                    Log.d("BHUVNESH", "FAILED with output : " + message);
                    progressDialog.dismiss();
                }

                @Override
                public void onFinish() {
                    // onFinish dismisses the dialog too, so it closes after both success and
                    // failure.
                    Log.d("BHUVNESH", "Finished command : ffmpeg " + command);
                    progressDialog.dismiss();
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Writes the sticker drawable to a PNG file that the merge step later reads
     */
    private void saveStickerImage(int rId) {
        // Decodes the sticker drawable into a bitmap for writing as a PNG.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), rId);

        File root = Environment.getExternalStorageDirectory();
        // The fixed name img1.png at the storage root means each sticker application overwrites
        // the previous image.
        File file = new File(root, "img1.png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is rebuilt separately from the write, and the existence check below only logs
        // when the write left no file.
        stickerImagePath = root.getAbsolutePath() + "/img1.png";
        Log.i("hiya", "Your IMAGE ABSOLUTE PATH:-" + stickerImagePath);
        File f = new File(stickerImagePath);
        if (!f.exists()) {
            Log.e("file", "no image file at location :" + stickerImagePath);
        }
    }

    /**
     * Looks up a resource id by name and type in the app's own package. getIdentifier returns 0
     * when nothing matches, and that case becomes an IllegalArgumentException rather than an
     * invalid id.
     */
    protected static final int getResourceId(String name, String resType, Context ctx) {
        final int resourceId = ctx.getResources().getIdentifier(name, resType, ctx.getApplicationInfo().packageName);
        if (resourceId == 0) {
            throw new IllegalArgumentException("No resource string found with name " + name);
        } else {
            return resourceId;
        }
    }


    /**
     * Detaches every text overlay from the container but keeps them in textViews.
     */
    private void removeTextOverlays(){
        for(int i=0;i<textViews.size();i++){
            if(textViews.get(i)!=null){
                videoContainer.removeView(textViews.get(i));
            }
        }
    }

    /**
     * Detaches every label overlay from the container but keeps them in labelViews.
     */
    private void removeLabelOverlays(){
        for(int i=0;i<labelViews.size();i++){
            if(labelViews.get(i)!=null){
                videoContainer.removeView(labelViews.get(i));
            }
        }
    }

    /**
     * The instance is created once and kept, while the load runs on every call. Both onFailure() and
     * a thrown FFmpegNotSupportedException end in showUnsupportedDialog, which closes the activity.
     */
    private void loadFfmpeg() {

        try {

            // FFmpeg.getInstance is called only the first time; later calls reuse the stored
            // instance.
            if (ffmpeg == null) {
                Log.d("BHUVNESH", "ffmpeg : era nulo");
                ffmpeg = com.github.hiteshsondhi88.libffmpeg.FFmpeg.getInstance(this);
            }
            // The binary load is asynchronous. Success only logs, and failure leads to the closing
            // dialog.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    Log.d("BHUVNESH", "ffmpeg : correct Loaded");
                }

                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }
            });
        } catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException e) {
            showUnsupportedDialog();
        } catch (Exception e) {
            Log.d("BHUVNESH", "EXception no controlada : " + e);
        }
    }

    public static void noOp() {

    }

    /**
     * Copies the current video into the app's folder on external storage
     */
    private void saveVideoToGallery(Uri videoUri) {
        // The target folder is named after the app_name string resource at the root of external
        // storage.
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        // Both branches read the working copy into memory and write it as VIDEO_<millis>.mp4. The
        // second branch first creates the folder, and only the first branch sets videoSaved.
        if (dir.exists() && dir.isDirectory()) {
            // A file URI is rebuilt from the path part of videoUri, which matches the working
            // copies because each one is a plain file path.
            try (InputStream inputStream = getContentResolver().openInputStream(Uri.fromFile(new File(videoUri.getPath())))) {
                // The whole video is buffered by readStream. A read failure returns before any
                // file is created.
                videoBytes = readStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("filenotfound",e.toString());
                return;
            }
            // A millisecond timestamp in the name keeps successive saves from overwriting each
            // other.
            try (FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/VIDEO_" + System.currentTimeMillis() + ".mp4")) {
                fos.write(videoBytes);
                fos.flush();
                fos.close();
                videoSaved=true;
                Toast.makeText(EditorActivity.this,"Saved",Toast.LENGTH_SHORT).show();

                // After a save, the intermediate MP4s are removed and the editor closes.
                deleteCapturedVideos();
                finish();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d("filenotfound",e.toString());
            } catch (IOException e) {
               e.printStackTrace();
                Log.d("filenotfound",e.toString());
            }
        } else {
            dir.mkdir();
            // Same read as the first branch, done after mkdir has created the folder.
            try (InputStream inputStream = getContentResolver().openInputStream(Uri.fromFile(new File(videoUri.getPath())))) {
                videoBytes = readStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("filenotfound",e.toString());
                return;
            }
            // Same write as the first branch, except that videoSaved is left unchanged here.
            try (FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/VIDEO_" + System.currentTimeMillis() + ".mp4")) {
                fos.write(videoBytes);
                fos.flush();
                fos.close();
                Toast.makeText(EditorActivity.this,"Saved",Toast.LENGTH_SHORT).show();

                deleteCapturedVideos();
                finish();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d("filenotfound",e.toString());
            } catch (IOException e) {
               e.printStackTrace();
                Log.d("filenotfound",e.toString());
            }
        }

    }


    /**
     * Gives each of the eight tabs its custom layout and caches the icon views. It must run after
     * setupWithViewPager has created the tabs, and the layout order must match the fragment order
     * in setupViewPager.
     */
    private void setupTabIcons() {
        int[] mainTabsIcons = {
                R.layout.trim_layout,
                R.layout.filter_layout,
                R.layout.speed_layout,
                R.layout.crop_layout,
                R.layout.sticker_layout,
                R.layout.text_layout,
                R.layout.rotate_layout,
                R.layout.flip_layout
        };

        mainTabs.getTabAt(0).setCustomView(mainTabsIcons[0]);
        mainTabs.getTabAt(1).setCustomView(mainTabsIcons[1]);
        mainTabs.getTabAt(2).setCustomView(mainTabsIcons[2]);
        mainTabs.getTabAt(3).setCustomView(mainTabsIcons[3]);
        mainTabs.getTabAt(4).setCustomView(mainTabsIcons[4]);
        mainTabs.getTabAt(5).setCustomView(mainTabsIcons[5]);
        mainTabs.getTabAt(6).setCustomView(mainTabsIcons[6]);
        mainTabs.getTabAt(7).setCustomView(mainTabsIcons[7]);

        // These custom views are kept so the icons can be looked up and trimTab can get its own
        // click listener in onCreate.
        trimTab = mainTabs.getTabAt(0).getCustomView();
        filterTab = mainTabs.getTabAt(1).getCustomView();
        speedTab = mainTabs.getTabAt(2).getCustomView();
        cropTab = mainTabs.getTabAt(3).getCustomView();
        stickerTab = mainTabs.getTabAt(4).getCustomView();
        textTab = mainTabs.getTabAt(5).getCustomView();
        rotateTab = mainTabs.getTabAt(6).getCustomView();
        flipTab = mainTabs.getTabAt(7).getCustomView();

        // Each tab layout must contain a view with id image, because the tab listener swaps these
        // drawables.
        trimIcon = trimTab.findViewById(R.id.image);
        filterIcon = filterTab.findViewById(R.id.image);
        speedIcon = speedTab.findViewById(R.id.image);
        cropIcon = cropTab.findViewById(R.id.image);
        stickerIcon = stickerTab.findViewById(R.id.image);
        textIcon = textTab.findViewById(R.id.image);
        rotateIcon = rotateTab.findViewById(R.id.image);
        flipIcon = flipTab.findViewById(R.id.image);

    }

    /**
     * The insertion order fixes the page numbers used elsewhere: 0 trim, 1 filter, 2 speed, 3
     * crop, 4 sticker, 5 colour picker (text tab), 6 rotate, 7 flip. The titles are stored but
     * never displayed, since getPageTitle returns null.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager());
        adapter.addFragment(new TrimFragment(),  "ONE");
        adapter.addFragment(new FilterFragment(), "FOUR");
        adapter.addFragment(new SpeedFragment(), "FIVE");
        adapter.addFragment(new CropFragment(), "Six");
        adapter.addFragment(new StickerFragment(), "Seven");
        adapter.addFragment(new ColorPickerFragment(), "Eight");
        adapter.addFragment(new RotateFragment(), "Ten");
        adapter.addFragment(new FlipFragment(), "Eleven");
        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive, so most of the eight
        // fragments keep their state while the user moves between tabs.
        viewPager.setOffscreenPageLimit(4);

    }

    @Override
    public void onBackPressed() {
            // While the save panel is up, back returns to the tool panel and restores the header
            // controls. Otherwise it asks whether to leave.
            if (inEditMode) {
                savePanel.setVisibility(View.INVISIBLE);
                editorPanel.setVisibility(View.VISIBLE);
                nextLabel.setVisibility(View.VISIBLE);
                newLabel.setVisibility(View.INVISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                topBackIcon.setVisibility(View.INVISIBLE);
                inEditMode = false;
            } else {
                showExitDialog();

            }

    }

    /**
     * Shares the working copy as a file URI through the system chooser. This relies on the empty
     * StrictMode VM policy that the share click installs just before calling it.
     */
    private void shareVideo() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoUri.getPath())));
        startActivity(Intent.createChooser(intent, "share"));
    }
    /**
     * Shows a dialog when ffmpeg can't run on this device and closes the activity on OK
     */
    private void showUnsupportedDialog() {
        // The dialog cannot be cancelled, so OK, which closes the activity, is the only way out.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditorActivity.this);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle("Not Supported");
        alertDialog.setMessage("Device Not Supported");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditorActivity.this.finish();
            }
        });
        alertDialog.create().show();
    }



    /**
     * The static setters below let code that has the view but no activity reference change the
     * selection. Passing a view of another type throws ClassCastException at the cast.
     */
    public static void selectTextOverlay(View view){

        selectedTextOverlay = (TextOverlay) view;
    }

    public static void selectLabelOverlay(View view){

        selectedLabelOverlay = (LabelOverlay) view;
    }


    public static void selectStickerView(View view){

        selectedStickerView = (StickerView) view;
    }
    @Override
    public void onRotationChanged(int rotation) {
        // Applies a rotation through VideoMerger, passing true as applyRotation's second argument
        // where onRotationChosen passes false.
        Log.d("videoissue",videoUri.toString());

        VideoItem video = new VideoItem(videoUri.toString());
        video.applyRotation(rotation,true);



        // The player is paused only if it is currently playing.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();

        }
        progressDialog.setProgress(0);
        progressDialog.show();

        // Every merge output follows this pattern, <millis>outmerge.mp4 in mediapicker/videos,
        // which is where deleteCapturedVideos later looks.
        final String mergedPath = Environment.getExternalStorageDirectory() + "/mediapicker/videos/" + Calendar.getInstance().
                getTimeInMillis() + "outmerge.mp4";
        VideoMerger.merge(video, new VideoMerger.OutputPath(mergedPath), new MergeSpec.MergeCallback() {
            @Override
            public void onMergeProgress(final float progress) {
                // The merger reports a fraction, so 0.42 becomes 42 on the 0–100 bar.
                progressDialog.setProgress((int) (progress * 100));

            }

            @Override
            public void onMergeSuccess() {
                progressDialog.dismiss();
                // The merged file becomes the working copy in both videoUri and the stored
                // VIDEO_URI, so the next edit builds on it.
                videoUri = Uri.parse(mergedPath);
                // Storing the path keeps VIDEO_URI in step with videoUri.
                preferencesEditor.putString(PrefKeys.VIDEO_URI, mergedPath);
                preferencesEditor.commit();
                if (videoPlayer != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The player is reloaded with the rotated file on the UI thread.
                            videoPlayer.setSource(Uri.parse(mergedPath));
                            videoPlayer.start();
                        }
                    });

                }
            }

            @Override
            public void onMergeError() {
                // On error the working copy is unchanged; only the dialog closes.
                progressDialog.dismiss();
            }
        });


    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
        Log.d("EVP-Sample", "onPreparing()");
    }
    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }



    @Override
    public void onApply(float speed) {
        String videoValue = "2.0";
        String audioValue = "1.0";
        if (speed == 1.0) {
            videoValue = "1.0";
        } else if (speed > 1.0) {
            videoValue = "0.5";
            audioValue = "2.0";

        } else if (speed < 1.0) {
            audioValue = "0.5";
        } else {
            videoValue = "1.0";
        }

        // The ffmpeg output path; runFfmpeg's onSuccess makes it the new working copy.
        outputPath = Environment.getExternalStorageDirectory() + "/mediapicker/videos/" + Calendar.getInstance().
                getTimeInMillis() + "outmerge.mp4";
        // Scales video timestamps by videoValue and audio tempo by atempo, maps both labelled
        // streams into the output at 60 fps, and moves the index to the front with faststart.
        String[] command = {"-y","-i",videoUri.toString(),"-filter_complex", "[0:v]setpts="+videoValue+
                "*PTS[v];[0:a]atempo="+audioValue +"[a]", "-map","[v]","-map","[a]","-b","2097k","-r", "60","-c:v", "libx264", "-preset", "ultrafast", "-vcodec", "mpeg4","-movflags","faststart", outputPath};
        runFfmpeg(command);

    }

    @Override
    public void onSourceSet(EasyVideoPlayer player,Uri source) {
 		 Toast.makeText(this, "Retry", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onColorSelected(String color) {
        if(selectedLabelOverlay!=null) {
            selectedLabelOverlay.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1. The caller owns and
     * closes the stream.
     */
    public byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int i;
        while ((i = is.read(buff, 0, buff.length)) != -1) {
            baos.write(buff, 0, i);
        }

        return baos.toByteArray(); // be sure to close InputStream in calling function
    }

    /**
     * Measures the text overlay used as the crop rectangle in onCropSelected. The values are read
     * from textOverlay, the most recently added one, so the overlay must exist and be laid out
     * first.
     */
    public void computeTextBounds() {


        if(selectedTextOverlay==null){
            selectedTextOverlay = textOverlay;
        }
        textHeight = textOverlay.getHeight();
        textWidth = textOverlay.getWidth();

        // Relative to videoContainer, as the sticker and label bounds are.
        int[] location = new int[2];
        textOverlay.getLocationInWindow(location);
        int[] locationContainer = new int[2];
        videoContainer.getLocationInWindow(locationContainer);
        textX = location[0] - locationContainer[0];
        textY = location[1] - locationContainer[1];
        // When any value exceeds the video size, all four are divided by xdpi / 160. At xdpi 480
        // the scale is 3, so x 900 becomes 300.
        if (textX > videoWidth || textY > videoHeight || textWidth > videoWidth || textHeight > videoHeight) {
            float dpi = Resources.getSystem().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
            textX = Math.round(textX / dpi);
            textY = Math.round(textY / dpi);
            textWidth = Math.round(textWidth / dpi);
            textHeight = Math.round(textHeight / dpi);
            // Values still too large after scaling are cut by fixed amounts: 100 for width, x and
            // y, and 120 for height.
            if (textWidth > videoWidth) {
                textWidth = textWidth - 100;
            }
            if (textHeight > videoHeight) {
                textHeight = textHeight - 120;
            }
            if (textX > videoWidth) {
                textX = textX - 100;
            }
            if (textY > videoHeight) {
                textY = textY - 100;
            }
        }
        Log.d("dimmensions", textWidth + "----" + textHeight);
        Log.d("dimmensions", textX+"____"+textY);
        Log.d("dimmensions", videoWidth + "____" + videoHeight);

    }

    public void computeStickerBounds() {

        if(selectedStickerView==null){
            selectedStickerView = selectedStickerView;
        }
        // selectedStickerView must already be set by onStickerPicked or selectStickerView;
        // getHeight on a null view throws NullPointerException.
        stickerHeight = selectedStickerView.getHeight();
        stickerWidth =   selectedStickerView.getWidth();

        int[] location = new int[2];
        selectedStickerView.getLocationInWindow(location);
        int[] locationContainer = new int[2];
        videoContainer.getLocationInWindow(locationContainer);
        // Sticker coordinates are taken relative to videoContainer, the same way as the text and
        // label bounds.
        stickerX = location[0] - locationContainer[0];
        stickerY = location[1] -locationContainer[1];
       // Out-of-range values are divided by the same xdpi / 160 scale, without the fixed cuts that
       // the text bounds get.
       if (stickerX > videoWidth || stickerY > videoHeight || stickerWidth > videoWidth || stickerHeight > videoHeight) {
            float dpi = Resources.getSystem().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
            stickerX = Math.round(stickerX/ dpi);
            stickerY = Math.round(stickerY / dpi);
            stickerWidth = Math.round(stickerWidth / dpi);
            stickerHeight = Math.round(stickerHeight / dpi);
        }
        Log.d("testSticker", stickerY + "----" + stickerX);
        Log.d("testSticker", stickerHeight + "----" + stickerWidth);
        Log.d("testSticker", videoHeight + "----" + videoWidth);
    }

    /**
     * Records where the label sits and how large its text is, for the text merge in
     * onRangeChanged. It falls back to the most recently created label when none is selected.
     */
    public void computeLabelBounds() {
        if(selectedLabelOverlay==null) {
            selectedLabelOverlay = labelOverlay;
        }
        int[] location = new int[2];
        selectedLabelOverlay.getLocationInWindow(location);
        int[] locationContainer = new int[2];
        videoContainer.getLocationInWindow(locationContainer);
        labelX = location[0] - locationContainer[0];
        labelY = location[1] -locationContainer[1];
        labelTextSize = selectedLabelOverlay.getTextSize();
        // Only x and y are checked here. When either exceeds the video size, the text size is
        // scaled too, so 48 px at scale 3 becomes 16.
        if (labelX > videoWidth || labelY > videoHeight) {
            float dpi = Resources.getSystem().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
            labelX = Math.round(labelX / dpi);
            labelY = Math.round(labelY / dpi);
            labelTextSize =  Math.round(labelTextSize / dpi);
        }
        Log.d("dimmensions", labelX + "----" + labelY);
    }

    @Override
    public void onBufferingBetween(EasyVideoPlayer player, Uri source) {

    }



    @Override
    public void onSeek(long time) {
        videoPlayer.seekTo((int) (time / 1000));
         }


    /**
     * Holds the fragments and their titles in two parallel lists. getItem and getCount read only
     * the fragment list.
     */
    class FragmentTabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FragmentTabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Fragments are added in page order; the titles are kept but unused because getPageTitle
         * returns null.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * Maps a filter name to a full ffmpeg argument list that re-encodes the working copy into a
     * new outputPath. A name with no branch leaves command as an empty array, which is still
     * passed to runFfmpeg.
     */
    @Override
    public void onFilterSelected(String videoFilter) {
        String[] command = {};
        outputPath = Environment.getExternalStorageDirectory() + "/mediapicker/videos/" + Calendar.getInstance().
                getTimeInMillis() + "outmerge.mp4";
         // Crops the left half, pads it back to double width, and overlays a horizontally flipped
         // copy at the midpoint, producing a mirrored image.
         if(videoFilter.equals("doublefade")) {
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "crop=iw/2:ih:0:0,split[tmp],pad=2*iw[left]; [tmp]hflip[right]; [left][right] overlay=W/2", "-movflags", "faststart", outputPath};

         }else if(videoFilter.equals("sepia")){
             // Mixes the colour channels with fixed coefficients, adjusts with eq, and maps the
             // result with the original audio into an mpeg4 stream.
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-filter_complex","[0:v]colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131[colorchannelmixed];[colorchannelmixed]eq=1.0:0:1.3:2.4:1.0:1.0:1.0:1.0[color_effect]", "-map","[color_effect]" ,"-map","0:a", "-vcodec", "mpeg4", "-b", "15496k", "-ab",  "48000", "-ac", "2", "-ar", "22050","-movflags","faststart", outputPath};

         }else if(videoFilter.equals("fadeinout")){
             // The fades use fixed times: in over the first 5 seconds, and out from second 20 to
             // 25, whatever the clip length.
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-acodec", "copy", "-vf", "fade=t=in:st=0:d=5, fade=t=out:st=20:d=5","-movflags","faststart", outputPath};

         }else if(videoFilter.equals("vintage")){
             // This and most of the branches below share one template and differ only in the -vf
             // filter: 30 fps, a 2097k video bitrate, and 48000 / 2 channels / 22050 audio
             // options.
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "curves=vintage", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("blackandwhite")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "hue=s=0", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("purple")){
             // Same structure as the sepia branch, with different channel-mix coefficients.
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-filter_complex","[0:v]colorchannelmixer=.693:.369:.789:0:.349:.486:.268:0:.472:.934:.631[colorchannelmixed];[colorchannelmixed]eq=1.0:0:1.3:2.4:1.0:1.0:1.0:1.0[color_effect]", "-map","[color_effect]" ,"-map","0:a", "-vcodec", "mpeg4", "-b", "15496k", "-ab",  "48000", "-ac", "2", "-ar", "22050","-movflags","faststart", outputPath};

         }else if(videoFilter.equals("saturated")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "colorlevels=rimin=0.2:gimin=0.2:bimin=0.2:rimax=1.0:gimax=1.0:bimax=1.0", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("brightness")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "colorlevels=romin=0.3:gomin=0.3:bomin=0.3", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("gray")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "colorchannelmixer=.5:.4:.5:0:.5:.4:.5:0:.5:.4:.5", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("sharpness")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "convolution=0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("negative")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "convolution=0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:5:1:1:1:0:128:128:128", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("laplacian")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "convolution=1 1 1 1 -8 1 1 1 1:1 1 1 1 -8 1 1 1 1:1 1 1 1 -8 1 1 1 1:1 1 1 1 -8 1 1 1 1:5:5:5:1:0:128:128:0", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("emboss")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "convolution=-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("tremblingeffect")){
             // Crops to a half-size window whose offset swings with sin of the frame number, so
             // the picture shakes frame by frame.
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "crop=in_w/2:in_h/2:(in_w-out_w)/2+((in_w-out_w)/2)*sin(n/10):(in_h-out_h)/2 +((in_h-out_h)/2)*sin(n/7)", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("erraticeffect")){
             // Same moving crop as the trembling effect, but driven by time in seconds instead of
             // the frame number.
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "crop=in_w/2:in_h/2:(in_w-out_w)/2+((in_w-out_w)/2)*sin(t*10):(in_h-out_h)/2 +((in_h-out_h)/2)*sin(t*13)", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("colornegative")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "curves=color_negative", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         } else if(videoFilter.equals("crossprocess")) {
            command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "curves=cross_process", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("increasecontrast")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "curves=increase_contrast", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("lighter")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "curves=lighter", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("linearcontrast")) {
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "curves=linear_contrast", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         } else if(videoFilter.equals("mediumcontrast")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "curves=medium_contrast", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("negative")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "curves=negative", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("strongcontrast")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "curves=strong_contrast", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("blur")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "fftfilt=dc_Y=0:weight_Y='exp(-4 * ((Y+X)/(W+H)))", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4" ,outputPath};

         }else if(videoFilter.equals("blur fftfilt")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "fftfilt=dc_Y=0:weight_Y='squish((Y+X)/100-1)", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("kerndeint")){
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "kerndeint=map=1", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }else if(videoFilter.equals("technicoloreffect")){
             // Stretches the chroma planes away from their midpoint by a factor of 2, which boosts
             // colour saturation.
             command = new String[]{"-y", "-i", videoUri.toString(), "-vcodec", "libx264", "-crf", "27", "-preset", "veryfast", "-c:a", "copy", "-strict", "experimental", "-vf", "lutyuv=u='(val-maxval/2)*2+maxval/2':v='(val-maxval/2)*2+maxval/2'", "-r", "30",  "-ab",  "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4","-movflags","faststart" ,outputPath};

         }
            // Runs whichever command was chosen, or the empty array when no filter name matched.
            runFfmpeg(command);
    }

    /**
     * Reuses the single dialog built in onCreate, filling its field with the label's current text.
     * Update writes the edited text back to the static selection and closes the dialog.
     */
    public void showTextEditDialog(final LabelOverlay labelOverlay,Context context){
        EditorActivity.selectedLabelOverlay = labelOverlay;
        updateTextButton = textEditDialog.findViewById(R.id.update_text_button);
        editTextDialogField = textEditDialog.findViewById(R.id.edit_text_dialog);
        editTextDialogField.setText(selectedLabelOverlay.getText());
        // A new listener replaces the previous one on every call, so Update always targets the
        // label passed most recently.
        updateTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorActivity.selectedLabelOverlay.setText(editTextDialogField.getText().toString());
                textEditDialog.dismiss();

            }
        });
        textEditDialog.show();
    }

    @Override
    public void onRetry(EasyVideoPlayer player) {
         Log.d("EVP-Sample", "onPrepared()");
    }
    @Override
    public void onStickerApplied(String stickerId, int startTime, int endTime) {
        // Bounds are measured first, while the sticker view is still attached and laid out.
        computeStickerBounds();
        int stickerRid = getResources().getIdentifier(stickerId.replaceAll("\\s+","").toLowerCase(), "drawable", getPackageName());
        // The merge reads the sticker from a file, so the drawable is written to img1.png before
        // the merge starts.
        saveStickerImage(stickerRid);
        progressDialog.setProgress(0);
        progressDialog.show();
        VideoItem video = new VideoItem(videoUri.toString());

        Log.d("testSticker", stickerImagePath + "");

        // Position and size come from computeStickerBounds, and the time window from the sticker
        // fragment.
        video.addSticker(new MergeSpec.StickerParams(stickerImagePath, stickerX, stickerY, stickerWidth, stickerHeight, false, startTime,endTime));
        final String mergedPath = Environment.getExternalStorageDirectory() + "/mediapicker/videos/" + Calendar.getInstance().
                getTimeInMillis() + "outmerge.mp4";
        VideoMerger.merge(video, new VideoMerger.OutputPath(mergedPath), new MergeSpec.MergeCallback() {
            @Override
            public void onMergeProgress(final float progress) {
                progressDialog.setProgress((int) (progress * 100));

            }

            @Override
            public void onMergeSuccess() {
                progressDialog.dismiss();
                videoUri = Uri.parse(mergedPath);
                preferencesEditor.putString(PrefKeys.VIDEO_URI, mergedPath);
                preferencesEditor.commit();

                // Once the sticker is part of the video, the floating sticker views are taken off
                // the container.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for(int i=0;i<stickerViews.size();i++){
                            if(stickerViews.get(i)!=null){
                                videoContainer.removeView(stickerViews.get(i));
                            }
                        }
                    }
                });

                if (videoPlayer != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayer.setSource(Uri.parse(mergedPath));
                            videoPlayer.start();
                        }
                    });

                }
            }

            @Override
            public void onMergeError() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Adds the path of each .mp4 file directly inside dir to videoPaths. Subfolders are skipped
     * without recursion, and listFiles returning null (missing or not a folder) adds nothing.
     */
    public void collectMp4Files(File dir) {
        File listFile[] = dir.listFiles();

        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {

                if (!listFile[i].isDirectory()) {
                    if (listFile[i].getName().endsWith(".mp4")) {
                        videoPaths.add(String.valueOf(listFile[i]));

                    }
                }
            }
        }
    }


    @Override
    public void onSubmit(EasyVideoPlayer player) {

        Log.d("EVP-Sample", "onCompletion()");
    }


    @Override
    public void onBufferingProgress(int percent) {
        Log.d("EVP-Sample", "onBuffering(): " + percent + "%");
    }

    @Override
    public void onRotationChosen(int rotation) {
        Log.d("videoissue",videoUri.toString());
        VideoItem video = new VideoItem(videoUri.toString());
        video.applyRotation(rotation,false);


        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        progressDialog.setProgress(0);
        progressDialog.show();

        final String mergedPath = Environment.getExternalStorageDirectory() + "/mediapicker/videos/" + Calendar.getInstance().
                getTimeInMillis() + "outmerge.mp4";
        VideoMerger.merge(video, new VideoMerger.OutputPath(mergedPath), new MergeSpec.MergeCallback() {
            @Override
            public void onMergeProgress(final float progress) {
                // The merger reports a fraction, so 0.42 becomes 42 on the bar.
                progressDialog.setProgress((int) (progress * 100));
                Log.d("mProgressDialog", progress+"");

            }

            @Override
            public void onMergeSuccess() {
                progressDialog.dismiss();
                // The rotated file becomes the working copy and is stored under VIDEO_URI.
                videoUri = Uri.parse(mergedPath);
                preferencesEditor.putString(PrefKeys.VIDEO_URI, mergedPath);
                preferencesEditor.commit();
                if (videoPlayer != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayer.setSource(Uri.parse(mergedPath));
                            videoPlayer.start();
                        }
                    });

                }
            }

            @Override
            public void onMergeError() {
                progressDialog.dismiss();
            }
        });



    }

    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            // touching a text overlay makes it the selected one
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    selectedTextOverlay = (TextOverlay) v;
                    return true;
                }
            });
        } else if (view instanceof StickerView) {
            Toast.makeText(this, "else", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVideoSaved(EasyVideoPlayer player) {

    }

    @Override
    public void onStickerPicked(String stickerId) {
        for(int i=0;i<stickerViews.size();i++){
            if(stickerViews.get(i)!=null){
                videoContainer.removeView(stickerViews.get(i));
            }
        }

        selectedStickerView = new StickerView(this);
        selectedStickerView.setImageDrawable(getResources().getDrawable(getResourceId(stickerId.replaceAll("\\s+","").toLowerCase(), "drawable", getApplicationContext())));
        selectedStickerView.setOnClickListener(this);

        // The view is added to the container before its layout params are cast, because addView is
        // what assigns the RelativeLayout params.
        videoContainer.addView(selectedStickerView);
        stickerViews.add(selectedStickerView);
        ((RelativeLayout.LayoutParams) selectedStickerView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
    }

    @Override
    public void onTextSizeChanged(int seekVal) {
        if(selectedLabelOverlay!=null) {
            selectedLabelOverlay.setTextSize(seekVal);
        }
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        Log.d("EVP-Sample", "onError(): " + e.getMessage());
    }

    @Override
    public void onRangeChanged(String color, long start, long end) {

        // Measures the label before the merge, while it is still on screen.
        computeLabelBounds();
        progressDialog.setProgress(0);
        progressDialog.show();


        VideoItem video = new VideoItem(videoUri.toString());
        TextParams.Range range = new TextParams.Range(start, end);
        // The text, position and size are taken from the selected label at this moment, so later
        // edits to the label do not affect this merge.
        video.addText(new TextParams(labelX,labelY,labelTextSize,color, MyApplication.getVideosDir()+ "msyh.ttf",selectedLabelOverlay.getText().toString(), range));
        final String mergedPath = Environment.getExternalStorageDirectory() + "/mediapicker/videos/" + Calendar.getInstance().
                getTimeInMillis() + "outmerge.mp4";
        VideoMerger.merge(video, new VideoMerger.OutputPath(mergedPath), new MergeSpec.MergeCallback() {
            @Override
            public void onMergeProgress(final float progress) {
                progressDialog.setProgress((int) (progress * 100));

            }

            @Override
            public void onMergeSuccess() {
                progressDialog.dismiss();

                videoUri = Uri.parse(mergedPath);
                preferencesEditor.putString(PrefKeys.VIDEO_URI, mergedPath);
                preferencesEditor.commit();


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After the text is applied, the pager moves to page 6 (rotate).
                        mainPager.setCurrentItem(6);
                    }
                });

                if (videoPlayer != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayer.setSource(Uri.parse(mergedPath));
                            videoPlayer.start();
                        }
                    });
                }
            }

            @Override
            public void onMergeError() {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Entry point to the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        // Initialises the ad library, registers this device from the fb_device_Id string as a test
        // device, and requests one interstitial.
        String deviceIdString = getResources().getString(R.string.fb_device_Id);
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice(deviceIdString);

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_intersitital_Id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(String.valueOf(this), "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(String.valueOf(this), "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(String.valueOf(this), "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(String.valueOf(this), "Interstitial ad is loaded and ready to be displayed!");
                // The ad is shown as soon as it loads, with no further trigger.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(String.valueOf(this), "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

                // Ad impression logged callback
                Log.d(String.valueOf(this), "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
        // The launching intent must carry a "trimUri" extra, and without extras this line throws.
        // Its value is the starting video and is stored under VIDEO_URI.
        videoUri = Uri.parse(getIntent().getExtras().getString("trimUri"));
        Log.d("trimuri", videoUri + "");
        // VIDEO_URI is set to the starting video, so it names the current file from the start.
        preferences = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        preferencesEditor.putString(PrefKeys.VIDEO_URI, videoUri.toString());
        preferencesEditor.commit();

        inEditMode=false;
        videoSaved=false;

        // Reads the starting video's size. extractMetadata returns a String, and Integer.parseInt
        // throws NumberFormatException when the key is absent.
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(EditorActivity.this, videoUri);
        rawVideoHeight = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        videoHeight = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        videoWidth = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        // The retriever is released once the three values are read.
        try { metaRetriever.release(); } catch (IOException e) { e.printStackTrace(); }
        videoPlayer = findViewById(R.id.video_view);
        videoPlayer.setCallback(this);
        videoPlayer.setSource(videoUri);
        // Autoplay plus loop keep the working copy playing after each reload.
        videoPlayer.setAutoPlay(true);
        videoPlayer.setLoop(true);

        // The overlay lists must exist before any tab selection, since the tab listener and the
        // add methods use them.
        stickerViews = new ArrayList<>();
        labelViews = new ArrayList<>();
        textViews = new ArrayList<>();

        sharePanel = findViewById(R.id.share_relative);
        saveButton = findViewById(R.id.save);
        topBackIcon = findViewById(R.id.back1);
        savePanel = findViewById(R.id.save_relative);
        nextLabel=findViewById(R.id.nextTextView);
        newLabel=findViewById(R.id.newTextView);
        backIcon=findViewById(R.id.back);
        videoContainer = findViewById(R.id.relative);
        editorPanel= findViewById(R.id.relative1);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainTabs = findViewById(R.id.tabs);
        secondaryTabs = findViewById(R.id.tabs1);



        // The condition sends every value other than 720 to 720, so the container is 720 px tall
        // for any video: 1080 becomes 720, 480 becomes 720, and 720 stays.
        if(rawVideoHeight>720 || rawVideoHeight<720){
            rawVideoHeight=720;
        }

        // The container fills the width, gets that fixed height, and is centred vertically.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,rawVideoHeight);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        videoContainer.setLayoutParams(layoutParams);
        Log.d("videoheight", rawVideoHeight + "");


        // The text edit dialog is built once here and reused by every showTextEditDialog call.
        textEditDialog = new Dialog(EditorActivity.this);
        textEditDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        textEditDialog.setContentView(getLayoutInflater().inflate(R.layout.text_edit_dialog, null));

        mainPager = findViewById(R.id.viewpager);
        secondaryPager = findViewById(R.id.viewpager1);
        // The adapter must be set before setupWithViewPager creates the tabs, and the tabs must
        // exist before setupTabIcons reads them.
        setupViewPager(mainPager);
        mainTabs.setupWithViewPager(mainPager);
        secondaryTabs.setupWithViewPager(secondaryPager);
        setupTabIcons();
        // The shared progress dialog: horizontal bar, max 100, not cancellable by back or an
        // outside touch.
        progressDialog = new ProgressDialog(EditorActivity.this);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("Processing...");
        // Starts loading the ffmpeg binary early, so the first filter or speed edit doesn't wait
        // for it.
        loadFfmpeg();
        // On each tab selection, overlays are added or detached and the pressed icon is moved.
        // Reselecting a tab does nothing.
        mainTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 3 (crop) adds a fresh text overlay to mark the crop area. Any other tab
                // detaches all text overlays.
                if(tab.getPosition()==3){
                    addTextOverlay();
        }else{
                    removeTextOverlays();

        }

        // Tab 5 (text) adds a fresh label overlay; any other tab detaches all label overlays.
        if(tab.getPosition()==5){
            addLabelOverlay();
        }else{
            removeLabelOverlays();
        }

        // Leaving for a tab other than 4 (sticker) detaches every sticker view and calls
        // StickerFragment.showStickerPanel.
        if(tab.getPosition()!=4){
            for(int i=0;i<stickerViews.size();i++){
                if(stickerViews.get(i)!=null){
                    videoContainer.removeView(stickerViews.get(i));
                }

            }

            StickerFragment.showStickerPanel();
        }

        // Each branch sets the pressed drawable on the selected tab's icon and the normal drawable
        // on the other seven.
        if (tab.getPosition() == 0) {
            trimIcon.setImageDrawable(getResources().getDrawable(R.drawable.trim_press));
            filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter));
            speedIcon.setImageDrawable(getResources().getDrawable(R.drawable.speed));
            cropIcon.setImageDrawable(getResources().getDrawable(R.drawable.crop));
            stickerIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker));
            textIcon.setImageDrawable(getResources().getDrawable(R.drawable.text));
            rotateIcon.setImageDrawable(getResources().getDrawable(R.drawable.rotate));
            flipIcon.setImageDrawable(getResources().getDrawable(R.drawable.flip));
        } else if (tab.getPosition() == 1) {
            trimIcon.setImageDrawable(getResources().getDrawable(R.drawable.trim));
            filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter_press));
            speedIcon.setImageDrawable(getResources().getDrawable(R.drawable.speed));
            cropIcon.setImageDrawable(getResources().getDrawable(R.drawable.crop));
            stickerIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker));
            textIcon.setImageDrawable(getResources().getDrawable(R.drawable.text));
            rotateIcon.setImageDrawable(getResources().getDrawable(R.drawable.rotate));
            flipIcon.setImageDrawable(getResources().getDrawable(R.drawable.flip));
        } else if (tab.getPosition() == 2) {
            trimIcon.setImageDrawable(getResources().getDrawable(R.drawable.trim));
            filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter));
            speedIcon.setImageDrawable(getResources().getDrawable(R.drawable.speed_press));
            cropIcon.setImageDrawable(getResources().getDrawable(R.drawable.crop));
            stickerIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker));
            textIcon.setImageDrawable(getResources().getDrawable(R.drawable.text));
            rotateIcon.setImageDrawable(getResources().getDrawable(R.drawable.rotate));
            flipIcon.setImageDrawable(getResources().getDrawable(R.drawable.flip));
        } else if (tab.getPosition() == 3) {
            trimIcon.setImageDrawable(getResources().getDrawable(R.drawable.trim));
            filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter));
            speedIcon.setImageDrawable(getResources().getDrawable(R.drawable.speed));
            cropIcon.setImageDrawable(getResources().getDrawable(R.drawable.crop_press));
            stickerIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker));
            textIcon.setImageDrawable(getResources().getDrawable(R.drawable.text));
            rotateIcon.setImageDrawable(getResources().getDrawable(R.drawable.rotate));
            flipIcon.setImageDrawable(getResources().getDrawable(R.drawable.flip));
        } else if (tab.getPosition() == 4) {
            trimIcon.setImageDrawable(getResources().getDrawable(R.drawable.trim));
            filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter));
            speedIcon.setImageDrawable(getResources().getDrawable(R.drawable.speed));
            cropIcon.setImageDrawable(getResources().getDrawable(R.drawable.crop));
            stickerIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_press));
            textIcon.setImageDrawable(getResources().getDrawable(R.drawable.text));
            rotateIcon.setImageDrawable(getResources().getDrawable(R.drawable.rotate));
            flipIcon.setImageDrawable(getResources().getDrawable(R.drawable.flip));
        } else if (tab.getPosition() == 5) {
            trimIcon.setImageDrawable(getResources().getDrawable(R.drawable.trim));
            filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter));
            speedIcon.setImageDrawable(getResources().getDrawable(R.drawable.speed));
            cropIcon.setImageDrawable(getResources().getDrawable(R.drawable.crop));
            stickerIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker));
            textIcon.setImageDrawable(getResources().getDrawable(R.drawable.text_press));
            rotateIcon.setImageDrawable(getResources().getDrawable(R.drawable.rotate));
            flipIcon.setImageDrawable(getResources().getDrawable(R.drawable.flip));
        } else if (tab.getPosition() == 6) {
            trimIcon.setImageDrawable(getResources().getDrawable(R.drawable.trim));
            filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter));
            speedIcon.setImageDrawable(getResources().getDrawable(R.drawable.speed));
            cropIcon.setImageDrawable(getResources().getDrawable(R.drawable.crop));
            stickerIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker));
            textIcon.setImageDrawable(getResources().getDrawable(R.drawable.text));
            rotateIcon.setImageDrawable(getResources().getDrawable(R.drawable.rotate_press));
            flipIcon.setImageDrawable(getResources().getDrawable(R.drawable.flip));
        } else if (tab.getPosition() == 7) {
            trimIcon.setImageDrawable(getResources().getDrawable(R.drawable.trim));
            filterIcon.setImageDrawable(getResources().getDrawable(R.drawable.filter));
            speedIcon.setImageDrawable(getResources().getDrawable(R.drawable.speed));
            cropIcon.setImageDrawable(getResources().getDrawable(R.drawable.crop));
            stickerIcon.setImageDrawable(getResources().getDrawable(R.drawable.sticker));
            textIcon.setImageDrawable(getResources().getDrawable(R.drawable.text));
            rotateIcon.setImageDrawable(getResources().getDrawable(R.drawable.rotate));
            flipIcon.setImageDrawable(getResources().getDrawable(R.drawable.flip_press));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        sharePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                shareVideo();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving runs only after the storage write permission is granted. The null
                // argument passes no rationale text to the permissions library.
                com.nabinbhandari.android.permissions.Permissions.check(EditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, null,
                        new com.nabinbhandari.android.permissions.PermissionHandler() {
                            @Override
                            public void onGranted() {
                                saveVideoToGallery(videoUri);
                            }
                        });

            }
        });
        // Returns from the save panel to the tool panel, as onBackPressed does in edit mode.
        topBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inEditMode=false;
                savePanel.setVisibility(View.INVISIBLE);
                editorPanel.setVisibility(View.VISIBLE);
                nextLabel.setVisibility(View.VISIBLE);
                newLabel.setVisibility(View.INVISIBLE);
            backIcon.setVisibility(View.VISIBLE);
            topBackIcon.setVisibility(View.INVISIBLE);
            }
            });

        // New asks before discarding unsaved work. Its confirm button closes the editor and
        // deletes the intermediate MP4s.
        newLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(EditorActivity.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(getLayoutInflater().inflate(R.layout.delete_file_dialog, null));
                Button updateTextButton =  dialog.findViewById(R.id.update_text_button);
                Button cancelButton =  dialog.findViewById(R.id.no_button);
                TextView textView =  dialog.findViewById(R.id.text);

                textView.setText("You haven't saved your image, are you sure you want to start a new one?");
                updateTextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        dialog.dismiss();
                        deleteCapturedVideos();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });

                // After a successful save the editor closes at once; otherwise the confirmation
                // dialog is shown.
                if(videoSaved) {
                    finish();
                } else {
                    dialog.show();
                }
            }
        });

        // Moves from editing to the save panel: swaps the visible panels and header controls,
        // detaches every overlay, and sets inEditMode.
        nextLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePanel.setVisibility(View.VISIBLE);
                editorPanel.setVisibility(View.INVISIBLE);
                topBackIcon.setVisibility(View.VISIBLE);
                nextLabel.setVisibility(View.INVISIBLE);
                newLabel.setVisibility(View.VISIBLE);

                removeTextOverlays();
                removeLabelOverlays();

                for(int i=0;i<stickerViews.size();i++){
                    if(stickerViews.get(i)!=null){
                        videoContainer.removeView(stickerViews.get(i));
                    }

                }
                // The pager is parked on page 7 (flip) while the save panel is shown.
                mainPager.setCurrentItem(7);
                inEditMode=true;
            }
        });

            // Tapping the trim tab hands the current working copy's path to TrimmerActivity under
            // "path" and closes this editor.
            trimTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPager.setCurrentItem(0);

                Intent trimIntent = new Intent(EditorActivity.this, TrimmerActivity.class);
                trimIntent.putExtra("path", videoUri.toString());
                startActivity(trimIntent);
                finish();
            }
        });

        // The toolbar back icon asks for confirmation before leaving, as onBackPressed does
        // outside edit mode.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();

    }

    /**
     * Crops the video to the area covered by the text overlay; the crop type is not used
     */
    @Override
    public void onCropSelected(final String cropType) {

        // The crop rectangle comes from the text overlay added on tab 3, so that overlay must
        // exist and be laid out.
        computeTextBounds();
        progressDialog.setProgress(0);
        progressDialog.show();

        VideoItem video = new VideoItem(videoUri.toString());
        // setCrop receives width, height, x and y in that order, taken from computeTextBounds.
        video.setCrop(textWidth, textHeight, textX, textY);

       final String mergedPath = Environment.getExternalStorageDirectory() + "/mediapicker/videos/" + Calendar.getInstance().
                getTimeInMillis() + "outmerge.mp4";
        VideoMerger.merge(video, new VideoMerger.OutputPath(mergedPath), new MergeSpec.MergeCallback() {
            @Override
            public void onMergeProgress(final float progress) {
                progressDialog.setProgress((int) (100 * progress));
                Log.d("mProgressDialog", progress+"");


            }

            @Override
            public void onMergeSuccess() {
                progressDialog.dismiss();

                        // The cropped file becomes the working copy and is stored under VIDEO_URI.
                        videoUri = Uri.parse(mergedPath);
                        preferencesEditor.putString(PrefKeys.VIDEO_URI, mergedPath);
                        preferencesEditor.commit();


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a crop the pager moves to page 2 (speed).
                        mainPager.setCurrentItem(2);
                    }
                });

                if (videoPlayer != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayer.setSource(Uri.parse(mergedPath));
                            videoPlayer.start();
                        }
                    });
                }
            }

            @Override
            public void onMergeError() {
                progressDialog.dismiss();
            }
        });

    }

    @Override
    public void onSpeedChanged(float speed) {
        videoPlayer.setSource(videoUri);
        videoPlayer.setSpeed(speed);
        videoPlayer.start();
    }

}
