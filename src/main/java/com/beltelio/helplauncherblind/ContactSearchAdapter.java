/*
 * Shows contact names in a list that narrows as the user types, matching any part of a name
 * regardless of case. Two lists take part: allItems, fixed to the list given to the constructor,
 * is the search source, and items is the shown subset that getCount, getItem and getView use.
 * ContactFilter computes matches from allItems off the UI thread, then publishResults swaps items
 * and calls notifyDataSetChanged, so each query starts from the full set rather than the last
 * result.
 */
package com.beltelio.helplauncherblind;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactSearchAdapter extends ArrayAdapter<Contact> implements
        Filterable {
    private final ArrayList<Contact> allItems;
    private final Context context;
    /**
     * Points at allItems until the first filter run, then at each new result list.
     */
    private ArrayList<Contact> items;

    
    /**
     * One filter instance per adapter, handed out by getFilter for every query.
     */
    private ContactFilter filter = new ContactFilter();

    LayoutInflater inflater;

    public ContactSearchAdapter(Context context, ArrayList<Contact> items,
                                ArrayList<String> checkContacts) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
       

        allItems = items;

        inflater = LayoutInflater.from(context);

       

    }

    /**
     * Counts the filtered list; the superclass's own list stays the full one.
     */
    public int getCount() {
        return items.size();
    }

    public Filter getFilter() {

        return filter;
    }

    /**
     * Reads the filtered list, so positions match what getView draws.
     */
    public Contact getItem(int position) {

        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.item_contacto, null,
                true);
        Typeface fuente = Typeface.createFromAsset(context.getAssets(),
                "fonts/Hind-Light.ttf");

        SharedPreferences sharedPreferences = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        final int colortexto = sharedPreferences.getInt("colortexto", R.color.blanco);
        final int valorsizetxt = sharedPreferences.getInt("tamletra", 1);

        TextView contacto = (TextView) rowView.findViewById(R.id.txtcontacto);
        contacto.setTypeface(fuente);
        contacto.setTextColor(context.getResources().getColor(colortexto));
        float valuesize = LauncherUtils.getTextSize(valorsizetxt, context);
        contacto.setTextSize(TypedValue.COMPLEX_UNIT_SP, valuesize);
        contacto.setText(items.get(position).getName());

        return rowView;

    }

    

    class ContactFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // e.g. "JO" becomes "jo" and keeps "José" and "Marjorie"; an empty string keeps all
            // contacts. Each Contact needs a non-null name or the loop below fails.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            int length = allItems.size();
            int i = 0;
            ArrayList<Contact> filteredItems = new ArrayList<Contact>();
            while (i < length) {
                Contact item = allItems.get(i);

                if (item.getName().toLowerCase().contains(constraint)) {
                    filteredItems.add(allItems.get(i));
                }

                i++;
            }
            result.values = filteredItems;
            result.count = filteredItems.size();

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // values was set in performFiltering to an ArrayList of Contact, which is what makes
            // this cast hold.
            items = (ArrayList<Contact>) results.values;
            notifyDataSetChanged();
        }
    }

}
