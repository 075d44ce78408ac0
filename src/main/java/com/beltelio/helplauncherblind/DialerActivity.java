/*
 * Turns the activity into a talking phone keypad. Touches reach a GestureDetectorCompat through
 * onTouchEvent, and its callbacks both speak and edit the number field. When LauncherUtils reports
 * text-to-speech as enabled, onDown and onScroll read out the control under the finger. Both share
 * lastTouchedId, so dragging across one control speaks it only once. onSingleTapConfirmed and
 * onLongPress insert characters at the cursor and run the call and add-contact buttons. The
 * TextToSpeech engine is created only after the voice-data check started in onCreate returns a
 * pass to onActivityResult, so each direct stop or shutdown call checks tts for null first; colors
 * and text sizes are reloaded from shared preferences in onStart.
 */
package com.beltelio.helplauncherblind;

import androidx.core.view.GestureDetectorCompat;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Registers itself as the gesture, double-tap and TTS init listener. Because it implements
 * OnDoubleTapListener, the detector built in onCreate also delivers onSingleTapConfirmed here, and
 * that is where keys are actually pressed.
 */
public class DialerActivity extends Activity implements GestureDetector.OnGestureListener, TextToSpeech.OnInitListener, GestureDetector.OnDoubleTapListener{

	// Decimos que hara al volver a la pantalla
	@Override
	protected void onRestart() {
		// Runs when coming back from a stopped state. The saved locale is applied again so that a
		// language chosen in another screen is heard here without rebuilding the engine. A null
		// tts, meaning the data check has not yet passed, is skipped.
		super.onRestart();
		//Renovamos el idioma del TTS
		if (tts != null) {
			tts.setLanguage(LauncherUtils.getSavedLocale(this));
		}
	}

	// ****** INICIO ZONA TTS ********

	//Id del ultimo control tocado
	int lastTouchedId = -1;

	//declaramos variable para check de data TTS
	private int mDATA_CHECK_TTS = 0;

	// Declaramos tts 
	private TextToSpeech tts;

	//Digitos pendientes de insertar
	String pendingDigits;

	//TextViews
	TextView
	key1, key2, key3, key4, key5,
	key6, key7, key8, key9, key0, asterKey,hashKey,
	addContactButton, callButton, deleteButton;

	//Linearlayouts botones
	LinearLayout key1Layout, key2Layout, key3Layout, key4Layout, key5Layout,
	key6Layout, key7Layout, key8Layout, key9Layout, key0Layout, asterLayout,hashLayout;

	// Layout fondo
	RelativeLayout backgroundLayout;

	//View spacer
	View spacer, spacer2;

	//EditText
	EditText numberInput;

	// Detector de gestos
	private GestureDetectorCompat mDetector;

