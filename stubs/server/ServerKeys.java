package server;

/**
 * Stand-in for the API server's key store: the server's side of the RSA key set whose app side
 * is compiled into the native library "main" (src/main/jni/main.c). 1024-bit, Base64; the
 * private key is PKCS#8, the public keys X.509.
 */
final class ServerKeys {

    /** Encrypts API answers (the app decrypts with Constant.getRsaPrivateKey()). */
    static final String APP_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDiXZwKKgImcbruSTpMT20WtN9CLMMN+vq2Xx0i7v1SdAN9QaZ8evzXtIbiHQbttqov5iV93IqIIaBDssBddOKDsbNlyE171sbExG6iIlQDuydP6MFj4wK6lnzk417C8syFgxlwBCYEhWl6zT2MHvInn4Hrf6wmJQQlBSOHRAfwEwIDAQAB";
    /** Decrypts csrf (the app encrypts with Constant.getRsaPublicKey()). */
    static final String CSRF_PRIVATE = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAKr4wf85MOR9ZIeobfVn6HizI8elU8jOxwJnnYEMMBz6yVboYtFUYvA1eeb1MG0ZGgiMJN5knXGMqIHp7P63hqXJymSpPjBJdjzFHcUEMl3XkuOIrBgFU5R0Y/woZv8Q1d0TSYBD8kOI03N5+xGOtK99lrVaAhjrUE5I3VSCYowzAgMBAAECgYBA92uIFuxMNpWnssmtscE1dCTJbTosGN6oPEUuTzpNGMK/AmjiUCWUT022BD9VhW9OBirQUv08s40oaIJEu+oun74omL6hnoeeU83L1LcIXQlzz8BsSlQ1BPZtIqUYfLAaHDgoYT0t8/4tI22yI6xQxpaiC2yBLjLVd9l4UFK5eQJBAOLT7X1iZ66yIx/fJ3QhFelx/7H+sZfKdLgUjMiT6Pq8oHYUUiAJumaLGc3zGz93wpFX1F9VVGEdpG8OvHO91S8CQQDA9dMdmRV/FxITPPQyRnVA5MubVuT5z1Jcvm+uli/W9BZb/UhHJv6J6a50S5ZyH40dg042cl8sRTt9PL3EFUA9AkARd86nREfFzVQlJTNNnyqn0q6lT37vuJiqgHKjE7jybkpRLZlxfC5NrVKsaJdlmNx0AvaI7PJVlEnQf6sFos3jAkBtrMu8LQC85d4ONT0PPmDy65iWyIMJQj+sG0nbT94NLVtwGbx1RMK0nK/dxgDTCP/qYHGaHNPfk9JGUroBs5p5AkBND17XBJqEr8atmisxG2E5kYHcZPRPGqCjQanL3eEqj221jxB4VQ4gttNG8vQiz5pbfkUYBU7SQ5FL4PgzqTLZ";
    /** Encrypts parse answers (the app decrypts with Constant.getRsaParsingPrivateKey()). */
    static final String PARSING_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDB2Sy1iuROIEMOuvAknOkaHQv9XmHVOgISGEacfzJT1QDdLMpVD9mMKcOEnPi4vv/N2f9CskKfCvLUh6yi3Bh4onlweNXb/dPVqQivNubq3igTjt91lyzs1T8bb+eVeQsCpamEyyhkMtF/5Cw+6OM5mQ99KcPkyjQD9GB6yynK8wIDAQAB";
    /** Encrypts the domain list (the app decrypts with Constant.getRsaDomainPrivateKey()). */
    static final String DOMAIN_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9e4j0Wd9IOhRh+hIBk/eyqE4xWTFA2kBx/nHFSIll8ItadkYbUVDy+NT0MNlCzoqb07EDnVnbIeR4jGxInoc+l5fvGj+7RVx6n7TR6VCWs/2OhiUylRhM7Y1KHmuSe/ZTmE0kV9Y2f/tMDXRSa/EJG3ZbfX4Ml2cCS+xD9kVISQIDAQAB";

    private ServerKeys() {
    }
}
