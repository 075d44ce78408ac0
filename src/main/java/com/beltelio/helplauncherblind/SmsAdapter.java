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
 * Clase adaptador para la lista de mensajes SMS
 **/
public class SmsAdapter extends ArrayAdapter<SmsItem> {
    private final Context context;
    private final ArrayList<SmsItem> items;
    LayoutInflater inflater;

    /** Constructor de la clase SmsAdapter
     *  @param context - Contexto de la lista de mensajes.
     *  @param items - lista de mensajes
    */

    public SmsAdapter(Context context, ArrayList<SmsItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    /** Rellena los datos en la lista
     * @param position - Posición del mensaje.
    */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_sms, null, true);

        View v2=v.findViewById(R.id.separador);

        // obtener el tipo de letra para el texto de la lista
        Typeface face=Typeface.createFromAsset(context.getAssets(), "fonts/Hind-Light.ttf");

        SharedPreferences prefs = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);

        //obtener el color del texto desde el fichero de preferencias
        int color_letra = prefs.getInt("colortexto", R.color.blanco);

        //obtener el tamaño de letra desde el fichero de preferencias
        int tam_letra = prefs.getInt("tamletra", 1);

        // asigna el color y el tipo de letra al texto (fecha, autor y título del mensaje)
        TextView txtfecha=(TextView) v.findViewById(R.id.fecha);
        TextView txtautor=(TextView) v.findViewById(R.id.nombre);
        TextView txttitulo=(TextView) v.findViewById(R.id.mensaje);

        txtfecha.setTypeface(face);
        txtautor.setTypeface(face);
        txttitulo.setTypeface(face);

        //asigna el color y tamaño de letra a los tres textview y pinta el separador del mismo color
        txtfecha.setTextColor(context.getResources().getColor(color_letra));
        txtautor.setTextColor(context.getResources().getColor(color_letra));
        txttitulo.setTextColor(context.getResources().getColor(color_letra));
        float tam= LauncherUtils.getTextSize(tam_letra, context);
        txtfecha.setTextSize(TypedValue.COMPLEX_UNIT_SP, tam);
        txtautor.setTextSize(TypedValue.COMPLEX_UNIT_SP, tam);
        txttitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, tam);

        // ponemos la fecha y el titulo del mensaje:
        txtfecha.setText(items.get(position).getDateText());
        String nombre,texto;

        if (items.get(position).getNickname()==null || items.get(position).getNickname().equalsIgnoreCase(""))
            nombre = items.get(position).getPhone();
        else
            nombre = items.get(position).getNickname();
        texto = items.get(position).getBody();
        txtautor.setText(nombre);
        txttitulo.setText(texto);
        v2.setBackgroundColor(context.getResources().getColor(color_letra));
        return v;
    }
}
