/*
 * Converts bytes to standard Base64 text with '=' padding and back. encode turns each 3-byte group
 * into four 6-bit indices that change looks up in chartable, then pads a trailing 1 or 2 bytes.
 * decode rebuilds 24-bit groups from four characters and uses the count of trailing '=' to choose
 * how many bytes the last group yields.
 */
package dorlato.util;

public class Base64 {

    private static byte[] chartable =
    {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
        'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
        'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd',
        'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
        'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
        'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', '+', '/'
    };

    public static String encode(byte [] in) 
    {
        if (in == null) return null;

        int inputlength = in.length;
        if (inputlength == 0) return "";

        // There are four characters per started group of three bytes: 5 input bytes give mod 2 and
        // (1 + 1) * 4 = 8 characters.
        int mod = inputlength % 3;
        int outputlength;

        if (mod != 0)
            outputlength = (inputlength / 3 + 1 ) * 4;
        else
            outputlength = inputlength / 3 * 4;

        byte [] output = new byte[outputlength];

        int i = 0;
        int j;

        // Each mask after a shift removes the sign extension Java applies when promoting a
        // negative byte to int, so every index passed to change stays within 0..63.
        for ( i=0, j=0; i<= inputlength-3; i = i+3 ) {
            output[j++] = change((byte) ((in[i] >>> 2 ) & 0x3f));
            output[j++] = change((byte) (  ((in[i] << 4 ) & 0x30 ) |
                                           ((in[i+1] >>> 4) & 0x0f)));
            output[j++] = change((byte) (  ((in[i+1] << 2) & 0x3c ) |
                                           ((in[i+2] >>> 6) & 0x03)));
            output[j++] = change((byte)(in[i+2] & 0x3f));
        }

        // i now points at the leftover bytes. For the single byte 0x4D, 0x4D >>> 2 = 19 gives 'T',
        // and its low bits 01 shifted left by 4 give 16, which is 'Q', producing "TQ==".
        switch (mod ) {
        case 1 :
            output[j++] = change((byte) ((in[i] >>> 2) & 0x3f));
            output[j++] = change((byte) ((in[i] << 4 ) & 0x30));
            output[j++] = '=';
            output[j++] = '=';
            break;

        case 2 :
            output[j++] = change((byte) ((in[i] >>> 2) & 0x3f));
            output[j++] = change((byte) (((in[i] << 4 ) & 0x30) |
                                 ((in[i+1] >>> 4) & 0x0f)));
            output[j++] = change((byte) ((in[i+1] << 2 ) & 0x3c));
            output[j++] = '=';
            break;
        }
        return new String(output);
    }

    public static byte change(byte n) 
    {
        return chartable[n];         
    }

    public static boolean isdigit(byte n) {
        return n >= '0' && n <= '9';
    }

    public static boolean isupper(byte n) {
        return n >= 'A' && n <= 'Z';
    }

    public static boolean islower(byte n) {
        return n >= 'a' && n <= 'z';
    }

    /**
     * Returns null for empty input or a length that is not a multiple of 4, and a null argument
     * throws NullPointerException. Only the last two characters are checked for '='. Any character
     * outside the alphabet, '=' included, adds six zero bits.
     */
    public static byte[] decode(String Printable)
    {
        byte[] input = Printable.getBytes();        
        int inputlength = input.length;

        int i;
        int j;
        int count, bm, padlength;

        padlength = bm = count = 0;

        
        if (inputlength == 0 || inputlength%4 != 0) return null;

        int outputlength = inputlength/4*3;

        if (input[inputlength-1] == '=') {
            outputlength--;
            padlength++;

            if (input[inputlength-2] == '=') {
                outputlength--;
                padlength++;

            } 
        } 

        byte[] output = new byte[outputlength];

        for(i=0,j=0;i < inputlength - 4;i++) {
            if (input[i] == '+')
                bm = (bm << 6) | 0x3e ;
            else if (input[i] == '/') 
                bm = (bm << 6) | 0x3f;
            else if (isdigit(input[i])) 
                bm = (bm << 6) | (input[i]+52-'0');
            else if (isupper(input[i])) 
                bm = (bm << 6) | (input[i]-'A');
            else if (islower(input[i])) 
                bm = (bm << 6) | (input[i]+26-'a');                                      
            else 
                bm = (bm << 6) ;

            count++;

            if (count >= 4) { 
                output[j++] = (byte) ((bm & 0x00FF0000) >>> 16);
                output[j++] = (byte) ((bm & 0x0000FF00) >>> 8 ); 
                output[j++] = (byte) (bm = (bm & 0x000000FF)) ;
                count = 0;
                bm = (byte)0;
            }
        }

        bm = 0;
        // The final four characters are decoded separately so padding can cut them short. For
        // "TQ==", bm = 19 << 18 | 16 << 12, and with padlength 2 only the top byte, 19 << 2 | 1 =
        // 0x4D, is written.
        for (; i < inputlength; i++) {

            if (input[i] == '+')
                bm = (bm << 6) | 0x3e ;
            else if (input[i] == '/') 
                bm = (bm << 6) | 0x3f;
            else if (isdigit(input[i])) 
                bm = (bm << 6) | (input[i]+52-'0');
            else if (isupper(input[i])) 
                bm = (bm << 6) | (input[i]-'A');
            else if (islower(input[i])) 
                bm = (bm << 6) | (input[i]+26-'a');                                      
            else 
                bm = (bm << 6) ;

        }
        
        switch(padlength) {

        case 0:
            output[j++] = (byte) ((bm & 0x00FF0000) >>> 16);
            output[j++] = (byte) ((bm & 0x0000FF00) >>> 8 ); 
            output[j++] = (byte) (bm = (bm & 0x000000FF)) ;
            break;

        case 1:
            output[j++] = (byte) ((bm & 0x00FF0000) >>> 16);
            output[j++] = (byte) ((bm & 0x0000FF00) >>> 8 ); 
            break;

        case 2:
            output[j++] = (byte) ((bm & 0x00FF0000) >>> 16);
        }

        return output;
    }

    public static void main(String args[])
    {
		// Prefixes of length 1 to 7 cover all three remainder cases; a mismatch prints nothing.
		String teststr = "TEST..! ";

        for ( int i = 1; i < teststr.length(); i++ ) {
            String string = teststr.substring(0,i);
            byte [] tobin = decode(encode(string.getBytes()));

            if (new String(tobin).equals(string))
                System.out.println("same ... [OK]");
        }
    }

}
