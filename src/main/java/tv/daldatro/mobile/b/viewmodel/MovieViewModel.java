/*
 * Lifecycle ViewModel holding a movie with its trailers, gallery and shop entry, so the detail
 * screen keeps them across configuration changes. It is a plain holder: every field starts null
 * and is set and read only through its accessors.
 */
package tv.daldatro.mobile.b.viewmodel;

import android.arch.lifecycle.ViewModel;

import tv.daldatro.mobile.b.rest.models.resources.ChiliShop;
import tv.daldatro.mobile.b.rest.models.resources.Gallery;
import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Trailers;

public class MovieViewModel extends ViewModel {
    private Movie movie;
    /**
     * Trailer list for the movie, exposed under the clipList name.
     */
    private Trailers clipList;
    private Gallery gallery;
    private ChiliShop chiliShop;

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public Trailers getClipList() {
        return clipList;
    }

    public void setClipList(Trailers clipList) {
        this.clipList = clipList;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    public ChiliShop getChiliShop() {
        return chiliShop;
    }

    public void setChiliShop(ChiliShop chiliShop) {
        this.chiliShop = chiliShop;
    }
}
