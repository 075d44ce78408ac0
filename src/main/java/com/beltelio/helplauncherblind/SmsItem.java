package com.beltelio.helplauncherblind;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Datos de un mensaje SMS
 **/

public class SmsItem {
    private String phone;
    private String name;
    private String timestamp;
    private String address;
    private String body;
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

    /** Obtiene la dirección del mensaje
     */

    public String getAddress() {
        return address;
    }

    public void setAddressText(String addressText) {

    }

    /** Obtiene el nombre del mensaje
     */

    public String getName() {
        return name;
    }

    /** Establecemos la dirección del mensaje
     * @param address - dirección.
     */

    public void setAddress(String address) {
        this.address = address;
    }

    /** Obtiene el sobre nombre del mensaje
     */

    public String getNickname() {
        return nickname;
    }

    /** Establecemos el nombre del mensaje
     * @param name - nombre.
     */

    public void setName(String name) {
        this.name = name;
    }

    /** Obtiene el cuerpo del mensaje
     */

    public String getBody() {
        return body;
    }

    /** Establecemos el sobre nombre del mensaje
     * @param nickname - sobre nombre.
     */

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** Establecemos el cuerpo del mensaje
     * @param body - cuerpo.
     */

    public void setBody(String body) {
        this.body = body;
    }


}
