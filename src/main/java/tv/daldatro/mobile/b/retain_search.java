/*
 * Keeps a DaldatroSearch screen together with its query, mode and cinema-sort position in one
 * object. Every field except the screen is public and can be changed later.
 */
package tv.daldatro.mobile.b;

/**
 * Holds the query, its mode and the cinema sort together with their DaldatroSearch screen.
 */
public class retain_search {

    public String search_string;
    public String mode;
    public int theater_pos;

    /**
     * Set once, by the constructor.
     */
    final DaldatroSearch search;

    public retain_search( final DaldatroSearch s, String q, String m, int p )
    {
      search = s;
      search_string = q;
      mode = m;
      theater_pos = p;
    }

}
