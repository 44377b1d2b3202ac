/*
 * Fills the sub header and three text views from the intent's extras, enables sharing only when a
 * Share object came with them, and puts the movie id and genre ids in the banner's targeting
 * bundle before loading the banner.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import tv.daldatro.mobile.b.rest.models.resources.Share;

/**
 * A movie's full plot (extras "titolo", "generi", "trama", "share", "id_pn", "categoryids").
 */
public class Synopsis extends CustomHistoryActivity {

	Share share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
		setContentView(R.layout.synopsis);
		setHeader();
		// A missing bundle becomes an empty one, so the texts are null and id_pn reads as 0
		// instead of throwing.
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		setSubHeaderText(extras.getString("titolo"));
		((TextView) findViewById(R.id.synopsis_title)).setText(extras.getString("titolo"));
		((TextView) findViewById(R.id.synopsis_genres)).setText(extras.getString("generi"));
		((TextView) findViewById(R.id.synopsis_plot)).setText(extras.getString("trama"));
		share = (Share) extras.getSerializable("share");
		isSharable = share != null;
		// The menu is rebuilt once isSharable is known, so the share action matches it.
		supportInvalidateOptionsMenu();
		dfp_bundle.putString("movie_id", String.valueOf(extras.getInt("id_pn")));
		dfp_bundle.putString("genres", extras.getString("categoryids"));
		// Called after both targeting values are in dfp_bundle.
		setBanner();
	}

	@Override
	public Intent getShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, share.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, share.getText());
		// Built from the same extras, e.g. id 42 and title "Up" give "movie/42/Up/share".
		intent.putExtra("analyticspath", "movie/" + getIntent().getIntExtra("id_pn", 0) + "/" + getIntent().getStringExtra("titolo") + "/share");
		return intent;
	}
}
