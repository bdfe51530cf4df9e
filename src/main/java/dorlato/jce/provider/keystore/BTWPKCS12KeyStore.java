/*
 * Loads the whole file once and then answers every lookup from in-memory tables. engineLoad first
 * walks all content infos, decrypting the encrypted ones with a PBETool built from the password.
 * Certificates are gathered right away, but key bags are held back until every certificate is
 * known. Each key is then decrypted, given an alias and paired with a certificate by RSA modulus.
 * The lookup methods only read the tables that loading filled. A second load adds to them rather
 * than replacing them.
 */
package dorlato.jce.provider.keystore;

import dorlato.asn1.stream.DEREncodable;
import dorlato.asn1.stream.DERObjectIdentifier;
import dorlato.tool.PBETool;
import dorlato.util.HexUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.AuthenticatedSafe;
import org.bouncycastle.asn1.pkcs.CertBag;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Pfx;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.SafeBag;

/**
 * PKCS#12 파일을 읽는다. 키는 load 때 PBETool로 풀어 [PKCS#1 키, 본인확인 랜덤 또는 null]로 둔다.
 * 인증서 bag (암호화된 것 포함)의 X.509 인증서를 모두 읽고, 키의 modulus가 같은 인증서를 키의 인증서로 한다.
 * 마지막 키 bag의 속성 (friendlyName, localKeyId)은 PKCS12BagAttributeCarrier로 읽을 수 있다.
 */
public class BTWPKCS12KeyStore implements PKCS12BagAttributeCarrier {

    private Provider provider;
    private Hashtable keys = new Hashtable();          // alias -> List
    private Hashtable keyCerts = new Hashtable();      // alias -> X509Certificate
    /**
     * Aliases in load order, which is what engineAliases enumerates. A repeated alias is listed
     * twice, while keys holds only its last value.
     */
    private Vector aliases = new Vector();
    /**
     * Every X.509 certificate from every cert bag, in file order; it is searched both for key
     * matches and for chain links.
     */
    private Vector certs = new Vector();
    /**
     * Attributes of the key bag processed most recently, keyed by OID.
     */
    private Hashtable bagAttributes = new Hashtable();
    /**
     * Attribute OIDs in order of first insertion, kept alongside bagAttributes to give a stable
     * enumeration.
     */
    private Vector bagAttributeKeys = new Vector();

    public BTWPKCS12KeyStore(Provider provider) {
        this.provider = provider;
    }

