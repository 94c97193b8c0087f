/*
 * Plays audio files through one lazily created MediaPlayer that every caller shares, and measures
 * the length of files or packaged assets with short-lived players released after each query.
 * playFile and stopPlayback both act on the shared instance, so a new playFile call resets
 * whatever was playing before. The duration helpers never touch the shared player. Failures are
 * printed and swallowed, and the duration helpers report them as 0.
 */
package app.secure.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {
    /**
     * Public and unsynchronized; getSharedPlayer is the only code here that assigns it.
     */
    public static MediaPlayer sharedPlayer;

    public static MediaPlayer getSharedPlayer(){
        if (sharedPlayer == null){
            sharedPlayer = new MediaPlayer();
        }
        return sharedPlayer;
    }

    public static void playFile(Context context,String path){
        try {
            File file = new File(path);
            // A missing file returns quietly and leaves the current playback untouched.
            if (!file.exists())
                return;
            // reset returns the player to the idle state, which setDataSource requires even when
            // the player is mid-playback.
            getSharedPlayer().reset();
            getSharedPlayer().setDataSource(path);
            getSharedPlayer().prepare();
            getSharedPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

            getSharedPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false lets MediaPlayer go on to call any OnCompletionListener
                    // after the stop.
                    mp.stop();
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getFileDuration(String path){
        File file = new File(path);
        if (!file.exists())
            return 0;
        // A separate player keeps duration queries from disturbing the shared one.
        MediaPlayer player = new MediaPlayer();
        player.reset();
        try {
            player.setDataSource(path);
            player.prepare();

            // The duration, in milliseconds, is evaluated before the finally block releases the
            // player.
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (player.isPlaying()){
                player.stop();
            }
            player.release();
        }
        return 0;
    }

    public static void stopPlayback(){
        // getSharedPlayer creates the player when none exists, so calling this before any playback
        // allocates one.
        if (AudioPlayer.getSharedPlayer() != null) {
            if (AudioPlayer.getSharedPlayer().isPlaying()) {
                AudioPlayer.getSharedPlayer().stop();
            }
            AudioPlayer.getSharedPlayer().setOnCompletionListener(null);
        }
    }

    public static int getAssetDuration(Context context, String src) {
        AssetFileDescriptor fileDescriptor = null;
        MediaPlayer player = new MediaPlayer();
        try {
            // openFd only opens assets stored uncompressed in the package; otherwise it throws and
            // the method returns 0.
            fileDescriptor = context.getAssets().openFd(src);
            player.reset();
            // The asset is a slice of the package file, so the start offset and length bound what
            // the player reads.
            player.setDataSource(fileDescriptor.getFileDescriptor(),fileDescriptor.getStartOffset(),fileDescriptor.getLength());
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The player and the descriptor are both released on every path, including the return
            // inside try.
            player.release();
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return 0;
    }
}
