/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key and IV fixed at construction,
 * and exchanges ciphertext as Base64 text. The transformation adds no padding, so encrypt pads the
 * UTF-8 bytes with NUL characters itself and decrypt strips trailing NULs to undo it.
 */
package ixrelio.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtility
{
	private static String ALGORITHM = "AES";
	private static String TRANSFORMATION = "AES/CBC/NoPadding";
	private static String CHARSET = "UTF-8";

	private Cipher cipher;
	private SecretKeySpec secretKey;
	private IvParameterSpec ivSpec;

	/**
	 * Key and IV bytes come from the platform default charset; AES needs a 16, 24 or 32 byte key
	 * and CBC a 16 byte IV, or cipher init throws and the call returns null. If getInstance fails,
	 * cipher stays null and every later call returns null.
	 */
	public AesUtility(String key, String iv)
	{
		this.secretKey = new SecretKeySpec(key.getBytes(), ALGORITHM);
		this.ivSpec = new IvParameterSpec(iv.getBytes());

		try
		{
			this.cipher = Cipher.getInstance(TRANSFORMATION);
		}
		catch (Exception e)
		{
			System.out.println("Error while construct AES: " + e.toString());
		}
	}

	public String encrypt(String rawText)
	{
		try
		{
			this.cipher.init(Cipher.ENCRYPT_MODE, this.secretKey, this.ivSpec);

			// zero-pad the encoded bytes to a whole number of blocks
			int blockSize = 16;
			int byteLength = rawText.getBytes(CHARSET).length;
			if (byteLength % blockSize != 0)
			{
				// Example: 20 bytes gives 20 % 16 = 4, so 12 NULs are appended for 32 bytes; each
				// NUL encodes as one UTF-8 byte.
				int paddingLength = blockSize - (byteLength % blockSize);
				for (int i = 0; i < paddingLength; i++)
				{
					rawText = rawText + new String(new byte[] { 0 });
				}
			}

			byte[] encrypted = this.cipher.doFinal(rawText.getBytes(CHARSET));
			return Base64.encodeToString(encrypted, Base64.DEFAULT);
		}
		catch (Exception e)
		{
			System.out.println("Error while encrypting: " + e.toString());
		}
		return null;
	}

	public String decrypt(String rawText)
	{
		try
		{
			// Original text that itself ended in NUL characters comes back without them.
			this.cipher.init(Cipher.DECRYPT_MODE, this.secretKey, this.ivSpec);
			byte[] original = this.cipher.doFinal(Base64.decode(rawText, Base64.DEFAULT));

			// drop the zero padding encrypt adds
			return new String(original, CHARSET).replaceAll("\0+$", "");
		}
		catch (Exception e)
		{
			System.out.println("Error while decrypting: " + e.toString());
		}
		return null;
	}
}
