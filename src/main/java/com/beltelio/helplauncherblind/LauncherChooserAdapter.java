/*
 * Lists launcher choices as rows built from item_launcherchooser, each with a label text view and
 * a second text view under the imagengrid id. Labels come from the array given to the constructor,
 * indexed by position. Both views get the Hind-Light font and the text color and size stored in
 * "LauncherPrefs", while the second view gets no text here.
 */
package com.beltelio.helplauncherblind;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class LauncherChooserAdapter extends ArrayAdapter<String> {
    /**
     * Same array handed to the superclass, so the row count follows its length.
     */
    private final String[] labels;
    private final Context context;

    LayoutInflater inflater;

    public LauncherChooserAdapter(Context context, String[] labels, Drawable[] icons) {
        super(context, R.layout.item_launcherchooser, labels);
        this.context = context;
        this.labels = labels;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_launcherchooser, parent, false);
        final Typeface fuente = Typeface.createFromAsset(context.getAssets(),
                "fonts/Hind-Light.ttf");
        TextView textViewbtn = (TextView) rowView.findViewById(R.id.textogrid);
        // toString on a String returns it unchanged; a null label would fail here.
        textViewbtn.setText(labels[position].toString());

        // Despite its id this is a TextView; it is styled like the label so both render alike.
        TextView txtviewrespaldo = (TextView) rowView.findViewById(R.id.imagengrid);

        SharedPreferences sharedPreferences = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colortexto = sharedPreferences.getInt("colortexto", R.color.blanco);
        int valorsizetxt = sharedPreferences.getInt("tamletra", 1);

        // One size value shared by both views.
        float valuesize = LauncherUtils.getTextSize(valorsizetxt, context);

        textViewbtn.setTypeface(fuente);
        txtviewrespaldo.setTypeface(fuente);

        textViewbtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, valuesize);
        textViewbtn.setTextColor(context.getResources().getColor(colortexto));

        txtviewrespaldo.setTextSize(TypedValue.COMPLEX_UNIT_SP, valuesize);
        txtviewrespaldo.setTextColor(context.getResources().getColor(colortexto));


        return rowView;
    }
}
