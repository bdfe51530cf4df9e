/*
 * Static helpers that copy between byte, short, char and int arrays, packing wider values as
 * big-endian byte or 16-bit sequences, plus concatenation, bit rotation and zero fill. Same-type
 * copies take len as an element count, while copies that change element width take len as a byte
 * count and derive from it how many wider elements to read or write. Offset variants add dpos and
 * spos to every index, and no method checks bounds, so an index past either array throws
 * ArrayIndexOutOfBoundsException after earlier elements are already written. Copies run forward,
 * so passing one array as both dest and src with dpos above spos reads values already overwritten.
 */
package dorlato.util;

public final class Mem {
  //---------------------------------------
  // Byte Array
  public static void copyArray(byte[] dest, byte[] src, int len)
  {
    for (int i = 0; i < len; i++)
      dest[i] = (byte) src[i];
  }

  public static void copyArray(byte[] dest, short[] src, int len)
  {
    // len is a byte count and each short yields two bytes, so len 5 copies two shorts into bytes 0
    // to 3 and leaves byte 4 untouched.
    int srcLen = len >> 1;
    for (int i = 0; i < srcLen; i++) {
      // High byte first: 0x1234 is written as 0x12 then 0x34, and each cast keeps only the low 8
      // bits.
      dest[i * 2]     = (byte)(src[i] >> 8);
      dest[i * 2 + 1] = (byte) src[i];
    }
  }
  
  public static void copyArray(byte[] dest, char[] src, int len)
  {
    int srcLen = len >> 1;
    for (int i = 0; i < srcLen; i++) {
      // A char widens without sign, but only its two low bytes are kept, so the output matches the
      // short overload for the same bits.
      dest[i * 2]     = (byte)(src[i] >> 8);
      dest[i * 2 + 1] = (byte) src[i];
    }
  }

  public static void copyArray(byte[] dest, int[] src, int len)
  {
    // Four bytes per int: len 10 copies two ints and leaves bytes 8 and 9 unwritten.
    int srcLen = len >> 2;
    for (int i= 0; i < srcLen; i++) {
      // Most significant byte first: 0x0A0B0C0D becomes 0A, 0B, 0C, 0D.
      dest[i * 4    ] = (byte)(src[i] >> 24);
      dest[i * 4 + 1] = (byte)(src[i] >> 16);
      dest[i * 4 + 2] = (byte)(src[i] >> 8);
      dest[i * 4 + 3] = (byte) src[i];
    }
  }

  /**
   * Nothing is copied when len is zero or negative.
   */
  public static void copyArray(byte[] dest, int dpos, byte[] src, int spos, int len)
  {
    for (int i = 0; i < len; i++)
      dest[i + dpos] = (byte) src[i + spos];
  }

  public static void copyArray(byte[] dest, int dpos, short[] src, int spos, int len)
  {
    // spos counts shorts while dpos counts bytes, so each source short fills dest at dpos + 2*i
    // and the next byte.
    int srcLen = len / 2;
    for (int i = 0; i < srcLen; i++) {
      dest[i * 2 + dpos]     = (byte)(src[i + spos] >> 8);
      dest[i * 2 + 1 + dpos] = (byte) src[i + spos];
    }
  }

  public static void copyArray(byte[] dest, int dpos, char[] src, int spos, int len)
  {
    int srcLen = len / 2;
    for (int i = 0; i < srcLen; i++) {
      dest[i * 2 + dpos]     = (byte)(src[i + spos] >> 8);
      dest[i * 2 + 1 + dpos] = (byte) src[i + spos];
    }
  }

  public static void copyArray(byte[] dest, int dpos, int[] src, int spos, int len)
  {
    // spos is an int index and dpos a byte index; each int fills four bytes starting at dpos +
    // 4*i.
    int srcLen = len / 4;
    for (int i = 0; i < srcLen; i++) {
      dest[i * 4 + dpos]     = (byte)(src[i + spos] >> 24);
      dest[i * 4 + 1 + dpos] = (byte)(src[i + spos]>> 16);
      dest[i * 4 + 2 + dpos] = (byte)(src[i + spos] >> 8);
      dest[i * 4 + 3 + dpos] = (byte) src[i + spos];
    }
  }

