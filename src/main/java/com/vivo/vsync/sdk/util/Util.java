/*
 * Static helpers for hex formatting, little-endian int packing, list emptiness checks, sleeping,
 * truncating byte arrays and reading a content Uri's "_data" column.
 */
package com.vivo.vsync.sdk.util;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.handoff.appsdk.builder.StringBuilderFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/**
 * 数据处理工具类
 */
public class Util {
    public static final char[] HEXDIGIT = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static int SPLITE_DATA = 100;

    public static final String toHexString(byte[] bytes) {
        return toHexString(bytes, 4);
    }

    public static final String toHexString(byte[] bytes, int split_pos) {
        String s = "";
        if (bytes != null && bytes.length != 0) {
            int length = bytes.length;

            for (int index = 0; index < length; ++index) {
                // Masking with 255 maps a signed byte to 0..255 (-1 becomes 255), whose two
                // nibbles index HEXDIGIT to give "FF".
                int t = bytes[index] & 255;
                s = StringBuilderFactory.create(s + HEXDIGIT[t / 16]) + HEXDIGIT[t % 16];
                // 每 split_pos 个字节后插入一个空格
                if (split_pos == 1 || ((index + 1) % split_pos == 0 || split_pos == 1) && index > 0) {
                    s = s + " ";
                }
            }

            s = s.trim();
            return s;
        } else {
            return "";
        }
    }

    public static int bytesToIntLittle(byte[] b) {
        // Reads the first four bytes low byte first, so {0x01,0,0,0} gives 1; fewer than four
        // bytes throws BufferUnderflowException.
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String[] proj = new String[]{"_data"};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        try {
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    public static byte[] intToBytesLittle(int i) {
        // Inverse of bytesToIntLittle: 258 becomes {0x02,0x01,0x00,0x00}.
        byte[] result = new byte[4];
        result[0] = (byte)(i & 255);
        result[1] = (byte)(i >> 8 & 255);
        result[2] = (byte)(i >> 16 & 255);
        result[3] = (byte)(i >> 24 & 255);
        return result;
    }

    /**
     * 判断集合是否为空
     * @param list 数据集合
     * @return true 为空
     */
    public static boolean isEmpty(List list) {
        return list == null ? true : list.size() == 0;
    }

    public static void sleep(int second) {
        try {
            // Multiplying by 1000L keeps the arithmetic in long, so it cannot overflow int; the
            // interrupt flag is restored for callers.
            Thread.sleep(second * 1000L);
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
        }
    }

    /**
     * 截取前 SPLITE_DATA 个字节
     * @param bytes 原始数据
     * @return 切割后字节数组
     */
    public static byte[] split(byte[] bytes) {
        // Copies min(SPLITE_DATA, length) bytes: 250 bytes give the first 100, and 30 bytes are
        // copied whole. bytes must be non-null.
        return Arrays.copyOfRange(bytes, 0, Math.min(SPLITE_DATA, bytes.length));
    }
}
