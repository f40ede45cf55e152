/*
 * Shows voice entries in a RecyclerView. Each row has the language, the speaker name tagged
 * standard or advanced, a flag image and a check mark. addAll sorts the given list by
 * accent-stripped language name and replaces the contents, and onBindViewHolder reads from that
 * same list by position. A tap on a row marks that entry alone as checked, redraws every row, then
 * hands the entry to the OnClickListener given at construction.
 */
package com.brilabex.aura.settings.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.imageMetadataExtractor.lang.StringUtil;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.settings.data.VoiceEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoiceOverviewRecyclerViewAdapter extends RecyclerView.Adapter<VoiceOverviewRecyclerViewAdapter.ViewHolder> {

    /**
     * Both labels are resolved once in the constructor. Each subtitle gets one of them in
     * parentheses, chosen by isTTS.
     */
    private final String standardLabel;
    private final String advancedLabel;
    private final OnClickListener onClickListener;

    /**
     * The adapter owns this list. Its contents change only through addAll and clear, while row
     * taps change its entries' checked flags in place.
     */
    private final List<VoiceEntry> voiceEntryList = new ArrayList<>();

    public VoiceOverviewRecyclerViewAdapter(Context context, OnClickListener onClickListener) {
        this.standardLabel = ResourceManager.getCoreString(context, R.string.anui_settings_voice_standard);
        this.advancedLabel = ResourceManager.getCoreString(context, R.string.anui_settings_voice_advanced);
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_voice_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VoiceEntry voiceEntry = voiceEntryList.get(position);
        holder.title.setText(voiceEntry.getLanguage());
        // For example, a TTS entry whose person name is Anna shows as "Anna (" + advancedLabel +
        // ")", and a non-TTS entry uses standardLabel instead.
        holder.subtitle.setText(String.format("%s (%s)", voiceEntry.getPersonName(),
                voiceEntry.isTTS() ? advancedLabel : standardLabel));
        holder.flag.setImageDrawable(getDrawableFromVoiceEntry(holder.flag.getContext(), voiceEntry));
        // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked rows lay out
        // alike.
        holder.check.setVisibility(voiceEntry.isChecked() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Looks up a drawable by name, first from the flg_ prefix plus the lowercased ISO code. If
     * getIdentifier finds no such resource it returns 0, and the funny_ prefix plus the lowercased
     * folder name is tried. Returns null when neither exists, which leaves the flag view empty.
     */
    private Drawable getDrawableFromVoiceEntry(Context context, VoiceEntry voiceEntry) {
        Resources res = context.getResources();

        int iconDrawableId = res.getIdentifier("flg_".concat(voiceEntry.getISO().toLowerCase()), "drawable", context.getPackageName());
        if (iconDrawableId == 0) {
            iconDrawableId = res.getIdentifier("funny_".concat(voiceEntry.getFolder().toLowerCase()), "drawable", context.getPackageName());
        }

        return iconDrawableId == 0 ? null : res.getDrawable(iconDrawableId);
    }

    @Override
    public int getItemCount() {
        return voiceEntryList.size();
    }

    public void addAll(List<VoiceEntry> voiceEntryList) {
        // Sorts the caller's list in place before copying, so the caller also sees it reordered.
        // Accents are stripped before compareTo because String comparison orders accented letters
        // after every plain one.
        Collections.sort(voiceEntryList,
                (voiceEntryLeft, voiceEntryRight) -> StringUtil.removeAccents(voiceEntryLeft.getLanguage())
                        .compareTo(StringUtil.removeAccents(voiceEntryRight.getLanguage())));
        // Clearing first makes this a replacement rather than an append.
        this.voiceEntryList.clear();
        this.voiceEntryList.addAll(voiceEntryList);
        notifyDataSetChanged();
    }

    public void clear() {
        voiceEntryList.clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected final ImageView flag;
        protected final TextView title;
        protected final TextView subtitle;
        protected final ImageView check;

        public ViewHolder(View itemView) {
            super(itemView);
            flag = (ImageView) itemView.findViewById(R.id.flag);
            title = (TextView) itemView.findViewById(com.brilabex.traffic.R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.summary);
            check = (ImageView) itemView.findViewById(R.id.action_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or an update
            // is pending. The tap is ignored then, so get is never called with -1.
            int selectedItemPosition = getAdapterPosition();
            if (selectedItemPosition != RecyclerView.NO_POSITION) {
                VoiceEntry selectedVoiceEntry = voiceEntryList.get(selectedItemPosition);
                setSingleItemChecked(selectedVoiceEntry);
                onClickListener.onClick(selectedVoiceEntry);
            }
        }

        /**
         * Relies on VoiceEntry.equals: every entry equal to the selection is checked and all
         * others are unchecked. The whole list is then redrawn, since any row may have lost its
         * mark.
         */
        private void setSingleItemChecked(VoiceEntry selectedVoiceEntry) {
            for (VoiceEntry voiceEntry : voiceEntryList)
                voiceEntry.setChecked(voiceEntry.equals(selectedVoiceEntry));
            notifyDataSetChanged();
        }
    }

    public interface OnClickListener {
        void onClick(VoiceEntry voiceEntry);
    }
}