	public DialerActivity() {
		// Listener que inserta los digitos pendientes al cerrar un dialogo (no se registra)
		new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				numberInput.getText().insert(numberInput.getSelectionStart(), pendingDigits);
				pendingDigits = "";
			}
		};
	}

	// Metodo llamada telefono
	public void placeCall(Context context, String number) {
		// The field is cleared only when the call starts, so a failed call keeps the typed number.
		if (LauncherUtils.makePhoneCall(this, number)) {
			numberInput.setText("");
		}
	}

	// Resultado de la comprobacion de datos TTS
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The request code mDATA_CHECK_TTS is 0, the same code passed to startActivityForResult at
		// the end of onCreate; results with any other code are ignored.
		if (requestCode == mDATA_CHECK_TTS) {
			// Only a pass builds the engine, with this activity as the init listener so that
			// onInit applies the language. On any other result tts stays null and the system data
			// installer is opened. The check is not repeated unless onCreate runs again.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				//Si los datos estan bien creamos el tts
				tts = new TextToSpeech(this, this);
			} else {
				// Datos incorrectos se iran a instalar datos
				Intent installIntent = new Intent();
				installIntent
				.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installIntent);
			}
		}
	}

	// *********** FIN TTS ************/

	// *********** INICIO CYCLE_LIFE ***********

	// MetodoAlCrear
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialer);

		// Every lookup below depends on the layout set above. onStart, the touch callbacks and the
		// delete listeners use these fields without null checks, so a missing id in the layout
		// would fail there.
		backgroundLayout = (RelativeLayout) findViewById(R.id.layoutfondo);
		// fonts
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");

		//Buscamos el control del numero-TextEdit
		numberInput = (EditText) findViewById(R.id.numero);

		deleteButton = (TextView) findViewById(R.id.imagborr);
		spacer =findViewById(R.id.espacio);
		spacer2 =findViewById(R.id.espacio2);
		// buscamos los controles de la imagenes
		key1 = (TextView) findViewById(R.id.num1);
		key2 = (TextView) findViewById(R.id.num2);
		key3 = (TextView) findViewById(R.id.num3);
		key4 = (TextView) findViewById(R.id.num4);
		key5 = (TextView) findViewById(R.id.num5);
		key6 = (TextView) findViewById(R.id.num6);
		key7 = (TextView) findViewById(R.id.num7);
		key8 = (TextView) findViewById(R.id.num8);
		key9 = (TextView) findViewById(R.id.num9);
		key0 = (TextView) findViewById(R.id.num0);
		asterKey =(TextView) findViewById(R.id.aster);
		hashKey =(TextView) findViewById(R.id.almoad);
		//LinearLayouts botones
		key1Layout = (LinearLayout) findViewById(R.id.llnum1);
		key2Layout = (LinearLayout) findViewById(R.id.llnum2);
		key3Layout = (LinearLayout) findViewById(R.id.llnum3);
		key4Layout = (LinearLayout) findViewById(R.id.llnum4);
		key5Layout = (LinearLayout) findViewById(R.id.llnum5);
		key6Layout = (LinearLayout) findViewById(R.id.llnum6);
		key7Layout = (LinearLayout) findViewById(R.id.llnum7);
		key8Layout = (LinearLayout) findViewById(R.id.llnum8);
		key9Layout = (LinearLayout) findViewById(R.id.llnum9);
		key0Layout = (LinearLayout) findViewById(R.id.llnum0);
		asterLayout = (LinearLayout) findViewById(R.id.llaster);
		hashLayout = (LinearLayout) findViewById(R.id.llalmoad);
		//otros
		callButton = (TextView) findViewById(R.id.llamar);
		addContactButton = (TextView) findViewById(R.id.anhadircontact);
		/*
	 	Cargamos fonts.
	 */
		key1.setTypeface(font);
		key2.setTypeface(font);
		key3.setTypeface(font);
		key4.setTypeface(font);
		key5.setTypeface(font);
		key6.setTypeface(font);
		key7.setTypeface(font);
		key8.setTypeface(font);
		key9.setTypeface(font);
		key0.setTypeface(font);
		asterKey.setTypeface(font);
		hashKey.setTypeface(font);
		callButton.setTypeface(font);
		addContactButton.setTypeface(font);
		numberInput.setTypeface(font);
		deleteButton.setTypeface(font);

		/*
	 	Para los botones..
	 */
		// deleteButton longClick
		deleteButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				numberInput.setText("");

				// vibrate
				LauncherUtils.vibrate(v.getContext(),200);
				// Returning false leaves the long press unconsumed, so the click listener below
				// also fires when the finger lifts. That clears the already empty field again and
				// vibrates a second time.
				return false;
			}
		});

		//deleteButton simpleClick
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain click clears the whole number, not just the last character, with the
				// same 200 ms vibration as a key tap.
				numberInput.setText("");

				// vibrate
				LauncherUtils.vibrate(v.getContext(),200);
			}
		});

		//creamos el gestor de gestos para que haga la funcionalidad
		mDetector = new GestureDetectorCompat(this, this);

		// check availableVoices tts data
		Intent checkTTSIntent = new Intent();
		// The result comes back through onActivityResult with request code 0. Until then tts is
		// null, so touches made right after opening the screen reach LauncherUtils.speakText with
		// no engine.
		checkTTSIntent
		.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkTTSIntent, mDATA_CHECK_TTS); 
	}

	@Override
	protected void onStart() {
		// Runs on every return to the foreground, not only after onCreate, so color and size
		// preferences changed elsewhere take effect as soon as this screen is shown again.
		super.onStart();

		/*
	Cargamos los colores y tamano desde shared.
	 */
		SharedPreferences sharedPref = getSharedPreferences(
				"LauncherPrefs", Context.MODE_PRIVATE);
		// The stored values are resource ids, not color ints. colorfondo goes to
		// setBackgroundResource and colortexto to getResources().getColor. They fall back to
		// R.color.negro and R.color.blanco when nothing has been saved.
		int default_bg=R.color.negro;
		int color_bg = sharedPref.getInt("colorfondo",default_bg);
		int default_txt=R.color.blanco;
		int color_txt = sharedPref.getInt("colortexto",default_txt);
		// tamletra defaults to 1 and is turned into a size in sp by LauncherUtils.getTextSize
		// below.
		int default_zoom =1;
		int zoom_text=sharedPref.getInt("tamletra",default_zoom);

		// Cargamos colores generales
		backgroundLayout.setBackgroundResource(color_bg);
		key1.setTextColor(getResources().getColor(color_txt));
		key2.setTextColor(getResources().getColor(color_txt));
		key3.setTextColor(getResources().getColor(color_txt));
		key4.setTextColor(getResources().getColor(color_txt));
		key5.setTextColor(getResources().getColor(color_txt));
		key6.setTextColor(getResources().getColor(color_txt));
		key7.setTextColor(getResources().getColor(color_txt));
		key8.setTextColor(getResources().getColor(color_txt));
		key9.setTextColor(getResources().getColor(color_txt));
		key0.setTextColor(getResources().getColor(color_txt));
		asterKey.setTextColor(getResources().getColor(color_txt));
		hashKey.setTextColor(getResources().getColor(color_txt));
		callButton.setTextColor(getResources().getColor(color_txt));
		addContactButton.setTextColor(getResources().getColor(color_txt));
		numberInput.setTextColor(getResources().getColor(color_txt));
		deleteButton.setTextColor(getResources().getColor(color_txt));
		// The two spacer views take the text color as their background, so the separator lines
		// always match the text color.
		spacer.setBackgroundColor(getResources().getColor(color_txt));
		spacer2.setBackgroundColor(getResources().getColor(color_txt));

		// control de tamano de letra
		float txt_size = LauncherUtils.getTextSize(zoom_text, this);
		// The keys, the number field and the delete button use 1.5 times the base size, while the
		// call and add-contact buttons keep the base size. For a base of 20 sp the keys get 30 sp
		// and those two buttons 20 sp.
		float big_txtSize= (float)(txt_size*1.5);
		key1.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		key2.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		key3.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		key4.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		key5.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		key6.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		key7.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		key8.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		key9.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		key0.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		asterKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		hashKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		callButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, txt_size);
		addContactButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, txt_size);
		numberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);
		deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_txtSize);

	}

	@Override
	public void onStop() {
		// stop only silences current speech; the engine stays alive until onDestroy, so coming
		// back to the screen can speak again without a new data check.
		super.onStop();
		//Apagamos tts si stop
		if (tts != null) {
			tts.stop();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing also silences speech, so a reading is cut off as soon as another screen covers
		// this one, even before onStop.
		if (tts != null) {
			tts.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//Liberamos el tts al destruir
		if (tts != null) {
			// shutdown releases the engine. Nothing in this class recreates it afterwards, so this
			// must stay the last use of tts.
			tts.shutdown();
		}
	}
	// *********** FIN CYCLE_LIFE ***********


	// ************ ZONA LISTENERS ***********

	// onTouchEvent
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach the activity. Each one is fed to the
		// detector first, whose callbacks do all the work. The detector's return value is ignored,
		// and the superclass result is returned instead.
		mDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}


	//*** onFling***//
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are accepted but have no effect.
		return (true);
	}

	// *** onLongPress ***
	public void onLongPress(MotionEvent e) {
		// Long presses are matched against the key layouts, like taps, but use a longer 500 ms
		// vibration instead of 200 ms.
		int touchX = (int) e.getX();
		int touchY = (int) e.getY();
		// On the 0 key a long press inserts a plus sign instead of a digit, and unlike the other
		// keys it does so without vibrating.
		if(LauncherUtils.isViewTouched(key0Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			newText.insert(numberInput.getSelectionStart(),"+");
		}
		if(LauncherUtils.isViewTouched(key1Layout, touchX, touchY)){
			Editable newText = numberInput.getText();

			// vibrate
			LauncherUtils.vibrate(this,500);
			newText.insert(numberInput.getSelectionStart(),"1");
		}
		if(LauncherUtils.isViewTouched(key2Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,500);
			newText.insert(numberInput.getSelectionStart(),"2");
		}
		if(LauncherUtils.isViewTouched(key3Layout, touchX, touchY)){
			Editable newText = numberInput.getText();

			// vibrate
			LauncherUtils.vibrate(this,500);
			newText.insert(numberInput.getSelectionStart(),"3");
		}
		if(LauncherUtils.isViewTouched(key4Layout, touchX, touchY)){
			Editable newText = numberInput.getText();

			// vibrate
			LauncherUtils.vibrate(this,500);
			newText.insert(numberInput.getSelectionStart(),"4");
		}
		if(LauncherUtils.isViewTouched(key5Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,500);
			newText.insert(numberInput.getSelectionStart(),"5");
		}
		if(LauncherUtils.isViewTouched(key6Layout, touchX, touchY)){
			Editable newText = numberInput.getText();

			// vibrate
			LauncherUtils.vibrate(this,500);
			newText.insert(numberInput.getSelectionStart(),"6");
		}
		if(LauncherUtils.isViewTouched(key7Layout, touchX, touchY)){
			Editable newText = numberInput.getText();

			// vibrate
			LauncherUtils.vibrate(this,500);
			newText.insert(numberInput.getSelectionStart(),"7");
		}
		if(LauncherUtils.isViewTouched(key8Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,500);
			newText.insert(numberInput.getSelectionStart(),"8");
		}
		if(LauncherUtils.isViewTouched(key9Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,500);
			newText.insert(numberInput.getSelectionStart(),"9");
		}
		if(LauncherUtils.isViewTouched(hashLayout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,500);
			newText.insert(numberInput.getSelectionStart(),"#");
		}
		if(LauncherUtils.isViewTouched(asterLayout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,500);
			newText.insert(numberInput.getSelectionStart(),"*");
		}

	}

	// *** onSingleTapUp ***
	public boolean onSingleTapUp(MotionEvent event) {

		// Nothing happens on tap-up. Key presses wait for onSingleTapConfirmed, which the detector
		// sends only once no second tap can follow.
		return true;

	}

	// *** onScroll ***
	public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX,
			float distanceY) {
		// Speech runs only when LauncherUtils reports TTS as enabled. In either case the scroll is
		// reported as handled.
		if(LauncherUtils.isTextToSpeechEnabled(this)){
			// The position is taken from the current move event, not the first down event, so the
			// control under the finger as it slides is the one read.
			int touchX = (int) move.getX();
			int touchY = (int) move.getY();

			// lastTouchedId stops the same label from being repeated on every scroll event while
			// the finger stays on one key. Each new control stops current speech before speaking,
			// so a fast slide reads only the newest one. Sliding from 4 to 5 speaks 4 once and
			// then interrupts it with 5. The hit test uses the TextView here, while taps use the
			// surrounding layout.
			if(LauncherUtils.isViewTouched(key1, touchX, touchY)&&
					(lastTouchedId!=key1.getId())){
				lastTouchedId=key1.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,key1.getText().toString());

			} else if (LauncherUtils.isViewTouched(key2, touchX, touchY)&&
					(lastTouchedId!=key2.getId())){
				lastTouchedId=key2.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,key2.getText().toString());

			} else if (LauncherUtils.isViewTouched(key3, touchX, touchY)&&
					(lastTouchedId!=key3.getId())){
				lastTouchedId=key3.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,key3.getText().toString());
			} else if (LauncherUtils.isViewTouched(key4, touchX, touchY)&&
					(lastTouchedId!=key4.getId())){
				lastTouchedId=key4.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,key4.getText().toString());

			} else if (LauncherUtils.isViewTouched(key5, touchX, touchY)&&
					(lastTouchedId!=key5.getId())){
				lastTouchedId=key5.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,key5.getText().toString());

			} else if (LauncherUtils.isViewTouched(key6, touchX, touchY)&&
					(lastTouchedId!=key6.getId())){
				lastTouchedId=key6.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,key6.getText().toString());

			} else if (LauncherUtils.isViewTouched(key7, touchX, touchY)&&
					(lastTouchedId!=key7.getId())){
				lastTouchedId=key7.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,key7.getText().toString());

			} else if (LauncherUtils.isViewTouched(key8, touchX, touchY)&&
					(lastTouchedId!=key8.getId())){
				lastTouchedId=key8.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,key8.getText().toString());

			} else if (LauncherUtils.isViewTouched(key9, touchX, touchY)&&
					(lastTouchedId!=key9.getId())){
				lastTouchedId=key9.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,key9.getText().toString());

			} else if (LauncherUtils.isViewTouched(key0, touchX, touchY)&&
					(lastTouchedId!=key0.getId())){
				lastTouchedId=key0.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,key0.getText().toString());

			} else if (LauncherUtils.isViewTouched(asterKey, touchX, touchY)&&
					(lastTouchedId!=asterKey.getId())){
				lastTouchedId=asterKey.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,asterKey.getText().toString());

			} else if (LauncherUtils.isViewTouched(hashKey, touchX, touchY)&&
					(lastTouchedId!=hashKey.getId())){
				lastTouchedId=hashKey.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,hashKey.getText().toString());

			} else if (LauncherUtils.isViewTouched(numberInput, touchX, touchY)&&
					(lastTouchedId!=numberInput.getId())){
				lastTouchedId=numberInput.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				//Decimos el nombre del control
				LauncherUtils.speakText(tts,this.getResources()
					.getString(R.string.ttsnumerodialer));
				//Decimos su valor carac a carac
				for(int i=0;i<numberInput.getText().toString().length();i++){
					// Over the number field the control name is spoken first, and each character
					// is then queued behind it. With 912 the user hears the name, then 9, 1 and 2
					// in that order; an empty field gives only the name.
					LauncherUtils.speakTextQueued(tts,Character.toString(
						numberInput.getText().toString().charAt(i)));
				}
				return true;
			} else if (LauncherUtils.isViewTouched(callButton, touchX, touchY)&&
					(lastTouchedId!=callButton.getId())){
				lastTouchedId=callButton.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,callButton.getText().toString());

			} else if (LauncherUtils.isViewTouched(addContactButton, touchX, touchY)&&
					(lastTouchedId!=addContactButton.getId())){
				lastTouchedId=addContactButton.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				LauncherUtils.speakText(tts,addContactButton.getText().toString());

			} else if (LauncherUtils.isViewTouched(deleteButton, touchX, touchY)&&
					(lastTouchedId!=deleteButton.getId())){
				lastTouchedId=deleteButton.getId();
				// stop	
				if(tts!=null){
					tts.stop();	
				}
				// The delete button is announced from a string resource rather than from its
				// visible text.
				LauncherUtils.speakText(tts,
						this.getResources()
						.getString(R.string.borrarmarcacion));
			}else if(!(LauncherUtils.isViewTouched(key0, touchX, touchY)||
					LauncherUtils.isViewTouched(key1, touchX, touchY)||
					LauncherUtils.isViewTouched(key2, touchX, touchY)||
					LauncherUtils.isViewTouched(key3, touchX, touchY)||
					LauncherUtils.isViewTouched(key4, touchX, touchY)||
					LauncherUtils.isViewTouched(key5, touchX, touchY)||
					LauncherUtils.isViewTouched(key6, touchX, touchY)||
					LauncherUtils.isViewTouched(key7, touchX, touchY)||
					LauncherUtils.isViewTouched(key8, touchX, touchY)||
					LauncherUtils.isViewTouched(key9, touchX, touchY)||
					LauncherUtils.isViewTouched(key0, touchX, touchY)||
					LauncherUtils.isViewTouched(asterKey, touchX, touchY)||
					LauncherUtils.isViewTouched(hashKey, touchX, touchY)||
					LauncherUtils.isViewTouched(numberInput, touchX, touchY)||
					LauncherUtils.isViewTouched(callButton, touchX, touchY)||
					LauncherUtils.isViewTouched(deleteButton, touchX, touchY)||
					LauncherUtils.isViewTouched(addContactButton, touchX, touchY)
					)){
				// Reached only when the finger is over none of the listed controls. Speech stops
				// and lastTouchedId goes back to -1, so re-entering the previous control speaks it
				// again. While the finger stays on the last control spoken, its branch fails only
				// on the id test, this test is false too, and nothing changes.
				if(tts!=null){
					tts.stop();	
				}
				//reiniciamos el ultimo control pulsado
				lastTouchedId=-1;
			}
		}
		return true;
	}


	// *** onDown ***
	public boolean onDown(MotionEvent event) {
		// Called at the start of every touch, so the control under the first contact point is
		// spoken at once, before any tap, long press or scroll is recognized.
		if(LauncherUtils.isTextToSpeechEnabled(this)){
			int touchX = (int) event.getX();
			int touchY = (int) event.getY();

			// The digit keys speak on every touch even when they were the last control spoken, so
			// tapping one digit repeatedly reads it each time. lastTouchedId is still updated, so
			// a scroll that starts on the same key stays silent.
			if(LauncherUtils.isViewTouched(key1, touchX, touchY)){
				lastTouchedId=key1.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,key1.getText().toString());

			} else if (LauncherUtils.isViewTouched(key2, touchX, touchY)){
				lastTouchedId=key2.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,key2.getText().toString());

			} else if (LauncherUtils.isViewTouched(key3, touchX, touchY)){
				lastTouchedId=key3.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,key3.getText().toString());
			} else if (LauncherUtils.isViewTouched(key4, touchX, touchY)){
				lastTouchedId=key4.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,key4.getText().toString());

			} else if (LauncherUtils.isViewTouched(key5, touchX, touchY)){
				lastTouchedId=key5.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,key5.getText().toString());

			} else if (LauncherUtils.isViewTouched(key6, touchX, touchY)){
				lastTouchedId=key6.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,key6.getText().toString());

			} else if (LauncherUtils.isViewTouched(key7, touchX, touchY)){
				lastTouchedId=key7.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,key7.getText().toString());

			} else if (LauncherUtils.isViewTouched(key8, touchX, touchY)){
				lastTouchedId=key8.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,key8.getText().toString());

			} else if (LauncherUtils.isViewTouched(key9, touchX, touchY)){
				lastTouchedId=key9.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,key9.getText().toString());

			} else if (LauncherUtils.isViewTouched(key0, touchX, touchY)){
				lastTouchedId=key0.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,key0.getText().toString());

			} else if (LauncherUtils.isViewTouched(asterKey, touchX, touchY)&&
					(lastTouchedId!=asterKey.getId())){
				// From this branch on, as in onScroll, a control that was the last one spoken is
				// skipped. A second touch on the same symbol, field or button stays silent until
				// the finger has been outside all controls.
				lastTouchedId=asterKey.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,asterKey.getText().toString());

			} else if (LauncherUtils.isViewTouched(hashKey, touchX, touchY)&&
					(lastTouchedId!=hashKey.getId())){
				lastTouchedId=hashKey.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,hashKey.getText().toString());

			} else if (LauncherUtils.isViewTouched(numberInput, touchX, touchY)&&
					(lastTouchedId!=numberInput.getId())){
				// Unlike onScroll, a touch on the number field reads only its characters and not
				// the control name.
				lastTouchedId=numberInput.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				//Decimos su valor carac a carac
				for(int i=0;i<numberInput.getText().toString().length();i++){
					LauncherUtils.speakTextQueued(tts,Character.toString(
						numberInput.getText().toString().charAt(i)));
				}

				return true;
			} else if (LauncherUtils.isViewTouched(callButton, touchX, touchY)&&
					(lastTouchedId!=callButton.getId())){
				lastTouchedId=callButton.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,callButton.getText().toString());

			} else if (LauncherUtils.isViewTouched(addContactButton, touchX, touchY)&&
					(lastTouchedId!=addContactButton.getId())){
				lastTouchedId=addContactButton.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,addContactButton.getText().toString());

			} else if (LauncherUtils.isViewTouched(deleteButton, touchX, touchY)&&
					(lastTouchedId!=deleteButton.getId())){
				lastTouchedId=deleteButton.getId();
				// stop	
				if(tts!=null){
					tts.stop();
				}
				LauncherUtils.speakText(tts,getResources().getString(R.string.borrarmarcacion));
			}else if(!(LauncherUtils.isViewTouched(key0, touchX, touchY)||
					LauncherUtils.isViewTouched(key1, touchX, touchY)||
					LauncherUtils.isViewTouched(key2, touchX, touchY)||
					LauncherUtils.isViewTouched(key3, touchX, touchY)||
					LauncherUtils.isViewTouched(key4, touchX, touchY)||
					LauncherUtils.isViewTouched(key5, touchX, touchY)||
					LauncherUtils.isViewTouched(key6, touchX, touchY)||
					LauncherUtils.isViewTouched(key7, touchX, touchY)||
					LauncherUtils.isViewTouched(key8, touchX, touchY)||
					LauncherUtils.isViewTouched(key9, touchX, touchY)||
					LauncherUtils.isViewTouched(key0, touchX, touchY)||
					LauncherUtils.isViewTouched(asterKey, touchX, touchY)||
					LauncherUtils.isViewTouched(hashKey, touchX, touchY)||
					LauncherUtils.isViewTouched(numberInput, touchX, touchY)||
					LauncherUtils.isViewTouched(callButton, touchX, touchY)||
					LauncherUtils.isViewTouched(deleteButton, touchX, touchY)||
					LauncherUtils.isViewTouched(addContactButton, touchX, touchY)
					)){
				if(tts!=null){
					tts.stop();
				}
				//reiniciamos el ultimo control pulsado
				lastTouchedId=-1;
			}
		}
		// The value is passed back to the detector; onTouchEvent then ignores the detector's own
		// result.
		return true;
	}

	// *** onSingleTapConfirmed ***
	public boolean onSingleTapConfirmed(MotionEvent event) {

		// obtenemos la posicion del puntero
		int touchX = (int) event.getX();
		// Hit tests here use the key layouts rather than the inner labels, so a tap anywhere in a
		// key cell enters its character. Every key and button is checked by its own if, one after
		// another.
		int touchY = (int) event.getY();

		/*
		 * Comprobamos que tecla se ha pulsado,
		 * vibramos y anadimos su caracter al numero.
		 */
		if(LauncherUtils.isViewTouched(key1Layout, touchX, touchY)){
			// Characters are inserted at the cursor of numberInput, not appended. With 912 in the
			// field and the cursor after the 9, tapping 5 gives 9512.
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			newText.insert(numberInput.getSelectionStart(),"1");
		}
		if(LauncherUtils.isViewTouched(key2Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			newText.insert(numberInput.getSelectionStart(),"2");
		}
		if(LauncherUtils.isViewTouched(key3Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			newText.insert(numberInput.getSelectionStart(),"3");
		}
		if(LauncherUtils.isViewTouched(key4Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			newText.insert(numberInput.getSelectionStart(),"4");
		}
		if(LauncherUtils.isViewTouched(key5Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			newText.insert(numberInput.getSelectionStart(),"5");
		}
		if(LauncherUtils.isViewTouched(key6Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			newText.insert(numberInput.getSelectionStart(),"6");
		}
		if(LauncherUtils.isViewTouched(key7Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			newText.insert(numberInput.getSelectionStart(),"7");
		}
		if(LauncherUtils.isViewTouched(key8Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			newText.insert(numberInput.getSelectionStart(),"8");
		}
		if(LauncherUtils.isViewTouched(key9Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			newText.insert(numberInput.getSelectionStart(),"9");
		}
		if(LauncherUtils.isViewTouched(key0Layout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			newText.insert(numberInput.getSelectionStart(),"0");
		}
		if(LauncherUtils.isViewTouched(hashLayout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			newText.insert(numberInput.getSelectionStart(),"#");
		}
		if(LauncherUtils.isViewTouched(asterLayout, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			newText.insert(numberInput.getSelectionStart(),"*");
		}


		/*
		 * Comprobamos si se ha pulsado el callButton,
		 * y si hay numero llamamos.
		 */
		if(LauncherUtils.isViewTouched(callButton, touchX, touchY)){
			Editable newText = numberInput.getText();
			// vibrate
			LauncherUtils.vibrate(this,200);
			// An empty field shows a long toast instead of calling. Otherwise the text is trimmed
			// and handed to placeCall.
			if(newText.toString().equalsIgnoreCase("")){
				Toast.makeText(this, this.getResources().getText(R.string.ningunnumerollamada)
						, Toast.LENGTH_LONG).show();
			}else{
				placeCall(this, numberInput.getText().toString().trim());
			}
		}
		/*
		 * Comprobamos si se ha pulsado el addContactButton,
		 * y abrimos la pantalla para anadir contacto.
		 */
		if(LauncherUtils.isViewTouched(addContactButton, touchX, touchY)){
			// The add-contact screen receives the untrimmed text under the extra key numerotel,
			// even when the field is empty.
			String numeroCompleto= numberInput.getText().toString();
			// vibrate
			LauncherUtils.vibrate(this,200);
			//Activamos la activity para anadir contacto, le pasamos el numero-text.
			Intent intent=new Intent(this, AnhadirContactoActivity.class);
			intent.putExtra("numerotel", numeroCompleto);
			startActivity(intent);
		}

		return false;
	}

	// *** onDoubleTap ***
	public boolean onDoubleTap(MotionEvent e) {

		// Double taps have no effect. Because the detector must first rule one out, single-tap key
		// presses arrive only after that short wait.
		return false;
	}
	// *** onDoubleTapEvent ***
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	// *** onShowPress ***
	public void onShowPress(MotionEvent arg0) {
	}


	// ************ FIN ZONA LISTENERS ***********

	// Metodo TTS OnInit
	@Override
	public void onInit(int status) {
		// load language from preferences
		LauncherUtils.applyTtsLanguage(DialerActivity.this, 
				status, tts);

	}
}
