/*
 * Plays one source with a MediaPlayer drawn onto a TextureView that fills the layout. setSource
 * resets the player and prepares the new source asynchronously. Calls made before preparation
 * finishes are kept in fields: start is remembered in startWhenPrepared, looping is applied in
 * onPrepared, and the speed on the next start; seekTo is ignored until then. The prepared flag
 * gates starting, pausing, seeking and isPlaying. A new source, an error or detaching from the
 * window clears it, and detaching also releases the player. Events go to the optional
 * VideoPlayerCallback.
 */
package com.Video.Editor.appp.easyvideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Plays one Uri with a MediaPlayer drawn on a TextureView; autoplay, loop and playback speed.
 */
public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    /**
     * Created once with the view; setSource reuses it through reset rather than making a new
     * player.
     */
    private final MediaPlayer player = new MediaPlayer();
    private VideoPlayerCallback callback;
    /**
     * prepared is true only from onPrepared until the next setSource, error or detach.
     * startWhenPrepared records a start requested before then.
     */
    private boolean autoPlay, loop, prepared, startWhenPrepared;
    private float speed = 1f;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Looping is set here because setLoop only stores the flag while the player is
                // unprepared.
                player.setLooping(loop);
                if (callback != null) callback.onPrepared(EasyVideoPlayer.this);
                // Starts when autoplay is on or start was called early; start now sees prepared
                // and plays.
                if (autoPlay || startWhenPrepared) start();
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (callback != null) callback.onBufferingProgress(percent);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                if (callback != null) callback.onError(EasyVideoPlayer.this, new Exception("MediaPlayer error " + what + ", " + extra));
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // an OnCompletionListener.
                return true;
            }
        });
    }

    public void setCallback(VideoPlayerCallback callback) {
        this.callback = callback;
    }

    /** Resets the player (speed back to 1) and prepares the new source; a Uri without scheme is a file path. */
    public void setSource(Uri source) {
        prepared = false;
        startWhenPrepared = false;
        // Each new source plays at normal speed until setSpeed is called again.
        speed = 1f;
        try {
            player.reset();
            // A Uri with no scheme, such as one parsed from a bare path, is opened as a file; any
            // other Uri is opened through the context.
            if (source.getScheme() == null) {
                player.setDataSource(source.getPath());
            } else {
                player.setDataSource(getContext(), source);
            }
            player.prepareAsync();
        } catch (Exception e) {
            if (callback != null) callback.onError(this, e);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (prepared) player.setLooping(loop);
    }

    /** Starts now when prepared, otherwise as soon as the source is prepared. */
    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        player.start();
        // A speed other than 1 that was set while the video was not playing is applied here.
        if (speed != 1f) applySpeed();
        if (callback != null) callback.onStarted(this);
    }

    public void pause() {
        // Clears an early start request, so pausing before preparation keeps the video from
        // starting once it is prepared.
        startWhenPrepared = false;
        if (!isPlaying()) return;
        player.pause();
        if (callback != null) callback.onPaused(this);
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int milliseconds) {
        if (prepared) player.seekTo(milliseconds);
    }

    /** Sets the playback rate, applied now when playing, otherwise on the next start. */
    public void setSpeed(float speed) {
        this.speed = speed;
        // While not playing only the value is stored, and start applies it.
        if (isPlaying()) applySpeed();
    }

    private void applySpeed() {
        // PlaybackParams exists from API 23; older devices keep the normal rate.
        if (Build.VERSION.SDK_INT >= 23) player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The MediaPlayer draws into a Surface made from the texture once the TextureView has one.
        player.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        player.setSurface(null);
        // Returning true lets the TextureView release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing prepared keeps start, seekTo, pause and isPlaying from touching the released
        // player.
        prepared = false;
        player.release();
    }
}
