package tw.com.altabex.framework.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Reads the product's licence serial number (version/license.key). The serial number is hex text:
 * 16 digits, one DES block made with the product key {@link #iv}, then 4 digits, the CRC-16 of the
 * 16 before. The block holds the maximum number of devices (bytes 0-1), one bit a device type
 * (byte 2, bit i = type i+1), three zero bytes and the 16-bit sum of bytes 0 to 5 (bytes 6-7).
 * A serial number that fails either check licenses nothing: no device types, 0 devices.
 * <p>
 * Make an instance with the product key first; the checks use the key of the last one made.
 */
public class DesEncrypter {
    /** The product key's bytes. */
    public static byte[] iv = {0x45, 0x4d, 0x53, 0x2d, 0x4c, 0x49, 0x43, 0x31};

    /**
     * Byte 2 has 8 bits, one for each device type.
     */
    private static final int TYPES = 8;
    /**
     * Shared by all instances, and each new instance replaces it. Guarded by the class lock
     * because a Cipher is not thread-safe.
     */
    private static Cipher decipher = null;

    public DesEncrypter(SecretKey key) {
        try {
            // ECB with no padding takes whole 8-byte blocks; the 16 hex digits give exactly one.
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            synchronized (DesEncrypter.class) {
                decipher = cipher;
            }
        } catch (GeneralSecurityException ex) {
            // A bad key throws, and the cipher of the previous instance stays in use.
            throw new IllegalArgumentException("No DES key: " + ex.getMessage());
        }
    }

    /** The last 4 hex digits are the CRC-16 of the 16 before. */
    public static boolean isSNCrc16OK(String sn) {
        byte[] block = hex(sn, 0, 16);
        byte[] crc = hex(sn, 16, 4);
        // More than 20 digits fails here; fewer have already given null above.
        if (block == null || crc == null || sn.trim().length() != 20) {
            return false;
        }
        // The CRC digits are big-endian: "1a2b" is 0x1a2b.
        return crc16(block) == ((crc[0] & 0xff) << 8 | crc[1] & 0xff);
    }

    /** The block, decrypted, carries its own sum and the zero bytes. */
    public static boolean isSNCheckSumOK(String sn) {
        byte[] data = decrypt(sn);
        // Bytes 3 to 5 must be zero.
        if (data == null || data[3] != 0 || data[4] != 0 || data[5] != 0) {
            return false;
        }
        int sum = 0;
        // Bytes are taken unsigned. Example: 00 64 03 00 00 00 sums to 0x67, so bytes 6-7 must be
        // 00 67.
        for (int i = 0; i < 6; i++) {
            sum += data[i] & 0xff;
        }
        return (sum & 0xffff) == ((data[6] & 0xff) << 8 | data[7] & 0xff);
    }

    /** One entry a device type (index = type id - 1): 1 if licensed, else 0. */
    public static int[] getDeviceTypeBySN(String sn) {
        // All zeros when the block cannot be read.
        int[] types = new int[TYPES];
        byte[] data = decrypt(sn);
        for (int i = 0; data != null && i < TYPES; i++) {
            // Bit 0 is type 1, so byte 2 = 0x03 licenses types 1 and 2.
            types[i] = (data[2] >> i) & 1;
        }
        return types;
    }

    public static int getMaxNodeBySN(String sn) {
        byte[] data = decrypt(sn);
        // Big-endian: bytes 0x00 0x64 give 100 devices.
        return data == null ? 0 : (data[0] & 0xff) << 8 | data[1] & 0xff;
    }

    private static byte[] decrypt(String sn) {
        byte[] block = hex(sn, 0, 16);
        synchronized (DesEncrypter.class) {
            // With no instance made yet, nothing can be read, so nothing is licensed.
            if (block == null || decipher == null) {
                return null;
            }
            try {
                // doFinal leaves the cipher ready for the next block.
                return decipher.doFinal(block);
            } catch (GeneralSecurityException ex) {
                return null;
            }
        }
    }

    /** The bytes of count hex digits from the given one on, or null. */
    private static byte[] hex(String text, int from, int count) {
        // The text is trimmed, so surrounding spaces are allowed.
        if (text == null || text.trim().length() < from + count) {
            return null;
        }
        String digits = text.trim().substring(from, from + count);
        byte[] bytes = new byte[count / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Upper- and lower-case digits both read; anything else gives -1.
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    /** CRC-16/CCITT (polynomial 0x1021, initial 0xffff). */
    private static int crc16(byte[] bytes) {
        // For the ASCII text "123456789" this gives 0x29b1.
        int crc = 0xffff;
        for (int i = 0; i < bytes.length; i++) {
            crc ^= (bytes[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                // Shifting lets bits pile up above bit 15. They never reach the 0x8000 test, and
                // the final mask drops them.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }
}
