/*
 * Shows the device's contacts that have a phone number in a filterable list, and lets the user
 * call, text, view or pin any of them as one of four favourites. On creation it reads the cached
 * file contactosHL.xml through LoadSavedContactsTask when the preference cargarXMLcontactos is
 * true and the file exists and is non-empty. Otherwise FetchContactsTask queries the contacts
 * provider, writes that cache and sets the flag, so the next launch reads the file instead. The
 * background tasks write the shared fields contacts, searchResults and simContactIds, and their
 * onPostExecute reads them on the UI thread after doInBackground has finished. Tapping a row opens
 * showContactDialog, which can lead to LoadContactDetailsTask, which starts VerContactoActivity,
 * or to showAddFavDialog and then showDeleteFavDialog, which store favourites in LauncherPrefs.
 * onStart reapplies the colour and text-size preferences every time the screen becomes visible.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlSerializer;

public class ContactosActivity extends Activity {
    /**
     * Set to this activity in onCreate. The tasks and the text watcher use it for resources,
     * toasts and dialogs, so it must be assigned before any task is executed.
     */
    Context context;
    EditText filterEdit;
    TextView filterLabel;
    ListView listView;
    /**
     * Starts as an empty list in onCreate and is then replaced by whichever loading task runs,
     * either from the XML cache or from the provider. Both tasks sort it in place before handing
     * it to an adapter.
     */
    ArrayList<Contact> contacts;
    /**
     * Filled by LoadContactDetailsTask with the detail lookup for one contact id. Only its first
     * element is used.
     */
    ArrayList<Contact> searchResults;
    /**
     * Filled only by FetchContactsTask. On the cache path it is never assigned and stays null, so
     * isSimContact returns false there.
     */
    ArrayList<String> simContactIds;
    Contact selectedContact;
    /**
     * Only one of the two adapters is created per load: this one on the provider path,
     * xmlContactsAdapter on the cache path. The text watcher picks between them by checking the
     * adapter class currently on the list.
     */
    ContactSearchAdapter contactsAdapter;
    ContactListAdapter xmlContactsAdapter;
    RelativeLayout backgroundLayout;

    //Clase interna para cargar los contactos guardados en el archivo XML de forma asíncrona
    public class LoadSavedContactsTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Created in onPreExecute on the UI thread and dismissed in onPostExecute, so it spans the
         * whole background load.
         */
        Dialog progressDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            // This is true only when the file was parsed without an IOException. A parse that
            // yields an empty list still counts as success.
            boolean recobrado = false;
            ContactParser parser = new ContactParser();
            try {
                // The file is read on the worker thread and the result is assigned straight to the
                // shared field. The UI thread reads it only in onPostExecute, which runs after
                // this method returns.
                contacts = parser.parseContacts(openFileInput("contactosHL.xml"));
                recobrado = true;
            } catch (IOException e) {
                recobrado = false;
                e.printStackTrace();
            }
            return recobrado;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // If the parse succeeded but gave a null or empty list, no adapter is set and no
                // message is shown, so the list stays blank.
                if(contacts != null && contacts.size() > 0) {
                    // Collections.sort uses Contact's natural ordering, so Contact must implement
                    // Comparable. Without that, this call fails at compile time.
                    Collections.sort(contacts);
                    xmlContactsAdapter = new ContactListAdapter(ContactosActivity.this, contacts);
                    listView.setAdapter(xmlContactsAdapter);
                }
            }else{
                Log.i("Fallo ListaContactosAct", "Fallo Asynctask en recopilacion de contactos");
                Toast.makeText(context,
                        context.getResources().getText(R.string.problemalistacontactos), Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed on both the success and the failure path, after any toast
            // has been queued.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            String message;
            message = context.getResources().getText(R.string.recopilandodatos).toString();
            progressDialog = LauncherUtils.showMessageDialog(context, message);
        }
    }


    //Clase interna para cargar el detalle de un contacto de forma asíncrona
    public class LoadContactDetailsTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Same pattern as the other tasks: shown in onPreExecute and closed at the end of
         * onPostExecute.
         */
        Dialog progressDialog;
        @Override
        protected Boolean doInBackground(String... params) {

            // params[0] is the contact id passed by the ver button in showContactDialog. The
            // lookup runs on the worker thread because it queries the provider.
            searchResults = LauncherUtils.getContactsById(context, params[0]);

            // Always returns true. The failure branch in onPostExecute is therefore reached only
            // when the lookup gives null or an empty list.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result && searchResults != null && searchResults.size() > 0) {
                // Only the first match is shown. Any further entries the lookup returns for the
                // same id are ignored.
                selectedContact = searchResults.get(0);
                Intent verContacto = new Intent(ContactosActivity.this, VerContactoActivity.class);
                // Intent extras are fetched by key, so the receiving activity must use exactly
                // nombre, numeros, mails and direcciones2 to read these values. Renaming a key
                // here means renaming it there too.
                verContacto.putExtra("nombre", selectedContact.getName());
                verContacto.putStringArrayListExtra("numeros", selectedContact.getPhones());
                verContacto.putStringArrayListExtra("mails", selectedContact.getEmails());
                verContacto.putStringArrayListExtra("direcciones2", selectedContact.getAddresses());
                startActivity(verContacto);
            }else{
                Log.i("Fallo ContactoActivity", "Fallo Asynctask en recopilacion de datos contactos");
                Toast.makeText(context,
                        context.getResources().getText(R.string.problemalistacontactos), Toast.LENGTH_LONG).show();
            }
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            String message;
            message = context.getResources().getText(R.string.recopilandodatos).toString();
            progressDialog = LauncherUtils.showMessageDialog(context, message);
        }
    }

    //Clase interna para cargar los contactos de manera asíncrona
    public class FetchContactsTask extends AsyncTask<String, Integer, Boolean> {

        Dialog progressDialog;

        @Override
        protected Boolean doInBackground(String... params) {
           // Both provider reads run on the worker thread. loadPhoneContacts also writes the
           // numcontactos preference as a side effect.
           contacts = loadPhoneContacts();
           // Filling simContactIds here, before onPostExecute calls toXml, is what lets the essim
           // tags reflect SIM storage. If this line moved after the serialization, every contact
           // would be written as false.
           simContactIds = LauncherUtils.getSimContactIds(context);
           return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Unlike the other two tasks, this one closes the dialog first. The XML serialization
            // and file write below then run on the UI thread with no dialog showing.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if (result) {

                if(contacts != null && contacts.size() > 0) {
                    Collections.sort(contacts);

                    //Si se han conseguido contactos, se guarda la info en el archivo XML para evitar cargas repetitivas
                    String cadenaContactosXML = "";
                    try {
                        // If serialization throws, the exception is only printed, the string stays
                        // empty, and saveToInternalFile is still called with that empty string.
                        cadenaContactosXML = toXml(contacts);
                    }
                    catch(IllegalArgumentException iae){
                        iae.printStackTrace();
                    }
                    catch(IllegalStateException ise){
                        ise.printStackTrace();
                    }
                    catch(IOException ioe){
                        ioe.printStackTrace();
                    }

                    // The flag is set only when the save reports success. After that, onCreate
                    // takes the cache path on later launches, as long as the file is still
                    // non-empty.
                    if(LauncherUtils.saveToInternalFile(context, cadenaContactosXML,"contactosHL.xml")){
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                                "LauncherPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("cargarXMLcontactos", true);
                        // commit writes synchronously on the UI thread, so the flag is on disk
                        // before the adapter is attached.
                        editor.commit();
                    }

                    // simContactIds is passed so the adapter can show which contacts are stored on
                    // the SIM.
                    contactsAdapter = new ContactSearchAdapter(context, contacts, simContactIds);
                    listView.setAdapter(contactsAdapter);
                }
            }else{
                Log.i("Fallo ContactoActivity", "Fallo Asynctask en recopilacion de contactos");
                Toast.makeText(context,
                        context.getResources().getText(R.string.problemalistacontactos), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            String message;
            message = context.getResources().getText(R.string.recopilandodatos).toString();
            progressDialog = LauncherUtils.showMessageDialog(context, message);
        }

    }

    /****************Metodo para crear representación en formato XML de la lista de contactos*************************/
    public String toXml(ArrayList<Contact> datos) throws IOException {
        // Builds the whole document in memory with a StringWriter, so the cost grows with the
        // number of contacts and their fields. The caller writes the returned string to disk.
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        xmlSerializer.setOutput(writer);
        xmlSerializer.startDocument("UTF-8",true);
        // The indent feature is set right after startDocument and before the first tag, so every
        // following element is written on its own indented line.
        xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

        // contactsHL is the root element. With a null or empty list the output is just the
        // declaration and an empty root element.
        xmlSerializer.startTag("", "contactsHL");
        if(datos != null && datos.size()>0) {
            for(int i = 0; i < datos.size(); i++) {

                xmlSerializer.startTag("", "contacto");

                //Se genera etiqueta del id
                String idContacto = datos.get(i).getId();
                // XmlSerializer.text needs a string, so a null id is written as an empty element
                // rather than being left out. The same id then feeds the SIM lookup below.
                if(idContacto == null){
                    idContacto = "";
                }
                xmlSerializer.startTag("", "id");
                xmlSerializer.text(idContacto);
                xmlSerializer.endTag("", "id");

                //Se genera etiqueta del nombre
                String nombreContacto = datos.get(i).getName();
                // A null name is handled the same way, so every contacto element always has id,
                // nombre and essim children, in that order.
                if(nombreContacto == null){
                    nombreContacto = "";
                }
                xmlSerializer.startTag("", "nombre");
                xmlSerializer.text(nombreContacto);
                xmlSerializer.endTag("", "nombre");

                boolean esSim = false;
                // This depends on simContactIds, which FetchContactsTask fills in doInBackground
                // before this method runs. If simContactIds is null or empty, every contact is
                // written as false.
                esSim = isSimContact(idContacto);
                xmlSerializer.startTag("", "essim");
                xmlSerializer.text(Boolean.toString(esSim));
                xmlSerializer.endTag("", "essim");

                //Etiquetas para cada numero telefonico
                if(datos.get(i).getPhones() != null && datos.get(i).getPhones().size()>0) {
                    xmlSerializer.startTag("", "telefs");
                    for(int k=0; k<datos.get(i).getPhones().size(); k++){
                        xmlSerializer.startTag("", "tel");
                        xmlSerializer.text(datos.get(i).getPhones().get(k));
                        xmlSerializer.endTag("", "tel");
                    }
                    xmlSerializer.endTag("", "telefs");
                }

                //Etiquetas para cada email
                if(datos.get(i).getEmails() != null && datos.get(i).getEmails().size()>0) {
                    xmlSerializer.startTag("", "emails");
                    for(int k=0; k<datos.get(i).getEmails().size(); k++){
                        xmlSerializer.startTag("", "email");
                        xmlSerializer.text(datos.get(i).getEmails().get(k));
                        xmlSerializer.endTag("", "email");
                    }
                    xmlSerializer.endTag("", "emails");
                }

                //Etiqueta para dirección
                if(datos.get(i).getAddresses() != null && datos.get(i).getAddresses().size()>0) {
                    xmlSerializer.startTag("", "direccs");
                    for(int k=0; k<datos.get(i).getAddresses().size(); k++){
                        xmlSerializer.startTag("", "dir");
                        xmlSerializer.text(datos.get(i).getAddresses().get(k));
                        xmlSerializer.endTag("", "dir");
                    }
                    xmlSerializer.endTag("", "direccs");
                }

                //Tipo de email
                if(datos.get(i).getEmailTypes() != null && datos.get(i).getEmailTypes().size()>0) {
                    xmlSerializer.startTag("", "tipoemail");
                    for(int h=0; h<datos.get(i).getEmailTypes().size(); h++){
                        xmlSerializer.startTag("", "tem");
                        xmlSerializer.text(datos.get(i).getEmailTypes().get(h));
                        xmlSerializer.endTag("", "tem");
                    }
                    xmlSerializer.endTag("", "tipoemail");
                }

                xmlSerializer.endTag("", "contacto");
            }
        }
        xmlSerializer.endTag("", "contactsHL");
        xmlSerializer.endDocument();

        // Returns the full document. The caller treats any IOException as a failed cache write.
        return writer.toString();
    }


    //Método para cargar la información de los contactos del teléfono
    public ArrayList<Contact> loadPhoneContacts() {
        // Reads every contact row and keeps only those whose first phone number is present and
        // non-empty. It also records how many were kept in the preference numcontactos.
        ArrayList<Contact> contactos = new ArrayList<Contact>();
        ContentResolver cr = getContentResolver();
        // A null projection returns all columns, and no selection means every contact row. This
        // runs on the worker thread inside FetchContactsTask.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // With zero rows the loop is skipped and numcontactos is stored as 0. The cursor is still
        // closed below.
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                Contact contact = new Contact();
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                contact.setId(id);
                String imagen = "";

                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                contact.setName(name);
                // Reads the photo URI column from the same contact row. It is stored only when it
                // is not null.
                imagen = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_URI));
                // HAS_PHONE_NUMBER is read as a string and parsed. A value of 0 skips the phone
                // query, so that contact's phone list is never set here.
                if(Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    // Runs one extra query per contact, filtered to this contact's _ID, and
                    // collects every NUMBER row. A contact with three stored numbers gets a
                    // three-element list in provider order.
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    ArrayList<String> telefonos = new ArrayList<String>();
                    while (pCur.moveToNext()) {
                        telefonos.add(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    }
                    contact.setPhones(telefonos);
                    pCur.close();
                }

                if(imagen != null){
                    contact.setImageUri(imagen);
                }

                //Solo se añade si tiene al menos un teléfono
                if(contact.getPhones() !=null && contact.getPhones().size() != 0 && contact.getPhones().get(0) != null && !contact.getPhones().get(0).equalsIgnoreCase("")){
                    contactos.add(contact);
                }

            }
            //Número de contactos para comprobaciones posteriores
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("numcontactos", contactos.size());
            // apply writes asynchronously, unlike the commit used in FetchContactsTask for the
            // cache flag.
            editor.apply();
        }
        else{
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("numcontactos", 0);
            editor.apply();
        }
        cur.close();
        return contactos;
    }

    //Método para mostrar alerta al borrar/actualizar un número favorito
    public void showDeleteFavDialog(Context context, int numFav, String nombre, String tlf){
        // Asks for confirmation before overwriting a favourite slot that already holds a number.
        // It is opened from showAddFavDialog with numFav set to 1 to 4.
        final Context con = context;
        Typeface typeFaceLight = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
        final Dialog alerta = new Dialog(con, R.style.DialogTheme);
        alerta.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alerta.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alerta.setContentView(R.layout.dialog_alertaborrado);
        WindowManager.LayoutParams lp = alerta.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        alerta.getWindow().setAttributes(lp);
        alerta.setCancelable(true);
        alerta.getWindow().getAttributes().dimAmount=0.80f;
        alerta.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        SharedPreferences prefs = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // The stored colour and text values are resource ids, not ARGB values. That is why they go
        // through setBackgroundResource and getColor, with R.color.negro and R.color.blanco as the
        // defaults.
        int colorFondo = prefs.getInt("colorfondo", R.color.negro);
        int colorTexto = prefs.getInt("colortexto", R.color.blanco);
        int tamLetra = prefs.getInt("tamletra", 1);

        float textSizeSp=0;
        // getTextSize maps the stored size level to a value in sp, which is then applied with
        // COMPLEX_UNIT_SP.
        textSizeSp = LauncherUtils.getTextSize(tamLetra, con);

        LinearLayout fondo = (LinearLayout)alerta.findViewById(R.id.fondo);
        fondo.setBackgroundResource(colorFondo);

        TextView txtDialog1;
        txtDialog1 = (TextView) alerta.findViewById(R.id.txt);
        // The message text can scroll inside its view, which matters when large text sizes make it
        // longer than the dialog.
        txtDialog1.setMovementMethod(ScrollingMovementMethod.getInstance());
        txtDialog1.setTypeface(typeFaceLight);
        txtDialog1.setText(context.getResources().getText(R.string.borrarfav));
        txtDialog1.setTextColor(con.getResources().getColor(colorTexto));
        txtDialog1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

        Button siBtn = (Button) alerta.findViewById(R.id.si);
        siBtn.setTypeface(typeFaceLight);

        siBtn.setTextColor(con.getResources().getColor(colorTexto));
        siBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        siBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                        "LauncherPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The preference keys are built from the slot number. For example, numFav 3 writes
                // sos3txt and sos3tlf, replacing the previous name and number there.
                editor.putString("sos"+ numFav +"txt", nombre);
                editor.putString("sos"+ numFav +"tlf", tlf);
                editor.commit();
                alerta.dismiss();
                // The confirmation message is shown using the button's context after this dialog
                // is dismissed. The duration is 2000 milliseconds.
                LauncherUtils.showTimedMessageDialog(view.getContext(), view.getContext().getResources().getString(R.string.favmodif), 2000);
            }
        });


        Button noBtn = (Button) alerta.findViewById(R.id.no);
        noBtn.setTypeface(typeFaceLight);

        noBtn.setTextColor(con.getResources().getColor(colorTexto));
        noBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alerta.cancel();
            }
        });

        alerta.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true for every key consumes all key events while the dialog has focus.
                // Back cancels the dialog, and other keys are simply swallowed.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    alerta.cancel();
                }
                return true;
            }
        });

        alerta.show();

    }

    //Método para mostrar alerta al seleccionar un contacto
    public void showContactDialog(Context context, final Contact contacto){
        // Builds the action dialog for one list item. Each of its four rows reads the Contact
        // passed in at tap time.
        final Context con = context;
        final Dialog alerta = new Dialog(con, R.style.DialogTheme);
        alerta.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alerta.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alerta.setContentView(R.layout.dialog_contacto);
        WindowManager.LayoutParams lp = alerta.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        alerta.getWindow().setAttributes(lp);
        SharedPreferences prefs = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorFondo = prefs.getInt("colorfondo", R.color.negro);
        int colorTexto =prefs.getInt("colortexto", R.color.blanco);
        int tamLetra = prefs.getInt("tamletra", 1);
        alerta.setCancelable(true);
        alerta.getWindow().getAttributes().dimAmount=0.80f;
        alerta.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        // The typeface is loaded from assets each time the dialog opens. It is final only because
        // the listeners' scope can see it.
        final Typeface typeFaceLight = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

        RelativeLayout fondoDialog;
        fondoDialog = (RelativeLayout) alerta.findViewById(R.id.fondo);
        fondoDialog.setBackgroundResource(colorFondo);

        RelativeLayout llamarContacto;
        RelativeLayout mandarMensajeContacto;
        RelativeLayout verContacto;
        RelativeLayout addFavContacto;

        TextView txtllamar;
        TextView txtmandarmensaje;
        TextView txtver;
        TextView txtaddfav;

        llamarContacto = (RelativeLayout) alerta.findViewById(R.id.llamar);
        mandarMensajeContacto = (RelativeLayout) alerta.findViewById(R.id.mandarmensaje);
        verContacto = (RelativeLayout) alerta.findViewById(R.id.ver);
        addFavContacto = (RelativeLayout) alerta.findViewById(R.id.addfav);

        txtllamar = (TextView) alerta.findViewById(R.id.txtllamar);
        txtmandarmensaje = (TextView) alerta.findViewById(R.id.txtmandarmensaje);
        txtver = (TextView) alerta.findViewById(R.id.txtver);
        txtaddfav = (TextView) alerta.findViewById(R.id.txtaddfav);
        txtllamar.setTypeface(typeFaceLight);
        txtmandarmensaje.setTypeface(typeFaceLight);
        txtver.setTypeface(typeFaceLight);
        txtaddfav.setTypeface(typeFaceLight);

        txtllamar.setTextColor(con.getResources().getColor(colorTexto));
        txtmandarmensaje.setTextColor(con.getResources().getColor(colorTexto));
        txtver.setTextColor(con.getResources().getColor(colorTexto));
        txtaddfav.setTextColor(con.getResources().getColor(colorTexto));

        float textSizeSp=0;
        textSizeSp = LauncherUtils.getTextSize(tamLetra, con);

        txtllamar.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        txtmandarmensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        txtver.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        txtaddfav.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

        llamarContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tlfContacto;
                //En caso de haber más de un número de teléfono se coje el primero.
                tlfContacto = contacto.getPhones().get(0);
                LauncherUtils.makePhoneCall(view.getContext(), tlfContacto);
                alerta.dismiss();
            }
        });


        mandarMensajeContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tlfContacto;
                //En caso de haber más de un número de teléfono se coje el primero.
                tlfContacto = contacto.getPhones().get(0);
                // Sends a VIEW intent with an sms URI built from the number, which hands off to a
                // messaging app. The dialog is left open behind it.
                Intent sendIntent =new Intent("android.intent.action.VIEW", Uri.fromParts( "sms", tlfContacto, null));
                startActivity(sendIntent);
            }
        });

        verContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is handed to LoadContactDetailsTask, and this dialog is dismissed at once
                // while the lookup runs behind its own progress dialog.
                new LoadContactDetailsTask().execute(contacto.getId());
                alerta.dismiss();

            }
        });

        addFavContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nombreContacto;
                String tlfContacto;
                nombreContacto = contacto.getName();
                //En caso de haber más de un número de teléfono se coje el primero.
                tlfContacto = contacto.getPhones().get(0);
                // Opens the slot chooser on top of this dialog. This dialog is not dismissed, so
                // it is still there after the chooser closes.
                showAddFavDialog(view.getContext(), nombreContacto,tlfContacto);

            }
        });

        alerta.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // As in the other dialogs, Back cancels, and every key event is consumed by
                // returning true.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    alerta.cancel();
                }
                return true;
            }
        });

        alerta.show();
    }

    /**
     * Lets the user choose one of four favourite slots for the given name and number. An empty
     * slot is written directly, and a filled slot is routed through showDeleteFavDialog.
     */
    public void showAddFavDialog(Context context, String nombre, String tlf){
        final Context con = context;
        final Dialog alerta = new Dialog(con, R.style.DialogTheme);
        alerta.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alerta.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        alerta.setContentView(R.layout.dialog_addfavs);
        WindowManager.LayoutParams lp = alerta.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        alerta.getWindow().setAttributes(lp);

        alerta.setCancelable(true);
        alerta.getWindow().getAttributes().dimAmount=0.80f;
        alerta.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final Typeface typeFaceLight = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);

        // The radio labels show the current favourite names. Slots never set show the fav1 to fav4
        // strings from resources.
        final String txt1 = prefs.getString("sos1txt", getApplicationContext().getResources().getString(R.string.fav1));
        final String txt2 = prefs.getString("sos2txt", getApplicationContext().getResources().getString(R.string.fav2));
        final String txt3 = prefs.getString("sos3txt", getApplicationContext().getResources().getString(R.string.fav3));
        final String txt4 = prefs.getString("sos4txt", getApplicationContext().getResources().getString(R.string.fav4));

        // The stored numbers are read once, when the dialog opens. A missing key reads as none,
        // which the click handler treats the same as an empty string, meaning the slot is free.
        String tlf1 = prefs.getString("sos1tlf", "none");
        final String tlf2 = prefs.getString("sos2tlf", "none");
        final String tlf3 = prefs.getString("sos3tlf", "none");
        final String tlf4 = prefs.getString("sos4tlf", "none");

        int colorFondo = prefs.getInt("colorfondo", R.color.negro);
        int colorTexto =prefs.getInt("colortexto", R.color.blanco);
        int tamLetra = prefs.getInt("tamletra", 1);

        LinearLayout fondoDialog;
        fondoDialog = (LinearLayout) alerta.findViewById(R.id.fondo);
        fondoDialog.setBackgroundResource(colorFondo);

        View separador = alerta.findViewById(R.id.separador);
        // The separator uses the text colour so it stays visible against the chosen background.
        separador.setBackgroundColor(con.getResources().getColor(colorTexto));

        final RadioGroup radioGroup = (RadioGroup) alerta.findViewById(R.id.rdgGrupo);
        Button aceptarBoton = (Button) alerta.findViewById(R.id.aceptar);
        aceptarBoton.setTypeface(typeFaceLight);
        RadioButton opcion1 = (RadioButton) alerta.findViewById(R.id.opfav1);
        RadioButton opcion2 = (RadioButton) alerta.findViewById(R.id.opfav2);
        RadioButton opcion3 = (RadioButton) alerta.findViewById(R.id.opfav3);
        RadioButton opcion4 = (RadioButton) alerta.findViewById(R.id.opfav4);

        opcion1.setTypeface(typeFaceLight);
        opcion2.setTypeface(typeFaceLight);
        opcion3.setTypeface(typeFaceLight);
        opcion4.setTypeface(typeFaceLight);

        opcion1.setText(txt1);
        opcion2.setText(txt2);
        opcion3.setText(txt3);
        opcion4.setText(txt4);

        opcion1.setTextColor(con.getResources().getColor(colorTexto));
        opcion2.setTextColor(con.getResources().getColor(colorTexto));
        opcion3.setTextColor(con.getResources().getColor(colorTexto));
        opcion4.setTextColor(con.getResources().getColor(colorTexto));
        aceptarBoton.setTextColor(con.getResources().getColor(colorTexto));

        float textSizeSp=0;
        textSizeSp = LauncherUtils.getTextSize(tamLetra, con);

        opcion1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        opcion2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        opcion3.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        opcion4.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        aceptarBoton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

        aceptarBoton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SharedPreferences prefs2 = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);

                // get selected radio button from radioGroup
                if(radioGroup.getCheckedRadioButtonId() != -1) {
                    int selectedId = radioGroup.getCheckedRadioButtonId();

                    // find the radiobutton by returned id
                    View radioButton = radioGroup.findViewById(selectedId);
                    int identificador = 0;
                    // The slot comes from the button's position inside the RadioGroup, not from
                    // its id. This assumes the four options are its direct children in order; for
                    // example, the third option gives index 2, which selects sos3. Any other child
                    // inserted before them would shift the mapping.
                    identificador = radioGroup.indexOfChild(radioButton);
                    switch (identificador) {
                        case 0:
                            // A free slot is written straight away with commit, followed by a
                            // 2-second confirmation. A filled slot opens the confirmation dialog
                            // with slot number index plus 1.
                            if (tlf1.equalsIgnoreCase("") || tlf1.equalsIgnoreCase("none")) {
                                SharedPreferences.Editor editor = prefs2.edit();
                                editor.putString("sos1txt", nombre);
                                editor.putString("sos1tlf", tlf);
                                editor.commit();
                                LauncherUtils.showTimedMessageDialog(v.getContext(), v.getContext().getResources().getString(R.string.favmodif), 2000);
                            } else {
                                showDeleteFavDialog(v.getContext(), 1, nombre, tlf);
                            }
                            break;
                        case 1:
                            if (tlf2.equalsIgnoreCase("") || tlf2.equalsIgnoreCase("none")) {
                                SharedPreferences.Editor editor = prefs2.edit();
                                editor.putString("sos2txt", nombre);
                                editor.putString("sos2tlf", tlf);
                                editor.commit();
                                LauncherUtils.showTimedMessageDialog(v.getContext(), v.getContext().getResources().getString(R.string.favmodif), 2000);
                            } else {
                                showDeleteFavDialog(v.getContext(), 2, nombre, tlf);
                            }
                            break;
                        case 2:
                            if (tlf3.equalsIgnoreCase("") || tlf3.equalsIgnoreCase("none")) {
                                SharedPreferences.Editor editor = prefs2.edit();
                                editor.putString("sos3txt", nombre);
                                editor.putString("sos3tlf", tlf);
                                editor.commit();
                                LauncherUtils.showTimedMessageDialog(v.getContext(), v.getContext().getResources().getString(R.string.favmodif), 2000);

                            } else {
                                showDeleteFavDialog(v.getContext(), 3, nombre, tlf);

                            }
                            break;
                        case 3:
                            if (tlf4.equalsIgnoreCase("") || tlf4.equalsIgnoreCase("none")) {
                                SharedPreferences.Editor editor = prefs2.edit();
                                editor.putString("sos4txt", nombre);
                                editor.putString("sos4tlf", tlf);
                                editor.commit();
                                LauncherUtils.showTimedMessageDialog(v.getContext(), v.getContext().getResources().getString(R.string.favmodif), 2000);

                            } else {
                                showDeleteFavDialog(v.getContext(), 4, nombre, tlf);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // This dialog closes in every case, including when showDeleteFavDialog has just
                // been opened, so the confirmation appears on its own.
                alerta.dismiss();
            }
        });

        alerta.show();

    }

    //Método para consultar si un número guardado en un contacto está almacenado en la SIM
    public boolean isSimContact(String idContacto){
        boolean almacenado = false;
        if(simContactIds != null && simContactIds.size()>0 && simContactIds.contains(idContacto)){
            almacenado = true;
        }
        return almacenado;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView, because Android rejects
        // window features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contactos);

        backgroundLayout = (RelativeLayout) findViewById(R.id.layoutfondo);

        this.context = this;
        // These start as empty lists so the fields are non-null before a task replaces them.
        contacts = new ArrayList<Contact>();
        searchResults = new ArrayList<Contact>();

        Typeface typeFaceLight = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");


        listView = (ListView) findViewById(R.id.listacontactos);
        filterEdit = (EditText) findViewById(R.id.filtro);
        filterLabel = (TextView) findViewById(R.id.txtfiltro);

        filterLabel.setTypeface(typeFaceLight);

        listView.setTextFilterEnabled(true);

        // Filters the list on every keystroke using the filter of whichever adapter is currently
        // attached.
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {

                // Se usa el filtro del adaptador que esté asignado al ListView
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
                // Read again on each keystroke. Because both branches below choose the same way,
                // this value and the file checks do not change the outcome.
                boolean cargarXmlCont = prefs.getBoolean("cargarXMLcontactos", false);

                ListAdapter adImp = listView.getAdapter();
                // No adapter has been set yet, for example while loading or when there are no
                // contacts, so there is nothing to filter.
                if (adImp == null) {
                    return;
                }

                Filter flt = null;

                // Both branches make the same choice. The filter is taken from whichever adapter
                // class is currently on the list.
                if(cargarXmlCont && LauncherUtils.fileExists(context.getFilesDir()+"/contactosHL.xml") &&
                        LauncherUtils.isFileNonEmpty(context.getFilesDir()+"/contactosHL.xml")) {
                    if (adImp instanceof ContactListAdapter) {
                        flt = xmlContactsAdapter.getFilter();
                    }else{
                        flt = contactsAdapter.getFilter();
                    }
                }else{
                    if (adImp instanceof ContactListAdapter) {
                        flt = xmlContactsAdapter.getFilter();
                    }else{
                        flt = contactsAdapter.getFilter();
                    }
                }
                // Filter.filter runs asynchronously and publishes its results to the adapter on
                // the UI thread, so the list updates shortly after typing.
                flt.filter(cs.toString());

            }

        });

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // This flag is written only by FetchContactsTask after a successful save. Together with
        // the file checks, it decides which loading task runs.
        boolean cargarXmlCont = prefs.getBoolean("cargarXMLcontactos", false);


        // Si el archivo de contactos XML existe y no está vacío se carga la lista desde él
        if((cargarXmlCont) && LauncherUtils.fileExists(getFilesDir() + "/contactosHL.xml")
                && LauncherUtils.isFileNonEmpty(getFilesDir() + "/contactosHL.xml")){

            //ponemos asynctask para cargar lista de contactos guardada en el xml y creamos el nuevo adaptador correspondiente
            new LoadSavedContactsTask().execute();
        } else{
            //Ponemos el asynctask de FetchContacts que obtiene los contactos del teléfono
            new FetchContactsTask().execute();
        }


        /*Funcion en cadena para capturar y mostrar la información detallada del contacto*/

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item comes from whichever adapter is attached, so the cast requires both
                // adapter classes to return Contact objects from getItem.
                showContactDialog(view.getContext(), (Contact) adapterView.getItemAtPosition(i));
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences prefs = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorFondo = prefs.getInt("colorfondo", R.color.negro);
        int colorTexto =prefs.getInt("colortexto", R.color.blanco);
        int tamanio = prefs.getInt("tamletra", 1);
        backgroundLayout.setBackgroundResource(colorFondo);
        filterEdit.setTextColor(getResources().getColor(colorTexto));

        float textSizeSp=0;
        textSizeSp = LauncherUtils.getTextSize(tamanio, context);

        filterEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        filterLabel.setTextColor(getResources().getColor(colorTexto));
        filterLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // The dashed border around the filter field is drawn in the same text colour resource.
        LauncherUtils.applyDashedBorder(this, filterEdit, colorTexto);

        // Se crea la cadena en Hexadecimal para el color
        int colorHex = getResources().getColor(colorTexto) & 0x00ffffff;
        String hColor = String.format("#%06X", colorHex);
        listView.setDivider(new ColorDrawable(Color.parseColor(hColor)));
        // Without an explicit height, setting a divider drawable makes the list use the drawable's
        // own height, so the divider is fixed at 1 pixel here.
        listView.setDividerHeight(1);
    }


}
