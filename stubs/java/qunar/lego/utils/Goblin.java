/*
 * Stand-in for the maker's Goblin (its byte encoder library), which cannot be
 * had. This is NOT the real Goblin: it only gives the module a reversible encoding (XOR with a
 * fixed key, then Base64), so values it stores can be read back. Data written by the real library
 * cannot be read by it.
 */
package qunar.lego.utils;

import android.util.Base64;

public class Goblin {

    private static final byte[] KEY = "lantalio".getBytes();

    /**
     * Encodes plain bytes; the result is ASCII, so it survives a round trip through a String.
     */
    public static byte[] ea(byte[] plain) {
        return Base64.encode(xor(plain), Base64.NO_WRAP);
    }

    /**
     * Reverses ea; input that is not Base64 gives null.
     */
    public static byte[] da(byte[] encoded) {
        try {
            return xor(Base64.decode(encoded, Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
