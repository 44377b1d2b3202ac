/*
 * Recent-search provider that stores whole queries and, on each lookup, puts fixed offer rows
 * before the saved suggestions. The offer rows and the copied saved rows share one five-column
 * layout, so a MergeCursor can join them with the offers first.
 */
package tv.daldatro.mobile.b;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Recent searches of DaldatroSearch, offered as suggestions in the search box.
 */
public class DaldatroSuggestionProvider extends SearchRecentSuggestionsProvider {

	public static final String AUTHORITY = "tv.daldatro.mobile.b.cinetrailersuggestionprovider";

	public DaldatroSuggestionProvider() {
		// Query-only mode saves one line per search; code that saves searches must use the same
		// AUTHORITY and mode.
		setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
	}

	/**
	 * Above the recent searches: the typed text as a search of people and of cinemas, and the
	 * genres. DaldatroSearch reads their intent data, "text\nmode" or "#genre".
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor offers = new MatrixCursor(new String[] { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
				SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
				SearchManager.SUGGEST_COLUMN_QUERY });
		// The typed text arrives as the first selection argument; when there is none it counts as
		// empty, which offers only the genres row.
		String text = selectionArgs == null || selectionArgs.length == 0 ? "" : selectionArgs[0];
		if (text.length() > 0) {
			// Negative ids keep the offer rows apart from the saved rows, whose ids come from the
			// suggestions table.
			offers.addRow(new Object[] { -1, text, getContext().getString(R.string.movie_persons), text + "\np", null });
			offers.addRow(new Object[] { -2, text, getContext().getString(R.string.daldatro_theater_table_name), text + "\nc", null });
		}
		offers.addRow(new Object[] { -3, getContext().getString(R.string.genres), null, "#genre", null });
		Cursor saved = super.query(uri, projection, selection, selectionArgs, sortOrder);
		MatrixCursor recent = new MatrixCursor(offers.getColumnNames());
		while (saved.moveToNext()) {
			// Saved rows keep their text in SUGGEST_COLUMN_QUERY and carry no intent data, so
			// picking one runs that text as a plain search.
			recent.addRow(new Object[] { saved.getLong(saved.getColumnIndexOrThrow(BaseColumns._ID)),
					saved.getString(saved.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)), null, null,
					saved.getString(saved.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY)) });
		}
		// Closed once copied, since only the copy is returned.
		saved.close();
		return new MergeCursor(new Cursor[] { offers, recent });
	}
}
