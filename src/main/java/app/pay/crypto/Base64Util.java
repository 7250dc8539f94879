/*
 * Base64 with the '+' and '/' alphabet and '=' padding, driven by two lookup tables filled once in
 * the static block. encode takes the input three bytes at a time, writes four characters per group
 * and pads the tail group; decode first compacts out whitespace in place, then rebuilds three
 * bytes per four characters and checks the last group's padding bits. Both return null on null
 * input, and decode returns null rather than throwing for ASCII input of the wrong length or with
 * characters outside the alphabet.
 */
package app.pay.crypto;

public final class Base64Util {

    /**
     * Maps an ASCII code to its 6-bit value, or -1 for characters outside the alphabet; it has 128
     * slots, so callers must reject codes of 128 and above before indexing.
     */
    public static final byte[] DECODE_TABLE = new byte[128];

    /**
     * Maps a 6-bit value 0..63 back to its alphabet character.
     */
    public static final char[] ENCODE_TABLE = new char[64];

    static {
        // 初始化解码表
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            // Every slot starts at -1 so that only the ranges assigned below count as valid.
            DECODE_TABLE[i] = (byte) -1;
        }
        // 'A'..'Z' map to 0..25, 'a'..'z' to 26..51 and '0'..'9' to 52..61.
        for (int i = 'Z'; i >= 'A'; i--)
            DECODE_TABLE[i] = (byte) (i - 'A');
        for (int i = 'z'; i >= 'a'; i--)
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        for (int i = '9'; i >= '0'; i--)
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        DECODE_TABLE['+'] = (byte) 62;
        DECODE_TABLE['/'] = (byte) 63;

