/*
 * Groups a Cinema screen with a position and a loaded theater result; pos and theater_result stay
 * public and mutable, while cinema is fixed.
 */
package tv.daldatro.mobile.b;

public class retain_theater {
   
    public int pos;
    public tv.daldatro.mobile.b.rest.models.resources.Cinema theater_result;
    
    final Cinema cinema;
    
    public retain_theater( final Cinema c, int p, tv.daldatro.mobile.b.rest.models.resources.Cinema th )
    {
      cinema = c;
      pos = p;
      theater_result = th;
    }
  
}
