/*
 * Checks Security.verifyPurchase against a fresh RSA key pair: a signature made with the private
 * key passes, while altered data, an undecodable key and an empty signature each fail.
 */
package com.dalteza.android.jbhoomi.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void onlyAValidSignatureUnderTheKeyPasses() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // NO_WRAP output is accepted by the DEFAULT decoding in verifyPurchase.
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"orderId\":\"GPA.1\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(key, data, signature));
        // Replacing 0 with 1 changes purchaseState, so the same signature no longer matches.
        assertFalse(Security.verifyPurchase(key, data.replace("0", "1"), signature));
        assertFalse(Security.verifyPurchase("not a key", data, signature));
        // An empty signature is rejected by the empty-input check before any signature work.
        assertFalse(Security.verifyPurchase(key, data, ""));
    }
}
