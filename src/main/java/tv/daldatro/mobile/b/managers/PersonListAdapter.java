/*
 * Shows a list of Person objects as rows of the list_person layout, each displaying the person's
 * name. getView inflates a row only when no recycled view is supplied and keeps its name TextView
 * in a PersonViewHolder tag, so later binds just update the text.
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
import tv.daldatro.mobile.b.rest.models.resources.Person;

public class PersonListAdapter extends BaseAdapter {
	private Activity activity;
    private List<Person> data;
    private static LayoutInflater inflater=null;

    public PersonListAdapter(Activity a, List<Person> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the index, not the Person, so callers must read the entry from the list.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	PersonViewHolder viewHolder;
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.list_person, null);
        	
        	viewHolder = new PersonViewHolder();
        	viewHolder.txtname = (TextView)convertView.findViewById(R.id.tv_name);
        	convertView.setTag(viewHolder);
        }else {
        	viewHolder = (PersonViewHolder)convertView.getTag();
        }

        viewHolder.txtname.setText(data.get(position).getName());
        // The name is also stored as a plain String on the holder, readable from the row view's
        // tag.
        viewHolder.name = data.get(position).getName();
        return convertView;
    }
    
    public static class PersonViewHolder {
        public TextView txtname;
        public String name;
    }
}
