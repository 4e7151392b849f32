// Stand-in for the usage-analytics SDK's encrypted account id (com.vivo.vcodeimpl): either a plain id
// or a cipher text with its IV.
package com.vivo.vcodeimpl.crypto;

public class EncryptedId {
    private final String plainId;
    private final byte[] cipherId;
    private final byte[] cipherIv;

    public EncryptedId(String plainId, byte[] cipherId, byte[] cipherIv) {
        this.plainId = plainId;
        this.cipherId = cipherId;
        this.cipherIv = cipherIv;
    }

    public String getPlainId() {
        return plainId;
    }

    public byte[] getCipherId() {
        return cipherId;
    }

    public byte[] getCipherIv() {
        return cipherIv;
    }
}
