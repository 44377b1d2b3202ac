/*
 * Lifecycle ViewModel that keeps a movie's detail data together with its ad data, so the screen
 * using it can hold them across configuration changes without loading them again. It has no logic
 * of its own: every field starts null and changes only through the setters, and callers read the
 * values back through the getters.
 */
package tv.daldatro.mobile.b.viewmodel;

import android.arch.lifecycle.ViewModel;

import java.util.List;

import tv.daldatro.mobile.b.models.vast.CtVasts;
import tv.daldatro.mobile.b.rest.models.resources.Gallery;
import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Shop;
import tv.daldatro.mobile.b.rest.models.resources.Trailers;
import tv.daldatro.mobile.b.rest.models.resources.adv.AdvNative;
import tv.daldatro.mobile.b.rest.models.resources.adv.VastObjects;

public class MovieNativeViewModel extends ViewModel {
    private Movie movie;
    private Trailers clipList;
    private Gallery gallery;
    private List<Shop> shopMovie;
    /**
     * Ad list built from the models.vast package; it is separate from the REST-side VastObjects
     * list below.
     */
    private CtVasts.List ctVastList;
    private AdvNative advNative;
    /**
     * VAST entry list from the REST ad models; its accessors use the getm and setm names.
     */
    private VastObjects.List mAdvVastUrlList;

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }


    public Trailers getClipList() {
        return clipList;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    public List<Shop> getShopMovie() {
        return shopMovie;
    }

    public void setShopMovie(List<Shop> shopMovie) {
        this.shopMovie = shopMovie;
    }


    public CtVasts.List getCtVastList() {
        return ctVastList;
    }
    public void setCtVastList(CtVasts.List ctVastList) {
        this.ctVastList = ctVastList;
    }


    public AdvNative getAdvNative() {
        return advNative;
    }

    public void setAdvNative(AdvNative advNative) {
        this.advNative = advNative;
    }

    public VastObjects.List getmAdvVastUrlList() {
        return mAdvVastUrlList;
    }

    public void setmAdvVastUrlList(VastObjects.List mList) {
        this.mAdvVastUrlList = mList;
    }

}
