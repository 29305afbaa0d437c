/*
 * Builds the rows of a menu list from HomeMenuItem entries, each with a label and an icon taken
 * from a drawable resource id. The divider is hidden on the last row only.
 */
package in.braverel.app;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<HomeMenuItem>{
    Context context;
    List<HomeMenuItem> menus;

    public MenuAdapter(Context context, int resource, List<HomeMenuItem> menuItems){
        super(context,resource,menuItems);
        this.menus = menuItems;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated each time, so rows never share divider state.
        View view = inflater.inflate(R.layout.menu_list_item, parent, false);
        HomeMenuItem list_item = menus.get(position);
        TextView menuText = view.findViewById(R.id.menu_text);
        ImageView menuIcon = view.findViewById(R.id.menu_icon);
        RelativeLayout divider = view.findViewById(R.id.divider);

        menuText.setText(list_item.menu);
        // menuImage must be a drawable resource id for this lookup to succeed.
        menuIcon.setImageDrawable(ContextCompat.getDrawable(context,list_item.menuImage));
        // Only the last position hides its divider. Rows are never reused, so other rows keep the
        // divider visible without resetting it.
        if(position == menus.size()-1) {
            divider.setVisibility(View.INVISIBLE);
        }

        return view;
    }

}
