/*
 * Encrypts the file named by the first argument into the same name plus ".enc", using Triple DES
 * in ECB mode with PKCS5 padding and a key built from a fixed string.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class EncryptData {
  public static void main (String[] args) {
    try {
      byte[] encKey = "This is a test DESede key".getBytes();
      DESedeKeySpec keySpec = new DESedeKeySpec(encKey);
      SecretKeyFactory kfactory = SecretKeyFactory.getInstance("DESede");
      SecretKey key = kfactory.generateSecret(keySpec);

      Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, key);

      FileInputStream in  = new FileInputStream(args[0]);
      FileOutputStream out = new FileOutputStream(args[0]+".enc");

      // Seven plaintext bytes plus one padding byte fill exactly one 8-byte block, so each doFinal
      // writes an 8-byte chunk that DecryptData reads back one at a time.
      byte[] buff = new byte[7];
      int len;
      while ((len = in.read(buff)) > 0) {
        out.write(cipher.doFinal(buff, 0, len));
      }
      in.close();
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
