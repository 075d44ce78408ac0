package com.beltelio.helplauncherblind;

import android.graphics.drawable.Drawable;

// comparado con ContactItem se elmina la selección

/**
 * Clase contenedor
 **/
public class NamedItem implements Comparable{
    private String title = null; // 1ª linea
    private String subtitle = null; // 2ª linea

    /** Obtener la 1ª linea  */

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /** Obtener la 2ª linea */
    public String getSubtitle() {
        return subtitle;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSummary(String summary) {

    }
    public void setLevel(int level) {

    }
    public void setIcon(Drawable icon) {

    }
    public int compareTo(Object other) {
        NamedItem oi = (NamedItem)other;
        return this.getTitle().compareTo(oi.getTitle());
    }
}
