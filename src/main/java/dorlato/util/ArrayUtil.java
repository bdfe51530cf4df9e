package dorlato.util;

public class ArrayUtil {

    public static void clear(byte[] input) {
        Mem.clearArray(input);
    }
}
