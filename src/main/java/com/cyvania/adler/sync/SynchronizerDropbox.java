/*
 * Runs a two-way synchronization of the note files with the root folder of a Dropbox account. sync
 * lists both sides into the shared fields listFilesLocal and listFilesRemote. The getLocalNotes
 * and getRemoteNotes methods then pair their entries by kind and note id to choose files to
 * upload, download or delete. Deletions are applied only after the first sync, and only by the
 * side whose change marker is newer: the stored LastChangesMillisLocal against the largest
 * .last_changed file found remotely. Both lists must be filled before any comparison method or
 * getLastChangedMillisRemote runs, and sync rewrites the markers after the transfers.
 */
package com.cyvania.adler.sync;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.cyvania.adler.AdlerApp;
import com.cyvania.adler.types.AdlerNote;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;

public class SynchronizerDropbox {

	AdlerApp app = null;
	
	/**
	 * Filled by sync and read by every comparison method, so they hold the state of the latest
	 * call.
	 */
	ArrayList<AdlerFileSync> listFilesRemote = new ArrayList<AdlerFileSync>();
	ArrayList<AdlerFileSync> listFilesLocal = new ArrayList<AdlerFileSync>();
	long lLastChangedMillisRemote = 0;
	/**
	 * Names of the remote marker files seen, so saveLastSyncMillisRemote can delete them before it
	 * writes a new one.
	 */
	ArrayList<String> listLastChangedMillisRemote = new ArrayList<String>(); 
	
	public SynchronizerDropbox(AdlerApp application) {
		this.app = application;
	}
	
    /**
     * Returns true when local files were changed by downloads or deletions, and false when nothing
     * arrived, setup failed or any exception was thrown.
     */
    public boolean sync() {
    	
    	boolean bSyncInvasiveLocal = false;
    	
        try {
        	
        	app.setDropboxAPI();
            if (app.apiDropboxAPI == null) return bSyncInvasiveLocal;
            
            // The account e-mail is stored only when no account name has been saved yet.
            if (app.setts.strSyncAccountName.length() <= 0) {
            	String strDropboxEmail = app.apiDropboxAPI.accountInfo().email;
            	if (strDropboxEmail != null && strDropboxEmail.length() > 0) {
            		app.setts.strSyncAccountName = strDropboxEmail;
            		app.setts.writeString("SyncAccountName", app.setts.strSyncAccountName);
            	}
            }

            boolean bSyncInvasiveRemote = false;
            listFilesLocal = app.ae.getLocalSyncData();
            listFilesRemote = getRemoteSyncData();
            // A null list means the listing failed or the account was unlinked, and in that case
            // nothing is changed.
            if (listFilesRemote == null) return bSyncInvasiveLocal;
            
            lLastChangedMillisRemote = getLastChangedMillisRemote();            
            
            // SyncCounter counts completed syncs, so 0 means this device has never finished one.
            boolean bFirstSync = (app.setts.iSyncCounter == 0);
            // Remote deletions are applied below when the remote marker is newer, never on the
            // first sync.
            boolean bRemoteDeletes = (lLastChangedMillisRemote > app.setts.lLastChangesMillisLocal) && !bFirstSync;
            app.l("SYNC dla lLastChangesMillisLocal: " + new Date(app.setts.lLastChangesMillisLocal));
            app.l("SYNC dla lLastChangedMillisRemote: " + new Date(lLastChangedMillisRemote));
                        
            ArrayList<AdlerFileSync> listLocalNew = getLocalNotesNew();
            ArrayList<AdlerFileSync> listLocalChanged = getLocalNotesChanged();
            ArrayList<AdlerFileSync> listLocalDeleted = getLocalNotesDeleted();
            ArrayList<AdlerFileSync> listRemoteNew = getRemoteNotesNew();
            ArrayList<AdlerFileSync> listRemoteChanged = getRemoteNotesChanged();
            ArrayList<AdlerFileSync> listRemoteDeleted = getRemoteNotesDeleted();
            
            AdlerFileSync afs;
            File f;
            int i;
                        
            // Local New
            for (i=0; i < listLocalNew.size(); i++) {
            	// contains matches by identity here: both lists hold the same objects taken from
            	// listFilesLocal.
            	afs = listLocalNew.get(i);
            	// A file deleted on the remote side is deleted here below, not sent back.
            	if (bRemoteDeletes && listRemoteDeleted.contains(afs)) continue;
            	app.l("LOCAL NEW: " + afs.getSummary(app));
            	f = new File(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_LOCAL));
            	if (putFile(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_REMOTE), f)) bSyncInvasiveRemote = true;
            }
            
