/*
 * Shared row logic for the home and work shortcuts. update tints the icon according to whether a
 * place is saved, shows its address on page 0 of a subtitle switcher and, for a saved place, asks
 * HomeWorkHelper to compute a route duration. setRouteDuration colours and fills page 1 with that
 * duration and switches to it. Subclasses supply click and long-click handling and tell the cancel
 * button apart from the row by view id.
 */
package com.brilabex.aura.search.fts.holders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.RouteDurationListener;
import com.brilabex.aura.search.HomeWorkHelper;
import com.brilabex.aura.search.fts.data.HomeWorkResult;
import com.brilabex.aura.search.fts.data.SearchResult;
import com.brilabex.aura.search.model.FullTextResultsAdapter;
import com.brilabex.aura.search.model.RecentResultsAdapter;
import com.brilabex.aura.views.font_specials.STextView;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

public abstract class HomeAndWorkViewHolder
		extends FullTextResultsAdapter.ViewHolder
		implements View.OnClickListener, View.OnLongClickListener {
	private final ImageView mIcon;
	private final ImageButton mCancel;
	private final STextView mTitle;
	private final ModernViewSwitcher mSubtitleSwitcher;
	private final STextView mSubtitleDefault;
	private final STextView mSubtitleDuration;
	/**
	 * Supplies the icon tints, traffic colours, the delayed-traffic format string and the route
	 * duration computation.
	 */
	private final HomeWorkHelper mHomeWorkHelper;
	private final ImageView mSubtitleIcon;
	protected final RecentResultsAdapter.OnClickListener mListener;

	HomeAndWorkViewHolder(View view, RecentResultsAdapter.OnClickListener listener, Drawable icon) {
		super(view);
		mListener = listener;

		Context ctxt = view.getContext();

		mHomeWorkHelper = HomeWorkHelper.getInstance(ctxt);

		mIcon = (ImageView) view.findViewById(R.id.searchItemHomeWorkIcon);
		mIcon.setImageDrawable(icon);
		mCancel = (ImageButton) view.findViewById(R.id.searchItemHomeWorkCancel);
		mTitle = (STextView) view.findViewById(R.id.searchItemTitle);
		mSubtitleSwitcher = (ModernViewSwitcher) view.findViewById(R.id.searchItemSubtitleSwitcher);
		// These views are looked up inside the switcher: page 0 shows the address and page 1 the
		// duration text.
		mSubtitleDefault = (STextView) mSubtitleSwitcher.findViewById(R.id.searchItemSubtitleDefault);
		mSubtitleDuration = (STextView) mSubtitleSwitcher.findViewById(R.id.searchItemSubtitleDuration);
		mSubtitleIcon = (ImageView) mSubtitleSwitcher.findViewById(R.id.searchItemSubtitleIcon);


		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		// The cancel button shares this listener, so subclass onClick checks the view id to tell
		// it from a row tap.
		mCancel.setOnClickListener(this);
	}

	@Override
	protected void update(SearchResult result) {
		mTitle.setText(result.getTitle());

		// The cast requires this holder to be bound only to HomeWorkResult items; any other type
		// throws ClassCastException.
		final HomeWorkResult homeWork = (HomeWorkResult) result;

		// The cancel button is visible only while no place is saved.
		mCancel.setVisibility(homeWork.isItemSet() ? View.GONE : View.VISIBLE);

		if (homeWork.isItemSet()) {
			setItemIconTints(mHomeWorkHelper.getMemoSetIconTint(), mHomeWorkHelper.getMemoSetIconBgTint());

			final LongPosition destination = homeWork.getItem().getLongPosition();

			// while the duration subtitle is shown, wait for the switch animation before recomputing
			if (mSubtitleSwitcher.getCurrentIndex() == 0) {
				// Page 0 is already showing, so the request can start at once.
				mHomeWorkHelper.computeRouteDuration(destination);
			} else {
				// This listener removes itself when the animation ends and only then starts the
				// computation.
				mSubtitleSwitcher.setModernViewSwitcherAnimationListener(new DurationComputingSwitcherListener(destination));
			}

			// Returns to the address page; only setRouteDuration switches it to the duration page.
			setupDefaultSubtitle(result);
		} else {
			setItemIconTints(mHomeWorkHelper.getMemoNotSetIconTint(), mHomeWorkHelper.getMemoNotSetIconBgTint());
			setupDefaultSubtitle(result);
		}
	}

	private void setupDefaultSubtitle(SearchResult result) {
		mSubtitleDefault.setText(result.getAddress());
		mSubtitleSwitcher.switchTo(0);
	}

	/**
	 * Fills and shows the duration page. With traffic data, levels 0 and 1 use the medium colour
	 * and level 2 the high colour, both wrapping the total duration in the delayed-traffic format,
	 * while any other level uses the no-traffic colour and the bare duration. Without traffic data
	 * the text takes the address line's current colour.
	 */
	public void setRouteDuration(RouteDurationListener.RouteDurationResult durationResult) {
		final String text;

		if (durationResult.hasTrafficAvailable()) {
			switch (durationResult.getTrafficLevel()) {
				case 0:
				case 1:
					mSubtitleDuration.setTextColor(mHomeWorkHelper.getMediumTrafficColor());
					text = String.format(mHomeWorkHelper.getTrafficDelayedSubtitle(), durationResult.getTotalDuration());
					break;
				case 2:
					mSubtitleDuration.setTextColor(mHomeWorkHelper.getHighTrafficColor());
					text = String.format(mHomeWorkHelper.getTrafficDelayedSubtitle(), durationResult.getTotalDuration());
					break;
				default:
					mSubtitleDuration.setTextColor(mHomeWorkHelper.getNoneTrafficColor());
					text = durationResult.getTotalDuration();
					break;
			}
		} else {
			text = durationResult.getTotalDuration();
			mSubtitleDuration.setTextColor(mSubtitleDefault.getCurrentTextColor());
		}

		// Read after the text colour is set, so the subtitle icon matches whichever colour the
		// duration text got.
		UiUtils.setTint(mSubtitleIcon, mSubtitleDuration.getCurrentTextColor());
		mSubtitleDuration.setText(text);
		mSubtitleSwitcher.switchTo(1);
	}

	/**
	 * fgColor tints the icon image and bgColor its background.
	 */
	private void setItemIconTints(int fgColor, ColorStateList bgColor) {
		UiUtils.setTint(mIcon, fgColor);
		ViewCompat.setBackgroundTintList(mIcon, bgColor);
	}

	/**
	 * A one-shot listener that keeps the destination captured at bind time and starts the
	 * computation only when the switch animation ends.
	 */
	private class DurationComputingSwitcherListener implements ModernViewSwitcher.ModernViewSwitcherAnimationListener {
		private final LongPosition mDestination;

		DurationComputingSwitcherListener(LongPosition destination) {
			mDestination = destination;
		}

		@Override
		public void onAnimationStart(ModernViewSwitcher modernViewSwitcher) {
		}

		@Override
		public void onAnimationEnd(ModernViewSwitcher modernViewSwitcher) {
			// Cleared first so that later animations do not start another computation.
			modernViewSwitcher.setModernViewSwitcherAnimationListener(null);
			mHomeWorkHelper.computeRouteDuration(mDestination);
		}
	}
}
