/*
 * Renders an array of MoreAppsModel entries as list rows showing an icon, a title and a
 * description. It uses the view-holder pattern: a newly inflated row stores its child views in an
 * AppHolder tag, and a recycled row reuses that tag instead of searching for its views again.
 */
package app.near_me.models;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.near_me.R;

public class MoreAppsActivityAdapter extends ArrayAdapter<MoreAppsModel> {

    Context context;
    int layoutResourceId;
    MoreAppsModel data[] = null;

    public MoreAppsActivityAdapter(Context context, int layoutResourceId, MoreAppsModel[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppHolder holder;

        if (convertView == null) {
            // The context must be an Activity because it is cast to reach its layout inflater. A
            // plain Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);

            holder = new AppHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.list_image);
            holder.appTitle = (TextView) convertView.findViewById(R.id.title);
            holder.appDesc = (TextView) convertView.findViewById(R.id.desc);

            // Storing the holder on the row lets the else branch below get the views without
            // calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (AppHolder) convertView.getTag();
        }

        // Row content comes from the array passed to the constructor, indexed by position.
        MoreAppsModel apps = data[position];

        holder.appTitle.setText(apps.title);
        holder.appDesc.setText(apps.desc);
        holder.imgIcon.setImageResource(apps.icon);

        return convertView;
    }

    static class AppHolder {
        ImageView imgIcon;
        TextView appTitle;
        TextView appDesc;
    }

}
