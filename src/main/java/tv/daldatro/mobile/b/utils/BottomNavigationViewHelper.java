/*
 * Sets up a BottomNavigationView from app-wide flags read through Instance. applyThemes picks the
 * item background from the theme name, applyMenu chooses which menu to inflate and which profile
 * icon to show, and addDefaultNavigation forwards taps to an OnNavigatingListener. Pages describes
 * each screen with its banner setting and optional ad key-value entries, and getItemIdFromPage
 * maps a page back to a menu item id.
 */
package tv.daldatro.mobile.b.utils;

import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;

import java.util.HashMap;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.DaldatroOauth;

/**
 * Helpers to set up the bottom navigation view.
 */

public class BottomNavigationViewHelper {

    /**
     * Each page carries whether a banner is shown and, for CINEMA only, a map of ad entries; the
     * other pages pass null, so callers of getDfpEntries must handle null.
     */
    public enum Pages {

        HOME_PAGE(BannerFeature.NO_BANNER, null),
        TRAILERS(BannerFeature.WITH_BANNER, null),
        /**
         * Double-brace initialization: an anonymous HashMap subclass whose initializer adds
         * list=showtimes once, when the constant is built, so every caller gets the same map
         * instance.
         */
        CINEMA(BannerFeature.WITH_BANNER, new HashMap<String, String>() {{
            put("list", "showtimes");
        }}),
        OFFERTE(BannerFeature.WITH_BANNER, null),
        PROFILO(BannerFeature.NO_BANNER, null);

        BannerFeature bannerFeature;
        HashMap<String, String> dfpEntries;
        HashMap<String, String> mngAdsEntries;

        Pages(BannerFeature bannerFeature, HashMap<String, String> dfpEntries) {
            this.bannerFeature = bannerFeature;
            this.dfpEntries = dfpEntries;
            this.mngAdsEntries = mngAdsEntries;
        }

        public BannerFeature getBannerFeature() {
            return bannerFeature;
        }

        public HashMap<String, String> getDfpEntries() {
            return dfpEntries;
        }

        public enum BannerFeature {
            NO_BANNER,
            WITH_BANNER
        }
    }

    public interface OnNavigatingListener {

        void onNavigatingHome();

        void onNavigatingFilm();

        void onNavigatingCinema();

        void onNavigatingProfilo();

        void onNavigatingSettings();
    }

    public static void applyThemes(BottomNavigationView bottomNavigationView) {
        if (bottomNavigationView != null) {
            // Only an exact match of the name Theme.Black gets the black selector; every other
            // name, including different casing, falls back to white.
            if (Instance.getInstance().getThemeName().contentEquals("Theme.Black"))
                bottomNavigationView.setItemBackgroundResource(R.drawable.selector_bnv_black);
            else
                bottomNavigationView.setItemBackgroundResource(R.drawable.selector_bnv_white);
        }
    }

    public static void applyMenu(BottomNavigationView bottomNavigationView) {
        if (bottomNavigationView != null) {
            // Menus are chosen in priority order: internal showtimes wins over login, and the menu
            // without an account is used only when neither is enabled.
            if (Instance.hasInternalShowtimes())
                bottomNavigationView.inflateMenu(R.menu.cinema_bottom_app_bar);
            else if (Instance.hasLogin())
                bottomNavigationView.inflateMenu(R.menu.default_bottom_app_bar_with_account);
            else
                bottomNavigationView.inflateMenu(R.menu.default_bottom_app_bar_without_account);


            // The profile item is looked up without a null check, so the menus inflated in these
            // two cases must contain navigation_profilo; the outlined icon is used when
            // isProfiloOutlined is true.
            if (Instance.hasInternalShowtimes() || Instance.hasLogin()) {
                if (isProfiloOutlined())
                    bottomNavigationView.getMenu().findItem(R.id.navigation_profilo).setIcon(R.drawable.ic_profilo_white);
                else
                    bottomNavigationView.getMenu().findItem(R.id.navigation_profilo).setIcon(R.drawable.ic_profilo_bianco);
            }
        }
    }

    /**
     * Default bottom navigation: forwards the selected item to the listener.
     */
    public static void addDefaultNavigation(BottomNavigationView bottomNavigationView, @Nullable OnNavigatingListener onNavigatingListener) {
        if (bottomNavigationView != null) {
            // Each tap is matched by item id and sent to the listener; a null listener only skips
            // the callback.
            bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        if (onNavigatingListener != null)
                            onNavigatingListener.onNavigatingHome();
                        break;
                    case R.id.navigation_films:
                        if (onNavigatingListener != null)
                            onNavigatingListener.onNavigatingFilm();
                        break;
                    case R.id.navigation_cinema:
                        if (onNavigatingListener != null)
                            onNavigatingListener.onNavigatingCinema();
                        break;
                    case R.id.navigation_profilo:
                        if (onNavigatingListener != null)
                            onNavigatingListener.onNavigatingProfilo();
                        break;
                    case R.id.navigation_more:
                        if (onNavigatingListener != null)
                            onNavigatingListener.onNavigatingSettings();
                        break;
                    default:
                }
                // Returning true for every id, unmatched ones included, lets the view mark the
                // tapped item as selected.
                return true;
            });
        }
    }

    /**
     * OFFERTE has no case and, like any other unlisted page, falls to the default and maps to the
     * home item.
     */
    public static int getItemIdFromPage(Pages page) {
        switch (page) {
            case HOME_PAGE:
                return R.id.navigation_home;
            case TRAILERS:
                return R.id.navigation_films;
            case CINEMA:
                return R.id.navigation_cinema;
            case PROFILO:
                return R.id.navigation_profilo;
            default:
                return R.id.navigation_home;
        }
    }

    /**
     * Outlined when the app has no login at all, or when login exists but the OAuth session
     * reports no logged-in user.
     */
    public static boolean isProfiloOutlined() {
        if (Instance.hasLogin())
            return !DaldatroOauth.getInstance().IsUserLogged();
        else
            return true;
    }

    public static void removeShiftMode(BottomNavigationView bottomNavigationView) {
    }

}
