/*
 * Checks a detached MD5withRSA signature. It reads an X.509 certificate from the third argument
 * and takes its RSA public key. It streams the data file named by the first argument through the
 * verifier in 4096-byte chunks. It then compares the result against the raw signature bytes in the
 * second argument and prints whether they match. It pairs with the .sig and .cer files that
 * SignData writes.
 */
import java.io.File;
import java.io.FileInputStream;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;

public class VerifyData {
  public static void main (String[] args) {
    try {
      if(args.length<3){
        System.out.println("Proszę podać plik z danymi, plik podpisu oraz plik certyfikatu.");
        System.exit(1);
      }

      FileInputStream cerIn  = new FileInputStream(args[2]);
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      Certificate cert = cf.generateCertificate(cerIn);
      cerIn.close();
      RSAPublicKey pubKey=(RSAPublicKey)cert.getPublicKey();

      Signature sign = Signature.getInstance("MD5withRSA");
      sign.initVerify(pubKey);

      FileInputStream in  = new FileInputStream(args[0]);

      byte[] buff = new byte[4096];
      int len;

      while ((len = in.read(buff)) > 0) {
        sign.update(buff,0,len);
      }
      in.close();

      File sigFile = new File(args[1]);
      // The signature file is read whole into one array sized from the file's length.
      byte[] sigBytes = new byte[(int)sigFile.length()];

      FileInputStream sigIn = new FileInputStream(sigFile);
      sigIn.read(sigBytes);
      sigIn.close();

      if(sign.verify(sigBytes)){
        System.out.println("Podpis pasuje.");
      }else{
        System.out.println("Podpis nie pasuje.");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
