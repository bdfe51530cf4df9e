/*
 * Encrypts and decrypts byte arrays in CBC mode with the SEED block cipher, using 16-byte blocks,
 * a 16-byte key and a 16-byte IV. The constructor expands the key into 32 round-key words once,
 * and every later block operation reads them. encrypt and decrypt add and strip padding in which
 * each of the 1 to 16 pad bytes holds the pad count, while the NoPadding variants neither strip
 * nor keep a pad block. All block work goes through engineEncrypt or engineDecrypt, which load a
 * block into the shared four-word state LR, make four SeedRound4 calls of four rounds each, and
 * write the block back with its two halves swapped.
 */
package dorlato.jce.provider.cipher;

/**
 * Each instance keeps its round keys, its IV and the per-block state LR in fields, so calls on one
 * instance must not overlap across threads.
 */
public class SEED_CBC
{
    /**
     * The key needs at least 16 bytes and only the first 16 are read; makeKey throws
     * ArrayIndexOutOfBoundsException on a shorter key. iv also needs at least 16 bytes, because
     * encrypt and decrypt read iv[0] to iv[15].
     */
    public SEED_CBC(byte[] w, byte[] iv)
    {
        makeKey(w);
        // The array is kept by reference, so later changes the caller makes to it alter the IV
        // used by subsequent calls; every call starts its chain from this same IV.
        this.iv = iv;
    }
    
    /**
     * Block size in bytes; BSIZE_BITS holds its base-2 logarithm for the shift arithmetic below.
     */
    private static final int BSIZE = 16;
    /**
     * Only the first 16 entries are read, once per call, to chain the first block.
     */
    protected byte[] iv;
    
    /**
     * Pads and encrypts the whole array from offset 0.
     */
    byte[] encrypt(byte[] b)
    {
        return encrypt(b, 0, b.length);
    }
    
    /**
     * Copies len bytes starting at off into a fresh buffer, appends 1 to 16 pad bytes that each
     * equal the pad count, and CBC-encrypts the result. The output length is len rounded up to the
     * next multiple of 16, with a full extra block when len is already a multiple. The caller's
     * array is only read.
     */
    byte[] encrypt(byte[] b, int off, int len)
    {
        int dLen = len;
        // Number of full 16-byte blocks in the input; for example, len 20 gives 20 >>> 4 = 1.
        int fBlock_no = dLen >>> BSIZE_BITS;
        // Byte offset of the last block, which holds the tail bytes plus padding; for len 20 it is
        // 16.
        int fBlock_idx = fBlock_no << BSIZE_BITS;
        // There is always one block more than the number of full blocks: len 20 gives 2 blocks and
        // tLen 32, len 16 also gives 32, and len 0 gives 16.
        int eLen = fBlock_no + 1;
        int tLen = eLen << BSIZE_BITS;
        // buf holds the padded plaintext and the chaining values, and out receives the ciphertext;
        // both have the padded length.
        byte[] buf = new byte[tLen];
        byte[] out = new byte[tLen];
        // Throws IndexOutOfBoundsException if off + len runs past the end of b.
        System.arraycopy(b, off, buf, 0, dLen);
        // padLen is always between 1 and 16: len 20 gives 12 pad bytes and len 16 gives 16, which
        // lets decrypt read the pad length from the last byte.
        int padLen = tLen - dLen;
        byte padBab = (byte)padLen;
        int i, j, ti;
        // Every pad byte carries padLen cast to a byte; with 16 pad bytes each byte is 0x10.
        for (i = dLen; i < tLen; i++)
            buf[i] = padBab;
        // XOR the IV into the first plaintext block before that block is encrypted; later blocks
        // get their chaining value inside the loop.
        for (i = BSIZE; --i >= 0;)
            buf[i] ^= iv[i];    // ^ first block
        // Encrypts every block except the last and XORs each ciphertext block into the following
        // plaintext block in buf, so that block is chained before the next pass encrypts it. The
        // highest index touched is ti + 31 for j = fBlock_no - 1, which stays inside tLen because
        // tLen has one extra block.
        for (j = 0; j < fBlock_no; j++)
        {
            ti = j << BSIZE_BITS;
            // buf and out are separate arrays, so writing ciphertext does not overwrite the
            // plaintext still waiting in buf.
            engineEncrypt(buf, ti, out, ti);
            // The sixteen unrolled lines pair each byte of the next block one to one with the same
            // byte of the ciphertext just written.
            buf[ti + BSIZE] ^= out[ti];
            buf[ti + BSIZE + 1] ^= out[ti + 1];
            buf[ti + BSIZE + 2] ^= out[ti + 2];
            buf[ti + BSIZE + 3] ^= out[ti + 3];
            buf[ti + BSIZE + 4] ^= out[ti + 4];
            buf[ti + BSIZE + 5] ^= out[ti + 5];
            buf[ti + BSIZE + 6] ^= out[ti + 6];
            buf[ti + BSIZE + 7] ^= out[ti + 7];
            buf[ti + BSIZE + 8] ^= out[ti + 8];
            buf[ti + BSIZE + 9] ^= out[ti + 9];
            buf[ti + BSIZE + 10] ^= out[ti + 10];
            buf[ti + BSIZE + 11] ^= out[ti + 11];
            buf[ti + BSIZE + 12] ^= out[ti + 12];
            buf[ti + BSIZE + 13] ^= out[ti + 13];
            buf[ti + BSIZE + 14] ^= out[ti + 14];
            buf[ti + BSIZE + 15] ^= out[ti + 15];
        }
        
        // The final block, already chained by the loop, or by the IV when there is only one block,
        // is encrypted last. With len 0 the loop is skipped and this single call produces the
        // whole 16-byte output.
        engineEncrypt(buf, fBlock_idx, out, fBlock_idx);
        // out is exactly tLen bytes long.
        return out;
    }
    
