package com.cyvania.adler;

import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.cyvania.adler.types.AdlerNote;
import com.cyvania.kernel.tools.DateTimeTool;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.util.HashMap;

import app.licensing.BaseApplication;

public class AdlerApp extends BaseApplication {

    public AdlerSettings setts = null;
    public AdlerEngine ae = null;
    public DateTimeTool _dt = null;

    /**
     * The note open in NoteActivity; the dialogs edit it in place.
     */
    public AdlerNote anInvasive = null;
    /**
     * The note NoteActivity opens when its intent names none; 0 makes a new one.
     */
    public long lEditNoteID = 0;
    public boolean bShowAnims = false;
    public boolean bNoteActNeedRefresh = false;

    /**
     * The running long operation: 1 backup, 2 restore (LongOpService).
     */
    public boolean bLongOpInProgress = false;
    public int iCurLongOp = 0;
    public Uri uriRestore = null;

    /**
     * The ids of the placed widgets, by provider, filled as the providers update them.
     */
    public HashMap<Integer, Integer> hmWidgetIDsAddQuickNote = new HashMap<Integer, Integer>();
    public HashMap<Integer, Integer> hmWidgetIDsSingleNote = new HashMap<Integer, Integer>();
    public HashMap<Integer, Integer> hmWidgetIDsYourNotes = new HashMap<Integer, Integer>();

    public MainActivity actMain = null;

    /**
     * The sync services' clients (sync/): Dropbox's is made from the stored access token.
     */
    public DropboxAPI<AndroidAuthSession> apiDropboxAPI = null;
    public GoogleApiClient apiGoogleAPI = null;

    @Override
    public void onCreate() {
        setts = new AdlerSettings(this);
        super.onCreate();
        _dt = new DateTimeTool(this);
        ae = new AdlerEngine(this);
        ae.refreshData(true);
    }

    /**
     * The remove-ads product and the store page that the frame's billing and rating use.
     */
    @Override
    public void initAds() {
        productId = getString(R.string.remove_ads_product_id);
        storeUrl = "market://details?id=" + getPackageName();
    }

    /**
     * Ads stay on until the remove-ads purchase sets MonetizerAdsMode.
     */
    @Override
    public boolean isAdsEnabled() {
        return setts.monetizerAdsMode == 0;
    }

    @Override
    public AdlerSettings getSettings() {
        return setts;
    }

    public void setDropboxAPI() {
        apiDropboxAPI = setts.strSyncAccessToken.length() > 0
                ? new DropboxAPI<AndroidAuthSession>(new AndroidAuthSession(setts.strSyncAccessToken)) : null;
    }

    public void l(String msg) {
        Log.d("Adler", msg);
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(new long[]{0, 300, 200, 300}, -1);
    }

    /**
     * The folder that shared photos and recordings are copied to (AdlerEngine.getTmpFolderPath).
     */
    public void TMP_createFolder() {
        String strFolder = ae.getTmpFolderPath();
        if (strFolder != null)
            new File(strFolder).mkdirs();
    }

    /**
     * Empties the folder, and removes it too unless keep_folder.
     */
    public void TMP_deleteFolder(boolean keep_folder) {
        String strFolder = ae.getTmpFolderPath();
        if (strFolder == null)
            return;
        File fFolder = new File(strFolder);
        File[] files = fFolder.listFiles();
        if (files != null) {
            for (File f : files)
                f.delete();
        }
        if (!keep_folder)
            fFolder.delete();
    }

    /**
     * Positions in ae.listDrawer, or with widget_conf in ae.listWidgetConf, whose first entries
     * are all notes, favourites, reminders and the tags header, then the tags.
     */
    public int getDrawerPositionAllNotes(boolean widget_conf) {
        return widget_conf ? 0 : 1;
    }

    public int getDrawerPositionTags(boolean widget_conf) {
        return widget_conf ? 3 : 4;
    }

    public int getDrawerFirstPossibleTagPos(boolean widget_conf) {
        return getDrawerPositionTags(widget_conf) + 1;
    }

    public int getDrawerPositionTag(boolean widget_conf, String strTag) {
        return getDrawerFirstPossibleTagPos(widget_conf) + ae.getGlobalTagPos(strTag);
    }

    /**
     * Trash and settings close the drawer list.
     */
    public int getDrawerPositionTrash() {
        return ae.listDrawer.size() - 2;
    }

    public int getDrawerPositionSettings(boolean widget_conf) {
        return ae.listDrawer.size() - 1;
    }
}
