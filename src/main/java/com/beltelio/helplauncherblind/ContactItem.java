package com.beltelio.helplauncherblind;

import android.graphics.drawable.Drawable;

/**
 * Clase contenedor de contactos
 **/
public class ContactItem implements Comparable{
    private String title = null; // 1ª linea del contacto
    private String subtitle = null; // 2ª linea del contacto
    private boolean selected = false; // contacto está seleccionado

    /** Obtener la 1ª linea del contacto */

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    /** Obtener la 2ª linea del contacto */
    public String getSubtitle() {
        return subtitle;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** Indica si el contacto está seleccionado */
    public boolean isSelected() {
        return selected;
    }
    public void setSummary(String summary) {

    }
    public void setLevel(int level) {

    }
    public void setIcon(Drawable icon) {

    }
    public int compareTo(Object other) {
        ContactItem oi = (ContactItem)other;
        return this.getTitle().compareTo(oi.getTitle());
    }
}
