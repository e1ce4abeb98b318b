/*
 * Fills each list row with one BuildInfo, its name in the buildName view and its value in the
 * buildInfo view, reusing recycled rows through a ViewHolder kept as the row's tag; BuildFragment
 * builds it over its own list and refreshes it with notifyDataSetChanged.
 */
package burrows.apps.rootchecker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import burrows.apps.lib.utilities.BALogUtilities;
import burrows.apps.rootchecker.R;
import burrows.apps.rootchecker.models.BuildInfo;

import java.util.List;

public class BuildAdapter extends ArrayAdapter<BuildInfo> {
    public BuildAdapter(Context context, List<BuildInfo> model) {
        super(context, R.layout.listview_build, model);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a new row is inflated and searched for its two text views; a recycled row gets them
        // back from the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_build, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.buildName = (TextView) convertView.findViewById(R.id.buildName);
            viewHolder.buildInfo = (TextView) convertView.findViewById(R.id.buildInfo);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // A missing or null item is only logged, and a recycled row then keeps the texts of the
        // item it showed before.
        try {
            final BuildInfo buildInfo = this.getItem(position);

            viewHolder.buildName.setText(buildInfo.getBuildName());
            viewHolder.buildInfo.setText(buildInfo.getBuildInfo());
        } catch (final IndexOutOfBoundsException
                | NullPointerException exception) {
            BALogUtilities.log(exception);
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView buildName;
        private TextView buildInfo;
    }
}
