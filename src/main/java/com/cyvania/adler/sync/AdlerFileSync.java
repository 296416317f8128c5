/*
 * Describes one file taking part in note synchronization, either a local file or a remote entry,
 * by its kind, note id, name, location and modification time. Instances are built from a local
 * File, a Google Drive Metadata or a Dropbox entry. The two remote builders work out the kind and
 * note id from the name's suffix and digits. getPathOrRemoteTitle maps kind and note id back to a
 * local path or a remote name, so a local and a remote record of the same note can be paired on
 * those two values.
 */
package com.cyvania.adler.sync;

import android.content.Context;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.RESTUtility;
import com.google.android.gms.drive.Metadata;
import com.cyvania.adler.AdlerApp;
import com.cyvania.adler.types.AdlerNote;
import com.cyvania.kernel.tools.DateTimeTool;

import java.io.File;

public class AdlerFileSync {

	/**
	 * Kinds stored in iType; a remote name with none of the known suffixes leaves iType unchanged,
	 * which is 0 for a new instance.
	 */
	public static final int TYPE_NOTE_DATA = 1;
	public static final int TYPE_NOTE_PHOTO = 2;
	public static final int TYPE_NOTE_RECORDING = 3;
	public static final int TYPE_TAGS = 4;
	public static final int TYPE_LAST_CHANGED = 6;
	
	public static final int MODE_LOCAL = 1;
	public static final int MODE_REMOTE = 2;
	
	public int iType = 0;
	public int iMode = 0; //1-local, 2-remote
	public long lAdlerNoteID = 0;
	public String strName = "";
	/**
	 * Absolute path for a local record; for a remote one, the encoded Drive id or the Dropbox file
	 * name.
	 */
	public String strPathOrRemoteID = "";
	/**
	 * Milliseconds since the epoch, compared between local and remote records to find changed
	 * files.
	 */
	public long lUpdated = 0;
	public boolean bFolder = false;
	
	/**
	 * One line for logging: a "[F]" prefix for folders, the name, the location, the formatted
	 * update time, and the note id only when it is positive.
	 */
	public String getSummary(Context context) {
		DateTimeTool _dt = new DateTimeTool(context);
		return (bFolder ? "[F]" : "") + this.strName + " (ID: " + this.strPathOrRemoteID + ") U: " + _dt.getSmartDT(this.lUpdated, true) + (lAdlerNoteID > 0 ? " NOTE_ID: " + lAdlerNoteID : "");
	}
	
	/**
	 * Name, path, folder flag and time come straight from the File; lastModified gives 0 when the
	 * file does not exist.
	 */
	public static AdlerFileSync getFromFile(long note_id, int type, File f) {
		AdlerFileSync ans = new AdlerFileSync();
		ans.lAdlerNoteID = note_id;
		ans.iType = type;
		ans.iMode = AdlerFileSync.MODE_LOCAL;
		ans.strName = f.getName();
		ans.strPathOrRemoteID = f.getAbsolutePath();
		ans.bFolder = f.isDirectory();
		ans.lUpdated = f.lastModified();		
		return ans;
	}
	
	public boolean isNoteFile() {
		return (this.iType == TYPE_NOTE_DATA || this.iType == TYPE_NOTE_PHOTO || this.iType == TYPE_NOTE_RECORDING);
	}
	
	public String getMimeType() {
		switch(this.iType) {
		case TYPE_NOTE_DATA: return "text/xml";
		case TYPE_NOTE_PHOTO: return "application/octet-stream";
		case TYPE_NOTE_RECORDING: return "application/octet-stream";
		case TYPE_TAGS: return "text/xml";
		default: return "application/octet-stream";			
		}		
	}
	
