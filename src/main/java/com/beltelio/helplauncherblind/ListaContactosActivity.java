package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

// Clase Activity para la lista de contactos del smartphone
public class ListaContactosActivity extends Activity {

	ListView contactsListView; // Vista de la lista de contactos
	ArrayList<Contact> contacts; // Almacenamiento de los contactos encontrados en el terminal (se carga en el XML)
	ArrayList<Contact> fetchedContacts; // Almacenamiento temporal de los contactos leidos del terminal

	ContactSearchAdapter contactAdapter; // Adapter que muestra la lista de contactos (se usa cuando se leen los contactos del terminal)
	ContactListAdapter savedContactAdapter; // Adaptador que muestra la lista de contactos (se usa si ya se ha salido antes de aqui al menos y el archivo XML esta creado y no es vacio)

	LinearLayout backgroundLayout; // Layout de fondo que permite cambiar el fondo de pantalla
	RelativeLayout addContactLayout; // Layout que contiene el texto de "anhadir nuevo contacto"
	View separatorView; // Vista que muestra la linea de separacion entre "anhadir nuevo contacto" y la lista de contactos
	TextView addContactText; // Texto "Anhadir nuevo contacto"

	Contact selectedContact; // Contacto actualmente seleccionado
	Context activityContext; // Contexto de la actividad (usado en clases dentro de la actividad)
	ArrayList<String> simContactIds; // Lista que almacena los ids de los contactos de la SIM (usados para saber si un contacto es de SIM o no)

	// Metodo que borra un contacto creado en el archivo XML
	public static void removeContactFromXml(Document doc, String id) {

		NodeList nodes = doc.getElementsByTagName("contacto"); // NodeList con todos los nodos con la etiqueta "contacto"

		for(int i = 0; i < nodes.getLength(); i++){
			Element element = (Element)nodes.item(i);

			// get the id element
			Element idElement = (Element)element.getElementsByTagName("id").item(0);
			// Every matching contacto element is removed, so duplicate ids all go. It assumes each
			// contacto has an id child; one without it makes idElement null and throws.
			if(idElement.getTextContent().equals(id)) {

				// Removing a node from a live NodeList from getElementsByTagName shrinks it, so
				// the element after a removed one shifts into index i and is skipped by i++. Two
				// adjacent entries with the same id leave the second in place.
				Node parent = element.getParentNode();
				parent.removeChild(element);
			}
		}
	}

	// Metodo que devuelve un String con los datos del XML creados a partir de un ArrayList de contactos
	public String toXml(ArrayList<Contact> contactos) throws IOException {

		// Inicializa el serializador del XML
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true); // Codificacion UTF-8
		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		serializer.startTag("", "contactsHL"); // Comienza con la etiqueta "contactsHL"