  //---------------------------------------
  // Short Array
  public static void copyArray(short[] dest, byte[] src, int len)
  {
    int destLen = len / 2;
    // Masking with 0xFF stops a negative byte from sign-extending over the high bits: bytes 0xFF,
    // 0x01 give 0xFF01.
    for (int i = 0; i < destLen; i++)
      dest[i] = (short)(((src[i * 2] & 0xFF) << 8) | (src[i * 2 + 1] & 0xFF));
  }

  public static void copyArray(short[] dest, short[] src, int len)
  {
    for (int i = 0; i < len; i++)
      dest[i] = (short) src[i];
  }

  public static void copyArray(short[] dest, char[] src, int len)
  {
    // The cast keeps all 16 bits, so char 0xFFFF becomes short -1.
    for (int i = 0; i < len; i++)
      dest[i] = (short) src[i];
  }

  public static void copyArray(short[] dest, int[] src, int len)
  {
    // len counts bytes, so each of len/4 ints yields two shorts, high half first: 0x12345678 gives
    // 0x1234 then 0x5678.
    int srcLen = len / 4;
    for (int i = 0; i < srcLen; i++) {
      dest[i * 2]     = (short)(src[i]>> 16);
      dest[i * 2 + 1] = (short)(src[i]);
    }
  }

  public static void copyArray(short[] dest, int dpos, byte[] src, int spos, int len)
  {
    int destLen = len / 2;
    // Reads big-endian pairs from src starting at byte spos and writes them from element dpos
    // onward.
    for (int i = 0; i < destLen; i++)
      dest[i + dpos] = (short)(((src[i * 2 + spos] & 0xFF) << 8) | (src[i * 2 + 1 + spos] & 0xFF));
  }

  public static void copyArray(short[] dest, int dpos, short[] src, int spos, int len)
  {
    for (int i = 0; i < len; i++)
      dest[i + dpos] = (short) src[i + spos];
  }

  public static void copyArray(short[] dest, int dpos, char[] src, int spos, int len)
  {
    for (int i = 0; i < len; i++)
      dest[i + dpos] = (short) src[i + spos];
  }

  public static void copyArray(short[] dest, int dpos, int[] src, int spos, int len)
  {
    int srcLen = len / 4;
    for (int i = 0; i < srcLen; i++) {
      dest[i * 2 + dpos] = (short)(src[i + spos] >> 16);
      dest[i * 2 + 1 + dpos] = (short)(src[i + spos]);
    }
  }

  //---------------------------------------
  // Char Array
  public static void copyArray(char[] dest, byte[] src, int len)
  {
    int destLen = len / 2;
    // Same pairing as the short overload, but char stays unsigned: bytes 0xFF, 0x01 give 65281.
    for (int i = 0; i < destLen; i++)
      dest[i] = (char)(((src[i * 2] & 0xFF) << 8) | (src[i * 2 + 1] & 0xFF));
  }

  public static void copyArray(char[] dest, short[] src, int len)
  {
    // A negative short keeps its bit pattern: -1 becomes char 0xFFFF.
    for (int i = 0; i < len; i++)
      dest[i] = (char) src[i];
  }

  public static void copyArray(char[] dest, char[] src, int len)
  {
    for (int i = 0; i < len; i++)
      dest[i] = (char) src[i];
  }

  public static void copyArray(char[] dest, int[] src, int len)
  {
    int srcLen = len / 4;
    for (int i = 0; i < srcLen; i++) {
      // The char cast drops the sign bits that the arithmetic shift carries in from a negative
      // int.
      dest[i * 2    ] = (char)(src[i] >> 16);
      dest[i * 2 + 1] = (char) src[i];
    }
  }

  public static void copyArray(char[] dest, int dpos, byte[] src, int spos, int len)
  {
    int destLen = len / 2;
    for (int i = 0; i < destLen; i++)
      dest[i + dpos] = (char)(((src[i * 2 + spos] & 0xFF) << 8) | (src[i * 2 + 1 + spos] & 0xFF));
  }

