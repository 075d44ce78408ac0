/*
 * Feeds a list view from a list of NamedItem objects, building each row on demand in getView and
 * styling its text from the "LauncherPrefs" preferences. The adapter keeps the lists it is given
 * rather than copies, so a caller that changes the key list and then calls notifyDataSetChanged
 * sees the new blinking rows on the next redraw.
 */
package com.beltelio.helplauncherblind;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter that shows item titles and makes the rows whose key is in a given list blink.
 */
public class AnimatedItemAdapter extends BaseAdapter {
	 LayoutInflater inflater;
	  private Context context;
	  /**
	   * Rows map one to one to this list, so position N shows the title of element N.
	   */
	  private final ArrayList<NamedItem> items;
	  /**
	   * Compared against each item's subtitle, not its title; a row blinks only when its subtitle
	   * is an exact, case-sensitive member of this list.
	   */
	  private final ArrayList<String> blinkingKeys;

	  public AnimatedItemAdapter(Context context, ArrayList<NamedItem> items, ArrayList<String> blinkingKeys) {
	    this.context = context;
	    this.items = items;
	    this.blinkingKeys = blinkingKeys;
	  }

	  @Override
	  public int getCount() {
	    return items.size();
	  }

	  @Override
	  public Object getItem(int position) {
	    return items.get(position);
	  }

	  @Override
	  public long getItemId(int position) {
	    // The position doubles as the id, so ids shift whenever the list order changes.
	    return position;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	      inflater = (LayoutInflater) context
	              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      // A new row is inflated on every call, so animation state from an earlier row never
	      // carries over.
	      View rowView = inflater.inflate(R.layout.item_apps, null,
	              true);

	      SharedPreferences preferencias=context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
	      // Both stored values are a resource id and a size level, not raw colors or pixels;
	      // missing keys fall back to R.color.blanco and level 1.
	      int idtext= preferencias.getInt("colortexto", R.color.blanco);
	      int tamletra= preferencias.getInt("tamletra", 1);
	      Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Hind-Light.ttf");

	      TextView text = (TextView) rowView.findViewById(R.id.txtglobo);
	      text.setTypeface(font);
	  	  text.setTextColor(context.getResources().getColor(idtext));
	  	  text.setTextSize(TypedValue.COMPLEX_UNIT_SP, LauncherUtils.getTextSize(tamletra,context));
	      text.setText(items.get(position).getTitle());
	      
	      if (blinkingKeys.contains(items.get(position).getSubtitle()))  // Parpadeo para los elementos marcados
	      {
	    	// Fades from opaque to invisible in 500 ms, then REVERSE brings it back, so one full
	    	// blink takes 1000 ms and repeats forever.
	    	Animation alphaAnimation = new AlphaAnimation(1, 0);
	    	alphaAnimation.setDuration(500);
	    	alphaAnimation.setInterpolator(new LinearInterpolator());
	    	alphaAnimation.setRepeatCount(Animation.INFINITE);
	    	alphaAnimation.setRepeatMode(Animation.REVERSE);
	     
	    	rowView.setAnimation(alphaAnimation);    	
	      }
	      else	// Quitamos la animacion para el resto de iconos
	    	rowView.clearAnimation();
    
	      return rowView;
	  }

}