    /**
     * Encrypts with padding and then discards the final ciphertext block. For an input whose
     * length is a multiple of 16, that block is the pad-only block, so the result is the unpadded
     * CBC encryption of the input at the same length. Earlier blocks are unaffected by the drop,
     * because in CBC no block depends on the blocks after it.
     */
    byte[] encryptNoPadding(byte[] b)
    {
        byte[] res = encrypt(b);
        byte[] out = new byte[res.length - 16]; // drop last block, which is for padding non-necessary content
        System.arraycopy(res, 0, out, 0, out.length);
        return out;
    }
    
    /**
     * Reverses encrypt: CBC-decrypts every whole block of b and removes the padding. It throws
     * IllegalArgumentException when the trailing bytes do not form valid padding. b is only read.
     * An input shorter than 16 bytes makes the first engineDecrypt read past the end of b and
     * throw ArrayIndexOutOfBoundsException.
     */
    byte[] decrypt(byte[] b)
    {
        int tLen = b.length;
        // Number of whole 16-byte blocks in b.
        int nBlock = tLen >>> BSIZE_BITS;
        int i, j, ti, ti_next;
        // buf aliases the input. The loop can still read the previous ciphertext block from it
        // after decrypting, because plaintext goes only to the separate out array.
        byte[] buf = b;
        byte[] out = new byte[tLen];
        
        // The first block is decrypted and then unchained with the IV, mirroring the IV XOR in
        // encrypt.
        engineDecrypt(buf, 0, out, 0);
        for (i = BSIZE; --i >= 0;)
            out[i] ^= iv[i];
        // Each later block is decrypted, then the previous ciphertext block is XORed in. Both
        // indices are pre-decremented, so the sixteen lines walk backwards: with ti = 16, the
        // first pair is out[31] ^= buf[15] and the last is out[16] ^= buf[0].
        for (j = 1; j < nBlock; j++)
        {
            ti = j << BSIZE_BITS;
            // ti_next starts one past the current block's last byte, while ti then counts down
            // through the previous block.
            ti_next = ti + BSIZE;
            engineDecrypt(buf, ti, out, ti);
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
        }
        // The last plaintext byte, read unsigned, is the pad length; a final byte 0x05, for
        // example, means five pad bytes.
        int padLen = out[tLen - 1] & 0xFF;
        if (!isValidPadding(out, padLen))
            throw new IllegalArgumentException("Invalid padding");
        // Keeps everything before the pad; two blocks ending in twelve bytes of 0x0C yield 20
        // bytes.
        byte[] res = new byte[tLen - padLen];
        System.arraycopy(out, 0, res, 0, res.length);
        return res;
    }
    
    /**
     * Accepts padLen only when it is from 1 to 16 and no longer than the buffer, and only when
     * each of the last padLen bytes equals padLen.
     */
    private static boolean isValidPadding(byte[] out, int padLen)
    {
        int len = out.length;
        // padLen comes from one byte, so it can reach 255; the bound of 16 rejects any value
        // encrypt never writes, and 0 is rejected as well.
        if (padLen < 1 || padLen > BSIZE || padLen > len)
            return false;
        int diff = 0;
        // Each pad byte is XORed with padLen and the result ORed into diff, so any mismatch leaves
        // a nonzero bit. The loop always scans all padLen bytes instead of returning at the first
        // mismatch. A tail 03 03 03 gives diff 0, while a tail 02 03 03 gives diff 1.
        for (int i = len - padLen; i < len; i++)
            diff |= (out[i] & 0xFF) ^ padLen;
        return diff == 0;
    }
    
    /**
     * Performs the same CBC decryption as decrypt but returns every decrypted byte, pad bytes
     * included, and does no padding check; it pairs with encryptNoPadding on block-aligned data.
     */
    byte[] decryptNoPadding(byte[] b)
    {
        int tLen = b.length;
        int nBlock = tLen >>> BSIZE_BITS;
        int i, j, ti, ti_next;
        byte[] buf = b;
        byte[] out = new byte[tLen];
        
        // Block 0 is unchained with the IV and each later block with the preceding ciphertext
        // block, in the same order as in decrypt.
        engineDecrypt(buf, 0, out, 0);
        for (i = BSIZE; --i >= 0;)
            out[i] ^= iv[i];
        for (j = 1; j < nBlock; j++)
        {
            ti = j << BSIZE_BITS;
            ti_next = ti + BSIZE;
            engineDecrypt(buf, ti, out, ti);
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
            out[--ti_next] ^= buf[--ti];
        }
        
        // The result has the input's length; nothing is trimmed.
        return out;
    }
    
    // The extended keys
    private int[] K = new int[32];
    