    public void engineLoad(InputStream stream, char[] password) throws IOException {
        try {
            // A null password fails here, and the generic catch turns that into an IOException.
            PBETool pbe = new PBETool(new String(password));
            // Reads the rest of the stream into memory and parses it as a PFX structure; the
            // stream is not closed here.
            Pfx pfx = Pfx.getInstance(ASN1Primitive.fromByteArray(stream.readAllBytes()));
            byte[] authSafe = ASN1OctetString.getInstance(pfx.getAuthSafe().getContent()).getOctets();
            ContentInfo[] infos = AuthenticatedSafe.getInstance(authSafe).getContentInfo();

            // Key bags are handled only after all content infos are read, so moduli are matched
            // against every certificate in the file.
            Vector keyBags = new Vector();
            for (int i = 0; i < infos.length; i++) {
                byte[] safeContents;
                // Encrypted content goes to PBETool; any other content type is read as plain
                // octets.
                if (infos[i].getContentType().equals(PKCSObjectIdentifiers.encryptedData))
                    safeContents = pbe.decrypt(PBETool.decodeEncryptedData(infos[i].getContent().toASN1Primitive().getEncoded()));
                else
                    safeContents = ASN1OctetString.getInstance(infos[i].getContent()).getOctets();

                ASN1Sequence bags = ASN1Sequence.getInstance(safeContents);
                for (int j = 0; j < bags.size(); j++) {
                    SafeBag bag = SafeBag.getInstance(bags.getObjectAt(j));
                    if (bag.getBagId().equals(PKCSObjectIdentifiers.pkcs8ShroudedKeyBag)) {
                        keyBags.addElement(bag);
                    } else if (bag.getBagId().equals(PKCSObjectIdentifiers.certBag)) {
                        CertBag certBag = CertBag.getInstance(bag.getBagValue());
                        // Certificates of other types are skipped, as are all bag types other than
                        // shrouded keys and certificates.
                        if (certBag.getCertId().equals(PKCSObjectIdentifiers.x509Certificate))
                            certs.addElement(getCertificateFactory().generateCertificate(new ByteArrayInputStream(
                                    ASN1OctetString.getInstance(certBag.getCertValue()).getOctets())));
                    }
                }
            }

            for (int i = 0; i < keyBags.size(); i++) {
                SafeBag bag = (SafeBag) keyBags.elementAt(i);
                // The two decrypted values are copied into a list, which is the form engineGetKey
                // hands back.
                Object[] key = pbe.decryptRSAPrivateKey(bag.getBagValue().toASN1Primitive().getEncoded());
                List keyInfo = new ArrayList();
                keyInfo.add(key[0]);
                keyInfo.add(key[1]);

                String alias = null;
                // Cleared for every key bag, which is why only the last key bag's attributes stay
                // readable afterwards.
                bagAttributes.clear();
                bagAttributeKeys.clear();
                if (bag.getBagAttributes() != null) {
                    for (int j = 0; j < bag.getBagAttributes().size(); j++) {
                        Attribute attr = Attribute.getInstance(bag.getBagAttributes().getObjectAt(j));
                        // Only the first value of each attribute is used.
                        ASN1Encodable value = attr.getAttrValues().getObjectAt(0);
                        // Re-parsed with the dorlato ASN.1 stream so the stored value has this
                        // package's DEREncodable type.
                        setBagAttribute(new DERObjectIdentifier(attr.getAttrType().getId()),
                                new dorlato.asn1.stream.ASN1InputStream(value.toASN1Primitive().getEncoded()).readObject());
                        // friendlyName always wins, even when localKeyId came first, because
                        // localKeyId is taken only while no alias is set yet.
                        if (attr.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_friendlyName))
                            alias = ((ASN1String) value).getString();
                        else if (alias == null && attr.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_localKeyId))
                            alias = HexUtil.toString(ASN1OctetString.getInstance(value).getOctets());
                    }
                }
                // The fallback uses the bag's position among key bags, so a third unnamed key bag
                // becomes key2.
                if (alias == null)
                    alias = "key" + i;

                // A later bag with the same alias replaces the earlier key, but the alias is added
                // to the list again.
                keys.put(alias, keyInfo);
                aliases.addElement(alias);

                // The key is parsed as a PKCS#1 RSAPrivateKey, so a key that does not parse that
                // way ends the whole load with an IOException.
                BigInteger modulus = RSAPrivateKey.getInstance(key[0]).getModulus();
                for (int j = 0; j < certs.size(); j++) {
                    X509Certificate cert = (X509Certificate) certs.elementAt(j);
                    if (cert.getPublicKey() instanceof RSAPublicKey
                            && ((RSAPublicKey) cert.getPublicKey()).getModulus().equals(modulus)) {
                        keyCerts.put(alias, cert);
                        // The first match wins. A key with no matching certificate gets no entry
                        // in keyCerts.
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // IOExceptions pass through unchanged; anything else is wrapped with its message and
            // cause.
            throw e;
        } catch (Exception e) {
            throw new IOException("PKCS#12 load failed : " + e.getMessage(), e);
        }
    }

    /**
     * Uses the given provider when there is one, else the default provider lookup.
     */
    private CertificateFactory getCertificateFactory() throws Exception {
        if (provider == null)
            return CertificateFactory.getInstance("X.509");
        return CertificateFactory.getInstance("X.509", provider);
    }

    public Enumeration<String> engineAliases() {
        return aliases.elements();
    }

    /**
     * [PKCS#1 RSAPrivateKey 바이트, 본인확인 랜덤 (없으면 null)]. password는 쓰지 않는다 (load 때 풀었다).
     */
    public List engineGetKey(String alias, char[] password) {
        // Returns null for an unknown alias.
        return (List) keys.get(alias);
    }

    public Certificate engineGetCertificate(String alias) {
        // Null when the alias is unknown or its key matched no certificate.
        return (Certificate) keyCerts.get(alias);
    }

    /**
     * 키의 인증서부터 발급자 이름을 따라 파일 안의 인증서를 잇는다. 자체 서명 인증서에서 멈춘다.
     */
    public Certificate[] engineGetCertificateChain(String alias) {
        X509Certificate cert = (X509Certificate) keyCerts.get(alias);
        if (cert == null)
            return null;
        Vector chain = new Vector();
        chain.addElement(cert);
        // Stops at a self-issued certificate, where issuer and subject are equal.
        while (!cert.getIssuerX500Principal().equals(cert.getSubjectX500Principal())) {
            X509Certificate issuer = null;
            for (int i = 0; i < certs.size(); i++) {
                X509Certificate c = (X509Certificate) certs.elementAt(i);
                // The contains check stops certificates that name each other as issuer from
                // looping forever.
                if (!chain.contains(c) && c.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                    issuer = c;
                    break;
                }
            }
            // With no issuer found in the file, the chain ends early and may stop short of a
            // self-issued root.
            if (issuer == null)
                break;
            chain.addElement(issuer);
            cert = issuer;
        }
        Certificate[] res = new Certificate[chain.size()];
        chain.copyInto(res);
        return res;
    }

    /**
     * Setting an OID again replaces its value but keeps its first position in the key order.
     */
    public void setBagAttribute(DERObjectIdentifier oid, DEREncodable attribute) {
        if (!bagAttributes.containsKey(oid))
            bagAttributeKeys.addElement(oid);
        bagAttributes.put(oid, attribute);
    }

    public DEREncodable getBagAttribute(DERObjectIdentifier oid) {
        return (DEREncodable) bagAttributes.get(oid);
    }

    public Enumeration getBagAttributeKeys() {
        return bagAttributeKeys.elements();
    }
}