        // 初始化加码表
        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);
        // i + j runs from 26 to 51, filling those slots with 'a'..'z'.
        for (int i = 0, j = 26; i + j <= 51; i++)
            ENCODE_TABLE[i + j] = (char) ('a' + i);
        for (int i = 0, j = 52; i + j <= 61; i++)
            ENCODE_TABLE[i + j] = (char) ('0' + i);
        ENCODE_TABLE[62] = (char) '+';
        ENCODE_TABLE[63] = (char) '/';
    }

    /**
     * 判断该字符是否为一个base64的编码空白字符
     */
    public static boolean isWhitespace(char octect) {
        return (octect == ' ') || (octect == '\r') || (octect == '\n')
                || (octect == '\t');
    }

    /**
     * 判断该字符是否为一个base64的填充字符
     */
    public static boolean isPadding(char octect) {
        return (octect == '=');
    }

    /**
     * 判断字符是否为一个包含在base64编码表中的字符
     */
    public static boolean isBase64Char(char octect) {
        // The range check runs first so DECODE_TABLE is never indexed past 127; '=' has no entry
        // and so returns false here.
        return (octect < 128) && (DECODE_TABLE[octect] != -1);
    }

    /**
     * BASE64 编码
     */
    public static String encode(byte[] plainArray) {
        if (plainArray == null)
            return null;
        return new String(encodeChar(plainArray));
    }

    private static char[] encodeChar(byte[] data) {
        if (data == null)
            return null;

        // Counts bits: each 3-byte (24-bit) group becomes four 6-bit characters.
        int len = data.length * 8;

        int newSize = len / 24; // base64编码时，需要4各字符，而每个字符只能表示64个字符。故需4*6bit来表示一组的3*8bit数据

        // mod is 0, 8 or 16 for 0, 1 or 2 leftover bytes; e.g. 5 bytes give len 40, one full group
        // plus mod 16, so 8 characters ending in one '='.
        int mod = len % 24;

        if (mod != 0)
            newSize++; // 对于不足3各字节的3组数据，在编码时末尾需填补‘=’号

        char[] result = new char[newSize * 4]; // 用于存放base64的最终编码结果

        int resultIndex = 0;

        for (int i = 0; i < len / 24; i++) { // 以6bit为单位来进行编码工作
            byte d1 = data[i * 3]; // 第1各字节从左算起第1个byte
            byte d2 = data[i * 3 + 1]; // 第2各字节从左算起第1个byte
            byte d3 = data[i * 3 + 2]; // 第3各字节从左算起第1个byte

            // 设第1个字节为[01001110],第2个[10101110],第3个[11010010]

            byte b1 = (byte) (d1 & 0x03); // 取第1个字节末尾2个位，即[00000010]
            byte b2 = (byte) (d2 & 0xF); // 取第2个字节末尾4个位，即[00001110]
            byte b3 = (byte) (d3 & 0x3F); // 取第3个字节末尾6个位，即[00010010]
            // Shifting a negative byte copies the sign bit in, so when the top bit is set the XOR
            // with 0xC0 clears the two copied bits; e.g. 0xFF: -1 >> 2 is still -1, ^ 0xC0 leaves
            // low bits 0x3F, the same 63 an unsigned shift gives.
            byte b4 = (byte) (((d1 & 0x80) == 0) ? ((d1 >> 2) & 0x3F)
                    : ((d1 >> 2) ^ 0xC0)); // 取第1个字节中间6位，即[00010011]
            // Same sign fix: b5 is d2's top four bits (0..15) and b6 below is d3's top two bits
            // (0..3).
            byte b5 = (byte) (((d2 & 0x80) == 0) ? ((d2 >> 4) & 0x0F)
                    : ((d2 >> 4) ^ 0xF0)); // 取第2个字节中间6位，即[00001010]
            byte b6 = (byte) (((d3 & 0x80) == 0) ? ((d3 >> 6) & 0x03)
                    : ((d3 >> 6) ^ 0xFC)); // 取第3个字节中间6位，即[00000010]

            // 分解后的4各6个bit位，b4，b5，b6，b3分别对应与 编码表的2、10、2、18位置，组成base64编码的最终结果
            // 即[00010011] [00001010] [00000010] [00010010]
            // 即2，10，2，18位置对应于编码表的字符s,K,C,S。故最终的编码字符为sKCS

            result[resultIndex++] = (char) ENCODE_TABLE[b4];
            // The second character puts d1's low two bits above d2's top four; the third puts d2's
            // low four bits above d3's top two.
            result[resultIndex++] = (char) ENCODE_TABLE[b5 | (b1 << 4)];
            result[resultIndex++] = (char) ENCODE_TABLE[(b2 << 2) | b6];
            result[resultIndex++] = (char) ENCODE_TABLE[b3];
        }

        // 编码需要补=号时的处理
        if (mod == 8) {
            // 该部分是处理原文不足3个字节时的处理方式。每24个bit对应与4个6bit，需在后面补2个=号

            byte d1 = data[len / 24 * 3]; // 在分组内，剩余字节的第1个字节

            // One leftover byte gives d1's top six bits, then its low two bits as a second
            // character, then two '='.
            byte b1 = (byte) (d1 & 0x03); // 第一个字节末尾2bit

            byte b4 = (byte) (((d1 & 0x80) == 0) ? ((d1 >> 2) & 0x3F)
                    : ((d1 >> 2) ^ 0xC0)); // 第一个字节中间6bit

            // 取出2个6个bit位 对应base64表的2、16位置得出编码字符为s,Q

            result[resultIndex++] = (char) ENCODE_TABLE[b4];
            // b1 << 4 moves the two bits to the top of a 6-bit value, leaving four zero bits.
            result[resultIndex++] = (char) ENCODE_TABLE[b1 << 4];
            result[resultIndex++] = (char) '=';
            result[resultIndex++] = (char) '=';

        } else if (mod == 16) { // 补一个=号的情况
            // 该部分是处理原文不足3个字节时的处理方式。每24个bit对应与4个6bit，需在后面补1个=号

            byte d1 = data[len / 24 * 3]; // 在分组内，剩余字节的第1个字节

            // Two leftover bytes give three characters and one '='.
            byte d2 = data[len / 24 * 3 + 1]; // 在分组内，剩余字节的第2个字节

            byte b1 = (byte) (d1 & 0x03); // 第一个字节末尾2bit

            byte b2 = (byte) (d2 & 0x0F); // 第二个字节末尾4bit

            byte b4 = (byte) (((d1 & 0x80) == 0) ? ((d1 >> 2) & 0x3F)
                    : ((d1 >> 2) ^ 0xC0)); // 第一个字节中间6bit

            byte b5 = (byte) (((d2 & 0x80) == 0) ? ((d2 >> 4) & 0x0F)
                    : ((d2 >> 4) ^ 0xF0)); // 第二个字节中间4bit

            // 取出3个6个bit位 对应base64表的2、20、14位置得出编码字符为sU+

            result[resultIndex++] = (char) ENCODE_TABLE[b4];
            result[resultIndex++] = (char) ENCODE_TABLE[b5 | (b1 << 4)];
            // b2 << 2 places d2's low four bits high, with two zero bits below.
            result[resultIndex++] = (char) ENCODE_TABLE[(b2 << 2)];
            result[resultIndex++] = (char) '=';
        }

        return result;
    }

    /**
     * BASE64 解码
     */
    public static byte[] decode(String encodeData) {
        if (encodeData == null)
            return null;

        char[] encodeCharArray = encodeData.toCharArray();

        // Compacts the array in place; slots at encodeSize and beyond are leftovers and are never
        // read.
        int encodeSize = stripWhitespace(encodeCharArray); // 去除掉空白字符后的大小

        // Padding counts toward the length, so input must form whole 4-character groups; "QQ"
        // fails while "QQ==" passes.
        if (encodeSize % 4 != 0)
            return null; // 当编码字符不为4的倍数时，解码失败

        int resultSize = encodeSize / 4;

        // Empty or whitespace-only input decodes to an empty array.
        if (resultSize == 0)
            return new byte[0];

        // Sized as if the last group were full; a padded last group triggers a shorter copy below.
        byte[] resultBytes = new byte[resultSize * 3]; // 解码后的字节数首先为最小的3的倍数

        int encodeIndex = 0;

        int resultIndex = 0;

        // Every group but the last is decoded in the loop, where '=' is rejected as a non-alphabet
        // character.
        int group = resultSize - 1; // 除去末尾处理剩下的分组数

        for (int i = 0; i < group; i++) {
            char c1 = encodeCharArray[encodeIndex++];
            char c2 = encodeCharArray[encodeIndex++];
            char c3 = encodeCharArray[encodeIndex++];
            char c4 = encodeCharArray[encodeIndex++];

            if (!isBase64Char(c1) || !isBase64Char(c2) || !isBase64Char(c3)
                    || !isBase64Char(c4))
                return null; // 该分组中存在不在base64加码表中的字符，即解码失败

            byte b1 = DECODE_TABLE[c1]; // 将c1转成对应base64编码表的位置索引
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            byte b4 = DECODE_TABLE[c4];

            // 每4个char对应3个原字符，每个字符6bit

            // b1二进制意义上的左移两位(即第7、8两位舍弃)，b2右移4位(即央视字节左移的2位)，两者为或运算。得出第一个byte。后两个byte同理
            resultBytes[resultIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            // b2 is 0..63, so b2 >> 4 is its top two bits and b2 & 0xf its low four; (b3 >> 2) &
            // 0xf takes b3's top four bits, and the byte casts drop bits shifted past eight.
            resultBytes[resultIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            resultBytes[resultIndex++] = (byte) ((b3 << 6) | b4);
        }

        char d1 = encodeCharArray[encodeIndex++]; // 剩余的需要处理的4个字符
        char d2 = encodeCharArray[encodeIndex++];
        char d3 = encodeCharArray[encodeIndex++];
        char d4 = encodeCharArray[encodeIndex++];

        if (!isBase64Char(d1) || !isBase64Char(d2)) // 若剩下的前面两个字符为非法字符时
            return null; // 解码失败

        byte b1 = DECODE_TABLE[d1];
        byte b2 = DECODE_TABLE[d2];
        byte b3;
        byte b4;

        // Two alphabet characters at the end mean no padding, so resultBytes already has the exact
        // length.
        if (isBase64Char(d3) && isBase64Char(d4)) { // 末尾分组无填充，完整解码3个字节
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];

            resultBytes[resultIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            resultBytes[resultIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            resultBytes[resultIndex++] = (byte) ((b3 << 6) | b4);

            return resultBytes;
        }

        // "xx==" carries one byte, so b2's low four bits hold no data.
        if (isPadding(d3) && isPadding(d4)) { // d3为=，d4也为=
            if ((b2 & 0x0f) != 0) // 只能承受1个数据字节的编码，末尾4bit位必须为0
                return null; // 该错误，表明不符合base64的编码规则

            // Keeps the full groups and adds one byte; resultIndex equals group * 3 here, the slot
            // just after them.
            byte[] tmp = new byte[group * 3 + 1]; // 该分组后可生成的字节数
            System.arraycopy(resultBytes, 0, tmp, 0, group * 3);

            tmp[resultIndex] = (byte) ((b1 << 2) | (b2 >> 4));

            return tmp;
        }

        // "xxx=" carries two bytes, so b3's low two bits hold no data.
        if (!isPadding(d3) && isPadding(d4)) { // d3 不是=,能承受2个字节，d4为=，且b3末尾2个bit位必须为0
            b3 = DECODE_TABLE[d3];

            if ((b3 & 0x03) != 0)
                return null; // d4为=,d3末尾2个bit位必须为0

            byte[] tmp = new byte[group * 3 + 2]; // 该分组后可生成的字节数

            System.arraycopy(resultBytes, 0, tmp, 0, group * 3);

            // 将需要处理的2个字符的解码结果进行变换
            tmp[resultIndex] = (byte) ((b1 << 2) | (b2 >> 4));
            resultIndex++;
            tmp[resultIndex] = (byte) (((b2 & 0x0f) << 4) | ((b3 >> 2) & 0x0f));

            return tmp;
        }

        // Reached when d4 is not '=' but d3 and d4 are not both alphabet characters, e.g. "QQ=Q".
        return null; // 其余情况非法
    }

    /**
     * 将字符数组中的空白字符删除，返回剩余字符数
     */
    public static int stripWhitespace(char[] data) {
        if (data == null)
            return 0;

        // i trails the scan and advances only on kept characters, so writes never overtake reads.
        int i = 0;
        for (char c : data) {
            if (!isWhitespace(c)) {
                data[i++] = c;
            }
        }
        // Number of kept characters; the slots after it keep stale characters.
        return i;
    }

}
