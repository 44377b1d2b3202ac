package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

public class Daldatro_categories implements Serializable {
	public Daldatro_category[] category;
	
	 public Daldatro_categories getCategories(int id_category) {
		 // Starting at length marks an id that is not in the array.
		 int finded = category.length;
		 
		 for (int a=0; a<category.length; a++) {
			 if (category[a].id == id_category) {
				 finded = a;
				 break;
			 }
		 }
		 
		 // Without that id (or any category) all of them are the others.
		 if (finded == category.length)
			 return this;
		 
		 // The result is one element shorter.
		 Daldatro_category[] newArray = new Daldatro_category[category.length-1];
		 System.arraycopy(category, 0, newArray, 0, finded);
		 System.arraycopy(category, finded+1, newArray, finded, category.length-1-finded);
		 
		 Daldatro_categories ct_category = new Daldatro_categories();
		 ct_category.category = newArray;
		 return ct_category;
	 }
}
