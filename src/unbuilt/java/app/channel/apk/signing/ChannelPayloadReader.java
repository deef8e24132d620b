/*
 * Extracts one value from an APK's signing block. readSigningBlocks opens the file read-only,
 * locates the block and parses its id-value map; readChannelBytes picks the entry for a key and
 * copies it out; readChannelString decodes that copy as UTF-8. Each step returns null rather than
 * throwing when the file, the block or the key is missing.
 */
package app.channel.apk.signing;

import com.meituan.android.walle.SignatureNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class ChannelPayloadReader {

    public static String readChannelString(File sourceApk, int key) {
        byte[] value = readChannelBytes(sourceApk, key);
        if (value == null) {
            return null;
        }
        try {
            return new String(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readChannelBytes(File sourceApk, int key) {
        Map<Integer, ByteBuffer> idValues = readSigningBlocks(sourceApk);
        if (idValues == null) {
            return null;
        }
        ByteBuffer buffer = idValues.get(key);
        if (buffer == null) {
            return null;
        }
        return copyBytes(buffer);
    }

    /**
     * Copies only the bytes between position and limit, shifted by the start of the backing array.
     * With arrayOffset 10, position 2 and limit 6 it returns array indices 12 up to 16 exclusive,
     * which is four bytes, and it leaves the buffer's position where it was. The buffer must
     * expose an accessible backing array.
     */
    public static byte[] copyBytes(ByteBuffer buffer) {
        byte[] array = buffer.array();
        return Arrays.copyOfRange(array, buffer.arrayOffset() + buffer.position(), buffer.arrayOffset() + buffer.limit());
    }

    public static Map<Integer, ByteBuffer> readSigningBlocks(File sourceApk) {
        RandomAccessFile apkFile = null;
        FileChannel apkChannel = null;
        try {
            apkFile = new RandomAccessFile(sourceApk, "r");
            apkChannel = apkFile.getChannel();
            return ApkSigningBlocks.readIdValues(ApkSigningBlocks.locate(apkChannel).getFirst());
        } catch (SignatureNotFoundException | IOException e) {
            return null;
        } finally {
            if (apkChannel != null) {
                try {
                    apkChannel.close();
                } catch (IOException ignored) {
                    // ignore
                }
            }
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException ignored) {
                    // ignore
                }
            }
        }
    }

}
