package tv.daldatro.mobile.b;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Recent searches of DaldatroSearch, offered as suggestions in the search box.
 */
public class DaldatroSuggestionProvider extends SearchRecentSuggestionsProvider {

	public static final String AUTHORITY = "tv.daldatro.mobile.b.cinetrailersuggestionprovider";

	public DaldatroSuggestionProvider() {
		setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
	}
}
