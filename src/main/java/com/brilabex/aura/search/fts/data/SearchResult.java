/*
 * Base type for every kind of search result shown in a list: the defaults return null or 0, and
 * subclasses override what they have. The plain getTitle() asks for the title with highlight color
 * 0 and turns it into a String.
 */
package com.brilabex.aura.search.fts.data;

import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.search.fts.SearchDetail;

public abstract class SearchResult implements Parcelable {

	public abstract String getTrackingType();

	public String getTrackingTitle() {
		return getTitle();
	}

	public long getItemId() {
		return 0;
	}

	public String getTitle() {
		return getTitle(0).toString();
	}

	public CharSequence getTitle(int highlightColor) {
		return null;
	}

	public String getExactTitle() {
		return getTitle();
	}

	CharSequence addHighlights(HighlightedText part, int highlightColor) {
		// Color 0 means no highlighting, so the raw string is returned without spans.
		if (highlightColor == 0) {
			return part.getText();
		} else {
			SpannableString spannableString = new SpannableString(part.getText());
			CharSequence highlightedText = spannableString;
			for (HighlightedText.HighlightInfo hl : part.getHighlights()) {
				// Empty ranges and ranges outside the text are skipped, since setSpan would throw
				// for them; for a 5-char text a range 3 to 7 is ignored.
				if (hl.getStart() >= 0 && hl.getStart() < spannableString.length() && hl.getStart() < hl.getEnd() && hl.getEnd() <= spannableString.length()) {
					// Inclusive flags make text inserted at either edge of a range take the color
					// too.
					spannableString.setSpan(
							new ForegroundColorSpan(highlightColor), hl.getStart(),
							hl.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
			return highlightedText;
		}
	}

	public String getAddress() {
		return null;
	}

	public MapSelection getSelection() {
		return null;
	}

	public SearchDetail getDetail() {
		return null;
	}

	public int getIcon() {
		return 0;
	}

	public int getSelType() {
		return 0;
	}

	public int getColor() {
		return 0;
	}

	public int getCategoryId() {
		return 0;
	}

	public String getIso() {
		return null;
	}

	public String getDistanceString() {
		return null;
	}

	public String getCreatedString() {
		return null;
	}
}
