/*
 * Keeps the note collection in memory and ties it to storage, tags, search filters, selection,
 * sharing, home-screen widgets, the status-bar shortcut notification and the reminder alarm.
 * refreshData(true) drives the main path: it ensures the storage folder and tags.xml exist, loads
 * every note and tag from disk, computes counters and memory usage, rebuilds the drawer and
 * widget-config lists, sorts, applies the S_ filters, and then refreshes widgets, the status bar
 * and the next alarm. listNotesAll holds every loaded note and listNotes is the filtered subset
 * shown in the grid. Selection ids in hsSelectedNotes and the photo thumbnail cache are shared
 * with callers through the app's engine reference.
 */
package com.cyvania.adler;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.app.NotificationCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.cyvania.adler.sync.AdlerFileSync;
import com.cyvania.adler.types.AdlerNote;
import com.cyvania.adler.types.AdlerNoteRecording;
import com.cyvania.adler.types.AdlerTag;
import com.cyvania.adler.widgets.WidgetYourNotesService;
import app.format.NumberParser;
import com.cyvania.kernel.xml.SaParser;
import com.cyvania.kernel.xml.SaTag;
import com.cyvania.kernel.xml.SaWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class AdlerEngine
{
	/**
	 * Time of the most recent reminder notification, used to keep setAlarmAndRemotes from
	 * notifying again within 59 seconds.
	 */
	public long lLastNotfMillis = 0;
	AdlerApp app;

	/**
	 * Set to true on every full reload in refreshData; nothing in this class reads it.
	 */
	public boolean bDontUseGridItemHolders=false;

	/**
	 * Every loaded note, trashed ones included, reassigned on each full reload; lookups, counters
	 * and alarms go through this list.
	 */
	public ArrayList<AdlerNote> listNotesAll=new ArrayList<AdlerNote>();
	/**
	 * Filtered view of listNotesAll rebuilt by refreshDataSearch from the S_ fields; grid
	 * positions and tag edits on selected notes use this list.
	 */
	public ArrayList<AdlerNote> listNotes=new ArrayList<AdlerNote>();
	/**
	 * Ids of the notes currently selected; the bulk operations below resolve them through getNote.
	 */
	public HashSet<Long> hsSelectedNotes=new HashSet<Long>();
	/**
	 * Decoded thumbnails keyed by note id; getPhotoThumb fills it and checks it first.
	 */
	public HashMap<Long, Bitmap> hmPhotoCache=new HashMap<Long, Bitmap>();

	public ArrayList<AdlerTag> listTags=new ArrayList<AdlerTag>();
	public ArrayList<DrawerListElement> listDrawer=new ArrayList<DrawerListElement>();
	/**
	 * Same entries as the drawer minus the header, trash and settings rows, used for configuring
	 * list widgets.
	 */
	public ArrayList<DrawerListElement> listWidgetConf=new ArrayList<DrawerListElement>();

	/**
	 * Byte totals over all notes and over trashed notes only; recomputed on each full reload, and
	 * the first also counts tags.xml.
	 */
	public long lMemoryUsage=0;
	public long lMemoryUsageTrash=0;
	public String strRootFolder="";
	/**
	 * Case-insensitive substring applied by getFilteredTags; empty or null means no filtering.
	 */
	public String strTagsFilter="";

	/**
	 * Search state read by refreshDataSearch: empty strings and false flags mean no restriction,
	 * and S_iColor of -1 matches any colour.
	 */
	public String  S_strSearch=""; 			
	public String  S_strTag="";				
	public int     S_iColor=-1; 				
	public boolean S_bTrashed=false;		
	public boolean S_bReminders=false; 		
	public boolean S_bFavourites=false;		
	public boolean S_bWithReminder=false;	
	public boolean S_bWithToDo=false;	  	
	public boolean S_bWithPhoto=false;		
	public boolean S_bWithRecording=false;	
	public boolean S_bPanelVisible=false;

	/**
	 * Filled by setActionModeTags with only the tags every selected note carries, each mapped to
	 * true.
	 */
	public HashMap<String, Boolean> hmActionModeTags=new HashMap<String, Boolean>();

	public AdlerNoteRecording anr=null;

	public AdlerEngine(AdlerApp app_) {
		super();
		app=app_;
		// The root folder is fixed at construction, so every path built from strRootFolder points
		// into the app's private files directory.
		strRootFolder=getRootFolder(app);
		anr=new AdlerNoteRecording(app_);
	}

	
	/**
	 * Notification id shared by the post and the cancel in setStatusBar, so enabling replaces the
	 * same entry and disabling removes it.
	 */
	public final static int STATUS_BAR_NOTF_ID=1;

	/**
	 * Request codes for PendingIntents; the quick-add codes are used directly, while the note and
	 * widget-header codes are passed through getPendingIntentReqCode to make them per note or per
	 * widget.
	 */
	public final static int PI_MAIN_ACT=1;
	public final static int PI_ADD_NOTE_TEXT=2;
	public final static int PI_ADD_NOTE_VOICE=3;
	public final static int PI_ADD_NOTE_CAMERA=4;
	public final static int PI_ADD_NOTE_TO_DO=5;
	public final static int PI_ADD_NOTE_SPEECH_TO_TEXT=6;
	public final static int PI_SETTS=7;

	public final static int PI_NOTE_MAIN=10;
	public final static int PI_NOTE_REMINDER_IN_AN_HOUR=11;
	public final static int PI_NOTE_REMINDER_LATER=12;

	public final static int PI_WIDGET_LIST_ITEM=20;
	public final static int PI_WIDGET_LIST_HEADER_TITLE=21;
	public final static int PI_WIDGET_LIST_HEADER_ADD_NOTE=22;

	/**
	 * Builds a request code from a base per mode plus the last four digits of the id, e.g. note
	 * 123456 with PI_NOTE_MAIN gives 10000000 + 3456 = 10003456. Modes without a case here,
	 * PI_WIDGET_LIST_ITEM among them, return 0.
	 */
	public static int getPendingIntentReqCode(long note_id_, int mode_) {
		try {
			switch (mode_) {
				case AdlerEngine.PI_NOTE_MAIN:          			return (int)(10000000 + (note_id_  % 10000));
				case AdlerEngine.PI_NOTE_REMINDER_IN_AN_HOUR:       return (int)(20000000 + (note_id_  % 10000));
				case AdlerEngine.PI_NOTE_REMINDER_LATER:           	return (int)(30000000 + (note_id_  % 10000));

				case AdlerEngine.PI_WIDGET_LIST_HEADER_TITLE:      	return (int)(40000000 + (note_id_  % 10000));
				case AdlerEngine.PI_WIDGET_LIST_HEADER_ADD_NOTE:   	return (int)(50000000 + (note_id_  % 10000));
			}
		}
		catch (Exception e) {e.printStackTrace();}
		return 0;
	}

	/**
	 * Works only on notes that are both in the filtered listNotes and selected, and saves a note
	 * only when its tag list actually changes, so repeating the call causes no extra writes.
	 */
	public void setTagInSelectedNotes(String tag, boolean add) {
		AdlerNote an;
		for (int i=0; i< listNotes.size(); i++)	{
			an=listNotes.get(i);
			if (isSelected(an.lID))	{
				if (add) {
					if (!an.hasTag(tag)) {
						an.listTags.add(new AdlerTag(tag));
						an.save(app);
					}
				}
				else {
					if (an.hasTag(tag)) {
						an.deleteTag(tag);
						an.save(app);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds hmActionModeTags from scratch. A tag is marked only when no selected note lacks it;
	 * with an empty selection every global tag is marked, since nothing fails the test.
	 */
	public void setActionModeTags() {
		hmActionModeTags.clear();

		// Copied into a list so the selected ids can be walked by index.
		ArrayList<Long> listIDs=new ArrayList<Long>(app.ae.hsSelectedNotes);
		ArrayList<AdlerNote> listNotesSelected=new ArrayList<AdlerNote>();
		for (int i=0; i<listIDs.size(); i++) {
			AdlerNote an=app.ae.getNote(listIDs.get(i));
			listNotesSelected.add(an);
		}

		boolean bAllSelectedNotesHaveThisTag;
		// Each global tag starts as present in all selected notes and is cleared by the first
		// selected note missing it.
		for (int i=0; i< listTags.size(); i++) {
			bAllSelectedNotesHaveThisTag=true;

			AdlerTag at=listTags.get(i);
			for (int j=0; j<listNotesSelected.size(); j++)
				if (!listNotesSelected.get(j).hasTag(at.strName))
					bAllSelectedNotesHaveThisTag=false;

			if (bAllSelectedNotesHaveThisTag)
				hmActionModeTags.put(at.strName, true);
		}
	}

	/**
	 * Joins the share text of the given notes with a dashed separator, copies their photos and
	 * recordings into the external temp folder under id-based names, and sends everything in one
	 * ACTION_SEND_MULTIPLE chooser-less intent. Any failure is printed and nothing is sent.
	 */
	public void shareNotes(ArrayList<AdlerNote> list) {
		try {
           	String strMSG="";

			ArrayList<Uri> listFILES=new ArrayList<Uri>();
			app.TMP_createFolder();
			app.TMP_deleteFolder(true);

			AdlerNote an;
			for (int i=0; i<list.size(); i++) {
				an=list.get(i);
				String strTxtNote=an.getForShare();
				// Notes whose share text is empty add no text but can still attach files.
				if (strTxtNote.length()>0)
					strMSG+=(i>0 ? "\n--------\n" : "") + an.getForShare();

				if (an.bPhoto || an.bRecording) {
					// May be null when external storage is not mounted. The files are then not
					// attached.
					String strTmpFolder=app.ae.getTmpFolderPath();
					if (an.bPhoto && strTmpFolder!=null) {
						String strFileDst=strTmpFolder + "/Photo_" + an.lID + ".jpg";
						// The Uri is added before the copy runs; fileCopy does nothing when the
						// source file is absent.
						listFILES.add(Uri.fromFile(new File(strFileDst)));
						app.ae.fileCopy(new File(an.getPhotoPath(app)), new File(strFileDst));
					}
					if (an.bRecording && strTmpFolder!=null) {
						String strFileDst=strTmpFolder + "/Recording_" + an.lID + ".m4a";
						listFILES.add(Uri.fromFile(new File(strFileDst)));
						app.ae.fileCopy(new File(an.getRecordingPath(app)), new File(strFileDst));
					}
				}
			}

			final Intent intent=new Intent(Intent.ACTION_SEND_MULTIPLE);
			// Text and file extras are only attached when present, so an all-empty list still
			// starts the send activity with neither.
			if (strMSG.length()>0)
				intent.putExtra(Intent.EXTRA_TEXT, strMSG);
			if (listFILES.size()>0)
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listFILES);
			intent.setType("text/plain");
			// Needed because the activity is started from the application context rather than from
			// an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(intent);
		}
		catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Called at the end of refreshData; fires due reminders, then redraws the status bar and every
	 * registered widget, then re-arms a single alarm for the nearest future reminder.
	 */
	@SuppressLint("NewApi")
	public void setAlarmAndRemotes() {
		// Due reminders are fired at most once per 59-second window; the timestamp is updated for
		// each note notified, so a burst within one call is all delivered.
		if (System.currentTimeMillis()-lLastNotfMillis>=59*1000) {
			for (int i=0; i<listNotesAll.size(); i++) {
				AdlerNote an = listNotesAll.get(i);
				// Only notes in the default status (not trashed) are checked, and isTimeForNotf
				// decides whether each one is due.
				if (an.iStatus == AdlerNote.STATUS_DEFAULT && an.isTimeForNotf()) {
					an.notf(app);
					lLastNotfMillis = System.currentTimeMillis();
				}
			}
		}

		setStatusBar();

		//UPDATE RUNNING WIDGETS (set layout for every widget individually)
		//==========================================================

		if (app.hmWidgetIDsAddQuickNote!=null && app.hmWidgetIDsAddQuickNote.size()>0) {
			// Every quick-add widget gets an identical fresh layout, since its buttons carry no
			// per-widget data.
			AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(app.getApplicationContext());
			Iterator it=app.hmWidgetIDsAddQuickNote.keySet().iterator();
			while (it.hasNext()) {
				Integer intKey=(Integer)it.next();
				RemoteViews rv=new RemoteViews(app.getPackageName(), R.layout.widget_add_quick_note);
				setWidgetLayoutAddQuickNote(rv);
				appWidgetManager.updateAppWidget(intKey.intValue(), rv);
			}
		}

		if (app.hmWidgetIDsSingleNote!=null && app.hmWidgetIDsSingleNote.size()>0) {
			AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(app.getApplicationContext());
			Iterator it=app.hmWidgetIDsSingleNote.keySet().iterator();
			while (it.hasNext()) {
				Integer intKey=(Integer)it.next();
				RemoteViews rv=new RemoteViews(app.getPackageName(), R.layout.widget_single_note);
				// A single-note widget stores its note id under "WidgetConfig" plus the widget id;
				// widgets with no stored id (0) are skipped and keep their last layout.
				long lWidgetNoteID=app.setts.readLong("WidgetConfig" + intKey, 0);
				if (lWidgetNoteID>0) {
					setWidgetLayoutSingleNote(rv, lWidgetNoteID, null);
					appWidgetManager.updateAppWidget(intKey.intValue(), rv);
				}
			}
		}

		if (app.hmWidgetIDsYourNotes!=null && app.hmWidgetIDsYourNotes.size()>0) {
			AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(app.getApplicationContext());
			Iterator it=app.hmWidgetIDsYourNotes.keySet().iterator();
			while (it.hasNext()) {
				Integer intKey=(Integer)it.next();
				RemoteViews rv=new RemoteViews(app.getPackageName(), R.layout.widget_your_notes);
				// For list widgets the stored value is a string; the "0" default means a widget
				// with no stored config is treated as the all-notes view.
				String strWidgetConf=app.setts.readString("WidgetConfig" + intKey, "0");
				if (strWidgetConf.length()>0) {
					setWidgetLayoutYourNotes(rv, intKey);
					appWidgetManager.updateAppWidget(intKey.intValue(), rv);
					// Tells the list's RemoteViewsService to reload its items, since
					// updateAppWidget alone only replaces the header views.
					appWidgetManager.notifyAppWidgetViewDataChanged(intKey.intValue(), R.id.lvWidgetList);
				}
			}
		}

		//Set Alarm For Next Nearest Notification
		//==========================================================

		AlarmManager am = (AlarmManager) app.getSystemService(app.ALARM_SERVICE);
		Intent intentNew=new Intent(app, HandyService.class);
		intentNew.putExtra("FIRED_BY_ALARM", true);
		// Fixed request code 8 and no flags, so each call yields the same PendingIntent and the
		// cancel below removes the previously armed alarm.
		PendingIntent pi=PendingIntent.getService(app, 8, intentNew, 0);

		am.cancel(pi);
		// Long.MAX_VALUE stays as the trigger time when no eligible note has a future reminder, so
		// the alarm is still set, at that time.
		long lAlarmStart=Long.MAX_VALUE;
		for (int i=0; i< listNotesAll.size(); i++)  {
			AdlerNote an=listNotesAll.get(i);
			// Past reminders are skipped because the throttled loop above handles them; only
			// strictly future times compete for the earliest slot.
			if (an.iStatus==AdlerNote.STATUS_DEFAULT)												//skip trash
				if (an.lReminderMillis>System.currentTimeMillis())			//if the reminder is past - leave this note to be notified and let space for the next one
					if (an.lReminderMillis<lAlarmStart)						//this is for the nearest one
						lAlarmStart=an.lReminderMillis;
		}

		// The strongest scheduling call per API level: exact and allowed in idle mode from M on,
		// exact from KITKAT on, plain set otherwise.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, lAlarmStart, pi);
		}
		else
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
			am.setExact(AlarmManager.RTC_WAKEUP, lAlarmStart, pi);
		else
			am.set(AlarmManager.RTC_WAKEUP, lAlarmStart, pi);
    }

	/**
	 * Binds the six quick-add buttons; each gets its own fixed request code so the PendingIntents
	 * stay distinct, and the PI_CREATION_MODE extra tells NoteActivity which kind of note to start
	 * (the plain text button sends no mode).
	 */
	void setWidgetLayoutAddQuickNote(RemoteViews rv) {
		//set click for imgWidgetAddQuickNoteMain
		Intent intentMain=new Intent(app, MainActivity.class);
		intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces extras of an existing PendingIntent with the same request
		// code instead of keeping stale ones.
		PendingIntent pendingIntentMain=PendingIntent.getActivity(app, PI_MAIN_ACT, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.imgWidgetAddQuickNoteMain, pendingIntentMain);

		//set click for imgWidgetAddQuickNoteText
		Intent intentTaskActText=new Intent(app, NoteActivity.class);
		intentTaskActText.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentTaskActText.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntentText=PendingIntent.getActivity(app, PI_ADD_NOTE_TEXT, intentTaskActText, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.imgWidgetAddQuickNoteText, pendingIntentText);

		//set click for imgWidgetAddQuickNoteVoice
		Intent intentTaskActVoice=new Intent(app, NoteActivity.class);
		intentTaskActVoice.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentTaskActVoice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentTaskActVoice.putExtra("PI_CREATION_MODE", PI_ADD_NOTE_VOICE);
		PendingIntent pendingIntentVoice=PendingIntent.getActivity(app, PI_ADD_NOTE_VOICE, intentTaskActVoice, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.imgWidgetAddQuickNoteVoice, pendingIntentVoice);

		//set click for imgWidgetAddQuickNoteCamera
		Intent intentTaskActCamera=new Intent(app, NoteActivity.class);
		intentTaskActCamera.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentTaskActCamera.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentTaskActCamera.putExtra("PI_CREATION_MODE", PI_ADD_NOTE_CAMERA);
		PendingIntent pendingIntentCamera=PendingIntent.getActivity(app, PI_ADD_NOTE_CAMERA, intentTaskActCamera, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.imgWidgetAddQuickNoteCamera, pendingIntentCamera);

		//set click for imgWidgetAddQuickNoteToDo
		Intent intentTaskActToDoList=new Intent(app, NoteActivity.class);
		intentTaskActToDoList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentTaskActToDoList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentTaskActToDoList.putExtra("PI_CREATION_MODE", PI_ADD_NOTE_TO_DO);
		PendingIntent pendingIntentToDoList=PendingIntent.getActivity(app, PI_ADD_NOTE_TO_DO, intentTaskActToDoList, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.imgWidgetAddQuickNoteToDo, pendingIntentToDoList);

		//set click for imgWidgetAddQuickNoteSpeechToText
		Intent intentTaskActSpeechToText=new Intent(app, NoteActivity.class);
		intentTaskActSpeechToText.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentTaskActSpeechToText.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentTaskActSpeechToText.putExtra("PI_CREATION_MODE", PI_ADD_NOTE_SPEECH_TO_TEXT);
		PendingIntent pendingIntentSpeechToText=PendingIntent.getActivity(app, PI_ADD_NOTE_SPEECH_TO_TEXT, intentTaskActSpeechToText, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.imgWidgetAddQuickNoteSpeechToText, pendingIntentSpeechToText);
	}

	/**
	 * Sets up a list widget: header title from the stored config, header click and add-note click
	 * carrying that config as WIDGET_CONF, the remote adapter service for the rows and a click
	 * template the rows fill in.
	 */
	void setWidgetLayoutYourNotes(RemoteViews rv, int appWidgetId) {
		String strWidgetConf=app.setts.readString("WidgetConfig" + appWidgetId, "0");
		String strWidgetTitle=app.getStringRes(R.string.all_notes);
		if (strWidgetConf.length()>0) {
			// A config starting with "#" is shown as the title unchanged, hash included; otherwise
			// it is parsed as a position where 0, 1 and 2 select the all-notes, favourites and
			// reminders titles, and any other number keeps the all-notes default.
			if (strWidgetConf.startsWith("#"))
				strWidgetTitle=strWidgetConf;
			else {
				int iPos=app.numberParser.parseIntOrDefault(strWidgetConf, 0);
				if (iPos==0) strWidgetTitle=app.getStringRes(R.string.all_notes);
				else if (iPos==1) strWidgetTitle=app.getStringRes(R.string.favorites);
				else if (iPos==2) strWidgetTitle=app.getStringRes(R.string.reminders);
			}
		}

		//set click for tvWidgetListHeaderTitle
		Intent intentMainAct=new Intent(app, MainActivity.class);
		intentMainAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentMainAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentMainAct.putExtra("WIDGET_CONF", strWidgetConf);

		//this will refresh with a new PendingIntent every time when the widget performs updating
		PendingIntent piMain=PendingIntent.getActivity(app, AdlerEngine.getPendingIntentReqCode(appWidgetId, AdlerEngine.PI_WIDGET_LIST_HEADER_TITLE), intentMainAct, PendingIntent.FLAG_UPDATE_CURRENT);

		rv.setTextViewText(R.id.tvWidgetListHeaderTitle, strWidgetTitle);
		rv.setOnClickPendingIntent(R.id.tvWidgetListHeaderTitle, piMain);

		//set click for ivWidgetListHeaderAddNote
		Intent intentNoteAct=new Intent(app, NoteActivity.class);
		intentNoteAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentNoteAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentNoteAct.putExtra("WIDGET_CONF", strWidgetConf);

		//this will refresh with a new PendingIntent every time when the widget performs updating
		PendingIntent piNote=PendingIntent.getActivity(app, AdlerEngine.getPendingIntentReqCode(appWidgetId, AdlerEngine.PI_WIDGET_LIST_HEADER_ADD_NOTE), intentNoteAct, PendingIntent.FLAG_UPDATE_CURRENT);

		rv.setOnClickPendingIntent(R.id.ivWidgetListHeaderAddNote, piNote);

		//Set the remote object which will provide data for the collection
		Intent svcIntent=new Intent(app, WidgetYourNotesService.class);
		svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Intent equality ignores extras, so the intent is turned into its own data URI; this
		// makes the service intent differ per widget id and stops widgets from sharing one
		// adapter.
		svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
		rv.setRemoteAdapter(R.id.lvWidgetList, svcIntent);

		//Set the empty view for the collection
		rv.setEmptyView(R.id.lvWidgetList, R.id.tvWidgetListEmpty);

		//Set the remote list item template for the collection
		Intent intentNoteActIndividual=new Intent(app, NoteActivity.class);

		/* PendingIntent started when the user selects a list item; no extra data is needed here,
		 * the individual items complete it with their fill-in intents. */
		PendingIntent startActivityPendingIntent=PendingIntent.getActivity(app, AdlerEngine.PI_WIDGET_LIST_ITEM, intentNoteActIndividual, PendingIntent.FLAG_UPDATE_CURRENT);

		/* Template for the individual items in the collection.
		 * The RemoteViewsFactory fill-in intents complete this template. */
		rv.setPendingIntentTemplate(R.id.lvWidgetList, startActivityPendingIntent);
	}

	/**
	 * With a positive note_id the note is looked up and the whole widget background gets a click
	 * that opens it; otherwise the passed-in note is drawn and the existing background click is
	 * left alone. A missing or non-default-status note shows the "gone" view on white.
	 */
	public void setWidgetLayoutSingleNote(RemoteViews rv, long note_id, AdlerNote an) {
		boolean bWidget;
		AdlerNote anActual;
		if (note_id>0) {
			anActual=app.ae.getNote(note_id);
			bWidget=false;
		}
		else
		{
			anActual=an;
			bWidget=true;
		}

		int iColorBG=AdlerNote.getColorWhite();

		// This branch also covers a null passed-in note, since a non-positive id leaves anActual
		// as the argument.
		if (anActual==null || anActual.iStatus!=AdlerNote.STATUS_DEFAULT) {
			rv.setViewVisibility(R.id.tvWidgetNoteGone, View.VISIBLE);
			rv.setViewVisibility(R.id.tvWidgetNoteText, View.GONE);
			rv.setViewVisibility(R.id.ivWidgetNoteImage, View.GONE);
			rv.setViewVisibility(R.id.ivWidgetNoteFavourite, View.GONE);
			rv.setViewVisibility(R.id.layWidgetNoteFooter, View.GONE);

			if (!bWidget) {
				//this is called from app - so we will show the proper intent
				Intent intentMain=new Intent(app, MainActivity.class);
				intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pendingIntentMain=PendingIntent.getActivity(app, PI_MAIN_ACT, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.layWidgetNote, pendingIntentMain);
			}
		}
		else {
			iColorBG=anActual.getColor();

			rv.setViewVisibility(R.id.tvWidgetNoteGone, View.GONE);

			if (anActual.bPhoto) {
				rv.setViewVisibility(R.id.ivWidgetNoteImage, View.VISIBLE);
				// Thumbnail comes from getPhotoThumb and may be null when decoding or caching
				// fails.
				rv.setImageViewBitmap(R.id.ivWidgetNoteImage, getPhotoThumb(anActual));
			} else
				rv.setViewVisibility(R.id.ivWidgetNoteImage, View.GONE);

			// An empty prepared text hides the text view instead of leaving a blank area.
			CharSequence csNote=anActual.prepareNoteTextField(app, null, true);
			if (csNote.length()>0) {
				rv.setViewVisibility(R.id.tvWidgetNoteText, View.VISIBLE);
				rv.setTextViewText(R.id.tvWidgetNoteText, csNote);
			}
				else
				rv.setViewVisibility(R.id.tvWidgetNoteText, View.GONE);

			rv.setViewVisibility(R.id.ivWidgetNoteFavourite, anActual.bFavourite ? View.VISIBLE : View.GONE);
			// The footer row is only shown when the note reports footer content; within it the
			// recording icon, reminder time and repeat icon toggle independently.
			if (anActual.hasFooterOnGrid()) {
				rv.setViewVisibility(R.id.layWidgetNoteFooter, View.VISIBLE);
				rv.setViewVisibility(R.id.ivWidgetNoteRecording, anActual.bRecording ? View.VISIBLE : View.GONE);
				if (anActual.hasReminder()) {
					rv.setViewVisibility(R.id.ivWidgetNoteReminder, View.VISIBLE);
					rv.setViewVisibility(R.id.tvWidgetNoteReminder, View.VISIBLE);
					rv.setTextViewText(R.id.tvWidgetNoteReminder, app._dt.getSmartDT(anActual.lReminderMillis, true));
					rv.setViewVisibility(R.id.ivWidgetNoteReminderRepeat, anActual.isRepeatable() ? View.VISIBLE : View.GONE);
				}
				else {
					rv.setViewVisibility(R.id.ivWidgetNoteReminder, View.GONE);
					rv.setViewVisibility(R.id.tvWidgetNoteReminder, View.GONE);
					rv.setViewVisibility(R.id.ivWidgetNoteReminderRepeat, View.GONE);
				}
			}
				else
				rv.setViewVisibility(R.id.layWidgetNoteFooter, View.GONE);

			if (!bWidget) {
				//this is called from app - and will set proper intent for background tap
				//otherwise - the background tap will preserve the intent set when the layout was refresh by the widget itself
				Intent intent=new Intent(app, NoteActivity.class);
				intent.putExtra("NOTE_ID", anActual.lID);
				// Request code is derived from the note id so each note's widget opens its own
				// note, e.g. note 42 gives 10000042.
				PendingIntent pendingIntent=PendingIntent.getActivity(app, AdlerEngine.getPendingIntentReqCode(anActual.lID, AdlerEngine.PI_NOTE_MAIN), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				rv.setOnClickPendingIntent(R.id.layWidgetNote, pendingIntent);
			}
		}

		// The rounded background is drawn into a 160 dp square bitmap because a GradientDrawable
		// cannot be handed to RemoteViews directly; the 3 dp corner radius is scaled with it by
		// the launcher's image view.
		GradientDrawable shape=new GradientDrawable();
		shape.setCornerRadius(app.dpToPx(3));
		shape.setColor(app.getColorCompat(iColorBG));

		Bitmap bitmap=Bitmap.createBitmap(app.dpToPx(160), app.dpToPx(160), Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bitmap);
		shape.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		shape.draw(canvas);

		rv.setImageViewBitmap(R.id.ivWidgetNoteColoredBG, bitmap);
	}

	/**
	 * Posts or removes the persistent shortcut notification depending on the bStatusBarEnabled
	 * setting, so calling it after a settings change is enough to apply it.
	 */
	public void setStatusBar() {
		if (app.setts.bStatusBarEnabled) {
			RemoteViews remoteViews = new RemoteViews(app.getPackageName(), R.layout.status_bar);

			// The notification uses a custom RemoteViews layout whose icons each start a different
			// PendingIntent.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(app).setSmallIcon(R.drawable.ic_launcher).setContent(remoteViews);

			Intent intentMain = new Intent(app, MainActivity.class);
			intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntentMain = PendingIntent.getActivity(app, PI_MAIN_ACT, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imgStatusBarMainIcon, pendingIntentMain);

			Intent intentTaskActText = new Intent(app, NoteActivity.class);
			intentTaskActText.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentTaskActText.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntentText = PendingIntent.getActivity(app, PI_ADD_NOTE_TEXT, intentTaskActText, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imgStatusBarAddNoteText, pendingIntentText);

			Intent intentTaskActVoice = new Intent(app, NoteActivity.class);
			intentTaskActVoice.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentTaskActVoice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentTaskActVoice.putExtra("PI_CREATION_MODE", PI_ADD_NOTE_VOICE);
			PendingIntent pendingIntentVoice = PendingIntent.getActivity(app, PI_ADD_NOTE_VOICE, intentTaskActVoice, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imgStatusBarAddNoteVoice, pendingIntentVoice);

			Intent intentTaskActCamera = new Intent(app, NoteActivity.class);
			intentTaskActCamera.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentTaskActCamera.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentTaskActCamera.putExtra("PI_CREATION_MODE", PI_ADD_NOTE_CAMERA);
			PendingIntent pendingIntentCamera = PendingIntent.getActivity(app, PI_ADD_NOTE_CAMERA, intentTaskActCamera, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imgStatusBarAddNoteCamera, pendingIntentCamera);

			Intent intentTaskActToDoList = new Intent(app, NoteActivity.class);
			intentTaskActToDoList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentTaskActToDoList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentTaskActToDoList.putExtra("PI_CREATION_MODE", PI_ADD_NOTE_TO_DO);
			PendingIntent pendingIntentToDoList = PendingIntent.getActivity(app, PI_ADD_NOTE_TO_DO, intentTaskActToDoList, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imgStatusBarAddNoteToDo, pendingIntentToDoList);

			Intent intentTaskActSpeechToText = new Intent(app, NoteActivity.class);
			intentTaskActSpeechToText.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentTaskActSpeechToText.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentTaskActSpeechToText.putExtra("PI_CREATION_MODE", PI_ADD_NOTE_SPEECH_TO_TEXT);
			PendingIntent pendingIntentSpeechToText = PendingIntent.getActivity(app, PI_ADD_NOTE_SPEECH_TO_TEXT, intentTaskActSpeechToText, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imgStatusBarAddNoteSpeechToText, pendingIntentSpeechToText);

			Intent intentSettingsAct = new Intent(app, MainActivity.class);
			intentSettingsAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentSettingsAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The close icon opens the main screen with SHOW_CLOSE_STATUS_BAR_TIP set instead of
			// dismissing the notification.
			intentSettingsAct.putExtra("SHOW_CLOSE_STATUS_BAR_TIP", true);
			PendingIntent pendingIntent3 = PendingIntent.getActivity(app, PI_SETTS, intentSettingsAct, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imgStatusBarClose, pendingIntent3);

			// Minimum priority keeps the shortcut row low in the shade on JELLY_BEAN and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);

			NotificationManager mNotificationManager = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
			Notification notf = mBuilder.build();

			// Both flags keep the entry from being swiped or cleared by "clear all"; it goes away
			// only through the cancel branch below.
			notf.flags |= Notification.FLAG_ONGOING_EVENT;
			notf.flags |= Notification.FLAG_NO_CLEAR;

			mNotificationManager.notify(STATUS_BAR_NOTF_ID, notf);
		} else {
			NotificationManager mNotificationManager=(NotificationManager)app.getSystemService(app.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(STATUS_BAR_NOTF_ID);
		}
	}

	/**
	 * Returns an AdlerNotesTmp path under external storage, or null when the media is not mounted;
	 * the folder itself is not created here.
	 */
	@SuppressLint("InlinedApi")
	public String getTmpFolderPath() {
		String strFolder=null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			strFolder=Environment.getExternalStorageDirectory().getAbsolutePath();
			strFolder+="/AdlerNotesTmp";
		}
		return strFolder;
	}


	/**
	 * Clears the search text, colour and content filters; the drawer-chosen filters (tag,
	 * reminders, favourites, trash) are reset only when drawer_participation is true, so changing
	 * the search alone keeps the current drawer section.
	 */
	public void resetSearchParams(boolean drawer_participation) {
		S_strSearch="";
		S_iColor=-1; 				
		S_bWithToDo=false;		  	
		S_bWithRecording=false;	  	
		S_bWithPhoto=false;		  	
		S_bWithReminder=false;

		if (drawer_participation) {
			S_strTag = "";
			S_bReminders = false;
			S_bFavourites = false;
			S_bTrashed = false;
		}
	}

	/**
	 * Exact, case-sensitive name match against the global tag list.
	 */
	public boolean hasGlobalTag(String t)
	{
		try {
			for (int i=0; i<listTags.size(); i++)
				if (listTags.get(i).strName.equals(t))
					return true;

			return false;
		}
		catch (Exception e) {e.printStackTrace();}
		return false;
	}

	/**
	 * Returns the index of the first global tag with exactly this name, or -1 when absent or on
	 * error.
	 */
	public int getGlobalTagPos(String t)  {
		try {
			for (int i=0; i< listTags.size(); i++)
				if (listTags.get(i).strName.equals(t))
					return i;

			return -1;
		}
		catch (Exception e) {e.printStackTrace();}
		return -1;
	}

	/**
	 * Exact, case-sensitive name match; returns false on error.
	 */
	public boolean existGlobalTag(String t) {
		try {
			for (int i=0; i<listTags.size(); i++)
				if (listTags.get(i).strName.equals(t))
					return true;

			return false;
		}
		catch (Exception e) {e.printStackTrace();}
		return false;
	}

	/**
	 * Removes the tag from every note that has it, saving only those notes, then from the global
	 * list; then rewrites tags.xml and does a full reload, which also re-arms alarms and widgets.
	 */
	public void deleteTag(String tag) {
		int j;
		for (int i=0; i<listNotesAll.size(); i++) {
			AdlerNote an=listNotesAll.get(i);
			for (j=0; j<an.listTags.size(); j++) {
				if (an.listTags.get(j).strName.equals(tag)) {
					// Only the first match per note is removed, then the loop breaks so the
					// shifted list is not walked past the removed slot.
					an.listTags.remove(j);
					an.save(app);
					break;
				}
			}
		}

		for (j=0; j<listTags.size(); j++)
			if (listTags.get(j).strName.equals(tag)) {
				listTags.remove(j);
				break;
			}

		saveTags();
		// The drawer filters are reset too, since S_strTag could still name the removed tag.
		resetSearchParams(true);
		refreshData(true);
	}

	/**
	 * Changes the name in place in each note's first matching tag and in the global list, then
	 * saves and reloads like deleteTag. If dst already exists, both entries remain in the global
	 * list.
	 */
	public void renameTag(String src, String dst) {
		int j;
		for (int i=0; i<listNotesAll.size(); i++) {
			AdlerNote an=listNotesAll.get(i);
			for (j=0; j<an.listTags.size(); j++) {
				if (an.listTags.get(j).strName.equals(src)) {
					an.listTags.get(j).strName=dst;
					an.save(app);
					break;
				}
			}
		}

		for (j=0; j<listTags.size(); j++)
			if (listTags.get(j).strName.equals(src)) {
				listTags.get(j).strName=dst;
				break;
			}

		saveTags();
		resetSearchParams(true);
		refreshData(true);
	}

	/**
	 * Linear scan of listNotesAll by id; returns null when no note matches, and callers here
	 * dereference the result directly.
	 */
	public AdlerNote getNote(long id) {
		AdlerNote note;
		for (int i=0; i<listNotesAll.size(); i++) {
			note=listNotesAll.get(i);
			if (note.lID==id)
				return note;
		}
		return null;
	}

	/**
	 * Position in the filtered listNotes rather than the full list, or -1 when the note is
	 * filtered out.
	 */
	public int getNoteGridPosition(long id) {
		try {
			for (int i=0; i<listNotes.size(); i++)
				if (listNotes.get(i).lID==id)
					return i;

			return -1;
		}
		catch (Exception e) {e.printStackTrace();}
		return -1;
	}

	/**
	 * With an empty or null filter the live listTags itself is returned, so changes to the result
	 * affect the global list; otherwise a new list holds the tags whose names contain the filter
	 * regardless of case.
	 */
	public ArrayList<AdlerTag> getFilteredTags() {
		try {
			if (strTagsFilter!=null && strTagsFilter.length()>0) {
				ArrayList<AdlerTag> filtered=new ArrayList<AdlerTag>();
				AdlerTag at;
				String strTag;
				for (int i=0; i<listTags.size(); i++) {
					at=listTags.get(i);
					strTag=at.strName;
					if (strTag.toLowerCase().indexOf(strTagsFilter.toLowerCase())>=0)
						filtered.add(at);
				}
				return filtered;
			}
		}
		catch (Exception e) {e.printStackTrace();}
		return listTags;
	}


	public boolean isSelected(long id) {
		try {return hsSelectedNotes.contains(id);}
		catch (Exception e) {e.printStackTrace();}
		return false;
	}

	/**
	 * The counters below walk listNotesAll and return -1 only if an exception is thrown; trashed
	 * notes are excluded except in getCounterTrash.
	 */
	public int getCounterAllNotes() {
		try {
			int iCounter=0;
			AdlerNote an;
			for (int i=0; i<listNotesAll.size(); i++) {
				an=listNotesAll.get(i);
				if (!an.isTrashed())
					iCounter++;
			}
			return iCounter;
		}
		catch (Exception e) {e.printStackTrace();}
		return -1;
	}

	public int getCounterFavourites() {
		try {
			int iCounter=0;
			AdlerNote an;
			for (int i=0; i<listNotesAll.size(); i++) {
				an=listNotesAll.get(i);
				if (!an.isTrashed() && an.bFavourite)
					iCounter++;
			}
			return iCounter;
		}
		catch (Exception e) {e.printStackTrace();}
		return -1;
	}

	public int getCounterReminders() {
		try {
			int iCounter=0;
			AdlerNote an;
			for (int i=0; i<listNotesAll.size(); i++) {
				an=listNotesAll.get(i);
				// Any positive reminder time counts, past or future.
				if (!an.isTrashed() && an.lReminderMillis>0)
					iCounter++;
			}
			return iCounter;
		}
		catch (Exception e) {e.printStackTrace();}
		return -1;
	}

	public int getCounterTrash() {
		try {
			int iCounter=0;
			AdlerNote an;
			for (int i=0; i<listNotesAll.size(); i++) {
				an=listNotesAll.get(i);
				if (an.isTrashed())
					iCounter++;
			}
			return iCounter;
		}
		catch (Exception e) {e.printStackTrace();}
		return -1;
	}

	/**
	 * Used by refreshData to fill each tag's iNotesCounter during a full reload.
	 */
	public int getCounterForTag(String t) {
		try {
			int iCounter=0;
			AdlerNote an;
			for (int i=0; i<listNotesAll.size(); i++) {
				an=listNotesAll.get(i);
				if (!an.isTrashed() && an.hasTag(t))
					iCounter++;
			}
			return iCounter;
		}
		catch (Exception e) {e.printStackTrace();}
		return -1;
	}

	/**
	 * Rebuilds listNotes in the current order of listNotesAll, so sortNotes must run first for the
	 * grid to be ordered. Each filter skips a note with continue; a note must pass all active
	 * ones.
	 */
	public void refreshDataSearch() {
		listNotes.clear();
		AdlerNote an;
		for (int i=0; i<listNotesAll.size(); i++) {
			an=listNotesAll.get(i);
			if (S_strSearch.length()>0)
				if (!an.contains(S_strSearch)) continue;
			if (S_strTag.length()>0)
				if (!an.hasTag(S_strTag)) continue;
			//status: 2 = trashed, 1 = normal
			if (an.iStatus!=(S_bTrashed ? 2 : 1)) continue;
			// The search flag and the drawer's reminders section apply the same reminder test.
			if (S_bWithReminder || S_bReminders)
				if (!an.hasReminder()) continue;
			if (S_bWithToDo)
				if (!an.hasToDo()) continue;
			if (S_bFavourites)
				if (!an.bFavourite) continue;
			if (S_iColor>=0)
				if (an.iColor!=S_iColor) continue;
			if (S_bWithPhoto)
				if (!an.bPhoto) continue;
			if (S_bWithRecording)
				if (!an.bRecording) continue;

			listNotes.add(an);
		}
	}

	/**
	 * Sums stored byte sizes of the selected notes; any error, including a selected id with no
	 * matching note, yields 0.
	 */
	public long getSelectedNotesSize() {
		try {
			long lSize=0;
			ArrayList<Long> list=new ArrayList<Long>(hsSelectedNotes);
			for (int i=0; i<list.size(); i++) {
				AdlerNote an=getNote(list.get(i));
				lSize+=an.lSizeInBytes;
			}
			return lSize;
		}
		catch (Exception e) {e.printStackTrace();}
		return 0;
	}

	/**
	 * True when every selected note's favourite flag equals favs, which includes an empty
	 * selection; false on the first mismatch.
	 */
	public boolean allSelectedNotesFavs(boolean favs) {
		try {
			ArrayList<Long> list=new ArrayList<Long>(hsSelectedNotes);
			for (int i=0; i<list.size(); i++) {
				AdlerNote an=getNote(list.get(i));
				if (an.bFavourite!=favs)
					return false;
			}
			return true;
		}
		catch (Exception e) {e.printStackTrace();}
		return false;
	}

	/**
	 * Lists local files for sync straight from disk rather than from listNotesAll: tags.xml with
	 * id 0 and kind 4, then each note folder's data file as kind 1, photo as kind 2 and recording
	 * as kind 3 when the note has them. Returns null on any error.
	 */
	public ArrayList<AdlerFileSync> getLocalSyncData() {
		try {
			ArrayList<AdlerFileSync> list=new ArrayList<AdlerFileSync>();

			//add tags
			File fTags=new File(strRootFolder + "/tags.xml");
			list.add(AdlerFileSync.getFromFile(0, 4, fTags));

			//add notes
			long lNoteID;
			ArrayList<String> listNotesFolders=new ArrayList<String>();
			File fCurrentDir=new File(strRootFolder);
			File[] files=fCurrentDir.listFiles();
			if (files!=null) {
				File f;
				for (int i=0; i<files.length; i++) {
					f=files[i];
					if (f.isDirectory())
						listNotesFolders.add(f.getName());
				}
			}

			for (int i=0; i<listNotesFolders.size(); i++) {
				// Folder names are note ids; names that do not parse to a positive number are
				// skipped.
				lNoteID=app.numberParser.parseLongOrZero(listNotesFolders.get(i));

				if (lNoteID>0) {
					AdlerNote an=AdlerNote.load(lNoteID, app);

					//data
					File fData=new File(an.getDataFilePath(app));
					list.add(AdlerFileSync.getFromFile(lNoteID, 1, fData));

					//photo
					if (an.bPhoto) {
						File fPhoto=new File(an.getPhotoPath(app));
						list.add(AdlerFileSync.getFromFile(lNoteID, 2, fPhoto));
					}

					//recording
					if (an.bRecording) {
						File fRec=new File(an.getRecordingPath(app));
						list.add(AdlerFileSync.getFromFile(lNoteID, 3, fRec));
					}
				}
			}

			// Dumps a summary of every collected entry to the app log before returning.
			app.l("==================================================");
			app.l("LOCAL_SYNC_CONTENT");
			app.l("==================================================");
			AdlerFileSync ans;
			for (int i=0; i<list.size(); i++) {
				ans=list.get(i);
				app.l(ans.getSummary(app));
			}
			app.l("==================================================");

			return list;
		}
		catch (Exception e) {e.printStackTrace();}
		return null;
	}

	/**
	 * A full fetch reloads notes and tags from disk and recomputes usage and tag counters; a
	 * partial call reuses the loaded data. Both then rebuild the drawer and widget-config lists,
	 * sort, filter and refresh widgets, status bar and alarm, in that order.
	 */
	@SuppressLint("DefaultLocale")
	public void refreshData(boolean full_fetch)
	{
		try {
			if (full_fetch) {
				bDontUseGridItemHolders = true;

				initStore();

				// The field is then replaced by a new list, so any outside reference to the old
				// list now holds an empty one.
				listNotesAll.clear();
				listNotesAll = loadNotes();

				listTags.clear();
				listTags = loadTags();

				lMemoryUsage = 0;
				lMemoryUsageTrash = 0;

				AdlerNote an;
				for (int i = 0; i < listNotesAll.size(); i++) {
					an = listNotesAll.get(i);
					lMemoryUsage += an.lSizeInBytes;
					if (an.isTrashed())
						lMemoryUsageTrash += an.lSizeInBytes;
				}

				// add tags.xml as well
				File fXML = new File(strRootFolder + "/tags.xml");
				// File.length returns 0 when tags.xml does not exist, so a missing file adds
				// nothing.
				lMemoryUsage += fXML.length();

				// Tag counters are filled only on a full fetch; a partial refresh shows the counts
				// from the last full reload.
				for (int i = 0; i < listTags.size(); i++)
					listTags.get(i).iNotesCounter = getCounterForTag(listTags.get(i).strName);
			}

			//element types: 0 = header, 1 = normal, 2 = tag, 3 = no tags
			listDrawer.clear();
			// Drawer order: header, all notes, favourites, reminders, tags heading, one row per
			// tag or a single no-tags row, trash, settings.
			listDrawer.add(new DrawerListElement(0, 0, "", 0));
			listDrawer.add(new DrawerListElement(1, R.drawable.ic_home_blue, app.getString(R.string.all_notes), getCounterAllNotes()));
			listDrawer.add(new DrawerListElement(1, R.drawable.ic_star_blue, app.getString(R.string.favorites), getCounterFavourites()));
			listDrawer.add(new DrawerListElement(1, R.drawable.ic_reminder_blue, app.getString(R.string.reminders), getCounterReminders()));

			listDrawer.add(new DrawerListElement(1, R.drawable.ic_tag_blue, app.getString(R.string.tags), 0));
			if (listTags.size() > 0) {
				AdlerTag at;
				for (int i = 0; i < listTags.size(); i++) {
					at = listTags.get(i);
					listDrawer.add(new DrawerListElement(2, 0, at.strName, at.iNotesCounter));
				}
			} else
				listDrawer.add(new DrawerListElement(3, 0, "", 0));

			listDrawer.add(new DrawerListElement(1, R.drawable.ic_delete_blue, app.getString(R.string.trash), getCounterTrash()));
			listDrawer.add(new DrawerListElement(1, R.drawable.ic_setts_blue, app.getString(R.string.settings), 0));

			listWidgetConf.clear();
			// Widget config has no header, trash or settings rows, and the tags heading appears
			// only when tags exist.
			listWidgetConf.add(new DrawerListElement(1, R.drawable.ic_home_blue, app.getString(R.string.all_notes), getCounterAllNotes()));
			listWidgetConf.add(new DrawerListElement(1, R.drawable.ic_star_blue, app.getString(R.string.favorites), getCounterFavourites()));
			listWidgetConf.add(new DrawerListElement(1, R.drawable.ic_reminder_blue, app.getString(R.string.reminders), getCounterReminders()));
			if (listTags.size() > 0) {
				listWidgetConf.add(new DrawerListElement(1, R.drawable.ic_tag_blue, app.getString(R.string.tags), 0));

				AdlerTag at;
				for (int i = 0; i < listTags.size(); i++) {
					at = listTags.get(i);
					listWidgetConf.add(new DrawerListElement(2, 0, at.strName, at.iNotesCounter));
				}
			}

			// Sorting must precede refreshDataSearch, which copies the order of listNotesAll into
			// listNotes.
			sortNotes();
			refreshDataSearch();

			//remotes
			setAlarmAndRemotes();
		}
		catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Orders listNotesAll in place: favourites first when enabled, then the chosen criterion, then
	 * last update as a tie-break. Favourites placement and empty alphabetical texts return early,
	 * so the sort direction does not affect them.
	 */
	public void sortNotes() {
		try {
			Collections.sort(listNotesAll, new Comparator<AdlerNote>(){
				public int compare(AdlerNote an1, AdlerNote an2) {
					//sort by favs
					if (app.setts.bFavoritesOnTop) {
						if (an1.bFavourite != an2.bFavourite) {
							if (an1.bFavourite) return -1;
							if (an2.bFavourite) return 1;
						}
					}
					//sort by main criterion
					long lDiff;
					int iSortVal=0;
					switch (app.setts.iSortOrder) {
						case AdlerSettings.SORT_ORDER_CREATION_DATE:
							//by creation time
							lDiff = an1.lCreatedMillis-an2.lCreatedMillis;
							// Reduces the long difference to -1, 0 or 1 so the int cast cannot
							// overflow, e.g. a difference of 5000000000 ms becomes 1.
							iSortVal = (int)(lDiff!=0 ? lDiff/Math.abs(lDiff) : 0);
							break;

						case AdlerSettings.SORT_ORDER_REMINDER_DATE:
							//by reminder time
							lDiff=an1.lReminderMillis-an2.lReminderMillis;
							iSortVal=(int)(lDiff!=0 ? lDiff/Math.abs(lDiff) : 0);
							break;

						case AdlerSettings.SORT_ORDER_ALPHABETICAL:
							//by text, empty texts last
							String s1 = an1.getSortString();
							String s2 = an2.getSortString();
							// Notes with an empty sort string always sort after notes with text,
							// in either direction.
							if (s1.equals(s2)) iSortVal=0;
							else if (s1.equals("")) return 1;
							else if (s2.equals("")) return -1;
							else
								iSortVal = an1.getSortString().compareTo(an2.getSortString());
							break;

						default:
							//by last update
							lDiff = an1.lLastUpdateMillis-an2.lLastUpdateMillis;
							iSortVal = (int)(lDiff!=0 ? lDiff/Math.abs(lDiff) : 0);
							break;
					}
					//sort by secondary criterion (updated date)
					boolean bSecondSortRun=false;
					// Ties on the main criterion fall back to last-update time, and the flag below
					// forces that comparison to be negated.
					if (iSortVal == 0) {
						lDiff = an1.lLastUpdateMillis-an2.lLastUpdateMillis;
						iSortVal = (int)(lDiff!=0 ? lDiff/Math.abs(lDiff) : 0);
						bSecondSortRun=true;
					}

					//final adjustments
					if (app.setts.iSortDir==AdlerSettings.SORT_DIR_DESC || bSecondSortRun)
						iSortVal = -iSortVal;

					return iSortVal;
				}
			});
		}
		catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Picks the largest unit whose value stays under 1024 and uses 2, 1 or 0 decimals for values
	 * under 10, under 100 and above: 1536 bytes is 1.5 kB with two decimals, 150000 bytes is about
	 * 146 kB with none. Zero or negative sizes give "-".
	 */
	public String getMemSize(long size_in_bytes)
	{
		double dKBytes=size_in_bytes/1024.;
		double dMBytes=size_in_bytes/(1024.*1024.);
		double dGBytes=size_in_bytes/(1024.*1024.*1024.);
		String s;

		if (size_in_bytes<=0)
			s="-";
		else if (dKBytes<1024)
			if (dKBytes<10) s=NumberParser.formatDouble(dKBytes, 2) + " kB";
			else if (dKBytes<100) s=NumberParser.formatDouble(dKBytes, 1) + " kB";
			else s=NumberParser.formatDouble(dKBytes, 0) + " kB";
		else if (dMBytes<1024)
			if (dMBytes<10) s=NumberParser.formatDouble(dMBytes, 2) + " MB";
			else if (dMBytes<100) s=NumberParser.formatDouble(dMBytes, 1) + " MB";
			else s=NumberParser.formatDouble(dMBytes, 0) + " MB";
		else
			if (dGBytes<10) s=NumberParser.formatDouble(dGBytes, 2) + " GB";
			else if (dGBytes<100) s=NumberParser.formatDouble(dGBytes, 1) + " GB";
			else s=NumberParser.formatDouble(dGBytes, 0) + " GB";

		return s;
	}

	/**
	 * True only when the folder lists zero entries; a null listing, as for a non-directory or
	 * unreadable path, returns false.
	 */
	public boolean isFolderEmpty(File folder) {
		try {
			File[] contents = folder.listFiles();
			if (contents != null) 
				if (contents.length <= 0) 
					return true;
		}
		catch (Exception e) {e.printStackTrace();}
		return false;
	}

	/**
	 * Scans the root folder, deletes empty subfolders on the way, and loads one note per folder
	 * whose name parses to a positive id. Any error yields an empty list.
	 */
	public ArrayList<AdlerNote> loadNotes() {
		try {
			ArrayList<AdlerNote> list=new ArrayList<AdlerNote>();
			ArrayList<String> listNotesFolders=new ArrayList<String>();
			File fCurrentDir=new File(strRootFolder);

			File[] files=fCurrentDir.listFiles();
			if (files!=null) {
				File f;
				for (int i=0; i<files.length; i++) {
					f=files[i];
					if (f.isDirectory()) {
						//folder cleanup
						//==============================================================
						if (isFolderEmpty(f))
							f.delete();
							else
							//normal-well filled folder
							listNotesFolders.add(f.getName());

					}
				}
			}

			long lNoteID;
			for (int i=0; i<listNotesFolders.size(); i++) {
				lNoteID=app.numberParser.parseLongOrZero(listNotesFolders.get(i));

				if (lNoteID>0) {
					list.add(AdlerNote.load(lNoteID, app));
				}
			}
			return list;
		}
		catch (Exception e) {e.printStackTrace();}
		return new ArrayList<AdlerNote>();
	}

	/**
	 * Creates the root folder if needed and seeds tags.xml only when it is missing, so existing
	 * user tags are never overwritten here.
	 */
	public void initStore() {
		try {
			File f=new File(strRootFolder);
			if (!f.exists())
				f.mkdirs();
			if (f.exists()) {
				File fXML=new File(strRootFolder + "/tags.xml");
				if (!fXML.exists())
					initTags();
			}
		}
		catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Reads the "tg" elements of tags.xml as tag names and sorts them case-insensitively; a
	 * missing or unreadable file yields an empty list.
	 */
	public ArrayList<AdlerTag> loadTags() {
		try {
			ArrayList<AdlerTag> list=new ArrayList<AdlerTag>();
			File fXML=new File(strRootFolder + "/tags.xml");
			ArrayList<SaTag> listTmp=SaParser.get(fXML);
			if (listTmp!=null && listTmp.size()>0) {
				for (int i=0; i<listTmp.size(); i++) {
					if (listTmp.get(i).strTag.equals("tg"))
						list.add(new AdlerTag(listTmp.get(i).strText));
				}
			}

			Collections.sort(list, new Comparator<AdlerTag>() {
				public int compare(AdlerTag at1, AdlerTag at2) {
					return at1.strName.toLowerCase().compareTo(at2.strName.toLowerCase());
				}
			});

			return list;
		}
		catch (Exception e) {e.printStackTrace();}

		return new ArrayList<AdlerTag>();
	}

	/**
	 * Writes all global tags as "tg" elements under a "tgs" root and records the time as the last
	 * local change, stored in settings.
	 */
	public void saveTags() {
		try {
			File fXML=new File(strRootFolder + "/tags.xml");
			ArrayList<SaTag> listTmp=new ArrayList<SaTag>();
			for (int i=0; i<listTags.size(); i++)
				listTmp.add(new SaTag("tg", listTags.get(i).strName));
			SaWriter.write("tgs", listTmp, fXML);

			app.setts.lLastChangesMillisLocal = System.currentTimeMillis();
			app.setts.writeLong("LastChangesMillisLocal", app.setts.lLastChangesMillisLocal);
		}
		catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Writes three predefined tags from string resources; unlike saveTags it does not update the
	 * local-change timestamp.
	 */
	public void initTags() {
		try {
			File fXML=new File(strRootFolder + "/tags.xml");
			ArrayList<SaTag> listTmp=new ArrayList<SaTag>();
			listTmp.add(new SaTag("tg", app.getStringRes(R.string.tag_predef_0)));
			listTmp.add(new SaTag("tg",app.getStringRes(R.string.tag_predef_1)));
			listTmp.add(new SaTag("tg",app.getStringRes(R.string.tag_predef_2)));
			SaWriter.write("tgs", listTmp, fXML);
		}
		catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * The app-private files directory plus /adler_data; static so code without an engine instance
	 * can build the same path.
	 */
	public static String getRootFolder(Context ctx) {
		return ctx.getFilesDir().getAbsolutePath()+"/adler_data";
	}

	/**
	 * Resolves a content Uri to a file path through the MediaStore DATA column of the first row.
	 * Query failures propagate to the caller; the cursor is closed in every case.
	 */
	public String getRealPathFromUri(Context context, Uri contentUri) {
		Cursor cursor=null;
		try {
			String[] proj={MediaStore.Images.Media.DATA};
			cursor=context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}
		finally {
			if (cursor!=null)
				cursor.close();
		}
	}

	/**
	 * Copies src_path to dst_path, overwriting the destination, in 1 KB chunks; errors are printed
	 * and not reported to the caller.
	 */
	void saveFileFromUri(String src_path, String dst_path) {
		try (BufferedInputStream bis=new BufferedInputStream(new FileInputStream(src_path));
			BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(dst_path, false))) {
			byte[] buf=new byte[1024];
			int len;
			while ((len=bis.read(buf))!=-1)
				bos.write(buf, 0, len);
			if (bis != null)
				bis.close();
			if (bos != null)
				bos.close();
		}
		catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Copies src into dst only when src exists, creating dst first if needed; a missing source
	 * leaves dst untouched.
	 */
	public void fileCopy(File src, File dst) {
		try {
			if (src.exists()) {
				if (!dst.exists())
					dst.createNewFile();
				try (InputStream in=new FileInputStream(src);
					 OutputStream out=new FileOutputStream(dst)) {
					byte[] buf=new byte[1024];
					int len;
					// The loop stops on a read of 0 bytes as well as at end of stream.
					while ((len=in.read(buf))>0) {
						out.write(buf, 0, len);
					}
				}
			}
		}
		catch (Exception e) {e.printStackTrace();}
	}


	/**
	 * Reads only the image bounds in a first pass to choose a power-of-two sample size, then
	 * decodes at that reduced size to limit memory.
	 */
	private static Bitmap decodePhotoAsThumb(String path) {
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds=false;
		options.inSampleSize=calculateInSampleSize(options.outWidth, options.outHeight);
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Picks the subsample factor from the longer side, e.g. a 4000x3000 photo has 4000 ≥ 2400, so
	 * 4 is used and it decodes at about 1000x750; sides under 1200 stay at full size.
	 */
	private static int calculateInSampleSize(int width, int height) {
		int inSampleSize=1;

		int iMaxSize=Math.max(width, height);
		if (iMaxSize>=4800)
			inSampleSize=8;
		else
		if (iMaxSize>=2400)
			inSampleSize=4;
		else
			if (iMaxSize>=1200)
				inSampleSize=2;

		return inSampleSize;
	}

	/**
	 * Looks in the memory cache, then the disk thumbnail file, and only then decodes the full
	 * photo and writes a new thumbnail; whatever is obtained is stored in the memory cache.
	 * Returns null when no thumbnail could be made.
	 */
	public Bitmap getPhotoThumb(AdlerNote an) {
		Bitmap bm=null;
		File fFolder;
		File fThumb;

		try {
			if (app.ae.hmPhotoCache.containsKey(an.lID))
				bm=app.ae.hmPhotoCache.get(an.lID);
			else {
				String strCacheFolder=AdlerNote.getPhotoCacheFolderPath(app);
				fFolder=new File(strCacheFolder);
				fFolder.mkdirs();
				if (fFolder!=null && fFolder.exists() && fFolder.isDirectory())
				{
					fThumb=new File(AdlerNote.getPhotoCachePath(an.lID, app));
					// Thumbnail files of 100 bytes or less are not used and are regenerated from
					// the photo.
					if (fThumb!=null && fThumb.exists() && fThumb.length()>100) {
						BitmapFactory.Options options=new BitmapFactory.Options();
						// RGB_565 halves the memory of a cached thumbnail compared with ARGB_8888.
						options.inPreferredConfig=Bitmap.Config.RGB_565;
						bm=BitmapFactory.decodeFile(fThumb.getAbsolutePath(), options);
					}
					else
					{
						Bitmap bmSrc=decodePhotoAsThumb(an.getPhotoPath(app));

						//the thumb is used only if it could be written to the cache
						try (FileOutputStream fOut=new FileOutputStream(fThumb)) {
							// If the photo could not be decoded, bmSrc is null, compress throws
							// and the empty catch leaves bm null.
							bmSrc.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
							fOut.flush();
							fOut.close();
							bm=bmSrc;
						}
						catch (Exception e) {}
					}
				}

				if (bm!=null)
					app.ae.hmPhotoCache.put(an.lID, bm);
			}

			return bm;
		}
		catch (Exception e) {e.printStackTrace();}

		return null;
	}

	/**
	 * Loads grid thumbnails off the UI thread through an AsyncTask, reusing getPhotoThumb and its
	 * caches.
	 */
	public static class GridPhotoLoader {
		public static void loadPhoto(final ImageView imageView, final AdlerNote an, final AdlerApp app, final boolean anim) {
			AsyncTask<Bitmap, Void, Bitmap> task=new AsyncTask<Bitmap, Void, Bitmap>() {
				@Override
				protected void onPreExecute() {
					// Clears the view first so a recycled grid cell does not show the previous
					// note's photo while loading.
					imageView.setImageBitmap(null);
				}

				@Override
				protected Bitmap doInBackground(Bitmap... params) {
					return app.ae.getPhotoThumb(an);
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);

					if (result!=null)
						imageView.setImageBitmap(result);
					else
						imageView.setImageResource(R.drawable.trans_ph);

					if (anim) {
						// The fade-in animation runs only when requested and only below LOLLIPOP.
						if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
							Animation animation = AnimationUtils.loadAnimation(app, R.anim.note_photo_show);
							imageView.startAnimation(animation);
						}
					}
				}
			};
			task.execute();
		}
	}
}
