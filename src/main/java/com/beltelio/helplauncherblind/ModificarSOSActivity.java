/*
 * Lets the user edit four SOS contacts, each a label and a phone number stored in the
 * "LauncherPrefs" preferences under keys such as "sos2txt" and "sos2tlf", with each label read
 * aloud under the finger. onCreate shows the saved labels and starts a speech-data check whose
 * result creates the TextToSpeech engine. Touches go through a gesture detector: down and scroll
 * events speak the label under the finger, and a confirmed single tap on a row opens
 * showEditDialog. Saving or deleting dismisses the dialog, and the dismiss listener then restarts
 * the activity so the rows show the new values.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.Editable;
import android.util.TypedValue;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.GestureDetectorCompat;

public class ModificarSOSActivity extends Activity implements OnGestureListener, OnInitListener, OnDoubleTapListener {

	 //buttons
	RelativeLayout sos1Layout;
	/**
	 * Each row is a tappable layout holding one of the label views below; taps are matched against
	 * the layouts, speech against the texts.
	 */
	RelativeLayout sos2Layout;
	RelativeLayout sos3Layout;
	RelativeLayout sos4Layout;
	
	TextView sos1Text;
	TextView sos2Text;
	TextView sos3Text;
	TextView sos4Text;
	
	/**
	 * Shared by onCreate and showEditDialog (which reassigns it from the same file); the dialog's
	 * button listeners write through it.
	 */
	SharedPreferences prefs;
	LinearLayout rootLayout;
	
	private GestureDetectorCompat gestureDetector;
	
	/**
	 * Request code for the speech-data check, matched again in onActivityResult.
	 */
	private int MY_DATA_CHECK_CODE = 0;
	
	//to keep track of last focused view
	int lastTappedId  = -1;		
	/**
	 * Stays null until the speech-data check passes, which is why every direct use is guarded.
	 */
	private TextToSpeech tts;
	
	/**
	 * Builds the full-screen edit dialog for row num (1 to 4), styles it from the saved colour,
	 * font and size settings, and fills it from txt and tlf. Its OK and delete buttons write or
	 * remove the row's keys.
	 */
	public void showEditDialog(final Context ctx, String txt, String tlf, final int num){
		
		final Dialog dialog = new Dialog(ctx,R.style.DialogTheme);
    	// Window features must be requested before setContentView, or Android throws.
    	dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	dialog.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, 
    	                                      LayoutParams.FLAG_FULLSCREEN);
    	
		dialog.setContentView(R.layout.dialog_sos);
		
		// With FLAG_DIM_BEHIND, the activity behind is darkened by 80 percent.
		dialog.getWindow().getAttributes().dimAmount=0.8f; 
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);		
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");		
				
		RelativeLayout fondo = (RelativeLayout)dialog.findViewById(R.id.fondo);
		prefs = ctx.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
		// The colours are stored as colour resource ids, so they go to setBackgroundResource and
		// getColor rather than being used as raw colours.
		int colorFondo = prefs.getInt("colorfondo", R.color.negro);
		int colorTexto = prefs.getInt("colortexto", R.color.blanco);
		int tamTexto = prefs.getInt("tamletra", 1);	
		
		fondo.setBackgroundResource(colorFondo);	
		
		float tam = LauncherUtils.getTextSize(tamTexto, ctx);
				
		TextView textViewTxt = (TextView)dialog.findViewById(R.id.txtetiqueta);
		TextView textViewTlf = (TextView) dialog.findViewById(R.id.txttelf);
		
		final EditText editTxt = (EditText) dialog.findViewById(R.id.edittxt);
		final EditText editTlf = (EditText) dialog.findViewById(R.id.edittlf);
		
		Button btnOk = (Button)dialog.findViewById(R.id.aceptar);
		Button btnDel = (Button)dialog.findViewById(R.id.borrar);
		
		//set typeface
		textViewTxt.setTypeface(tf);
		textViewTlf.setTypeface(tf);
		editTxt.setTypeface(tf);
		editTlf.setTypeface(tf);
		btnOk.setTypeface(tf);
		btnDel.setTypeface(tf);
		
		//set text color
		textViewTxt.setTextColor(ctx.getResources().getColor(colorTexto));
		textViewTlf.setTextColor(ctx.getResources().getColor(colorTexto));
		editTxt.setTextColor(ctx.getResources().getColor(colorTexto));
		editTlf.setTextColor(ctx.getResources().getColor(colorTexto));
		btnOk.setTextColor(ctx.getResources().getColor(colorTexto));
		btnDel.setTextColor(ctx.getResources().getColor(colorTexto));	
		
		//set hint color 50% 
		String hex = String.format("#%06X", getResources().getColor(colorTexto));
		hex = hex.replaceFirst("#FF", "#80");
		editTxt.setHintTextColor(Color.parseColor(hex));
		editTlf.setHintTextColor(Color.parseColor(hex));
		
		//set text size
		textViewTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,tam);
		textViewTlf.setTextSize(TypedValue.COMPLEX_UNIT_SP,tam);
		editTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,tam);
		editTlf.setTextSize(TypedValue.COMPLEX_UNIT_SP,tam);
		btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP,tam);
		btnDel.setTextSize(TypedValue.COMPLEX_UNIT_SP,tam);
		
		LauncherUtils.applyDashedBorder(ctx, editTxt, colorTexto);
		LauncherUtils.applyDashedBorder(ctx, editTlf, colorTexto);
		
		// Callers pass "none" when no number is saved, so a row without a number opens with both
		// fields blank, even if a label is stored.
		if(!tlf.equalsIgnoreCase("") && !tlf.equalsIgnoreCase("none")) {			
			editTxt.setText(txt);
			editTlf.setText(tlf);
		}else{			
			editTxt.setText("");
			editTlf.setText("");
		}
		
		editTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View boton){								
				// A tap acts as backspace, removing one character. It also swaps the red error
				// border from a failed save back to the normal one.
				editTxt.setBackgroundResource(R.drawable.bordebtn); //resets background
				Editable txt = editTxt.getText();					
				int len = txt.length();
				//si longitud no es cero quitamos ultimo caracter
				if (len>0){
					txt.delete(len-1, len);
				}
			}

		});
		
		// Same backspace behaviour as the label field, applied to the number.
		editTlf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View boton){								
				editTlf.setBackgroundResource(R.drawable.bordebtn); //resets background
				Editable txt = editTlf.getText();					
				int len = txt.length();
				//si longitud no es cero quitamos ultimo caracter
				if (len>0){
					txt.delete(len-1, len);
				}
			}

		});
		
		//long press clears the field
		editTxt.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				editTxt.setText("");						
				return false;
			}
		});
		
		editTlf.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				editTlf.setText("");						
				return false;
			}
		});

		//listener for ok button
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View boton){
				
				// Trimming means input made only of spaces counts as empty.
				String txt = editTxt.getText().toString().trim();
                String tlf = editTlf.getText().toString().trim();					
				
				// Both checks run separately, so if both fields are empty both get highlighted and
				// both toasts are queued. Nothing is saved and the dialog stays open.
				if(txt.equalsIgnoreCase("")||tlf.equalsIgnoreCase("")){					

					if(txt.equalsIgnoreCase("")){	
						//highlight empty field
						editTxt.setBackgroundResource(R.drawable.borde2);
						//Toast message
						Toast toast1 = Toast.makeText(boton.getContext(),boton.getContext().getResources().getString(R.string.faltaetiqueta), Toast.LENGTH_LONG);
						toast1.show();	
					}

					if(tlf.equalsIgnoreCase("")){	
						//highlight empty field
						editTlf.setBackgroundResource(R.drawable.borde2);                                                  
						//Toast message
						Toast toast2 = Toast.makeText(boton.getContext(),boton.getContext().getResources().getString(R.string.faltanumero), Toast.LENGTH_LONG);
						toast2.show();	
					}					

				}else{
										
					SharedPreferences.Editor editor = prefs.edit();
					// Keys are built from num, e.g. num 3 gives "sos3txt" and "sos3tlf", the same
					// keys onCreate and onSingleTapConfirmed read.
					editor.putString("sos"+num+"txt", txt);
					editor.putString("sos"+num+"tlf", tlf);
	                // commit writes synchronously, so the values are stored before dismiss
	                // restarts the activity and onCreate reads them again.
	                editor.commit();
	                
	                dialog.dismiss();
	                
				}
			}

		});

		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View boton){
				
				SharedPreferences.Editor editor = prefs.edit();
				// With both keys gone, the row falls back to its default favN label, and a tap
				// then passes "none" as the number.
				editor.remove("sos"+num+"txt");
				editor.remove("sos"+num+"tlf");
                editor.commit();                
				
                dialog.dismiss();				
			}

		});

		// Any dismissal, including back, restarts the activity via this listener.
		dialog.setOnDismissListener(dismissListener);
		dialog.show();

    }

	/**
	 * Finishing and relaunching with the same intent reruns onCreate, so the row labels reflect
	 * what the dialog saved or deleted. It also repeats the speech-data check.
	 */
	private OnDismissListener dismissListener = new OnDismissListener(){

		@Override
		public void onDismiss(DialogInterface dialog) {
					
			finish();
			startActivity(getIntent());
		}

	};

	
	
	
    @Override
    protected void onActivityResult(
        int requestCode, int resultCode, Intent data) {
        // If voice data is present, the engine is created with this activity as its init listener,
        // so onInit runs next. Otherwise the installer is launched and tts stays null.
        if (requestCode == MY_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {    
                tts = new TextToSpeech(this, this);
            } 
            else {
                Intent installIntent = new Intent();
                installIntent.setAction(
                    TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    
    
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modificar_sos);
		
		rootLayout = (LinearLayout) findViewById(R.id.layoutfondo);
		
		sos1Layout = (RelativeLayout) findViewById(R.id.sos1);
		sos2Layout = (RelativeLayout) findViewById(R.id.sos2);
		sos3Layout = (RelativeLayout) findViewById(R.id.sos3);
		sos4Layout = (RelativeLayout) findViewById(R.id.sos4);
		
		sos1Text = (TextView)findViewById(R.id.txtsos1);
		sos2Text = (TextView)findViewById(R.id.txtsos2);
		sos3Text = (TextView)findViewById(R.id.txtsos3);
		sos4Text = (TextView)findViewById(R.id.txtsos4);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
	    
		sos1Text.setTypeface(font);
		sos2Text.setTypeface(font);
		sos3Text.setTypeface(font);
		sos4Text.setTypeface(font);
		
		sos1Layout.setEnabled(true);
		sos2Layout.setEnabled(true);
		sos3Layout.setEnabled(true);
		sos4Layout.setEnabled(true);
		
		prefs = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
		
		// If a label was never saved or was deleted, the row shows its default string resource.
		String sos1txt = prefs.getString("sos1txt", getApplicationContext().getResources().getString(R.string.fav1));
		String sos2txt = prefs.getString("sos2txt", getApplicationContext().getResources().getString(R.string.fav2));
		String sos3txt = prefs.getString("sos3txt", getApplicationContext().getResources().getString(R.string.fav3));
		String sos4txt = prefs.getString("sos4txt", getApplicationContext().getResources().getString(R.string.fav4));
		
		sos1Text.setText(sos1txt);
		sos2Text.setText(sos2txt);
		sos3Text.setText(sos3txt);
		sos4Text.setText(sos4txt);
		
		// GestureDetectorCompat also registers this activity as the double-tap listener because it
		// implements OnDoubleTapListener. That is what makes onSingleTapConfirmed fire only once a
		// second tap has been ruled out.
		gestureDetector = new GestureDetectorCompat(this, this);	
		
		// The engine is created only in onActivityResult, after this check replies.
		Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
      
		
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		// Double taps are consumed by the detector and do nothing here.
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0) {
		return false;
	}

	/**
	 * Speaks the label under the first touch point when speech is enabled, sharing the
	 * lastTappedId logic with onScroll.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		
		if(LauncherUtils.isTextToSpeechEnabled(this)){	
			
			int x = (int) e.getX();
			int y = (int) e.getY();

			// The id check stops a label from being spoken again while the finger stays on it.
			// Speaking it again needs the finger to leave all four labels, which resets
			// lastTappedId to -1, or to touch another label first.
			if (LauncherUtils.isViewTouched(sos1Text, x, y) && lastTappedId!=sos1Text.getId()) {
				lastTappedId = sos1Text.getId();
				if(tts!=null) tts.stop();
				LauncherUtils.speakText(tts, sos1Text.getText().toString());
			} else if (LauncherUtils.isViewTouched(sos2Text, x, y) && lastTappedId!=sos2Text.getId()) {
				lastTappedId = sos2Text.getId();
				if(tts!=null) tts.stop();
				LauncherUtils.speakText(tts, sos2Text.getText().toString());
			} else if (LauncherUtils.isViewTouched(sos3Text, x, y) && lastTappedId!=sos3Text.getId()) {
				lastTappedId = sos3Text.getId();
				if(tts!=null) tts.stop();
				LauncherUtils.speakText(tts, sos3Text.getText().toString());
			} else if (LauncherUtils.isViewTouched(sos4Text, x, y) && lastTappedId!=sos4Text.getId()) {
				lastTappedId = sos4Text.getId();
				if(tts!=null) tts.stop();
				LauncherUtils.speakText(tts, sos4Text.getText().toString());
			} else if (!LauncherUtils.isViewTouched(sos1Text, x, y) && !LauncherUtils.isViewTouched(sos2Text, x, y) &&
					  !LauncherUtils.isViewTouched(sos3Text, x, y) && !LauncherUtils.isViewTouched(sos4Text, x, y)) {
				//finger out of text
				if(tts!=null) tts.stop();
	            lastTappedId = -1;
			}
			
		}		
		// Returning true from onDown lets the detector go on to report scroll and tap events for
		// this gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return true;
	}
	
	
	@Override
	public void onInit(int status) {
		// Runs once the engine from onActivityResult has started, and sets its language from the
		// init status.
		LauncherUtils.applyTtsLanguage(this, status, tts);
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public void onPause() {
		super.onPause();
		if(tts!=null) tts.stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-applies the saved locale in case it was changed while this activity was in the
		// background.
		if(tts!=null) tts.setLanguage(LauncherUtils.getSavedLocale(this));
	}

	/**
	 * Tracks the moving finger using its current point e2, so sliding across rows speaks each
	 * label once as it is entered.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {		
		
		if(LauncherUtils.isTextToSpeechEnabled(this)){	
			
			int x = (int) e2.getX();
			int y = (int) e2.getY();

			if (LauncherUtils.isViewTouched(sos1Text, x, y) && lastTappedId!=sos1Text.getId()) {
				lastTappedId = sos1Text.getId();
				if(tts!=null) tts.stop();
				LauncherUtils.speakText(tts, sos1Text.getText().toString());
			} else if (LauncherUtils.isViewTouched(sos2Text, x, y) && lastTappedId!=sos2Text.getId()) {
				lastTappedId = sos2Text.getId();
				if(tts!=null) tts.stop();
				LauncherUtils.speakText(tts, sos2Text.getText().toString());
			} else if (LauncherUtils.isViewTouched(sos3Text, x, y) && lastTappedId!=sos3Text.getId()) {
				lastTappedId = sos3Text.getId();
				if(tts!=null) tts.stop();
				LauncherUtils.speakText(tts, sos3Text.getText().toString());
			}else if (LauncherUtils.isViewTouched(sos4Text, x, y) && lastTappedId!=sos4Text.getId()) {
				lastTappedId = sos4Text.getId();
				if(tts!=null) tts.stop();
				LauncherUtils.speakText(tts, sos4Text.getText().toString());
			}else if (!LauncherUtils.isViewTouched(sos1Text, x, y) && !LauncherUtils.isViewTouched(sos2Text, x, y) &&
					  !LauncherUtils.isViewTouched(sos3Text, x, y) && !LauncherUtils.isViewTouched(sos4Text, x, y)) {
				//finger out of text
				if(tts!=null) tts.stop();
	            lastTappedId = -1;
			}		
		}		
		return true;

	}

	@Override
	public void onShowPress(MotionEvent e) {}

	/**
	 * Opens the edit dialog for whichever row layout contains the tap, after a 50 ms vibration.
	 * The row's stored label and number are read afresh, with "none" as the number if none is
	 * saved.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {	
		
		int x = (int) e.getX();
		int y = (int) e.getY();
		
		// The four checks are independent ifs, not else-ifs, so each row containing the point
		// opens its own dialog.
		if (LauncherUtils.isViewTouched(sos1Layout, x, y)) {						
			LauncherUtils.vibrate(this, 50);
			SharedPreferences prefs = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
			String sos1txt= prefs.getString("sos1txt", getApplicationContext().getResources().getString(R.string.fav1));
			String sos1tlf= prefs.getString("sos1tlf", "none");
			showEditDialog(this, sos1txt, sos1tlf, 1);
		} 
		if (LauncherUtils.isViewTouched(sos2Layout, x, y)) {						
			LauncherUtils.vibrate(this, 50);
			SharedPreferences prefs = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
			String sos2txt= prefs.getString("sos2txt", getApplicationContext().getResources().getString(R.string.fav2));
			String sos2tlf= prefs.getString("sos2tlf", "none");
			showEditDialog(this, sos2txt, sos2tlf, 2);
		} 
		if (LauncherUtils.isViewTouched(sos3Layout, x, y)) {						
			LauncherUtils.vibrate(this, 50);
			SharedPreferences prefs = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
			String sos3txt= prefs.getString("sos3txt", getApplicationContext().getResources().getString(R.string.fav3));
			String sos3tlf= prefs.getString("sos3tlf", "none");
			showEditDialog(this, sos3txt, sos3tlf, 3);
		} 
		if (LauncherUtils.isViewTouched(sos4Layout, x, y)) {						
			LauncherUtils.vibrate(this, 50);
			SharedPreferences prefs = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
			String sos4txt= prefs.getString("sos4txt", getApplicationContext().getResources().getString(R.string.fav4));
			String sos4tlf= prefs.getString("sos4tlf", "none");
			showEditDialog(this, sos4txt, sos4tlf, 4);
		} 
		
		// The return value is ignored, because onTouchEvent discards the detector's result.
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	/**
	 * Colours and text size are applied here rather than in onCreate, so they are refreshed each
	 * time the screen becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		SharedPreferences prefs = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
		// Same resource-id defaults as the dialog, so both use matching colours when nothing is
		// saved.
		int colorFondo = prefs.getInt("colorfondo", R.color.negro);		
		int colorTexto = prefs.getInt("colortexto", R.color.blanco);		
		int tamTexto = prefs.getInt("tamletra", 1);

		rootLayout.setBackgroundResource(colorFondo);
		
		sos1Text.setTextColor(getResources().getColor(colorTexto));
		sos2Text.setTextColor(getResources().getColor(colorTexto));
		sos3Text.setTextColor(getResources().getColor(colorTexto));
		sos4Text.setTextColor(getResources().getColor(colorTexto));
		
		float tam = LauncherUtils.getTextSize(tamTexto, this);
		
		sos1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,tam);
		sos2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,tam);
		sos3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,tam);
		sos4Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,tam);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops speech when hidden; the engine itself is released only in onDestroy.
		if(tts!=null) tts.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(tts!=null) tts.shutdown();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me){
	    // Every touch goes through the detector, which dispatches to the callbacks above. Its
	    // result is not used, and the activity's default handling decides the return value.
	    gestureDetector.onTouchEvent(me);	    
	    return super.onTouchEvent(me); 
	}

}