    // Block of plain text / ciphered text, in 4 32-bit words
    private int[] LR = new int[4];
    /**
     * BSIZE equals 1 << BSIZE_BITS, so a left shift by 4 turns a block number into a byte offset
     * and a right shift turns a length into a whole-block count.
     */
    private static final int BSIZE_BITS = 4;
    
    // Lookup tables of the G function
    private static final int[] SS0 = { 696885672, 92635524, 382128852, 331600848,
        340021332, 487395612, 747413676, 621093156,
        491606364, 54739776, 403181592, 504238620,
        289493328, 1020063996, 181060296, 591618912,
        671621160, 71581764, 536879136, 495817116,
        549511392, 583197408, 147374280, 386339604,
        629514660, 261063564, 50529024, 994800504,
        999011256, 318968592, 314757840, 785310444,
        809529456, 210534540, 1057960764, 680042664,
        839004720, 500027868, 919007988, 876900468,
        751624428, 361075092, 185271048, 390550356,
        474763356, 457921368, 1032696252, 16843008,
        604250148, 470552604, 860058480, 411603096,
        268439568, 214745292, 851636976, 432656856,
        738992172, 667411428, 843215472, 58950528,
        462132120, 297914832, 109478532, 164217288,
        541089888, 272650320, 595829664, 734782440,
        218956044, 914797236, 512660124, 256852812,
        931640244, 441078360, 113689284, 944271480,
        646357668, 302125584, 797942700, 365285844,
        557932896, 63161280, 881111220, 21053760,
        306336336, 1028485500, 227377548, 134742024,
        521081628, 428446104, 0, 420024600,
        67371012, 323179344, 935850996, 566354400,
        1036907004, 910586484, 789521196, 654779172,
        813740208, 193692552, 235799052, 730571688,
        578986656, 776888940, 327390096, 223166796,
        692674920, 1011642492, 151585032, 168428040,
        1066382268, 802153452, 868479984, 96846276,
        126321540, 335810580, 1053750012, 608460900,
        516870876, 772678188, 189481800, 436867608,
        101057028, 553722144, 726360936, 642146916,
        33686016, 902164980, 310547088, 176849544,
        202113036, 864269232, 1045328508, 281071824,
        977957496, 122110788, 377918100, 633725412,
        637936164, 8421504, 764256684, 533713884,
        562143648, 805318704, 923218740, 781099692,
        906375732, 352653588, 570565152, 940060728,
        885321972, 663200676, 88424772, 206323788,
        25264512, 701096424, 75792516, 394761108,
        889532724, 197903304, 248431308, 1007431740,
        826372464, 285282576, 130532292, 160006536,
        893743476, 1003222008, 449499864, 952692984,
        344232084, 424235352, 42107520, 80003268,
        1070593020, 155795784, 956903736, 658989924,
        12632256, 265274316, 398971860, 948482232,
        252642060, 244220556, 37896768, 587408160,
        293704080, 743202924, 466342872, 612671652,
        872689716, 834793968, 138952776, 46318272,
        793731948, 1024274748, 755835180, 4210752,
        1049539260, 1041117756, 1015853244, 29475264,
        713728680, 982168248, 240009804, 356864340,
        990589752, 483184860, 675831912, 1062171516,
        478974108, 415813848, 172638792, 373707348,
        927429492, 545300640, 768467436, 105267780,
        897954228, 722150184, 625303908, 986379000,
        600040416, 965325240, 830583216, 529503132,
        508449372, 969535992, 650568420, 847426224,
        822161712, 717939432, 760045932, 525292380,
        616882404, 817950960, 231588300, 143163528,
        369496596, 973746744, 407392344, 348442836,
        574775904, 688464168, 117900036, 855847728,
        684253416, 453710616, 84214020, 961114488,
        276861072, 709517928, 705307176, 445289112 };
    
