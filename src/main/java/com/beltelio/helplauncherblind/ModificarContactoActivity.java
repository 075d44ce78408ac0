/*
 * Edits an existing contact: the launching intent supplies the id, the name and lists of numbers,
 * emails and addresses, and the first item of each list fills the form. On save, the trimmed
 * fields are checked and then written through the contacts provider as batched updates on the
 * contact's data rows. For SIM contacts only the name and phone are written. After a successful
 * write, the matching entry in the launcher's own contactosHL.xml file gets the same name and
 * phone. Colors, text size and borders come from the LauncherPrefs preferences in onStart, and a
 * crop flow with its own app picker adapter is driven by activity result request codes.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the form views and the loaded contact data; the fields are filled in onCreate and
 * loadIntentData, then read again by the save handler and onStart.
 */
public class ModificarContactoActivity extends Activity {
    EditText nameField, phoneField, emailField, addressField;
    TextView nameLabel, phoneLabel, emailLabel, addressLabel;
    Button saveButton;
    Typeface typeface;
    /**
     * Static, so every instance shares them and each run of loadIntentData replaces them; only
     * element 0 is shown in the form.
     */
    public static ArrayList<String> phoneNumbers, emails;
    /**
     * Filled from the "direcciones2" extra; only the first entry reaches the address field.
     */
    ArrayList<String> addresses;
    /**
     * Image to be cropped; set from the result for request code 3, sent as the crop intent's data,
     * and deleted and cleared if the crop app picker is cancelled.
     */
    private Uri photoUri;
    /**
     * Written by AppListAdapter.getView with the icon of the row it draws, converted to a bitmap.
     */
    Bitmap photo;
    LinearLayout rootLayout;
    View spacer;
    /**
     * Comes from the "essim" extra and is false when that extra is absent; it chooses the
     * name-and-phone-only update path and hides the email field. It is boxed, so loadIntentData
     * must set it before onCreate tests it.
     */
    Boolean simContact;
    /**
     * Comes from the "id" extra; used as CONTACT_ID in every provider selection and compared with
     * the id text in the XML file.
     */
    String contactId;

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable, so the result is the same
     * object the drawable holds; any other drawable is drawn into a new ARGB_8888 bitmap.
     */
    public static Bitmap toBitmap(Drawable d) {
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        // The new bitmap takes the drawable's intrinsic size, and both sizes must be positive
        // because Bitmap.createBitmap rejects zero or negative dimensions.
        Bitmap b = Bitmap.createBitmap(
                d.getIntrinsicWidth(),
                d.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas c = new Canvas(b);
        // The bounds must match the canvas; otherwise the drawable would draw at whatever bounds
        // it already had.
        d.setBounds(0, 0, c.getWidth(), c.getHeight());
        d.draw(c);
        return b;
    }

    /**
     * Looks up the contact row by _ID and returns its PHOTO_URI column as a string, or an empty
     * string when no row matches; the cursor is closed on both branches.
     */
    public static String getPhotoUri(Context context, String contactId) {
        String photoUri = "";
        ContentResolver contentResolver = context.getContentResolver();
        // The id is bound as a selection argument rather than built into the query text, and the
        // null projection returns every column.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + " = ?", new String[]{contactId}, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);
                photoUri = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            cursor.close();
        }
        return photoUri;
    }

    /**
     * Changes the parsed document in memory only; saving is left to the caller. Each contacto
     * whose first id child has the same text as contactId gets its first nombre set to name and,
     * where present, the first tel inside its first telefs set to phoneNumber. The loop does not
     * stop at a match, so all entries with a duplicate id are changed. Each contacto is expected
     * to carry an id child.
     */
    public static void updateContactXml(Context context, Document doc, String contactId, String name, String phoneNumber, String photoUri) {
        NodeList contactNodes = doc.getElementsByTagName("contacto");
        for (int j = 0; j < contactNodes.getLength(); j++) {
            Element contactElement = (Element) contactNodes.item(j);
            Element contactIdElement = (Element) contactElement.getElementsByTagName("id").item(0);
            if (contactIdElement.getTextContent().equals(contactId)) {
                contactElement.getElementsByTagName("nombre").item(0).setTextContent(name);
                NodeList phoneElements = contactElement.getElementsByTagName("telefs");
                // An entry without telefs or tel children keeps its XML phone; only its name is
                // written.
                if (phoneElements != null && phoneElements.getLength() > 0) {
                    Element phoneElement = (Element) phoneElements.item(0);
                    NodeList telephoneNode = phoneElement.getElementsByTagName("tel");
                    if (telephoneNode != null && telephoneNode.getLength() > 0) {
                        telephoneNode.item(0).setTextContent(phoneNumber);
                    }
                }
            }
        }
    }

