/*
 * Encrypts and decrypts byte arrays, with the password set separately by setPassword.
 */
package com.jalnetec.pal.utils;

public interface INBCrypter {

    public void setPassword(String password);

    public byte[] encrypt(byte[] src);

    public byte[] decrypt(byte[] src);
}
