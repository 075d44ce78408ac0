package com.beltelio.helplauncherblind;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Interfaz para la clase VerContacto (listado de direcciones de la persona)
 **/
public class AddressFragment extends androidx.fragment.app.Fragment {
    //View adaptador para las principales componentes de la pantalla
    private View view;
    //lista con las direcciones de la persona
    ArrayList<String> direcciones;

    //Constructor de la clase
    public AddressFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Método para cargar los datos
     */
    private void cargardatos() {
        // obtenemos las direcciones de VerContactoActivity
        direcciones = VerContactoActivity.direcciones;
        LauncherUtils.removeEmptyStrings(direcciones);
        // creamos el adaptador pasándole el contexto y los datos:
        DirectionAdapter adaptador = new DirectionAdapter(getActivity(), direcciones);
        // enlazar componentes y reemplazar los datos:
        ListView listadir = (ListView) getView().findViewById(
                R.id.listadirecciones);
        listadir.setAdapter(adaptador);

        // aplicar el color de texto elegido por el usuario a los separadores del ListView
        int color_letra = getView().getContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE)
                .getInt("colortexto", R.color.blanco);
        String hexcol= String.format("#%06X",
                (0xFFFFFF & (getView().getContext().
                        getResources().getColor(color_letra))));
        listadir.setDivider(new ColorDrawable(Color.parseColor(hexcol)));
        listadir.setDividerHeight(1);
    }

    /**
     * Método que crea inicialmente la jerarquía de vistas
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if(view == null){
            view = inflater.inflate(R.layout.fragment_direccion, container, false);
        }
        return view;
    }

    /**
     * Método que suelta la jerarquía de vistas, para que la siguiente se cree con el contexto nuevo
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        view=null;
    }

    /**
     * Método que carga los datos
     */
    @Override
    public void onActivityCreated( final Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        cargardatos();
    }
}
