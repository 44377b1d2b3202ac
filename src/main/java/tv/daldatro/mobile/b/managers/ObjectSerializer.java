/*
 * Writes an object with ObjectOutputStream and spells each byte as two letters, high nibble first,
 * each letter being 'a' plus a value from 0 to 15. deserialize reverses the spelling and reads the
 * object back. Byte 0x3C gives "dm", and byte -1 (0xFF) gives "pp". null becomes "", and "" or
 * null reads back as null.
 */
package tv.daldatro.mobile.b.managers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to a string that fits in the preferences: each byte as two letters 'a'-'p'.
 */
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        if (obj == null)
            return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        out.close();
        StringBuilder s = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            s.append((char) ('a' + ((b >> 4) & 0xF))).append((char) ('a' + (b & 0xF)));
        }
        return s.toString();
    }

    public static Object deserialize(String str) throws IOException {
        if (str == null || str.length() == 0)
            return null;
        // An odd trailing letter is ignored, and letters outside 'a' to 'p' are not checked; they
        // only yield other byte values.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (((str.charAt(i * 2) - 'a') << 4) + (str.charAt(i * 2 + 1) - 'a'));
        }
        try {
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (ClassNotFoundException e) {
            throw WrappedIOException.wrap("Deserialization error", e);
        }
    }
}
