/*
 * Collects a new contact's name, phone, email and address in a form and saves it either to a SIM
 * account or as a phone contact. When the launcher's contactosHL.xml file already exists, it also
 * records the contact there. The save button validates the fields and opens showSaveChoiceDialog.
 * Its SIM button runs saveContact, or first shows a warning: showProblemDialog, whose accept still
 * saves to the SIM without the extras, or showProblemDialogWithContact, whose accept saves to the
 * phone. Its phone button runs insertContact and then find_contactid. Every successful path
 * appends a contacto node through appendContactXml, sets the cargarXMLcontactos preference and
 * shows the success message, while the LauncherPrefs preferences supply colors, text size and the
 * SIM account used throughout; a separate crop flow lists crop activities through CropAppAdapter
 * and handles their results in onActivityResult.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class AnhadirContactoActivity extends Activity {
	
	/**
	 * Views bound in onCreate and restyled in onStart from LauncherPrefs; onStart dereferences
	 * each of them, so every id must exist in activity_anhadir_contacto.
	 */
	RelativeLayout layoutfondo;
	TextView txtnombrecont, txttelefono2, txtemail2, txtdireccion;
	EditText nombrecont, telefono2, email2, direccion;
	Button guardar;
	View espaciado;
	
	/**
	 * Font loaded from assets in onCreate and read by showSaveChoiceDialog; the two problem
	 * dialogs load their own copy instead of using this field.
	 */
	Typeface fuente;

    /**
     * Overwritten by CropAppAdapter each time it renders a row, so it holds the icon of whichever
     * row was drawn last.
     */
    Bitmap bitmapicono;
	
	/* Imagen a recortar */
    private Uri fotoUri;
    
    /**
     * Convert a Drawable to a Bitmap, drawing it on a canvas when it is not a BitmapDrawable.
     */
    public static Bitmap toBitmap(Drawable drawable)
    {
        // A BitmapDrawable already wraps a bitmap, so that bitmap is returned directly without any
        // drawing.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
       
        // Other drawables are rendered at their intrinsic size; createBitmap rejects a width or
        // height of zero or below, and a drawable with no intrinsic size reports -1, so such
        // drawables cannot be converted here.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                            drawable.getIntrinsicHeight(),
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole canvas before draw, because a drawable paints only
        // inside its bounds.
        drawable.setBounds(0,0,
                            canvas.getWidth(),
                            canvas.getHeight());
        drawable.draw(canvas);
       
        return bitmap;
    }
    
    /****** Crop Action ******/

    public class CropAppItem
    {
        /**
         * One row of the crop chooser: the label and icon shown in the list, and the explicit
         * intent that is started with request code 2 when the row is picked.
         */
        public CharSequence label;
        Drawable icon;
        Intent  launchIntent;
    }

    /**
     * Adapter for the crop chooser dialog; it keeps its own reference to the list given to the
     * constructor and builds every row from the crop_selector layout.
     */
    public class CropAppAdapter extends ArrayAdapter<CropAppItem>
    {
        private ArrayList<CropAppItem> items;
        private LayoutInflater inflater;

        CropAppAdapter(Context context,  ArrayList<CropAppItem> items)
        {
            super(context, R.layout.crop_selector, items);
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Reuses the recycled row the list passes in, or inflates a new crop_selector row with no
         * parent, then fills its icon and name views.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent)
        {
            if (v == null)
            {
                v = inflater.inflate(R.layout.crop_selector, null);
            }
            CropAppItem item = items.get(position);

            if (item != null)
            {
                // Side effect on the enclosing activity: each rendered row replaces bitmapicono
                // with its icon converted through toBitmap.
                bitmapicono = toBitmap(item.icon);
                ((ImageView) v.findViewById(R.id.iv_icon)).setImageDrawable(item.icon);
                ((TextView) v.findViewById(R.id.tv_name)).setText(item.label);
                return v;

            }
            else
            {
                // A null entry in the list produces a null view for that position.
                return null;
            }
        }
    };

    /**
     * Finds every activity that answers the generic camera crop action for images; with none
     * installed, nothing happens and fotoUri is left untouched. The request asks for a 600x600
     * square (aspect 1:1, scaled) returned inline as data, which onActivityResult reads under
     * request code 2.
     */
    private void startCrop()
    {
        ArrayList<CropAppItem> cropOptions = new ArrayList<>();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> cropApps = getPackageManager().queryIntentActivities( intent, 0);
        int size = cropApps.size();
        if (size != 0)
        {
            intent.setData(fotoUri);
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);

            // A single match is started directly as an explicit intent; with two or more matches,
            // the user picks one from a list dialog.
            if (size == 1)
            {
                // Each launch gets its own copy of the template intent, so setting a component on
                // one does not change the intent used by the other entries.
                Intent i = new Intent(intent);
                ResolveInfo res = cropApps.get(0);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                startActivityForResult(i, 2);
            }
            else
            {
                for (ResolveInfo res : cropApps)
                {
                    final CropAppItem item = new CropAppItem();
                    item.label = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    item.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    item.launchIntent = new Intent(intent);
                    item.launchIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    cropOptions.add(item);
                }
                // The adapter is built with the application context, which also supplies its
                // inflater.
                CropAppAdapter adapter = new AnhadirContactoActivity.CropAppAdapter(getApplicationContext(), cropOptions);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getText(R.string.apprecorte));
                builder.setAdapter( adapter, new DialogInterface.OnClickListener()
                {
                    public void onClick( DialogInterface dialog, int item )
                    {
                        // The dialog passes the clicked row index, which matches the order in
                        // which cropOptions was filled above.
                        startActivityForResult(cropOptions.get(item).launchIntent, 2);
                    }
                });
                // Cancelling the chooser deletes the content at fotoUri through the content
                // resolver and clears the field.
                builder.setOnCancelListener( new DialogInterface.OnCancelListener()
                {
                    public void onCancel( DialogInterface dialog )
                    {
                        if (fotoUri != null)
                        {
                            getContentResolver().delete(fotoUri, null, null);
                            fotoUri = null;
                        }
                    }
                } );
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
    
    /**
     * Builds one contacto element under the document root, with children in this order: id,
     * nombre, imagenuri when urlfoto is non-null, essim, and telefs holding a single tel. Only the
     * in-memory document changes; callers write it out with LauncherUtils.saveContactsXml.
     * Example: id 57, nombre Ana, telefono 12345 and essim false give a contacto with id 57,
     * nombre Ana, essim false and one tel 12345.
     */
    public static void appendContactXml(Context context, Document xmldoc, String id, String nombre, String telefono, String urlfoto, String essim)
	{
	        // Get a reference to main structure
	        Element docEle = xmldoc.getDocumentElement();
	        
	        // Create contacto
	        Node contactonode = xmldoc.createElement("contacto");
	        
	        // Create elems
	        Element idcont = xmldoc.createElement("id");
	        idcont.appendChild(xmldoc.createTextNode(id));
	          // Add elems to contacto
			contactonode.appendChild(idcont);
	        
	        // Create elems
	        Element nombrecont = xmldoc.createElement("nombre");
	        nombrecont.appendChild(xmldoc.createTextNode(nombre));
	          // Add elems to contacto
			contactonode.appendChild(nombrecont);
			
			// The image element is optional; every caller in this class passes null for urlfoto.
			if(urlfoto != null)
			{
				// Create elems
			    Element fotouri = xmldoc.createElement("imagenuri");
			    fotouri.appendChild(xmldoc.createTextNode(urlfoto));
			  	  // Add elems to contacto
				contactonode.appendChild(fotouri);
			}
	        
	        // Create elems
	        Element esim = xmldoc.createElement("essim");
	        esim.appendChild(xmldoc.createTextNode(essim));
	          // Add elems to contacto
			contactonode.appendChild(esim);
	        
	        // Tlfs
	        Node telfs = xmldoc.createElement("telefs");
	          // Tlfs elems
	        Element tlf = xmldoc.createElement("tel");
	        tlf.appendChild(xmldoc.createTextNode(telefono));
		      // Add elems to tlfs
		    telfs.appendChild(tlf);
		      // Add to contacto
		    contactonode.appendChild(telfs);
	        
	        // Add contacto
	        docEle.appendChild(contactonode);
	}
    
    /**
     * True only for a zero-length string; callers pass trimmed text, so whitespace-only input also
     * counts as empty. A null argument throws NullPointerException on length().
     */
    private boolean isEmpty(String cadena) 
    {
    	boolean isEmpty;
    	if (cadena.length() == 0) 
    	{
            // yes empty
            isEmpty = true;
        } 
        else 
        {
            // not empty
            isEmpty = false;
        }
        return isEmpty;	
    }
    
    /**
     * Queries PhoneLookup by number and keeps the display name and id of the last row returned. It
     * returns that id only when this last name equals the trimmed nombre exactly and
     * case-sensitively, otherwise null. Example: if number 12345 matches Ana and then Luis, a call
     * with Ana returns null, because Luis was read last.
     */
    public String find_contactid(String nombre, String numero)
	{
		ContentResolver contentResolver = getContentResolver();
		// Resultados (se queda el último encontrado)
	    String nombre_encontrado = "";
	    String contactid = "";
	    // Texto a buscar
	    String textoBuscar = numero;
	    Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(textoBuscar));
	    //Consulta 
	    Cursor cursor = contentResolver.query(lookupUri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
	    // A null cursor leaves both results as empty strings.
	    if (cursor != null) 
	    {
	        while(cursor.moveToNext())
	        {
	        	nombre_encontrado = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
	            contactid = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
	        }
	        cursor.close();
	    }
	    // contactid starts as an empty string, so it can be null here only when the last row held
	    // a null id.
	    if(contactid == null)
	    {
	    	return null;
	    }
	    else
	    {
	    	// With no matching row, the empty found name fails this test for any non-empty nombre,
	    	// so null is returned.
	    	if (nombre_encontrado.equals(nombre.trim()))
	    	{
	    		return contactid;
	    	}
	    	else
	    	{
	    		return null;
	    	}
	    }
	}
    
    /**
     * Saves name and phone as a raw contact in the account named by the typesim and namesim
     * preferences, appends it to the XML and reports success. When either preference is empty, it
     * first calls LauncherUtils.saveSimAccountInfo and rereads both values. If they are still
     * empty, it shows the SIM problem dialog and inserts nothing.
     */
    public void saveContact(Context c, String nombre, String telefono)
	{
    	try
    	{
			// The empty-string default means an unset preference sends control to the else branch.
			String typesim = c.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("typesim", "");
			String namesim = c.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("namesim", "");

			if((!typesim.equalsIgnoreCase("")) && (!namesim.equalsIgnoreCase("")))
			{
				/************* Guardar en SIM *************/
				long rawId = 0;
				// Three separate inserts: the raw contact row is written first, and the parsed raw
				// id then links the name and phone rows to it.
				ContentValues values = new ContentValues();
				values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, typesim);
				values.put(ContactsContract.RawContacts.ACCOUNT_NAME, namesim);
				Uri rawContactUri = c.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
				// parseId takes the numeric last segment of the returned URI; for example, a URI
				// ending in /42 gives 42.
				rawId = ContentUris.parseId(rawContactUri);
				values.clear();

				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, nombre);
				c.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				values.clear();

				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, telefono);
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				c.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

				/************* Guardamos en XML *************/
				// Get contact id
				SharedPreferences.Editor editorsim;
				// The lookup runs after the inserts so the new entry can be matched by number and
				// name. On a miss, the raw id is used as the XML id and cargarXMLcontactos is set
				// to false; on a match, the flag is set to true.
				String idcont = find_contactid(nombre, telefono);
				if(idcont == null)
				{
					idcont = Long.toString(rawId);
					editorsim = c.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
					editorsim.putBoolean("cargarXMLcontactos", false);
				}
				else
				{
					editorsim = c.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
					editorsim.putBoolean("cargarXMLcontactos", true);
				}
				editorsim.apply();

				// Contacts XML file
				File contactsfile = new File(c.getFilesDir() + "/contactosHL.xml");
				// The XML is only updated when the file already exists; in that case the entry is
				// appended with essim true, marking it as stored in the SIM account.
				if(contactsfile.exists())
				{
					// Read xml file
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					Document doc = null;
					try
					{
						db = dbf.newDocumentBuilder();
						// A parse failure is printed and leaves doc null, which skips both the
						// append and the save.
						doc = db.parse(contactsfile);
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (doc != null)
					{
						// Append contactpro
						AnhadirContactoActivity.appendContactXml(c, doc, idcont, nombre, telefono, null, "true");

						// Save them
						try
						{
							LauncherUtils.saveContactsXml(c, doc);
						} catch (TransformerException e) {
							e.printStackTrace();
						}
					}
				}

				// Shows the success message for 2000 ms through LauncherUtils and passes this
				// activity to the helper; RESULT_OK is then set with an empty intent.
				LauncherUtils.showTimedMessageDialogAndFinish(c, c.getResources().getString(R.string.contactoadded), 2000, AnhadirContactoActivity.this);
				Intent contintent = new Intent();
				setResult(Activity.RESULT_OK, contintent);
			}
			else
			{
				// Refreshes the stored SIM account info and rereads the preferences below; the
				// insert and XML steps that follow match the first branch and run only if both
				// values are now set.
				LauncherUtils.saveSimAccountInfo(c);

				/************* Guardar en SIM *************/
				long rawId = 0;
				ContentValues values = new ContentValues();

				String typesim2 = c.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("typesim", "");
				String namesim2 = c.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString("namesim", "");

				if((!typesim2.equalsIgnoreCase("")) && (!namesim2.equalsIgnoreCase("")))
				{
					values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, typesim2);
					values.put(ContactsContract.RawContacts.ACCOUNT_NAME, namesim2);
					Uri rawContactUri = c.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
					rawId = ContentUris.parseId(rawContactUri);
					values.clear();

					values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
					values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
					values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, nombre);
					c.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
					values.clear();

					values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
					values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
					values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, telefono);
					values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
					c.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

					/************* Guardamos en XML *************/
					// Get contact id
					SharedPreferences.Editor editorsim2;
					String idcont2 = find_contactid(nombre, telefono);

					if (idcont2 == null)
					{
						idcont2 = Long.toString(rawId);
						editorsim2 = c.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
						editorsim2.putBoolean("cargarXMLcontactos", false);
					} else {
						editorsim2 = c.getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit();
						editorsim2.putBoolean("cargarXMLcontactos", true);
					}
					editorsim2.apply();

					// Contacts XML file
					File contactsfile2 = new File(c.getFilesDir() + "/contactosHL.xml");
					if (contactsfile2.exists()) {
						// Read xml file
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db;
						Document doc = null;
						try {
							db = dbf.newDocumentBuilder();
							doc = db.parse(contactsfile2);
						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						} catch (SAXException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (doc != null)
						{
							// Append contactpro
							AnhadirContactoActivity.appendContactXml(c, doc, idcont2, nombre, telefono, null, "true");

							// Save them
							try {
								LauncherUtils.saveContactsXml(c, doc);
							} catch (TransformerException e) {
								e.printStackTrace();
							}
						}

					}
					LauncherUtils.showTimedMessageDialogAndFinish(c, c.getResources().getString(R.string.contactoadded), 2000, AnhadirContactoActivity.this);
					Intent contintent = new Intent();
					setResult(Activity.RESULT_OK, contintent);
				}
				else
				{
					// No SIM account is known, so nothing is inserted and a warning with the
					// danger icon is shown instead.
					LauncherUtils.showProblemDialog(c, c.getResources().getString(R.string.atencion), R.drawable.danger, c.getResources().getString(R.string.problemaguardarcontactosim2));
				}
			}
		}
		catch (Exception e)
		{
	   		// Any exception from the inserts, the lookup or the XML handling lands here and shows
	   		// the not-added message for 5000 ms; rows already inserted are not removed.
	   		e.printStackTrace();
	   		LauncherUtils.showTimedMessageDialog(c, c.getResources().getString(R.string.contactonoadded), 5000);
	   	}
    }
    
    /**
     * Shows a full-screen, dimmed, cancelable dialog that offers SIM or phone storage for the
     * validated contact. The SIM button can keep only the name and number, so any extra field
     * makes it warn first. The phone button stores every field through insertContact.
     */
    public void showSaveChoiceDialog(Context c, String nombre, String numero, Bitmap fotopefil, String email, String direccion) 
	{		
		// custom dialog
		final Dialog dialog = new Dialog(c, R.style.DialogTheme2);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Objects.requireNonNull(dialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_simtelefono);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().getAttributes().dimAmount = 0.80f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		Button sim = dialog.findViewById(R.id.sim);
		Button tel = dialog.findViewById(R.id.telefono);
		TextView titulo = dialog.findViewById(R.id.titulo);
		LinearLayout fondo = dialog.findViewById(R.id.fondo);

		SharedPreferences preferencias;
		preferencias = c.getSharedPreferences("LauncherPrefs",Context.MODE_PRIVATE);
		// colorfondo and colortexto hold color resource ids, not color values, which is why they
		// go through setBackgroundResource and getColor; tamletra is a size step that
		// LauncherUtils.getTextSize converts to sp.
		int cfondo = preferencias.getInt("colorfondo", R.color.negro); 
		int ctexto = preferencias.getInt("colortexto", R.color.blanco);
		int tamletra = preferencias.getInt("tamletra", 1);
		
		fondo.setBackgroundResource(cfondo);
		titulo.setTypeface(fuente);
		sim.setTypeface(fuente);
		tel.setTypeface(fuente);
		titulo.setTextColor(c.getResources().getColor(ctexto));
		sim.setTextColor(c.getResources().getColor(ctexto));
		tel.setTextColor(c.getResources().getColor(ctexto));
		float tamanioletra = LauncherUtils.getTextSize(tamletra, c);
		titulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
		sim.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
		tel.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
		
		sim.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A photo, email or address would be lost on the SIM, so the user is warned first;
				// accepting that warning still calls saveContact with only the name and number.
				if((fotopefil != null) || (email != null) || (direccion != null))
				{
					String mensaje = v.getContext().getResources().getString(R.string.problemaguardarcontactosim);
					showProblemDialog(v.getContext(), mensaje, nombre, numero);
				}
				else
				{

					// The telephony service is taken from this activity, not from the context
					// passed in.
					TelephonyManager telephoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

					// If the SIM is not ready, the warning's accept button saves to the phone
					// instead. Photo, email and address are passed as null, which is what this
					// branch already holds.
					if(telephoneManager.getSimState() != TelephonyManager.SIM_STATE_READY)
					{
						String mensaje = v.getContext().getResources().getString(R.string.problemaguardarcontactosim3);
						showProblemDialogWithContact(v.getContext(), mensaje, nombre, numero, null, null, null);
					}
					else
					{
						saveContact(v.getContext(), nombre, numero);
					}
				}
				// The dialog is dismissed after either branch; any follow-up dialog is a separate
				// window.
				dialog.dismiss();
			}
		});
		
		tel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The lookup runs after the insert so the new contact can be found by its number.
				// Its result becomes the XML id, while contactId decides success. A null lookup
				// result uses the raw id instead and clears cargarXMLcontactos, as the SIM save
				// does.
				int contactId = insertContact(v.getContext(), nombre, numero, fotopefil, email, direccion);
				String contid = find_contactid(nombre, numero);

				// insertContact returns -1 on failure after showing its own error, so in that case
				// only the dismissal below runs.
				if(contactId >= 0)
				{
					/************** Guardar en XML ***************/
					// Contacts XML file
					File contactsfile = new File(getFilesDir() + "/contactosHL.xml");
					if(contactsfile.exists())
				  	{
				  		// Read xml file
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				  		DocumentBuilder db;
				  		Document doc = null;
				  		try 
				  		{
				  			db = dbf.newDocumentBuilder();
					  		doc = db.parse(contactsfile);
				  		} catch (ParserConfigurationException e) {
				  			e.printStackTrace();
				  		} catch (SAXException e) {
				  			e.printStackTrace();
				  		} catch (IOException e) {
				  			e.printStackTrace();
				  		}
							
				  		// A parse failure leaves doc null and skips the append; otherwise the
				  		// entry is added with essim false, marking phone storage.
				  		if (doc != null)
				  		{
					  		// Append contactpro
					  		AnhadirContactoActivity.appendContactXml(v.getContext(), doc, contid != null ? contid : Integer.toString(contactId), nombre, numero, null, "false");
					
							// Save them
							try 
							{
								LauncherUtils.saveContactsXml(v.getContext(), doc);
							} catch (TransformerException e) {
								e.printStackTrace();
							}
				  		}
				  	}

					SharedPreferences preferenciasx = getApplicationContext().getSharedPreferences("LauncherPrefs",Context.MODE_PRIVATE);
	  		     	SharedPreferences.Editor editorx = preferenciasx.edit();
	  		     	// After a successful phone save, the flag is set to true when the lookup found
	  		     	// the contact, whether or not the XML file existed.
	  		     	editorx.putBoolean("cargarXMLcontactos", contid != null);
	  		     	editorx.apply();

					String mensaje = v.getContext().getResources().getString(R.string.contactoadded);
					LauncherUtils.showTimedMessageDialogAndFinish(v.getContext(), mensaje, 2000, AnhadirContactoActivity.this);
					Intent contintent = new Intent();
					setResult(Activity.RESULT_OK, contintent);
				}

				dialog.dismiss();
			}
		});
		dialog.show();
	}
    
    /**
     * Non-cancelable warning whose only button saves the name and number to the SIM through
     * saveContact and then closes; the back key does not dismiss it.
     */
    public void showProblemDialog(Context c, String mensaje, String nombre, String numero) 
	{	
		// custom dialog
		final Dialog dialog = new Dialog(c, R.style.DialogTheme2);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Objects.requireNonNull(dialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_problemasim);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().getAttributes().dimAmount = 0.80f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Loads its own font from assets rather than using the fuente field.
		Typeface fuente = Typeface.createFromAsset(c.getAssets(), "fonts/Hind-Light.ttf");
		
		SharedPreferences preferencias;
		preferencias = c.getSharedPreferences("LauncherPrefs",Context.MODE_PRIVATE);
		int cfondo = preferencias.getInt("colorfondo", R.color.negro); 
		int ctexto = preferencias.getInt("colortexto", R.color.blanco);
		int tamletra = preferencias.getInt("tamletra", 1);

		LinearLayout recipiente = dialog.findViewById(R.id.recipiente);
		TextView problematxt = dialog.findViewById(R.id.problematxt);
		TextView problematxt2 = dialog.findViewById(R.id.problematxt2);
		Button aceptarproblema = dialog.findViewById(R.id.aceptarproblema);
		View separador = dialog.findViewById(R.id.separador);
		
		recipiente.setBackgroundResource(cfondo);
		// The separator line is drawn in the text color.
		separador.setBackgroundColor(c.getResources().getColor(ctexto));
		problematxt.setTypeface(fuente);
		problematxt2.setTypeface(fuente);
		aceptarproblema.setTypeface(fuente);
		problematxt.setTextColor(c.getResources().getColor(ctexto));
		problematxt2.setTextColor(c.getResources().getColor(ctexto));
		aceptarproblema.setTextColor(c.getResources().getColor(ctexto));
		float tamanioletra = LauncherUtils.getTextSize(tamletra, c);
		problematxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
		problematxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
		aceptarproblema.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
		
		problematxt.setText(c.getResources().getString(R.string.atencion));
		problematxt2.setText(mensaje);
		
		aceptarproblema.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				saveContact(v.getContext(), nombre, numero);
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
    
	/**
	 * Styled, non-cancelable warning like showProblemDialog, but its button stores the contact on
	 * the phone with the given photo, email and address. It follows the same insert, lookup, XML
	 * and flag steps as the phone button of showSaveChoiceDialog.
	 */
	public void showProblemDialogWithContact(Context c, String mensaje, String nombre, String numero, Bitmap fotopefil, String email, String direccion)
	{
		// custom dialog
		final Dialog dialog = new Dialog(c, R.style.DialogTheme2);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Objects.requireNonNull(dialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_problemasim);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().getAttributes().dimAmount = 0.80f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Typeface fuente = Typeface.createFromAsset(c.getAssets(), "fonts/Hind-Light.ttf");

		TextView problematxt = dialog.findViewById(R.id.problematxt);
		TextView problematxt2 = dialog.findViewById(R.id.problematxt2);
		Button aceptarproblema = dialog.findViewById(R.id.aceptarproblema);

		SharedPreferences preferencias;
		preferencias = c.getSharedPreferences("LauncherPrefs",Context.MODE_PRIVATE);
		int cfondo = preferencias.getInt("colorfondo", R.color.negro);
		int ctexto = preferencias.getInt("colortexto", R.color.blanco);
		int tamletra = preferencias.getInt("tamletra", 1);

		LinearLayout recipiente = dialog.findViewById(R.id.recipiente);
		recipiente.setBackgroundResource(cfondo);
		problematxt.setTypeface(fuente);
		problematxt2.setTypeface(fuente);
		aceptarproblema.setTypeface(fuente);
		problematxt.setTextColor(c.getResources().getColor(ctexto));
		problematxt2.setTextColor(c.getResources().getColor(ctexto));
		aceptarproblema.setTextColor(c.getResources().getColor(ctexto));
		float tamanioletra = LauncherUtils.getTextSize(tamletra, c);
		problematxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
		problematxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
		aceptarproblema.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);

		problematxt.setText(c.getResources().getString(R.string.atencion));
		problematxt2.setText(mensaje);

		aceptarproblema.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				/********** Guardar en Contactos *************/
				int contactId = insertContact(v.getContext(), nombre, numero, fotopefil, email, direccion);
				// The lookup runs after the insert, so the new contact can be matched by its
				// number and name.
				String contid = find_contactid(nombre, numero);

				// A failed batch returns -1, so no XML change, flag update or success message
				// happens.
				if(contactId >= 0)
				{
					/************** Guardar en XML ***************/
					// Contacts XML file
					File contactsfile = new File(getFilesDir() + "/contactosHL.xml");
					if(contactsfile.exists())
					{
						// Read xml file
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						DocumentBuilder db;
						Document doc = null;
						try
						{
							db = dbf.newDocumentBuilder();
							doc = db.parse(contactsfile);
						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						} catch (SAXException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// The lookup id is used when found, otherwise the raw contact id from
						// insertContact; the entry is marked essim false.
						if (doc != null)
						{
							// Append contactpro
							AnhadirContactoActivity.appendContactXml(v.getContext(), doc, contid != null ? contid : Integer.toString(contactId), nombre, numero, null, "false");

							// Save them
							try
							{
								LauncherUtils.saveContactsXml(v.getContext(), doc);
							} catch (TransformerException e) {
								e.printStackTrace();
							}
						}
					}

					SharedPreferences preferenciasx = getApplicationContext().getSharedPreferences("LauncherPrefs",Context.MODE_PRIVATE);
					SharedPreferences.Editor editorx = preferenciasx.edit();
					// True only when the lookup matched the new contact by number and exact name.
					editorx.putBoolean("cargarXMLcontactos", contid != null);
					editorx.apply();

					String mensaje = v.getContext().getResources().getString(R.string.contactoadded);
					LauncherUtils.showTimedMessageDialogAndFinish(v.getContext(), mensaje, 2000, AnhadirContactoActivity.this);
					Intent contintent = new Intent();
					setResult(Activity.RESULT_OK, contintent);

				}

				dialog.dismiss();
			}
		});

		dialog.show();
	}
    
    /**
     * Builds one batch: the raw contact first, then name, mobile phone, home address, home email
     * and an optional photo row, each linked to the raw contact through a back reference to
     * operation 0. applyBatch runs them together, and the new raw contact id is parsed from the
     * first result's URI and returned. On any exception it shows the not-added message for 5000 ms
     * and returns -1.
     */
    public int insertContact(Context c, String nombre, String telefono, Bitmap fotopefil, String email, String direccion)
	{
		ArrayList<ContentProviderOperation> operacion = new ArrayList<>();

		// Null account type and name create the raw contact with no account.
		operacion.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
		.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
		.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
		.build());
		
		// Back reference 0 fills RAW_CONTACT_ID with the id produced by the first operation, so
		// that operation must stay first in the list.
		operacion.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
		.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
		.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, nombre)
		.build());

		operacion.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
		.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
		.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
		.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, telefono)
		.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
		.build());

		// The address row is always inserted; a null address becomes an empty street.
		if (direccion != null)
		{
			operacion.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
			.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
			.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, direccion)
			.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
			.build());
		}
		else
		{
			operacion.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
			.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
			.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, "")
			.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
			.build());
		}

		// An email row is likewise always added, empty when no email was given; the
		// Photo.RAW_CONTACT_ID key names the same raw_contact_id column as Data.RAW_CONTACT_ID.
		if (email != null)
		{
			operacion.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			.withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
			.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
			.withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
			.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
			.build());
		}
		else
		{
			operacion.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			.withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
			.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
			.withValue(ContactsContract.CommonDataKinds.Email.DATA, "")
			.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
			.build());
		}

		// Foto
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		// Only a supplied photo adds a row: it is JPEG-encoded at quality 80 and marked
		// super-primary, so it becomes the contact's main photo.
		if (fotopefil != null)
		{
			fotopefil.compress(Bitmap.CompressFormat.JPEG, 80, blob);
			operacion.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			.withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
			.withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
			.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
			.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, blob.toByteArray())
			.build());
		}

		try
		{
			// Runs on this activity's content resolver, whatever context c is.
			ContentProviderResult[] result = getContentResolver().applyBatch(ContactsContract.AUTHORITY, operacion);
			// Example: for a result URI ending in /raw_contacts/57, lastIndexOf finds the final
			// slash and the substring after it is 57. An id too large for an int makes parseInt
			// throw, which lands in the catch below.
			CharSequence contactid = result[0].uri.toString();
			int end_posicion = contactid.toString().lastIndexOf("/");
			int end_length = contactid.toString().length();
			int id = Integer.parseInt((String) contactid.subSequence(end_posicion+1, end_length));
			return id;
		}
		catch (Exception e)
		{
			String mensaje2 = c.getResources().getString(R.string.contactonoadded);
			LauncherUtils.showTimedMessageDialog(c, mensaje2, 5000);
		}
		return -1;
    }
    
    /**
     * Handles only RESULT_OK results. Codes 1 and 3 both lead to startCrop: code 1 reuses the
     * fotoUri already stored, and code 3 takes it from the returned intent. Code 2 is the result
     * of the crop started by startCrop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) 
        {
            return;
        }
        
        switch (requestCode) 
        {
            case 1:
                startCrop();
                break;

            case 3:
                // data must be non-null here, since getData is called on it without a check.
                fotoUri = data.getData();
                startCrop();
                break;

            case 2: // Crop
                Bitmap bitmap = null;
                Bundle extras = data.getExtras();
                if (extras != null) 
                {
                    // The cropped image comes back inline under the data key, because startCrop
                    // set return-data.
                    bitmap = extras.getParcelable("data");
                }

                // After a crop, the file at fotoUri's path is deleted if it exists; this treats
                // the URI path as a file system path.
                File fichtmp = new File(fotoUri.getPath());
                if(fichtmp.exists())
                {
                	fichtmp.delete();
                }
                break;
        }
    }
    
	/**
	 * Binds the form views, applies the asset font, and wires the tap and long-press gestures of
	 * the fields and the save button; colors and sizes are applied later, in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_anhadir_contacto);
		layoutfondo = (RelativeLayout) findViewById(R.id.layoutfondo);
		fuente =Typeface.createFromAsset(this.getAssets(), "fonts/Hind-Light.ttf");
		
		// EditText
		nombrecont = (EditText) findViewById(R.id.nombrecont);
		telefono2 = (EditText) findViewById(R.id.telefono2);
		email2 = (EditText) findViewById(R.id.email2);
		direccion = (EditText) findViewById(R.id.direccion);
		
		// Textview
		txtnombrecont = (TextView) findViewById(R.id.txtnombrecont);
		txttelefono2 = (TextView) findViewById(R.id.txttelefono2);
		txtemail2 = (TextView) findViewById(R.id.txtemail2);
		txtdireccion = (TextView) findViewById(R.id.txtdireccion);
		
		// View
		espaciado = findViewById(R.id.espaciado);
		
		// Button
		guardar = (Button) findViewById(R.id.guardar);
		
		nombrecont.setTypeface(fuente);
		telefono2.setTypeface(fuente);
		email2.setTypeface(fuente);
		direccion.setTypeface(fuente);
		guardar.setTypeface(fuente);
		
		txtnombrecont.setTypeface(fuente);
		txttelefono2.setTypeface(fuente);
		txtemail2.setTypeface(fuente);
		txtdireccion.setTypeface(fuente);
		
		// Recoge extra
		String numtlf = getIntent().getStringExtra("numerotel");
		// numerotel must be present in the launching intent, because numtlf is used without a null
		// check; an empty value leaves the phone field blank.
		if(!numtlf.equalsIgnoreCase(""))
		{
			if(numtlf.length() > 0)
			{
				telefono2.setText(numtlf);
			}
		}
		
		// Tapping a field removes its last character, so Ana becomes An, and tapping an empty
		// field does nothing; the same pair of handlers is repeated for the name, phone and email
		// fields.
		direccion.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Editable currentText = direccion.getText();
				int pos = currentText.length();
				if (pos > 0)
				{
					currentText.delete(pos-1,pos);
				}
			}
		});

		// A long press clears the field; returning false leaves the event unconsumed.
		direccion.setOnLongClickListener(new OnLongClickListener() 
		{
			@Override
			public boolean onLongClick(View v) 
			{
				direccion.setText("");
				return false;
			}
		});
		
		nombrecont.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Editable currentText = nombrecont.getText();
				int pos = currentText.length();
				if (pos > 0)
				{
					currentText.delete(pos-1,pos);
				}
			}
		});

		nombrecont.setOnLongClickListener(new OnLongClickListener() 
		{
			@Override
			public boolean onLongClick(View v) 
			{
				nombrecont.setText("");
				return false;
			}
		});
		
		telefono2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Editable currentText = telefono2.getText();
				int pos = currentText.length();
				if (pos > 0)
				{
					currentText.delete(pos-1,pos);
				}
			}
		});

		telefono2.setOnLongClickListener(new OnLongClickListener() 
		{
			@Override
			public boolean onLongClick(View v) 
			{
				telefono2.setText("");
				return false;
			}
		});
		
		email2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Editable currentText = email2.getText();
				int pos = currentText.length();
				if (pos > 0)
				{
					currentText.delete(pos-1,pos);
				}
			}
		});
		
		email2.setOnLongClickListener(new OnLongClickListener() 
		{
			@Override
			public boolean onLongClick(View v) 
			{
				email2.setText("");
				return false;
			}
		});
		
		guardar.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// All four values are trimmed before validation, so surrounding spaces never reach
				// the contacts provider or the XML.
				String nomb_contacto = nombrecont.getText().toString().trim();
				String tlf_contacto = telefono2.getText().toString().trim();
				String correo_contacto = email2.getText().toString().trim();
				String direccion_contacto = direccion.getText().toString().trim();
				
				SharedPreferences preferenciasx = v.getContext().getSharedPreferences("LauncherPrefs",Context.MODE_PRIVATE);
				int ctexto = preferenciasx.getInt("colortexto", R.color.blanco);
				
				// Name and phone must be non-empty, and the email must be either empty or accepted
				// by LauncherUtils.isValidEmail; the address is never validated.
				if ((!isEmpty(nomb_contacto)) && (!isEmpty(tlf_contacto)) && (isEmpty(correo_contacto) || LauncherUtils.isValidEmail(correo_contacto)))			
				{	
					// Limpia editext cuando proceda
					if(direccion_contacto.equalsIgnoreCase(""))
					{
						// Empty optional fields become null, so insertContact stores empty rows
						// for them and the SIM button sees no extras to warn about.
						direccion_contacto = null;
					}
					if(correo_contacto.equalsIgnoreCase(""))
					{
						correo_contacto = null;
					}
					// This form never supplies a photo, so null is passed.
					showSaveChoiceDialog(v.getContext(), nomb_contacto, tlf_contacto, null, correo_contacto, direccion_contacto);
				}
				else
				{
					// verificamos si está vacio
					String mensaje2 = v.getContext().getResources().getString(R.string.faltancamposobligatorios);
					// Only the first failing field is marked, checked in the order name, phone,
					// then email, with a thick dashed border in the text color; the message names
					// a missing field for the first two and a bad email for the last.
					if(isEmpty(nomb_contacto))
					{
						LauncherUtils.applyThickDashedBorder(v.getContext(), nombrecont, ctexto);
						mensaje2 = v.getContext().getResources().getString(R.string.faltancamposobligatorios);
					} 
					else if(isEmpty(tlf_contacto))
					{
						LauncherUtils.applyThickDashedBorder(v.getContext(), telefono2, ctexto);
						mensaje2 = v.getContext().getResources().getString(R.string.faltancamposobligatorios);
					}
					else
					{
						LauncherUtils.applyThickDashedBorder(v.getContext(), email2, ctexto);
						mensaje2 = v.getContext().getResources().getString(R.string.emailincorrecto);
					}
					LauncherUtils.showTimedMessageDialog(v.getContext(), mensaje2, 2000);
				}
			}
		});
	}
	
	/**
	 * Reapplies the LauncherPrefs background, text color, text size and dashed borders every time
	 * the activity becomes visible, so preference changes made elsewhere show on return.
	 */
	@Override 
	protected void onStart() 
	{
		 super.onStart(); 
		 SharedPreferences preferenciasx;
		 preferenciasx = getSharedPreferences("LauncherPrefs",Context.MODE_PRIVATE);
			int cfondo = preferenciasx.getInt("colorfondo", R.color.negro);
			int ctexto = preferenciasx.getInt("colortexto", R.color.blanco);
			int tamletra = preferenciasx.getInt("tamletra", 1); 
			
			// Aplicamos cambios
			layoutfondo.setBackgroundResource(cfondo);
			// Edittext
			nombrecont.setTextColor(getResources().getColor(ctexto));
			telefono2.setTextColor(getResources().getColor(ctexto));
			email2.setTextColor(getResources().getColor(ctexto));
			direccion.setTextColor(getResources().getColor(ctexto));
			guardar.setTextColor(getResources().getColor(ctexto));
			
			float tamanioletra = LauncherUtils.getTextSize(tamletra, this);
			nombrecont.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
			telefono2.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
			email2.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
			direccion.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
			guardar.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
			
			txtnombrecont.setTextColor(getResources().getColor(ctexto));
			txttelefono2.setTextColor(getResources().getColor(ctexto));
			txtemail2.setTextColor(getResources().getColor(ctexto));
			txtdireccion.setTextColor(getResources().getColor(ctexto));
			
			txtnombrecont.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
			txttelefono2.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
			txtemail2.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
			txtdireccion.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanioletra);
			
			// The spacer uses the text color resource as its background.
			espaciado.setBackgroundResource(ctexto);
			
			// Outlines each editable field with a dashed border in the text color; the save button
			// uses the thick variant to mark an invalid field.
			LauncherUtils.applyDashedBorder(this, nombrecont, ctexto);
			LauncherUtils.applyDashedBorder(this, telefono2, ctexto);
			LauncherUtils.applyDashedBorder(this, email2, ctexto); 
			LauncherUtils.applyDashedBorder(this, direccion, ctexto);
	}
}
