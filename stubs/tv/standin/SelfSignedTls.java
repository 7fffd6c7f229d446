// Stand-in TV helper (not part of the app, not a product): the self-signed certificate of the HTTPS/wss stand-in
// TVs (FireTv, GarraliaTv, SamsungTv, AndroidTv), made by the JDK's keytool into a temporary PKCS12 keystore (deleted again)
// and loaded into an SSLContext.
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** A new RSA key pair with a self-signed certificate for CN=127.0.0.1 (SAN ip:127.0.0.1, dns:localhost). */
final class SelfSignedTls {
    private static final String STORE_PASSWORD = "standin";

    /** The server context that presents {@link #certificate}. */
    final SSLContext context;
    final X509Certificate certificate;
    /** The key managers of {@link #context}, for a server context with its own trust (AndroidTv). */
    final KeyManager[] keyManagers;

    private SelfSignedTls(SSLContext context, X509Certificate certificate, KeyManager[] keyManagers) {
        this.context = context;
        this.certificate = certificate;
        this.keyManagers = keyManagers;
    }

    /**
     * Runs keytool (a few hundred ms).
     * @param alias        key alias, also names the temporary directory and keystore ("standin-alias/alias.p12")
     * @param organisation the certificate's O=
     * @param random       the SSLContext's source of randomness
     */
    static SelfSignedTls create(String alias, String organisation, SecureRandom random) throws IOException {
        Path dir = Files.createTempDirectory("standin-" + alias);
        Path store = dir.resolve(alias + ".p12");
        try {
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-noprompt",
                    "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1, O=" + organisation,
                    "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", store.toString(),
                    "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                p.destroyForcibly();
                throw new IOException("keytool failed: " + output);
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store.toFile())) {
                ks.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, random);
            return new SelfSignedTls(ssl, (X509Certificate) ks.getCertificate(alias), kmf.getKeyManagers());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(store);
            Files.deleteIfExists(dir);
        }
    }
}
