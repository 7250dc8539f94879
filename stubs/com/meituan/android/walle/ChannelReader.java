package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the walle channel reader (not served by a registry). Reads the channel payload
 * from the APK Signing Block (the block before the ZIP central directory, ending in
 * "APK Sig Block 42"): the entry with id 0x71777777 holds a JSON object whose "channel" is the
 * channel. An APK without the block or the entry gives null.
 */
public class ChannelReader {
    public static final String CHANNEL_KEY = "channel";
    public static final int PAYLOAD_ID = 0x71777777;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    public static ChannelInfo get(File apk) {
        Map<String, String> map = getMap(apk);
        if (map == null) {
            return null;
        }
        String channel = map.remove(CHANNEL_KEY);
        return new ChannelInfo(channel, map);
    }

    public static Map<String, String> getMap(File apk) {
        try {
            String json = readPayload(apk);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    static String readPayload(File apk) throws Exception {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            long length = file.length();
            // End of central directory: signature 0x06054b50, at most 64 KiB of comment after it.
            long eocd = -1;
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xffff); pos--) {
                file.seek(pos);
                if (Integer.reverseBytes(file.readInt()) == 0x06054b50) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            file.seek(eocd + 16);
            long centralDir = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
            if (centralDir < 32) {
                return null;
            }
            ByteBuffer footer = read(file, centralDir - 24, 24);
            long blockSize = footer.getLong();
            if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI
                    || blockSize < 24 || blockSize > centralDir - 8) {
                return null;
            }
            // Pairs: uint64 length, uint32 id, value (length - 4 bytes).
            ByteBuffer pairs = read(file, centralDir - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long size = pairs.getLong();
                int id = pairs.getInt();
                if (size < 4 || size - 4 > pairs.remaining()) {
                    return null;
                }
                byte[] value = new byte[(int) (size - 4)];
                pairs.get(value);
                if (id == PAYLOAD_ID) {
                    return new String(value, "UTF-8");
                }
            }
            return null;
        } finally {
            file.close();
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