    /**
     * SS0 to SS3 are always used together, each indexed by one byte of a word w: SS0[w & 0xff] ^
     * SS1[(w >>> 8) & 0xff] ^ SS2[(w >>> 16) & 0xff] ^ SS3[(w >>> 24) & 0xff]. makeKey and
     * SeedRound4 both apply this same combination.
     */
    private static final int[] SS1 = { 943196208, -399980320, 741149985, -1540979038,
        -871379005, -601960750, -1338801229, -1204254544,
        -1406169181, 1612726368, 1410680145, -1006123069,
        1141130304, 1815039843, 1747667811, 1478183763,
        -1073495101, 1612857954, 808649523, -1271560783,
        673777953, -1608482656, -534592798, -1540913245,
        -804011053, -1877900911, 269549841, 67503618,
        471600144, -1136882512, 875955762, 1208699715,
        -332410909, -2012706688, 1814842464, -1473738592,
        337053459, -1006320448, 336987666, -197868304,
        -1073560894, 1141196097, -534658591, -736704814,
        1010765619, 1010634033, -1945203070, -1743222640,
        673712160, 1276005954, -197736718, 1010699826,
        -1541044831, -130430479, 202181889, -601894957,
        -669464368, 673909539, 1680229986, 2017086066,
        606537507, 741281571, -265174543, 1882342002,
        1073889858, -736836400, 1073824065, -1073692480,
        1882407795, 1680295779, -1406366560, -2012509309,
        -197670925, -1406300767, -2147450752, 471797523,
        -938816830, 741084192, -1473607006, 875824176,
        -804076846, 134941443, -332476702, -399914527,
        1545424209, -1810594672, 404228112, -130496272,
        1410811731, -1406234974, 134744064, -1006254655,
        269681427, -871510591, -2079947134, -1204188751,
        -62926861, 2084392305, -1073626687, 808517937,
        -197802511, -2012575102, 1747602018, -1338932815,
        -804142639, 538968096, -736639021, 131586,
        539099682, 67372032, 1747470432, 1882276209,
        67569411, -669266989, -1675784815, -1743156847,
        1612792161, -1136750926, -467220766, 1478052177,
        -602026543, 1343308113, -1877966704, -602092336,
        -1743091054, -1608285277, -1473541213, -804208432,
        -2147384959, 202313475, 1141327683, 404359698,
        -534527005, -332608288, -1945268863, -1136685133,
        -1810463086, 2017151859, 1545358416, -1608351070,
        -1608416863, 1612923747, 539165475, 1275940161,
        -938948416, -1675719022, -1675850608, 943327794,
        202116096, 741215778, -1204122958, 1814974050,
        -1675653229, 1478117970, -265108750, -1877835118,
        -265042957, 1208568129, 2016954480, -871576384,
        336921873, -130298893, 1882210416, 1949648241,
        2084523891, 875889969, 269484048, 197379,
        1680098400, 1814908257, -1006188862, 1949582448,
        -736770607, -1271626576, -399848734, 134809857,
        1949714034, 404293905, -62992654, 1073758272,
        269615634, -534724384, -1136816719, 67437825,
        -130364686, 65793, -265240336, 673843746,
        1545490002, -1473672799, 1410745938, 1073955651,
        -2080012927, 336856080, -2012640895, -1743025261,
        -1338998608, -467286559, 1208502336, 2017020273,
        -1810397293, -63124240, 471731730, -2147319166,
        539033889, -1945334656, 404425491, 1545555795,
        1949779827, 1410614352, -1338867022, 471665937,
        606405921, 1276071747, 0, 1141261890,
        -332542495, 1477986384, 1343373906, -399782941,
        2084458098, -669332782, -938882623, -63058447,
        808452144, -1810528879, 1680164193, 1010568240,
        -1271494990, -467352352, -1204057165, 2084326512,
        202247682, 1343242320, 943262001, 606471714,
        808583730, -2080078720, 1747536225, -1877769325,
        876021555, -467154973, 606340128, -1541110624,
        -938751037, 1343439699, 134875650, -2079881341,
        -669398575, 1275874368, -2147253373, -1945137277,
        -871444798, 943393587, 1208633922, -1271429197 };
    
    private static final int[] SS2 = { -1582814839, -2122054267, -757852474, -741338173,
        1347687492, 287055117, -1599329140, 556016901,
        1364991309, 1128268611, 270014472, 303832590,
        1364201793, -251904820, -1027077430, 1667244867,
        539502600, 1078199364, 538976256, -1852039795,
        -522182464, -488627518, -1060632376, 320083719,
        -1583078011, -2087972977, 50332419, 1937259339,
        -1279771765, 319820547, -758115646, -487838002,
        1886400576, -2138305396, 859586319, -1599592312,
        842019330, -774103603, -218876218, 1886663748,
        -521392948, -1852566139, 50858763, 1398019911,
        1348213836, 1398283083, -1313063539, 16777473,
        539239428, 270277644, 1936732995, -1869080440,
        269488128, -1060369204, -219139390, -774366775,
        539765772, -471586873, 1919955522, -2088762493,
        -1818748021, -774893119, -2105276794, -1043854903,
        1616912448, 1347424320, -1549786237, -471323701,
        17566989, -1296812410, -1835262322, 1129058127,
        -1280034937, 1381505610, -1027340602, 1886926920,
        -1566300538, 303043074, -1548996721, -774629947,
        1633689921, -1010826301, -1330367356, 1094713665,
        1380979266, 1903967565, -2121527923, 526344,
        320610063, -1852302967, 0, 286791945,
        263172, 1397756739, -202098745, -505404991,
        -235127347, 1920218694, 590098191, 589571847,
        -1330630528, -2088236149, 34344462, -1549259893,
        -1566563710, 1651256910, -1819274365, 1095503181,
        1634216265, 1887190092, 17303817, 34081290,
        -1279508593, -471060529, -202361917, -1044118075,
        -2088499321, 269751300, -218349874, 1617175620,
        -757326130, 573320718, 1128794955, 303569418,
        33818118, 555753729, 1667771211, 1650730566,
        33554946, -235653691, -1836051838, -2105013622,
        789516, -1280298109, 1920745038, -791670592,
        1920481866, 1128531783, -1835788666, -505141819,
        572794374, -2139094912, -1582551667, -740548657,
        -1583341183, 808464384, 859059975, -1565774194,
        842282502, 286528773, 572531202, 808990728,
        -252431164, -1549523065, 1094976837, 1078725708,
        -2122317439, -504878647, -2138831740, -1819011193,
        825505029, -1010299957, -1026814258, 809253900,
        1903178049, 286265601, -1010563129, -2121791095,
        1903441221, -201835573, -757589302, -252167992,
        -1869343612, 1364728137, -2105539966, -1060895548,
        -201572401, 1095240009, 825768201, 1667508039,
        -1061158720, -1010036785, -741075001, -1330104184,
        51121935, -2104750450, 1111491138, 589308675,
        -1852829311, 1617701964, -740811829, -1599855484,
        808727556, -235916863, 1078462536, -1027603774,
        1668034383, 826031373, 556543245, 1077936192,
        -1296286066, 842808846, -1329841012, -1044381247,
        -1566037366, -1296549238, 1112280654, 1364464965,
        859323147, -790881076, 1617438792, 1937522511,
        -1868817268, -791144248, 1112017482, 1381242438,
        1936996167, -1600118656, -504615475, 1111754310,
        -1313589883, 589835019, 1633953093, -218613046,
        -471850045, -1313326711, -1313853055, -1818484849,
        1381768782, -235390519, -488364346, -1297075582,
        825241857, -488101174, 1634479437, 1398546255,
        -521919292, -252694336, -1043591731, -2138568568,
        303306246, 842545674, 1347950664, -791407420,
        1650467394, 556280073, 50595591, 858796803,
        -521656120, 320346891, 17040645, 1903704393,
        -1869606784, 1650993738, 573057546, -1835525494 };
    
