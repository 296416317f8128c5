/*
 * Models one note, stored as a data.xml file in a folder named after its ID under the engine's
 * root folder, next to optional Photo and Recording files. load reads that file, derives the
 * photo, recording and size fields from the files on disk, and sorts the tags. save writes the
 * stored fields back, cancels any notification shown for the note and stamps the app-wide
 * last-change time. The same object feeds the grid cell text, the share text and the reminder
 * notification, and notf calls repeat to move a repeating reminder forward. Most file and
 * notification steps catch exceptions, print them and fall back to an empty, null or false result.
 */
package com.cyvania.adler.types;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.cyvania.adler.AdlerApp;
import com.cyvania.adler.AdlerEngine;
import com.cyvania.adler.HandyService;
import com.cyvania.adler.MainGridAdapter;
import com.cyvania.adler.NoteActivity;
import com.cyvania.adler.R;
import com.cyvania.kernel.xml.SaParser;
import com.cyvania.kernel.xml.SaTag;
import com.cyvania.kernel.xml.SaWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;

public class AdlerNote {
    /**
     * Repeat modes are stored as plain ints in the re1 tag. isRepeatable treats any value above 0
     * as repeating, but repeat only moves the reminder for modes 1 to 6 and leaves other positive
     * values where they are.
     */
    public static final int REPEAT_MODE_NO_REPEAT = 0;
    public static final int REPEAT_MODE_ONCE_A_DAY = 1;
    public static final int REPEAT_MODE_ONCE_A_DAY_MON_FRI = 2;
    public static final int REPEAT_MODE_ONCE_A_WEEK = 3;
    public static final int REPEAT_MODE_ONCE_A_MONTH = 4;
    public static final int REPEAT_MODE_ONCE_A_YEAR = 5;
    public static final int REPEAT_MODE_OTHER = 6;

    /**
     * Periods are used only with REPEAT_MODE_OTHER, where the reminder moves by iRepeatMultiplier
     * units of the chosen period. The default of 0 falls to the day case in repeat.
     */
    public static final int REPEAT_PERIOD_DAY = 1;
    public static final int REPEAT_PERIOD_WEEK = 2;
    public static final int REPEAT_PERIOD_MONTH = 3;
    public static final int REPEAT_PERIOD_YEAR = 4;

    public static final int REMINDER_HOUR_MORNING = 9;
    public static final int REMINDER_HOUR_NOON = 12;
    public static final int REMINDER_HOUR_AFTERNOON = 15;
    public static final int REMINDER_HOUR_EVENING = 18;
    public static final int REMINDER_HOUR_LATE_EVENING = 21;

    /**
     * File names inside a note's folder. load counts Photo and Recording as present only when the
     * file is over 100 bytes.
     */
    public static final String FILENAME_PHOTO = "Photo";
    public static final String FILENAME_PHOTO_TMP_EXT = "Image#1.jpg";
    public static final String FILENAME_RECORDING = "Recording";

    public static final int CREATION_MODE_DEFAULT = 1;
    public static final int CREATION_MODE_VOICE = 2;
    public static final int CREATION_MODE_CAMERA = 3;
    public static final int CREATION_MODE_TO_DO_LIST = 4;
    public static final int CREATION_MODE_SPEECH_TO_TEXT = 5;

    /**
     * iStatus values. A new note starts at 0, which is neither of these, and isTrashed tests only
     * for STATUS_TRASHED.
     */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_TRASHED = 2;

    /**
     * iColor indexes this array, so a stored color is a position here, not a resource ID. getColor
     * falls back to white when the index is outside the array.
     */
    public static final int[] NOTE_COLORS = {
            R.color.NoteColor_0_White_Default,
            R.color.NoteColor_1_Red,
            R.color.NoteColor_2_Orange,
            R.color.NoteColor_3_Yellow,
            R.color.NoteColor_4_Grey,
            R.color.NoteColor_5_Violet,
            R.color.NoteColor_6_Blue,
            R.color.NoteColor_7_Green
    };

    /**
     * lID names the note's folder and its notification. save, load and getDataFilePath do nothing
     * for an ID of 0 or below.
     */
    public long lID;
    public String strTitle;
    public String strNote;
    public boolean bFavourite;
    public int iColor;
    public int iStatus;
    public long lCreatedMillis;
    public long lLastUpdateMillis;
    /**
     * Epoch milliseconds. A value of 0 means no reminder, which is what hasReminder checks.
     */
    public long lReminderMillis;
    public int iRepeatMode;
    public int iRepeatMultiplier;
    public int iRepeatPeriod;
    public ArrayList<AdlerTag> listTags;
    public ArrayList<AdlerNoteToDo> listToDo;

    /**
     * save does not write these fields. load derives them from the files on disk, and lSizeInBytes
     * is the sum of the data.xml, photo and recording lengths.
     */
    public long lSizeInBytes;
    public boolean bPhoto;
    public long lPhotoSizeInBytes;
    public boolean bRecording;
    public long lRecordingSizeInBytes;
    public int iRecordingDuration;

    /**
     * save and load both use these element names. If one is renamed, values already stored under
     * the old name are no longer read, because load skips unknown tags.
     */
    public static final String XML_NOTE_ROOT = "an";
    public static final String XML_NOTE_ID = "id";
    public static final String XML_NOTE_TITLE = "tit";
    public static final String XML_NOTE_NOTE = "not";
    public static final String XML_NOTE_FAV = "fav";
    public static final String XML_NOTE_COLOR = "col";
    public static final String XML_NOTE_STATUS = "sts";
    public static final String XML_NOTE_CREATED = "crt";
    public static final String XML_NOTE_UPDATED = "upd";
    public static final String XML_NOTE_REMINDER = "rmd";
    public static final String XML_NOTE_REPEAT_MODE = "re1";
    public static final String XML_NOTE_REPEAT_MULTIPLIER = "re2";
    public static final String XML_NOTE_REPEAT_PERIOD = "re3";
    public static final String XML_TAGS = "tgs";
    public static final String XML_TAG = "tg";
    public static final String XML_NOTE_TODO_LIST = "til";
    public static final String XML_NOTE_TODO_ITEM = "ti";
    public static final String XML_NOTE_TODO_ITEM_FINISHED_ATTR = "f";