    public static boolean isValidEmail(String email) {
        String pattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern emailPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        return emailPattern.matcher(email).matches();
    }

    /**
     * Finds activities that answer the generic crop action for images and runs one on photoUri. It
     * launches directly when there is exactly one, shows a picker dialog when there are several,
     * and does nothing when there are none. Every launch uses request code 2.
     */
    private void startCropImage() {
        ArrayList<CropAppEntry> cropOptions = new ArrayList<CropAppEntry>();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        // The query runs before the data URI is set, so activities are found by action and MIME
        // type only.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        int size = list.size();

        // With no crop app, nothing is launched and photoUri keeps its value.
        if (size == 0) {
            return;
        } else {
            intent.setData(photoUri);
            // Asks for a scaled, square 600 by 600 result returned inline as the "data" extra,
            // which the request-code-2 branch of onActivityResult reads.
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);

            // A single crop app is started through an explicit component; request code 2 routes
            // its result back to onActivityResult.
            if (size == 1) {
                Intent i = new Intent(intent);
                ResolveInfo res = list.get(0);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                startActivityForResult(i, 2);
            } else {
                // With several apps, each one gets its own copy of the prepared intent pinned to
                // that activity, and the dialog lists them in query order.
                for (ResolveInfo res : list) {
                    final CropAppEntry cropAppEntry = new CropAppEntry();
                    cropAppEntry.label = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    cropAppEntry.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    cropAppEntry.intent = new Intent(intent);
                    cropAppEntry.intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    cropOptions.add(cropAppEntry);
                }
                AppListAdapter adapter = new AppListAdapter(getApplicationContext(), cropOptions);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(this.getResources().getText(R.string.apprecorte));

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // item is the tapped row index, which equals the index in cropOptions
                        // because the adapter is backed by that same list.
                        startActivityForResult(cropOptions.get(item).intent, 2);
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the picker deletes the image at photoUri through the content
                        // resolver and forgets the URI, so no later crop uses it.
                        if (photoUri != null) {
                            getContentResolver().delete(photoUri, null, null);
                            photoUri = null;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Callers pass trimmed text, so a field of only spaces also counts as empty; the argument is
     * expected to be non-null.
     */
    private boolean isEmpty(String text) {
        return text.length() == 0;
    }

    /**
     * Copies the launching intent into the fields and the form, and must run after onCreate has
     * looked up the views. For each list extra only element 0 is shown, trimmed, with the cursor
     * placed at its end; a missing or empty list leaves that field blank. The phone and email
     * fields get the typeface field, while the name field gets a freshly loaded copy of the same
     * font.
     */
    public void loadIntentData() {
        simContact = getIntent().getBooleanExtra("essim", false);
        String name = getIntent().getStringExtra("nombre");
        if (name != null) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
            nameField.setTypeface(typeface);
            nameField.setText(name);
            nameField.setSelection(name.length());
        }
        phoneNumbers = getIntent().getStringArrayListExtra("numeros");
        phoneField.setTypeface(typeface);
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            if (phoneNumbers.get(0) != null) {
                phoneField.setText(phoneNumbers.get(0).trim());
                phoneField.setSelection(phoneNumbers.get(0).trim().length());
            }
        }
        emails = getIntent().getStringArrayListExtra("mails");
        emailField.setTypeface(typeface);
        if (emails != null && emails.size() > 0) {
            if (emails.get(0) != null) {
                emailField.setText(emails.get(0).trim());
                emailField.setSelection(emails.get(0).trim().length());
            }
        }
        addresses = getIntent().getStringArrayListExtra("direcciones2");
        if (addresses != null && addresses.size() > 0) {
            if (addresses.get(0) != null) {
                addressField.setText(addresses.get(0).trim());
                addressField.setSelection(addresses.get(0).trim().length());
            }
        }
        contactId = getIntent().getStringExtra("id");
    }

    /**
     * Updates the contact's display name and phone number in one provider batch and returns true
     * once the batch has run.
     */
    public boolean updateNameAndPhone(String newName, String newPhone, String contactId) {
        boolean resul = false;
        try {
            ContentResolver contentResolver = getContentResolver();
            // Both selections pick this contact's data rows by MIME type; the where text is the
            // same for both and only the MIME argument differs.
            String whereName = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] nameParams = new String[]{contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
            String whereNumber = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] numberParams = new String[]{contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // An empty value adds no operation, so that row keeps its stored value; if both values
            // are empty, an empty batch is applied and true is still returned.
            if (!(newName.equals(""))) {
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(whereName, nameParams)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, newName)
                        .build());
            }
            if (!(newPhone.equals(""))) {
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(whereNumber, numberParams)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, newPhone)
                        .build());
            }
            // No expected count is set on the updates, so a contact lacking a name or phone row
            // still yields true; any exception from the batch is logged and yields false.
            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
            resul = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("primuxlauncher", e.toString());
        }
        return resul;
    }

    /**
     * Like updateNameAndPhone, plus the email and postal-address rows. The photo selection is
     * built but never used, and the photo argument is not applied.
     */
    public boolean updateContactDetails(String newName, String newPhone, String newEmail, String newAddress, String contactId, Bitmap photo) {
        boolean resul = false;
        try {
            ContentResolver contentResolver = getContentResolver();
            String whereEmail = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] emailParams = new String[]{contactId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
            String whereAddress = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] addressParams = new String[]{contactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
            String whereName = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] nameParams = new String[]{contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
            String whereNumber = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] numberParams = new String[]{contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
            String wherePhoto = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] photoParams = new String[]{contactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
            // Operations are added in the order email, address, name, phone, and an empty string
            // skips its row as in updateNameAndPhone. The email is written to Email.DATA, and the
            // address only to the STREET column of the postal row.
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            if (!(newEmail.equals(""))) {
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(whereEmail, emailParams)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, newEmail)
                        .build());
            }
            if (!(newAddress.equals(""))) {
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(whereAddress, addressParams)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, newAddress)
                        .build());
            }
            if (!(newName.equals(""))) {
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(whereName, nameParams)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, newName)
                        .build());
            }
            if (!(newPhone.equals(""))) {
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(whereNumber, numberParams)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, newPhone)
                        .build());
            }
            // Exceptions are printed and give false; true means the batch ran, not that any row
            // matched.
            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
            resul = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resul;
    }

    /**
     * Any result other than RESULT_OK is ignored. Request code 3 stores the returned image URI and
     * falls through into code 1, so both start cropping. Code 2 is the crop result, and its inline
     * bitmap is read from the "data" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 3:
                photoUri = data.getData();
            case 1:
                startCropImage();
                break;
            case 2:
                // Crop finished: the temporary image file is removed
                Bundle extras = data.getExtras();
                Bitmap selectedBitmap = null;
                if (extras != null) {
                    selectedBitmap = extras.getParcelable("data");
                }
                // photoUri must be non-null here; its path is taken as a file path, and that file
                // is deleted if it exists.
                File f = new File(photoUri.getPath());
                if (f.exists()) f.delete();
        }
    }

    /**
     * Binds the form views, applies the font, loads the intent data, and wires the edit gestures
     * and the save button; colors and sizes are left to onStart, which runs afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_borrar_contacto);
        rootLayout = (LinearLayout) findViewById(R.id.layoutfondo);
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Hind-Light.ttf");
        nameField = (EditText) findViewById(R.id.nombrecont);
        phoneField = (EditText) findViewById(R.id.telefono2);
        emailField = (EditText) findViewById(R.id.email2);
        addressField = (EditText) findViewById(R.id.direccion);
        saveButton = (Button) findViewById(R.id.guardar);
        nameLabel = (TextView) findViewById(R.id.txtnombrecont);
        phoneLabel = (TextView) findViewById(R.id.txttelefono2);
        emailLabel = (TextView) findViewById(R.id.txtemail2);
        addressLabel = (TextView) findViewById(R.id.txtdireccion);
        spacer = findViewById(R.id.espaciado);
        nameField.setTypeface(typeface);
        phoneField.setTypeface(typeface);
        emailField.setTypeface(typeface);
        addressField.setTypeface(typeface);
        saveButton.setTypeface(typeface);
        nameLabel.setTypeface(typeface);
        phoneLabel.setTypeface(typeface);
        emailLabel.setTypeface(typeface);
        addressLabel.setTypeface(typeface);
        // Runs only after every view is bound and the typeface is loaded, because it writes into
        // the fields; it also sets simContact, which is unboxed below.
        loadIntentData();
        // Tapping a field deletes its last character; a long press clears it
        addressField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Editable texto = addressField.getText();
                int tam = texto.length();
                if (tam > 0) texto.delete(tam - 1, tam);
            }
        });
        addressField.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                addressField.setText("");
                // Returning false leaves the long press unconsumed, so the widget's own long-press
                // handling still runs after the text is cleared.
                return false;
            }
        });
        // Only the email field is hidden for SIM contacts; its label and the address field stay
        // visible, although the save path does not write email or address for such contacts.
        if (simContact) {
            emailField.setVisibility(View.GONE);
        }
        nameField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Editable texto = nameField.getText();
                int tam = texto.length();
                if (tam > 0) texto.delete(tam - 1, tam);
            }
        });
        nameField.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                nameField.setText("");
                return false;
            }
        });
        phoneField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Editable texto = phoneField.getText();
                int tam = texto.length();
                if (tam > 0) texto.delete(tam - 1, tam);
            }
        });
        phoneField.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                phoneField.setText("");
                return false;
            }
        });
        emailField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Editable texto = emailField.getText();
                int tam = texto.length();
                if (tam > 0) texto.delete(tam - 1, tam);
            }
        });
        emailField.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                emailField.setText("");
                return false;
            }
        });
        // Reads and trims all four fields at tap time, validates them, and writes them to the
        // provider; on success it mirrors the name and phone into the launcher XML before showing
        // a timed confirmation.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameField.getText().toString().trim();
                String phone = phoneField.getText().toString().trim();
                String email = emailField.getText().toString().trim();
                String address = addressField.getText().toString().trim();
                SharedPreferences prefs = view.getContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
                // The preference holds a color resource id, not an ARGB value, and defaults to
                // R.color.blanco.
                int colortexto = prefs.getInt("colortexto", R.color.blanco);
                boolean ismodif = false;
                // Saving needs a non-empty name and phone, plus an email that is either empty or
                // accepted by isValidEmail. For example, name "Home", phone "600" and email "x@y"
                // fail because the domain has no dotted last label, so the else branch flags the
                // email field.
                if (!isEmpty(name) && !isEmpty(phone) && (isEmpty(email) || isValidEmail(email) == true)) {
                    // A blank optional field becomes a single space, which the update methods do
                    // not treat as empty, so the stored email and street are overwritten with a
                    // space instead of being skipped.
                    if (isEmpty(email)) email = " ";
                    if (isEmpty(address)) address = " ";
                    if (simContact) {
                        ismodif = updateNameAndPhone(name, phone, contactId);
                    } else {
                        ismodif = updateContactDetails(name, phone, email, address, contactId, null);
                    }
                    if (ismodif) {
                        // The photo URI is passed to updateContactXml, which ignores it.
                        String contactPhotoUri = getPhotoUri(view.getContext(), contactId);
                        // The launcher keeps its own copy of the contacts in contactosHL.xml under
                        // the app files directory; when that file does not exist, only the
                        // provider is updated.
                        File contacts = new File(getFilesDir() + "/contactosHL.xml");
                        if (contacts.exists()) {
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            DocumentBuilder db;
                            Document doc = null;
                            try {
                                db = dbf.newDocumentBuilder();
                                doc = db.parse(contacts);
                            } catch (ParserConfigurationException e) {
                                e.printStackTrace();
                            } catch (SAXException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // If parsing failed above, doc is still null and the file is left as it is.
                            if (doc != null) {
                                // Only the name and phone are mirrored into the XML; email and
                                // address changes stay in the provider.
                                updateContactXml(view.getContext(), doc, contactId, name, phone, contactPhotoUri);
                                try {
                                    LauncherUtils.saveContactsXml(view.getContext(), doc);
                                } catch (TransformerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // RESULT_OK is set on both the success branch and the no-change branch, so
                        // the caller cannot tell them apart by result code.
                        LauncherUtils.showTimedMessageDialogAndFinish(view.getContext(), view.getContext().getResources().getString(R.string.contactomodif), 2000, ModificarContactoActivity.this);
                        Intent resultado = new Intent();
                        setResult(RESULT_OK, resultado);
                    } else {
                        LauncherUtils.showTimedMessageDialogAndFinish(view.getContext(), view.getContext().getResources().getString(R.string.nomodif), 2000, ModificarContactoActivity.this);
                        Intent resultado = new Intent();
                        setResult(RESULT_OK, resultado);
                    }
                } else {
                    // An empty name is reported first. Otherwise a non-empty phone means the email
                    // failed validation, and the remaining case is an empty phone. The failing
                    // field gets a thick dashed border and a timed message.
                    String mensaje;
                    if (isEmpty(name)) {
                        LauncherUtils.applyThickDashedBorder(view.getContext(), nameField, colortexto);
                        mensaje = view.getContext().getResources().getString(R.string.faltancamposobligatorios);
                    } else if (!isEmpty(phone)) {
                        LauncherUtils.applyThickDashedBorder(view.getContext(), emailField, colortexto);
                        mensaje = view.getContext().getResources().getString(R.string.emailincorrecto);
                    } else {
                        LauncherUtils.applyThickDashedBorder(view.getContext(), phoneField, colortexto);
                        mensaje = view.getContext().getResources().getString(R.string.faltancamposobligatorios);
                    }
                    LauncherUtils.showTimedMessageDialog(view.getContext(), mensaje, 2000);
                }
            }
        });
    }

    /**
     * One row of the crop app picker: the app's label and icon, plus an explicit intent for its
     * crop activity.
     */
    public class CropAppEntry {
        public CharSequence label;
        public Drawable icon;
        public Intent intent;
    }

    /**
     * Draws CropAppEntry rows with the crop_selector layout for the picker dialog; it holds the
     * same list that the dialog's click listener indexes into.
     */
    public class AppListAdapter extends ArrayAdapter<CropAppEntry> {
        private ArrayList<CropAppEntry> items;
        private LayoutInflater inflater;

        public AppListAdapter(Context context, ArrayList<CropAppEntry> appsList) {
            super(context, R.layout.crop_selector, appsList);
            this.items = appsList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled view is reused; a new one is inflated without a parent only when none is
            // offered.
            if (view == null) {
                view = inflater.inflate(R.layout.crop_selector, null);
            }
            CropAppEntry entry = items.get(position);
            if (entry != null) {
                ImageView appIcon = (ImageView) view.findViewById(R.id.iv_icon);
                // Drawing each row also overwrites the activity's photo field with that row's icon
                // as a bitmap.
                photo = toBitmap(entry.icon);
                appIcon.setImageDrawable(entry.icon);
                TextView appName = (TextView) view.findViewById(R.id.tv_name);
                appName.setText(entry.label);
                return view;
            } else {
                return null;
            }
        }
    }

    /**
     * Re-applies the display preferences each time the activity becomes visible: the background
     * and text color resource ids, defaulting to R.color.negro and R.color.blanco, and a text size
     * that LauncherUtils.getTextSize derives from the tamletra level, which defaults to 1.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences prefs = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int colorfondo = prefs.getInt("colorfondo", R.color.negro);
        int colortexto = prefs.getInt("colortexto", R.color.blanco);
        int tamtexto = prefs.getInt("tamletra", 1);
        float tamvista = LauncherUtils.getTextSize(tamtexto, this);

        rootLayout.setBackgroundResource(colorfondo);
        nameField.setTextColor(getResources().getColor(colortexto));
        phoneField.setTextColor(getResources().getColor(colortexto));
        emailField.setTextColor(getResources().getColor(colortexto));
        addressField.setTextColor(getResources().getColor(colortexto));
        saveButton.setTextColor(getResources().getColor(colortexto));
        nameField.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamvista);
        phoneField.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamvista);
        emailField.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamvista);
        addressField.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamvista);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamvista);

        nameLabel.setTextColor(getResources().getColor(colortexto));
        phoneLabel.setTextColor(getResources().getColor(colortexto));
        emailLabel.setTextColor(getResources().getColor(colortexto));
        addressLabel.setTextColor(getResources().getColor(colortexto));
        nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamvista);
        phoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamvista);
        emailLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamvista);
        addressLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamvista);

        // The spacer takes the text color as its background.
        spacer.setBackgroundResource(colortexto);

        // Each field gets a normal dashed border in the text color; the save handler uses the
        // thick variant to flag a failing field.
        LauncherUtils.applyDashedBorder(this, nameField, colortexto);
        LauncherUtils.applyDashedBorder(this, phoneField, colortexto);
        LauncherUtils.applyDashedBorder(this, emailField, colortexto);
        LauncherUtils.applyDashedBorder(this, addressField, colortexto);
    }
}
