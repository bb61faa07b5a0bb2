/*
 * Stateless static helpers: the working directory, a SHA-1 hex digest, and RSA decryption and
 * SHA1withRSA verification with a public key given as MIME Base64 X.509 text.
 */
package cbm.norteksoft.utilSecret.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Path, digest and RSA helpers that License calls.
 */
public class Utils {
	/** License.xml所在目录：应用的工作目录 */
	public static String getLicensePath() {
		// The property is read on each call, so changing user.dir with System.setProperty changes
		// the result.
		return System.getProperty("user.dir");
	}

	/** 字符串UTF-8字节的SHA-1摘要，40位小写十六进制 */
	public static String Encrypt(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
				// digits, so 0x0a becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java SE requires SHA-1, so this is not expected; wrapping it keeps callers free of a
			// checked exception.
			throw new IllegalStateException(e);
		}
	}

	/** 用Base64文本（可含换行）形式的X.509公钥做RSA解密 */
	public static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
		// The MIME decoder skips line breaks, so a key wrapped at 76 characters still decodes.
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	/** 校验sign（Base64文本，可含换行）是否为data在该公钥下的SHA1withRSA签名 */
	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey)));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(key);
		signature.update(data);
		return signature.verify(Base64.getMimeDecoder().decode(sign));
	}
}
