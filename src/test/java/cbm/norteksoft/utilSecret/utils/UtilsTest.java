/*
 * Makes one 1024-bit RSA key pair before any test and shares it through static fields. Each test
 * signs or encrypts with the private key itself, then checks that the Utils method, given only the
 * public key text, agrees.
 */
package cbm.norteksoft.utilSecret.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

/** The crypto helpers, with a key pair made here and passed in as Base64 text with line breaks. */
public class UtilsTest {
	private static KeyPair pair;
	private static String publicKey;

	@BeforeClass
	public static void makeKeys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		pair = generator.generateKeyPair();
		// The MIME encoder wraps lines, so each test also exercises the decoders' handling of line
		// breaks.
		publicKey = Base64.getMimeEncoder().encodeToString(pair.getPublic().getEncoded());
	}

	@Test
	public void encryptIsLowerCaseSha1Hex() {
		// This is the standard SHA-1 test vector for abc.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Utils.Encrypt("abc"));
	}

	@Test
	public void decryptsWhatThePrivateKeyEncrypted() throws Exception {
		byte[] plain = Utils.Encrypt("10").getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// Encrypting with the private key is what decryptByPublicKey reverses. The 40-byte hex
		// digest is well within the 117-byte PKCS#1 limit for a 1024-bit key.
		cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
		assertArrayEquals(plain, Utils.decryptByPublicKey(cipher.doFinal(plain), publicKey));
	}

	@Test
	public void verifyAcceptsOnlyTheSignedData() throws Exception {
		byte[] data = { 12, -5, 127 };
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(pair.getPrivate());
		signer.update(data);
		String sign = Base64.getMimeEncoder().encodeToString(signer.sign());
		assertTrue(Utils.verify(data, publicKey, sign));
		// Changing only the last byte must make verification fail.
		assertFalse(Utils.verify(new byte[] { 12, -5, 126 }, publicKey, sign));
	}
}
