/*
 * Supplies rows for a string menu list, inflating menu_item_row_layout for each row. It hides the
 * row icon and colors the text yellow only at the index given to the constructor.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/////////////////////////////////////////////////////////////////////////////////////
// create menu rows with items
// highlights the preselected item
public class MenuWithSelectedItemAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final List<String> values;
    /**
     * An index outside the list, such as -1, highlights no row.
     */
    private int preSelection; // number of item to be highlighted in menu

    public MenuWithSelectedItemAdapter(Context context, List<String> values, int preSelectedItem) {
        super(context, R.layout.menu_item_row_layout, values);
        this.context = context;
        this.values = values;
        preSelection = preSelectedItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so no row keeps a
        // yellow color from an earlier position.
        View rowView = inflater.inflate(R.layout.menu_item_row_layout, parent, false);
        // cast
        TextView menuText_tv = (TextView) rowView.findViewById(R.id.label);
        ImageView iconSelected = (ImageView) rowView.findViewById(R.id.icon_selected);

        iconSelected.setVisibility(View.GONE); // remove selection icons
        // The text is read by position from the same list given to super, so the row count and
        // these indexes agree.
        menuText_tv.setText(values.get(position));

        if (position == preSelection) {
            menuText_tv.setTextColor(Color.YELLOW);
        }

        return rowView;
    }
}
