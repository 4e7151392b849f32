package strings;

/**
 * StringBuilder 工具
 */
public abstract class StringBuilderUtil {

    /**
     * 创建 StringBuilder，并将源字符串附加到其中
     *
     * @param src 源字符串
     *
     * @return 新的 StringBuilder
     */
    public static StringBuilder newStringBuilder(String src) {
        return new StringBuilder().append(src);
    }
}
