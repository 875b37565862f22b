/*
 * Hashes a file with MD5 by streaming it through a DigestInputStream in 256 KB reads, then formats
 * the digest as uppercase hex. A null file, an unreadable file or a missing algorithm gives an
 * empty string rather than an exception.
 */
package com.drarerix.maker.upgrade;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Utils {
    static String getFileMd5(File file) {
       return toHex(computeFileMd5(file));
    }

    ///////////////////////////////////////////////////////////////////////////
    // internal methods
    ///////////////////////////////////////////////////////////////////////////

    private static byte[] computeFileMd5(File file) {
        if (file == null) {
            return null;
        }

        DigestInputStream digestInputStream = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(fileInputStream,
                    messageDigest);
            final int SIZE = 1024 * 256;
            byte[] buffer = new byte[SIZE];
            int read;

            do {
                // Each read feeds the digest; the loop stops at end of file, when read returns -1.
                read = digestInputStream.read(buffer);
            } while (read > 0);

            messageDigest = digestInputStream.getMessageDigest();
            byte[] resultByteArray = messageDigest.digest();
            return resultByteArray;

        } catch (NoSuchAlgorithmException | IOException e) {
            return null;
        } finally {
            if (digestInputStream != null) {
                try {
                    // Closing the digest stream also closes the FileInputStream it wraps.
                    digestInputStream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    private static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        int n = data.length;
        if (n <= 0) {
            return "";
        }
        // Two hex characters per byte, so a 16-byte MD5 gives 32 characters.
        char[] out = new char[n << 1];

        for (int i = 0, j = 0; i < n; i++) {
            // Masking before the shift avoids a negative index from sign extension; for example
            // byte 0xAB (-85) & 0xF0 gives 0xA0, shifted to 10, which is 'A', and & 0x0F gives 11,
            // which is 'B'.
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }
        return new String(out);
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
}
