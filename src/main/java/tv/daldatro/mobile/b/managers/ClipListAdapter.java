/*
 * Lists a video's clips as quality choices. Each row shows the quality name, found by matching the
 * clip's quality code against two parallel string arrays, and the duration followed by the size in
 * megabytes.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.models.resources.Clip;

public class ClipListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Clip> data;
    private static LayoutInflater inflater = null;

    public static class PersonViewHolder {
        public TextView video_quality_name;
        public TextView video_quality_info;
    }

    public ClipListAdapter(Activity a, ArrayList<Clip> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        View vi = convertView;
        PersonViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.video_select_quality_item, null);
            holder = new PersonViewHolder();
            holder.video_quality_name = (TextView) vi.findViewById(R.id.video_quality_name);
            holder.video_quality_info = (TextView) vi.findViewById(R.id.video_quality_info);
            vi.setTag(holder);
        } else {
            holder = (PersonViewHolder) vi.getTag();
        }

        // If no code matches, the quality name is empty.
        holder.video_quality_name.setText(size2quality(data.get(position).getQuality()));
        String more = data.get(position) .getDuration();
        try{
            // Bytes are divided by 1048576 and rounded to two decimals. For example, 1500000 gives
            // 1.4305…, then 143.05, which rounds to 143, so the text is "(1.43Mb)". If anything
            // throws, only the duration is shown.
            more+=" ("+String.valueOf(Math.round(((float)data.get(position).getSize()/1048576F) * 100F) / 100F) + "Mb)";
        }catch(Exception E){}
        holder.video_quality_info.setText(more);
        return vi;
    }

    /**
     * Matches codes without regard to case and takes the first match. The code array must be at
     * least as long as the name array, and a null quality matches nothing and gives "".
     */
    String size2quality(String quality)
    {
        String result="";
        String[] values = activity.getResources().getStringArray(R.array.video_qualities);
        String[] values_code=   activity.getResources().getStringArray(R.array.video_qualities_code);
        for(int i=0;i<values.length;i++){
            if(values_code[i].equalsIgnoreCase(quality))
            {
                result=values[i];
                break;
            }
        }
        return result;

    }
}
