package com.beltelio.helplauncherblind;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Clase adaptador para la lista de redes wifi
 **/
public class WifiAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final List<String> names;
    private final List<Integer> levels;
    private final List<String> securities;
    private final String connectedName;
    TextView txtlevel;


    LayoutInflater inflater;

    /** Constructor de la clase WifiAdapter
     *  @param context - contexto de la lista de wifi
     *  @param names,securities,levels - vectores con nombre,seguridad y nivel de señal de las distintas redes wifi
     * @param connectedName - nombre de la red wifi conectada
     */

    public WifiAdapter(Context context, List<String> names,List<String> securities,List<Integer> levels, String connectedName) {
        super(context, R.layout.item_wifi, names);
        this.context = context;
        this.names = names;
        this.securities = securities;
        this.levels = levels;
        this.connectedName = connectedName;

    }

    /** Método para actualizar el indicador de señal de la red wifi
     * @param security - seguridad de la red
     * @param level - nivel de la señal
     */

    public void updateSignal(String security, int level){
        int nivel;
        if(isSecured(security)){
            nivel=WifiManager.calculateSignalLevel(level, 6);
            if(nivel==0)
                txtlevel.setText(context.getResources().getString(R.string.p0));
            else if(nivel==1)
                txtlevel.setText(context.getResources().getString(R.string.p20));
            else if(nivel==2)
                txtlevel.setText(context.getResources().getString(R.string.p40));
            else if(nivel==3)
                txtlevel.setText(context.getResources().getString(R.string.p60));
            else if(nivel==4)
                txtlevel.setText(context.getResources().getString(R.string.p80));
            else if(nivel==5)
                txtlevel.setText(context.getResources().getString(R.string.p100));
            else
                txtlevel.setText(context.getResources().getString(R.string.p0));
        }else{
            nivel=WifiManager.calculateSignalLevel(level, 6);
            if(nivel==0)
                txtlevel.setText(context.getResources().getString(R.string.p0));
            else if(nivel==1)
                txtlevel.setText(context.getResources().getString(R.string.p20));
            else if(nivel==2)
                txtlevel.setText(context.getResources().getString(R.string.p40));
            else if(nivel==3)
                txtlevel.setText(context.getResources().getString(R.string.p60));
            else if(nivel==4)
                txtlevel.setText(context.getResources().getString(R.string.p80));
            else if(nivel==5)
                txtlevel.setText(context.getResources().getString(R.string.p100));
            else
                txtlevel.setText(context.getResources().getString(R.string.p0));
        }
    }

    /** Método para saber si la red wifi tiene contraseña o no
     * @param capability - capacidades de la red wifi
     */

    public boolean isSecured(String capability) {
        return capability.toLowerCase().contains("wep") || capability.toLowerCase().contains("wpa2") || capability.toLowerCase().contains("wpa");
    }

    /** Método para añadir los campos correspondientes a cada item de la red wifi
     * @param position - posición actual dentro de la lista de redes wifi
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_wifi, null, true);

        Typeface face=Typeface.createFromAsset(context.getAssets(), "fonts/Hind-Light.ttf");
        TextView txtname=(TextView) v.findViewById(R.id.nombrewifi);
        LinearLayout rw=(LinearLayout) v.findViewById(R.id.llwifi);
        txtlevel=(TextView) v.findViewById(R.id.nivelwifi);
        txtname.setTypeface(face);
        txtlevel.setTypeface(face);

        SharedPreferences prefs = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int color_letra = prefs.getInt("colortexto", R.color.blanco);
        int tamletra = prefs.getInt("tamletra", 1);
        float size = LauncherUtils.getTextSize(tamletra,context);

        txtname.setTextColor(context.getResources().getColor(color_letra));
        txtname.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        txtlevel.setTextColor(context.getResources().getColor(color_letra));
        txtlevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        // mostrar nombre de wifi
        if(!names.get(position).equalsIgnoreCase("") && !names.get(position).equalsIgnoreCase(null))
            txtname.setText(names.get(position));

        // mostrar si la red wifi está conectada
        if(names.get(position).equalsIgnoreCase(connectedName))
            LauncherUtils.applyDottedBorder(context, rw, color_letra);
        else
            txtname.setTextColor(context.getResources().getColor(color_letra));

        // mostrar indicador con la intesidad de la señal de wifi
        updateSignal(securities.get(position), levels.get(position));

        return v;
    }
}
