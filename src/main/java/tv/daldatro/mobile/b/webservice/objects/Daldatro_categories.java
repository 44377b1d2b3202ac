package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

public class Daldatro_categories implements Serializable {
	public Daldatro_category[] category;
	
	 public Daldatro_categories getCategories(int id_category) {
		 // Starting at length means an unmatched id leaves the index past the end, and the copies
		 // below then throw.
		 int finded = category.length;
		 
		 for (int a=0; a<category.length; a++) {
			 if (category[a].id == id_category) {
				 finded = a;
				 break;
			 }
		 }
		 
		 // The result is one element shorter; an empty category array makes this size negative and
		 // throws.
		 Daldatro_category[] newArray = new Daldatro_category[category.length-1];
		 System.arraycopy(category, 0, newArray, 0, finded);
		 System.arraycopy(category, finded+1, newArray, finded, category.length-1-finded);
		 
		 Daldatro_categories ct_category = new Daldatro_categories();
		 ct_category.category = newArray;
		 return ct_category;
	 }
}
