/*
 * Mutable holder for password-based encryption parameters and ciphertext; unset fields stay null
 * or -1.
 */
package dorlato.tool;

public class PBEContext {

    boolean pbes2 = false;
    String encSchemeOID = null;
    String kdfOID = null;
    String prfOID = null;
    int kLen = -1;
    byte[] iv = null;

    boolean ksign_pbes1 = false;
    byte[] salt = null;
    // iteration count
    int c = -1;

    byte[] encryptedData = null;
}
