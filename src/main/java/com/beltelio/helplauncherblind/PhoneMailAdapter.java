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

import java.util.List;

/**
 * Clase utilizada por las clases PhoneFragment, MailFragment
 */

public class PhoneMailAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final List<String> items;
    LayoutInflater inflater;

    /** Constructor de la clase PhoneMailAdapter
     *  @param context - Contexto de la lista de teléfonos o mails.
     *  @param items - lista de teléfonos o mails
     * @param tipo - tipo de datos que tratamos (teléfonos o mails)
     */

    public PhoneMailAdapter(Context context, List<String> items, int tipo) {
        super(context, R.layout.item_telefonos_mails, items);
        this.context = context;
        this.items = items;
    }

    /** Rellena los datos en la lista
     * @param position - Posición del contacto.
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_telefonos_mails, null, true);

        Typeface face=Typeface.createFromAsset(context.getAssets(), "fonts/Hind-Light.ttf");

        SharedPreferences prefs = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);

        //obtener el color del texto desde el fichero de preferencias
        int color_letra = prefs.getInt("colortexto", R.color.blanco);

        //obtener el tamaño de letra desde el fichero de preferencias
        int tamletra = prefs.getInt("tamletra", 1);

        //localizar y asignar el textview
        TextView itemText=(TextView) v.findViewById(R.id.txtset);
        itemText.setTypeface(face);
        itemText.setTextColor(context.getResources().getColor(color_letra));
        itemText.setText(items.get(position));
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP,LauncherUtils.getTextSize(tamletra,context));

        return v;
    }
}
