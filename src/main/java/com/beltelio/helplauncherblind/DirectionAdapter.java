/*
 * Shows a list of address strings, one per row, in the Hind-Light font with the text color and
 * size stored in "LauncherPrefs". getView inflates a new item_direcciones row per call and writes
 * the string at that position into its txtset field.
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
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for address entries
 */
public class DirectionAdapter extends ArrayAdapter<String> {
	private final ArrayList<String> items;
	private final Context context;

	
	LayoutInflater inflater;

	public DirectionAdapter(Context context, ArrayList<String> items) {
		// getView below does its own inflation, so this layout id matters only to superclass
		// methods not overridden here, such as getDropDownView.
		super(context, R.layout.item_direcciones, items);
		this.context = context;
		this.items = items;
	}

	

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rowView = inflater.inflate(R.layout.item_direcciones,
				null, true);
		
		Typeface fuente = Typeface.createFromAsset(context.getAssets(),
                "fonts/Hind-Light.ttf");
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
	    final int colortexto = sharedPreferences.getInt("colortexto",R.color.blanco);
	    final int valorsizetxt = sharedPreferences.getInt("tamletra", 1);
		
		TextView direcciones = (TextView) rowView
				.findViewById(R.id.txtset);
		
		direcciones.setTypeface(fuente);
		direcciones.setTextColor(context.getResources().getColor(colortexto));
		// The address string is shown exactly as stored in the list.
		direcciones.setText(items.get(position));
		float valuesize = LauncherUtils.getTextSize(valorsizetxt, context);
		direcciones.setTextSize(TypedValue.COMPLEX_UNIT_SP, valuesize);
		
		return rowView;

	}
	
	
}