    public AdlerNote() {
        lID = 0;
        strTitle = "";
        strNote = "";
        bFavourite = false;
        iColor = 0;
        iStatus = 0;
        lCreatedMillis = 0;
        lLastUpdateMillis = 0;
        lReminderMillis = 0;
        iRepeatMode = REPEAT_MODE_NO_REPEAT;
        iRepeatMultiplier = 0;
        iRepeatPeriod = 0;
        listTags = new ArrayList<AdlerTag>();
        listToDo = new ArrayList<AdlerNoteToDo>();
        lSizeInBytes = 0;
        bPhoto = false;
        lPhotoSizeInBytes = 0;
        bRecording = false;
        lRecordingSizeInBytes = 0;
        // -1 marks the duration as not yet known. prepareNoteTextField then loads it lazily from
        // the recording file.
        iRecordingDuration = -1;
    }

    public AdlerNote(long id, AdlerApp app) {
        this();
        // load builds a new note, so this one takes over its fields; an unreadable note stays empty.
        AdlerNote an = load(id, app);
        if (an != null) {
            lID = an.lID;
            strTitle = an.strTitle;
            strNote = an.strNote;
            bFavourite = an.bFavourite;
            iColor = an.iColor;
            iStatus = an.iStatus;
            lCreatedMillis = an.lCreatedMillis;
            lLastUpdateMillis = an.lLastUpdateMillis;
            lReminderMillis = an.lReminderMillis;
            iRepeatMode = an.iRepeatMode;
            iRepeatMultiplier = an.iRepeatMultiplier;
            iRepeatPeriod = an.iRepeatPeriod;
            listTags = an.listTags;
            listToDo = an.listToDo;
            lSizeInBytes = an.lSizeInBytes;
            bPhoto = an.bPhoto;
            lPhotoSizeInBytes = an.lPhotoSizeInBytes;
            bRecording = an.bRecording;
            lRecordingSizeInBytes = an.lRecordingSizeInBytes;
            iRecordingDuration = an.iRecordingDuration;
        }
    }

    public AdlerNote(String strTitle, String strNote) {
        this();
        this.strTitle = strTitle;
        this.strNote = strNote;
    }

    /**
     * True when the title, body, to-do list or tags have content. A photo or recording alone does
     * not count.
     */
    public boolean hasGridTextField() {
        return ((strTitle.length() > 0) ||
                (strNote.length() > 0) ||
                hasToDo() ||
                hasTags());
    }

    /**
     * Builds the grid cell text: a bold title, then the body or to-do bullets, then the tags, with
     * a line break only between parts that exist. With for_widget_as_string the holder is never
     * touched and the text is only returned. Otherwise the text is also set on holder.tvNote and
     * its visibility is adjusted.
     */
    public CharSequence prepareNoteTextField(Context ctx, MainGridAdapter.MainGridItemHolder holder, boolean for_widget_as_string) {
        CharSequence result = "";

        int iTitleLenLimit = 50;
        // The line budget is 12 lines, or 6 beside a photo, minus one each for a footer, a tag row
        // and a title. A note with a photo, a reminder, tags and a title gets 6-1-1-1 = 3 lines. A
        // note with none of these gets 12, so up to 12 to-dos or 480 body characters.
        int iNoteLines = (this.bPhoto ? 6 : 12) - (this.hasFooterOnGrid() ? 1 : 0) - (this.hasTags() ? 1 : 0) - (this.strTitle.length() > 0 ? 1 : 0);
        if (iNoteLines < 3) iNoteLines = 3; // min at least 3 lines
        int iToDosLimit = iNoteLines;
        int iNoteLenLimit = iNoteLines * 40;
        SpannableString ssTitle = SpannableString.valueOf("");

        if (this.strTitle.length() > 0) {
            String strFinalTitle = this.strTitle;
            // A title of 50 characters or more is cut to its first 50, trimmed and ended with an
            // ellipsis. A title of exactly 50 characters therefore also gets an ellipsis.
            if (this.strTitle.length() >= iTitleLenLimit) strFinalTitle = this.strTitle.substring(0, iTitleLenLimit).trim() + "\u2026";

            ssTitle = new SpannableString(strFinalTitle);
            ssTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, strFinalTitle.length(), 0);
        }

        String strFinalNote = this.strNote;
        // The body follows the same rule with the line-based limit. With a budget of 12 lines, a
        // body of 480 characters or more is cut to 480, trimmed and ended with an ellipsis.
        if (strFinalNote.length() >= iNoteLenLimit) strFinalNote = this.strNote.substring(0, iNoteLenLimit).trim() + "\u2026";

        if (!for_widget_as_string) holder.tvNote.setVisibility(View.VISIBLE);

