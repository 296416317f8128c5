/*
 * Renders each note in the engine's listNotes as a grid cell, reading the list live for both
 * getCount and getView. getView reuses inflated cells through a MainGridItemHolder stored in the
 * view tag, unless the engine sets bDontUseGridItemHolders. It then sets the footer, text,
 * recording duration, favourite, trash and selection markers, sizes the photo and colored areas,
 * tints the background, loads the photo and may start a show animation. Any exception while
 * binding yields a blank View instead of propagating.
 */
package com.cyvania.adler;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvania.adler.helpers.AdlerNoteTextView;
import com.cyvania.adler.helpers.NoteShowAnimInterpolator;
import com.cyvania.adler.types.AdlerNote;
import com.cyvania.adler.types.AdlerNoteRecording;

public class MainGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private MainActivity actMain;

    public MainGridAdapter(MainActivity act) {
        actMain = act;
        mInflater = (LayoutInflater) actMain.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Only one layout is used, so any recycled view can be rebound to any note.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        // Counts the engine's list directly, so notifyDataSetChanged picks up its current size.
        return actMain.app.ae.listNotes.size();
    }

    @Override
    public AdlerNote getItem(int position) {
        return new AdlerNote();
    }

    @Override
    public long getItemId(int position) {
        long lID;
        try {
            // Uses the note's lID as the item ID; an out-of-range position is caught and gives 0.
            lID = actMain.app.ae.listNotes.get(position).lID;
        } catch (Exception e) {
            e.printStackTrace();
            lID = 0;
        }
        return lID;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        try {
            final AdlerNote an = actMain.app.ae.listNotes.get(position);

            // retrive views and placeholders
            MainGridItemHolder holder;
            // When the engine asks to avoid holders, recycling is turned off by dropping
            // convertView, so every cell is inflated fresh.
            if (actMain.app.ae.bDontUseGridItemHolders) {
                convertView = null;
            }
            if (convertView == null) {
                holder = new MainGridItemHolder();
                // Inflated with a null parent, so the root layout params from the element XML are
                // not applied against the grid.
                convertView = mInflater.inflate(R.layout.fragment_main_grid_element, null);
                holder.layColoredBG = (LinearLayout) convertView.findViewById(R.id.layGridElementColoredBG);
                holder.ivImage = (ImageView) convertView.findViewById(R.id.ivGridElementImage);
                holder.ivFavourite = (ImageView) convertView.findViewById(R.id.ivGridElementFavourite);
                holder.tvNote = (AdlerNoteTextView) convertView.findViewById(R.id.tvGridElementNote);
                holder.layFooter = (LinearLayout) convertView.findViewById(R.id.layGridElementFooter);
                holder.ivRecording = (ImageView) convertView.findViewById(R.id.ivGridElementRecording);
                holder.tvRecording = (TextView) convertView.findViewById(R.id.tvGridElementRecording);
                holder.ivReminder = (ImageView) convertView.findViewById(R.id.ivGridElementReminder);
                holder.tvReminder = (TextView) convertView.findViewById(R.id.tvGridElementReminder);
                holder.ivReminderRepeat = (ImageView) convertView.findViewById(R.id.ivGridElementReminderRepeat);
                holder.layTrashed = (RelativeLayout) convertView.findViewById(R.id.layGridElementTrashed);
                holder.ivSelected = (ImageView) convertView.findViewById(R.id.ivGridElementSelected);
                // The holder travels with the view, so a recycled view skips the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (MainGridItemHolder) convertView.getTag();
            }

            // init footer
            if (an.hasFooterOnGrid()) {
                holder.layFooter.setVisibility(View.VISIBLE);

                // footer:recording
                holder.ivRecording.setVisibility(an.bRecording ? View.VISIBLE : View.GONE);

                // footer:reminder
                if (an.hasReminder()) {
                    holder.ivReminder.setVisibility(View.VISIBLE);
                    holder.tvReminder.setVisibility(View.VISIBLE);
                    // Every visibility in the footer is set in both branches because a recycled
                    // holder still shows the previous note's state.
                    holder.tvReminder.setText(actMain.app._dt.getSmartDT(an.lReminderMillis, true));
                    holder.ivReminderRepeat.setVisibility(an.isRepeatable() ? View.VISIBLE : View.GONE);
                } else {
                    holder.ivReminder.setVisibility(View.GONE);
                    holder.tvReminder.setVisibility(View.GONE);
                    holder.ivReminderRepeat.setVisibility(View.GONE);
                }
            } else {
                holder.layFooter.setVisibility(View.GONE);
            }

            // init note
            an.prepareNoteTextField(actMain, holder, false);

            // init recording duration
            if (an.bRecording && !an.hasReminder()) {
                holder.tvRecording.setVisibility(View.VISIBLE);
                // The duration text is shown only when there is no reminder. A negative duration
                // means it is not yet known, so it is loaded lazily from the recording file into
                // tvRecording; otherwise the stored value is formatted.
                if (an.iRecordingDuration < 0) {
                    AdlerNoteRecording.loadLazyDuration("", holder.tvRecording, an.getRecordingPath(actMain.app), an);
                } else {
                    holder.tvRecording.setText(AdlerNoteRecording.getDurationString(an.iRecordingDuration));
                }
            } else {
                holder.tvRecording.setVisibility(View.GONE);
            }

            // show/hide used elements
            holder.ivFavourite.setVisibility(an.bFavourite ? View.VISIBLE : View.GONE);
            holder.layTrashed.setVisibility(an.isTrashed() ? View.VISIBLE : View.GONE);

            // set correct background resource for trashed layout
            if (an.isTrashed()) {
                // Trashed notes with a photo use a different overlay drawable from trashed notes
                // without one.
                holder.layTrashed.setBackgroundResource(an.bPhoto ? R.drawable.grid_trashed_with_photo : R.drawable.grid_trashed);
            }

            // set different background colors
            int iLayColor = an.getColor();

            // set selected
            if (actMain.app.ae.isSelected(an.lID)) {
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelected.setVisibility(View.GONE);
            }

            // New layout params are created on every bind, so sizes set for a previous note on a
            // recycled view cannot carry over.
            RelativeLayout.LayoutParams paramsTxt = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            paramsTxt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            paramsImg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Heights by case: photo with grid text gives a 70dp image over a 70dp colored area,
            // photo with only a footer 110dp over 30dp, photo alone 134dp over 6dp, and no photo
            // leaves the colored area at MATCH_PARENT. A photo note with both text and footer
            // takes the first branch, because it is tested first.
            if (an.bPhoto && an.hasGridTextField()) {
                paramsImg.height = actMain.app.dpToPx(70);
                holder.ivImage.setLayoutParams(paramsImg);
                paramsTxt.height = actMain.app.dpToPx(70);
                holder.layColoredBG.setLayoutParams(paramsTxt);
            } else if (an.bPhoto && an.hasFooterOnGrid()) {
                paramsImg.height = actMain.app.dpToPx(110);
                holder.ivImage.setLayoutParams(paramsImg);
                paramsTxt.height = actMain.app.dpToPx(30);
                holder.layColoredBG.setLayoutParams(paramsTxt);
            } else if (an.bPhoto) {
                paramsImg.height = actMain.app.dpToPx(134);
                holder.ivImage.setLayoutParams(paramsImg);
                paramsTxt.height = actMain.app.dpToPx(6);
                holder.layColoredBG.setLayoutParams(paramsTxt);
            } else {
                holder.layColoredBG.setLayoutParams(paramsTxt);
            }

            // use small colored background if we have photo on note
            if (an.bPhoto) {
                holder.layColoredBG.setBackgroundResource(R.drawable.grid_colored_bg_small);
            } else {
                holder.layColoredBG.setBackgroundResource(R.drawable.grid_colored_bg);
            }

            // set correct color for the colored rectangle
            GradientDrawable gd = (GradientDrawable) holder.layColoredBG.getBackground();
            // iLayColor is a color resource ID from the note, resolved through the activity's
            // resources.
            gd.setColor(actMain.getResources().getColor(iLayColor));

            // load photo
            if (an.bPhoto) {
                holder.ivImage.setVisibility(View.VISIBLE);
                // Photo loading is handed to the engine's GridPhotoLoader; without a photo, a
                // placeholder resource replaces any image left from a recycled cell.
                AdlerEngine.GridPhotoLoader.loadPhoto(holder.ivImage, an, actMain.app, false);
            } else {
                holder.ivImage.setVisibility(View.GONE);
                holder.ivImage.setImageResource(R.drawable.trans_ph);
            }

            // start note_show_animation if needed
            if (actMain.app.bShowAnims) {
                // A fresh animation is started on every bind, including when a recycled cell is
                // rebound during scrolling.
                Animation animation = AnimationUtils.loadAnimation(actMain, R.anim.note_show);
                animation.setInterpolator(new NoteShowAnimInterpolator());

                // setup animation listener; stops the animation if animations got disabled
                final View vAnim = convertView;
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // bShowAnims is read again at start because animations can be switched off
                        // between scheduling and start.
                        if (!actMain.app.bShowAnims) {
                            vAnim.clearAnimation();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                convertView.startAnimation(animation);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The blank View stands in for the cell so a single bad note does not break the whole
            // grid; it carries no holder tag.
            convertView = new View(actMain);
        }
        return convertView;
    }

    /**
     * Caches one cell's child views; created once per inflated cell and kept in its tag.
     */
    public static class MainGridItemHolder {
        public LinearLayout layColoredBG;
        public ImageView ivFavourite;
        public ImageView ivImage;
        public AdlerNoteTextView tvNote;
        public LinearLayout layFooter;
        public ImageView ivRecording;
        public TextView tvRecording;
        public ImageView ivReminder;
        public TextView tvReminder;
        public ImageView ivReminderRepeat;
        public RelativeLayout layTrashed;
        public ImageView ivSelected;
    }

}
