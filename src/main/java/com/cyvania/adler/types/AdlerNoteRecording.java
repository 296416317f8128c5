/*
 * Records a voice clip for one note into the file that AdlerNote.getRecordingPath gives for
 * lNoteID, and plays it back. Recording uses a lazily built MediaRecorder in mr and playback a
 * MediaPlayer in mp; stopping releases each one and the next start builds a new one. init must set
 * a positive note id while idle, otherwise startRecording and startPlaying do nothing. Most
 * methods catch and print their exceptions and return a fallback value (0, -1, false or an empty
 * string) instead of throwing. Static helpers measure a file's duration with a throwaway player,
 * optionally on a worker thread that posts the result to a TextView, and format milliseconds as
 * clock text.
 */
package com.cyvania.adler.types;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.cyvania.adler.AdlerApp;

import java.io.File;

public class AdlerNoteRecording {

    AdlerApp app;

    /**
     * States held in iState; the shown code only sets it to STATE_IDLE, in reset, and init checks
     * it.
     */
    public static final int STATE_IDLE      = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PLAYING   = 2;

    public int iState                       = STATE_IDLE;
    public long lNoteID                     = 0;

    /**
     * Built by initRecorder, then released and nulled by stopRecording or a failed startRecording,
     * so null means no recording is open.
     */
    MediaRecorder mr        = null;
    public int iAmplitude   = 0;
    public long lRecorderStartMillis = 0L;
    public long lRecorderLastMillis  = 0L;

    MediaPlayer mp          = null;
    public int iCurrentPosition= 0;
    public int iCurrentDuration= 0;
    public boolean bPaused     = false;

    public AdlerNoteRecording(AdlerApp a) { app = a; }

    public int getAmplitude0to90(int iAmp)
    {
        // Converts a raw peak to decibels: 1000 gives 20*log10(1000) = 60, the recorder's largest
        // peak 32767 gives about 90.3 and is clamped to 90, and 0 gives negative infinity, which
        // the clamp turns into 0.
        double d = 20 * Math.log10(Math.abs((double) iAmp));

        // clamp to the 0..90 dB range
        if (d < 0.0D) d = 0.0D;
        else if(d > 90.0D) d = 90.0D;
        return (int)d;
    }

    /**
     * Clears only the bookkeeping fields; mr and mp are left as they are, so a recording or
     * playback in progress must be stopped separately.
     */
    public void reset()
    {
        iState          = STATE_IDLE;
        lNoteID         = 0;
        iAmplitude      = 0;
        lRecorderStartMillis = 0L;
        lRecorderLastMillis = 0L;
        iCurrentPosition= 0;
        iCurrentDuration= 0;
        bPaused         = false;
    }

    void init(long l)
    {
        // A new note id is taken only while idle, so a call in any other state keeps the note
        // whose file is in use.
        if(iState == STATE_IDLE)
        {
            lNoteID = l;
        }
    }

