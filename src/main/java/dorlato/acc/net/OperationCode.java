/*
 * Integer operation codes that Parser writes as the first byte of a request frame; Parser's encode
 * switch gives the SEED and AES codes two header bytes, sign and private-decrypt one, and verify
 * and public-encrypt none.
 */
package dorlato.acc.net;

public class OperationCode{

    //------------- RSA Operation
    public static final int RSA_SIGN = 1;
    public static final int RSA_SIGN_SHA1 = 2;
    public static final int RSA_VERIFY = 3;
    public static final int RSA_VERIFY_SHA1 = 4;
    public static final int RSA_PUBLIC_ENCRYPT =5;
    public static final int RSA_PRIVATE_DECRYPT =6;

    //------------- SEED or AES Operation
    public static final int SEED_ENCRYPT_update=14;
    public static final int SEED_DECRYPT_update=15;
    public static final int SEED_ENCRYPT=16;
    public static final int SEED_DECRYPT=17;
    public static final int AES_ENCRYPT=18;
    public static final int AES_DECRYPT=19;


}
