/*
 * Launches the movie screen from a downloads row. The click passes the movie id and region title
 * bound with the row, plus the region of the first trailer of the download found at the bound
 * position.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import tv.daldatro.mobile.b.objects.Daldatro_download;

/**
 * Opens the movie screen for the download at position in daldatroDownloads. All values are
 * fixed when the row is bound.
 */
class DownloadsTrailerClickListener implements View.OnClickListener {
    final Downloads downloads;
    final int idMovie;
    final String regionTitle;
    final ArrayList daldatroDownloads;
    final int position;

    DownloadsTrailerClickListener(Downloads downloads, int idMovie, String regionTitle, ArrayList daldatroDownloads, int position) {
        this.downloads = downloads;
        this.idMovie = idMovie;
        this.regionTitle = regionTitle;
        this.daldatroDownloads = daldatroDownloads;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.downloads.getApplicationContext(), Movie.class);
        intent.putExtra("id", this.idMovie);
        intent.putExtra("title", this.regionTitle);
        // The list is held by reference, so this reads whatever entry sits at that index when the
        // click happens, not a copy taken at binding.
        intent.putExtra("override_region", ((Daldatro_download) this.daldatroDownloads.get(this.position)).trailers.get(0).region);
        this.downloads.startActivity(intent);
    }
}
