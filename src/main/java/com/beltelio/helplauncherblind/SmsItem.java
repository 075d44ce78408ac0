package com.beltelio.helplauncherblind;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Datos de un mensaje SMS
 **/

public class SmsItem {
    private String phone;
    private String body;
    private String timestamp;
    private String id;
    private String person;
    private String nickname;

    /** Obtiene el teléfono del mensaje
     */

    public String getPhone() {
        return phone;
    }

    /** Establece el teléfono del mensaje
     * @param phone - teléfono.
     */

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** Obtiene el timestamp del mensaje
     */

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestampText(String timestamp) {

    }

    /** Obtiene el fechahora del mensaje
     */

    public String getDateText() {
        Date d= new Date(Long.valueOf(getTimestamp()));
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return dateFormatter.format(d);
    }

    /** Establecemos el timestamp del mensaje
     * @param timestamp - fecha-hora.
     */

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /** Obtiene el id del mensaje
     */

    public String getId() {
        return id;
    }

    public void setAddressText(String addressText) {

    }

    /** Obtiene el cuerpo del mensaje
     */

    public String getBody() {
        return body;
    }

    /** Establecemos el id del mensaje
     * @param id - id.
     */

    public void setId(String id) {
        this.id = id;
    }

    /** Obtiene el sobre nombre del mensaje
     */

    public String getNickname() {
        return nickname;
    }

    /** Establecemos el cuerpo del mensaje
     * @param body - cuerpo.
     */

    public void setBody(String body) {
        this.body = body;
    }

    /** Obtiene el remitente del mensaje
     */

    public String getPerson() {
        return person;
    }

    /** Establecemos el sobre nombre del mensaje
     * @param nickname - sobre nombre.
     */

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** Establecemos el remitente del mensaje
     * @param person - remitente.
     */

    public void setPerson(String person) {
        this.person = person;
    }


}
