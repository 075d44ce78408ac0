package com.beltelio.helplauncherblind;

import android.content.Context;
import android.content.Intent;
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
 * Interfaz para la clase VerContacto (listado de mails de la persona)
 **/

public class MailFragment extends androidx.fragment.app.Fragment {
    //View adaptador para las principales componentes de la pantalla
    private View view;
    //lista con las direcciones de mail de la persona
    ArrayList<String> mails;

    //Constructor de la clase
    public MailFragment(){
        setHasOptionsMenu(true);
    }

    /**
     * Método privado para cargar los datos
     *
     */
    private void cargardatos(){
        //obtenemos los mails de VerContactoActivity
        mails=VerContactoActivity.mails;
        LauncherUtils.removeEmptyStrings(mails);
        //creamos el adaptador
        PhoneMailAdapter adaptador =
                new PhoneMailAdapter(getActivity(),
                        mails,1);
        ListView listamails=(ListView) getView().findViewById(R.id.listamails);
        listamails.setAdapter(adaptador);

        // si pulsamos en un mail, el usuario podrá elegir a través de un Intent la app con la que quiere enviar su mail
        listamails.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {

                Intent CorreoIntent = new Intent(Intent.ACTION_SEND);
                CorreoIntent.setType("text/plain");
                CorreoIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{mails.get(position)});
                startActivity(Intent.createChooser(CorreoIntent,
                        itemView.getResources().getText(R.string.enviarmail)));

            }
        });

        // aplicar el color de texto elegido por el usuario a los separadores del ListView
        int color_letra = getView().getContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE)
                .getInt("colortexto", R.color.blanco);
        String hexcol= String.format("#%06X",
                (0xFFFFFF & (getView().getContext().
                        getResources().getColor(color_letra))));
        listamails.setDivider(new ColorDrawable(Color.parseColor(hexcol)));
        listamails.setDividerHeight(1);
    }

    /**
     * Método que crea inicialmente la jerarquía de vistas
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if(view==null){
            view=inflater.inflate(R.layout.fragment_mails, container,false);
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
