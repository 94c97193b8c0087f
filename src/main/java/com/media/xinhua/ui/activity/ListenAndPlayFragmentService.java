/*
 * Plays a list of audio segments described by ListenAndPlayDescriptor with a single MediaPlayer,
 * which the bound activity reaches through LocalBinder. Loading an entry resets the player, takes
 * the data from a file on disk or else from the app's assets, and prepares it asynchronously.
 * onPrepared records the duration and seeks to the segment start, and onSeekComplete starts
 * playback when the entry's afterPreparePlay is set. While playing, a one-second Timer reports
 * progress to the fragment callback and reloads needRepeat segments once they pass their end. On
 * completion, entries with autoPlayNext advance and wrap from the last entry back to the first.
 */
package com.media.xinhua.ui.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.media.xinhua.model.entity.ListenAndPlayDescriptor;

import app.fragment.ListenAndPlayFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenAndPlayFragmentService
        extends Service
        implements MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {
    /**
     * Set by release(). While set, the next completion or error callback frees the MediaPlayer
     * instead of continuing the playlist; initPlayer clears it.
     */
    private boolean released = false;
    private MediaPlayer mediaPlayer;
    /**
     * Synchronized because updateProgress reads it on the Timer thread while setDescriptors can
     * replace its contents on the caller's thread.
     */
    private List<ListenAndPlayDescriptor> descriptors = Collections.synchronizedList(new ArrayList<ListenAndPlayDescriptor>());
    /**
     * -1 after setDescriptors. loadAndPrepare sets it to the requested index even when that index
     * is then rejected as out of range.
     */
    private int currentIndex;
    private ListenAndPlayFragment playerCallback;
    private Timer timer;
    private TimerTask timerTask;

    private void cancelTimers() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }

    private void notifyPlayStarted() {
        if (this.playerCallback != null) {
            this.playerCallback.onPlayStarted();
        }
    }

    private void notifyPlayStopped() {
        if (this.playerCallback != null) {
            this.playerCallback.onPlayStopped();
        }
    }

    /**
     * Also drops the callback, so no fragment is notified once the player is gone.
     */
    private void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        this.mediaPlayer = null;
        this.clearCallback();
    }

    /**
     * Runs on the Timer thread once per second, and the bounds are rechecked on every tick because
     * the list or the index can change in between. Exceptions are swallowed, because an uncaught
     * exception would kill the Timer thread and stop all later ticks.
     */
    private void updateProgress() {
        try {
            if (Thread.interrupted()) {
                return;
            }
            if (this.currentIndex >= this.descriptors.size()) {
                return;
            }
            if (this.currentIndex < 0) {
                return;
            }
            ListenAndPlayDescriptor descriptor = this.descriptors.get(this.currentIndex);
            if (this.playerCallback != null && descriptor != null) {
                this.playerCallback.updateRangeProgress(descriptor, this.mediaPlayer.getCurrentPosition());
            }
            if (descriptor != null && descriptor.needRepeat) {
                // A repeating segment is reloaded without showRange, and the reload's onPrepared
                // seeks back to its start. With one-second ticks, playback can run up to about a
                // second past end before this happens.
                if (this.mediaPlayer.getCurrentPosition() >= descriptor.end) {
                    this.loadAndPrepare(this, this.currentIndex, false);
                }
            }
        } catch (Exception error) {
        }
    }

    private void initPlayer() {
        // An existing player and its listeners are reused across binds. Clearing released means a
        // rebind after release() gets normal completion handling again.
        this.released = false;

        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnSeekCompleteListener(this);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnErrorListener(this);
        }
    }

    private void startProgressTimer() {
        this.cancelTimers();
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                updateProgress();
            }
        };
        // The first tick runs immediately, then every 1000 ms. A cancelled Timer can't be
        // scheduled again, so a new Timer and task are created each time.
        this.timer.schedule(this.timerTask, 0, 1000);
    }

    /**
     * stopPlayback only acts while the player is playing, so a paused player is left as it is.
     * Until initPlayer clears the flag again, the next completion or error callback frees the
     * player.
     */
    public void release() {
        this.cancelTimers();
        this.stopPlayback();
        this.released = true;
    }

    public ListenAndPlayDescriptor getCurrentDescriptor() {
        if (this.currentIndex >= 0 && this.currentIndex < this.descriptors.size()) {
            return this.descriptors.get(this.currentIndex);
        } else {
            return null;
        }
    }

    public void pause() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.notifyPlayStopped();
            this.cancelTimers();
        }
    }

    /**
     * When stopped, a segment that finished on its own and doesn't advance is replayed from
     * descriptor.start through onPrepared. Otherwise play() resumes from where playback paused.
     */
    public void togglePlayPause() {
        if (this.currentIndex <= -1) {
            return;
        }
        ListenAndPlayDescriptor descriptor = this.getCurrentDescriptor();
        if (!this.mediaPlayer.isPlaying()) {
            if (descriptor != null && !descriptor.autoPlayNext && descriptor.playIsAutoFinish) {
                this.onPrepared(null);
            } else {
                this.play();
            }
        } else {
            this.pause();
        }
    }

    /**
     * If the current segment has autoPlayNext false, nothing plays next, so onCompletion ends
     * playback on that segment. From the last entry, or from an out-of-range index, playback goes
     * to entry 0; with 3 entries, index 2 goes to 0 and index 1 goes to 2.
     */
    public void playNext() {
        ListenAndPlayDescriptor descriptor = this.getCurrentDescriptor();
        if (descriptor != null) {
            if (!descriptor.autoPlayNext) {
                return;
            }
        }
        if (this.currentIndex >= 0 && this.currentIndex < this.descriptors.size()) {
            if (this.currentIndex + 1 >= this.descriptors.size()) {
                this.playAt(this, 0);
            } else {
                this.playAt(this, this.currentIndex + 1);
            }
        } else {
            this.playAt(this, 0);
        }
    }

    /**
     * Wraps backward: index 0 goes to the last entry (with 3 entries, to 2), a negative index goes
     * to 0, and other indexes step down by one. autoPlayNext isn't consulted here.
     */
    public void playPrevious() {
        if (this.currentIndex < 0) {
            this.playAt(this, 0);
        } else if (this.currentIndex <= 0) {
            this.playAt(this, this.descriptors.size() - 1);
        } else {
            this.playAt(this, this.currentIndex - 1);
        }
    }

    /**
     * Clearing playIsAutoFinish makes a later togglePlayPause resume instead of restart.
     */
    public void play() {
        if (!this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
            this.setPlayIsAutoFinish(false);
            this.notifyPlayStarted();
            this.startProgressTimer();
        }
    }

    public void stopPlayback() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
            this.notifyPlayStopped();
            this.cancelTimers();
        }
    }

    public void pauseFromClient() {
        this.pause();
    }

    public void clearCallback() {
        this.playerCallback = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        this.initPlayer();
        return new LocalBinder();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.released) {
            this.releasePlayer();
            return;
        }
        // Marked before playNext, so if playNext stops because autoPlayNext is false,
        // togglePlayPause restarts the segment from its start.
        this.setPlayIsAutoFinish(true);
        this.notifyPlayStopped();
        this.playNext();
    }

    @Override
    public void onDestroy() {
        this.release();
        this.releasePlayer();
        super.onDestroy();
    }

    /**
     * Returning false means that, when MediaPlayer itself reports an error, it then calls
     * onCompletion, which goes on to playNext. The class's own calls pass -99 for an out-of-range
     * index or a failed load.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (this.released) {
            this.releasePlayer();
            return false;
        }
        if (mp != null) {
            mp.stop();
        }
        this.setPlayIsAutoFinish(true);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (
                this.currentIndex >= 0 &&
                        this.currentIndex < this.descriptors.size()) {
            //do nothing
        } else {
            this.onError(this.mediaPlayer, -99, -99);
            return;
        }

        ListenAndPlayDescriptor descriptor = this.descriptors.get(this.currentIndex);
        if (descriptor == null) {
            return;
        }
        // Taken here, once the player is prepared, and compared with the current position in
        // onSeekComplete.
        descriptor.duration = this.mediaPlayer.getDuration();

        this.mediaPlayer.seekTo(descriptor.start);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        ListenAndPlayDescriptor descriptor = this.descriptors.get(this.currentIndex);
        if (descriptor == null) {
            return;
        }
        // When afterPreparePlay is false, the entry is loaded without starting: the first seek
        // only sets the flag to true, and a later prepare of this entry then plays. A position at
        // or past the duration isn't started.
        if (descriptor.afterPreparePlay) {
            if (this.mediaPlayer.getCurrentPosition() < descriptor.duration) {
                this.play();
            }
        } else {
            descriptor.afterPreparePlay = true;
        }
    }

    public void setPlayerCallback(ListenAndPlayFragment callback) {
        this.playerCallback = callback;
    }

    public int getCurrentPosition() {
        if (this.currentIndex >= 0 && this.currentIndex < this.descriptors.size()) {
            return this.mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * reset() puts the player back to idle before the list is swapped, so it no longer holds an
     * entry from the old list.
     */
    public void setDescriptors(List<ListenAndPlayDescriptor> descriptors) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
        }
        this.descriptors.clear();
        this.descriptors.addAll(descriptors);
        this.currentIndex = -1;
    }

    private void playAt(Context context, int index) {
        this.loadAndPrepare(context, index, true);
    }

    private void loadAndPrepare(Context context, int index, boolean notifyCallback) {
        AssetFileDescriptor assetFileDescriptor = null;

        try {
            this.mediaPlayer.reset();
            this.currentIndex = index;

            if (index >= 0 && index < this.descriptors.size()) {
                //do nothing
            } else {
                this.onError(this.mediaPlayer, -99, -99);
                return;
            }

            this.mediaPlayer.reset();

            ListenAndPlayDescriptor descriptor = this.descriptors.get(index);

            String localPath = descriptor.path;
            // A path that exists on disk is used directly; otherwise the same string is opened as
            // an asset, passing its offset and length because an asset can sit inside the APK
            // file.
            if (new File(localPath).exists()) {
                this.mediaPlayer.setDataSource(localPath);
            } else {
                assetFileDescriptor = context.getAssets().openFd(descriptor.path);
                this.mediaPlayer.setDataSource(
                        assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
            }
            // notifyCallback is true only for playAt and for playPlaylist. needRepeat reloads and
            // loadPlaylist(..., false) don't trigger showRange.
            if (this.playerCallback != null && notifyCallback) {
                this.playerCallback.showRange(descriptor.index);
            }
            this.mediaPlayer.prepareAsync();
        } catch (Exception error) {
            this.onError(mediaPlayer, -99, -99);
            error.printStackTrace();
        } finally {
            // MediaPlayer allows the caller to close the descriptor once setDataSource returns, so
            // the asset is closed on every path.
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void playPlaylist(List<ListenAndPlayDescriptor> descriptors) {
        this.loadPlaylist(descriptors, true);
    }

    /**
     * Only the first entry is prepared, and whether it starts depends on its afterPreparePlay
     * flag. An empty list leaves currentIndex at -1.
     */
    public void loadPlaylist(List<ListenAndPlayDescriptor> descriptors, boolean notifyCallback) {
        this.setDescriptors(descriptors);
        if (this.descriptors.size() > 0) {
            this.loadAndPrepare(this, 0, notifyCallback);
        }
    }

    public void seekTo(int position) {
        this.mediaPlayer.seekTo(position);
    }

    private void setPlayIsAutoFinish(boolean flag) {
        ListenAndPlayDescriptor descriptor = this.getCurrentDescriptor();
        if (descriptor != null) {
            descriptor.playIsAutoFinish = flag;
        }
    }

    /**
     * Works only for clients in the same process and hands back this service instance itself.
     */
    public class LocalBinder extends Binder {
        public ListenAndPlayFragmentService getService() {
            return ListenAndPlayFragmentService.this;
        }
    }
}