            // Local Changed
            for (i=0; i < listLocalChanged.size(); i++) {
            	afs = listLocalChanged.get(i);
            	app.l("LOCAL CHANGED: " + afs.getSummary(app));
            	f = new File(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_LOCAL));
            	if (putFile(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_REMOTE), f)) bSyncInvasiveRemote = true;
            }
            
            // Local Deleted (przy pierwszym sync nie synchronizujemy)
            if ((app.setts.lLastChangesMillisLocal > lLastChangedMillisRemote) && (!bFirstSync)) {
	            // Each file is deleted on Dropbox by name and then dropped from listRemoteNew, so
	            // the download loop below does not bring it back.
	            for (i=0; i < listLocalDeleted.size(); i++) {
	            	afs = listLocalDeleted.get(i);
	            	app.l("LOCAL DELETED: " + afs.getSummary(app));
	            	deleteFile(afs.strPathOrRemoteID);
	            	bSyncInvasiveRemote = true;
	            	removeSyncFileFromList(afs.lAdlerNoteID, afs.iType, listRemoteNew);
	            }
            }
                      
            // Remote New
            for (i=0; i < listRemoteNew.size(); i++) {
            	afs = listRemoteNew.get(i);
            	app.l("REMOTE NEW: " + afs.getSummary(app));
            	if (afs.isNoteFile() && afs.lAdlerNoteID > 0) {
            		// A new remote note file needs its note folder before the download can write
            		// into it.
            		f = new File(AdlerNote.getNoteFolder(afs.lAdlerNoteID, app));
                	f.mkdirs();	            		
            	}
            	// A failed download is skipped and does not count as a local change.
            	if (getFileFromDropbox(afs.strPathOrRemoteID, new File(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_LOCAL)), afs.lUpdated)) bSyncInvasiveLocal = true;
            }
            
            // Remote Changed
            for (i=0; i < listRemoteChanged.size(); i++) {
            	afs = listRemoteChanged.get(i);
            	app.l("REMOTE CHANGED: " + afs.getSummary(app));
            	// A failed download leaves the old local file in place and is not counted.
            	if (!getFileFromDropbox(afs.strPathOrRemoteID, new File(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_LOCAL)), afs.lUpdated)) continue;
            	// A replaced photo makes the note's cached photo stale, so the cache is removed.
            	if (afs.iType == AdlerFileSync.TYPE_NOTE_PHOTO && afs.lAdlerNoteID > 0) AdlerNote.deletePhotoCache(afs.lAdlerNoteID, app);
            	bSyncInvasiveLocal = true;
            }
            
            // Remote Deleted (przy pierwszym sync nie synchronizujemy)
            if (bRemoteDeletes) {
            	for (i=0; i < listRemoteDeleted.size(); i++) {
            		afs = listRemoteDeleted.get(i);
            		app.l("REMOTE DELETED: " + afs.getSummary(app));
                	File fNote = new File(afs.getPathOrRemoteTitle(app, AdlerFileSync.MODE_LOCAL));
            		fNote.delete();
                	if (afs.isNoteFile() && afs.lAdlerNoteID > 0) {
	                	// File.delete removes a directory only when it is empty, so a folder that
	                	// still holds other files of the note stays.
	                	File dir = new File(AdlerNote.getNoteFolder(afs.lAdlerNoteID, app));
	                	dir.delete();	          
                	}
                	if (afs.iType == AdlerFileSync.TYPE_NOTE_PHOTO && afs.lAdlerNoteID > 0) AdlerNote.deletePhotoCache(afs.lAdlerNoteID, app);
                	bSyncInvasiveLocal = true;
            	}
            }
                        
            long lNow = System.currentTimeMillis(); //czas synchronizacji zdarzen strony lokalnej
            // With lNow = 1000: if both sides changed, the remote marker becomes 1000.last_changed
            // and the local value 1000, so the two agree. If changes were only sent, the remote
            // marker takes the local value. If changes were only received, the local value copies
            // the remote marker.
            if (bSyncInvasiveRemote && bSyncInvasiveLocal) {
            	
            	saveLastSyncMillisRemote(lNow);
            	app.setts.lLastChangesMillisLocal = lNow;            	
                app.setts.writeLong("LastChangesMillisLocal", app.setts.lLastChangesMillisLocal);
            	app.l("SYNC changes received and sent.");

            } else if (bSyncInvasiveRemote) {
            
            	saveLastSyncMillisRemote(app.setts.lLastChangesMillisLocal > 0 ? app.setts.lLastChangesMillisLocal : lNow);
            	app.l("SYNC changes sent.");
            
            } else if (bSyncInvasiveLocal) {
            	
            	app.setts.lLastChangesMillisLocal = lLastChangedMillisRemote;
            	// The in-memory value is the remote marker, while the stored value falls back to
            	// now when that marker is 0.
            	app.setts.writeLong("LastChangesMillisLocal", (app.setts.lLastChangesMillisLocal > 0 ? app.setts.lLastChangesMillisLocal : lNow));
            	app.l("SYNC changes received.");
            
            } else {
            	
            	app.l("SYNC no changes.");
            	
            }
            
            // The app's data is reloaded only when files moved in either direction.
            if (bSyncInvasiveRemote || bSyncInvasiveLocal) app.ae.refreshData(true);
            
            // Counted even when nothing changed, so the first-sync protection ends after one
            // completed run.
            app.setts.iSyncCounter++;
            app.setts.writeInt("SyncCounter", app.setts.iSyncCounter);
            
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
    	return bSyncInvasiveLocal;
    }
    
    /**
     * Removes only the first entry with the same note id and kind; the break also prevents
     * skipping the element that remove shifts into place.
     */
    public void removeSyncFileFromList(long id, int type, ArrayList<AdlerFileSync> list) {
    	AdlerFileSync afs;
    	for (int i=0; i < list.size(); i++) {
    		afs = list.get(i);
    		if (afs.lAdlerNoteID == id && afs.iType == type) {
    			list.remove(i);
    			break;
    		}
    	}
    }
    
    /**
     * Remote entries with no local counterpart, except marker files, are the downloads.
     */
    public ArrayList<AdlerFileSync> getRemoteNotesNew()   {
    	
    	ArrayList<AdlerFileSync> list = new ArrayList<AdlerFileSync>(); 
    	AdlerFileSync afsRemote, afsLocal;
    	
    	for (int i=0; i < listFilesRemote.size(); i++) {
    		afsRemote = listFilesRemote.get(i);
    		afsLocal = getAdlerFileSync(afsRemote.iType, afsRemote.lAdlerNoteID, listFilesLocal);
    		if (afsLocal == null && afsRemote.iType != AdlerFileSync.TYPE_LAST_CHANGED) list.add(afsRemote);
    	}
    	
    	return list;
    }

    public ArrayList<AdlerFileSync> getLocalNotesNew()   {
    	
    	ArrayList<AdlerFileSync> list = new ArrayList<AdlerFileSync>();
    	AdlerFileSync afsLocal, afsRemote;
    	
    	for (int i=0; i < listFilesLocal.size(); i++) {
    		afsLocal = listFilesLocal.get(i);
    		afsRemote = getAdlerFileSync(afsLocal.iType, afsLocal.lAdlerNoteID, listFilesRemote);
    		if (afsRemote == null) list.add(afsLocal);
    	}
    	
    	return list;
    }    

    /**
     * An entry counts as changed only when the remote time is more than 1000 ms newer. Against
     * local 5000, remote 5800 is ignored and remote 6200 is downloaded.
     */
    public ArrayList<AdlerFileSync> getRemoteNotesChanged()   {
    	
    	ArrayList<AdlerFileSync> list = new ArrayList<AdlerFileSync>(); 
    	AdlerFileSync afsRemote, afsLocal;
    	
    	for (int i=0; i < listFilesRemote.size(); i++) {
    		afsRemote = listFilesRemote.get(i);
    		afsLocal = getAdlerFileSync(afsRemote.iType, afsRemote.lAdlerNoteID, listFilesLocal);
    		if (afsLocal != null) {
    			if (afsRemote.lUpdated > afsLocal.lUpdated) {
    				long lDiff = afsRemote.lUpdated - afsLocal.lUpdated;
    				if (lDiff > 1000) {
    					app.l("REMOTE Changed diff " + lDiff);
        				list.add(afsRemote);
    				}
    			}
    		}
    	}
    	
    	return list;
    }

    /**
     * Mirror of getRemoteNotesChanged with the same 1000 ms margin, choosing local files to
     * upload.
     */
    public ArrayList<AdlerFileSync> getLocalNotesChanged()   {
    	
    	ArrayList<AdlerFileSync> list = new ArrayList<AdlerFileSync>();
    	AdlerFileSync afsLocal, afsRemote;
    	
    	for (int i=0; i < listFilesLocal.size(); i++) {
    		afsLocal = listFilesLocal.get(i);
    		afsRemote = getAdlerFileSync(afsLocal.iType, afsLocal.lAdlerNoteID, listFilesRemote);
    		if (afsRemote != null) {
    			if (afsLocal.lUpdated > afsRemote.lUpdated) {
    				long lDiff = afsLocal.lUpdated - afsRemote.lUpdated;
    				if (lDiff > 1000) {
    					app.l("LOCAL Changed RÓŻNICA " + lDiff);
    					list.add(afsLocal);
    				}
    			}
    		}
    	}
    	
    	return list;
    }    
    
    /**
     * This is getLocalNotesNew without tags.xml, and it is read as remote deletions when the
     * remote marker is newer.
     */
    public ArrayList<AdlerFileSync> getRemoteNotesDeleted()   {
    	
    	ArrayList<AdlerFileSync> list = new ArrayList<AdlerFileSync>(); 
    	AdlerFileSync afsLocal, afsRemote;
    	
    	for (int i=0; i < listFilesLocal.size(); i++) {
    		afsLocal = listFilesLocal.get(i);
    		afsRemote = getAdlerFileSync(afsLocal.iType, afsLocal.lAdlerNoteID, listFilesRemote);
    		if (afsRemote == null && afsLocal.iType != AdlerFileSync.TYPE_TAGS) list.add(afsLocal);
    	}
    	
    	return list;
    }

    /**
     * This is getRemoteNotesNew without tags, and it is read as local deletions when the local
     * marker is newer.
     */
    public ArrayList<AdlerFileSync> getLocalNotesDeleted()   {
    	
    	ArrayList<AdlerFileSync> list = new ArrayList<AdlerFileSync>();
    	AdlerFileSync afsRemote, afsLocal;
    	
    	for (int i=0; i < listFilesRemote.size(); i++) {
    		afsRemote = listFilesRemote.get(i);
    		afsLocal = getAdlerFileSync(afsRemote.iType, afsRemote.lAdlerNoteID, listFilesLocal);
    		if (afsLocal == null && (afsRemote.iType != AdlerFileSync.TYPE_LAST_CHANGED) && (afsRemote.iType != AdlerFileSync.TYPE_TAGS)) list.add(afsRemote);
    	}
    	
    	return list;
    }
        
    /**
     * Takes the largest number found in the names of the .last_changed files, so
     * "12345.last_changed" gives 12345; returns 0 when there is none.
     */
    public long getLastChangedMillisRemote() {
    	long lLastChanged = 0;
    	long lTmp;
    	AdlerFileSync afs;
    	
    	try {
    		for (int i=0; i < listFilesRemote.size(); i++) {
    			afs = listFilesRemote.get(i);
    			if (afs.strName.endsWith(".last_changed")) {
    				listLastChangedMillisRemote.add(afs.strPathOrRemoteID);
    				lTmp = app.numberParser.parseLongOrDefault(afs.strName.replaceAll("[^0-9]+", ""), 0);
    				if (lTmp > lLastChanged) lLastChanged = lTmp;
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		lLastChanged = 0;
    	}
    	
    	return lLastChanged;
    }

    /**
     * Removing every recorded marker first leaves one marker file, so the next maximum read is the
     * value written here.
     */
    public void saveLastSyncMillisRemote(long millis) {
    	
    	try {

    		//Trzeba wyczyścić wszystkie istniejące ".last_changed"
    		if (listLastChangedMillisRemote != null) {
    			for (int i=0; i < listLastChangedMillisRemote.size(); i++) {
    				String strLastChangedMillisRemoteFilename = listLastChangedMillisRemote.get(i); 
    				if (strLastChangedMillisRemoteFilename.length() > 0) {
						deleteFile(strLastChangedMillisRemoteFilename);
    				}
    			}
    		}

    		putFile(millis + ".last_changed", "" + millis);
    		
		} catch (Exception e) {
			e.printStackTrace();			
		}    	    	
    }   
    
    /**
     * Uploads text through a temporary file in the cache folder and overwrites any remote file of
     * that name. The temporary file is deleted in every case, and failures are only logged.
     */
    public void putFile(String filename, String data){    	
    	File tempFile = null;
    	try {
    		File tempDir = app.getCacheDir();
    		tempFile = File.createTempFile("DropboxTempTextFile", ".txt", tempDir);
    		FileWriter fr = new FileWriter(tempFile); 
    		fr.write(data);				
    		fr.close();
    		try (FileInputStream fileInputStream = new FileInputStream(tempFile)) {
    			app.apiDropboxAPI.putFileOverwrite(filename, fileInputStream, tempFile.length(), null);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tempFile != null) tempFile.delete();
		}
    }  
    
    /**
     * False when the upload failed, so the caller does not count the file as sent.
     */
    public boolean putFile(String filename, File file) {
    	try (FileInputStream fileInputStream = new FileInputStream(file)) {
    		app.apiDropboxAPI.putFileOverwrite(filename, fileInputStream, file.length(), null);
    		return true;
    	} catch (Exception e) {
    		e.printStackTrace();
    		return false;
    	}    	
    }
    
    /**
     * Failures, such as a file that is already gone, are only logged.
     */
    public void deleteFile(String filename) {
        try {
        	app.apiDropboxAPI.delete(filename);
		} catch (Exception e) {
			e.printStackTrace();
		}    	    	
    }     

    public boolean getFileFromDropbox(String filename, File dst, long last_mod) {
    	boolean bAns = false;
    	// The download goes to a file beside dst, which replaces dst only once it is complete.
    	File part = new File(dst.getPath() + ".part");
    	
    	try (FileOutputStream outputStream = new FileOutputStream(part)) {
    		app.apiDropboxAPI.getFile(filename, null, outputStream, null);
    		outputStream.close();
    		// The rename result is checked, so a failed replace is reported as a failure and the
    		// partial file is removed.
    		if (!part.renameTo(dst)) throw new java.io.IOException("Cannot replace " + dst);
    		// Copying the remote time onto the local file keeps the next comparison from seeing
    		// this file as changed.
    		dst.setLastModified(last_mod);
    		bAns = true;
    	} catch (Exception e) {
    		e.printStackTrace();
    		part.delete();
    		bAns = false;
    	} 

    	return bAns;
    }

    /**
     * Lists the Dropbox root folder and converts each entry, and returns null on any failure.
     */
    public ArrayList<AdlerFileSync> getRemoteSyncData() {
    	
    	ArrayList<AdlerFileSync> list = null;
    	DropboxAPI.Entry directory, dbEntry;
    	AdlerFileSync afs;
    	
    	try {
    		
    		list = new ArrayList<AdlerFileSync>();

    		directory = app.apiDropboxAPI.metadata("", -1, null, true, null);
    		
    		app.l("==================================================");
    		app.l("REMOTE_SYNC_CONTENT");
    		app.l("==================================================");    		
		    for (int i=0; i < directory.contents.size(); i++) {
		    	
		    	dbEntry = directory.contents.get(i);
		    	afs = new AdlerFileSync();
		    	afs.setFromDropboxEntry(dbEntry, app);
		    	app.l(afs.getSummary(app));
		        list.add(afs);
		    }    	
	    	app.l("==================================================");
	    	
		} catch (DropboxUnlinkedException e) {
			// The AuthSession wasn't properly authenticated or user unlinked.
			
			//LOGOUT
    		app.setts.strSyncAccessToken = "";
            // An unlinked account clears the saved access token and, when the main activity
            // exists, asks it to configure Dropbox again.
            app.setts.writeString("SyncAccessToken", app.setts.strSyncAccessToken);
    		if (app.actMain != null) app.actMain.configureDropbox();
    		list = null;

		} catch (Exception e) {
    		e.printStackTrace();
    		list = null;
    	} 

    	return list;
    }

    /**
     * Returns the first entry of the given kind whose note id equals note_id or is 0, so a
     * tags.xml record with id 0 matches any tags lookup; returns null when nothing matches.
     */
    public AdlerFileSync getAdlerFileSync(int type, long note_id, ArrayList<AdlerFileSync> list) {
    	
    	AdlerFileSync ans = null;
    	AdlerFileSync afs;
    	    	
    	try {
    		for (int i=0; i < list.size(); i++) {
    			afs = list.get(i);
    			if (afs.iType == type && (afs.lAdlerNoteID == note_id || afs.lAdlerNoteID == 0)) {
    				ans = afs;
    				break;
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		ans = null;
    	}
    	
    	return ans;
    }   
    
}
