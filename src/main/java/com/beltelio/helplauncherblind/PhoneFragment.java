package com.beltelio.helplauncherblind;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Interfaz para la clase VerContacto (listado de teléfonos de la persona)
 **/

public class PhoneFragment extends  androidx.fragment.app.Fragment {
    //View adaptador para las principales componentes de la pantalla
    private View view;
    //lista con los telefonos de la persona
    ArrayList<String> telefonos;

    //Constructor de la clase
    public PhoneFragment(){
        setHasOptionsMenu(true);
    }

    /**
     * Método privado para cargar los datos
     *
     */
    private void cargardatos(){
        //obtenemos los teléfonos de VerContactoActivity
        telefonos=VerContactoActivity.telefonos;
        LauncherUtils.removeEmptyStrings(telefonos);
        //creamos el adaptador
        PhoneMailAdapter adaptador =
                new PhoneMailAdapter(getActivity(),
                        telefonos,0);
        ListView listatelefonos=(ListView) getView().findViewById(R.id.listatelefonos);
        listatelefonos.setAdapter(adaptador);

        // Si pulsamos en un teléfono, el usuario podrá hacer una llamada
        listatelefonos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {

                String tlf=telefonos.get(position).toString().trim();

                // Hacer una llamada
                LauncherUtils.makePhoneCall(itemView.getContext(), tlf);

            }
        });

        // aplicar el color de texto elegido por el usuario a los separadores del ListView
        int color_letra = getView().getContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE)
                .getInt("colortexto", R.color.blanco);
        String hexcol= String.format("#%06X",
                (0xFFFFFF & (getView().getContext().
                        getResources().getColor(color_letra))));
        listatelefonos.setDivider(new ColorDrawable(Color.parseColor(hexcol)));
        listatelefonos.setDividerHeight(1);
    }

    /**
     * Método que crea inicialmente la jerarquía de vistas
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if(view==null){
            view=inflater.inflate(R.layout.fragment_telefonos, container,false);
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
    public void onActivityCreated(final Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        cargardatos();
    }
}
