/*
 * Theater search response whose two methods sort the theaters array with one of two inner
 * comparators, by distance or by name, in either direction.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.util.Arrays;
import java.util.Comparator;

public class Daldatro_theater_search_result {
	public Boolean authorized;
	public Boolean has_distance;
    public Daldatro_list_theater[] theaters;
    
    public Daldatro_list_theater[] getCinemasByDistance(boolean ascending) {
    	// This is the same array, not a copy, so sorting reorders theaters itself and a later call
    	// starts from that order; a null theaters throws in Arrays.sort.
    	Daldatro_list_theater[] cinemas = theaters;
		
		Arrays.sort(cinemas, new DistanceComparator(ascending));
    	
    	return cinemas;
    }
    
    public Daldatro_list_theater[] getCinemasByName(boolean ascending) {
    	Daldatro_list_theater[] cinemas = theaters;
		
		Arrays.sort(cinemas, new NameComparator(ascending));
    	
    	return cinemas;
    }
    
    class NameComparator implements Comparator<Daldatro_list_theater> {
    	boolean ascending = true;
    	
    	public NameComparator(boolean ascending) {
    		this.ascending = ascending;
    	}
    	
	    @Override public int compare(Daldatro_list_theater c1, Daldatro_list_theater c2) {
	    	// Descending order swaps the arguments; a null name throws.
	    	if (ascending)
	    		return c1.name.compareTo(c2.name);
	    	else
	    		return c2.name.compareTo(c1.name);
		}
	}
    
	class DistanceComparator implements Comparator<Daldatro_list_theater> {
		boolean ascending = true;
		
		public DistanceComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
	    @Override public int compare(Daldatro_list_theater c1, Daldatro_list_theater c2) {
	    	final int result;

	    	// Equal distances give 0, and the object sort in Arrays is stable, so ties keep their
	    	// earlier order; ascending, 3 against 5 gives -1.
	    	if (c1.distance == c2.distance) {
	            result = 0;
	        } else {
	        	if (ascending)
	        		result = c1.distance <= c2.distance ? -1 : 1;
	        	else
	        		result = c1.distance >= c2.distance ? -1 : 1;
	        }

	        return result;
		}
	}
}
