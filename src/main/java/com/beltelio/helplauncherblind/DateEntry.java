package com.beltelio.helplauncherblind;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Datos de un mensaje con fecha
 **/

public class DateEntry {
    private String label = null;
    private String name = null;
    private String note = null;
    private int type = -1;
    private Date date = null;

    /** Establecemos el tipo de llamada
     * @param type - tipo de llamada.
     */

    public void setType(int type) {
        this.type = type;
    }

    /** Establece la fecha del mensaje
     */

    public void setDate(Date date) {
        this.date = date;
    }

    /** Obtiene la fecha del mensaje
     */

    public Date getDate() {
        return date;
    }



    /** Obtiene la etiqueta del mensaje
     */

    public String getLabel() {
        return label;
    }



    /** Establecemos la etiqueta del mensaje
     * @param label - etiqueta.
     */

    public void setLabel(String label) {
        this.label = label;
    }

    /** Obtiene el nombre del mensaje
     */

    public String getName() {
        return name;
    }



    /** Establecemos el nombre del mensaje
     * @param name - nombre.
     */

    public void setName(String name) {
        this.name = name;
    }

    /** Obtiene la anotación del mensaje
     */

    public String getNote() {
        return note;
    }

    /** Establecemos la anotación del mensaje
     * @param note - anotación.
     */

    public void setNote(String note) {
        this.note = note;
    }



    /** Obtiene el tipo de llamada.
     */

    public int getType() {
        return type;
    }



    /** Obtiene la fecha en formato texto
     */

    public String getDateText() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormatter.format(getDate()).toString();
    }



    /** Obtiene la hora en formato texto
     */

    public String getTimeText() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm");

        return dateFormatter.format(getDate()).toString();
    }

    public void setTitle(String title) {

    }

    public void setValue(String value) {

    }
}