		if (contactos != null && contactos.size() > 0) {

			// Recorre la lista de los contactos pasada como argumento
			for (int i=0; i<contactos.size(); i++) {
				serializer.startTag("", "contacto"); // Recorremos todos los contactos, y en cada iteración ponemos un TAG de apertura para cada contacto (<contacto>)

				// Añadimos la etiqueta de "id"
				String id = contactos.get(i).getId();
				if (id==null)
					id = "";
				serializer.startTag("", "id");
				serializer.text(id); // Aplica el valor del campo "id" del contacto
				serializer.endTag("", "id");
				// A partir de ahora va añadiendo etiqueta-valor con todos los campos del contacto

				// Añadimos la etiqueta de "nombre"
				String nombre = contactos.get(i).getName();
				if (nombre==null)
					nombre = "";
				serializer.startTag("", "nombre");
				serializer.text(nombre);
				serializer.endTag("", "nombre");

				// Añadimos la etiqueta de "imagenuri"
				String imagenuri = contactos.get(i).getImageUri();
				if (imagenuri==null)
					imagenuri = "";
				serializer.startTag("", "imagenuri");
				serializer.text(imagenuri);
				serializer.endTag("", "imagenuri");

				// Añadimos la etiqueta "essim" (si el contacto es de la SIM)
				boolean esSim = isSimContact(id);
				serializer.startTag("", "essim");
				serializer.text(Boolean.toString(esSim));
				serializer.endTag("", "essim");

				// Añadimos la etiqueta de telefonos con todos los telefonos dentro (numero de telefonos variables)
				if (contactos.get(i).getPhones() != null && contactos.get(i).getPhones().size() > 0) { // Si hay al menos un telefono, se crea la etiqueta de "telefonos"
					serializer.startTag("", "telefs");
					for (int j=0; j<contactos.get(i).getPhones().size(); j++) { // Recorremos todos los telefonos del contacto en la iteracion actual
						serializer.startTag("", "tel"); // Etiqueta de telefono
						serializer.text(contactos.get(i).getPhones().get(j)); // Aplica el valor del campo "telefono" del contacto (uno de los telefonos del contacto)
						serializer.endTag("", "tel");
					}
					serializer.endTag("", "telefs"); // Cerramos la etiqueta
				}

				// Añadimos la etiqueta de emails con todos los emails dentro (numero de emails variables)
				if (contactos.get(i).getEmails() != null && contactos.get(i).getEmails().size() > 0) { // Si hay al menos un email, se crea la etiqueta de "emails"
					serializer.startTag("", "emails");
					for (int j=0; j<contactos.get(i).getEmails().size(); j++) { // Recorremos todos los emails del contanto en la iteracion actual
						serializer.startTag("", "email"); // Etiqueta de email
						serializer.text(contactos.get(i).getEmails().get(j)); // Aplica el valor del campo "email" del contacto (uno de los emails del contacto)
						serializer.endTag("", "email");
					}
					serializer.endTag("", "emails"); // Cerramos la etiqueta
				}

				// Añadimos la etiqueta de direcciones con todas las direcciones dentro (numero de direcciones variables)
				if (contactos.get(i).getAddresses() != null && contactos.get(i).getAddresses().size() > 0) { // Si hay al menos una direccion, se crea la etiqueta de "direccs"
					serializer.startTag("", "direccs");
					for (int j=0; j<contactos.get(i).getAddresses().size(); j++) { // Recorremos todas las direcciones del contanto en la iteracion actual
						serializer.startTag("", "dir"); // Etiqueta de direccion
						serializer.text(contactos.get(i).getAddresses().get(j)); // Aplica el valor del campo "direccion" del contacto (una de las direcciones del contacto)
						serializer.endTag("", "dir");
					}
					serializer.endTag("", "direccs"); // Cerramos la etiqueta
				}

				// Añadimos la etiqueta de tipoemail con los tipos de email dentro
				if (contactos.get(i).getEmailTypes() != null && contactos.get(i).getEmailTypes().size() > 0) { // Si hay al menos un tipo de email, se crea la etiqueta de "tipoemail"
					serializer.startTag("", "tipoemail");
					for (int j=0; j<contactos.get(i).getEmailTypes().size(); j++) { // Recorremos todos los tipos de email del contanto en la iteracion actual
						serializer.startTag("", "tem"); // Etiqueta de tipo de direccion email
						serializer.text(contactos.get(i).getEmailTypes().get(j)); // Aplica el valor de uno de los tipos de emails del contacto
						serializer.endTag("", "tem");
					}
					serializer.endTag("", "tipoemail"); // Cerramos la etiqueta
				}

				serializer.endTag("", "contacto"); // Cerramos la etiqueta de contacto
			}
		}
		serializer.endTag("", "contactsHL");
		serializer.endDocument();
		return writer.toString();
	}

	// Carga los contactos a partir de la lista de contactos en bruto (devuelve un ArrayList con Contact)
	public ArrayList<Contact> loadContacts() {

		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,null, null, null, null);
		ArrayList<Contact> contactList = new ArrayList<Contact>();
		SharedPreferences.Editor editor;

		// cur is used without a null check, so a null cursor from the provider throws here.
		if (cur.getCount() > 0) { // Si la cantidad de contactos es mayor que 0
			while (cur.moveToNext()) { // Recorre todos los contactos
				Contact newContact = new Contact(); // Crear un nuevo contacto y guardar todos los datos (excepto telefonos)
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID)); // Id
				newContact.setId(id);
				newContact.setName(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))); // Nombre para mostrar
				String uri = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.PHOTO_URI)); // Imagen (en lista de telefonos, uri es "photo_uri")

				// Compruebe si hay algun telefono asociado con este contacto
				if(Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{ id }, null);
					ArrayList<String> phoneList = new ArrayList<String>(); // Lista de telefonos del contacto

					while (pCur.moveToNext()) { // Recorre todos los telefonos del contacto actual
						String phoneno = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); // Telefono
						phoneList.add(phoneno); // Lo agrega a la lista de telefonos
					}
					newContact.setPhones(phoneList); // Apunta la lista de telefonos al contacto
					pCur.close(); // Cierra cursor de telefonos
				}

				if(uri != null) { // Comprueba si la URI existe
					newContact.setImageUri(uri); // Apunta la imagen al contacto si existe
				}

				// Lista de contactos sin pre-contactos (con numero vacio === ""/null)
				if (newContact.getPhones() == null || newContact.getPhones().size()==0 || newContact.getPhones().get(0)==null || newContact.getPhones().get(0).equalsIgnoreCase(""))
				{
					// No agregar la tarjeta a la lista de contactos "definitivos"
				} else {
					contactList.add(newContact); // Agrega el contacto, solo si es un contacto terminado (no es un pre-contacto)
				}
			}
			// numcontactos stores the count of kept contacts, not the provider's row count, so
			// contacts without a usable phone are not counted.
			editor = this.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
			editor.putInt("numcontactos", contactList.size());
		} else {
			editor = this.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
			editor.putInt("numcontactos", 0);
		}
		cur.close();
		// commit() writes synchronously; this runs in doInBackground when called from
		// ContactsQueryTask, so the main thread is not blocked.
		editor.commit();
		return contactList;
	}

	// Muestra el menu de widget de contacto
	public void showContactDialog(Context context, final Contact contact) {

		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Quita el titulo del dialogo
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_contacto2); // Asigna el layout "dialog_contacto2" al dialogo
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes(); // Crea matrices de parametros para el tamanho de la ventana del dialogo
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT; // Ancho
		dialog.getWindow().setAttributes(wmlp);// Asigna el tamanho de la ventana al dialogo
		dialog.setCancelable(true); // Puede cancelarse
		dialog.getWindow().getAttributes().dimAmount=0.8f; // Cantidad de oscurecimiento de fondo cuando se despliega el dialogo (0.0f - 1.0f))
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // Oscurecer la parte de atras (necesario para cambiar la cantidad (0.8f))

		// Fuente
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

		RelativeLayout fondo = (RelativeLayout) dialog.findViewById(R.id.fondo); // Layout de fondo
		RelativeLayout modificarCon = (RelativeLayout) dialog.findViewById(R.id.modificarcon); // Modificar contacto
		RelativeLayout borrarCon = (RelativeLayout) dialog.findViewById(R.id.borrarcon); // Borrar contacto
		TextView txtModificarCon = (TextView) dialog.findViewById(R.id.txtmodificarcon); // Texto modificar contacto
		TextView txtBorrarCon = (TextView) dialog.findViewById(R.id.txtborrarcon); // Texto borrar contacto

		// Fuente de los textos
		txtModificarCon.setTypeface(custom_font);
		txtBorrarCon.setTypeface(custom_font);

		// Se leen las preferencias del usuario desde el archivo y se asignan a la actividad
		SharedPreferences prefs = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
		int backId = prefs.getInt("colorfondo", R.color.negro);
		int txtId = prefs.getInt("colortexto", R.color.blanco);
		int textsize = prefs.getInt("tamletra", 1);
		float size = LauncherUtils.getTextSize(textsize, context);

		// Asigna el color de fondo de la actividad
		fondo.setBackgroundResource(backId);

		// Asigna el color y tamanho de los textos
		txtModificarCon.setTextColor(context.getResources().getColor(txtId));
		txtModificarCon.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		txtBorrarCon.setTextColor(context.getResources().getColor(txtId));
		txtBorrarCon.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

		modificarCon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is re-read from the provider in the background instead of using this list
				// item, so edits made outside the app since the XML was cached are picked up.
				new ContactFetchTask().execute(contact.getId());
				dialog.dismiss();
			}
		});

		borrarCon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog(v.getContext(), contact);
				dialog.dismiss();
			}
		});

		// Si se pulsa el boton "ATRAS" se cierra el dialogo
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK){
					dialog.cancel(); // Cancela el dialogo
				}
				// Returning true for every key consumes all key events while the dialog is open,
				// not just BACK.
				return true;
			}
		});
		dialog.show();
	}

	// Borra el contacto del proveedor
	public boolean deleteContactById(final Context context, String phone, String name, String contactId) {
		boolean res = false;
		ContentResolver cr = context.getContentResolver();

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		try {
			ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
					.withSelection(ContactsContract.Data.CONTACT_ID + " = ?", new String[]{
							String.valueOf(contactId)
					}).build());

			cr.applyBatch(ContactsContract.AUTHORITY, ops);
			res = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		return res;
	}

	// Comprueba si el contacto es de la SIM (compara con el array de ids de la SIM)
	public boolean isSimContact(String cId){

		// With a null or empty list every contact counts as non-SIM, so callers must refresh
		// simContactIds first to get a real answer.
		if (simContactIds != null && simContactIds.size() > 0) {

			if (simContactIds.contains(cId))
				return true;

			return false;

		} else {

        	return false;
		}
	}

	// Muestra el dialogo de aviso de borrado de contacto para comprobar de que no lo he seleccionado por error
	public void showDeleteDialog(Context context, final Contact contact) {

		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Quita el titulo del dialogo
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_alertaborrado); // Asigna el layout "dialog_alertaborrado" al dialogo
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes(); // Crea matrices de parametros para el tamanho de la ventana del dialogo
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT; // Ancho
		dialog.getWindow().setAttributes(wmlp);// Asigna el tamanho de la ventana al dialogo
		dialog.setCancelable(true); // Puede cancelarse
		dialog.getWindow().getAttributes().dimAmount = 0.8f; // Cantidad de oscurecimiento de fondo cuando se despliega el dialogo (0.0f - 1.0f))
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // Oscurecer la parte de atras (necesario para cambiar la cantidad (0.8f))

		// Fuente
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

		// Se leen las preferencias del usuario desde el archivo y se asignan a la actividad
		SharedPreferences prefs = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
		int backId = prefs.getInt("colorfondo", R.color.negro);
		int txtId = prefs.getInt("colortexto", R.color.blanco);
		int textsize = prefs.getInt("tamletra", 1);
		float size = LauncherUtils.getTextSize(textsize, context);

		LinearLayout fondo = (LinearLayout) dialog.findViewById(R.id.fondo); // Layout de mensaje
		TextView txtDescripcion = (TextView) dialog.findViewById(R.id.txt); // Mensaje
		Button btnSi = (Button) dialog.findViewById(R.id.si); // Boton de Si
		Button btnNo = (Button) dialog.findViewById(R.id.no); // Boton de No

		// Asigna el color de fondo de la ventana
		fondo.setBackgroundResource(backId);

		// Asigna el color y tamaño de la descripcion del mensaje
		txtDescripcion.setMovementMethod(ScrollingMovementMethod.getInstance());
		txtDescripcion.setTypeface(custom_font);
		txtDescripcion.setText(context.getResources().getText(R.string.deseaborrarcontacto));
		txtDescripcion.setTextColor(context.getResources().getColor(txtId));
		txtDescripcion.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

		btnSi.setTypeface(custom_font);
		btnSi.setTextColor(context.getResources().getColor(txtId));
		btnSi.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		btnSi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String name = contact.getName();
				String cId = contact.getId();
				String number = "";

				// getPhones() is not null-checked here; contacts shown come from loadContacts or
				// the parser, and loadContacts keeps only contacts with at least one phone.
				if(contact.getPhones().size() == 0 || contact.getPhones().get(0)==null || contact.getPhones().get(0).equalsIgnoreCase("")) {
					number = "";
				} else {
					number = contact.getPhones().get(0);
				}

				if(contact.getName() == null || contact.getName().equalsIgnoreCase("")) {
					name = "";
				}

				// The SIM id list is reloaded just before deciding how to delete, so the choice is
				// not based on a list loaded at startup.
				simContactIds = LauncherUtils.getSimContactIds(v.getContext()); // Obtiene todos los ids de los contactos de la SIM (si hubiera una SIM)

				// SIM contacts are deleted by contact id through the Data table. Other contacts
				// are found by their first number and matched by display name.
				boolean borrado;
				if (isSimContact(cId)){
					borrado = deleteContactById(v.getContext(), number, name, cId);
				} else {
					borrado = deleteContactByPhone(v.getContext(), number, name, cId);
				}

				// Recopila el archivo de datos XML
				File archivo = new File(getFilesDir() + "/contactosHL.xml");

				// Si el archivo existe y el contacto se ha borrado del telefono, se elimina del XML
						Document doc = null;

						// If parsing fails, doc stays null: the file is left as it is and the
						// next load reads the provider again.
						if (borrado && archivo.exists()) {

							// Creamos la factoria de DocumentBuilder
							DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
							try {
								// Y ahora por fin obtenemos el documento
								DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
								doc = dBuilder.parse(archivo);
							} catch (ParserConfigurationException e) {
								e.printStackTrace();
							} catch (SAXException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

							if (doc != null) {
								// Eliminamos el contacto
								removeContactFromXml(doc, cId);

								// Y actualizamos el fichero
								try {
									LauncherUtils.saveContactsXml(v.getContext(), doc);
								} catch (TransformerException e) {
									e.printStackTrace();
								}
							}

							SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
							// The flag is set again so the next onCreate reads the edited XML
							// instead of querying the provider, which might still show the
							// contact. When the XML could not be read, it is cleared instead.
							editor.putBoolean("cargarXMLcontactos", doc != null);
							editor.commit();
						}

						dialog.dismiss();
						// Finishing and restarting with the same intent rebuilds the list from the
						// updated XML.
						finish();
						startActivity(getIntent());
					}
				});

		btnNo.setTypeface(custom_font);
		btnNo.setTextColor(context.getResources().getColor(txtId));
		btnNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel(); // Cancela el dialogo
			}
		});

		// Si se pulsa el boton "ATRAS" se cierra el dialogo
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.cancel(); // Cancela el dialogo
				}
				return true;
			}
		});
		dialog.show();
	}

	// Borra un contacto buscandolo por su telefono y comprobando su nombre
	public boolean deleteContactByPhone(Context context, String phone, String name, String cId) {

		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phone));
		// The lookup goes by the first phone number. When it is "" the filter URI gets an empty
		// segment, and a null cursor is caught by the catch below.
		Cursor cur = context.getContentResolver().query(uri, null, null, null, null);

		try {
			if (cur.moveToFirst()) {
				do {
					// The first row whose display name matches, ignoring case, is deleted through
					// its lookup key, and only that one. A contact sharing the number but with
					// another name is left alone.
					if (cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)).equalsIgnoreCase(name)) {
						String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
						Uri uri2 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
						context.getContentResolver().delete(uri2, null, null);
						return true;
					}
				} while (cur.moveToNext());
			}

		} catch (Exception e) {
			// Any failure, including a null cursor or name, ends with false.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return false;
	}

	// Refresca la actividad despues de cerrar la actual
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any activity started with code 1 that returns RESULT_OK causes a full restart, so this
		// list matches the result of adding or editing.
		if (resultCode == Activity.RESULT_OK) {
				this.finish();
				startActivity(getIntent());
		}
	}

	// Oculta barra de titulo y carga el layout (cada vez que se crea la actividad)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // Quita el titulo de la actividad
		setContentView(R.layout.activity_lista_contactos);

		// Asigna el contexto a un contexto global de la clase (para usarlo en otras clases)
		activityContext = this;

		// Asigna los elementos a las variables
		backgroundLayout = (LinearLayout) findViewById(R.id.layoutfondo); // Layout de fondo
		separatorView = findViewById(R.id.separador); // Variable que contiene la vista la barra de separacion entre "anhadir contacto" y la lista de contactos


		contacts = new ArrayList<Contact>(); // Inicializa la lista de contactos
		contactsListView = (ListView) findViewById(R.id.listacontactos); // Lista de contactos
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
		addContactLayout = (RelativeLayout) findViewById(R.id.addcontacto); // Layout de "anhadir nuevo contacto"
		addContactText = (TextView) findViewById(R.id.txtaddcontacto); // Texto de "anhadir nuevo contacto"
		addContactText.setTypeface(custom_font);

		// A partir del SharedPreferences global se comprueba el estado de un boton. Exactamente, el del archivo XML de contactos.
		// Si estaba pulsado == TRUE, es que ya lo habia guardado en el mismo archivo antes y puede leer el archivo.
		// Si estaba pulsado == FALSE, es que no lo habia creado antes, o bien el archivo está vacío
		SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
		Boolean ContactsPulsado = prefs.getBoolean("cargarXMLcontactos", false); // El valor por defecto es false, pues si no existe el valor (hasta ahora), entonces es false pulsado (porque lo acaba de crear la aplicacion)
		Boolean existeXML = ContactsPulsado && LauncherUtils.fileExists(getFilesDir() + "/contactosHL.xml");
		Boolean noVacioXML = existeXML && LauncherUtils.isFileNonEmpty(getFilesDir() + "/contactosHL.xml");

		// Only when the flag is set and the file exists and has content is the cached XML read;
		// any other case queries the provider and rewrites the file.
		if (ContactsPulsado && existeXML && noVacioXML) { // El estado del boton es TRUE o simplemente (ContactsPulsado)
			new ContactsLoadTask().execute();
		} else { // El estado del boton es FALSE || (!ContactsPulsado) || El archivo XML no existe o esta vacio
			new ContactsQueryTask().execute();
		}

		// Si se selecciona un elemento de la lista, abre el dialogo de opciones del contacto
		contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes contacts, which the load tasks sort before setting the adapter,
				// so the adapter and the list must keep the same order.
				showContactDialog(view.getContext(), contacts.get(position));
			}
		});

		// Si se pulsa el layout "Anadir contacto", pasa a la actividad para crear un nuevo contacto
		addContactLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListaContactosActivity.this, AnhadirContactoActivity.class);
				// An empty numerotel tells AnhadirContactoActivity that no number is prefilled.
				intent.putExtra("numerotel", "");
				startActivityForResult(intent, 1); // Inicia y pasa el valor de salida
			}
		});
	}

	// Elementos a cargar cada vez que se pasa a esta actividad (al no estar en el onCreate se carga aqui)
	@Override
	protected void onStart() {
		super.onStart();

		// Se leen las preferencias del usuario desde el archivo y se asignan a la actividad
		SharedPreferences prefs = this.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
		int backId = prefs.getInt("colorfondo", R.color.negro);
		int txtId = prefs.getInt("colortexto", R.color.blanco);
		int textsize = prefs.getInt("tamletra", 1);

		backgroundLayout.setBackgroundResource(backId);
		addContactText.setTextColor(getResources().getColor(txtId));
		float size = LauncherUtils.getTextSize(textsize, this);
		addContactText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		separatorView.setBackgroundColor(getResources().getColor(txtId));

		// Obtiene el color HEX a partir del INT (se enmascara con la ultima parte (6 valores), ya que la primera se usa para la transparencia)
		String hexColor = String.format("#%06X", (0xFFFFFF & getResources().getColor(txtId)));
		contactsListView.setDivider(new ColorDrawable(Color.parseColor(hexColor))); // Asigna el color a la lista (el divider)
		// Setting a divider drawable resets the height, so the height has to be set after
		// setDivider.
		contactsListView.setDividerHeight(1); // Tamanho del divider (1)
	}

	// Clase que carga los datos del contacto seleccionado y abre la actividad para modificarlo
	public class ContactFetchTask extends AsyncTask<String, Integer, Boolean> {

		Dialog progressDialog;

		@Override
		protected void onPreExecute() { // Antes de ejecutar el metodo asincrono en segundo plano
			progressDialog = LauncherUtils.showMessageDialog(activityContext, activityContext.getResources().getText(R.string.recopilandodatos).toString()); // Muestra mensaje de progreso de carga
		}

		protected Boolean doInBackground(String... params) { // Metodo asincrono en segundo plano como tal
			// Only the first contact returned is used in onPostExecute, even if several match the
			// id.
			fetchedContacts = LauncherUtils.getContactsById(activityContext, params[0]); // Carga el contacto que coincide con la ID
			simContactIds = LauncherUtils.getSimContactIds(activityContext); // Obtiene todos los ids de los contactos de la SIM (si hubiera una SIM)
			return true; // Se cargan correctamente	todos los contactos
		}

		protected void onPostExecute(Boolean result) { // Cuando se termina, se ejecuta
				if(result && fetchedContacts != null && fetchedContacts.size() > 0) {

					selectedContact = fetchedContacts.get(0);
					if(isSimContact(selectedContact.getId()))
						selectedContact.setSim(true);

					Intent intent = new Intent(ListaContactosActivity.this, ModificarContactoActivity.class);
					if(selectedContact.getImageUri() != null && !selectedContact.getImageUri().equalsIgnoreCase("")) {
						intent.putExtra("image", selectedContact.getImageUri());
					}

					// This repeats the setSim check above and also clears the flag when the
					// contact is not on the SIM.
					if (isSimContact(selectedContact.getId()))
						selectedContact.setSim(true);
					else
						selectedContact.setSim(false);
					intent.putExtra("essim", selectedContact.isSim());

					intent.putExtra("id", selectedContact.getId());
					intent.putExtra("nombre", selectedContact.getName());
					intent.putStringArrayListExtra("numeros", selectedContact.getPhones());
					intent.putStringArrayListExtra("mails", selectedContact.getEmails());
					intent.putStringArrayListExtra("direcciones2", selectedContact.getAddresses()); // Le devuelve las direcciones
					// Request code 1 makes onActivityResult restart this activity when editing
					// succeeds.
					startActivityForResult(intent, 1); // Inicia y pasa el valor de salida

				} else {
					Log.i("Fallo ContactoActivity", "Fallo Asynctask en recopilacion de datos contactos");  // Si sale mal la recopilacion, mostrar mensaje por consola
					Toast.makeText(activityContext, activityContext.getResources().getText(R.string.problemalistacontactos), Toast.LENGTH_LONG).show(); // Mensaje emergente si se ha producido algun fallo en la carga de datos de los contactos
				}

			if(progressDialog.isShowing()) {
				progressDialog.dismiss(); // Cierra el mensaje de progreso
			}
		}
	}

	// Clase que carga los contactos en el XML ya existente
	public class ContactsLoadTask extends AsyncTask<String, Integer, Boolean> {

		Dialog progressDialog;

		@Override
		protected void onPreExecute() { // Antes de ejecutar el metodo asincrono en segundo plano
			progressDialog = LauncherUtils.showMessageDialog(activityContext, activityContext.getResources().getText(R.string.recopilandodatos).toString()); // Muestra mensaje de progreso de carga
		}

		protected Boolean doInBackground(String... params) { // Metodo asincrono en segundo plano como tal
			Boolean loaded = true;

			ContactParser cp = new ContactParser(); // Parser XML de Contactos

			try {
				// Only IOException marks the load as failed. Other parser errors are not caught
				// here and would crash the task.
				contacts = cp.parseContacts(openFileInput("contactosHL.xml"));  // Pasa el archivo XML al parser (el parser automaticamente rellena los datos del objeto)
			} catch (IOException e) {
				e.printStackTrace();
				loaded = false;
			}

			return loaded; // Se cargan correctamente	todos los contactos
		}

		protected void onPostExecute(Boolean result) { // Cuando se termina, se ejecuta
			if (result) {
				// An empty file result leaves the ListView with no adapter, and no message is
				// shown.
				if (contacts != null && contacts.size() > 0) { // Si la lista recopilada no es nula (al menos debe tener 1 contacto) y el tamanho de la lista es mayor que 0
					Collections.sort(contacts); // Organiza (por defecto) la lista

					// Se actualiza la lista para que lea los valores de nuevo
					savedContactAdapter = new ContactListAdapter(ListaContactosActivity.this, contacts);
					contactsListView.setAdapter(savedContactAdapter);
				}
			} else {
				Log.i("Fallo ListaContactosActivity", "Fallo Asynctask en recopilacion de contactos");  // Si sale mal la recopilacion, mostrar mensaje por consola
				Toast.makeText(activityContext, activityContext.getResources().getText(R.string.problemalistacontactos), Toast.LENGTH_LONG).show(); // Mensaje emergente si se ha producido algun fallo en la carga de datos de los contactos
			}

			if (progressDialog.isShowing()) {
				progressDialog.dismiss(); // Cierra el mensaje de progreso
			}
		}
	}

	// Carga los contactos sin un XML
	public class ContactsQueryTask extends AsyncTask<String, Integer, Boolean> { // Para leer todos los contectos del sistema

		Dialog progressDialog;

		@Override
		protected void onPreExecute() { // Antes de ejecutar el metodo asincrono en segundo plano
			progressDialog = LauncherUtils.showMessageDialog(activityContext, activityContext.getResources().getText(R.string.recopilandodatos).toString()); // Muestra mensaje de progreso de carga
		}

		protected Boolean doInBackground(String... params) { // Metodo asincrono en segundo plano como tal
			// This always returns true, so the failure branch in onPostExecute is never reached
			// from this task.
			contacts = loadContacts(); // Carga los contactos
			// Loaded after loadContacts and before onPostExecute, where toXml needs it to write
			// essim.
			simContactIds = LauncherUtils.getSimContactIds(activityContext); // Obtiene todos los ids de los contactos de la SIM (si hubiera una SIM)
			return true; // Se cargan correctamente	todos los contactos
		}

		protected void onPostExecute(Boolean result) { // Cuando se termina, se ejecuta
				if(result) {

					if (contacts != null && contacts.size() > 0) { // Si la lista recopilada no es nula (al menos debe tener 1 contacto) y el tamanho de la lista es mayor que 0
						Collections.sort(contacts); // Organiza (por defecto) la lista

						// Crea el adapter con la lista de contactos y se la asigna a la vista (ListView)
						contactAdapter = new ContactSearchAdapter(ListaContactosActivity.this, contacts, simContactIds);
						contactsListView.setAdapter(contactAdapter);

						// Genera XML Mediante Serializer a partir de la Lista de Contactos
						String xmlContacts = "";
						try {
							// If serializing fails, xmlContacts stays "" and is still saved below,
							// which sets cargarXMLcontactos with an empty file. onCreate rejects
							// an empty file through isFileNonEmpty and queries the provider again.
							xmlContacts = toXml(contacts);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// Guarda el XML de contactos en un archivo nuevo
						if(LauncherUtils.saveToInternalFile(activityContext, xmlContacts, "contactosHL.xml")) {
							// Si guarda correctamente, poner a TRUE el estado del boton
							SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
							editor.putBoolean("cargarXMLcontactos", true);
							editor.commit();
						}
					}
				} else {
					Log.i("Fallo ListaContactosActivity", "Fallo Asynctask en recopilacion de contactos");  // Si sale mal la recopilacion, mostrar mensaje por consola
					Toast.makeText(activityContext, activityContext.getResources().getText(R.string.problemalistacontactos), Toast.LENGTH_LONG).show(); // Mensaje emergente si se ha producido algun fallo en la carga de datos de los contactos
				}

			if(progressDialog.isShowing()) {
				progressDialog.dismiss(); // Cierra el mensaje de progreso
			}
		}
	}
}
