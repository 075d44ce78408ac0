/*
 * Lets the user pick a text size and a text/background color pair for this screen, and stores both
 * in the "LauncherPrefs" shared preferences. onCreate binds the four views, sets a font from
 * assets and wires each button to a full-screen dialog. Picking an item in either dialog commits
 * the choice, restyles the screen through applyPreferences and closes the dialog. onStart reads
 * the same three keys (colorfondo, colortexto, tamletra), so the screen shows the stored choices
 * each time it becomes visible.
 */
package com.beltelio.helplauncherblind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FondoTextoActivity extends Activity {

    /**
     * These view fields are filled in onCreate, and applyPreferences and onStart dereference them,
     * so neither may run before onCreate.
     */
    TextView txtescojatamanho,txtescojacontraste;
    Button btntamletra,btncolor;
    LinearLayout fondo;
    /**
     * Replaced with a new adapter each time the contrast dialog opens.
     */
    ContrastPreviewAdapter adaptador;
    public void applyPreferences(final Context context){
        // The stored colors are color resource ids, not color values
        SharedPreferences sp = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // Missing keys fall back to a black background, white text and size level 1.
        int bcolor = sp.getInt("colorfondo",R.color.negro);
        int tcolor= sp.getInt("colortexto",R.color.blanco);
        // The size is a level from 1 to 4, written by showSizeDialog as the list position plus
        // one.
        int tam=sp.getInt("tamletra",1);
        fondo.setBackgroundResource(bcolor);
        txtescojacontraste.setTextColor(context.getResources().getColor(tcolor));
        txtescojatamanho.setTextColor(context.getResources().getColor(tcolor));
        btntamletra.setTextColor(context.getResources().getColor(tcolor));
        btncolor.setTextColor(context.getResources().getColor(tcolor));
        // LauncherUtils turns the level into a size, which is applied below in scaled pixels so it
        // also follows the system font scale.
        float font_size=LauncherUtils.getTextSize(tam,context);
        txtescojacontraste.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size);
        txtescojatamanho.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size);
        btntamletra.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size);
        btncolor.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size);
    }
    public void showContrastDialog(final Context context) {
        // Each entry pairs two color resource ids. The list order is the grid order, so the
        // clicked position indexes straight into this list.
        final ArrayList<ThemeColors>themes = new ArrayList<>();
        themes.add(new ThemeColors(R.color.blanco,R.color.azul2));
        themes.add(new ThemeColors(R.color.negro,R.color.amarillo2));
        themes.add(new ThemeColors(R.color.verde2,R.color.blanco));
        themes.add(new ThemeColors(R.color.rojo2,R.color.blanco));
        themes.add(new ThemeColors(R.color.azul2,R.color.blanco));
        themes.add(new ThemeColors(R.color.negro,R.color.blanco));
        themes.add(new ThemeColors(R.color.amarillo2,R.color.negro));
        themes.add(new ThemeColors(R.color.blanco,R.color.rojo2));
        themes.add(new ThemeColors(R.color.blanco,R.color.verde2));
        themes.add(new ThemeColors(R.color.blanco,R.color.negro));
        final Dialog dialog = new Dialog(context,R.style.DialogTheme2);
        // Window features must be requested before setContentView, otherwise Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_contraste);
        // Back or an outside touch closes the dialog without saving anything.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // The 0.8 dim only takes effect because FLAG_DIM_BEHIND is added on the next line.
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        SharedPreferences sp = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int bcolor= sp.getInt("colorfondo",R.color.negro);
        LinearLayout fondo=dialog.findViewById(R.id.fondo);
        // The dialog uses the stored background, not a previewed one, so the grid appears on the
        // current theme.
        fondo.setBackgroundResource(bcolor);
        final GridView listaopts = (GridView) dialog.findViewById(R.id.gridcontrastes);
        adaptador=new ContrastPreviewAdapter(FondoTextoActivity.this,themes);
        listaopts.setAdapter(adaptador);
        listaopts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences sp = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
                // Committing before applyPreferences ensures that method reads the new pair, since
                // it reopens the same LauncherPrefs file.
                sp.edit().putInt("colortexto", themes.get(position).getTextColor()).putInt("colorfondo", themes.get(position).getBackgroundColor()).commit();
                // The dialog's context resolves the same color and size resources as the activity.
                applyPreferences(view.getContext());
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fondo_texto);
        txtescojacontraste = (TextView)findViewById(R.id.txtescojacontraste);
        txtescojatamanho = (TextView)findViewById(R.id.txtescojatamanho);
        btntamletra = (Button)findViewById(R.id.btntamletra);
        btncolor = (Button)findViewById(R.id.btncolor);
        fondo = (LinearLayout) findViewById(R.id.fondo);
        // The same asset font is loaded again in showSizeDialog for the dialog title.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
        txtescojacontraste.setTypeface(tf);
        txtescojatamanho.setTypeface(tf);
        btncolor.setTypeface(tf);
        btntamletra.setTypeface(tf);
        // Each button passes its own view context, so the dialog is built on this activity.
        btntamletra.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View view){
                showSizeDialog(view.getContext());
            }
        });
        btncolor.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View view){
                showContrastDialog(view.getContext());
            }
        });
    }

    public void showSizeDialog(final Context context) {
        final Dialog dialog = new Dialog(context,R.style.DialogTheme2);
        // Same window setup as the contrast dialog; requestFeature has to come before
        // setContentView here too.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_tamtext);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Hind-Light.ttf");
        TextView titulo = (TextView)dialog.findViewById(R.id.titulotamtext);
        titulo.setTypeface(tf);
        final ListView listaopts = dialog.findViewById(R.id.lista);
        SharedPreferences sp = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        // The stored text color id colors the title and is also handed to ColorAdapter for the
        // list rows.
        int colorletra= sp.getInt("colortexto",R.color.blanco);
        int bcolor= sp.getInt("colorfondo",R.color.negro);
        RelativeLayout fondo= dialog.findViewById(R.id.fondo);
        titulo.setTextColor(getResources().getColor(colorletra));
        // getColor resolves the stored id to a color value first, while the contrast dialog passes
        // the id to setBackgroundResource instead; both paint the same color.
        fondo.setBackgroundColor(getResources().getColor(bcolor));
        // The four labels run from smallest to largest, so positions 0 to 3 map to size levels 1
        // to 4.
        final ArrayList<String>opcs=new ArrayList<>();
        opcs.add(getResources().getString(R.string.pequenha));
        opcs.add(getResources().getString(R.string.mediana));
        opcs.add(getResources().getString(R.string.grande));
        opcs.add(getResources().getString(R.string.extragrande));
        ColorAdapter adaptador = new ColorAdapter(dialog.getContext(),opcs,colorletra);
        listaopts.setAdapter(adaptador);
        listaopts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences sp = getApplicationContext().getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
                // For example, tapping the third entry, grande at position 2, stores level 3,
                // which applyPreferences then hands to LauncherUtils.getTextSize.
                sp.edit().putInt("tamletra", position+1).commit();
                applyPreferences(view.getContext());
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the styling work of applyPreferences with this activity as the context. Stored
        // choices therefore reappear whenever the screen returns to view, including right after
        // onCreate.
        SharedPreferences sp = getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        int bcolor = sp.getInt("colorfondo",R.color.negro);
        int tcolor= sp.getInt("colortexto",R.color.blanco);
        int tam=sp.getInt("tamletra",1);
        fondo.setBackgroundResource(bcolor);
        txtescojacontraste.setTextColor(getResources().getColor(tcolor));
        txtescojatamanho.setTextColor(getResources().getColor(tcolor));
        btntamletra.setTextColor(getResources().getColor(tcolor));
        btncolor.setTextColor(getResources().getColor(tcolor));
        float font_size=LauncherUtils.getTextSize(tam,this);
        txtescojacontraste.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size);
        txtescojatamanho.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size);
        btntamletra.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size);
        btncolor.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size);
    }
}
