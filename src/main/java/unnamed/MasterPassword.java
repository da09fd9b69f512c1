package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import resources.bundle.StringUtil;

/**
 * The master password: stored site passwords are sealed with it (password-based encryption,
 * javax.crypto PBE). The settings (AppState.prefs) keep the cipher and a sealed check value,
 * never the password; the password is held in memory only while unlocked. Without a master
 * password, seal leaves passwords as they are.
 */
public class MasterPassword {
    /** The PBE ciphers cipher settings offer. */
    public static final String[] CIPHERS = {"PBEWithHmacSHA256AndAES_128", "PBEWithHmacSHA256AndAES_256",
        "PBEWithHmacSHA512AndAES_256"};
    private static final String SEALED = "{pbe}", CHECK = "master-password-check";
    private static final int ITERATIONS = 10000;
    private static MasterPassword instance;

    private char[] password;

    public static synchronized MasterPassword getInstance() {
        if (instance == null) {
            instance = new MasterPassword();
        }
        return instance;
    }

    public boolean isSet() {
        return AppState.getInstance().prefs.getProperty("master.check") != null;
    }

    public String getCipher() {
        return AppState.getInstance().prefs.getProperty("master.cipher", CIPHERS[0]);
    }

    /** True, and unlocked, if attempt is the master password. */
    public synchronized boolean unlock(char[] attempt) {
        try {
            if (CHECK.equals(decrypt(AppState.getInstance().prefs.getProperty("master.check"), attempt))) {
                password = attempt.clone();
                return true;
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // a wrong password fails to decrypt the check value
        }
        return false;
    }

    /** Forgets the password until the next unlock. */
    public synchronized void lock() {
        password = null;
    }

    /**
     * Replaces the master password: old must be the current one (ignored when none is set);
     * newPassword null or empty clears it. The cipher changes to cipher at the same time; the
     * caller seals the site passwords again (AccountSettings.resealPasswords). False if old is wrong.
     */
    public synchronized boolean change(char[] old, char[] newPassword, String cipher) throws GeneralSecurityException {
        if (isSet() && !unlock(old)) {
            return false;
        }
        AppState.getInstance().prefs.setProperty("master.cipher", cipher);
        if (newPassword == null || newPassword.length == 0) {
            AppState.getInstance().prefs.remove("master.check");
            password = null;
        } else {
            password = newPassword.clone();
            AppState.getInstance().prefs.setProperty("master.check", encrypt(CHECK));
        }
        return true;
    }

    /** The form in which a site password is stored: sealed while a master password is set. */
    public synchronized String seal(String plain) throws GeneralSecurityException {
        return !isSet() || plain == null ? plain : encrypt(plain);
    }

    private String encrypt(String plain) throws GeneralSecurityException {
        if (password == null) {
            throw new GeneralSecurityException(StringUtil.tran("The master password is locked"));
        }
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        Cipher c = Cipher.getInstance(getCipher());
        c.init(Cipher.ENCRYPT_MODE, key(getCipher(), password), new PBEParameterSpec(salt, ITERATIONS));
        Base64.Encoder b64 = Base64.getEncoder();
        byte[] sealed = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        try {
            return SEALED + getCipher() + ":" + b64.encodeToString(c.getParameters().getEncoded()) + ":"
                + b64.encodeToString(sealed);
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** The site password of a stored form seal made; fails while locked or for a wrong password. */
    public synchronized String open(String stored) throws GeneralSecurityException {
        if (stored == null || !stored.startsWith(SEALED)) {
            return stored;
        }
        if (password == null) {
            throw new GeneralSecurityException(StringUtil.tran("The master password is locked"));
        }
        return decrypt(stored, password);
    }

    private static String decrypt(String stored, char[] pw) throws GeneralSecurityException {
        String[] parts = stored.substring(SEALED.length()).split(":");
        AlgorithmParameters params = AlgorithmParameters.getInstance(parts[0]);
        try {
            params.init(Base64.getDecoder().decode(parts[1]));
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
        Cipher c = Cipher.getInstance(parts[0]);
        c.init(Cipher.DECRYPT_MODE, key(parts[0], pw), params);
        return new String(c.doFinal(Base64.getDecoder().decode(parts[2])), StandardCharsets.UTF_8);
    }

    private static SecretKey key(String cipher, char[] pw) throws GeneralSecurityException {
        return SecretKeyFactory.getInstance(cipher).generateSecret(new PBEKeySpec(pw));
    }
}
