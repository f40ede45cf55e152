/*
 * Keeps search-screen state and turns user actions into analytics events sent through the
 * analytics logger singleton. Setters and a few actions (searchStart, searchingStart,
 * voiceSearchExit, poiBottomSheetAction) store state in fields. Each tracking method builds an
 * attribute provider whose fillAttributes copies those fields and the method arguments into a map.
 * The search text is compared with the character count of the last voice search to tell spoken
 * searches from typed ones. The time stored by searchingStart gives the load time that
 * searchingStop and onSearchClicked report.
 */
package com.brilabex.aura.search.fts;

import android.content.Context;

import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SimpleRouteInfoInfinarioProvider;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.poi.PoiManager;
import com.brilabex.aura.route.DemoManager;
import com.brilabex.aura.search.fts.data.ContactResult;
import com.brilabex.aura.search.fts.data.FavoriteResult;
import com.brilabex.aura.search.fts.data.RecentResult;
import com.brilabex.aura.search.fts.data.SearchResult;

import java.util.Map;

public class FtsAnalyticsTracker {
	private final Context mContext;
	/**
	 * Empty at construction and after searchStart; most events read its length, so setSearchText
	 * must not pass null.
	 */
	private String mSearchText;
	/**
	 * Character count of the last voice search, set by voiceSearchExit; 0 means there was no voice
	 * search or it was blank.
	 */
	private int mVoiceSearchSize;
	private boolean mHasMapInstalled;
	private boolean mScrolled;
	private boolean mHasHistory;
	/**
	 * Bottom sheet state, starting at swipe up; a move action flips it between swipe up and swipe
	 * down.
	 */
	private String mMovement;
	private String mSource;
	/**
	 * Wall-clock millis stored by searchingStart; searchingStop and onSearchClicked subtract it
	 * from the current time, so searchingStart must run before them.
	 */
	private long mSearchStartingTime;

	public FtsAnalyticsTracker(Context context) {
		mContext = context;
		mSearchText = "";
		mMovement = "swipe up";
	}

	public void setSource(String source) {
		mSource = source;
	}

	public void setMapInstalled(boolean hasMapInstalled) {
		mHasMapInstalled = hasMapInstalled;
	}

	public void setScrolled(boolean scrolled) {
		mScrolled = scrolled;
	}

	public void setHasHistory(boolean hasHistory) {
		mHasHistory = hasHistory;
	}

	public void setSearchText(String searchText) {
		mSearchText = searchText;
	}

	/**
	 * Clearing the text means a later exit reports searched as no until setSearchText supplies new
	 * text.
	 */
	public void searchStart() {
		mSearchText = "";
		InfinarioAnalyticsLogger.getInstance(mContext).track("Search screen", new SimpleRouteInfoInfinarioProvider() {
			@Override
			public void fillAttributes(Map<String, Object> map) {
				super.fillAttributes(map);

				map.put("action", "enter");
				if (mSource != null) {
					map.put("source", mSource);
				}
				map.put("has maps", mHasMapInstalled ? "yes" : "no");
			}
		});
	}

	public void searchExit(String exit) {
		searchExit(exit, null);
	}