    private static final int[] SS3 = { 137377848, -924784600, 220277805, -2036161498,
        -809251825, -825041890, -2085375949, -2001684424,
        -1885098961, 1080057888, 1162957845, -943471609,
        1145062404, 1331915823, 1264805931, 1263753243,
        -1010581501, 1113743394, 53686323, -2051951563,
        153167913, -2136956896, -1025318878, -2019318745,
        -1009528813, -2121166831, 17895441, 100795398,
        202382364, -1934574532, 103953462, 1262700555,
        -807146449, -2004842488, 1281387564, -2002737112,
        118690839, -993999868, 101848086, -990841804,
        -1027424254, 1161905157, -1042161631, -959261674,
        255015999, 221330493, -1904047090, -2003789800,
        136325160, 1312967694, -957156298, 238173246,
        -2053004251, -906889159, 218172429, -808199137,
        -925837288, 186853419, 1180853286, 1249015866,
        119743527, 253963311, -1041108943, 1114796082,
        1111638018, -992947180, 1094795265, -1061109760,
        1131638835, 1197696039, -1935627220, -1954314229,
        -940313545, -1918784467, -2139062272, 252910623,
        -893204470, 203435052, -1969051606, 70267956,
        -1026371566, 184748043, -823989202, -907941847,
        1297177629, -2070899692, 135272472, -923731912,
        1196643351, -1901941714, 134219784, -977157115,
        51580947, -842937331, -2038266874, -1984841671,
        -806093761, 1299283005, -1044267007, 20000817,
        -973999051, -1971156982, 1247963178, -2119061455,
        -1043214319, 2105376, -942418921, 33685506,
        35790882, 67109892, 1214277672, 1097953329,
        117638151, -875309029, -1919837155, -1986947047,
        1096900641, -1900889026, -958208986, 1230067737,
        -841884643, 1095847953, -2138009584, -858727396,
        -1970104294, -2086428637, -1952208853, -1060057072,
        -2122219519, 251857935, 1195590663, 168957978,
        -1008476125, -857674708, -1920889843, -1884046273,
        -2037214186, 1265858619, 1280334876, -2103271390,
        -2120114143, 1130586147, 52633635, 1296124941,
        -926889976, -1902994402, -1936679908, 171063354,
        201329676, 237120558, -1967998918, 1315073070,
        -1886151649, 1246910490, -1024266190, -2104324078,
        -1007423437, 1229015049, 1215330360, -859780084,
        85005333, -873203653, 1081110576, 1165063221,
        1332968511, 87110709, 1052688, 50528259,
        1147167780, 1298230317, -960314362, 1148220468,
        -976104427, -2068794316, -891099094, 151062537,
        1181905974, 152115225, -822936514, 1077952512,
        34738194, -1059004384, -1917731779, 83952645,
        -890046406, 16842753, -1057951696, 170010666,
        1314020382, -1985894359, 1179800598, 1128480771,
        -2055109627, 68162580, -1987999735, -1953261541,
        -2135904208, -975051739, 1212172296, 1232173113,
        -2020371433, -856622020, 236067870, -2105376766,
        18948129, -1937732596, 185800731, 1330863135,
        1198748727, 1146115092, -2102218702, 219225117,
        86058021, 1329810447, 0, 1178747910,
        -840831955, 1213224984, 1112690706, -874256341,
        1316125758, -892151782, -910047223, -839779267,
        3158064, -2054056939, 1164010533, 204487740,
        -2035108810, -991894492, -1951156165, 1282440252,
        235015182, 1079005200, 154220601, 102900774,
        36843570, -2071952380, 1231120425, -2087481325,
        120796215, -941366233, 69215268, -2069847004,
        -876361717, 1129533459, 167905290, -2021424121,
        -908994535, 1279282188, -2088534013, -1887204337,
        -826094578, 187906107, 1245857802, -2018266057 };
    
