/*
 * Builds two DER-encoded PKCS#7 ContentInfo structures in the inherited Asn1Encoder buffer: an
 * encrypted-data wrapper around a ciphertext, and a signed-and-enveloped structure around an
 * encrypted key, encrypted content, one certificate and one signature. Each method first computes
 * every nested value length from the innermost element outward, because writeHeader needs a
 * value's length before its bytes. It then writes the elements outermost first and returns
 * toByteArray(). The sums treat getAsn1Length(n) as the full size of an element whose value is n
 * bytes, so each sum must count exactly the pieces written under the matching header.
 */
package dorlato.tool;

import java.io.IOException;

public class PKCS7Encoder extends Asn1Encoder
{       
    /**
     * These identifiers are written only by getSignAndEnvelopedData. getEncryptedData uses
     * ALGID_seedCBC_tmpl and OID_id_data directly, so changing these fields does not affect it.
     */
    private byte [] eContentType = OID_id_data;
    private byte [] cencAlgId_tmpl = ALGID_seedCBC_tmpl;
    private byte [] kencAlgId = ALGID_rsaEncryption;
    private byte [] signAlgId = ALGID_rsaEncryption;
    private byte [] mdAlgId = ALGID_sha1;
                                                                                                                   
    public PKCS7Encoder()
    {
        super();
    }
    
    public PKCS7Encoder(int size)
    {
        super(size);
    }
                                                                                                                   
    public byte [] getEncryptedData(
        byte [] cipherText,
        String encAlg,
        byte [] params
    ) throws IOException
    {
        byte [] algid_tmpl;
                                                                                                                   
        // encAlg must be non-null, since equals on null throws NullPointerException. Any name
        // other than "seedCBC" leaves the algorithm template empty, so only params follows the
        // content type.
        if (encAlg.equals("seedCBC")) {
            algid_tmpl = ALGID_seedCBC_tmpl;
        } else {
            algid_tmpl = new byte[0];
        }
                                                                                                                   
        // With DER short-form lengths, a 32-byte cipherText becomes a 34-byte element: tag, one
        // length byte and 32 value bytes. That 34 is what getAsn1Length must add here for the sum
        // to match what the 0x80 header and write(cipherText) later emit.
        int encryptedContent_valueLen =  cipherText.length;
        int encryptedContentInfo_valueLen =
            OID_id_data.length +
            algid_tmpl.length +
            params.length +
            getAsn1Length(encryptedContent_valueLen);
                                                                                                                   
        int encryptedData_valueLen =
            INT_zero.length +
            getAsn1Length(encryptedContentInfo_valueLen);
        int explicitEncryptedData_valueLen = getAsn1Length(encryptedData_valueLen);
                                                                                                                   
        int contentInfo_valueLen =
            OID_id_encryptedData.length +
            getAsn1Length(explicitEncryptedData_valueLen);

        getAsn1Length(contentInfo_valueLen);
                                                                                                                   
        writeHeader  (0x30, contentInfo_valueLen);
        write(OID_id_encryptedData);

        writeHeader((byte) 0xa0, explicitEncryptedData_valueLen);
       
        writeHeader(0x30, encryptedData_valueLen); 
        write(INT_zero);

        writeHeader(0x30, encryptedContentInfo_valueLen);
        write(OID_id_data);
        write(algid_tmpl);
        write(params);

        writeHeader((byte) 0x80, encryptedContent_valueLen);
        write(cipherText);
                                                                                                                   
        return toByteArray();
    }
                                                                                                                   
                                                                                                                   
    /**
     * Writes version INT_one, a one-member recipient SET, SETOF_ALGID_sha1 as digest algorithms,
     * the encrypted content info, the signer certificate under [0] and a one-member signer SET.
     * rcpt_iasn, signer_iasn and iv are copied verbatim with no header of their own.
     */
    public byte[] getSignAndEnvelopedData(
        byte [] rcpt_iasn,
        byte [] encryptedKey,
        byte [] encryptedContent,
        byte [] iv,
        byte [] signer_cert,
        byte [] signer_iasn,
        byte [] signature) throws IOException
    {
        /* digestAlgorithms */ /* only sha1 */
                                                                                                                   
        int signerInfo_valueLen =
            INT_one.length +
            signer_iasn.length +
            mdAlgId.length +
            signAlgId.length +
            getAsn1Length(signature.length);
        int signerInfos_valueLen =
            getAsn1Length(signerInfo_valueLen);
                                                                                                                   
        // This sum counts OID_id_data, but the write below uses eContentType, so the two must keep
        // the same length or the header will not match the bytes.
        int encryptedContentInfo_valueLen =
            OID_id_data.length +
            cencAlgId_tmpl.length +
            iv.length +
            getAsn1Length(encryptedContent.length);
                                                                                                                   
        int recipientInfo_valueLen =
            INT_zero.length +
            rcpt_iasn.length +
            kencAlgId.length +
            getAsn1Length(encryptedKey.length);
        int recipientInfos_valueLen = 
            getAsn1Length(recipientInfo_valueLen);
                                                                                                                   
        // The terms follow the write order below, so adding or removing an element means changing
        // both places.
        int signAndEnvelopedData_valueLen =
            INT_one.length +
            getAsn1Length(recipientInfos_valueLen) +
            SETOF_ALGID_sha1.length +
            getAsn1Length(encryptedContentInfo_valueLen) +
            getAsn1Length(signer_cert.length) +
            getAsn1Length(signerInfos_valueLen);

        int ex0_signAndEnvelopedData_valueLen =
            getAsn1Length(signAndEnvelopedData_valueLen);

        int contentInfo_valueLen =
            OID_id_signAndEnvelopedData.length +
            getAsn1Length(ex0_signAndEnvelopedData_valueLen);
                                                                                                                   
        /* ContentInfo SEQUENCE */
        writeHeader(0x30, contentInfo_valueLen);
        write(OID_id_signAndEnvelopedData);
                                                                                                                   
        /* SignAndEnvelopedData EXPLICIT [0] */
        writeHeader((byte) 0xa0, ex0_signAndEnvelopedData_valueLen);
        writeHeader(0x30, signAndEnvelopedData_valueLen);
        write(INT_one);
        writeHeader(0x31, recipientInfos_valueLen);
        writeHeader(0x30, recipientInfo_valueLen);
        write(INT_zero);
        write(rcpt_iasn);
        write(kencAlgId);
        writeHeader(0x04, encryptedKey.length);
        write(encryptedKey);
        write(SETOF_ALGID_sha1);
        writeHeader(0x30, encryptedContentInfo_valueLen);
        write(eContentType);
        write(cencAlgId_tmpl);
        write(iv);
        writeHeader((byte) 0x80, encryptedContent.length);
        write(encryptedContent);

        /* [0] signerCerts X509Certificate[] */
        writeHeader((byte) 0xa0, signer_cert.length);
        write(signer_cert);

        /* SignerInfos */
        writeHeader(0x31, signerInfos_valueLen);
        writeHeader(0x30, signerInfo_valueLen);
        write(INT_one);
        write(signer_iasn);
        write(mdAlgId);
        write(signAlgId);
        // signature is written as the encrypted-digest OCTET STRING exactly as passed; PKCS7Tool
        // passes the SEED-encrypted SHA1withRSA value.
        writeHeader(0x04, signature.length);
        write(signature);
                                                                                                                   
        return toByteArray();
    }
}