    void setMicOn()
    {
        try {
            AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            // Unmutes the microphone only when it is muted, since a muted microphone would make
            // the take silent.
            if(audioManager.isMicrophoneMute()) audioManager.setMicrophoneMute(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initRecorder()
    {
        try
        {
            setMicOn();
            // Only a fresh recorder is configured: audio source before output format and encoder
            // after it, as MediaRecorder's state order requires, giving 16 kHz mono AAC at 64 kbps
            // in an MPEG-4 file.
            if (mr == null)
            {
                mr = new MediaRecorder();

                mr.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                mr.setAudioSamplingRate(16000);

                mr.setAudioEncodingBitRate(64000);
                mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

                mr.setAudioChannels(1);

                mr.setOutputFile(AdlerNote.getRecordingPath(lNoteID, app));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False when the recording did not start; a recorder that failed is released, so the next
     * take builds a fresh one.
     */
    public boolean startRecording()
    {
        try
        {
            // A note id of 0 or less returns false without touching any file.
            if(lNoteID > 0)
            {
                // Each take replaces the note's previous recording, whose file is deleted before
                // the recorder is prepared.
                File fDelPrev = new File(AdlerNote.getRecordingPath(lNoteID, app));
                fDelPrev.delete();

                initRecorder();
                // If initRecorder failed and left mr null, prepare throws here and the method
                // returns false.
                mr.prepare();
                mr.start();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mr != null)
            {
                mr.release();
                mr = null;
            }
        }
        return false;
    }

    public void stopRecording()
    {
        try
        {
            if(mr != null)
            {
                try
                {
                    // stop throws when the recorder got no valid audio, as when it is stopped
                    // right after start; that exception reaches the outer catch, so callers see no
                    // failure.
                    mr.stop();
                }
                finally
                {
                    mr.reset();
                    // The recorder is released and nulled, even when stop fails, so the next
                    // startRecording builds a fresh one.
                    mr.release();
                    mr = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static twin of getAmplitude0to90 with the same decibel mapping, for callers without an
     * instance; any exception yields 0.
     */
    public static int getDummyAmplitude(int iAmp)
    {
        int iResult = 0;
        try
        {
            double d = 20 * Math.log10(Math.abs((double) iAmp));

            // clamp to the 0..90 dB range
            if (d < 0.0D) d = 0.0D;
            else if(d > 90.0D) d = 90.0D;
            iResult = (int)d;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iResult;

    }

    public int getAmplitude()
    {
        int iAmp = -1;
        try {
            // getMaxAmplitude reports the peak since the previous call, so polling gives the level
            // per interval; without a recorder the call throws and -1 comes back.
            iAmp = mr.getMaxAmplitude();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iAmp;
    }

    public long getRecordingSize()
    {
        long l = 0;
        try {
            File f = new File(AdlerNote.getRecordingPath(lNoteID, app));
            // A missing file reports length 0, the same as an empty take.
            l = f.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    public long getRecordingTime()
    {
        long l = 0;
        try {
            // Both stamps must be set, else 0 is returned; a start of 10000 and a last of 12500
            // give 2500 ms.
            if(lRecorderLastMillis > 0L && lRecorderStartMillis > 0L) l = (lRecorderLastMillis-lRecorderStartMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    void initPlayer()
    {
        try
        {
            // A paused player is kept, so playing again resumes it.
            if (mp == null)
            {
                mp = new MediaPlayer();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mp.setDataSource(AdlerNote.getRecordingPath(lNoteID, app));
                mp.prepare();

                // The duration is cached once per note; reset zeroes it so the next note is
                // measured again.
                if(iCurrentDuration<=0)
                    iCurrentDuration = mp.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPlaying()
    {
        try
        {
            if(lNoteID > 0)
            {
                initPlayer();
                mp.start();

                // The seek comes after start and uses the position kept in app.ae.anr, only when
                // it is positive.
                if(app.ae.anr.iCurrentPosition > 0)
                    seekPlaying(app.ae.anr.iCurrentPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pausePlaying()
    {
        try
        {
            // Without a player the call throws and is swallowed, so pausing before playing does
            // nothing.
            mp.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekPlaying(int iPos)
    {
        try
        {
            if(mp!=null) mp.seekTo(iPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlaying()
    {
        try
        {
            // Releasing and nulling the player makes the next startPlaying reopen the file.
            if(mp != null)
            {
                mp.stop();
                mp.reset();
                mp.release();
                mp = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying()
    {
        boolean b = false;
        try
        {
            // Gives false when no player exists, because the call on null throws into the catch.
            b = mp.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public int getCurrentPosition()
    {
        int iCurPos = -1;
        try
        {
            // Gives -1 when no player exists.
            iCurPos = mp.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iCurPos;
    }

    public static int getDuration(String strRecPath)
    {
        int iRes = 0;
        MediaPlayer mpThread = null;
        try
        {
            // A separate player used only to read the duration; the finally block releases it on
            // every path, and a failure yields 0.
            mpThread = new MediaPlayer();
            mpThread.setDataSource(strRecPath);
            mpThread.prepare();

            iRes = mpThread.getDuration();

            mpThread.reset();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mpThread != null)
                mpThread.release();
        }
        return iRes;
    }

    public static void loadLazyDuration(final String strTimeStart, final TextView tv, final String strRecPath, final AdlerNote an)
    {
        try
        {

            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread, which is where handleMessage then updates tv.
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    Integer iDurTmp = (Integer)msg.obj;
                    tv.setText(getDurationString(iDurTmp));
                    tv.setText(strTimeStart+getDurationString(an.iRecordingDuration));
                }
            };

            Thread th = new Thread() {
                public void run()
                {
                    int iDurTmp = getDuration(strRecPath);
                    Message msg = handler.obtainMessage(1, Integer.valueOf(iDurTmp));
                    // The duration is stored on the note before the message is sent, because
                    // handleMessage reads it back from an.iRecordingDuration for the final text.
                    an.iRecordingDuration = iDurTmp;
                    handler.sendMessage(msg);
                }
            };
            th.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDurationString(int iDur)
    {
        try {
            // For 3725000 ms: secs 5, mins 2, hours 1, giving 1:02:05; 65000 gives 1:05 and 5000
            // gives 0:05. Hours wrap at 24, so a span of a day or more drops whole days.
            int secs = (iDur / 1000) % 60;
            int mins = (iDur / (60 * 1000)) % 60;
            int hours = (iDur / (60 * 1000 * 60)) % 24;

            String strHours = "";
            strHours = (hours>0) ? hours + ":" : strHours;
            strHours += (hours>0 && mins<10) ? "0" : "";
            strHours += (mins>0) ? mins : "0";
            return strHours + ":" + (secs < 10 ? "0" : "") + secs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getDurationString()
    {
        // Formats the open player's length; with no player this gives 0:00.
        return getDurationString(getCurrentDuration());
    }

    public int getCurrentDuration()
    {
        int iCurDur = -1;
        try
        {
            // 0 when no player is open, -1 only when getDuration throws.
            if(mp != null)
                iCurDur = mp.getDuration();
            else
                iCurDur = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iCurDur;
    }
}