    /**
     * Fills K from the first 16 key bytes, read as four big-endian words A, B, C, D. In each of
     * sixteen steps a constant is subtracted from A + C and added to B - D, with int overflow
     * wrapping modulo 2^32, and each sum passes through the table function to give two round keys.
     * Between steps the 64-bit pair A:B is rotated right by 8 bits and the pair C:D left by 8
     * bits, alternately, so each step sees rearranged key bits. SeedRound4 relies on K[2r] and
     * K[2r+1] being the key pair for round r.
     */
    private void makeKey(byte[] key)
    {
        int A, B, C, D;
        byte[] tbuf_byte = key;
        
        // Each byte is masked to its own 8 bits after shifting, so sign extension of negative Java
        // bytes cannot spill into higher bytes; key bytes 00 01 02 03 give A = 0x00010203.
        A = ((tbuf_byte[0] << 24) & 0xFF000000)
                | ((tbuf_byte[1] << 16) & 0x00FF0000)
                | ((tbuf_byte[2] << 8) & 0x0000FF00)
                | (tbuf_byte[3] & 0x000000FF);
        
        B = ((tbuf_byte[4] << 24) & 0xFF000000)
                | ((tbuf_byte[5] << 16) & 0x00FF0000)
                | ((tbuf_byte[6] << 8) & 0x0000FF00)
                | (tbuf_byte[7] & 0x000000FF);
        
        C = ((tbuf_byte[8] << 24) & 0xFF000000)
                | ((tbuf_byte[9] << 16) & 0x00FF0000)
                | ((tbuf_byte[10] << 8) & 0x0000FF00)
                | (tbuf_byte[11] & 0x000000FF);
        
        D = ((tbuf_byte[12] << 24) & 0xFF000000)
                | ((tbuf_byte[13] << 16) & 0x00FF0000)
                | ((tbuf_byte[14] << 8) & 0x0000FF00)
                | (tbuf_byte[15] & 0x000000FF);
        
        int T0, T1;
        
        // Encryption Key List Make
        T0 = A + C - 0x9E3779B9; // Key0
        T1 = B + 0x9E3779B9 - D; // Key1
        
        // The lowest byte of T0 indexes SS0 and the highest indexes SS3; T0 = 0x0A0B0C0D gives
        // SS0[0x0D] ^ SS1[0x0C] ^ SS2[0x0B] ^ SS3[0x0A].
        K[0] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[1] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        // T0 saves the old A so the byte rotated out of A can enter the top of B; together these
        // lines rotate the 64-bit value A:B right by 8 bits.
        T0 = A;
        A = (A >>> 8) ^ (B << 24);
        B = (B >>> 8) ^ (T0 << 24);
        
        // Each step uses its own constant, and the subtraction and addition wrap modulo 2^32.
        T0 = A + C - 0x3C6EF373; // Key2
        T1 = B + 0x3C6EF373 - D; // Key3
        
        K[2] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[3] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        // This time the other pair moves: C:D is rotated left by 8 bits, with T0 saving the old C
        // so that its top byte reaches the bottom of D.
        T0 = C;
        C = (C << 8) ^ (D >>> 24);
        D = (D << 8) ^ (T0 >>> 24);
        
        T0 = A + C - 0x78DDE6E6; // Key4
        T1 = B + 0x78DDE6E6 - D; // Key5
        
        K[4] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[5] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = A;
        A = (A >>> 8) ^ (B << 24);
        B = (B >>> 8) ^ (T0 << 24);
        
        T0 = A + C - 0xF1BBCDCC; // Key6
        T1 = B + 0xF1BBCDCC - D; // Key7
        
        K[6] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[7] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = C;
        C = (C << 8) ^ (D >>> 24);
        D = (D << 8) ^ (T0 >>> 24);
        
        T0 = A + C - 0xE3779B99; // Key8
        T1 = B + 0xE3779B99 - D; // Key9
        
        K[8] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[9] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = A;
        A = (A >>> 8) ^ (B << 24);
        B = (B >>> 8) ^ (T0 << 24);
        
        T0 = A + C - 0xC6EF3733; // Key10
        T1 = B + 0xC6EF3733 - D; // Key11
        
        K[10] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[11] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = C;
        C = (C << 8) ^ (D >>> 24);
        D = (D << 8) ^ (T0 >>> 24);
        
        T0 = A + C - 0x8DDE6E67; // Key12
        T1 = B + 0x8DDE6E67 - D; // Key13
        
        K[12] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[13] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = A;
        A = (A >>> 8) ^ (B << 24);
        B = (B >>> 8) ^ (T0 << 24);
        
        T0 = A + C - 0x1BBCDCCF; // Key14
        T1 = B + 0x1BBCDCCF - D; // Key15
        
        K[14] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[15] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = C;
        C = (C << 8) ^ (D >>> 24);
        D = (D << 8) ^ (T0 >>> 24);
        
        T0 = A + C - 0x3779B99E; // Key16
        T1 = B + 0x3779B99E - D; // Key17
        
        K[16] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[17] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = A;
        A = (A >>> 8) ^ (B << 24);
        B = (B >>> 8) ^ (T0 << 24);
        
        T0 = A + C - 0x6EF3733C; // Key18
        T1 = B + 0x6EF3733C - D; // Key19
        
        K[18] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[19] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = C;
        C = (C << 8) ^ (D >>> 24);
        D = (D << 8) ^ (T0 >>> 24);
        
        T0 = A + C - 0xDDE6E678; // Key20
        T1 = B + 0xDDE6E678 - D; // Key21
        
        K[20] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[21] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = A;
        A = (A >>> 8) ^ (B << 24);
        B = (B >>> 8) ^ (T0 << 24);
        
        T0 = A + C - 0xBBCDCCF1; // Key22
        T1 = B + 0xBBCDCCF1 - D; // Key23
        
        K[22] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[23] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = C;
        C = (C << 8) ^ (D >>> 24);
        D = (D << 8) ^ (T0 >>> 24);
        
        T0 = A + C - 0x779B99E3; // Key24
        T1 = B + 0x779B99E3 - D; // Key25
        
        K[24] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[25] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = A;
        A = (A >>> 8) ^ (B << 24);
        B = (B >>> 8) ^ (T0 << 24);
        
        T0 = A + C - 0xEF3733C6; // Key26
        T1 = B + 0xEF3733C6 - D; // Key27
        
        K[26] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[27] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = C;
        C = (C << 8) ^ (D >>> 24);
        D = (D << 8) ^ (T0 >>> 24);
        
        T0 = A + C - 0xDE6E678D; // Key28
        T1 = B + 0xDE6E678D - D; // Key29
        
        K[28] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[29] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        
        T0 = A;
        A = (A >>> 8) ^ (B << 24);
        B = (B >>> 8) ^ (T0 << 24);
        
        T0 = A + C - 0xBCDCCF1B; // Key30
        T1 = B + 0xBCDCCF1B - D; // Key31
        
        K[30] = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        
        K[31] = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
    }
    
