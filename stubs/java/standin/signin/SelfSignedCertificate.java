// Stand-in part of the service stand-ins (SignInService, standin.push.PushServers): makes the TLS
// certificate that a stand-in serves its hosts with. A new RSA key and a self-signed X.509 v3
// certificate naming those hosts (subjectAltName) are made at each start, encoded here in DER;
// trust() adds it to this JVM's trust settings.
package standin.signin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds the certificate by hand from the tlv, seq, set, integer, oid and utcTime helpers, signs
 * the to-be-signed part with the new key, and parses the DER back through CertificateFactory so
 * that a malformed encoding fails here. serverContext() puts the key and certificate in an
 * in-memory PKCS12 store for a server. trust() merges the certificate into the JVM's trusted
 * certificates and makes them the default client context.
 */
public final class SelfSignedCertificate {
    private static final char[] PASSWORD = "standin".toCharArray();

    final KeyPair keyPair;
    final X509Certificate certificate;

    public SelfSignedCertificate(String commonName, List<String> hosts) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048, new SecureRandom());
        keyPair = generator.generateKeyPair();

        byte[] algorithm = seq(oid("1.2.840.113549.1.1.11"), new byte[] {0x05, 0x00});
        byte[] name = seq(set(seq(oid("2.5.4.3"), tlv(0x0C, commonName.getBytes(StandardCharsets.UTF_8)))));
        long now = System.currentTimeMillis();
        byte[] validity = seq(utcTime(new Date(now - 86400000L)), utcTime(new Date(now + 3650L * 86400000L)));
        byte[][] names = new byte[hosts.size()][];
        for (int i = 0; i < names.length; i++) {
            names[i] = tlv(0x82, hosts.get(i).getBytes(StandardCharsets.US_ASCII));
        }
        byte[] subjectAltName = seq(oid("2.5.29.17"), tlv(0x04, seq(names)));
        byte[] tbs = seq(
                tlv(0xA0, integer(BigInteger.valueOf(2))),
                integer(new BigInteger(63, new SecureRandom())),
                algorithm, name, validity, name,
                keyPair.getPublic().getEncoded(),
                tlv(0xA3, seq(subjectAltName)));
        Signature signer = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        signer.initSign(keyPair.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] der = seq(tbs, algorithm, tlv(0x03, bits));
        certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
    }

    /** The TLS context a server serves its hosts with under this certificate. */
    public SSLContext serverContext() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, PASSWORD);
        keyStore.setKeyEntry("standin", keyPair.getPrivate(), PASSWORD, new Certificate[] {certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, new SecureRandom());
        return context;
    }

    /**
     * The trust store: the certificates trusted so far (the store javax.net.ssl.trustStore names,
     * else the JVM's own) plus this one, written to a temporary file that javax.net.ssl.trustStore
     * then names, and made the default SSLContext. This comes before the first TLS use of the
     * clients that keep the default trust manager they build then.
     */
    public synchronized void trust(String alias) throws IOException, GeneralSecurityException {
        synchronized (SelfSignedCertificate.class) {
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, PASSWORD);
            String current = System.getProperty("javax.net.ssl.trustStore");
            File trusted = current != null ? new File(current)
                    : new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (trusted.isFile()) {
                try {
                    KeyStore system = KeyStore.getInstance(trusted,
                            (current != null ? PASSWORD : "changeit".toCharArray()));
                    for (Enumeration<String> aliases = system.aliases(); aliases.hasMoreElements(); ) {
                        String name = aliases.nextElement();
                        if (system.isCertificateEntry(name)) {
                            trustStore.setCertificateEntry(name, system.getCertificate(name));
                        }
                    }
                } catch (IOException | GeneralSecurityException e) {
                    // only the stand-in's certificate is trusted then
                }
            }
            trustStore.setCertificateEntry(alias, certificate);
            File file = File.createTempFile(alias + "-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trustStore.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trustStore);
            SSLContext clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, trustManagers.getTrustManagers(), new SecureRandom());
            SSLContext.setDefault(clientContext);
            HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        }
    }

    private static byte[] tlv(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = length > 0xFFFF ? 3 : length > 0xFF ? 2 : 1;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write((length >> (8 * i)) & 0xFF);
            }
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static byte[] seq(byte[]... parts) {
        return tlv(0x30, concat(parts));
    }

    private static byte[] set(byte[]... parts) {
        return tlv(0x31, concat(parts));
    }

    private static byte[] integer(BigInteger value) {
        return tlv(0x02, value.toByteArray());
    }

    private static byte[] utcTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(0x17, format.format(date).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] oid(String dotted) {
        String[] parts = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
        for (int i = 2; i < parts.length; i++) {
            long value = Long.parseLong(parts[i]);
            int groups = 1;
            while ((value >> (7 * groups)) != 0) {
                groups++;
            }
            for (int g = groups - 1; g >= 0; g--) {
                int b = (int) ((value >> (7 * g)) & 0x7F);
                out.write(g > 0 ? (b | 0x80) : b);
            }
        }
        return tlv(0x06, out.toByteArray());
    }
}
