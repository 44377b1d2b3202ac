/*
 * Lists categories by title and recycles rows through GenreViewHolder, which is stored as each
 * row's tag. The holder also keeps the category id in its name field, so code that has the row
 * view can read the id from the tag.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.models.resources.Category;

public class GenresListAdapter extends BaseAdapter {
	private Activity activity;
	private List<Category> data;
	/**
	 * The inflater is static, so it is shared by all instances and replaced each time one is
	 * constructed.
	 */
	private static LayoutInflater inflater=null;
	
	public GenresListAdapter (Activity a, List<Category> d){
		activity=a;
		data=d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the Category at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
    
    public View getView(int pos, View convertView, ViewGroup parent) {
    	View vi= convertView;
    	GenreViewHolder holder;
    	// Only new rows create a holder. Recycled rows fetch theirs from the tag, and both paths
    	// then refresh the title and id.
    	if(convertView==null){
    		vi = inflater.inflate(R.layout.genre_item_row, null);
    		holder=new GenreViewHolder();
            holder.txtname = (TextView)vi.findViewById(R.id.txtName);
            vi.setTag(holder);
    	}
        else
            holder=(GenreViewHolder)vi.getTag();
    	holder.txtname.setText(data.get(pos).getTitle());
    	holder.name=data.get(pos).getId();
        return vi;	
        }
    public static class GenreViewHolder
    {
        public TextView txtname;
        /**
         * Holds the category id, not a name.
         */
        public int name; 
    }
}
