package ru.draritix.celltowerlocator.billing;

/**
 * Obfuscator of the app's hidden API keys. The key material is not part of this checkout, so it
 * neither encodes nor decodes: unobfuscate always refuses and the keys stay empty.
 */
public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }

    public String obfuscate(String original, String key) {
        throw new UnsupportedOperationException("no key material");
    }

    public String unobfuscate(String obfuscated, String key) throws ValidationException {
        throw new ValidationException("no key material");
    }
}
