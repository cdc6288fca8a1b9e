/*
 * Checks that purchase data was signed with the private key matching a given RSA public key.
 * verifyPurchase rejects empty inputs, builds the key from its Base64 X.509 form through
 * generatePublicKey, and verify then decodes the Base64 signature and checks it with SHA1withRSA
 * over the data's bytes. Most failures are logged and become false, but a key that cannot be
 * parsed throws instead.
 */
package ixrelio.iab;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import ixrelio.common.GtLog;

public class Security {

    private static final String TAG = "IABUtil/Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // A null or empty value in any of the three fails at once, before the key is parsed.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            GtLog.e("Gtv3", "IABUtil/Security: Purchase verification failed: missing data.");
            return false;
        }

        // A key that is not valid Base64 or not an X.509 RSA key makes this throw
        // IllegalArgumentException instead of returning false.
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        }
        catch (NoSuchAlgorithmException e) {
            // Treated as unrecoverable: rethrown unchecked rather than reported as a failed check.
            throw new RuntimeException(e);
        }
        catch (InvalidKeySpecException e) {
            // Logging is wrapped so that a failure inside GtLog goes to the platform log and the
            // exception below is still thrown.
            try {
                GtLog.e("Gtv3", "IABUtil/Security: Invalid key specification.");
            }
            catch (Exception ex) {
                Log.e("Gtv3", ex.getMessage());
            }
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // Android's Base64 throws IllegalArgumentException on malformed input, which is
            // reported here as a failed check.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        }
        catch (IllegalArgumentException e) {
            try {
                GtLog.e("Gtv3", "IABUtil/Security: Base64 decoding failed.");
            }
            catch (Exception ex) {
                Log.e("Gtv3", ex.getMessage());
            }
            return false;
        }
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, so the data must match the bytes that
            // were signed under that encoding.
            sig.update(signedData.getBytes());
            if (!sig.verify(signatureBytes)) {
                GtLog.e("Gtv3", "IABUtil/Security: Signature verification failed.");
                return false;
            }
            return true;
        }
        catch (NoSuchAlgorithmException e) {
            try {
                GtLog.e("Gtv3", "IABUtil/Security: NoSuchAlgorithmException.");
            }
            catch (Exception ex) {
                Log.e("Gtv3", ex.getMessage());
            }
        }
        catch (InvalidKeyException e) {
            try {
                GtLog.e("Gtv3", "IABUtil/Security: Invalid key specification.");
            }
            catch (Exception ex) {
                Log.e("Gtv3", ex.getMessage());
            }
        }
        catch (SignatureException e) {
            try {
                GtLog.e("Gtv3", "IABUtil/Security: Signature exception.");
            }
            catch (Exception ex) {
                Log.e("Gtv3", ex.getMessage());
            }
        }
        // Reached only after one of the caught exceptions above, each already logged.
        return false;
    }
}
