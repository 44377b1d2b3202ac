package tv.daldatro.mobile.b.managerservices;

import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.models.account.UserInfo;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;

public class TicketingManager {

    /**
     * The key is matched exactly and is case-sensitive. The label is not read in this class.
     */
    public enum Partner {
        P18TICKETS(         "18tickets",    "18TICKETS"),
        TIX(                "tix",          "Tix"),
        UCI(                "uci",          "UCI"),
        THE_SPACE(          "thespace",     "The Space Cinema");

        private String key;
        private String label;

        Partner(String key, String label) {
            this.key = key;
            this.label = label;
        }

        public String getKey() {
            return key;
        }

        public static Partner getPartnerByTicketingKey(String key) {
            for(Partner partner: Partner.values()) {
                if( partner.getKey().equals(key)) {
                    return partner;
                }
            }

            // An unknown or null key returns null.
            return null;
        }
    }

    /**
     * Get User speedy tickets status.
     * @return 0:   Not Logged
     *         1:   Logged - Not Speedy Tickets
     *         2:   Speedy Tickets - intro not hidden
     *         3:   Speedy Tickets - intro hidden
     **/
    public static int getUserSpeedyTicketsStatus() {
        if( DaldatroOauth.getInstance().IsUserLogged() == true) {
            /* User Logged - Speedy Tickets denied OR allowed. */
            UserInfo userInfo = LocalSharedPrefsManager.loadUserInfo();
            // Both name and surname must be non-empty. Missing user info gives 1, not 0.
            if (userInfo != null && userInfo.getName() != null && !userInfo.getName().isEmpty() && userInfo.getSurname() != null && !userInfo.getSurname().isEmpty()) {
                /* Speedy Tickets Allows */
                if( LocalSharedPrefsManager.loadIfSpeedyTicketsIntroHided()) {
                    return 3;
                }

                return 2;
            }

            return 1;
        }

        /* User is not logged - He must login first. */
        return 0;
    }

    /**
     * Get Ticketing status of the selected cinema.
     * @return 4:     No Tickets
     *         5:     Tickets only
     *         6:     Tickets, Showtimes Tickets and Speedy Tickets
     *         7:     Tickets and Showtimes Tickets
     **/
    public static int getTicketingStatus(Cinema selectedCinema) {

        // The checks run from the richest case to the poorest. A cinema with speedy tickets but no
        // showtimes tickets falls through to 5. These codes do not overlap the 0–3 codes of
        // getUserSpeedyTicketsStatus.
        if( (selectedCinema != null) && selectedCinema.hasTickets() && selectedCinema.hasShowtimesTickets() && selectedCinema.hasSpeedyTickets()) {
            return 6;
        } else if( (selectedCinema != null) && selectedCinema.hasTickets() && selectedCinema.hasShowtimesTickets()) {
            return 7;
        }

        if( (selectedCinema != null) && selectedCinema.hasTickets()) {
            return 5;
        }

        // Also returned for a null cinema.
        return 4;
    }
}
