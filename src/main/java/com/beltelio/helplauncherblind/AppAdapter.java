/*
 * Shows a list of NamedItem titles, one text row each, styled from the shared "LauncherPrefs"
 * settings. getView inflates a fresh item_app row per call, loads the Hind-Light font from assets,
 * and applies the stored text color and size, so a change to those preferences shows on rows bound
 * afterwards.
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

public class AppAdapter extends ArrayAdapter<NamedItem> {
    /**
     * Same list the ArrayAdapter superclass was given; getView reads titles from it by position.
     */
    private final ArrayList<NamedItem> items;
    private final Context context;

    LayoutInflater inflater;

    public AppAdapter(Context context, ArrayList<NamedItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.item_app, null, true);

        Typeface fuente = Typeface.createFromAsset(context.getAssets(),
                "fonts/Hind-Light.ttf");

        SharedPreferences sharedPreferences = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // The stored value is a color resource id, not an ARGB value, so it goes through
        // getResources().getColor; the white resource is the default.
        final int colortexto = sharedPreferences.getInt("colortexto", R.color.blanco);
        final int valorsizetxt = sharedPreferences.getInt("tamletra", 1);

        TextView contacto = (TextView) rowView.findViewById(R.id.txtcontacto);

        contacto.setText(items.get(position).getTitle());
        contacto.setTypeface(fuente);
        contacto.setTextColor(context.getResources().getColor(colortexto));
        // LauncherUtils turns the stored size level (default 1) into an sp value.
        float valuesize = LauncherUtils.getTextSize(valorsizetxt, context);
        contacto.setTextSize(TypedValue.COMPLEX_UNIT_SP, valuesize);
        return rowView;
    }
}
