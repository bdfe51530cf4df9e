package dorlato.jce.provider.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import dorlato.crypto.util.TestPki;
import dorlato.jce.provider.DorlatoJCE;

import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class PKIXCertPathValidatorSpiTest {
    static TestPki pki;
    static DorlatoJCE provider = new DorlatoJCE();

    @BeforeClass
    public static void makeCerts() throws Exception {
        pki = TestPki.certs();
    }

    @Test
    public void validatesUserPathToRootThroughDorlatoJCE() throws Exception {
        CertPath path = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(pki.user, pki.ca));
        PKIXParameters params = new PKIXParameters(Collections.singleton(new TrustAnchor(pki.root, null)));
        params.setRevocationEnabled(false);
        CertPathValidator validator = CertPathValidator.getInstance("PKIX", provider);
        assertEquals("DorlatoJCE", validator.getProvider().getName());
        PKIXCertPathValidatorResult res = (PKIXCertPathValidatorResult) validator.validate(path, params);
        assertEquals(pki.user.getPublicKey(), res.getPublicKey());

        params = new PKIXParameters(Collections.singleton(new TrustAnchor(pki.ca, null)));
        params.setRevocationEnabled(false);
        try {
            validator.validate(CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(pki.ca)), params);
            fail("a certificate its anchor did not sign must not validate");
        } catch (CertPathValidatorException expected) {
        }
    }

    @Test
    public void buildsPathFromCollectionStoreThroughDorlatoJCE() throws Exception {
        CertStore store = CertStore.getInstance("Collection",
                new CollectionCertStoreParameters(Arrays.asList(pki.ca, pki.user)), provider);
        X509CertSelector target = new X509CertSelector();
        target.setCertificate(pki.user);
        assertEquals(Collections.singletonList(pki.user), new ArrayList<Certificate>(store.getCertificates(target)));

        PKIXBuilderParameters params = new PKIXBuilderParameters(
                Collections.singleton(new TrustAnchor(pki.root, null)), target);
        params.addCertStore(store);
        params.setRevocationEnabled(false);
        CertPath path = CertPathBuilder.getInstance("PKIX", provider).build(params).getCertPath();
        assertEquals(Arrays.asList(pki.user, pki.ca), path.getCertificates());
    }
}
