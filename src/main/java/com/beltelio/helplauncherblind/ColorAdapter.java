/*
 * Fills a grid of option labels. Each cell gets the Hind-Light font asset, a text colour given at
 * construction and a text size picked by its position. getView reuses the recycled cell when one
 * is passed and otherwise inflates item_colorgrid. The size read from the "tamletra" preference is
 * set first, but the position switch then replaces it. So position 0 uses size level 1, 1 uses 2,
 * 2 uses 3 and every later position uses 4.
 */
package com.beltelio.helplauncherblind;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Clase adaptador para mostrar las distintas opciones en una rejilla
 */

public class ColorAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> items=new ArrayList<String>();
    LayoutInflater inflater;
    /**
     * Holds a colour resource id, turned into a colour through getResources().getColor each time a
     * cell is filled.
     */
    int text_color;

    /** Constructor de la clase ColorAdapter
     *  @param context - contexto de las opciones.
     *  @param list - lista de opciones
     * @param color - color actual de los textos
     */
    public ColorAdapter(Context context, ArrayList<String> list,int color) {
        this.context = context;
        items = list;
        text_color=color;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer, not the label string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Rellena los datos en la lista; cada posición usa un tamaño de letra distinto
     * @param position - Posición de la opción.
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null){
            // The inflater is fetched only when no recycled view is supplied; a reused convertView
            // already holds the inflated layout with its color TextView.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi=inflater.inflate(R.layout.item_colorgrid, parent, false);
        }

        Typeface face=Typeface.createFromAsset(context.getAssets(), "fonts/Hind-Light.ttf");
        TextView color=(TextView)vi.findViewById(R.id.color);
        color.setText(items.get(position));
        color.setTextColor(context.getResources().getColor(text_color));
        SharedPreferences prefs = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int tamletra = prefs.getInt("tamletra", 1);
        color.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LauncherUtils.getTextSize(tamletra,context));
        color.setTypeface(face);

        // Example: position 2 gets LauncherUtils.getTextSize(3, context); any position from 3 up
        // falls to default and gets level 4.
        switch (position)
        {
            case 0:
                color.setTextSize(TypedValue.COMPLEX_UNIT_SP, LauncherUtils.getTextSize(1, context));
                break;
            case 1:
                color.setTextSize(TypedValue.COMPLEX_UNIT_SP,LauncherUtils.getTextSize(2, context));
                break;
            case 2:
                color.setTextSize(TypedValue.COMPLEX_UNIT_SP, LauncherUtils.getTextSize(3, context));
                break;
            default:
                color.setTextSize(TypedValue.COMPLEX_UNIT_SP,LauncherUtils.getTextSize(4, context));
                break;
        }

        return vi;

    }
}
