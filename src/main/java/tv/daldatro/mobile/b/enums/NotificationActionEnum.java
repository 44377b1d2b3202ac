/*
 * Maps an incoming action string, written as a fully qualified class name, to the screen class
 * that should open for it. Several strings can lead to one constant. findActionByKey scans the
 * constants in declaration order and returns the first one whose key list holds the string, or
 * null when none does. isTab tells whether the action is also a bottom navigation page.
 */
package tv.daldatro.mobile.b.enums;

import tv.daldatro.mobile.b.Home;
import tv.daldatro.mobile.b.Movie;
import tv.daldatro.mobile.b.MovieNativeNewActivity;
import tv.daldatro.mobile.b.Showtimes;
import tv.daldatro.mobile.b.Trailers;
import tv.daldatro.mobile.b.utils.BottomNavigationViewHelper;

public enum NotificationActionEnum {
    HOME(new String[]{"tv.daldatro.mobile.b.MainActivity","tv.daldatro.mobile.b.HomeActivity","tv.daldatro.mobile.b.Home"}, Home.class,BottomNavigationViewHelper.Pages.HOME_PAGE),
    TRAILERS(new String[]{"tv.daldatro.mobile.b.TrailersActivity","tv.daldatro.mobile.b.Trailers"}, Trailers.class, BottomNavigationViewHelper.Pages.TRAILERS),
    /**
     * MOVIE and MOVIE_NATIVE pass a null page, so isTab returns false for both.
     */
    MOVIE(new String[]{"tv.daldatro.mobile.b.Movie", "tv.daldatro.mobile.b.MovieActivity"}, Movie.class,null),
    MOVIE_NATIVE(new String[]{"tv.daldatro.mobile.b.MovieNative", "tv.daldatro.mobile.b.MovieNativeActivity"}, MovieNativeNewActivity.class,null),
    TROVA_CINEMA(new String[]{"tv.daldatro.mobile.b.TrovaCinema", "tv.daldatro.mobile.b.CinemaTabFragment","tv.daldatro.mobile.b.TrovaCinemaActivity"}, Showtimes.class,BottomNavigationViewHelper.Pages.CINEMA);


    private String[] key;
    private Class relatedClass;
    private final BottomNavigationViewHelper.Pages pageAsssociated;

    NotificationActionEnum(String[] key, Class relatedClass, BottomNavigationViewHelper.Pages pageAsssociated){

        this.key = key;
        this.relatedClass = relatedClass;
        this.pageAsssociated=pageAsssociated;
    }


    public String[] getKeys() {
        return key;
    }

    public Class getRelatedClass() {
        return relatedClass;
    }


    /**
     * The match is exact and case-sensitive, so "tv.daldatro.mobile.b.home" finds nothing. A null
     * argument also returns null, because equals(null) is false.
     */
    public static NotificationActionEnum findActionByKey(String keyToFind){

        for(NotificationActionEnum action : NotificationActionEnum.values()){
            for(String key :action.getKeys()) {
                if (key.equals(keyToFind))
                    return action;
            }
        }

        return null;
    }

    public boolean isTab(){
        return this.pageAsssociated!=null;
    }

    public BottomNavigationViewHelper.Pages getPageAsssociated() {
        return pageAsssociated;
    }
}
