/*
 * Parses a string-pool chunk from an IntReader and answers index lookups into it. parse checks the
 * chunk type and header, keeps the per-string offset table and the raw string words, and reads
 * past any style data without keeping it. getString then decodes length-prefixed 16-bit characters
 * from those words through readChar.
 */
package sdk.download.core.impl.app.parser.xml;

import java.io.IOException;

public class StringPool {
    //字符串数据 字符串偏移量
    public int[] stringData;
    /**
     * Byte offsets into stringData, one per string; each points at a 16-bit length followed by
     * that many 16-bit characters.
     */
    public int[] stringOffsets;

    //解析xml 字符串池
    public static StringPool parse(IntReader reader) throws IOException {
        //判断是否字符串池
        ChunkUtil.checkType(reader, 1835009);

        //字符串池块大小
        final int fileSize = reader.readInt();
        //字符串数量
        final int stringCount = reader.readInt();
        //样式数量
        final int styleCount = reader.readInt();
        //未使用
        reader.readInt();
        //字符串池开始位置
        final int stringsStart =  reader.readInt();
        //样式开始位置
        final int stylesStart = reader.readInt();

        //校验块内计数与偏移
        if (fileSize < 0 || stringCount < 0 || styleCount < 0
                || stringCount > fileSize / 4 || styleCount > fileSize / 4
                || stringsStart < 0 || stringsStart > fileSize
                || stylesStart < 0 || stylesStart > fileSize) {
            // Capping both counts at fileSize/4 stops the array reads below from allocating more
            // ints than the chunk can hold.
            throw new IOException("Invalid string pool header.");
        }

        //新的StringPool
        final StringPool stringPool = new StringPool();

        //初始化相对偏移量
        stringPool.stringOffsets = reader.readIntArray(stringCount);

        //是否存在内置样式偏移
        if (styleCount != 0) {
            //存在内置样式
            reader.readIntArray(styleCount);
        }

        //没有样式 样式从二进制文件尾开始
        final int remaining = (stylesStart == 0 ? fileSize : stylesStart)
                - stringsStart;
        // String bytes run from stringsStart to stylesStart, or to fileSize without styles:
        // fileSize 100, stringsStart 40, stylesStart 0 gives 60 bytes, read as 15 ints.
        if (remaining < 0) {
            throw new IOException(
                    "String data size is negative (" + remaining + ").");
        }
        if ((remaining % 4) != 0) {
            throw new IOException(
                    "String data size is not multiple of 4 (" + remaining
                            + ").");
        }

        stringPool.stringData = reader.readIntArray(remaining / 4);

        //有样式
        if (stylesStart != 0) {
            int remainingStyle = fileSize - stylesStart;
            if ((remainingStyle % 4) != 0) {
                throw new IOException(
                        "Style data size is not multiple of 4 (" + remainingStyle
                                + ").");
            }

            //读取样式
            reader.readIntArray(
                    remainingStyle / 4);
        }

        return stringPool;
    }

    //收集字符串
    public String getString(int index) {
        //位置<0 无数据
        if (index < 0 || stringOffsets == null || index >= stringOffsets.length) {
            return null;
        }

        //位置有效 有数据
        int offset = stringOffsets[index];
        // Bounds are compared as long so offset plus lengths cannot overflow int; the 2 covers the
        // length prefix.
        if (stringData == null || offset < 0 || (long) offset + 2 > (long) stringData.length * 4) {
            return null;
        }
        int length = readChar(stringData, offset);
        if ((long) offset + 2 + (long) length * 2 > (long) stringData.length * 4) {
            return null;
        }

        StringBuilder result = new StringBuilder(length);
        // Past the count, each 16-bit unit becomes one char, so length 3 at offset 0 reads bytes 2
        // through 7.
        offset += 2;
        while (length != 0) {
            result.append((char) readChar(stringData, offset));
            offset += 2;
            length--;
        }
        return result.toString();
    }

    //每个int存放两个16位字符
    public static final int readChar(int[] d, int o) {
        // o/4 picks the int and o%4/2 picks its half: offset 6 reads the upper 16 bits of d[1],
        // offset 4 its lower 16 bits.
        return d[o / 4] >> ((o % 4 / 2) * 16) & 0xffff;
    }
}
