/*
 * Supplies a fixed list of six voice command rows to a RecyclerView and reports taps through
 * ItemClickListener with the row's numeric type. The constructor builds the rows once and disables
 * home, work and cancel-route when the native layer reports no home, no work or no valid route.
 * onBindViewHolder copies each row's title, type and enabled flag into a reused ViewHolder. The
 * ViewHolder passes a click on only while it is enabled. Types 0 to 5 match the cases in
 * VoiceInputFragment's click handler and the indexes of its command phrase list.
 */
package com.brilabex.aura.projectjedi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.views.font_specials.STextView;

import java.util.ArrayList;
import java.util.List;

public class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.ViewHolder> {
    /**
     * Filled only in the constructor, and each entry's position in this list equals its type, 0
     * through 5.
     */
    private final List<VoiceInput> items = new ArrayList<>();
    private final ItemClickListener clickListener;

    /**
     * The enabled states are read once here. A home, work or route that appears later is not shown
     * as enabled until a new adapter is built.
     */
    VoiceAdapter(Context ctx, ItemClickListener clickListener) {
        items.add(new VoiceInput(ctx, 0));
        items.add(new VoiceInput(ctx, 1, MemoManager.nativeGetHome() != null));
        items.add(new VoiceInput(ctx, 2, MemoManager.nativeGetWork() != null));
        items.add(new VoiceInput(ctx, 3));
        items.add(new VoiceInput(ctx, 4, RouteManager.nativeExistValidRoute()));
        items.add(new VoiceInput(ctx, 5));
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_voice_input_example, parent, false);
        return new ViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VoiceAdapter.VoiceInput mVoiceInput = items.get(position);
        holder.text.setText(mVoiceInput.title);
        // The type is kept on the holder because holders are reused across positions and onClick
        // reads it at tap time.
        holder.mVoiceInputType = mVoiceInput.type;
        // Called on every bind, so a reused holder drops the enabled state of the row it showed
        // before.
        holder.setEnabled(mVoiceInput.enabled);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View mRootView;
        private final ItemClickListener itemClickListener;
        final STextView text;
        int mVoiceInputType;
        /**
         * Starts true, so a new holder is clickable and shows the active color until
         * onBindViewHolder sets the real state.
         */
        private boolean mIsEnabled = true;

        ViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            mRootView = itemView;
            text = itemView.findViewById(R.id.voiceInputItemText);
            this.itemClickListener = itemClickListener;

            setEnabled(mIsEnabled);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap on a disabled row does nothing; the listener is not called.
            if (mIsEnabled) {
                itemClickListener.itemClicked(mVoiceInputType);
            }
        }

        /**
         * Keeps the text color, the click guard and the root view's enabled state in step, so all
         * three change together.
         */
        public void setEnabled(boolean isEnabled) {
            setItemColor(isEnabled);

            mIsEnabled = isEnabled;
            mRootView.setEnabled(isEnabled);
        }

        private void setItemColor(boolean isActive) {
            // The active state uses one color resource and the inactive state the other; the
            // holder's context resolves the color.
            text.setTextColor(UiUtils.getColor(text.getContext(), isActive ? R.color.abc_ic_voice_search_api_material : R.color
                    .iy));
        }
    }

    interface ItemClickListener {
        void itemClicked(int type);
    }

    private static class VoiceInput {
        final int title;
        final int type;
        final boolean enabled;

        /**
         * Rows built through this constructor are always enabled; the adapter uses it for types 0,
         * 3 and 5.
         */
        VoiceInput(Context context, int type) {
            this(context, type, true);
        }

        VoiceInput(Context context, int type, boolean enabled) {
            this.type = type;
            this.enabled = enabled;

            // The backup strings are used when the voice locale resource equals the backup locale
            // resource. VoiceInputFragment.getCommandsList uses the same test, so each row's label
            // is the first phrase that the spoken command matches.
            final boolean useBackupStrings = context.getString(R.string.voice_locale)
                                                    .equals(context.getString(R.string.backup_voice_locale));

            switch (type) {
                case 0:
                    title = useBackupStrings ? R.string.backup_voice_label_search : R.string.voice_label_search;
                    break;
                case 2:
                    title = useBackupStrings ? R.string.backup_voice_label_work : R.string.voice_label_work;
                    break;
                case 3:
                    title = useBackupStrings ? R.string.backup_voice_sounds_2 : R.string.voice_sounds_2;
                    break;
                case 4:
                    title = useBackupStrings ? R.string.backup_voice_label_cancelRoute : R.string.voice_label_cancelRoute;
                    break;
                case 5:
                    title = useBackupStrings ? R.string.backup_voice_label_close : R.string.voice_label_close;
                    break;
                // Type 1 and any type outside 0 to 5 end up here and get the home label.
                default:
                    title = useBackupStrings ? R.string.backup_voice_label_home : R.string.voice_label_home;
            }
        }
    }
}