  public static void copyArray(char[] dest, int dpos, short[] src, int spos, int len)
  {
    for (int i = 0; i < len; i++)
      dest[i + dpos] = (char) src[i + spos];
  }

  public static void copyArray(char[] dest, int dpos, char[] src, int spos, int len)
  {
    for (int i = 0; i < len; i++)
      dest[i + dpos] = src[i + spos];
  }

  public static void copyArray(char[] dest, int dpos, int[] src, int spos, int len)
  {
    int srcLen = len / 4;
    for (int i = 0; i < srcLen; i++) {
      dest[i * 2 + dpos]     = (char)(src[i + spos] >> 16);
      dest[i * 2 + 1 + dpos] = (char)(src[i + spos]);
    }
  }

  //---------------------------------------
  // Int Array
  public static void copyArray(int[] dest, byte[] src, int len)
  {
    int destLen = len / 4;
    // len counts bytes; a first byte of 0x80 or above lands in the sign bit and makes the int
    // negative.
    for (int i = 0; i < destLen; i++)
      dest[i] = ((src[i * 4]     & 0xFF) << 24) | 
                ((src[i * 4 + 1] & 0xFF) << 16) |
                ((src[i * 4 + 2] & 0xFF) << 8)  |
                ((src[i * 4 + 3] & 0xFF) << 0);
  }

  public static void copyArray(int[] dest, short[] src, int len)
  {
    int destLen = len / 4;
    // len/4 ints each consume two shorts, and the 0xFFFF mask keeps a negative low short from
    // setting the upper 16 bits.
    for (int i = 0; i < destLen; i++)
      dest[i] = ((src[i * 2]     & 0xFFFF) << 16) | 
                ((src[i * 2 + 1] & 0xFFFF) << 0);
  }

  public static void copyArray(int[] dest, char[] src, int len)
  {
    int destLen = len / 4;
    // Char values are already unsigned, so the masks change nothing, but the layout matches the
    // short overload.
    for (int i = 0; i < destLen; i++)
      dest[i] = ((src[i * 2] & 0xFFFF) << 16) | 
                ((src[i * 2 + 1] & 0xFFFF) << 0);
  }

  public static void copyArray(int[] dest, int[] src, int len)
  {
    for (int i = 0; i < len; i++)
      dest[i] = (int) src[i];
  }

  public static void copyArray(int[] dest, int dpos, byte[] src, int spos, int len)
  {
    int destLen = len / 4;
    for (int i = 0; i < destLen; i++)
      dest[i + dpos] =((src[i * 4 + spos]     & 0xFF) << 24) |
                      ((src[i * 4 + 1 + spos] & 0xFF) << 16) |
                      ((src[i * 4 + 2 + spos] & 0xFF) << 8)  |
                      ((src[i * 4 + 3 + spos] & 0xFF) << 0);
  }

  public static void copyArray(int[] dest, int dpos, short[] src, int spos, int len)
  {
    int destLen = len / 4;
    for (int i = 0; i < destLen; i++)
      dest[i + dpos] = ((src[i * 2 + spos]     & 0xFFFF) << 16) | 
                       ((src[i * 2 + 1 + spos] & 0xFFFF) << 0);
  }

  public static void copyArray(int[] dest, int dpos, char[] src, int spos, int len)
  {
    int destLen = len / 4;
    for (int i = 0; i < destLen; i++)
      dest[i + dpos] = ((src[i * 2 + spos]     & 0xFFFF) << 16) |
                       ((src[i * 2 + 1 + spos] & 0xFFFF) <<  0);
  }

  public static void copyArray(int[] dest, int dpos, int[] src, int spos, int len)
  {
    for (int i = 0; i < len; i++)
      dest[i + dpos] = (int) src[i + spos];
  }

  public static byte[] combineArray(byte[] src1, byte[] src2) {

    // The result holds src1 followed by src2; a null argument throws NullPointerException, and two
    // empty arrays give an empty array.
    int dest_length = src1.length + src2.length;
    byte[] dest = new byte[dest_length];

    for(int i=0; i < src1.length; i++) dest[i] = src1[i];
    for(int i=0; i < src2.length; i++) dest[src1.length + i] = src2[i];

    return dest;
  }

