/*
 * Shows each RootInfo as one list row, the root name in the buildName view and the details in the
 * buildInfo view, reusing the build list's row layout and a ViewHolder kept in the row's tag;
 * RootFragment adds rows from its background checks and notifies after each.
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
import burrows.apps.rootchecker.models.RootInfo;

import java.util.List;

public class RootAdapter extends ArrayAdapter<RootInfo> {

    public RootAdapter(Context context, List<RootInfo> model) {
        super(context, R.layout.listview_build, model);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A fresh row is inflated and its two text views are found once; later reuses of that row
        // read them from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_build, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.buildName = (TextView) convertView.findViewById(R.id.buildName);
            viewHolder.buildInfo = (TextView) convertView.findViewById(R.id.buildInfo);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // If the item cannot be read, the exception is logged and the row is returned as it was,
        // so a recycled row shows its earlier texts.
        try {
            final RootInfo rootInfo = this.getItem(position);

            viewHolder.buildName.setText(rootInfo.getRootName());
            viewHolder.buildInfo.setText(rootInfo.getRootInfo());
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
