package com.beltelio.helplauncherblind;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Clase adaptador para mostrar las distintas opciones de icono
 */

public class IconGridAdapter extends BaseAdapter {

    Context context;
    int[] icons=null;
    String[] labels=null;
    LayoutInflater inflater;

    /** Constructor de la clase IconGridAdapter
     *  @param context - Contexto de los iconos.
     *  @param icons - iconos seleccionados
     * @param labels - textos de los iconos seleccionados
     */

    public IconGridAdapter(Context context,int[] icons,String[] labels) {
        super();
        this.context = context;
        this.icons=icons;
        this.labels=labels;
        this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** Cambia el icono seleccionado por el usuario
     *  @param icon - Nuevo icono.
     *  @param selected - última posición modificada
     */

    public void selectIcon(int icon,int selected){
        int[] vector={R.drawable.cristalbtn,R.drawable.cristalbtn,R.drawable.cristalbtn,R.drawable.cristalbtn};
        for(int i=0;i<vector.length;i++)
            this.icons[i]=vector[i];
        this.icons[selected]=icon;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gridview, null);
        }

        // localizar los ImageViews dentro del item del GridView
        ImageView imagen = (ImageView) convertView.findViewById(R.id.imagengrid);
        TextView texto = (TextView) convertView.findViewById(R.id.textgrid);

        // obtener el tipo de letra para el texto del icono
        Typeface face=Typeface.createFromAsset(context.getAssets(), "fonts/Hind-Light.ttf");

        // asignar el texto y el color que tendrán los textview
        SharedPreferences prefs = context.getSharedPreferences(
                "LauncherPrefs", Context.MODE_PRIVATE);

        //obtener el color del texto desde el fichero de preferencias
        int color_letra = prefs.getInt("colortexto", R.color.blanco);

        //obtener el tamaño de letra desde el fichero de preferencias
        int tamletra = prefs.getInt("tamletra", 1);

        //asignar el color, la fuente y el tamaño de las letras que forman el texto debajo de las imágenes
        texto.setTextColor(context.getResources().getColor(color_letra));
        texto.setTypeface(face);
        texto.setText(labels[position]);

        texto.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                LauncherUtils.getTextSize(tamletra,context));


        //asignar el tipo de icono
        imagen.setImageResource(icons[position]);

        return convertView;
    }

}
