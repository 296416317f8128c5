/*
 * Keeps the note collection in memory and turns it into UI state, notifications, home-screen
 * widgets and the next reminder alarm. Each note lives in a numerically named folder under
 * dataDir, and the tag names live in tags.xml in the same folder. refreshData is the hub: it can
 * reload notes and tags from disk, purge old archived notes, recompute sizes and tag counts, and
 * rebuild both menu lists, then it sorts, filters and calls updateAlarmsAndWidgets. The public
 * fields are shared mutable state: filter flags must be set before applyFilters runs, and the
 * selection helpers resolve ids through findNote against notes. A single note's edit is staged
 * through a REDO folder: restoreFromRedo copies the note's files there and commitRedo copies them
 * back.
 */
package com.cyvania.adler;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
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
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.cyvania.adler.widgets.WidgetYourNotesService;

import app.drivesync.SyncEntry;
import app.format.NumberParser;
import app.licensing.BaseApplication;
import app.res.MenuItem;
import notes.Note;
import notes.SyncHelper;
import notes.Tag;
import xml.XmlEntry;
import xml.XmlReader;
import xml.XmlWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The rest of the app reaches this instance as app.noteManager; getThumbnail and computeTagMatches
 * also go through that reference rather than this.
 */
public class NoteManager
{
	public long lastSyncTime = 0;
	/**
	 * Set to true by the first refreshData(true) call and not reset in this class.
	 */
	public boolean loaded = false;

	/**
	 * Raw list of Note objects. refreshData clears it and then assigns a new list, so any holder
	 * of the old reference is left with an empty list.
	 */
	public ArrayList notes = new java.util.ArrayList();
	/**
	 * Subset of notes in sorted order, rebuilt by applyFilters. indexOfNote returns positions in
	 * this list, and applyTag walks only this list.
	 */
	public ArrayList filteredNotes = new java.util.ArrayList();
	/**
	 * Holds boxed Long note ids. isSelected and the selection helpers rely on autoboxing a long so
	 * that contains and the (long) casts match.
	 */
	public HashSet selectedIds = new java.util.HashSet();
	/**
	 * Bitmap cache keyed by note id. getThumbnail adds entries; this class does not remove them.
	 */
	public HashMap thumbnails = new HashMap();
	/**
	 * Tag objects read from tags.xml and sorted case-insensitively by loadTags. Each tag's count
	 * is filled in by refreshData.
	 */
	public ArrayList tags = new java.util.ArrayList();
	public ArrayList menuItems = new ArrayList();
	public ArrayList secondaryMenuItems = new ArrayList();
	/**
	 * Bytes of all loaded notes plus tags.xml, recomputed only on refreshData(true). archivedSize
	 * is the archived part of the same sum.
	 */
	public long totalSize = 0;
	public long archivedSize = 0;
	/**
	 * filesDir + "/adler_data". Every subfolder with a positive numeric name is treated as one
	 * note.
	 */
	public String dataDir = "";

	/**
	 * Used only by getFilteredTags, as a case-insensitive substring match on tag names.
	 */
	public String searchQuery = "";
	public String filterText = "";
	public String filterTag = "";
	/**
	 * A value of -1 turns the color filter off. Any value of 0 or more must equal the note's color
	 * exactly.
	 */
	public int filterColor = -1;
	/**
	 * This flag is not an on/off filter. applyFilters keeps notes of type 2 when it is true and
	 * notes of type 1 when it is false.
	 */
	public boolean filterKindTwo = false;
	public boolean filterStarred = false;
	public boolean filterPinned = false;
	/**
	 * applyFilters treats filterLocked and filterStarred the same way: either one keeps only notes
	 * for which hasReminder is true.
	 */
	public boolean filterLocked = false;
	public boolean filterAlarmSet = false;
	public boolean filterImageOnly = false;
	public boolean filterAudioOnly = false;

	public boolean flagPending = false;

	/**
	 * Maps a tag name to true when every selected note carries that tag. Tags that not all
	 * selected notes share are absent.
	 */
	public HashMap tagMatches = new java.util.HashMap();
	AdlerApp app = null;
	public SyncHelper cloudSync = null;

	public NoteManager(AdlerApp _app)
	{
		app = _app;
		// getDataDir also creates an empty file under the files directory as a side effect. The
		// adler_data folder itself is created later by ensureTagsFile.
		dataDir = getDataDir(app);
		cloudSync = new SyncHelper(app);
	}

	/**
	 * Creates the parent folders and empty_file.txt, logging any failure, and returns the
	 * adler_data path whether or not that folder exists yet.
	 */
	public static String getDataDir(Context ctx)
	{
		try
		{
			String path = getEmptyFilePath(ctx);
			File file = new File(path);
			File parent = file.getParentFile();

			parent.mkdirs();
			file.createNewFile();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return ctx.getFilesDir().getAbsolutePath() + "/adler_data";
	}

	/**
	 * Picks a power-of-two downscale from the longer side. For example, 3000x2000 gives 3000,
	 * which is at least 2400, so the factor is 4 and the decode is about 750x500. Anything under
	 * 1200 px is decoded at full size.
	 */
	private static int calcSampleSize(int width, int height)
	{
		int largestNumber = Math.max(width, height);
		int sampSize = 1;
		if (largestNumber >= 1200 * 4)
			sampSize = 8;
		else if (largestNumber >= 1200 * 2)
			sampSize = 4;
		else if (largestNumber >= 1200)
			sampSize = 2;
		return sampSize;
	}

	/**
	 * The first decode reads only the bounds into o.outWidth and o.outHeight. The second decode
	 * uses those bounds to choose inSampleSize, so a large photo is not fully loaded into memory.
	 */
	private static Bitmap decodeThumbnail(String path)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inJustDecodeBounds = false;
		o.inSampleSize = calcSampleSize(o.outWidth, o.outHeight);
		return BitmapFactory.decodeFile(path, o);
	}

	public static String getEmptyFilePath(Context ctx)
	{
		return ctx.getFilesDir().getAbsolutePath() + "/empty_file.txt";
	}

