// Stand-in for the usage-analytics SDK's account id encryption (com.vivo.vcodeimpl): the SDK's key
// store is not available here, so an id is kept as its plain form and given back unchanged; failure
// reports record nothing.
package com.vivo.vcodeimpl.crypto;

public final class IdCrypto {
    private IdCrypto() {
    }

    public static EncryptedId encrypt(String id) {
        return id == null ? null : new EncryptedId(id, null, null);
    }

    public static String decrypt(String storedId, String iv) {
        return storedId;
    }

    public static void report(String code, String cipherId, String cipherIv) {
    }
}
