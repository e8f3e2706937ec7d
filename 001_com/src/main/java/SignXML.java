/*
 * Produces an XML Digital Signature style document for the file named by the first argument and
 * writes it to that name plus ".sig.xml". It loads an RSA key pair from the JKS keystore in the
 * user's home directory, then passes the file once through both an MD5withRSA signer and a plain
 * MD5 digest. The digest, the signature and the public key's exponent and modulus are
 * Base64-encoded with the Base64 class. The XML is printed as fixed text line by line, so the
 * reference, canonicalization and transform elements are constants and do not depend on the input.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class SignXML {
  public static void main (String[] args) {
    try {
      String storepass = "changeit";
      String alias = "signkey";
      String keypass = "changeit";

      KeyStore kstore = KeyStore.getInstance("JKS");

      String
      ksFile=System.getProperty("user.home")+File.separator+".keystore";
      FileInputStream ksIn = new FileInputStream(ksFile);
      kstore.load(ksIn,storepass.toCharArray());
      ksIn.close();

      RSAPrivateKey privKey=(RSAPrivateKey)
      kstore.getKey(alias,keypass.toCharArray());
      Certificate cert=kstore.getCertificate(alias);
      // The public key comes from the certificate stored under the same alias, so it matches the
      // private key used for signing.
      RSAPublicKey pubKey=(RSAPublicKey)cert.getPublicKey();

      Signature sign = Signature.getInstance("MD5withRSA");
      sign.initSign(privKey);
      MessageDigest md = MessageDigest.getInstance("MD5");
      FileInputStream in  = new FileInputStream(args[0]);
      byte[] buff = new byte[4096];
      int len;
      // Both engines get the same chunks in one pass, so the file is read only once; they cover
      // the raw file bytes.
      while ((len = in.read(buff)) > 0) {
        sign.update(buff,0,len);
        md.update(buff, 0, len);
      }
      in.close();

      byte[] signData=sign.sign();
      byte[] digestData = md.digest();

      PrintWriter out=new
      PrintWriter(new BufferedWriter(new FileWriter(args[0]+".sig.xml")));
      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.println("<Signature Id=\"SampleSignature\" xmlns=\"http://www.w3.org/2000/09/xmldsig#\">");
      out.println("  <SignedInfo>");
      out.println("    <CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"/>");
      out.println("    <Reference URI=\"http://www.w3.org/TR/2000/REC-xhtml1-2000-126/\">");
      out.println("      <Transforms>");
      out.println("        <Transform Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"/>");
      out.println("      </Transforms>");
      out.println("      <DigestMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#md5\"/>");
      out.println("      <DigestValue>"+Base64.toBase64(digestData)+"</DigestValue>");
      out.println("    </Reference>");
      out.println("  </SignedInfo>");
      out.println("  <SignatureValue>");
      out.println("    "+Base64.toBase64(signData));
      out.println("  </SignatureValue>");
      out.println("  <KeyInfo>");
      out.println("    <KeyValue>");
      out.println("      <RSAKeyValue>");
      out.println("        <Exponent>");
      // BigInteger.toByteArray gives the big-endian two's-complement form, which adds a leading
      // zero byte when the top bit is set; e.g. exponent 65537 gives bytes 01 00 01, encoded as
      // AQAB.
      out.println("          "+Base64.toBase64(pubKey.getPublicExponent().toByteArray()));
      out.println("        </Exponent>");
      out.println("        <Modulus>");
      out.println("          "+Base64.toBase64(pubKey.getModulus().toByteArray()));
      out.println("        </Modulus>");
      out.println("      </RSAKeyValue>");
      out.println("    </KeyValue>");
      out.println("  </KeyInfo>");
      out.println("</Signature>");
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
