/*
 * Feeds a grid that previews text contrast: each cell paints a ThemeColors background and draws
 * the textoprueba string in its text color. The text size level is read from "LauncherPrefs" once
 * in the constructor, so a size change made while the adapter exists shows only in a newly built
 * adapter. Cells are inflated from item_contrastetexto only when no recycled view is passed in.
 */
package com.beltelio.helplauncherblind;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ContrastPreviewAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<ThemeColors> colors = new ArrayList<ThemeColors>();
    /**
     * Size level captured at construction and reused for each cell.
     */
    int tamletra;

    public ContrastPreviewAdapter(Context context,
                                           ArrayList<ThemeColors> colors) {

        this.context = context;
        this.colors = colors;

        SharedPreferences sharedPreferences = context.getSharedPreferences("LauncherPrefs", Context.MODE_PRIVATE);
        tamletra = sharedPreferences.getInt("tamletra", 1);
    }




    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position, not the ThemeColors entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater
                    .inflate(R.layout.item_contrastetexto, parent, false);
        }

        LinearLayout llcolor = (LinearLayout) view.findViewById(R.id.llcolor);
        // Both colors are resource ids looked up through getResources().getColor.
        llcolor.setBackgroundColor(context.getResources().getColor(colors.get(position).getBackgroundColor()));
        TextView txtviewcolor = (TextView) view.findViewById(R.id.color);
        txtviewcolor.setTextColor(context.getResources().getColor(colors.get(position).getTextColor()));
        txtviewcolor.setText(context.getResources().getString(R.string.textoprueba));
        txtviewcolor.setTextSize(TypedValue.COMPLEX_UNIT_SP, LauncherUtils.getTextSize(tamletra, context));

        return view;
    }

}