  public static int[] combineArray(int[] src1, int[] src2) {

    int dest_length = src1.length + src2.length;
    int[] dest = new int[dest_length];

    for(int i=0; i < src1.length; i++) dest[i] = src1[i];
    for(int i=0; i < src2.length; i++) dest[src1.length + i] = src2[i];

    return dest;
  }

  /**
   * Each mask is the type's bit width minus one; since the widths are powers of two, AND reduces
   * any shift count, negative ones included, to 0 through width-1: -1 & 7 gives 7.
   */
  static final int ByteROT_MASK  = (8-1);
  static final int ShortROT_MASK = (16-1);
  static final int CharROT_MASK  = (16-1);
  static final int IntROT_MASK   = (32-1); 

  // Rotation: Circular Shift Left
  public static byte  rotateLeftBits(byte src, int num)
  {
    int shift = num;
    shift &= ByteROT_MASK;
    // The left part sign-extends a negative byte, but the cast keeps only the low 8 bits, while
    // the right part uses the unsigned value: 0x81 rotated left by 1 gives 0x03.
    final byte result = (byte)((src << shift) | ((src & 0xFF) >>> (8 - shift)));   
    return result;
  }

  public static short rotateLeftBits(short src, int num)
  {
    int shift = num;
    shift &= ShortROT_MASK;
    // With shift 0 the masked value shifted right by 16 is zero, so src comes back unchanged.
    final short result = (short) ((src << shift) | ((src & 0xFFFF) >>> (16 - shift)));   
    return result;
  }

  public static char rotateLeftBits(char src, int num)
  {
    int shift = num;
    shift &= CharROT_MASK;
    // A char widens to a non-negative int, so no mask is needed before the unsigned shift.
    final char result = (char)((src << shift) | (src >>> (16 - shift)));  
    return result;
  }

  public static int rotateLeftBits(int src, int num)
  {
    final int shift = num & IntROT_MASK;
    // Java uses only the low five bits of an int shift count, so with shift 0 src >>> 32 equals
    // src and the result is src.
    final int result = (src << shift) | (src >>> (32 - shift));
    return result;
  }  

  // Rotation: Circular Shift Right
  public static byte  rotateRightBits(byte src, int num)
  {
    int shift = num;
    shift &= ByteROT_MASK;
    // 0x03 rotated right by 1 gives 0x81: the unsigned value supplies the bits shifted down, src
    // << 7 supplies the wrapped bit, and the cast drops the rest.
    final byte result = (byte) (((src & 0xFF) >>> shift) | (src << (8 - shift)));
    return result;
  }

  public static short rotateRightBits(short src, int num)
  {
    int shift = num;
    shift &= ShortROT_MASK;
    final short result = (short)(((src & 0xFFFF) >>> shift) | (src << (16 - shift)));   
    return result;
  }

  public static char rotateRightBits(char src, int num)
  {
    int shift = num;
    shift &= CharROT_MASK;
    final char result = (char) ((src >>> shift) | (src << (16 - shift)));   
    return result;
  }

  public static int rotateRightBits(int src, int num)
  {
    final int shift = num & IntROT_MASK;
    final int result = (src >>> num) | (src << (32 - num));
    return result;
  }  

  public static void clearArray(byte[] input) {
    
    // Zeroes every element in place; a null array throws NullPointerException and an empty one is
    // left as is.
    for(int i = 0; i < input.length; i++)
      input[i] = (byte)0x00;
  }

  public static void clearArray(short[] input) {
    
    for(int i = 0; i < input.length; i++)
      input[i] = (short)0x0000;
  }

  public static void clearArray(char[] input) {
    
    for(int i = 0; i < input.length; i++)
      input[i] = (char)0x0000;
  }

  public static void clearArray(int[] input) {
    
    for(int i = 0; i < input.length; i++)
      input[i] = 0x00000000;
  }


}
