/*
 * Shows nearby Wi-Fi networks in a styled list, lets the user switch Wi-Fi on or off, and connects
 * to a tapped network. Scan results are copied into four parallel lists indexed by row position,
 * which the adapter, the click listener and the password dialog all read. ScanReceiver is
 * registered only between onResume and onPause; it rebuilds the list on each scan result and
 * starts a new scan, keeping the scroll position. Passwords that connect are stored encrypted in
 * "LauncherPrefs" under the SSID and prefill the dialog next time. Colors and text size also come
 * from that file.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiActivity extends Activity {
	
	WifiManager wifiManager;
	ScanReceiver scanReceiver;
	TextView disabledLabel, countText,slashLabel;
	TextView enabledLabel;
	ListView listView;
	WifiAdapter adapter;
	/**
	 * Holds networks with a non-empty SSID, in scan order; ssids, capabilities and levels hold the
	 * matching fields at the same index, so all four are rebuilt together.
	 */
	List<ScanResult> scanResults;
	List<String> ssids;
	List<String> capabilities;
	List<Integer> levels;
	/**
	 * Static, so it is shared by every instance; holds the current Wi-Fi SSID without quotes, or
	 * an empty string when not connected.
	 */
	static String connectedSsid;
	RelativeLayout rootLayout;
	View topSeparator, middleSeparator, bottomSeparator; 
	Button refreshButton;
	/**
	 * Encrypts and decrypts stored passwords, with the R.string.clacifr resource passed as the
	 * key.
	 */
	DesCipher cipher=new DesCipher();
	
	public static void updateConnectedSsid(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getSSID returns the name wrapped in double quotes; stripping them lets it match the bare
        // SSID strings from the scan.
        if (wifiNetwork.isConnected()) {
            connectedSsid = wifiInfo.getSSID().replace("\"","");
        } else {
            connectedSsid = "";
        }
    }
	
	public String getSecurityType(ScanResult scanresult) {
        String capabilities = scanresult.capabilities;     
        final String[] securityModes = { "WEP", "PSK", "EAP" };
        // Checks the modes from last to first, so EAP wins over PSK and PSK over WEP:
        // "[WPA2-PSK-CCMP][ESS]" gives "PSK", "[WEP][ESS]" gives "WEP", and "[ESS]" falls through
        // to "OPEN".
        for ( int i = securityModes.length - 1; i >= 0; i-- ) {
            if (capabilities.contains(securityModes[i])) {
                return securityModes[i];
            }
        }
        return "OPEN";
    }
	
	/**
	 * Rebuilds the lists from the results the system has cached, replaces the adapter and
	 * reattaches the click listener; it does not start a scan itself.
	 */
	public void populateList(Context context) {
		List<ScanResult> results = wifiManager.getScanResults();
		scanResults = new ArrayList<ScanResult>(); 
	    ssids   = new ArrayList<String>();
	    capabilities = new ArrayList<String>();
	    levels = new ArrayList<Integer>(); 
	    for ( int i=0; i < results.size(); i++) {
	    	// Entries with an empty SSID, as hidden networks report, are left out, so the row
	    	// count can be smaller than the scan count.
	    	if (!results.get(i).SSID.equalsIgnoreCase("")){
		        ssids.add(results.get(i).SSID);
		        capabilities.add(results.get(i).capabilities);
		        levels.add(results.get(i).level);
		        scanResults.add(results.get(i));
	    	}
	    }
	    
	    // Refreshed before the adapter is built so the adapter receives the current connected
	    // SSID.
	    updateConnectedSsid(context.getApplicationContext()); 
	    countText.setText(context.getResources().getString(R.string.numconexioneswifi2)+ssids.size());
	    adapter = new WifiAdapter(getApplicationContext(),ssids,capabilities,levels,connectedSsid);
	    // Auto-notify is off; the list updates only because a new adapter is set on each call.
	    adapter.setNotifyOnChange(false);
	    listView.setAdapter(adapter);
	    
	    SharedPreferences preferencias=getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int id= preferencias.getInt("colortexto", R.color.blanco);
	    // getColor returns ARGB; the mask drops alpha, so 0x80123456 becomes "#123456" and
	    // parseColor gives back the opaque 0xFF123456.
	    String strColor = String.format("#%06X", 0xFFFFFF & context.getResources().getColor(id)); //Color a String en hexa
	    
	    listView.setDivider(new ColorDrawable(Color.parseColor(strColor)));
	    listView.setDividerHeight(2);
	    
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	
	      @Override
	      public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
	        // Rows are looked up by position in scanResults, which matches the adapter rows
	        // because both lists are filled in the same loop.
	        if (getSecurityType(scanResults.get(position)).equalsIgnoreCase("OPEN")) { //Si esta abierta, no pedimos contraseña
		        WifiConfiguration conf = new WifiConfiguration();
		        // WifiConfiguration expects the SSID inside double quotes.
		        conf.SSID = "\"" + scanResults.get(position).SSID + "\""; 
		        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		        
		        // Unlike connectNetwork, this path neither saves the configuration nor shows a
		        // result dialog.
		        int netId = wifiManager.addNetwork(conf);
		        wifiManager.enableNetwork(netId, true);
		        wifiManager.setWifiEnabled(true);
	        }
	        else
	        	showPasswordDialog(view.getContext(),position);        
	      }
	    });    
	}
	
	/**
	 * Shows a full-screen password dialog for the network at the given position, styled from the
	 * preferences; a password already saved for that SSID is decrypted into the field and the
	 * prompt is hidden.
	 */
	public void showPasswordDialog(final Context context,final int position){
		final Dialog dialogo=new Dialog(this,R.style.DialogTheme);	
		// requestFeature has to come before setContentView, as it does here.
		dialogo.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialogo.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialogo.setContentView(R.layout.dialog_conectarwifi);
		// Darkens the screen behind the dialog by 80%; FLAG_DIM_BEHIND on the next line turns the
		// dimming on.
		dialogo.getWindow().getAttributes().dimAmount = 0.8f;
		dialogo.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
		
		final TextView ssid = (TextView)dialogo.findViewById(R.id.ssid);
		final TextView intropass = (TextView) dialogo.findViewById(R.id.txtintropass);
		final EditText pass = (EditText)dialogo.findViewById(R.id.pass);
        final Button aceptar = (Button)dialogo.findViewById(R.id.aceptar);
        final RelativeLayout layout = (RelativeLayout)dialogo.findViewById(R.id.fondo);
        
        ssid.setTypeface(font);
        intropass.setTypeface(font);
        pass.setTypeface(font);
        aceptar.setTypeface(font);
        
        SharedPreferences preferencias=context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int fondo= preferencias.getInt("colorfondo", R.color.negro);
        int texto= preferencias.getInt("colortexto", R.color.blanco);
        int tam= preferencias.getInt("tamletra", 1);
        
        float txtSize=LauncherUtils.getTextSize(tam,context);
        
        layout.setBackgroundResource(fondo);
        
        ssid.setTextColor(context.getResources().getColor(texto));
        intropass.setTextColor(context.getResources().getColor(texto));
        pass.setTextColor(context.getResources().getColor(texto));
        aceptar.setTextColor(context.getResources().getColor(texto));
        
        ssid.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        intropass.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        pass.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        aceptar.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        
        View separador=dialogo.findViewById(R.id.separador);
        // The text color resource also paints the separator line.
        separador.setBackgroundResource(texto);
        
        LauncherUtils.applyDashedBorder(context, pass, texto);
        
        ssid.setText(ssids.get(position));
        final ScanResult network=scanResults.get(position);
        // Stored passwords share the preferences file with the settings, keyed by the raw SSID;
        // the empty default means none is saved.
        String clave=getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).getString(ssids.get(position),"");
        int visibilidad;
        if (!clave.equalsIgnoreCase(""))
        {
        	pass.setText(cipher.decrypt(getResources().getString(R.string.clacifr), clave));
        	visibilidad=View.GONE;
        }
        else 
        	visibilidad=View.VISIBLE;
        intropass.setVisibility(visibilidad);
    	
    	// A long press empties the field; returning false leaves the event unconsumed, so normal
    	// long-press handling still runs.
    	pass.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				pass.setText("");
				return false;
			}
		});
        
        aceptar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Passes the network taken when the dialog opened: a scan arriving meanwhile
				// rebuilds the lists, so the position may name another network by now.
				connectNetwork(view.getContext(),network,network.SSID,pass.getText().toString().trim());
				dialogo.dismiss();
			}
		});
	         
	    
        // Keeps the soft keyboard open so the password can be typed right away.
        dialogo.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialogo.show();
        pass.requestFocus();
	}
	
	/**
	 * Builds a WifiConfiguration for the network's security type, adds and saves it, then shows a
	 * success or failure dialog.
	 */
	public void connectNetwork(Context context,ScanResult network,String ssid,String password) {
	    WifiConfiguration wifiConfig = new WifiConfiguration();
	    wifiConfig.SSID = java.lang.String.format("\"%s\"", ssid);
	    int netId;
	    // Open and WEP networks are added here; every other type gets the WPA settings below.
	    String tipoSeguridad=getSecurityType(network);
	    if (tipoSeguridad.equalsIgnoreCase("OPEN"))
	    {	    	
	    	wifiConfig.SSID = "\"" + ssid + "\"";  
	    	wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);	    	
            // 1. register to the supplicant and associate to the SSID
	        netId = wifiManager.addNetwork(wifiConfig);
            wifiManager.enableNetwork(netId, true);
            wifiManager.setWifiEnabled(true);
	    }
	    else if (tipoSeguridad.equalsIgnoreCase("WEP"))
	    {
	    	// WEP
	    	wifiConfig.SSID = "\"" + ssid + "\"";
	    	// Quoting the key makes it an ASCII WEP key in slot 0, which is also set as the
	    	// transmit key.
	    	wifiConfig.wepKeys[0] = "\"" + password + "\"";
	    	wifiConfig.wepTxKeyIndex = 0;
	    	wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	    	wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
	    	// 1. register to the supplicant and associate to the SSID
	        netId = wifiManager.addNetwork(wifiConfig);
            wifiManager.enableNetwork(netId, true);
            wifiManager.setWifiEnabled(true);
	    }
	    else
	    {
		    // WPA settings, for any other type
		    wifiConfig.SSID = "\"" + ssid + "\"";
		    // A quoted preSharedKey is read as a passphrase rather than a hex key.
		    wifiConfig.preSharedKey = "\""+ password +"\"";
		    wifiConfig.hiddenSSID = true;
		    wifiConfig.status = WifiConfiguration.Status.ENABLED;
		    // Allows both TKIP and CCMP with the WPA and RSN protocols, so WPA and WPA2 personal
		    // networks use the same config; EAP networks also land in this branch.
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		    wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		    wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		    wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		    wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
	
		    // 1. register to the supplicant and associate to the SSID
		    netId = wifiManager.addNetwork(wifiConfig);
		    wifiManager.enableNetwork(netId, true);
	    }
	    // Success needs both a valid network id, since addNetwork returns -1 on failure, and a
	    // saved configuration.
	    boolean result = wifiManager.saveConfiguration(); // 2. persist the configuration
	   
	    if (netId != -1 && result) {
	    	// Succesful
	    	connectedSsid=ssid;
	    	
	    	// Only a password that connected is stored, encrypted, under its SSID; commit writes
	    	// it synchronously.
	    	String nuevaClave=cipher.encrypt(getResources().getString(R.string.clacifr), password);
	        getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putString(ssid, nuevaClave).commit();
	    	
	    	showResultDialog(context,true,ssid); 
	    }
	    else {
	    	// Failed
	    	showResultDialog(context,false,ssid);
	    	
	    }
	    // Runs after both outcomes, so Wi-Fi stays on even on the WPA path, which does not enable
	    // it above.
	    wifiManager.setWifiEnabled(true);
	}
	
	/**
	 * Shows a transparent, full-screen message saying whether the connection worked, vibrates for
	 * 500 ms, and closes itself after 2000 ms.
	 */
	public void showResultDialog(Context context, final boolean resultado, final String ssid)
	{
		final Dialog dialog = new Dialog(context,R.style.DialogTheme2);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_wifiokono);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
        LinearLayout fondo= (LinearLayout)dialog.findViewById(R.id.fondo);
    	TextView wifiok=(TextView)dialog.findViewById(R.id.wifitxt);
    	    
	    SharedPreferences preferencias=context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int idfondo= preferencias.getInt("colorfondo", R.color.negro);
        int idtexto= preferencias.getInt("colortexto", R.color.blanco);
        int tam= preferencias.getInt("tamletra", 1);
        float txtSize=LauncherUtils.getTextSize(tam,context); //Sacamos tamaño del texto
        fondo.setBackgroundResource(idfondo);
	    wifiok.setTextColor(context.getResources().getColor(idtexto));
	    wifiok.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
	    wifiok.setTypeface(font);
	    if (resultado)
	    	wifiok.setText(context.getResources().getString(R.string.conexioncorrecta));
	    else
	    {
	    	wifiok.setText(context.getResources().getString(R.string.conexionincorrecta));
	    	// Clearing the stored password on failure means the next dialog for this SSID shows
	    	// the prompt with an empty field.
	    	getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE).edit().putString(ssid, "").commit();
	    }
	    LauncherUtils.vibrate(context, 500);  
	    dialog.show();
	    final Timer timer = new Timer();
    	timer.schedule(new TimerTask() {            
          @Override
          public void run() {
              dialog.dismiss();
              // Cancelling after the single run ends the timer's background thread.
              timer.cancel(); 
          }
        }, 2000);		
	}
	
	
	
	
	/**
	 * Builds the screen, shows the list controls only when Wi-Fi is on, and wires the on and off
	 * labels and the refresh button.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wifi);
		
		rootLayout=(RelativeLayout)findViewById(R.id.layoutfondo);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
		
		listView = (ListView) findViewById(R.id.listawifis);
				
		wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		
		scanReceiver=new ScanReceiver();
		
		countText=(TextView)findViewById(R.id.numwifis);
		
		topSeparator=findViewById(R.id.view1);
		middleSeparator=findViewById(R.id.view2);
		bottomSeparator=findViewById(R.id.separador); 
		refreshButton=(Button)findViewById(R.id.refrescar);
		
		enabledLabel = (TextView) findViewById(R.id.bactivada);
		disabledLabel=(TextView)findViewById(R.id.bdesactivada);
		slashLabel=(TextView)findViewById(R.id.bslash);
		
		enabledLabel.setTypeface(font);
		disabledLabel.setTypeface(font);
		slashLabel.setTypeface(font);
		refreshButton.setTypeface(font);
		countText.setTypeface(font);
		
			
		
		// Hidden by default; the branch below shows them only when Wi-Fi is already on.
		countText.setVisibility(View.GONE);
		topSeparator.setVisibility(View.GONE);
		middleSeparator.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
	
		if (wifiManager.isWifiEnabled()) {
			countText.setVisibility(View.VISIBLE);
			topSeparator.setVisibility(View.VISIBLE);
			middleSeparator.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
			// The underlined label marks the current state: the enabled label here, the disabled
			// label in the else branch.
			enabledLabel.setPaintFlags(enabledLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			disabledLabel.setPaintFlags(disabledLabel.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
			// Results arrive later through ScanReceiver once onResume has registered it.
			wifiManager.startScan();
		}
		else {
			disabledLabel.setPaintFlags(enabledLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			enabledLabel.setPaintFlags(disabledLabel.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}
		enabledLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning Wi-Fi on does not fill the list here; rows appear when a scan result
				// reaches ScanReceiver or the user taps refresh.
				wifiManager.setWifiEnabled(true);				
				listView.setVisibility(View.VISIBLE);
				countText.setVisibility(View.VISIBLE);
				topSeparator.setVisibility(View.VISIBLE);
				middleSeparator.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.VISIBLE);
				enabledLabel.setPaintFlags(enabledLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				disabledLabel.setPaintFlags(disabledLabel.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			}
		});
		disabledLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wifiManager.setWifiEnabled(false);
				listView.setVisibility(View.GONE);
				countText.setVisibility(View.GONE);
				topSeparator.setVisibility(View.GONE);
				middleSeparator.setVisibility(View.GONE);
				refreshButton.setVisibility(View.GONE);
				// Dropping the adapter empties the list on screen, though the adapter field still
				// holds the old adapter.
				listView.setAdapter(null);
				countText.setText("");
				disabledLabel.setPaintFlags(enabledLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				enabledLabel.setPaintFlags(disabledLabel.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			}
		});
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The new scan completes later; populateList reads the results cached so far, and
				// ScanReceiver redraws again when the new ones arrive.
				wifiManager.startScan();
				if (adapter==null)
					populateList(getApplicationContext());
				else {
					// Save ListView state
		            int index = listView.getFirstVisiblePosition();
		            View v2 = listView.getChildAt(0);
		            
		            // Set new items
		            populateList(v.getContext());
		            
		            // Restore previous state (including selected item index and scroll position)
		            int top = (v2 == null) ? 0 : v2.getTop();
		            // If row 5 is the first visible row and its top sits 12 px above the list,
		            // setSelectionFromTop(5, -12) puts the rebuilt list back at the same spot.
		            listView.setSelectionFromTop(index, top);
				}
				
			}
		});
	      
    }
	
	/**
	 * Handles scan-result broadcasts; starting a new scan on each one keeps the list refreshing
	 * for as long as the receiver is registered.
	 */
	class ScanReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			wifiManager.startScan();
			// The first result builds the list; later ones keep the scroll position, as the
			// refresh button does.
			if (adapter==null) {
				populateList(context);
			}
			else {
			
				// Save ListView state
	            int index = listView.getFirstVisiblePosition();
	            View v2 = listView.getChildAt(0);
				// Set new items
	            populateList(context);
			
				// Restore previous state (including selected item index and scroll position)
	            int top2 = (v2 != null) ? v2.getTop() : 0;
	            listView.setSelectionFromTop(index, top2);
	            
			}
		}
		
	}
	
	@Override
    protected void onPause() {
        // Unregistering here pairs with the register call in onResume; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(scanReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The receiver listens only while the activity is in the foreground.
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        super.onResume();
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		
		// Reapplied on every start, so changed colors or text size show when the user returns to
		// this screen.
		SharedPreferences preferencias=getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int idfondo= preferencias.getInt("colorfondo", R.color.negro);
        int idtexto= preferencias.getInt("colortexto", R.color.blanco);
        int tam= preferencias.getInt("tamletra", 1);
    	
        rootLayout.setBackgroundResource(idfondo);
        countText.setTextColor(getResources().getColor(idtexto));
        refreshButton.setTextColor(getResources().getColor(idtexto));
        float txtSize=LauncherUtils.getTextSize(tam,this); //Sacamos tamaño del texto
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
	    enabledLabel.setTextColor(getResources().getColor(idtexto));
	    disabledLabel.setTextColor(getResources().getColor(idtexto));
	    slashLabel.setTextColor(getResources().getColor(idtexto));
	    
	    enabledLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
	    disabledLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
	    slashLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
	    
	    // The text color resource also colors the three separator lines.
	    topSeparator.setBackgroundResource(idtexto);
    	middleSeparator.setBackgroundResource(idtexto);
    	bottomSeparator.setBackgroundResource(idtexto);   	

	}
    
	
}