	// Builds a distinct pending intent request code from an id and a kind; unknown kinds give 0.
	public static int requestCode(long uniqueID, int constant)
	{
		int result = 0;

		try
		{
			switch (constant)
			{
				case 10:
				{
					// The id modulo 10000 is added to a per-kind base. For example, id 1234567
					// with kind 10 gives 4567 + 10000000 = 10004567. This keeps the kinds in
					// separate ten-million ranges for non-negative ids.
					result = (int) (uniqueID % 10000) + 10000000;
					break;
				}
				case 11:
				{

					result = (int) (uniqueID % 10000) + 20000000;
					break;
				}
				case 12:
				{

					result = (int) (uniqueID % 10000) + 30000000;
					break;
				}
				case 21:
				{
					result = (int) (uniqueID % 10000) + 40000000;
					break;
				}
				case 22:
				{
					result = (int) (uniqueID % 10000) + 50000000;
					break;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads the "_data" column of the first row. The method catches no exceptions, so a null
	 * cursor or a missing column reaches the caller; the finally block only closes the cursor.
	 */
	public String getPathFromUri(Context ctx, Uri contentUri)
	{
		String res = null;
		String[] proj = new String[] { "_data" };
		Cursor cursor = null;
		try
		{
			cursor = ctx.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow("_data");
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return res;
	}

	/**
	 * Sums Note.size over the selected ids. If an id is not in notes, findNote returns null, the
	 * exception is caught, and the result is 0 instead of a partial sum.
	 */
	public long getSelectedSize()
	{
		try
		{
			ArrayList selection = new java.util.ArrayList(selectedIds);
			long totalSize = 0;
			for (int i = 0; i < selection.size(); i++)
			{
				Note nt = findNote((long)selection.get(i));
				totalSize += nt.size;
			}
			return totalSize;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns null when external storage is not mounted. shareNotes concatenates the result into
	 * file paths without checking it.
	 */
	public String getTmpDir()
	{
		String result = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			result = app.getExternalFilesDir(null).getAbsolutePath() + "/AdlerNotesTmp";

		return result;
	}

	/**
	 * Exact, case-sensitive name comparison against the loaded tags. isTagPresent does the same.
	 */
	public boolean hasTag(String tagName)
	{
		try
		{
			for (int i = 0; i < tags.size(); i++)
			{
				Tag t = (Tag) tags.get(i);
				if (t.name.equals(tagName))
					return true;
			}
			return false;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Seeds the default tags only when tags.xml is missing. An existing empty file is kept, so
	 * deleting every tag does not bring the defaults back.
	 */
	public void ensureTagsFile()
	{
		try
		{
			File dataDirFile = new File(dataDir);
			if (!dataDirFile.exists())
				dataDirFile.mkdirs();

			if (dataDirFile.exists())
			{
				File tagsFile = new File(dataDir + "/tags.xml");
				if (!tagsFile.exists())
					createDefaultTags();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void createDefaultTags()
	{
		try
		{
			File f = new File(dataDir + "/tags.xml");

			ArrayList entries = new java.util.ArrayList();
			// Writes three localized names as "tg" entries under a "tgs" root. This is the same
			// layout that loadTags reads and saveTags writes.
			entries.add(new XmlEntry("tg", app.loadString(R.string.string_trip)));
			entries.add(new XmlEntry("tg", app.loadString(R.string.string_study)));
			entries.add(new XmlEntry("tg", app.loadString(R.string.string_recipes)));

			XmlWriter.write("tgs", entries, f);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Returns false when listFiles gives null, for example for a file or an unreadable folder.
	 * loadNotes therefore keeps such entries instead of deleting them.
	 */
	public boolean isEmptyDir(File dirFile)
	{
		try
		{
			File[] files = dirFile.listFiles();
			return files != null && files.length <= 0;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	public boolean isSelected(long noteId)
	{
		try
		{
			return selectedIds.contains(noteId);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Empty subfolders are deleted. Every other subfolder whose name parses to a positive long is
	 * loaded with Note.load, and a name such as "abc" parses to 0 and is skipped. Any exception
	 * discards the partial work and returns an empty list.
	 */
	public ArrayList loadNotes()
	{
		try
		{
			ArrayList notes = new java.util.ArrayList();
			ArrayList noteIds = new java.util.ArrayList();

			File dir = new File(dataDir);
			File[] files = dir.listFiles();
			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					File f = files[i];
					if (f.isDirectory())
					{
						if (isEmptyDir(f))
							f.delete();
						else
							noteIds.add(f.getName());
					}
				}
			}

			for (int i = 0; i < noteIds.size(); i++)
			{
				long ln = app.parser.parseLongOrZero((String) noteIds.get(i));
				if (ln > 0)
					notes.add(Note.load(ln, app));
			}

			return notes;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return new java.util.ArrayList();
	}

	/**
	 * Keeps only "tg" entries and sorts them with lowercase comparison. For example, "trip",
	 * "Study" and "recipes" become recipes, Study, trip. An unreadable file gives an empty list.
	 */
	public ArrayList loadTags()
	{
		try
		{
			ArrayList list = new ArrayList();
			ArrayList ams = XmlReader.read(new File(dataDir + "/tags.xml"));

			if (ams != null && ams.size() > 0)
			{
				for (int i = 0; i < ams.size(); i++)
				{
					if (((XmlEntry) ams.get(i)).key.equals("tg"))
						list.add(new Tag(((XmlEntry) ams.get(i)).value));
				}
			}

			Collections.sort(list, new Comparator<Tag>()
			{
				public int compare(Tag t1, Tag t2)
				{
					return t1.name.toLowerCase().compareTo(t2.name.toLowerCase());
				}
			});

			return list;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return new java.util.ArrayList();
	}

	/**
	 * With false, only the menus are rebuilt from the current lists, followed by sort, filter and
	 * the alarm and widget refresh. With true, the notes, tags, sizes and counts are reloaded from
	 * disk first.
	 */
	public void refreshData(boolean reloadFromStorage)
	{
		try
		{
			if(reloadFromStorage)
			{
				loaded = true;
				ensureTagsFile();
				notes.clear();
				notes = loadNotes();

				boolean hasNotesToDelete = false;
				for (int i = 0; i < notes.size(); i++)
				{
					Note nt = (Note) notes.get(i);
					if (nt != null)
					{
						if (nt.isArchived())
						{
							// 1000L*60*60*24*30 is 2,592,000,000 ms, which is 30 days. The L
							// suffix keeps the product a long, because it is larger than the int
							// maximum of 2,147,483,647. An archived note whose modified time is
							// more than 30 days old is deleted from disk.
							if(System.currentTimeMillis() - nt.modified > 1000L * 60 * 60 * 24 * 30)
							{
								Note.delete(nt.id, app);
								hasNotesToDelete = true;
							}
						}
					}
				}

				// The notes are reloaded instead of being removed inside the loop, so the list
				// matches what remains on disk.
				if(hasNotesToDelete)
				{
					notes.clear();
					notes = loadNotes();
				}

				tags.clear();
				tags = loadTags();


				totalSize = 0;
				archivedSize = 0;
				for (int i = 0; i < notes.size(); i++)
				{
					Note nt = (Note) notes.get(i);

					totalSize += nt.size;
					if (nt.isArchived())
						archivedSize += nt.size;
				}

				File f = new File(dataDir + "/tags.xml");
				// The tags file counts toward totalSize but not toward archivedSize.
				totalSize += f.length();

				// The counts must be computed after the final loadNotes, because countWithTag
				// reads notes and skips archived ones.
				for (int i = 0; i < tags.size(); i++)
					((Tag) tags.get(i)).count = countWithTag(((Tag) tags.get(i)).name);
			}

			menuItems.clear();
			// Kind 1 rows carry an icon, a label and a count. Kind 2 rows carry a tag name and its
			// count. A kind 3 row is added when there are no tags, and a kind 0 row heads the
			// list.
			menuItems.add(new MenuItem(0, 0, "", 0));
			menuItems.add(new MenuItem(1, R.drawable.ic_lightbulb_white_18dp, app.getString(R.string.string_notes), countActive()));
			menuItems.add(new MenuItem(1, R.drawable.ic_pin_drop_white_18dp, app.getString(R.string.string_pinned), countPinned()));
			menuItems.add(new MenuItem(1, R.drawable.ic_access_alarm_white_18dp, app.getString(R.string.string_reminder_set), countWithReminder()));
			menuItems.add(new MenuItem(1, R.drawable.ic_like_white_18dp, app.getString(R.string.string_tagged), 0));

			if (tags.size() > 0)
			{
				for (int i = 0; i < tags.size(); i++)
				{
					Tag t = (Tag) tags.get(i);
					menuItems.add(new MenuItem(2, 0, t.name, t.count));
				}
			}
			else
			{
				menuItems.add(new MenuItem(3, 0, "", 0));
			}

			menuItems.add(new MenuItem(1, R.drawable.ic_archive_white_18dp, app.getString(R.string.string_archived), countArchived()));
			menuItems.add(new MenuItem(1, R.drawable.ic_cog_white_18dp, app.getString(R.string.string_settings), 0));


			secondaryMenuItems.clear();
			secondaryMenuItems.add(new MenuItem(1, R.drawable.ic_lightbulb_white_18dp, app.getString(R.string.string_notes), countActive()));
			secondaryMenuItems.add(new MenuItem(1, R.drawable.ic_pin_drop_white_18dp, app.getString(R.string.string_pinned), countPinned()));
			secondaryMenuItems.add(new MenuItem(1, R.drawable.ic_access_alarm_white_18dp, app.getString(R.string.string_reminder_set), countWithReminder()));


			// Unlike menuItems, this list adds the Tagged header only when tags exist, and it has
			// no archived or settings rows.
			if (tags.size() > 0)
			{
				secondaryMenuItems.add(new MenuItem(1, R.drawable.ic_like_white_18dp, app.getString(R.string.string_tagged), 0));
				for (int j = 0; j < tags.size(); j++)
				{
					Tag t = (Tag) tags.get(j);
					secondaryMenuItems.add(new MenuItem(2, 0, t.name, t.count));
				}
			}

			// The order matters. Sorting first lets filteredNotes inherit the sorted order, and
			// updateAlarmsAndWidgets then reads the reloaded notes.
			sortNotes();
			applyFilters();
			updateAlarmsAndWidgets();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * A note is kept only if it passes every check in turn. Empty strings, a color of -1 and false
	 * flags switch a check off, except the type check, which applies every time.
	 */
	public void applyFilters()
	{
		filteredNotes.clear();
		for (int i = 0; i < notes.size(); i++)
		{
			Note nt = (Note) notes.get(i);
			if ((filterText.length() > 0) && !nt.matchesText(filterText)) continue;
			if ((filterTag.length() > 0) && !nt.hasTag(filterTag)) continue;
			if (nt.type != (filterKindTwo ? 2 : 1)) continue;
			// Both flags test the same reminder condition.
			if ((filterLocked || filterStarred) && !nt.hasReminder()) continue;
			if (filterAlarmSet && !nt.isReminderActive()) continue;
			if (filterPinned && !nt.pinned) continue;
			if ((filterColor >= 0) && (nt.color != filterColor)) continue;
			if (filterImageOnly && !nt.hasPhoto) continue;
			if (filterAudioOnly && !nt.hasRecording) continue;

			filteredNotes.add(nt);
		}
	}

	/**
	 * In each note, only the first tag whose name equals oldValue is renamed, and the note is
	 * saved. The master list and tags.xml are then updated, every filter is cleared and the data
	 * is fully reloaded from disk.
	 */
	public void renameTag(String oldValue, String newValue)
	{
		for(int i = 0; i < notes.size(); i++)
		{
			Note nt = (Note) notes.get(i);
			for(int j = 0; j < nt.tags.size(); j++)
			{
				if(((Tag) nt.tags.get(j)).name.equals(oldValue))
				{
					((Tag) nt.tags.get(j)).name = newValue;
					nt.save(app);
					break;
				}
			}
		}
		for(int i = 0; i < tags.size(); i++)
		{
			if(((Tag) tags.get(i)).name.equals(oldValue))
			{
				((Tag) tags.get(i)).name = newValue;
				break;
			}
		}
		saveTags();

		resetFilters(true);
		refreshData(true);
	}

	/**
	 * filterText, color, alarm, audio, image and locked are cleared in both cases. The argument
	 * decides whether the tag, starred, pinned and kind filters are also cleared. searchQuery is
	 * left as it is.
	 */
	public void resetFilters(boolean text)
	{
		filterText = "";
		filterColor = -1;
		filterAlarmSet = false;
		filterAudioOnly = false;
		filterImageOnly = false;
		filterLocked = false;

		if(text)
		{
			filterTag = "";
			filterStarred = false;
			filterPinned = false;
			filterKindTwo = false;
		}
	}

	/**
	 * The target is opened without append, so it is overwritten. Errors are printed and swallowed,
	 * so the caller cannot tell whether the copy succeeded.
	 */
	void copyFile(String from, String to)
	{
		try (BufferedInputStream reader = new BufferedInputStream(new FileInputStream(from));
			OutputStream writer = new BufferedOutputStream(new FileOutputStream(to, false)))
		{
			byte[] buff = new byte[1024];
			int len;

			while ((len = reader.read(buff)) != -1)
				writer.write(buff, 0, len);
			reader.close();
			writer.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Writes the tags in their current list order. It then stores the write time in settings under
	 * LastChangesMillisLocal, both in the field and persistently.
	 */
	public void saveTags()
	{
		try
		{
			File f = new File(dataDir + "/tags.xml");
			ArrayList actionLog = new java.util.ArrayList();

			for (int i = 0; i < tags.size(); i++)
				actionLog.add(new XmlEntry("tg", ((Tag) tags.get(i)).name));

			XmlWriter.write("tgs", actionLog, f);
			app.settings.lastChangesMillisLocal = System.currentTimeMillis();
			app.settings.putLong("LastChangesMillisLocal", app.settings.lastChangesMillisLocal);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * With an empty selection every tag matches, because no note can veto it. If a selected id is
	 * missing from notes, findNote gives null and the hasTag call throws, because this method has
	 * no catch.
	 */
	public void computeTagMatches()
	{
		tagMatches.clear();

		ArrayList selection = new java.util.ArrayList(app.noteManager.selectedIds);
		ArrayList nl = new java.util.ArrayList();

		for (int i = 0; i < selection.size(); i++)
			nl.add(app.noteManager.findNote((long) selection.get(i)));

		for (int i = 0; i < tags.size(); i++)
		{
			Tag t = (Tag) tags.get(i);
			boolean add = true;

			for (int j = 0; j < nl.size(); j++)
			{
				if (!((Note) nl.get(j)).hasTag(t.name))
					add = false;
			}

			if (add)
				tagMatches.put(t.name, true);
		}
	}

	/**
	 * On Android 12 and later, if exact alarms are not allowed, the method returns right after
	 * onExactAlarmsDenied. In that case no notifications, widgets or alarm are refreshed.
	 */
	public void updateAlarmsAndWidgets()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
			if(!am.canScheduleExactAlarms())
			{
				app.onExactAlarmsDenied();
				return;
			}
		}

		for (int i = 0; i < notes.size(); i++)
		{
			Note note = (Note) notes.get(i);
			// Only type 1 notes are considered. The note id is cast to int to match the
			// notification id, and notes that already have an active notification are not posted
			// again.
			if (note.type == 1 && note.needsNotification() && !isNotificationActive((int)note.id))
			{
				note.showNotification(app);
			}
		}

		showStatusBarNotification();

		if (app.buttonWidgetIds != null && app.buttonWidgetIds.size() > 0)
		{
			AppWidgetManager mgr = AppWidgetManager.getInstance(app.getApplicationContext());

			for (Integer id : (Set<Integer>) app.buttonWidgetIds.keySet())
			{
				RemoteViews rvBtnWidget = new RemoteViews(app.getPackageName(), R.layout.btn_layout_def_refs);
				bindCreateButtons(rvBtnWidget);
				mgr.updateAppWidget(id, rvBtnWidget);
			}
		}

		if (app.noteWidgetIds != null && app.noteWidgetIds.size() > 0)
		{
			AppWidgetManager mgr = AppWidgetManager.getInstance(app.getApplicationContext());
			for (Integer id : (Set<Integer>) app.noteWidgetIds.keySet())
			{
				RemoteViews rvNoteWidget = new RemoteViews(app.getPackageName(), R.layout.note_layout_def_refs);

				// A note widget's config is the note id stored as a long. Widgets whose config is
				// 0 or missing are left untouched.
				long noteId = app.settings.getLong("WidgetConfig" + id, 0);
				if (noteId > 0)
				{
					updateNoteWidget(rvNoteWidget, noteId, null);
					mgr.updateAppWidget(id, rvNoteWidget);
				}
			}
		}

		if (app.listWidgetIds != null && app.listWidgetIds.size() > 0)
		{
			AppWidgetManager mgr = AppWidgetManager.getInstance(app.getApplicationContext());

			for (Integer id : (Set<Integer>) app.listWidgetIds.keySet())
			{
				RemoteViews rvListWidget = new RemoteViews(app.getPackageName(), R.layout.list_layout_def_refs);
				// A list widget's config is a string with a default of "0".
				// notifyAppWidgetViewDataChanged makes the list reload from
				// WidgetYourNotesService.
				String wc = app.settings.getString("WidgetConfig" + id, "0");

				if(wc.length() > 0)
				{
					updateListWidget(rvListWidget, id);
					mgr.updateAppWidget(id, rvListWidget);
					mgr.notifyAppWidgetViewDataChanged(id, R.id.lvItemsWidgetList);
				}
			}
		}

		AlarmManager mgr = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);
		// A single broadcast with request code 0 is cancelled and then scheduled again. Because
		// the intent and request code match, each run replaces the previous alarm instead of
		// adding a new one.
		Intent it = new Intent("com.cyvania.adler.alarm.receiver.action");
		it.setClass(app, AlarmReceiver.class);

		PendingIntent pi = PendingIntent.getBroadcast(app, 0, it, BaseApplication.PI_FLAGS_BROADCAST);
		mgr.cancel(pi);

		// Finds the earliest reminder still in the future among type 1 notes. For example,
		// reminders at now-5min, now+1h and now+3h give now+1h. If there are none, the alarm stays
		// cancelled.
		long nextAlarm = Long.MAX_VALUE;

		for(int i = 0; i < notes.size(); i++)
		{
			Note nt = (Note)notes.get(i);
			if(nt.type == 1 && nt.reminder > System.currentTimeMillis())
			{
				if(nt.reminder < nextAlarm)
					nextAlarm = nt.reminder;
			}
		}

		if(nextAlarm < Long.MAX_VALUE)
		{
			// app.useAlarmClock chooses between a user-visible alarm clock entry and an exact
			// RTC_WAKEUP alarm that may fire in idle mode.
			if (app.useAlarmClock())
				mgr.setAlarmClock(new AlarmManager.AlarmClockInfo(nextAlarm, pi), pi);
			else
				mgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarm, pi);
		}
	}

	/**
	 * When enabled, posts an ongoing notification with id 1 whose buttons open the main screen or
	 * start a note. When disabled, it cancels id 1.
	 */
	public void showStatusBarNotification()
	{
		if (app.settings.statusBarEnabled)
		{
			RemoteViews widgetView = new RemoteViews(app.getPackageName(), R.layout.main_notf_layout);
			Intent it = null;
			PendingIntent pi = null;

			it = new Intent(app, MainActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request codes 1 to 7 are all different. PendingIntent matching ignores extras, so
			// equal codes would make the PI_CREATION_MODE variants replace one another.
			pi = PendingIntent.getActivity(app, 1, it, BaseApplication.PI_FLAGS_ACTIVITY);
			widgetView.setOnClickPendingIntent(R.id.flMainNotfLayoutMain, pi);


			it = new Intent(app, NoteActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pi = PendingIntent.getActivity(app, 2, it, BaseApplication.PI_FLAGS_ACTIVITY);
			widgetView.setOnClickPendingIntent(R.id.fabMainNotfLayoutNa, pi);


			it = new Intent(app, NoteActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("PI_CREATION_MODE", 3);
			pi = PendingIntent.getActivity(app, 3, it, BaseApplication.PI_FLAGS_ACTIVITY);
			widgetView.setOnClickPendingIntent(R.id.fabMainNotfLayoutTn, pi);


			it = new Intent(app, NoteActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("PI_CREATION_MODE", 4);
			pi = PendingIntent.getActivity(app, 4, it, BaseApplication.PI_FLAGS_ACTIVITY);
			widgetView.setOnClickPendingIntent(R.id.fabMainNotfLayoutPn, pi);


			it = new Intent(app, NoteActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("PI_CREATION_MODE", 5);
			pi = PendingIntent.getActivity(app, 5, it, BaseApplication.PI_FLAGS_ACTIVITY);
			widgetView.setOnClickPendingIntent(R.id.fabMainNotfLayoutAn, pi);


			it = new Intent(app, NoteActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("PI_CREATION_MODE", 6);
			pi = PendingIntent.getActivity(app, 6, it, BaseApplication.PI_FLAGS_ACTIVITY);
			widgetView.setOnClickPendingIntent(R.id.fabMainNotfLayoutDn, pi);


			it = new Intent(app, MainActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("SHOW_CLOSE_STATUS_BAR_TIP", true);
			pi = PendingIntent.getActivity(app, 7, it, BaseApplication.PI_FLAGS_ACTIVITY);
			widgetView.setOnClickPendingIntent(R.id.fabMainNotfLayoutDismiss, pi);

			NotificationManager mgr = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				int importance = NotificationManager.IMPORTANCE_MIN;
				// The channel is created on every call with minimal importance. It must exist
				// before a builder that names CHANNEL_ID_STATUS_BAR can post on Android 8 and
				// later.
				NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ID_STATUS_BAR", "Status bar", importance);
				notificationChannel.setDescription("Status bar provides quick access to main functions from the notification area.");
				mgr.createNotificationChannel(notificationChannel);

				NotificationCompat.Builder builder;

				// Android 12 and later uses setCustomContentView; older versions pass the same
				// RemoteViews through setContent.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
					builder = new NotificationCompat.Builder(app, "CHANNEL_ID_STATUS_BAR").setSmallIcon(R.drawable.ic_lightbulb_on_white_24dp).setCustomContentView(widgetView);
				else
					builder = new NotificationCompat.Builder(app, "CHANNEL_ID_STATUS_BAR").setSmallIcon(R.drawable.ic_lightbulb_on_white_24dp).setContent(widgetView);

				Notification statBarAlarm = builder.setGroup("ADLER_NOTF_GROUP_STATUS_BAR")
						.build();

				// These flags make the notification ongoing and keep "clear all" from removing it.
				statBarAlarm.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
				mgr.notify(1, statBarAlarm);
			}
			else
			{
				NotificationCompat.Builder mb = new NotificationCompat.Builder(app)
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContent(widgetView)
						.setPriority(Notification.PRIORITY_MIN);

				Notification statBarAlarm = mb.build();

				statBarAlarm.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
				mgr.notify(1, statBarAlarm);
			}

		}
		else
		{
			NotificationManager mgr = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
			mgr.cancel(1);
		}
	}

	/**
	 * Changes only notes that are selected and also in filteredNotes, and saves only when the tag
	 * set actually changes. The tags list, the counts and the menus are not updated here.
	 */
	public void applyTag(String value, boolean add)
	{
		for(int i = 0; i < filteredNotes.size(); i++)
		{
			Note nt = (Note) filteredNotes.get(i);
			if (isSelected(nt.id))
			{
				if(add)
				{
					if(!nt.hasTag(value))
					{
						nt.tags.add(new Tag(value));
						nt.save(app);
					}
				}
				else
				{
					if(nt.hasTag(value))
					{
						nt.removeTag(value);
						nt.save(app);
					}
				}
			}
		}
	}

	/**
	 * Wires the button widget with the same targets, request codes 1 to 6 and creation modes 3 to
	 * 6 as the status bar notification.
	 */
	void bindCreateButtons(RemoteViews rv)
	{
		Intent it = null;
		PendingIntent pi = null;

		it = new Intent(app, MainActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pi = PendingIntent.getActivity(app, 1, it, BaseApplication.PI_FLAGS_ACTIVITY);
		rv.setOnClickPendingIntent(R.id.fabBtnWidgetListNa, pi);

		it = new Intent(app, NoteActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pi = PendingIntent.getActivity(app, 2, it, BaseApplication.PI_FLAGS_ACTIVITY);
		rv.setOnClickPendingIntent(R.id.fabBtnWidgetListLn, pi);


		it = new Intent(app, NoteActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("PI_CREATION_MODE", 3);
		pi = PendingIntent.getActivity(app, 3, it, BaseApplication.PI_FLAGS_ACTIVITY);
		rv.setOnClickPendingIntent(R.id.fabBtnWidgetListTn, pi);


		it = new Intent(app, NoteActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("PI_CREATION_MODE", 4);
		pi = PendingIntent.getActivity(app, 4, it, BaseApplication.PI_FLAGS_ACTIVITY);
		rv.setOnClickPendingIntent(R.id.fabBtnWidgetListPn, pi);


		it = new Intent(app, NoteActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("PI_CREATION_MODE", 5);
		pi = PendingIntent.getActivity(app, 5, it, BaseApplication.PI_FLAGS_ACTIVITY);
		rv.setOnClickPendingIntent(R.id.fabBtnWidgetListAn, pi);


		it = new Intent(app, NoteActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("PI_CREATION_MODE", 6);
		pi = PendingIntent.getActivity(app, 6, it, BaseApplication.PI_FLAGS_ACTIVITY);
		rv.setOnClickPendingIntent(R.id.fabBtnWidgetListDn, pi);
	}

	/**
	 * With a positive noteId, the note is looked up and the nt argument is ignored. Otherwise the
	 * passed nt is drawn as a preview without click handlers. A missing note, or one that is not
	 * type 1, shows the empty state.
	 */
	public void updateNoteWidget(RemoteViews rv, long noteId, Note nt)
	{
		boolean isDefText = false;

		if(noteId > 0)
		{
			nt = app.noteManager.findNote(noteId);
			isDefText = false;
		}
		else
		{
			isDefText = true;
		}

		int colorIndex = Note.defaultColorIndex();

		if (nt != null && nt.type == 1)
		{
			colorIndex = nt.getColorIndex();
			rv.setViewVisibility(R.id.ivNoteWidgetListNone, View.GONE);

			if (nt.hasPhoto)
			{
				rv.setViewVisibility(R.id.ivNoteWidgetListThumb, View.VISIBLE);
				Bitmap bm = getThumbnail(nt);
				rv.setImageViewBitmap(R.id.ivNoteWidgetListThumb, bm);
			}
			else
			{
				rv.setViewVisibility(R.id.ivNoteWidgetListThumb, View.GONE);
			}

			// The preview text view is hidden when the text is empty, so no blank line takes up
			// space in the widget.
			CharSequence cs = nt.getPreviewText(app, null, true);
			if (cs.length() > 0)
			{
				rv.setViewVisibility(R.id.tvNoteWidgetListNoteText, View.VISIBLE);
				rv.setTextViewText(R.id.tvNoteWidgetListNoteText, cs);
			}
			else
			{
				rv.setViewVisibility(R.id.tvNoteWidgetListNoteText, View.GONE);
			}

			rv.setViewVisibility(R.id.ivNoteWidgetListArchive, nt.pinned ? View.VISIBLE : View.GONE);

			// The reminder row is shown only when hasExtras is true. Inside it, the date and
			// repeat views depend on hasReminder, and the recording icon depends on hasRecording.
			if (nt.hasExtras())
			{
				rv.setViewVisibility(R.id.lvNoteWidgetListReminderLayout, View.VISIBLE);
				rv.setViewVisibility(R.id.ivNoteWidgetListReminderRecording, nt.hasRecording ? View.VISIBLE : View.GONE);

				if (nt.hasReminder())
				{
					rv.setViewVisibility(R.id.ivNoteWidgetListReminderLocked, View.VISIBLE);
					rv.setViewVisibility(R.id.tvNoteWidgetListReminderDate, View.VISIBLE);
					rv.setTextViewText(R.id.tvNoteWidgetListReminderDate, app.dateFormatter.format(nt.reminder, true));
					rv.setViewVisibility(R.id.ivNoteWidgetListReminderRepeat, nt.isRepeating() ? View.VISIBLE : View.GONE);
				}
				else
				{
					rv.setViewVisibility(R.id.ivNoteWidgetListReminderLocked, View.GONE);
					rv.setViewVisibility(R.id.tvNoteWidgetListReminderDate, View.GONE);
					rv.setViewVisibility(R.id.ivNoteWidgetListReminderRepeat, View.GONE);
				}
			}
			else
			{
				rv.setViewVisibility(R.id.lvNoteWidgetListReminderLayout, View.GONE);
			}

			if (!isDefText)
			{
				Intent it = new Intent(app, NoteActivity.class);
				it.putExtra("NOTE_ID", nt.id);
				// Uses request code kind 10, so each note widget's open-note intent stays separate
				// from the others and from the fixed codes 1 to 7.
				PendingIntent piNote = PendingIntent.getActivity(app, requestCode(nt.id, 10), it, BaseApplication.PI_FLAGS_ACTIVITY);
				rv.setOnClickPendingIntent(R.id.flNoteWidgetListNote, piNote);
			}
		}
		else
		{
			rv.setViewVisibility(R.id.ivNoteWidgetListNone, View.VISIBLE);
			rv.setViewVisibility(R.id.tvNoteWidgetListNoteText, View.GONE);
			rv.setViewVisibility(R.id.ivNoteWidgetListThumb, View.GONE);
			rv.setViewVisibility(R.id.ivNoteWidgetListArchive, View.GONE);
			rv.setViewVisibility(R.id.lvNoteWidgetListReminderLayout, View.GONE);

			if (!isDefText)
			{
				Intent it = new Intent(app, MainActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pi = PendingIntent.getActivity(app, 1, it, BaseApplication.PI_FLAGS_ACTIVITY);
				rv.setOnClickPendingIntent(R.id.flNoteWidgetListNote, pi);
			}
		}

		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(app.dpToPx(3));
		gradientDrawable.setColor(app.getNoteColor(colorIndex));
		// RemoteViews carries bitmaps rather than drawable objects, so the rounded, color-filled
		// background is drawn into a 160dp square bitmap first.
		Bitmap loadView = Bitmap.createBitmap(app.dpToPx(160), app.dpToPx(160), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(loadView);
		gradientDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		gradientDrawable.draw(canvas);

		rv.setImageViewBitmap(R.id.ivNoteWidgetListBg, loadView);
	}

	void updateListWidget(RemoteViews rv, int id)
	{
		// A config beginning with "#" is shown as the title as it is. "0", "1" and "2" select the
		// Notes, Pinned and Reminder set titles. Any other value keeps the Notes title.
		String wc = app.settings.getString("WidgetConfig" + id, "0");
		String title = app.loadString(R.string.string_notes);

		if(wc.length() > 0)
		{
			if(wc.startsWith("#"))
			{
				title = wc;
			}
			else
			{
				int iWC = app.parser.parseIntOrDefault(wc, 0);
				if(iWC == 0)
					title = app.loadString(R.string.string_notes);
				else if(iWC == 1)
					title = app.loadString(R.string.string_pinned);
				else if(iWC == 2)
					title = app.loadString(R.string.string_reminder_set);
			}
		}

		Intent it = new Intent(app, MainActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("WIDGET_CONF", wc);
		// Kinds 21 and 22 key the title and new-note intents by widget id, so each widget keeps
		// its own WIDGET_CONF extra.
		PendingIntent piTitle = PendingIntent.getActivity(app, requestCode(id, 21), it, BaseApplication.PI_FLAGS_ACTIVITY);

		rv.setTextViewText(R.id.tvItemsWidgetListTitle, title);
		rv.setOnClickPendingIntent(R.id.tvItemsWidgetListTitle, piTitle);

		it = new Intent(app, NoteActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("WIDGET_CONF", wc);
		PendingIntent piNewNote = PendingIntent.getActivity(app, requestCode(id, 22), it, BaseApplication.PI_FLAGS_ACTIVITY);

		rv.setOnClickPendingIntent(R.id.ivItemsWidgetListNewNote, piNewNote);

		it = new Intent(app, WidgetYourNotesService.class);
		it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// Intent equality ignores extras. Putting the intent's own URI in its data makes each
		// widget id a distinct adapter intent, so the widgets do not share one list factory.
		it.setData(Uri.parse(it.toUri(Intent.URI_INTENT_SCHEME)));
		rv.setRemoteAdapter(R.id.lvItemsWidgetList, it);
		rv.setEmptyView(R.id.lvItemsWidgetList, R.id.tvItemsWidgetListEmptyList);


		it = new Intent(app, NoteActivity.class);
		// This is a template for list item clicks. Each row completes it with a fill-in intent
		// from the remote adapter.
		PendingIntent pi = PendingIntent.getActivity(app, 20, it, BaseApplication.PI_FLAGS_TEMPLATE);
		rv.setPendingIntentTemplate(R.id.lvItemsWidgetList, pi);
	}

	/**
	 * Joins the share texts, separated by a dashed line whenever i > 0. For example, two notes "x"
	 * and "y" give "x\n--------\ny". Photos and recordings are copied to the temp folder as
	 * Photo_<id>.jpg and Recording_<id>.m4a and attached as streams.
	 */
	public void shareNotes(ArrayList selectedNotes)
	{
		try
		{
			ArrayList uris = new java.util.ArrayList();
			app.clearShareFiles();
			app.prepareShareDir(true);

			String mainBody = "";
			String tmpDir = null;
			File f = null;

			for(int i = 0; i < selectedNotes.size(); i++)
			{
				Note nt = (Note)selectedNotes.get(i);

				if(nt.getShareText().length() > 0)
					mainBody += (i > 0 ? "\n--------\n" : "") + nt.getShareText();

				if(nt.hasPhoto || nt.hasRecording)
				{
					tmpDir = app.noteManager.getTmpDir();

					if(nt.hasPhoto)
					{
						String fnData = tmpDir + "/Photo_" + nt.id + ".jpg";

						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						{
							f = new File(fnData);
							// The authority string must match the FileProvider declared for the
							// app. The URI is built before the copy, because it depends only on
							// the path.
							Uri fUri = FileProvider.getUriForFile(app, "com.cyvania.adler.sharefileprovider", f);
							uris.add(fUri);
						}
						else
						{
							uris.add(Uri.fromFile(new File(fnData)));
						}

						File fDataFile = new File(nt.getPhotoPath(app));
						f = new File(fnData);
						app.noteManager.copyFileIfExists(fDataFile, f);
					}

					if(nt.hasRecording)
					{
						String fnData = tmpDir + "/Recording_" + nt.id + ".m4a";

						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						{
							f = new File(fnData);
							Uri fUri = FileProvider.getUriForFile(app, "com.cyvania.adler.sharefileprovider", f);
							uris.add(fUri);
						}
						else
						{
							uris.add(Uri.fromFile(new File(fnData)));
						}

						File fDataFile = new File(nt.getRecordingPath(app));
						f = new File(fnData);
						app.noteManager.copyFileIfExists(fDataFile, f);
					}
				}
			}

			Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			if(mainBody.length() > 0)
				shareIntent.putExtra(Intent.EXTRA_TEXT, mainBody);

			if(uris.size() > 0)
			{
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			// The MIME type is set to text/plain even when streams are attached. NEW_TASK is added
			// because the activity is started from the application context.
			shareIntent.setType("text/plain");
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if(uris.size() > 0)
				for(int i = 0; i < uris.size(); i++)
					app.grantUriPermissions(shareIntent, (Uri) uris.get(i));

			app.startActivity(shareIntent);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sorts notes in place. When pinnedFirst is set, pinned notes come first regardless of
	 * sortOrder. Mode 1 sorts by created, 2 by reminder, 3 by title, and any other value by
	 * modified.
	 */
	public void sortNotes()
	{
		try
		{
			Collections.sort(notes, new Comparator<Note>()
			{
				public int compare(Note n1, Note n2)
				{
					if (app.settings.pinnedFirst)
					{
						if  (n1.pinned != n2.pinned)
						{
							if (n1.pinned)
								return  -1;
							else
								if  (n2.pinned)
									return 1;
						}
					}

					int sortMode = app.settings.sortMode;

					// Set when falling back to the modification time, which always sorts newest first.
					boolean isContentSort = false;
					int result = 0;
					switch (sortMode)
					{
						case 1:
						{
							long v = (n1.created - n2.created);
							// Dividing the long difference by its absolute value reduces it to -1,
							// 0 or 1 before the int cast, so large time gaps cannot overflow. For
							// example, 5000 - 2000 = 3000 gives 1.
							result = (int)(v != 0 ? v / Math.abs(v) : 0);
							break;
						}
						case 2:
						{
							long v = (n1.reminder - n2.reminder);
							result = (int)(v != 0 ? v / Math.abs(v) : 0);
							break;
						}
						case 3:
						{
							String ti1 = n1.getTitle();
							String ti2 = n2.getTitle();

							// Empty titles return directly, before the sortOrder flip, so untitled
							// notes stay at the end in both directions.
							if(ti1.equals(ti2))
								result = 0;
							else if(ti1.equals(""))
								return 1;
							else if(ti2.equals(""))
								return -1;
							else
								result = n1.getTitle().compareTo(n2.getTitle());

							break;
						}
						default:
						{
							long v = (n1.modified - n2.modified);
							result = (int)(v != 0 ? v / Math.abs(v) : 0);
							break;
						}
					}

					if (result == 0)
					{
						isContentSort = true;
						long v = (n1.modified - n2.modified);
						result = (int)(v != 0 ? v / Math.abs(v) : 0);
					}


					// For a non-zero primary result, sortOrder 1 reverses the direction.
					return (app.settings.sortOrder == 1 || isContentSort ? -result : result);
				}
			});
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike copyFile, IOExceptions reach the caller. The nested finally blocks close both
	 * streams, and the destination is overwritten.
	 */
	void copyFileBuffered(File src, File dst) throws IOException
	{
		InputStream in = new FileInputStream(src);
		try
		{
			OutputStream out = new FileOutputStream(dst);
			try
			{
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Empties REDO, then copies the top-level files of the edited note's folder into it.
	 * Subfolders are not copied. When the edited note's id is not positive, only the clearing
	 * happens.
	 */
	public void restoreFromRedo()
	{
		try
		{
			clearRedoDir();

			if(app.editedNote.id > 0)
			{
				File redoDirF = new File(getRedoDir());
				redoDirF.mkdirs();

				File srcDirF = new File(getDataDir(app) + "/" + app.editedNote.id);
				File[] files = srcDirF.listFiles();

				if (files != null)
				{
					for (int i = 0; i < files.length; i++)
					{
						File f = files[i];
						if (f.isFile())
						{
							File rf = new File(getRedoDir() + "/" + f.getName());
							copyFileBuffered(f, rf);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes the plain files in REDO and then the folder itself. dir.delete only succeeds once
	 * the folder is empty.
	 */
	public void clearRedoDir()
	{
		try
		{
			File dir = new File(getRedoDir());
			File[] files = dir.listFiles();

			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					File f = files[i];
					if (f.isFile())
						f.delete();
				}
			}
			dir.delete();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public String getRedoDir()
	{
		try
		{
			return app.getFilesDir().getAbsolutePath() + "/REDO";
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs only when REDO exists and the edited note has a positive id. It removes data.xml, Photo
	 * and Recording from the note folder, then copies every REDO file over, so the note ends up
	 * with the snapshot's media set. REDO itself is left in place.
	 */
	public void commitRedo()
	{
		try
		{
			File dir = new File(getRedoDir());

			if (app.editedNote.id > 0 && dir.exists())
			{
				String nFolder = getDataDir(app) + "/" + app.editedNote.id;

				File data = new File(nFolder + "/data.xml");
				if (data.exists())
					data.delete();

				File photo = new File(nFolder + "/Photo");
				if (photo.exists())
					photo.delete();

				File recording = new File(nFolder + "/Recording");
				if (recording.exists())
					recording.delete();

				File[] files = dir.listFiles();

				if (files != null)
				{
					for (int i = 0; i < files.length; i++)
					{
						File f = files[i];
						if (f.isFile())
						{
							File nf = new File(nFolder + "/" + f.getName());
							copyFileBuffered(f, nf);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Compares only the pinned flag. An empty selection returns true. An id that findNote cannot
	 * resolve throws inside the try, which returns false.
	 */
	public boolean allMatchFlag(boolean flag)
	{
		try
		{
			ArrayList selection = new java.util.ArrayList(selectedIds);
			for (int i = 0; i < selection.size(); i++)
			{
				Note nt = findNote((long) selection.get(i));

				if (nt.pinned != flag)
					return false;
			}
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * In each note, only the first tag with this name is removed before the note is saved. The
	 * master list and tags.xml follow, then all filters are cleared and the data is fully
	 * reloaded.
	 */
	public void deleteTag(String tagName)
	{
		for(int i = 0; i < notes.size(); i++)
		{
			Note nt = (Note) notes.get(i);
			for(int j = 0; j < nt.tags.size(); j++)
			{
				if(((Tag) nt.tags.get(j)).name.equals(tagName))
				{
					nt.tags.remove(j);
					nt.save(app);
					break;
				}
			}
		}

		for(int i = 0; i < tags.size(); i++)
		{
			if(((Tag) tags.get(i)).name.equals(tagName))
			{
				tags.remove(i);
				break;
			}
		}
		saveTags();

		resetFilters(true);
		refreshData(true);
	}

	public boolean isTagPresent(String tagName)
	{
		try
		{
			for (int i = 0; i < tags.size(); i++)
			{
				Tag t = (Tag) tags.get(i);
				if (t.name.equals(tagName))
					return true;
			}
			return false;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Scans this app's currently shown notifications for the id. Any failure, such as the lookup
	 * being unavailable, is reported as not active.
	 */
	public boolean isNotificationActive(int notificationId)
	{
		try
		{
			NotificationManager manager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
			StatusBarNotification[] activeNotifications = manager.getActiveNotifications();

			for(StatusBarNotification sbn : activeNotifications)
			{
				if (sbn.getId() == notificationId)
					return true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns quietly if the source is missing. Otherwise it creates the target if needed and
	 * overwrites its contents. Errors are printed and swallowed.
	 */
	public void copyFileIfExists(File src, File dst)
	{
		try
		{
			if (!src.exists())
				return;

			if (!dst.exists())
				dst.createNewFile();

			try (InputStream in = new FileInputStream(src);
				 OutputStream out = new FileOutputStream(dst))
			{
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0)
					out.write(buf, 0, len);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The count helpers below scan notes and return -1 only if the scan throws. countActive,
	 * countPinned, countWithTag and countWithReminder skip archived notes.
	 */
	public int countActive()
	{
		int count = 0;
		try
		{
			for (int i = 0; i < notes.size(); i++)
			{
				Note n = (Note) notes.get(i);
				if (!n.isArchived())
					count++;
			}
			return count;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return -1;
	}

	public int countPinned()
	{
		int count = 0;
		try
		{
			for (int i = 0; i < notes.size(); i++)
			{
				Note n = (Note) notes.get(i);
				if(!n.isArchived() && n.pinned)
					count++;
			}
			return count;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return -1;
	}

	public int countWithTag(String tag)
	{
		int count = 0;
		try
		{
			for (int i = 0; i < notes.size(); i++)
			{
				Note n = (Note) notes.get(i);
				if(!n.isArchived() && n.hasTag(tag))
					count++;
			}
			return count;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return -1;
	}

	public int countWithReminder()
	{
		int count = 0;
		try
		{
			for (int i = 0; i < notes.size(); i++)
			{
				Note n = (Note) notes.get(i);
				// Any positive reminder counts, including one in the past. Alarm scheduling, by
				// contrast, considers only reminders still in the future.
				if(!n.isArchived() && (n.reminder > 0))
					count++;
			}
			return count;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return -1;
	}

	public int countArchived()
	{
		int count = 0;
		try
		{
			for (int i = 0; i < notes.size(); i++)
			{
				Note n = (Note) notes.get(i);
				if (n.isArchived())
					count++;
			}
			return count;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return -1;
	}

	/**
	 * With an empty or null query, this returns the tags list itself, so changing the result
	 * changes tags. Otherwise it returns a new list of case-insensitive substring matches; for
	 * example, "ST" matches "Study".
	 */
	public ArrayList getFilteredTags()
	{
		try
		{
			if ((searchQuery == null) || (searchQuery.length() <= 0))
				return tags;
			else
			{
				ArrayList arrFiltered = new java.util.ArrayList();
				for (int i = 0; i < tags.size(); i++)
				{
					Tag t = (Tag) tags.get(i);
					if (t.name.toLowerCase().indexOf(searchQuery.toLowerCase()) >= 0)
						arrFiltered.add(t);
				}

				return arrFiltered;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return tags;
	}

	public int indexOfTag(String tagName)
	{
		try
		{
			for (int i = 0; i < tags.size(); i++)
			{
				Tag t = (Tag) tags.get(i);
				if (t.name.equals(tagName))
					return i;
			}

			return -1;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return -1;
	}

	/**
	 * Lists tags.xml as kind 4 with id 0. For each note it then lists data as kind 1, the photo as
	 * kind 2 and the recording as kind 3, reading each note fresh from disk rather than from
	 * notes. Any exception returns null rather than an empty list.
	 */
	public ArrayList buildSyncList()
	{
		try
		{
			ArrayList result = new ArrayList();
			SyncEntry se = null;

			File fTags = new File(dataDir + "/tags.xml");
			result.add(SyncEntry.create(0, 4, fTags));

			ArrayList<String> arrDirNames = new java.util.ArrayList();
			File[] files = new File(dataDir).listFiles();
			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					File f = files[i];
					if (f.isDirectory())
						arrDirNames.add(f.getName());
				}
			}

			for (int i = 0; i < arrDirNames.size(); i++)
			{
				String noteId = (String) arrDirNames.get(i);
				long ln = app.parser.parseLongOrZero(noteId);
				if (ln > 0)
				{
					Note nt = Note.load(ln, app);

					File f = new File(nt.getDataPath(app));
					result.add(SyncEntry.create(ln, 1, f));

					if (nt.hasPhoto)
					{
						f = new File(nt.getPhotoPath(app));
						result.add(SyncEntry.create(ln, 2, f));
					}

					if (nt.hasRecording)
					{
						f = new File(nt.getRecordingPath(app));
						result.add(SyncEntry.create(ln, 3, f));
					}
				}
			}

			app.log("==================================================");
			app.log("LOCAL_SYNC_CONTENT");
			app.log("==================================================");

			for(int i = 0; i < result.size(); i++)
			{
				se = (SyncEntry) result.get(i);
				app.log(se.describe(app));
			}

			app.log("==================================================");
			return result;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * The unit is chosen by magnitude, and there are fewer decimals as the value grows. For
	 * example, 1536 bytes is 1.5 kB with 2 decimals, 250,000,000 bytes is about 238.4 MB with 0
	 * decimals, and 0 or a negative value gives "-".
	 */
	public String formatSize(long size)
	{
		double dKB = (double) size / 1024;
		double dMB = (double) size / (1024 * 1024);
		double dGB = (double) size / (1024 * 1024 * 1024);

		if (size <= 0)
			return "-";
		else if (dKB < 1024)
		{
			if (dKB < 10)
				return NumberParser.formatDouble(dKB, 2) + " kB";
			else if (dKB < 100)
				return NumberParser.formatDouble(dKB, 1) + " kB";
			else
				return NumberParser.formatDouble(dKB, 0) + " kB";
		}
		else if (dMB < 1024)
		{
			if (dMB < 10)
				return NumberParser.formatDouble(dMB, 2) + " MB";
			else if (dMB < 100)
				return NumberParser.formatDouble(dMB, 1) + " MB";
			else
				return NumberParser.formatDouble(dMB, 0) + " MB";
		}
		else
		{
			if (dGB < 10)
				return NumberParser.formatDouble(dGB, 2) + " GB";
			else if (dGB < 100)
				return NumberParser.formatDouble(dGB, 1) + " GB";
			else
				return NumberParser.formatDouble(dGB, 0) + " GB";
		}
	}

	/**
	 * Linear search over notes, including archived ones. It returns null when the id is absent,
	 * and several callers dereference the result.
	 */
	public Note findNote(long noteId)
	{
		for (int i = 0; i < notes.size(); i++)
		{
			Note nt = (Note) notes.get(i);
			if (nt.id == noteId)
				return nt;
		}
		return null;
	}


	/**
	 * The index refers to filteredNotes, not notes, so it changes whenever the filters or the sort
	 * change.
	 */
	public int indexOfNote(long noteId)
	{
		try
		{
			for (int i = 0; i < filteredNotes.size(); i++)
			{
				Note nt = (Note) filteredNotes.get(i);
				if (nt.id == noteId)
					return i;
			}

			return -1;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return -1;
	}

	/**
	 * Looks in the memory cache first, then in a thumbnail file larger than 100 bytes, decoded as
	 * RGB_565. Otherwise it decodes the photo with downsampling and saves a JPEG at quality 80.
	 * Only non-null results are cached.
	 */
	public Bitmap getThumbnail(Note nt)
	{
		try
		{
			if (app.noteManager.thumbnails.containsKey(nt.id))
				return (Bitmap) app.noteManager.thumbnails.get(nt.id);

			String dataPath = Note.getThumbDir(app);
			File dataDir = new File(dataPath);
			dataDir.mkdirs();

			Bitmap bm = null;

			if (dataDir.exists() && dataDir.isDirectory())
			{
				File thumbFile = new File(Note.getThumbPath(nt.id, app));

				if (thumbFile.exists() && thumbFile.length() > 100)
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;

					bm = BitmapFactory.decodeFile(thumbFile.getAbsolutePath(), options);
				}
				else
				{
					bm = decodeThumbnail(nt.getPhotoPath(app));

					// If the decode returns null, compress throws. That lands in this catch, so no
					// thumbnail is cached and a later call tries the photo again.
					try (FileOutputStream out = new FileOutputStream(thumbFile))
					{
						bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
						out.flush();
						out.close();
					}
					catch (Exception ex)
					{
						bm = null;
					}
				}
			}

			if (bm != null)
				app.noteManager.thumbnails.put(nt.id, bm);

			return bm;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * loadThumbnail clears the ImageView first, fetches the bitmap off the main thread through
	 * getThumbnail, and then shows the bitmap or, when it is null, a fixed launcher drawable.
	 */
	abstract public static class ThumbnailLoader
	{
		public static void loadThumbnail(final ImageView iv, final Note nt, final AdlerApp app, boolean placeHolderRed)
		{
			new AsyncTask<Bitmap, Void, Bitmap>()
			{
				@Override
				protected Bitmap doInBackground(Bitmap... param)
				{
					return app.noteManager.getThumbnail(nt);
				}

				@Override
				protected void onPreExecute()
				{
					iv.setImageBitmap(null);
				}

				@Override
				protected void onPostExecute(Bitmap result)
				{
					super.onPostExecute(result);

					if (result != null)
						iv.setImageBitmap(result);
					else
						iv.setImageResource(R.drawable.ic_launcher_home_adaptive_back_36dp);
				}
			}.execute();
		}
	}
}