    /**
     * Runs four Feistel rounds on LR, using the round-key pairs that start at k1, k2, k3 and k4.
     * The first and third rounds read the right half LR[2], LR[3] and XOR their output into the
     * left half LR[0], LR[1]; the second and fourth do the reverse, so the halves never need to be
     * swapped in memory. K[k + 1] is also read, so each k must be at most 30.
     */
    private void SeedRound4(int k1, int k2, int k3, int k4)
    {
        int T0, T1;
        
        // Function F
        
        T0 = LR[2] ^ K[k1];
        // T0 and T1 start as the right half XORed with the two round keys, with T0 also folded
        // into T1. Three passes of the table function, each followed by a 32-bit add, then mix
        // them. Decryption reuses this function unchanged, because a round only XORs its result
        // into the other half.
        T1 = (LR[3]) ^ K[k1 + 1] ^ T0;
        T1 = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        T0 = T0 + T1;
        T0 = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        T1 = T1 + T0;
        T1 = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        T0 = T0 + T1;
        
        // The output is XORed into the other half. Applying the same round keys to the same
        // unchanged half a second time cancels it, which is how engineDecrypt undoes encryption.
        LR[0] = LR[0] ^ T0;
        LR[1] = LR[1] ^ T1;
        
        // Second round: the freshly updated left half now feeds the function, and the right half
        // receives the result.
        T0 = LR[0] ^ K[k2];
        T1 = (LR[1]) ^ K[k2 + 1] ^ T0;
        T1 = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        T0 = T0 + T1;
        T0 = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        T1 = T1 + T0;
        T1 = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        T0 = T0 + T1;
        
        LR[2] = LR[2] ^ T0;
        LR[3] = LR[3] ^ T1;
        
        T0 = LR[2] ^ K[k3];
        T1 = (LR[3]) ^ K[k3 + 1] ^ T0;
        T1 = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        T0 = T0 + T1;
        T0 = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        T1 = T1 + T0;
        T1 = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        T0 = T0 + T1;
        
        LR[0] = LR[0] ^ T0;
        LR[1] = LR[1] ^ T1;
        
        T0 = LR[0] ^ K[k4];
        T1 = (LR[1]) ^ K[k4 + 1] ^ T0;
        T1 = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        T0 = T0 + T1;
        T0 = SS0[(T0) & 0xff] ^ SS1[(T0 >>> 8) & 0xff]
                ^ SS2[(T0 >>> 16) & 0xff] ^ SS3[(T0 >>> 24) & 0xff];
        T1 = T1 + T0;
        T1 = SS0[(T1) & 0xff] ^ SS1[(T1 >>> 8) & 0xff]
                ^ SS2[(T1 >>> 16) & 0xff] ^ SS3[(T1 >>> 24) & 0xff];
        T0 = T0 + T1;
        
        LR[2] = LR[2] ^ T0;
        LR[3] = LR[3] ^ T1;
    }
    