	/**
	 * For note 42 the local data path is <root>/42/data.xml and the remote name is 42.xml; photos
	 * and recordings use .img and .rec remotely. Returns null for TYPE_LAST_CHANGED or for any
	 * mode other than the two constants.
	 */
	public String getPathOrRemoteTitle(AdlerApp app, int mode) {
		String ans = null;
		
		if (mode == MODE_LOCAL) {
			
			switch(this.iType) {
			case TYPE_NOTE_DATA: ans = app.ae.strRootFolder + "/" + this.lAdlerNoteID + "/data.xml"; break;
			case TYPE_NOTE_PHOTO: ans = AdlerNote.getPhotoPath(this.lAdlerNoteID, app); break;
			case TYPE_NOTE_RECORDING: ans = AdlerNote.getRecordingPath(this.lAdlerNoteID, app); break;
			case TYPE_TAGS: ans = app.ae.strRootFolder + "/tags.xml"; break;
			}

		} else if (mode == MODE_REMOTE) {
			
			switch(this.iType) {
			case TYPE_NOTE_DATA: ans = this.lAdlerNoteID + ".xml"; break;
			case TYPE_NOTE_PHOTO: ans = this.lAdlerNoteID + ".img"; break;
			case TYPE_NOTE_RECORDING: ans = this.lAdlerNoteID + ".rec"; break;
			case TYPE_TAGS: ans = "tags.xml"; break;
			}

		}
		
		return ans;
	}
	
	public void setFromGoogleDriveMetadata(Metadata md, AdlerApp app) {
		
		this.strName = md.getTitle();
		
		// tags.xml is tested before the general .xml suffix, otherwise it would be taken as note
		// data.
		if (this.strName.equals("tags.xml")) {

			this.lAdlerNoteID = 0;
			this.iType = TYPE_TAGS;

		} else if (this.strName.endsWith(".xml")) {

			// The id comes from the name's digits: "42.xml" becomes "42" and then 42, while a name
			// without digits gives 0.
			this.lAdlerNoteID = app.numberParser.parseLongOrDefault(this.strName.replaceAll("[^0-9]+", ""), 0);
			this.iType = TYPE_NOTE_DATA;

		} else if (this.strName.endsWith(".img")) {

			this.lAdlerNoteID = app.numberParser.parseLongOrDefault(this.strName.replaceAll("[^0-9]+", ""), 0);
			this.iType = TYPE_NOTE_PHOTO;

		} else if (this.strName.endsWith(".rec")) {

			this.lAdlerNoteID = app.numberParser.parseLongOrDefault(this.strName.replaceAll("[^0-9]+", ""), 0);
			this.iType = TYPE_NOTE_RECORDING;

		} else if (this.strName.endsWith(".last_changed")) {

			this.lAdlerNoteID = 0;
			this.iType = TYPE_LAST_CHANGED;

		}
		
		this.iMode = MODE_REMOTE;
		this.strPathOrRemoteID = md.getDriveId().encodeToString();
		this.bFolder = md.isFolder();
		// The time is taken from the metadata's last-viewed-by-me date.
		this.lUpdated = md.getLastViewedByMeDate().getTime();
	}
			
	public void setFromDropboxEntry(DropboxAPI.Entry e, AdlerApp app) {
        
		this.strName = e.fileName();
		
		if (this.strName.equals("tags.xml")) {

			this.lAdlerNoteID = 0;
			this.iType = TYPE_TAGS;

		} else if (this.strName.endsWith(".xml")) {

			this.lAdlerNoteID = app.numberParser.parseLongOrDefault(this.strName.replaceAll("[^0-9]+", ""), 0);
			this.iType = TYPE_NOTE_DATA;

		} else if (this.strName.endsWith(".img")) {

			this.lAdlerNoteID = app.numberParser.parseLongOrDefault(this.strName.replaceAll("[^0-9]+", ""), 0);
			this.iType = TYPE_NOTE_PHOTO;

		} else if (this.strName.endsWith(".rec")) {

			this.lAdlerNoteID = app.numberParser.parseLongOrDefault(this.strName.replaceAll("[^0-9]+", ""), 0);
			this.iType = TYPE_NOTE_RECORDING;

		} else if (this.strName.endsWith(".last_changed")) {

			this.lAdlerNoteID = 0;
			this.iType = TYPE_LAST_CHANGED;

		}
		
		this.iMode = MODE_REMOTE;
		// Dropbox records are addressed by file name alone, and the synchronizer later passes this
		// name to delete and download.
		this.strPathOrRemoteID = e.fileName();
		this.bFolder = e.isDir;
		// The entry's modified field is a date string, parsed by RESTUtility before it is turned
		// into milliseconds.
		this.lUpdated = RESTUtility.parseDate(e.modified).getTime();		
	}

}
