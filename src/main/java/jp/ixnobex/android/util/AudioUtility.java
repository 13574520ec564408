/*
 * Static holder for one background MediaPlayer, the last SoundPool stream ID and a sound-on flag.
 * setContext must run before playMusic or playMusicEndless, because MediaPlayer.create uses the
 * stored context. The SoundPool for effects belongs to the caller, and only the newest stream ID
 * is kept.
 */
package jp.ixnobex.android.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

public class AudioUtility
{
    private static AudioUtility instance = new AudioUtility();
    private static MediaPlayer musicMediaPlayer = null;
    private static Context context = null;
    private static AudioManager audioManager = null;
    private static int streamID = 0;
    private static boolean soundOn;

    public static AudioUtility getInstance()
    {
        return instance;
    }

    public static void playMusic(int resid , MediaPlayer.OnCompletionListener listener)
    {
        Log.d("AudioUtility", "音声ファイルを再生します。");
        // This stops and releases any previous player first, so starting a track never leaves two
        // players open.
        stopMusic();
        musicMediaPlayer = MediaPlayer.create(context, resid);
        musicMediaPlayer.setOnCompletionListener(listener);
        musicMediaPlayer.start();
    }

    public static void playMusicEndless(int resid , MediaPlayer.OnCompletionListener listener)
    {
        Log.d("AudioUtility", "音声ファイルを再生します。");
        stopMusic();
        musicMediaPlayer = MediaPlayer.create(context, resid);
        musicMediaPlayer.setLooping(true);
        musicMediaPlayer.setOnCompletionListener(listener);
        musicMediaPlayer.start();
    }

    public static void stopMusic()
    {
        if(musicMediaPlayer != null && musicMediaPlayer.isPlaying())
        {
            musicMediaPlayer.stop();
        }
        // The player is released even when it is not playing. Nulling it keeps isMusicPlaying and
        // later stops from touching a released player.
        if(musicMediaPlayer != null) musicMediaPlayer.release();
        musicMediaPlayer = null;
    }

    public static boolean isMusicPlaying()
    {
        if(musicMediaPlayer != null)
        {
            return musicMediaPlayer.isPlaying();
        }
        else
        {
            return false;
        }
    }

    public static void playSound(SoundPool soundPool, int res)
    {
        // The arguments are full left and right volume, priority 0, loop 0 (play once) and rate
        // 1.0. The returned ID replaces any earlier one, so stopSound can reach only the latest
        // sound.
        streamID = soundPool.play(res, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    public static void playSoundEndless(SoundPool soundPool, int res)
    {
        // A loop value of -1 repeats until the stream is stopped.
        streamID = soundPool.play(res, 1.0f, 1.0f, 0, -1, 1.0f);
    }

    public static void playSoundEndless(SoundPool soundPool, int res, float playbackRate)
    {
        streamID = soundPool.play(res, 1.0f, 1.0f, 0, -1, playbackRate);
    }

    public static void stopSound(SoundPool soundPool)
    {
        // An ID of 0 means nothing is stored. It is reset after stopping, so a second stopSound
        // does nothing.
        if(streamID != 0)
        {
            soundPool.stop(streamID);
            streamID = 0;
        }
    }

    public static void setContext(Context context)
    {
        AudioUtility.context = context;
        audioManager =
               (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static boolean isSoundOn()
    {
        return soundOn;
    }

    public static void setSoundOn(boolean soundOn)
    {
        AudioUtility.soundOn = soundOn;
    }
}
