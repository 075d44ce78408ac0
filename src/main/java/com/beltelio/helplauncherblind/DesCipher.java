package com.beltelio.helplauncherblind;

import android.util.Base64;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Clase para encriptar y desencriptar textos con DES
 **/
public class DesCipher {
    private String charset="UTF8";
    private String algorithm="DES";
    private int flags=Base64.DEFAULT; //para base64

    /** Desencriptar
     * @param key - clave de descifrado
     * @param message - palabra encriptada
     */

    public String decrypt(String key, String message) {
        if (key == null || message == null) {
            return null;
        }
        try{
            //des require byte array to decrypt
            byte[] mensaje = Base64.decode(message, flags);
            //key specification
            KeySpec keySpec = new DESKeySpec(key.getBytes(charset));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithm);
            SecretKey sk = skf.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(algorithm);
            //decrypt mode
            cipher.init(Cipher.DECRYPT_MODE, sk);
            byte[] decryptedMsg = cipher.doFinal(mensaje);
            return new String(decryptedMsg);

        }catch(Exception e){
            return null;
        }
    }

    /** Encriptar
     * @param key - clave de cifrado
     * @param message - palabra a encriptar
     */

    public String encrypt(String key, String message){
        if (key == null || message == null){
            return null;
        }
        try {   //Key specification

            KeySpec   keySpec   = new DESKeySpec(key.getBytes
                    (charset));
            SecretKeyFactory skf = SecretKeyFactory.getInstance (algorithm);
            SecretKey  sk   = skf.generateSecret(keySpec);

            byte[] cleartext = message.getBytes(charset);

            Cipher cipher = Cipher.getInstance(algorithm);
            //encrypt mode
            cipher.init(Cipher.ENCRYPT_MODE, sk);
            return Base64.encodeToString(cipher.doFinal(cleartext), flags);
        }
        catch(Exception e){
            return null;
        }
    }
}
