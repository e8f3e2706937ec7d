/*
 * Decrypts the file named by the argument plus ".enc" back into the file named by the argument
 * itself, using Triple DES in ECB mode with PKCS5 padding and a key built from a fixed string.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DecryptData {
  public static void main (String[] args) {
    try {
      byte[] encKey = "This is a test DESede key".getBytes();
      DESedeKeySpec keySpec = new DESedeKeySpec(encKey);
      SecretKeyFactory kfactory = SecretKeyFactory.getInstance("DESede");
      SecretKey key = kfactory.generateSecret(keySpec);

      Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, key);

      FileInputStream in  = new FileInputStream(args[0]+".enc");
      FileOutputStream out = new FileOutputStream(args[0]);

      // Eight bytes is one padded block as EncryptData writes it, so each read chunk is decrypted
      // on its own by doFinal.
      byte[] buff = new byte[8];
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
