/*
 * Runs the command-line tools in separate JVMs through Run, mostly with the temporary folder as
 * working directory so their output files land there, and checks the printed text or the files
 * written. data writes seeded random bytes. keystore creates a JKS keystore with keytool, and the
 * signing tools find it once the child JVM's user.home points at that folder. The XML signature
 * test does not use a verify tool; it recomputes the MD5 digest and the MD5withRSA signature
 * itself from the keystore's certificate.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * The command-line tools, each run as its README command runs it.
 */
public class ToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes each file's content the same on every run, and the
        // 1000-, 5000- and 3000-byte files each differ.
        new Random(size).nextBytes(bytes);
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** A JKS keystore at home/.keystore made with keytool, as the README makes it. */
    private File keystore(String storepass, String keypass) throws Exception {
        File home = tmp.newFolder();
        // Uses keytool from the running JDK with alias signkey, the alias the XML test reads the
        // certificate back by; -storetype JKS fixes the format that KeyStore.getInstance("JKS")
        // loads below.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keyalg", "RSA", "-storetype", "JKS", "-alias", "signkey",
                "-dname", "CN=Test", "-keystore", new File(home, ".keystore").getPath(),
                "-storepass", storepass, "-keypass", keypass).inheritIO().start();
        // A nonzero keytool exit fails the test before any tool runs.
        assertEquals(0, p.waitFor());
        return home;
    }

    @Test
    public void base64RoundTripsEveryTail() throws Exception {
        // Inputs of 1, 2, 3 and 12 bytes cover every length mod 3: 1 byte ends in "==", 2 bytes
        // end in "=", and 3 and 12 bytes need no padding.
        String out = Run.java("Base64", "A", "AB", "ABC", "Hello, world");
        assertEquals("A -> QQ== -> A\nAB -> QUI= -> AB\nABC -> QUJD -> ABC\n"
                + "Hello, world -> SGVsbG8sIHdvcmxk -> Hello, world\n", out);
    }

    @Test
    public void decryptRestoresEncryptedFile() throws Exception {
        File f = data("data.bin", 1000);
        byte[] original = Files.readAllBytes(f.toPath());
        Run.java(tmp.getRoot(), "EncryptData", "data.bin");
        File enc = new File(tmp.getRoot(), "data.bin.enc");
        // The encrypted file must be longer than the 1000 input bytes.
        assertTrue(enc.length() > original.length);
        // Deleting the original ensures the compared bytes are ones that DecryptData wrote, not
        // the file left over from before.
        f.delete();
        Run.java(tmp.getRoot(), "DecryptData", "data.bin");
        assertArrayEquals(original, Files.readAllBytes(f.toPath()));
    }

    @Test
    public void verifyAcceptsSignedFileAndRejectsChangedOne() throws Exception {
        File home = keystore("mykspass", "mykeypass");
        File f = data("doc.txt", 5000);
        // user.home is set on the child JVM, so SignData finds the .keystore made in that folder.
        Run.java(tmp.getRoot(), "-Duser.home=" + home, "SignData", "doc.txt");
        // SignData is expected to leave doc.txt.sig and doc.txt.cer next to the data file, and
        // VerifyData takes all three.
        assertEquals("Podpis pasuje.\n",
                Run.java(tmp.getRoot(), "VerifyData", "doc.txt", "doc.txt.sig", "doc.txt.cer"));
        // Appending bytes after signing must make the same signature and certificate fail.
        Files.write(f.toPath(), "changed".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        assertEquals("Podpis nie pasuje.\n",
                Run.java(tmp.getRoot(), "VerifyData", "doc.txt", "doc.txt.sig", "doc.txt.cer"));
    }

    @Test
    public void toolsWithTooFewArgumentsPrintUsage() throws Exception {
        // VerifyData with two of its three files, and SendSoap with a URL but no file name, each
        // print their usage line.
        assertEquals("Proszę podać plik z danymi, plik podpisu oraz plik certyfikatu.\n",
                Run.java("VerifyData", "a", "b"));
        assertEquals("Proszę podać adres URL i nazwę pliku\n",
                Run.java("SendSoap", "http://localhost:8080/soap/servlet/rpcrouter"));
    }

    @Test
    public void xmlSignatureChecksAgainstFileAndCertificate() throws Exception {
        File home = keystore("changeit", "changeit");
        File f = data("doc.xml", 3000);
        // This keystore uses changeit for both passwords, and ks.load below opens it with the same
        // store password.
        Run.java(tmp.getRoot(), "-Duser.home=" + home, "SignXML", "doc.xml");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // Namespace awareness is required for the lookup by the xmldsig namespace in value.
        Document sig = dbf.newDocumentBuilder().parse(new File(tmp.getRoot(), "doc.xml.sig.xml"));

        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(new FileInputStream(new File(home, ".keystore")), "changeit".toCharArray());
        Certificate cert = ks.getCertificate("signkey");
        RSAPublicKey key = (RSAPublicKey) cert.getPublicKey();
        byte[] content = Files.readAllBytes(f.toPath());

        // The expected digest is MD5 over the raw file bytes, so the digest in the XML must cover
        // the file content directly.
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(content), value(sig, "DigestValue"));
        Signature verifier = Signature.getInstance("MD5withRSA");
        verifier.initVerify(cert);
        verifier.update(content);
        assertTrue(verifier.verify(value(sig, "SignatureValue")));
        // BigInteger.toByteArray uses two's complement, adding a zero byte when the top bit is set
        // (a 256-byte modulus becomes 257 bytes), so the XML must carry that same form.
        assertArrayEquals(key.getModulus().toByteArray(), value(sig, "Modulus"));
        assertArrayEquals(key.getPublicExponent().toByteArray(), value(sig, "Exponent"));
    }

    private static byte[] value(Document doc, String element) {
        // Takes the first element with that local name in the xmldsig namespace; if there is none,
        // item(0) is null and getTextContent throws NullPointerException.
        String text = doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", element)
                .item(0).getTextContent().trim();
        // trim removes whitespace around the text, because the basic decoder rejects any character
        // outside the base64 alphabet, line breaks included.
        return java.util.Base64.getDecoder().decode(text);
    }
}
