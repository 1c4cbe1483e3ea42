/*
 * Validates X.509 chains by combining ordinary chain checks with pinning against two embedded PEM
 * certificates. Both trust callbacks delegate to verifyChain. It requires at least three entries
 * and checks each link's signature and issuer constraints through checkIssuer. It then accepts the
 * chain if entry 1's key signs the pinned middle certificate, if the pinned root signs entry 1, or
 * if the last entry's public key equals the pinned root's. Every rejection is a
 * CertificateException, which the TLS layer treats as an untrusted peer.
 */
package com.draberen.appstore.network.cert;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class PinnedTrustManager implements X509TrustManager {

    @Override
    public final void checkClientTrusted(final X509Certificate[] x509Certificates, final String s) throws CertificateException {
        // The auth type is not consulted, so client chains go through the same pinned checks as
        // server chains.
        verifyChain(x509Certificates);
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] x509Certificates, final String s) throws CertificateException {
        verifyChain(x509Certificates);
    }

    /**
     * Expects the chain ordered leaf first, with each entry issued by the next. It throws at the
     * first broken rule and returns normally once any pinning check passes.
     */
    private static void verifyChain(final X509Certificate[] x509Certificates) throws CertificateException {
        // Rejects an empty chain with its own message before the stricter length test below.
        if (x509Certificates.length == 0) {
            throw new CertificateException("No entries in certificate-chain");
        }
        // The factory is fetched before the length test, so a missing X.509 provider surfaces as a
        // CertificateException even for short chains.
        final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // One- and two-entry chains are refused, which keeps indices 0, 1 and length-1 distinct in
        // the checks below.
        if (x509Certificates.length < 3) {
            throw new CertificateException("Server KEY length wrong");
        }
        // Every certificate of the chain must be signed by the next one, which must be a CA
        for (int i = 0; i < x509Certificates.length - 1; i++) {
            // i counts the CA certificates beneath this issuer. In a three-entry chain, entry 1
            // must allow path length 0 and entry 2 path length 1.
            checkIssuer(x509Certificates[i + 1], i);
            try {
                // Each entry must verify under the next entry's key. Any failure, such as a wrong
                // key or an unsupported algorithm, becomes a CertificateException.
                x509Certificates[i].verify(x509Certificates[i + 1].getPublicKey());
            } catch (GeneralSecurityException e) {
                throw new CertificateException("Server KEY invalid", e);
            }
        }
        // Primary pin: the leaf must be inside its validity period, and the pinned middle
        // certificate must verify under entry 1's public key.
        try {
            // Load the pinned certificate
            X509Certificate middleCert = (X509Certificate) certificateFactory.generateCertificate(
                    new ByteArrayInputStream(certMiddle.getBytes()));
            // Check the validity period of the first certificate
            x509Certificates[0].checkValidity();
            // Verify that the pinned certificate is signed by the key of the second certificate
            middleCert.verify(x509Certificates[1].getPublicKey());
        } catch (CertificateExpiredException e) {
            // Leaf validity failures are final and skip both root fallbacks.
            throw new CertificateException("ExtCertPathValidatorException0 CertificateExpiredException", e);
        } catch (CertificateNotYetValidException e) {
            throw new CertificateException("ExtCertPathValidatorException0 CertificateNotYetValidException", e);
        } catch (Exception e) {
            // Any other failure, such as a signature mismatch or a parse error, drops through to
            // the root-based checks.
            e.printStackTrace();

            // Check whether the second certificate is signed by the pinned root certificate
            try {
                // Second pin: entry 1 must be signed by the pinned root's key.
                X509Certificate middleCert = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(certRoot.getBytes()));
                x509Certificates[1].verify(middleCert.getPublicKey());
            } catch (Exception e1) {
                // Last resort: the chain is accepted if its final entry carries exactly the pinned
                // root's public key. Otherwise it is rejected with the first pinning failure as
                // the cause.
                e1.printStackTrace();
                // Fall back to comparing the key of the last certificate with the pinned root key
                if (!x509Certificates[x509Certificates.length - 1].getPublicKey().equals(
                        ((X509Certificate) certificateFactory.generateCertificate(
                                new ByteArrayInputStream(certRoot.getBytes()))).getPublicKey())) {
                    throw new CertificateException("Server KEY invalid", e);
                }
            }
        }
    }

    /**
     * Rejects an issuer that is not a CA, or whose path-length limit is below the number of CAs
     * beneath it. It also rejects one whose key-usage extension lacks keyCertSign (bit 5), while
     * an absent extension is accepted.
     */
    private static void checkIssuer(final X509Certificate issuer, final int caCertsBelow) throws CertificateException {
        final int pathLength = issuer.getBasicConstraints();
        // getBasicConstraints returns -1 for a non-CA and Integer.MAX_VALUE when unlimited. For
        // example, pathLength 0 with caCertsBelow 1 fails.
        if (pathLength < 0 || pathLength < caCertsBelow) {
            throw new CertificateException("Server KEY invalid");
        }
        final boolean[] keyUsage = issuer.getKeyUsage();
        // A key-usage array of five or fewer entries has no keyCertSign bit, so it counts as not
        // allowed to sign certificates.
        if (keyUsage != null && (keyUsage.length <= 5 || !keyUsage[5])) {
            throw new CertificateException("Server KEY invalid");
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, so no acceptable issuers are advertised and trust is decided
        // only in verifyChain.
        return new X509Certificate[0];
    }

    /**
     * PEM text of the pinned root, parsed afresh on each fallback. Its key is used to verify entry
     * 1 or is compared with the last entry's key.
     */
    private static final String certRoot =
            "-----BEGIN CERTIFICATE-----\n" +
            "MIIDfTCCAuagAwIBAgIDErvmMA0GCSqGSIb3DQEBBQUAME4xCzAJBgNVBAYTAlVT\n" +
            "MRAwDgYDVQQKEwdFcXVpZmF4MS0wKwYDVQQLEyRFcXVpZmF4IFNlY3VyZSBDZXJ0\n" +
            "aWZpY2F0ZSBBdXRob3JpdHkwHhcNMDIwNTIxMDQwMDAwWhcNMTgwODIxMDQwMDAw\n" +
            "WjBCMQswCQYDVQQGEwJVUzEWMBQGA1UEChMNR2VvVHJ1c3QgSW5jLjEbMBkGA1UE\n" +
            "AxMSR2VvVHJ1c3QgR2xvYmFsIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIB\n" +
            "CgKCAQEA2swYYzD99BcjGlZ+W988bDjkcbd4kdS8odhM+KhDtgPpTSEHCIjaWC9m\n" +
            "OSm9BXiLnTjoBbdqfnGk5sRgprDvgOSJKA+eJdbtg/OtppHHmMlCGDUUna2YRpIu\n" +
            "T8rxh0PBFpVXLVDviS2Aelet8u5fa9IAjbkU+BQVNdnARqN7csiRv8lVK83Qlz6c\n" +
            "JmTM386DGXHKTubU1XupGc1V3sjs0l44U+VcT4wt/lAjNvxm5suOpDkZALeVAjmR\n" +
            "Cw7+OC7RHQWa9k0+bw8HHa8sHo9gOeL6NlMTOdReJivbPagUvTLrGAMoUgRx5asz\n" +
            "PeE4uwc2hGKceeoWMPRfwCvocWvk+QIDAQABo4HwMIHtMB8GA1UdIwQYMBaAFEjm\n" +
            "aPkr0rKV10fYIyAQTzOYkJ/UMB0GA1UdDgQWBBTAephojYn7qwVkDBF9qn1luMrM\n" +
            "TjAPBgNVHRMBAf8EBTADAQH/MA4GA1UdDwEB/wQEAwIBBjA6BgNVHR8EMzAxMC+g\n" +
            "LaArhilodHRwOi8vY3JsLmdlb3RydXN0LmNvbS9jcmxzL3NlY3VyZWNhLmNybDBO\n" +
            "BgNVHSAERzBFMEMGBFUdIAAwOzA5BggrBgEFBQcCARYtaHR0cHM6Ly93d3cuZ2Vv\n" +
            "dHJ1c3QuY29tL3Jlc291cmNlcy9yZXBvc2l0b3J5MA0GCSqGSIb3DQEBBQUAA4GB\n" +
            "AHbhEm5OSxYShjAGsoEIz/AIx8dxfmbuwu3UOx//8PDITtZDOLC5MH0Y0FWDomrL\n" +
            "NhGc6Ehmo21/uBPUR/6LWlxz/K7ZGzIZOKuXNBSqltLroxwUCEm2u+WR74M26x1W\n" +
            "b8ravHNjkOR/ez4iyz0H7V84dJzjA1BOoa+Y7mHyhD8S\n" +
            "-----END CERTIFICATE-----\n";

    /**
     * PEM text of the pinned middle certificate, which must verify under entry 1's key for the
     * primary pin to pass.
     */
    private static final String certMiddle =
                "-----BEGIN CERTIFICATE-----\n" +
                "MIIFBjCCA+6gAwIBAgIQeIm2UZ+awTTdUM0qnoWcMzANBgkqhkiG9w0BAQsFADBE\n" +
                "MQswCQYDVQQGEwJVUzEWMBQGA1UEChMNR2VvVHJ1c3QgSW5jLjEdMBsGA1UEAxMU\n" +
                "R2VvVHJ1c3QgU1NMIENBIC0gRzMwHhcNMTYwMzA4MDAwMDAwWhcNMTkwNjA3MjM1\n" +
                "OTU5WjCBhTELMAkGA1UEBhMCQ04xEDAOBgNVBAgTB0JlaWppbmcxEDAOBgNVBAcU\n" +
                "B0JlaWppbmcxJjAkBgNVBAoUHVNtYXJ0aXNhbiBUZWNobm9sb2d5IENvLixMdGQu\n" +
                "MRAwDgYDVQQLFAdJVCBEZXB0MRgwFgYDVQQDFA8qLnNtYXJ0aXNhbi5jb20wggEi\n" +
                "MA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDDiLQywQy6e9xQoLsDgFdIo3KH\n" +
                "eR++KtsaJY8eZ2fsg40ag6ep7i+RRGkBr8RPfN7Vxo80IUMFq1b4SE6q9oGRzT3t\n" +
                "HRk06AHI5ggG0ng7uQ4ofF62hCQ64NQ/B6vISzbwyiXMXSGa9eN0vXRszBB7ckt/\n" +
                "Lkjv406k1cEiDOinG/WeVR4Zj+7q9VPa0MFznzGNUW+y/sQANQR2Toi7NEBAde1G\n" +
                "khdf4NpOpiHwjKFjebyBlnMRjyredMfT7CjMVaCfeZh9Ilp9ljYiv2dwSzR/T/qm\n" +
                "iuHhebKrnJAH3FGMXBDlzwQCzfegejW9gdN6vV2NJjNrWBm2SBg/cPd5Ox79AgMB\n" +
                "AAGjggGwMIIBrDApBgNVHREEIjAggg8qLnNtYXJ0aXNhbi5jb22CDXNtYXJ0aXNh\n" +
                "bi5jb20wCQYDVR0TBAIwADAOBgNVHQ8BAf8EBAMCBaAwKwYDVR0fBCQwIjAgoB6g\n" +
                "HIYaaHR0cDovL2duLnN5bWNiLmNvbS9nbi5jcmwwgZ0GA1UdIASBlTCBkjCBjwYG\n" +
                "Z4EMAQICMIGEMD8GCCsGAQUFBwIBFjNodHRwczovL3d3dy5nZW90cnVzdC5jb20v\n" +
                "cmVzb3VyY2VzL3JlcG9zaXRvcnkvbGVnYWwwQQYIKwYBBQUHAgIwNQwzaHR0cHM6\n" +
                "Ly93d3cuZ2VvdHJ1c3QuY29tL3Jlc291cmNlcy9yZXBvc2l0b3J5L2xlZ2FsMB0G\n" +
                "A1UdJQQWMBQGCCsGAQUFBwMBBggrBgEFBQcDAjAfBgNVHSMEGDAWgBTSb/eW9IU/\n" +
                "cjwwfSPahXibo3xafDBXBggrBgEFBQcBAQRLMEkwHwYIKwYBBQUHMAGGE2h0dHA6\n" +
                "Ly9nbi5zeW1jZC5jb20wJgYIKwYBBQUHMAKGGmh0dHA6Ly9nbi5zeW1jYi5jb20v\n" +
                "Z24uY3J0MA0GCSqGSIb3DQEBCwUAA4IBAQAqwhEVKNvsUm0UVH9EeyE3HlM7/lYt\n" +
                "shhSGCcYdBKdFyfpMZvDne+qRjHidFH1kUbsMxaSvWvrZo6rlR7zmGENeE+C5B2U\n" +
                "eHbLjz9DsI5Q1U/yjmAVXBZP6Di1rq3lE4LumtVdpCW3PLJKyMybxvuLLgEJJHN3\n" +
                "lTcUbjkPN6MCdU/TPPBg0AGz6vHTkSbKBjqEVZyTHYKTzxOI549mFABUttNcvPJ0\n" +
                "A+j0koMJP4dlyLip2cwrP225AkIh7AwFomEfpz50x8nb0FNC/sw5E+ShIN1XxnjN\n" +
                "GV0o+tKc3Lk03vSSc70n9P8qDgwV3y5ynsQ1C77bGCadqVX07vZE3POy\n" +
                "-----END CERTIFICATE-----\n";
}
