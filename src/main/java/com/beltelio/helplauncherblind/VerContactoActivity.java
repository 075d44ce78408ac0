/*
 * Shows one contact. onCreate copies the "numeros", "mails" and "direcciones2" string-list extras
 * into the static lists, sets the name and the saved colours, and then adds the phone, mail and
 * address fragments to their containers. The lists are filled before the fragments are added, so
 * anything that reads them while the fragments are created sees this contact's data.
 */
package com.beltelio.helplauncherblind;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Shows a contact: its name, then its phones (PhoneFragment), e-mails (MailFragment) and
 * addresses (AddressFragment). ContactosActivity passes the data as extras; the fragments read
 * them from the static lists below.
 */
public class VerContactoActivity extends FragmentActivity {

    /**
     * These lists are static, so they are shared across the process. They keep the last opened
     * contact until the next onCreate replaces them.
     */
    public static ArrayList<String> telefonos = new ArrayList<String>();
    public static ArrayList<String> mails = new ArrayList<String>();
    public static ArrayList<String> direcciones = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ver_contacto);

        // listExtra turns a missing extra into an empty list, so none of the three lists is null
        // after onCreate.
        telefonos = listExtra("numeros");
        mails = listExtra("mails");
        direcciones = listExtra("direcciones2");

        // Colours are stored as colour resource ids. They fall back to R.color.negro and
        // R.color.blanco when nothing is saved.
        SharedPreferences prefs = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        getWindow().getDecorView().setBackgroundResource(prefs.getInt("colorfondo", R.color.negro));
        TextView nombre = (TextView) findViewById(R.id.nombrecontacto);
        nombre.setText(getIntent().getStringExtra("nombre"));
        nombre.setTextColor(getResources().getColor(prefs.getInt("colortexto", R.color.blanco)));

        // Fragments are added only on a fresh start. After recreation the fragment manager
        // restores them itself, and adding them again would stack duplicates in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentphone, new PhoneFragment())
                    .add(R.id.fragmentmail, new MailFragment())
                    .add(R.id.fragmentaddress, new AddressFragment())
                    .commit();
        }
    }

    /**
     * Returns the named string-list extra, or a new empty list when the intent lacks it.
     */
    private ArrayList<String> listExtra(String name) {
        ArrayList<String> list = getIntent().getStringArrayListExtra(name);
        return list != null ? list : new ArrayList<String>();
    }
}
