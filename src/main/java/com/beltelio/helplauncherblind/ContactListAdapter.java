/*
 * Lists contacts by name and narrows them with a case-insensitive substring filter. allItems keeps
 * the full list given to the constructor, while items is what getCount, getItem and getView read.
 * ContactFilter builds a new list from allItems and swaps it into items, then notifies the list
 * view. Because each run starts from allItems, an empty query brings back the full list.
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

/**
 * Filterable list adapter for contacts
 */
public class ContactListAdapter extends ArrayAdapter<Contact> implements Filterable {
	private final ArrayList<Contact> allItems;
	private final Context context;
	/**
	 * Starts as the same list as allItems and is replaced, not modified, by each filter result.
	 */
	private ArrayList<Contact> items;

	 private ContactFilter filter = new ContactFilter(); 
	
	LayoutInflater inflater;

	public ContactListAdapter(Context context, ArrayList<Contact> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		allItems = items;
		
		inflater =LayoutInflater.from(context);
	}

	/**
	 * Follows items, since the superclass still holds the unfiltered list.
	 */
	public int getCount() {
		return items.size();
	}



	public Filter getFilter() {

		return filter;
	}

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
	    final int colortexto = sharedPreferences.getInt("colortexto",R.color.blanco);
	    final int valorsizetxt = sharedPreferences.getInt("tamletra", 1);
	    
		TextView contacto = (TextView) rowView
				.findViewById(R.id.txtcontacto);
		contacto.setTypeface(fuente);
		contacto.setTextColor(context.getResources().getColor(colortexto));
		float valuesize = LauncherUtils.getTextSize(valorsizetxt, context);
		contacto.setTextSize(TypedValue.COMPLEX_UNIT_SP, valuesize);
		// Position indexes the filtered list, matching getCount.
		contacto.setText(items.get(position).getName());

		return rowView;

	}

	
	class ContactFilter extends Filter {
		/**
		 * Runs on the Filter's worker thread and reads only allItems, so a previous result never
		 * narrows the next one.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// A null constraint fails here, so callers must pass text. e.g. "ANA" becomes "ana"
			// and keeps "Mariana" and "Ana Luz"; an empty query keeps every contact, since every
			// string contains "".
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			int length = allItems.size();
			int i = 0;
			ArrayList<Contact> filteredItems = new ArrayList<Contact>();
			while (i < length) {
				Contact item = allItems.get(i);

				if (item.getName().toLowerCase()
						.contains(constraint)) {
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
			// Runs on the UI thread; replaces items wholesale and triggers a redraw.
			items = (ArrayList<Contact>) results.values;
			notifyDataSetChanged();
		}
	}


}
