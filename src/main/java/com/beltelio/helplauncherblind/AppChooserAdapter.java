/*
 * Lets the user tick or untick ContactItem rows in a list, each row showing a title and a square
 * swatch. The constructor copies each item's isSelected flag into the checked array. After that,
 * taps change only checked and the swatch, so the current choice is read from checked, indexed by
 * list position. Row background, text color, font and text size are read again from
 * "LauncherPrefs" on each getView call.
 */
package com.beltelio.helplauncherblind;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AppChooserAdapter extends ArrayAdapter<ContactItem> {
    private final ArrayList<ContactItem> items;
    private final Context context;

    LayoutInflater inflater;
    /**
     * One flag per item, indexed by position; sized once from the list, so the list must not grow
     * after construction or getView will index past its end.
     */
    boolean[] checked;
    public AppChooserAdapter(Context context, ArrayList<ContactItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        checked = new boolean[this.items.size()];
        for (int i = 0; i < this.items.size(); i++)
        {
            // Seeds each flag from its item; e.g. items whose isSelected returns true, false give
            // checked = {true, false}.
            if (this.items.get(i).isSelected())
                checked[i] = true;
            else
                checked[i] = false;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.item_addapps, null, true);

        Typeface fuente = Typeface.createFromAsset(context.getAssets(),
                "fonts/Hind-Light.ttf");

        final SharedPreferences sharedPreferences = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // Background color resource id for the row button, default the black resource; applied
        // with setBackgroundResource.
        final int colorfondo = sharedPreferences.getInt("colorfondo", R.color.negro);
        final int colortexto = sharedPreferences.getInt("colortexto", R.color.blanco);
        final int valorsize = sharedPreferences.getInt("tamletra", 1);

        TextView contacto = (TextView) rowView.findViewById(R.id.textoapp);
        final LinearLayout boton = (LinearLayout) rowView
                .findViewById(R.id.botonapp);
        boton.setBackgroundResource(colorfondo);
        final ImageView checkbox = (ImageView) rowView
                .findViewById(R.id.cboxapp);
        contacto.setTypeface(fuente);
        contacto.setTextColor(context.getResources().getColor(colortexto));
        float valuesize = LauncherUtils.getTextSize(valorsize, context);
        contacto.setTextSize(TypedValue.COMPLEX_UNIT_SP, valuesize);
        // Ticked rows get a transparent swatch and unticked rows a swatch filled with the text
        // color, the same rule the click handler below applies.
        if(checked[position] == true)
        {
            checkbox.setBackgroundColor(Color.TRANSPARENT);
        }else
        {
            checkbox.setBackgroundColor(context.getResources().getColor(colortexto));
        }
        contacto.setText(items.get(position).getTitle());

        // The listener captures this row's position and checkbox, so a tap affects only this row:
        // it flips checked[position] and repaints the swatch by the rule above.
        boton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(checked[position] == false)
                {
                    checked[position] = true;
                    checkbox.setBackgroundColor(Color.TRANSPARENT);
                }
                else
                {
                    checked[position] = false;
                    checkbox.setBackgroundColor(context.getResources().getColor(colortexto));
                }
            }});

        return rowView;
    }

}
