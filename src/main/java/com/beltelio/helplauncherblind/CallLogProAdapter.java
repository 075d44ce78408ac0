/*
 * Renders call-log rows like CallLogAdapter, but only positions 0 to 2 show real entries. From
 * position 3 onward the row shows the solopro image and the disponibleversionpro text, the other
 * three fields are blanked, and the entry at that position is not read. Styling comes from
 * "LauncherPrefs" as in the other adapters: a color resource id for the text and a size level
 * turned into sp by LauncherUtils.
 */
package com.beltelio.helplauncherblind;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.provider.CallLog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * custom adapter for call log entries; only the first three are shown,
 * the rest point to the pro version
 */
public class CallLogProAdapter extends ArrayAdapter<DateEntry> {
	private final ArrayList<DateEntry> items;
	private final Context context;

	LayoutInflater inflater;

	public CallLogProAdapter(Context context, ArrayList<DateEntry> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.item_llamadas, parent,
				false);
		Typeface fuente = Typeface.createFromAsset(context.getAssets(),
                "fonts/Hind-Light.ttf");
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
	    final int colortexto = sharedPreferences.getInt("colortexto",R.color.blanco);
	    final int valorsizetxt = sharedPreferences.getInt("tamletra", 1);
		TextView txtnumero = (TextView) rowView
				.findViewById(R.id.txtnumero);
		TextView txtduracion = (TextView) rowView
				.findViewById(R.id.txtduracion);
		TextView txthora = (TextView) rowView.findViewById(R.id.txthora);
		TextView llamadatipo = (TextView) rowView.findViewById(R.id.llamadatipo);
		
		final ImageView iconollamada = (ImageView) rowView.findViewById(R.id.iconollamada);
		// Hidden by default so only the placeholder branch below shows it; because rows are
		// inflated fresh per call, a row never carries the icon over from an earlier binding.
		iconollamada.setVisibility(View.GONE);
		
		txtnumero.setTypeface(fuente);
		txtduracion.setTypeface(fuente);
		txthora.setTypeface(fuente);
		llamadatipo.setTypeface(fuente);
		
		txtnumero.setTextColor(context.getResources().getColor(colortexto));
		txtduracion.setTextColor(context.getResources().getColor(colortexto));
		txthora.setTextColor(context.getResources().getColor(colortexto));
		llamadatipo.setTextColor(context.getResources().getColor(colortexto));
		
		float valuesize = LauncherUtils.getTextSize(valorsizetxt, context);
		txtnumero.setTextSize(TypedValue.COMPLEX_UNIT_SP, valuesize);
		txtduracion.setTextSize(TypedValue.COMPLEX_UNIT_SP, valuesize);
		txthora.setTextSize(TypedValue.COMPLEX_UNIT_SP, valuesize);
		llamadatipo.setTextSize(TypedValue.COMPLEX_UNIT_SP, valuesize);
		

		// Positions are zero-based, so the fourth row is the first placeholder; e.g. with five
		// entries, positions 0 to 2 show data and positions 3 and 4 show the message.
		if (position >= 3)
		{

			iconollamada.setImageResource(R.drawable.solopro);
			iconollamada.setVisibility(View.VISIBLE);
			txtnumero.setText(context.getResources().getText(R.string.disponibleversionpro));
			// Cleared explicitly so placeholder rows show only the message and the image.
			txtduracion.setText("");
			txthora.setText("");
			llamadatipo.setText("");
		}else
		{
			// getType holds the call type code: 1 is incoming, 2 is outgoing, 3 is missed, and
			// any other value is shown as unknown.
			if (items.get(position).getType() == CallLog.Calls.MISSED_TYPE) {
				llamadatipo.setText(context.getResources().getString(R.string.llamadaperdida));
			} else if (items.get(position).getType() == CallLog.Calls.INCOMING_TYPE) {
				llamadatipo.setText(context.getResources().getString(R.string.llamadaentrante));
			} else if (items.get(position).getType() == CallLog.Calls.OUTGOING_TYPE) {
				llamadatipo.setText(context.getResources().getString(R.string.llamadasaliente));
			} else {
				llamadatipo.setText(context.getResources().getString(R.string.llamadadesconocida));
			}
			// Name first, note when the name is null.
			String nombre_llamada = (items.get(position).getName() != null)? items.get(position).getName() : items.get(position).getNote();
			txtnumero.setText(nombre_llamada);
			// getTimeText fills the duration field and getDateText the time field.
			txtduracion.setText(items.get(position).getTimeText());
			txthora.setText(items.get(position).getDateText());
		}
		
		return rowView;
	}
}
