package signature;

import java.security.MessageDigest;

import cache.Key;

/** A key for signatures that gives no meaningful uniqueness to the data being cached. */
public final class EmptySignature implements Key {
    /**
     * One shared instance serves every caller.
     */
    private static final EmptySignature INSTANCE = new EmptySignature();

    /**
     * 获取空签名的共享实例，用于不提供独特唯一性的情况
     */
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    private EmptySignature() {
    }

    /**
     * It adds no bytes, so the digest is the same as if this key were absent.
     */
    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