    /**
     * Encrypts one 16-byte block from input at inoffset into output at outoffset; both arrays need
     * 16 bytes from their offsets. The whole block is loaded into LR before any output byte is
     * written, so input and output may be the same array and offset.
     */
    void engineEncrypt(byte[] input, int inoffset, byte[] output, int outoffset)
    {
        // ENCRYPTION ROUNDS
        LR[0] = ((input[inoffset] << 24) & 0xff000000)
                | ((input[inoffset + 1] & 0xFF) << 16)
                | ((input[inoffset + 2] & 0xFF) << 8)
                | (input[inoffset + 3] & 0xFF);
        LR[1] = ((input[inoffset + 4] << 24) & 0xff000000)
                | ((input[inoffset + 5] & 0xFF) << 16)
                | ((input[inoffset + 6] & 0xFF) << 8)
                | (input[inoffset + 7] & 0xFF);
        LR[2] = ((input[inoffset + 8] << 24) & 0xff000000)
                | ((input[inoffset + 9] & 0xFF) << 16)
                | ((input[inoffset + 10] & 0xFF) << 8)
                | (input[inoffset + 11] & 0xFF);
        LR[3] = ((input[inoffset + 12] << 24) & 0xff000000)
                | ((input[inoffset + 13] & 0xFF) << 16)
                | ((input[inoffset + 14] & 0xFF) << 8)
                | (input[inoffset + 15] & 0xFF);
        
        // Sixteen rounds in total, using round keys K[0] to K[31] in ascending pairs.
        SeedRound4(0, 2, 4, 6);
        SeedRound4(8, 10, 12, 14);
        SeedRound4(16, 18, 20, 22);
        SeedRound4(24, 26, 28, 30);
        // The halves are written back swapped, LR[2] and LR[3] first and then LR[0] and LR[1],
        // each word big-endian; engineDecrypt relies on this swap when it loads a ciphertext
        // block.
        output[outoffset] = (byte) (LR[2] >>> 24);
        output[outoffset + 1] = (byte) (LR[2] >>> 16);
        output[outoffset + 2] = (byte) (LR[2] >>> 8);
        output[outoffset + 3] = (byte) LR[2];
        output[outoffset + 4] = (byte) (LR[3] >>> 24);
        output[outoffset + 5] = (byte) (LR[3] >>> 16);
        output[outoffset + 6] = (byte) (LR[3] >>> 8);
        output[outoffset + 7] = (byte) LR[3];
        output[outoffset + 8] = (byte) (LR[0] >>> 24);
        output[outoffset + 9] = (byte) (LR[0] >>> 16);
        output[outoffset + 10] = (byte) (LR[0] >>> 8);
        output[outoffset + 11] = (byte) LR[0];
        output[outoffset + 12] = (byte) (LR[1] >>> 24);
        output[outoffset + 13] = (byte) (LR[1] >>> 16);
        output[outoffset + 14] = (byte) (LR[1] >>> 8);
        output[outoffset + 15] = (byte) LR[1];
    }
    
    /**
     * Inverts engineEncrypt for one block with the same load, the same four SeedRound4 calls with
     * key pairs running from K[30] down to K[0], and the same swapped store. Since each round only
     * XORs into one half, running the rounds with reversed keys on the swapped halves undoes them.
     * The offsets advance by post-increment instead of fixed indices.
     */
    void engineDecrypt(byte[] input, int inoffset, byte[] output, int outoffset)
    {
        // DECRYPTION ROUNDS
        LR[0] = ((input[inoffset++] << 24) & 0xff000000)
                | ((input[inoffset++] & 0xFF) << 16)
                | ((input[inoffset++] & 0xFF) << 8)
                | (input[inoffset++] & 0xFF);
        LR[1] = ((input[inoffset++] << 24) & 0xff000000)
                | ((input[inoffset++] & 0xFF) << 16)
                | ((input[inoffset++] & 0xFF) << 8)
                | (input[inoffset++] & 0xFF);
        LR[2] = ((input[inoffset++] << 24) & 0xff000000)
                | ((input[inoffset++] & 0xFF) << 16)
                | ((input[inoffset++] & 0xFF) << 8)
                | (input[inoffset++] & 0xFF);
        LR[3] = ((input[inoffset++] << 24) & 0xff000000)
                | ((input[inoffset++] & 0xFF) << 16)
                | ((input[inoffset++] & 0xFF) << 8)
                | (input[inoffset++] & 0xFF);
        
        // Round keys are applied in reverse order
        SeedRound4(30, 28, 26, 24);
        SeedRound4(22, 20, 18, 16);
        SeedRound4(14, 12, 10, 8);
        SeedRound4(6, 4, 2, 0);
        // Same swapped big-endian layout as the output of engineEncrypt.
        output[outoffset++] = (byte) (LR[2] >>> 24);
        output[outoffset++] = (byte) (LR[2] >>> 16);
        output[outoffset++] = (byte) (LR[2] >>> 8);
        output[outoffset++] = (byte) LR[2];
        output[outoffset++] = (byte) (LR[3] >>> 24);
        output[outoffset++] = (byte) (LR[3] >>> 16);
        output[outoffset++] = (byte) (LR[3] >>> 8);
        output[outoffset++] = (byte) LR[3];
        output[outoffset++] = (byte) (LR[0] >>> 24);
        output[outoffset++] = (byte) (LR[0] >>> 16);
        output[outoffset++] = (byte) (LR[0] >>> 8);
        output[outoffset++] = (byte) LR[0];
        output[outoffset++] = (byte) (LR[1] >>> 24);
        output[outoffset++] = (byte) (LR[1] >>> 16);
        output[outoffset++] = (byte) (LR[1] >>> 8);
        // The last write skips the increment because outoffset is not used again.
        output[outoffset] = (byte) LR[1];
    }
    
}