	/**
	 * destination is sent as exit and searchResult as string selected; the one-argument overload
	 * passes null for the latter.
	 */
	public void searchExit(final String destination, final String searchResult) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("Search screen", new SimpleRouteInfoInfinarioProvider() {
			@Override
			public void fillAttributes(Map<String, Object> map) {
				super.fillAttributes(map);

				map.put("action", "exit");
				map.put("exit", destination);
				map.put("string selected", searchResult);
				map.put("searched", mSearchText.length() > 0 ? "yes" : "no");
				map.put("history shown", mHasHistory ? "yes" : "no");
			}
		});
		// Runs only after a voice search that produced characters: post action is searched when
		// the text still has exactly the spoken length, for example 12 and 12, and edit otherwise.
		if (mVoiceSearchSize > 0) {
			InfinarioAnalyticsLogger.getInstance(mContext).track("Voice search", new InfinarioAnalyticsLogger.AttributeProvider() {
				@Override
				public void fillAttributes(Map<String, Object> map) {
					map.put("post action", mVoiceSearchSize == mSearchText.length() ? "searched" : "edit");
				}
			});
		}
	}

	public void searchingStart() {
		mSearchStartingTime = System.currentTimeMillis();
	}

	public void searchingStop(final int countOfResults) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("Searching", new InfinarioAnalyticsLogger.AttributeProvider() {

			@Override
			public void fillAttributes(Map<String, Object> map) {
				map.put("action", "search");
				map.put("number of characters written", mSearchText.length());
				map.put("string written", mSearchText);
				map.put("number of suggestions", countOfResults);
				map.put("time to load suggestions (ms)", System.currentTimeMillis() - mSearchStartingTime);
			}
		});
	}

	public void onSearchClosed(final String origin) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("Search screen", new InfinarioAnalyticsLogger.AttributeProvider() {

			@Override
			public void fillAttributes(Map<String, Object> map) {
				map.put("source", origin);
				map.put("action", "move");
				map.put("searched", mSearchText.length() > 0 ? "yes" : "no");
				map.put("history shown", mHasHistory ? "yes" : "no");
			}
		});
	}

	/**
	 * Sends the same attributes as searchingStop, but with action enter.
	 */
	public void onSearchClicked(final int countOfResults) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("Searching", new InfinarioAnalyticsLogger.AttributeProvider() {

			@Override
			public void fillAttributes(Map<String, Object> map) {
				map.put("action", "enter");
				map.put("number of characters written", mSearchText.length());
				map.put("string written", mSearchText);
				map.put("number of suggestions", countOfResults);
				map.put("time to load suggestions (ms)", System.currentTimeMillis() - mSearchStartingTime);
			}
		});
	}

	/**
	 * Source comes from the result's subclass, and any other type counts as other. Category comes
	 * from the tracking type: home and work keep their names, POI maps through its category's
	 * group, and anything else becomes address. clickedResult must not be null, because
	 * getTrackingType is called on it.
	 */
	public void onResultClicked(final int position, final int countOfResults, final boolean searchedByEnter, SearchResult clickedResult, final String searchPosition) {
		final String source;
		String category;
		if (clickedResult instanceof RecentResult) {
			source = "history";
		}
		else if (clickedResult instanceof FavoriteResult) {
			source = "favorites";
		}
		else if (clickedResult instanceof ContactResult) {
			source = "contacts";
		}
		else {
			source = "other";
		}
		if ("home".equals(clickedResult.getTrackingType())) {
			category = "home";
		} else if ("work".equals(clickedResult.getTrackingType())) {
			category = "work";
		} else if ("POI".equals(clickedResult.getTrackingType())) {
			// The native lookup turns the category id into a group id; each listed group id has a
			// fixed label, for example 304 gives Transportation, and any other id falls back to
			// address.
			switch (PoiManager.nativeGetPoiGroupIdByCategoryId(clickedResult.getCategoryId())) {
				case 301:
					category = "Eating and Drinking";
					break;
				case 302:
					category = "Accommodations";
					break;
				case 303:
					category = "Shopping ";
					break;
				case 304:
					category = "Transportation";
					break;
				case 305:
					category = "Tourist Attractions";
					break;
				case 306:
					category = "Entertainment & Social life";
					break;
				case 307:
					category = "Services & Education";
					break;
				case 308:
					category = "Sports";
					break;
				case 309:
					category = "Vehicle Services";
					break;
				case 311:
					category = "Emergency ";
					break;
				case 313:
					category = "Parking";
					break;
				case 314:
					category = "Petrol Station";
					break;
				case 315:
					category = "Bank & ATMs";
					break;
				default:
					category = "address";
					break;
			}
		} else {
			category = "address";
		}
		trackSearchingEvent(position, countOfResults, searchedByEnter, category, source, clickedResult.getTrackingTitle(), searchPosition);
	}

	private void trackSearchingEvent(final int position, final int countOfResults, final boolean searchedByEnter, final String category, final String source, final String trackingTitle, final String searchPosition) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("Searching", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> map) {
				String type;
				final int size = mSearchText.length();

				// Speak needs the text length to equal the voice count exactly: a count of 5 with
				// text hello gives speak, editing it to hello! gives write, and empty text gives
				// none.
				if (mVoiceSearchSize > 0 && mVoiceSearchSize == size) {
					type = "speak";
				}
				else if (size > 0) {
					type = "write";
				}
				else { // searchtext is empty...
					type = "none";
				}
				map.put("type", type);
				map.put("number of characters written", size);
				// Position 0 is reported as 1 - enter; other positions are sent one-based, so
				// position 2 is sent as 3.
				map.put("rank of tapped suggestion", position == 0 ? "1 - enter" : (position + 1));
				map.put("number of suggestions", countOfResults);
				map.put("action", searchedByEnter ? "enter" : "tap");
				map.put("category of tapped suggestion", category);
				map.put("source of tapped suggestion", source);
				// While demo is stopped, the current vehicle speed is rounded and kept at 0 or
				// above; otherwise the value is route preview.
				map.put("speed", DemoManager.isStopped() ? Math.max(0, Math.round(PositionInfo.nativeGetCurrentVehicleSpeed())) : "route preview");
				map.put("search position", searchPosition);
				map.put("string selected", trackingTitle);
				map.put("string written", mSearchText);
				map.put("scrolled", mScrolled ? "yes" : "no");
			}
		});
	}

	public void voiceSearchStart() {
		InfinarioAnalyticsLogger.getInstance(mContext).track("Voice search", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> map) {
				map.put("action", "enter");
			}
		});
	}

	/**
	 * The count is stored before tracking, so this event and later ones such as searchExit and
	 * clearButtonClicked see it; 0 is reported as blank.
	 */
	public void voiceSearchExit(int count) {
		mVoiceSearchSize = count;
		InfinarioAnalyticsLogger.getInstance(mContext).track("Voice search", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> map) {
				map.put("action", "exit");
				map.put("result", mVoiceSearchSize > 0 ? "success" : "blank");
				map.put("number of chars", mVoiceSearchSize);
			}
		});
	}

	public void poiPanelClicked(final String poiPanelName) {
		if (poiPanelName != null) {
			InfinarioAnalyticsLogger.getInstance(mContext).track("POI panel", new InfinarioAnalyticsLogger.AttributeProvider() {

				@Override
				public void fillAttributes(Map<String, Object> map) {
					map.put("category enter", poiPanelName);
				}
			});
		}
	}

	public void mapWithResultsClicked(final String action) {
		InfinarioAnalyticsLogger.getInstance(mContext).track("Search screen - Map actions", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> map) {
				map.put("action", action);
			}
		});
	}

	/**
	 * Synchronized so that calls update mMovement one at a time. Any action other than move
	 * replaces the state, for example swipe down, while move toggles it.
	 */
	public synchronized void poiBottomSheetAction(String action) {
		if ("move".equals(action)) { // toggle between swipe up and swipe down
			if ("swipe up".equals(mMovement)) {
				mMovement = "swipe down";
			}
			else {
				mMovement = "swipe up";
			}
		}
		else {
			mMovement = action;
		}

		// The provider reads this copy, so it reports the state this call set even if another call
		// changes mMovement before the map is filled.
		final String localCopyOfMovement = mMovement;

		InfinarioAnalyticsLogger.getInstance(mContext).track("Search screen - Bottom sheet", new InfinarioAnalyticsLogger.AttributeProvider() {
			@Override
			public void fillAttributes(Map<String, Object> map) {
				map.put("action", localCopyOfMovement);
			}
		});
	}

	/**
	 * Sends a delete post action only while a voice search count is stored.
	 */
	public void clearButtonClicked() {
		if (mVoiceSearchSize != 0) {
			InfinarioAnalyticsLogger.getInstance(mContext).track("Voice search", new InfinarioAnalyticsLogger.AttributeProvider() {
				@Override
				public void fillAttributes(Map<String, Object> map) {
					map.put("post action", "delete");
				}
			});
		}
	}
}
