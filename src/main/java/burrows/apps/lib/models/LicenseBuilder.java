package burrows.apps.lib.models;

/**
 * LicenseBuilder is a builder that sets and returns the information necessary
 * to initialize licensing.
 */
public class LicenseBuilder {

    /**
     * Package name.
     */
    private String mPackageName;

    /**
     * Public key.
     */
    private String mPublicKey;

    /**
     * Salt that is used for licensing
     */
    private byte[] mSalt;

    public String getPackageName() {
        return mPackageName;
    }

    public String getPublicKey() {
        return mPublicKey;
    }

    public byte[] getSalt() {
        return mSalt;
    }

    /**
     * Each setter returns this so calls can be chained; unset fields stay null.
     */
    public LicenseBuilder setPackageName(final String pPackageName) {
        mPackageName = pPackageName;
        return this;
    }

    public LicenseBuilder setPublicKey(final String pPublicKey) {
        mPublicKey = pPublicKey;
        return this;
    }

    public LicenseBuilder setSalt(final byte[] pSalt) {
        // The array is stored by reference, so later changes by the caller show through getSalt().
        mSalt = pSalt;
        return this;
    }

}
