/*
 * Signs the file named by the first argument with an RSA private key taken from the JKS keystore
 * in the user's home directory. The keystore must be loaded before getKey and getCertificate are
 * called. The file is fed through the MD5withRSA signer in 4096-byte chunks before sign is called.
 * The signature goes to the file name plus ".sig" and the key's encoded certificate goes to the
 * name plus ".cer".
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateKey;

public class SignData {
  public static void main (String[] args) {
    try {
      String storepass = "mykspass";
      String alias = "signkey";
      String keypass = "mykeypass";

      KeyStore kstore = KeyStore.getInstance("JKS");
      String
      ksFile=System.getProperty("user.home")+File.separator+".keystore";
      FileInputStream ksIn = new FileInputStream(ksFile);
      kstore.load(ksIn,storepass.toCharArray());
      ksIn.close();
      RSAPrivateKey privKey=(RSAPrivateKey)
      kstore.getKey(alias,keypass.toCharArray());
      Certificate cert=kstore.getCertificate(alias);

      Signature sign = Signature.getInstance("MD5withRSA");
      sign.initSign(privKey);

      FileInputStream in  = new FileInputStream(args[0]);

      byte[] buff = new byte[4096];
      int len;
      while ((len = in.read(buff)) > 0) {
        sign.update(buff,0,len);
      }
      in.close();

      // The .sig and .cer outputs are the files VerifyData takes as its second and third
      // arguments.
      byte[] signData=sign.sign();
      FileOutputStream sigOut=new FileOutputStream(args[0]+".sig");
      sigOut.write(signData);
      sigOut.close();

      FileOutputStream certOut=new FileOutputStream(args[0]+".cer");
      certOut.write(cert.getEncoded());
      certOut.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