        if (this.hasGridTextField()) {
            SpannableString ssNote = SpannableString.valueOf("");

            if (hasToDo()) {
                ssNote = SpannableString.valueOf("");
                int iFirstFinishedIndex = -1;
                int iLastFinishedIndex = -1;
                boolean bMoreBracket = false;
                // Each pass rebuilds the text as a plain string, which drops any spans. Styling is
                // therefore applied only after the loop, using the offsets recorded here.
                for (int i = 0; i < this.listToDo.size(); i++) {
                    AdlerNoteToDo antd = this.listToDo.get(i);
                    // Once the budget is reached, the remaining items are shown as a count. For
                    // example, 15 items with a budget of 12 show 12 bullets followed by " (+3)".
                    if (i == iToDosLimit) {
                        ssNote = SpannableString.valueOf(ssNote + " (+" + (this.listToDo.size() - iToDosLimit) + ")");
                        bMoreBracket = true;
                        break;
                    }
                    // The start offset is taken before the separating newline is appended, so the
                    // span begins at that newline.
                    if ((iFirstFinishedIndex == -1) && antd.bFinished)
                        iFirstFinishedIndex = ssNote.length();
                    ssNote = SpannableString.valueOf(ssNote + (i > 0 ? "\n" : "") + "\u2022 " + antd.strName);
                    if (antd.bFinished)
                        iLastFinishedIndex = ssNote.toString().length();
                }

                // A single strikethrough and grey span runs from the first finished item to the
                // end of the last finished one. Any unfinished items between them get the same
                // styling.
                if (iFirstFinishedIndex >= 0) {
                    ssNote.setSpan(new StrikethroughSpan(), iFirstFinishedIndex, iLastFinishedIndex, 0);
                    ssNote.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.HashGrey)), iFirstFinishedIndex, iLastFinishedIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                if (bMoreBracket) {
                    // lastIndexOf finds the appended count, because it is always the last text
                    // added.
                    int iMBStart = ssNote.toString().lastIndexOf("(+");
                    int iMBStop = ssNote.length();
                    ssNote.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.HashGrey)), iMBStart, iMBStop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                ssNote = SpannableString.valueOf(strFinalNote);
            }

            SpannableString ssTags = this.getTags(ctx, true);
            // One break follows the title when anything comes after it, and one precedes the tags
            // when a body or to-do list comes before them. The cut body is empty only when the
            // original body is empty, so using it here gives the same result.
            boolean bNewLine1 = ( (this.strTitle.length() > 0) && ( (strFinalNote.length() > 0) || this.hasToDo() || this.hasTags() ) );
            boolean bNewLine2 = ( this.hasTags() && ( (strFinalNote.length() > 0) || this.hasToDo() ) );
            result = TextUtils.concat(ssTitle, (bNewLine1 ? "\n" : ""), ssNote, (bNewLine2 ? "\n" : ""), ssTags);
            if (!for_widget_as_string) holder.tvNote.setText(result);
        } else {
            // When there are no text parts, the cell is cleared and hidden if a photo and a footer
            // fill it. A voice-only note shows a placeholder label. Its duration is filled in
            // right away from iRecordingDuration, or loaded lazily when still unknown.
            if (!for_widget_as_string) {
                holder.tvNote.setText("");
                if (this.bPhoto && hasFooterOnGrid())
                    holder.tvNote.setVisibility(View.GONE);

                if (this.bRecording && !this.bPhoto) {
                    holder.tvNote.setVisibility(View.VISIBLE);
                    holder.tvNote.setText(ctx.getString(R.string.voice_note) + "\u2026");

                    if (iRecordingDuration < 0) {
                        AdlerNoteRecording.loadLazyDuration(ctx.getString(R.string.voice_note) + "\n", holder.tvNote, this.getRecordingPath((AdlerApp) ctx.getApplicationContext()), this);
                    } else {
                        holder.tvNote.setText(ctx.getString(R.string.voice_note) + "\n" + AdlerNoteRecording.getDurationString(iRecordingDuration));
                    }
                }
            } else {
                // In widget mode only a voice-only note gets text. Every other note without text
                // parts returns the empty result.
                if (this.bRecording && !this.bPhoto) {
                    result = ctx.getString(R.string.voice_note);
                }
            }
        }
        return result;
    }

    /**
     * Joins the non-empty title, body, to-do bullets and hash tags with blank lines. For example,
     * title T, body N and tag x give "T\n\nN\n\n#x", and an empty note gives "".
     */
    public String getForShare() {
        String strResult = "";

        strResult += (strTitle.length() > 0 ? strTitle : "");
        if (this.strNote.length() > 0) strResult += (strResult.length() > 0 ? "\n\n" : "") + this.strNote;
        if (this.hasToDo()) strResult += (strResult.length() > 0 ? "\n\n" : "") + this.getToDoForShare();
        if (this.hasTags()) strResult += (strResult.length() > 0 ? "\n\n" : "") + this.getNotfTags();

        return strResult;
    }

    /**
     * Uses the ID cast to int, which is the same ID notf posts under. The two always match, even
     * when a large long ID is truncated.
     */
    public static void notfCancel(long lID, AdlerApp app) {
        NotificationManager mNotifyManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.cancel((int) lID);
    }

    /**
     * Bullet lines without any finished markers. Unlike the grid text, it has no item limit.
     */
    String getToDoForShare() {
        String strResult = "";

        for (int i = 0; i < this.listToDo.size(); i++) {
            strResult += (i > 0 ? "\n" : "") + "\u2022 " + this.listToDo.get(i).strName;
        }

        return strResult;
    }

    /**
     * Comma-joined to-do names without bullets, used as a one-line notification title.
     */
    String getNotfToDo() {
        String strResult = "";

        for (int i = 0; i < this.listToDo.size(); i++) {
            strResult += (i > 0 ? ", " : "") + this.listToDo.get(i).strName;
        }

        return strResult;
    }

    String getNotfTags() {
        String strResult = "";

        for (int i = 0; i < this.listTags.size(); i++) {
            strResult += (i > 0 ? " " : "") + "#" + this.listTags.get(i).strName;
        }

        return strResult;
    }

    /**
     * Falls back in order through the title, body, to-do names, the voice note label, the tags and
     * finally the generic note label, and the first non-empty source wins. A note that has only a
     * photo gets the generic label.
     */
    String getNotfTitle(AdlerApp app) {
        String strResult = "";

        strResult = (strTitle.length() > 0 ? strTitle :
                     (strNote.length() > 0 ? strNote :
                     (this.hasToDo() ? this.getNotfToDo() :
                     (this.bRecording ? app.getString(R.string.voice_note) :
                     (this.hasTags() ? this.getNotfTags() :
                      (app.getString(R.string.note))
                     )))));

        return strResult;
    }

    /**
     * Posts this note's reminder notification; tapping it opens NoteActivity with the note ID. The
     * method then plays the configured sound and vibrates according to the ringer mode. Any
     * exception is printed and ends the method, so later steps such as the sound are skipped.
     */
    public void notf(final AdlerApp app) {
        try {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(app);
            mBuilder.setSmallIcon(R.drawable.ic_notf);

            Intent resultIntent = new Intent(app, NoteActivity.class);
            resultIntent.putExtra("NOTE_ID", lID);
            // Each of the three PendingIntents in this method passes its own second argument, 10,
            // 11 or 12, when deriving its request code from the note ID.
            PendingIntent resultPIntent = PendingIntent.getActivity(app, AdlerEngine.getPendingIntentReqCode(lID, 10), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPIntent);

            mBuilder.setLargeIcon(BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_launcher));
            mBuilder.setLights(Color.WHITE, 1000, 5000);
            mBuilder.setAutoCancel(true);
            mBuilder.setShowWhen(false);

            mBuilder.setCategory(NotificationCompat.CATEGORY_REMINDER);
            // An empty vibration pattern is set here. Vibration is done instead by app.vibrate
            // below, according to the settings.
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH).setVibrate(new long[0]);

            String strTitle = this.getNotfTitle(app);
            String strText = app._dt.getSmartT(this.lReminderMillis);

            // With a photo, the thumbnail is shown in the expanded style and the reminder time
            // goes into its summary instead of the content text.
            if (this.bPhoto) {
                NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
                bigStyle.bigPicture(app.ae.getPhotoThumb(this));
                bigStyle.setSummaryText(strText);
                mBuilder.setStyle(bigStyle);
            } else {
                mBuilder.setContentText(strText);
            }

            mBuilder.setContentTitle(strTitle);
            mBuilder.setTicker(strTitle);

            // A repeating note gets no snooze actions; its reminder moves to the next occurrence
            // and is saved right away. This save must come before notify below, because save
            // cancels the note's notification and would otherwise remove the one just posted.
            if (this.isRepeatable()) {
                this.repeat();

                this.lLastUpdateMillis = System.currentTimeMillis();
                this.save(app);
            } else {
                // A one-off note offers two actions. One sends its ID to HandyService under
                // NOTE_ID_IN_AN_HOUR; the other opens NoteActivity and asks it to show the
                // reminder date picker.
                Intent intentInAnHour = new Intent(app, HandyService.class);
                intentInAnHour.putExtra("NOTE_ID_IN_AN_HOUR", this.lID);
                PendingIntent resultPIntentInAnHour = PendingIntent.getService(app, AdlerEngine.getPendingIntentReqCode(lID, 11), intentInAnHour, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Action actionInAnHour = new NotificationCompat.Action.Builder(R.drawable.ic_in_hour, app.getString(R.string.in_an_hour), resultPIntentInAnHour ).build();
                mBuilder.addAction(actionInAnHour);
                
                Intent intentLater = new Intent(app, NoteActivity.class);
                intentLater.putExtra("NOTE_ID", this.lID);
                intentLater.putExtra("CHOOSE_REMINDER_DATE_PICKER", true);
                PendingIntent resultPIntentLater = PendingIntent.getActivity(app, AdlerEngine.getPendingIntentReqCode(lID, 12), intentLater, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Action actionLater = new NotificationCompat.Action.Builder(R.drawable.ic_later, app.getString(R.string.later), resultPIntentLater ).build();
                mBuilder.addAction(actionLater);
            }
            
            NotificationManager mNotifyManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyManager.notify((int)this.lID, mBuilder.build());

            AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            int iRingerMode = am.getRingerMode();
            // Sound plays only when a sound URI is configured and the ringer is in normal mode.
            // Vibration, if enabled in the settings, runs in both normal and vibrate modes.
            if (app.setts.strNotfSound.length() > 0 && iRingerMode == AudioManager.RINGER_MODE_NORMAL) {
                Uri uriNotfSound = Uri.parse(app.setts.strNotfSound);
                Ringtone ringtone = RingtoneManager.getRingtone(app.getApplicationContext(), uriNotfSound);
                ringtone.play();
            } 
            
            if (app.setts.bNotfVibrationEnabled && (iRingerMode == AudioManager.RINGER_MODE_NORMAL || iRingerMode == AudioManager.RINGER_MODE_VIBRATE))
                app.vibrate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when every content part is missing and there is no reminder. Color, favourite and
     * status do not stop a note from counting as empty.
     */
    public boolean isEmptyToDelete() {
        return ( (strTitle.length() <= 0) &&
                 (strNote.length() <= 0) &&
                 !this.bPhoto &&
                 !this.bRecording &&
                 !this.hasToDo() &&
                 !this.hasTags() &&
                 !this.hasReminder());
    }

    public boolean isTrashed() {
        return (this.iStatus == STATUS_TRASHED);
    }

    /**
     * Orders tags by String.compareTo, which is case-sensitive, so uppercase names sort before
     * lowercase ones. save and load both call this, so stored and loaded lists share one order for
     * equalsTags.
     */
    public void sortTags() {
        if (listTags != null && listTags.size() > 1) {
            Collections.sort(listTags, new Comparator<AdlerTag>() {
                public int compare(AdlerTag at1, AdlerTag at2) {
                    return at1.strName.compareTo(at2.strName);
                }
            });
        }
    }

    /**
     * A footer row is shown for a reminder or a recording, and prepareNoteTextField takes one line
     * from its budget for it.
     */
    public boolean hasFooterOnGrid() {
        return hasReminder() || bRecording;
    }

    /**
     * Builds text such as "#a #b" and greys every '#' character in it, including any inside tag
     * names. On the grid only three tags are shown: five tags give "#a #b #c (+2)", with the count
     * greyed too. Any failure yields an empty string.
     */
    public SpannableString getTags(Context ctx, boolean for_grid) {
        SpannableString ssResult = SpannableString.valueOf("");

        try {
            String strNotfTags = "";
            if (this.hasTags()) {
                boolean bMoreBracket = false;

                for (int i = 0; i < listTags.size(); i++) {
                    if (i == 3 && for_grid) {
                        strNotfTags += " (+" + (this.listTags.size() - 3) + ")";
                        bMoreBracket = true;
                        break;
                    }

                    strNotfTags += (i > 0 ? " " : "") + "#" + this.listTags.get(i).strName;
                }

                ssResult = SpannableString.valueOf(strNotfTags);
                for (int iHashPos = strNotfTags.indexOf("#", 0); iHashPos >= 0; iHashPos = strNotfTags.indexOf("#", iHashPos + 1))
                    ssResult.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.HashGrey)), iHashPos, iHashPos+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (bMoreBracket) {
                    int iMBStart = strNotfTags.lastIndexOf("(+");
                    int iMBStop = strNotfTags.length();
                    ssResult.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.HashGrey)), iMBStart, iMBStop, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ssResult = SpannableString.valueOf("");
        }

        return ssResult;
    }

    /**
     * Compares item by item, by name and finished flag, so the same items in a different order
     * count as different.
     */
    public boolean equalsToDo(ArrayList<AdlerNoteToDo> list) {
        if (this.listToDo.size() == list.size()) {
            for (int i = 0; i < this.listToDo.size(); i++) {
                if (!this.listToDo.get(i).strName.equals(list.get(i).strName) || (this.listToDo.get(i).bFinished != (list.get(i).bFinished)))
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Compares by position and by name only. A list loaded from disk is already sorted, so this
     * list must be sorted too for equal sets of tags to match.
     */
    public boolean equalsTags(ArrayList<AdlerTag> list) {
        if (this.listTags.size() == list.size()) {
            for (int i = 0; i < this.listTags.size(); i++) {
                if (!this.listTags.get(i).strName.equals(list.get(i).strName))
                    return false;
            }
            return true;
        }
        return false;
    }

    public boolean equalsReminderFields(AdlerNote an) {
        return ( (this.lReminderMillis == an.lReminderMillis) &&
                 (this.iRepeatMode == an.iRepeatMode) &&
                 (this.iRepeatMultiplier == an.iRepeatMultiplier) &&
                 (this.iRepeatPeriod == an.iRepeatPeriod) );
    }

    /**
     * Reloads the stored copy and reports a change in any user-editable field. A null from load,
     * such as for an ID of 0 or below, counts as modified. Status, photo, recording and timestamps
     * are not compared.
     */
    public boolean isModified(AdlerApp app) {
        AdlerNote anCur = this.load(this.lID, app);
        return (anCur == null) ||
                  !this.strTitle.equals(anCur.strTitle) ||
                  !this.strNote.equals(anCur.strNote) ||
                  this.iColor != anCur.iColor ||
                  !this.equalsTags(anCur.listTags) ||
                  !this.equalsToDo(anCur.listToDo) ||
                  this.bFavourite != anCur.bFavourite ||
                  !this.equalsReminderFields(anCur);
    }

    // simplified version, disregarding color and favourite
    public boolean isModifiedBasically(AdlerApp app) {
        AdlerNote anCur = this.load(this.lID, app);
        return (anCur == null) ||
                !this.strTitle.equals(anCur.strTitle) ||
                !this.strNote.equals(anCur.strNote) ||
                !this.equalsTags(anCur.listTags) ||
                !this.equalsToDo(anCur.listToDo) ||
                !this.equalsReminderFields(anCur);
    }

    /**
     * Case-insensitive substring search over the title, body, to-do names and tag names,
     * lowercased with the default locale. An empty term matches every note.
     */
    public boolean contains(String searchTerm) {
        searchTerm = searchTerm.toLowerCase();

        if (strTitle.toLowerCase().contains(searchTerm))
            return true;

        if (strNote.toLowerCase().contains(searchTerm))
            return true;

        for (int i = 0; i < this.listToDo.size(); i++) {
            if (this.listToDo.get(i).strName.toLowerCase().contains(searchTerm))
                return true;
        }

        for (int i = 0; i < this.listTags.size(); i++) {
            if (this.listTags.get(i).strName.toLowerCase().contains(searchTerm))
                return true;
        }

        return false;
    }

    /**
     * Key used for ordering: the title, body, first to-do and first tag joined and lowercased.
     * Notes with empty titles therefore sort by their body text.
     */
    public String getSortString() {
        return (strTitle + strNote + (this.listToDo.size() > 0 ? this.listToDo.get(0).strName : "") + (this.listTags.size() > 0 ? this.listTags.get(0).strName : "")).toLowerCase();
    }

    /**
     * Cached photos sit flat under the app's files directory as PhotoCache/<ID>, outside the note
     * folder.
     */
    public static String getPhotoCachePath(long lID, AdlerApp app) {
        String result = "";

        try {
            result = AdlerNote.getPhotoCacheFolderPath(app) + "/" + lID;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getPhotoCacheFolderPath(AdlerApp app) {
        String result = "";

        try {
            result = app.getFilesDir().getAbsolutePath() + "/PhotoCache";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getPhotoPath(AdlerApp app) {
        String result = "";

        try {
            result = getPhotoPath(this.lID, app);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Note files are laid out as <root>/<ID>/Photo, <root>/<ID>/Recording and
     * <root>/<ID>/data.xml. If building the path throws, an empty string is returned.
     */
    public static String getPhotoPath(long lID, AdlerApp app) {
        String result = "";

        try {
            result = app.ae.strRootFolder + "/" + lID + "/" + AdlerNote.FILENAME_PHOTO;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getNoteFolder(long lID, AdlerApp app) {
        String result = "";

        try {
            result = app.ae.strRootFolder + "/" + lID;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getRecordingPath(AdlerApp app) {
        String result = "";

        try {
            result = getRecordingPath(this.lID, app);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getRecordingPath(long lID, AdlerApp app) {
        String result = "";

        try {
            result = app.ae.strRootFolder + "/" + lID + "/" + AdlerNote.FILENAME_RECORDING;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * mkdirs also creates any missing parent folders, and its result is not checked here.
     */
    public static void createNoteFolder(long lID, AdlerApp app) {
        try {
            String strNoteFolderName = app.ae.strRootFolder + "/" + lID;
            File fFolder = new File(strNoteFolderName);
            fFolder.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delete(long lID, AdlerApp app) {
        delete(lID, app, true);
    }

    /**
     * Cancels the notification, deletes the plain files in the note folder and the cached photo,
     * then deletes the folder itself. File.delete removes a directory only when it is empty, so
     * the files must go first, and any subfolder leaves the folder in place. When mod_last_changes
     * is false, the last-change time is neither stamped nor persisted.
     */
    public static void delete(long lID, AdlerApp app, boolean mod_last_changes) {
        try {
            AdlerNote.notfCancel(lID, app);

            File fNoteDir = new File(AdlerEngine.getRootFolder(app) + "/" + lID);
            File[] files = fNoteDir.listFiles();
            if (files != null) { // null if the folder can't be listed
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    if (f.isFile()) f.delete();
                }
            }
            deletePhotoCache(lID, app);
            fNoteDir.delete();

            if (mod_last_changes) {
                app.setts.lLastChangesMillisLocal = System.currentTimeMillis();
                app.setts.writeLong("LastChangesMillisLocal", app.setts.lLastChangesMillisLocal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the photo and its cache entry, then reloads and re-saves the note to bump
     * lLastUpdateMillis. That save also cancels the note's notification and stamps the last-change
     * time.
     */
    public static void deletePhoto(long lID, AdlerApp app) {
        try {
            File fPhoto = new File(getPhotoPath(lID, app));
            fPhoto.delete();
            deletePhotoCache(lID, app);

            AdlerNote an = AdlerNote.load(lID, app);
            if (an != null) {
                an.lLastUpdateMillis = System.currentTimeMillis();
                an.save(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both the cached file and the in-memory entry keyed by the note ID.
     */
    public static void deletePhotoCache(long lID, AdlerApp app) {
        try {
            File f = new File(AdlerNote.getPhotoCachePath(lID, app));
            f.delete();
            app.ae.hmPhotoCache.remove(Long.valueOf(lID));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like deletePhoto but has no cache to clear. The note is reloaded and re-saved only if
     * it still loads.
     */
    public static void deleteRecording(long lID, AdlerApp app) {
        try {
            File f = new File(getRecordingPath(lID, app));
            f.delete();

            AdlerNote an = AdlerNote.load(lID, app);
            if (an != null) {
                an.lLastUpdateMillis = System.currentTimeMillis();
                an.save(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first tag whose name matches exactly, including case.
     */
    public void deleteTag(String strTag) {
        for (int i = 0; i < this.listTags.size(); i++) {
            if (this.listTags.get(i).strName.equals(strTag)) {
                this.listTags.remove(i);
                break;
            }
        }
    }

    /**
     * Returns null for an unsaved note whose ID is 0 or below.
     */
    public String getDataFilePath(AdlerApp app) {
        return (lID > 0 ? (app.ae.strRootFolder + "/" + lID + "/data.xml") : null);
    }

    public boolean save(AdlerApp app) {
        return save(app, true);
    }

    /**
     * Drops every surrogate char, paired or lone. Characters outside the Basic Multilingual Plane,
     * such as most emoji, therefore vanish instead of being replaced: "a", an emoji, then "b"
     * becomes "ab".
     */
    public static String removeSurrogates(String queryString) {
        StringBuilder filteredStringBuilder = new StringBuilder();

        for (int i = 0; i < queryString.length();i++) {
            char c = queryString.charAt(i);
            // Exclude high surrogates
            if (Character.isHighSurrogate(c)) continue;
            // Exclude low surrogates
            if (Character.isLowSurrogate(c)) continue;

            filteredStringBuilder.append(queryString.charAt(i));
        }

        return filteredStringBuilder.toString();
    }

    /**
     * Applied to the title and body before they are written to XML. If filtering throws, the input
     * is returned unchanged.
     */
    public static String prepStringForXML(String s) {
        String result = s;
        try {
            result = removeSurrogates(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes the note only when lID is above 0. It cancels the note's notification, makes sure the
     * folder exists, and writes every stored field to data.xml, adding the tag and to-do lists
     * only when they are non-empty. Returns true once the file is written, and false for an
     * unsaved ID, a missing folder or any exception.
     */
    public boolean save(AdlerApp app, boolean mod_last_changes) {
        boolean result = false;

        try {
            if (this.lID > 0) {
                AdlerNote.notfCancel(lID, app);

                String strNoteFolderName = app.ae.strRootFolder + "/" + lID;
                File fFolder = new File(strNoteFolderName);
                fFolder.mkdirs();

                if (fFolder.exists() && fFolder.isDirectory()) {
                    String strNoteFilename = strNoteFolderName + "/data.xml";
                    ArrayList<SaTag> listXMLToWrite = new ArrayList<SaTag>();
                    listXMLToWrite.add(new SaTag(XML_NOTE_ID, "" + this.lID));
                    listXMLToWrite.add(new SaTag(XML_NOTE_TITLE, prepStringForXML(this.strTitle)));
                    listXMLToWrite.add(new SaTag(XML_NOTE_NOTE, prepStringForXML(this.strNote)));
                    listXMLToWrite.add(new SaTag(XML_NOTE_FAV, this.bFavourite ? "1" : "0"));
                    listXMLToWrite.add(new SaTag(XML_NOTE_COLOR, "" + this.iColor));
                    listXMLToWrite.add(new SaTag(XML_NOTE_STATUS, "" + this.iStatus));
                    listXMLToWrite.add(new SaTag(XML_NOTE_CREATED, "" + this.lCreatedMillis));
                    listXMLToWrite.add(new SaTag(XML_NOTE_UPDATED, "" + this.lLastUpdateMillis));
                    listXMLToWrite.add(new SaTag(XML_NOTE_REMINDER, "" + this.lReminderMillis));
                    listXMLToWrite.add(new SaTag(XML_NOTE_REPEAT_MODE, "" + this.iRepeatMode));
                    listXMLToWrite.add(new SaTag(XML_NOTE_REPEAT_MULTIPLIER, "" + this.iRepeatMultiplier));
                    listXMLToWrite.add(new SaTag(XML_NOTE_REPEAT_PERIOD, "" + this.iRepeatPeriod));
                    if (listTags.size() > 0) {
                        // Sorting here reorders this note's own list, so callers see the tags in
                        // sorted order after saving.
                        this.sortTags();
                        SaTag stTags = new SaTag(XML_TAGS, "");
                        stTags.listSubTags = new ArrayList<SaTag>();
                        for (int i = 0; i < listTags.size(); i++)
                            stTags.listSubTags.add(listTags.get(i).getSaTag());
                        listXMLToWrite.add(stTags);
                    }
                    if (listToDo.size() > 0) {
                        SaTag stToDo = new SaTag(XML_NOTE_TODO_LIST, "");
                        stToDo.listSubTags = new ArrayList<SaTag>();
                        for (int i = 0; i < listToDo.size(); i++)
                            stToDo.listSubTags.add(listToDo.get(i).getSaTag());
                        listXMLToWrite.add(stToDo);
                    }
                    // Derived fields such as bPhoto and the sizes are not written; load recomputes
                    // them from the files.
                    SaWriter.write(AdlerNote.XML_NOTE_ROOT, listXMLToWrite, new File(strNoteFilename));

                    if (mod_last_changes) {
                        app.setts.lLastChangesMillisLocal = System.currentTimeMillis();
                        app.setts.writeLong("LastChangesMillisLocal", app.setts.lLastChangesMillisLocal);
                    }

                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null for an ID of 0 or below, or when any step throws. Otherwise it returns a new
     * note filled from data.xml and the files beside it.
     */
    public static AdlerNote load(long lID, AdlerApp app) {
        AdlerNote an = null;

        if (lID > 0)  {
            try {
                an = new AdlerNote();
                an.lID = lID;
                String strNoteFolderName = app.ae.strRootFolder + "/" + lID;
                String strNoteFilename = strNoteFolderName + "/data.xml";
                File fXML = new File(strNoteFilename);
                // File.length returns 0 for a missing file, so a missing data.xml adds nothing to
                // the size.
                an.lSizeInBytes += fXML.length();

                // Each parsed entry is matched by tag name. Unknown names, including the stored
                // id, are ignored, and lID keeps the value passed in. Tags and to-do entries are
                // picked up by their item names, tg and ti, not by their wrapper lists.
                ArrayList<SaTag> listTmp = SaParser.get(fXML);
                if (listTmp != null && listTmp.size() > 0) {
                    for (int i = 0; i < listTmp.size(); i++) {
                        String tag = listTmp.get(i).strTag;
                        String text = listTmp.get(i).strText;

                        if (tag.equals(XML_NOTE_TITLE)) an.strTitle = text;
                        else if (tag.equals(XML_NOTE_NOTE)) an.strNote = text;
                        else if (tag.equals(XML_NOTE_FAV)) an.bFavourite = app.numberParser.parseIntOrZero(text) > 0;
                        else if (tag.equals(XML_NOTE_COLOR)) an.iColor = app.numberParser.parseIntOrZero(text);
                        else if (tag.equals(XML_NOTE_STATUS)) an.iStatus = app.numberParser.parseIntOrZero(text);
                        else if (tag.equals(XML_NOTE_CREATED)) an.lCreatedMillis = app.numberParser.parseLongOrZero(text);
                        else if (tag.equals(XML_NOTE_UPDATED)) an.lLastUpdateMillis = app.numberParser.parseLongOrZero(text);
                        else if (tag.equals(XML_NOTE_REMINDER)) an.lReminderMillis = app.numberParser.parseLongOrZero(text);
                        else if (tag.equals(XML_NOTE_REPEAT_MODE)) an.iRepeatMode = app.numberParser.parseIntOrZero(text);
                        else if (tag.equals(XML_NOTE_REPEAT_MULTIPLIER)) an.iRepeatMultiplier = app.numberParser.parseIntOrZero(text);
                        else if (tag.equals(XML_NOTE_REPEAT_PERIOD)) an.iRepeatPeriod = app.numberParser.parseIntOrZero(text);
                        else if (tag.equals(XML_TAG)) an.listTags.add(new AdlerTag(text));
                        else if (tag.equals(XML_NOTE_TODO_ITEM)) {
                            // An item is finished only when its f attribute is exactly "1".
                            boolean finished = listTmp.get(i).getAttribVal(XML_NOTE_TODO_ITEM_FINISHED_ATTR).equals("1");
                            an.listToDo.add(new AdlerNoteToDo(text, finished));
                        }

                    }
                }

                File fPhoto = new File(an.getPhotoPath(app));
                // A file of 100 bytes or less is treated as absent, and its size is not counted.
                if (fPhoto.exists() && (fPhoto.length() > 100)) {
                    an.bPhoto = true;
                    an.lPhotoSizeInBytes = fPhoto.length();
                }

                File fRecording = new File(an.getRecordingPath(app));
                if (fRecording.exists() && fRecording.length() > 100) {
                    an.bRecording = true;
                    an.lRecordingSizeInBytes = fRecording.length();
                }

                an.lSizeInBytes += an.lPhotoSizeInBytes;
                an.lSizeInBytes += an.lRecordingSizeInBytes;
                an.sortTags();
            } catch (Exception e) {
                e.printStackTrace();
                an = null;
            }
        }

        return an;
    }

    public String getSize() {
        String strResult = "";

        return strResult;
    }

    public long getSizeInBytes() {
        long lResult = 0;

        return lResult;
    }

    /**
     * Exact, case-sensitive match on the tag name.
     */
    public boolean hasTag(String strName) {
        boolean result;

        try {
            for (int i = 0; i < this.listTags.size(); i++) {
                if (this.listTags.get(i).strName.equals(strName))
                    return true;
            }
            result = false;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    public boolean hasFiles() {
        return this.bPhoto || this.bRecording;
    }

    public boolean hasToDo() {
        return (this.listToDo.size() > 0);
    }

    public boolean hasTags() {
        return (this.listTags.size() > 0);
    }

    public static int getColorWhite() {
        return R.color.NoteColor_0_White_Default;
    }

    /**
     * An iColor outside 0 to 7 throws ArrayIndexOutOfBoundsException, which is caught so that the
     * default white is returned.
     */
    public int getColor() {
        int result = R.color.NoteColor_0_White_Default;

        try {
            result = NOTE_COLORS[iColor];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Clears the time and all repeat settings together, so both hasReminder and isRepeatable
     * return false afterwards.
     */
    public void removeReminder() {
        this.lReminderMillis = 0;
        this.iRepeatMode = AdlerNote.REPEAT_MODE_NO_REPEAT;
        this.iRepeatMultiplier = 0;
        this.iRepeatPeriod = 0;
    }

    public boolean hasReminder() {
        return (this.lReminderMillis > 0);
    }

    /**
     * Compares the minute, hour, day of month, month and year in the default time zone, so the
     * result is true only during the reminder's exact calendar minute. Seconds are ignored, and a
     * check one minute later returns false.
     */
    public boolean isTimeForNotf() {
        boolean bResult = true;

        if (!this.hasReminder())
            return false;

        GregorianCalendar calNow = new GregorianCalendar();
        calNow.setTimeInMillis(System.currentTimeMillis());

        GregorianCalendar calNote = new GregorianCalendar();
        calNote.setTimeInMillis(this.lReminderMillis);

        if (calNow.get(Calendar.MINUTE) != calNote.get(Calendar.MINUTE))
            bResult = false;

        if (calNow.get(Calendar.HOUR_OF_DAY) != calNote.get(Calendar.HOUR_OF_DAY))
            bResult = false;

        if (calNow.get(Calendar.DATE) != calNote.get(Calendar.DATE))
            bResult = false;

        if (calNow.get(Calendar.MONTH) != calNote.get(Calendar.MONTH))
            bResult = false;

        if (calNow.get(Calendar.YEAR) != calNote.get(Calendar.YEAR))
            bResult = false;

        return bResult;
    }

    /**
     * Maps the custom repeat unit to its plural label resource, or returns 0 for an unknown
     * period.
     */
    public int getOtherRepeatPeriodRes() {
        int result = 0;

        switch (this.iRepeatPeriod) {
            case REPEAT_PERIOD_DAY:
                result = R.string.days;
                break;
            case REPEAT_PERIOD_WEEK:
                result = R.string.weeks;
                break;
            case REPEAT_PERIOD_MONTH:
                result = R.string.months;
                break;
            case REPEAT_PERIOD_YEAR:
                result = R.string.years;
                break;
        }

        return result;
    }

    /**
     * Moves the reminder by one step of the repeat rule, counted from its stored time rather than
     * from now. A reminder several steps in the past is still in the past after one call.
     */
    public void repeat() {
        try {
            if (this.hasReminder() && this.isRepeatable()) {
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTimeInMillis(this.lReminderMillis);

                if (this.iRepeatMode == REPEAT_MODE_ONCE_A_DAY) {
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                } else if (this.iRepeatMode == REPEAT_MODE_ONCE_A_DAY_MON_FRI) {
                    // Weekday mode skips weekends: Friday +3 and Saturday +2 both land on Monday,
                    // and Sunday or any other weekday +1.
                    int iCurDay = cal.get(Calendar.DAY_OF_WEEK); // Monday is 2, Friday is 6
                    if (iCurDay == Calendar.FRIDAY) {
                        cal.add(Calendar.DAY_OF_YEAR, 3);
                    } else if (iCurDay == Calendar.SATURDAY) {
                        cal.add(Calendar.DAY_OF_YEAR, 2);
                    } else {
                        cal.add(Calendar.DAY_OF_YEAR, 1);
                    }
                } else if (this.iRepeatMode == REPEAT_MODE_ONCE_A_WEEK) {
                    cal.add(Calendar.DAY_OF_YEAR, 7);
                } else if (this.iRepeatMode == REPEAT_MODE_ONCE_A_MONTH) {
                    // Calendar clamps the day, so a reminder on the 31st moves to the last day of
                    // a shorter following month.
                    cal.add(Calendar.MONTH, 1);
                } else if (this.iRepeatMode == REPEAT_MODE_ONCE_A_YEAR) {
                    cal.add(Calendar.YEAR, 1);
                } else if (this.iRepeatMode == REPEAT_MODE_OTHER) {
                    switch (this.iRepeatPeriod) {
                        case REPEAT_PERIOD_DAY:
                            cal.add(Calendar.DAY_OF_YEAR, this.iRepeatMultiplier);
                            break;
                        case REPEAT_PERIOD_WEEK:
                            cal.add(Calendar.DAY_OF_YEAR, 7 * this.iRepeatMultiplier);
                            break;
                        case REPEAT_PERIOD_MONTH:
                            cal.add(Calendar.MONTH, this.iRepeatMultiplier);
                            break;
                        case REPEAT_PERIOD_YEAR:
                            cal.add(Calendar.YEAR, this.iRepeatMultiplier);
                            break;
                        // An unknown period is treated as days.
                        default:
                            cal.add(Calendar.DAY_OF_YEAR, this.iRepeatMultiplier);
                            break;
                    }
                }

                this.lReminderMillis = cal.getTimeInMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any repeat mode above 0 counts, including values that repeat does not handle.
     */
    public boolean isRepeatable() {
        boolean bResult = false;
        try {
            if (this.iRepeatMode > 0) bResult = true;
        } catch (Exception e) {}

        return bResult;
    }
}
