/*
 * Generates KCDSA domain parameters and key pairs. initialize(keysize, random) maps a 1024-bit or
 * 2048-bit P size to a 160-bit or 256-bit Q size and builds P, Q and G with makeParam, while
 * initialize(params, random) takes them from a given KCDSAParameterSpec. One of the two must run
 * before generateKeyPair, which reads P, Q, G, params, random and qSize. makeParam and
 * generateKeyPair both stretch seeds with the HAS-160 based PRNG. Each new pair is checked by
 * signing and verifying a random message, then kept in priv and pub for getPrivateKey and
 * getPublicKey.
 */
package dorlato.jce.provider.kcdsa;

import dorlato.util.BytesUtil;
import dorlato.util.HexUtil;
import dorlato.xcrypto.CryptoContext;
import dorlato.xcrypto.KeyPairGeneratorSpi;
import dorlato.xcrypto.MessageDigest;
import dorlato.xcrypto.Signature;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * KCDSA 인증을 위한 키 생성 구현부 클래스 
 * KCDSA 인증 방식에서 필요한 키( 비밀키, 공개키 ) 쌍을 생성하는 알고리즘 제공
 */
public class KCDSAKeyPairGenerator extends KeyPairGeneratorSpi {

	/**
	 * KCDSA 키 쌍 생성 알고리즘 제공을 위해 필요한 Parameter들
	 * 
	 * randum   -	랜덤 클래스 입력
	 * p 	-	DSA Parameter P값 ( pSize bit 사이즈의 파라메터 )
     * q	-	DSA Parameter Q값 ( qSize bit 사이즈의 파라메터 )
     * g	-	DSA Parameter G값 ( pSize bit 사이즈의 파라미터 )
	 */
	
	private final static int CERTAINTY = 80;
	
	public  SecureRandom random = null;
	private boolean debug = false;
	private  BigInteger TWO_POW_b;
	
	/**
	 * 키 쌍 생성에 필요한 값들
	 */
	private BigInteger P = null; 
	private BigInteger Q = null;  
	private BigInteger G = null; 
	public int pSize;
	public int qSize;
	public  String OUPRI ;
	KCDSAParameterSpec params;
	

	private BigInteger X = null;
	private BigInteger Y = null;
	
	public byte[] seed;
	/**
	 * Counter from the Q search in makeParam; together with seed it records the values the last P
	 * and Q were derived from.
	 */
	public int count;
	
	KCDSAPrivateKeyDorlato priv;
	KCDSAPublicKeyDorlato pub;
	
	/* keysize를 기준으로 qsize를 설정함. 제작할 키사이즈를 받음. 1024와 2048 2가지의 키사이즈만 지원  */
	protected void initialize(int keysize, SecureRandom random) {
		this.pSize = keysize;
		this.random = random;
		this.OUPRI = "haenvi~~~~~~~~~~~~~~~~~~~~~~~~~~~~~";
		// Only these two sizes are accepted; any other size throws before any parameter work
		// starts.
		if(pSize == 1024 )
			qSize = 160;
		else if (pSize == 2048)
			qSize = 256;
		else
			throw new IllegalArgumentException("keysize: invalid size (" + pSize + ")");

		
		this.makeParam();
	}
	
	protected void initialize(AlgorithmParameterSpec params, SecureRandom random) {
		this.params = (KCDSAParameterSpec)params;
		this.P = this.params.getP(); this.Q = this.params.getQ(); this.G = this.params.getG();
		this.random = random;
		this.OUPRI = "haenvi~~~~~~~~~~~~~~~~~~~~~~~~~~~~~";

		// The size is read from P itself, so a supplied P must be exactly 1024 or 2048 bits long.
		pSize = this.params.getP().bitLength();
		if(pSize == 1024 )
			qSize = 160;
		else if (pSize == 2048)
			qSize = 256;
		else
			throw new IllegalArgumentException("keysize: invalid size (" + pSize + ")");
	}
	
	/**
	 * KCDSA 키쌍 생성 구현부
	 */
	protected KeyPair generateKeyPair() {
		byte[] xkey = new byte[qSize / 8];
		random.nextBytes(xkey);
		BigInteger XKEY = new BigInteger(1, xkey);

		byte[] xseed = PRNG(OUPRI.getBytes(), qSize);
		BigInteger XSEED = new BigInteger(1, xseed); 
		
		if(debug)
			System.out.println("XXXX XSEED = " + HexUtil.toString(XSEED.toByteArray()));
		
		TWO_POW_b = BigInteger.valueOf(2).pow(qSize);
		
		/** X값을 구하는 과정 **/
		BigInteger XVAL = XKEY.add(XSEED);
		// The sum can carry past qSize bits, so mod 2^qSize brings it back. The 0x00 sign byte
		// that toByteArray may prepend is stripped so the PRNG sees only magnitude bytes.
		byte[] xval = XVAL.mod(TWO_POW_b).toByteArray();
		if (xval[0]==0)
			xval = BytesUtil.subBytes(xval, 1);

		if(debug)
			System.out.println("XXXX XVAL = " + HexUtil.toString(xval));
		
		// The PRNG output is read as signed two's complement, so X may start out negative; the mod
		// Q below maps it into 0..Q-1.
		this.X = new BigInteger(PRNG( xval , qSize) );
		
		if(debug)
			System.out.println("XXXX X1 = " + HexUtil.toString(X.toByteArray()));
				
		this.X = this.X.mod(Q);
		
		if(debug)
			System.out.println("XXXX X2 = " + HexUtil.toString(X.toByteArray()));
		
		byte[] tmp = this.X.add(XSEED).mod(TWO_POW_b).toByteArray();
		if (tmp[0]==0)
			tmp = BytesUtil.subBytes(tmp, 1);

		BigInteger xTmp = new BigInteger(1, PRNG(tmp, qSize));	
		xTmp = xTmp.mod(TWO_POW_b);
		
		XKEY.add(xTmp);
		
		// Y is G raised to X^-1 mod Q; modInverse throws ArithmeticException when X is 0 mod Q.
		BigInteger xmodinver = this.X.modInverse(Q);
		
		if(debug)
			System.out.println("XXXX modinverse = " + HexUtil.toString(xmodinver.toByteArray()));
			
		// Y = g^(1/X) mod p
		this.Y = this.G.modPow(xmodinver,  this.P);
		if(debug)
			System.out.println("XXXX Y = " + HexUtil.toString(Y.toByteArray()));
		
		// Z, the low 512 bits of Y, is used only for debug output.
		BigInteger Z = BigInteger.valueOf(2).pow(512);
		Z = this.Y.mod(Z);
		if(debug)
			System.out.println("XXXX Z = " + HexUtil.toString(Z.toByteArray()));
		
		
		/** 키 생성 테스트 서명/검증 코드 **/
		this.priv = new KCDSAPrivateKeyDorlato(this.params, this.X);
		this.pub = new KCDSAPublicKeyDorlato(this.params, this.Y);
		
		// Self-test: conditionalKeyPairTest receives the verify result, or false when any
		// exception occurs, and a false return aborts with a RuntimeException.
		try{
			byte[] byteM = (new BigInteger(qSize/8, random)).toByteArray();

			Signature sig = Signature.getInstance("HAS160withKCDSA");
			sig.initSign(this.priv);
			sig.update(byteM);
			byte[] signature = sig.sign();

			Signature sig2 = Signature.getInstance("HAS160withKCDSA");
			sig2.initVerify(this.pub);
			sig2.update(byteM);
			boolean result = sig2.verify(signature);
			
			if( !CryptoContext.getInstance().conditionalKeyPairTest( result)) {
				throw new RuntimeException("KCDSA KeyPair doesn't work");
			}
		} catch (Exception e) {
			if (!CryptoContext.getInstance().conditionalKeyPairTest(false)) {
				throw new RuntimeException("KCDSA KeyPair doesn't work");
			}
		}

		return new KeyPair(this.pub, this.priv);
	}

	/**
	 * 생성될 키쌍의 매개변수를 생성함
	 */
	protected void makeParam() {
		int powVal = (int)Math.pow(2.0, 24.0);
		// Bit length of the J candidate, for example 1024 - 160 - 4 = 860 or 2048 - 256 - 4 =
		// 1788.
		int uLen = pSize-qSize-4;
		int byteLen = qSize / 8;
		seed = new byte[byteLen];
		byte[] U;
		BigInteger J;
		
		do {
			random.nextBytes(seed);
			
			
			if(debug) System.out.println("uLen : " + uLen);
			

			U = PRNG(seed, uLen);
			if(debug) System.out.println("1. U = " + HexUtil.toString(U));

			byte[] j = new byte[U.length];
			System.arraycopy(U, 0, j, 0, U.length);
			// The first byte becomes 1000xxxx and the last bit is set, so J is odd with a fixed
			// top bit. The loop draws a new seed until J is probably prime.
			j[0] = (byte)((j[0] | 0x80) & 0x8F);
			j[U.length-1] |= 0x01;
			if(debug) System.out.println("2. J = " + HexUtil.toString(j));

			J = new BigInteger(1, j);

			if(debug) System.out.println("3. Prime = " + J.isProbablePrime(CERTAINTY));
		}while( J.isProbablePrime(CERTAINTY) == false);
		
		/* Loop count */
		count = 0;
	
		while(true) {
			count++;
			// Once 2^24 counters have failed, the recursion draws a fresh seed and J.
			if( count > powVal) {
				makeParam();
				return;
			}
			
			byte[] seedTmp = new byte[byteLen + 4];
			
			System.arraycopy(seed, 0, seedTmp, 0, byteLen);
			// count is appended big-endian to the seed, for example count 258 adds the bytes 00 00
			// 01 02.
			seedTmp[byteLen+0] = (byte)(((count  >>> 24) & 0xff) );
			seedTmp[byteLen+1] = (byte)(((count  >>> 16) & 0xff) );
			seedTmp[byteLen+2] = (byte)(((count  >>> 8) & 0xff) );
			seedTmp[byteLen+3] = (byte)((count  & 0xff));
			
			U = PRNG(seedTmp, qSize);
			// Setting the lowest bit makes Q odd, and setting the top bit fixes its leading bit.
			U[0] |= 0x80;
			U[U.length-1] |= 0x01;
			if (debug) System.out.println("4. U = " + HexUtil.toString(U));

			Q = new BigInteger(1, U);
			BigInteger two = BigInteger.valueOf(2); 

			P = two.multiply(J).multiply(Q);
			P = P.add(BigInteger.ONE);

			// P = 2JQ + 1 is rejected when it is longer than pSize. This check runs before the
			// primality tests because it is much cheaper.
			if (P.bitLength() > pSize){
				if(debug)System.out.println("5. Psize = " + (P.bitLength() > pSize));
				continue ;
			}
		
			if (Q.isProbablePrime(CERTAINTY) == false){
				if(debug) System.out.println("Q pass");
				continue;
			}
			
			if (P.isProbablePrime(CERTAINTY) == false){
				if(debug) System.out.println("P pass");
				continue ;
			}
			
			break;
		}
		
		if(debug) System.out.println("6. Qvl = " + HexUtil.toString(Q.toByteArray()));
		if(debug) System.out.println("6. Pvl = " + HexUtil.toString(P.toByteArray()));
		

		// Because P - 1 = 2JQ, raising a random h to 2J gives G with G^Q = 1 mod P by Fermat, so
		// the order of G divides Q. G = 1 is rejected and the parameters are rebuilt.
		byte[] g = new byte[pSize/8];
		random.nextBytes(g);
		G = new BigInteger(1, g);
		G = G.mod(P);
		BigInteger J2;
		J2 = J.multiply(BigInteger.valueOf(2));
		
		G = G.modPow(J2, P);
		
		if(debug) System.out.println("6. G = " + HexUtil.toString(G.toByteArray()));
		
		if (G.compareTo(BigInteger.ONE) == 0){
			makeParam();
		}else{
			this.params = new KCDSAParameterSpec(P, Q, G);
		}
		
	}
	
	
	/* 
	 * PRNG 함수 
	 */
	private byte[] PRNG(byte[] seed, int n)
	{
		// Returns n bits. It takes k full 20-byte HAS-160 digests of seed followed by the index
		// byte, plus the last r bytes of the digest for index k, and lays them out from V[k] down
		// to V[0]. For example, n = 860 gives k = 5, r = 8 and m = 4, so 108 bytes.
		int k = n / 160;
		int r = ((n % 160) + 8-1) / 8;
		int m = (8 - (n % 8)) % 8;
		byte[][] V = new byte[k+1][];
		
		MessageDigest md = MessageDigest.getInstance("HAS-160");

		int i=0;
		for(i=0 ; i < k ; i++)
		{
			md.update(seed);
			md.update((byte)i);
			V[i] = md.digest();
		}
		
		md.update(seed);
		md.update((byte)k);
		V[k] = BytesUtil.subBytes( md.digest() , 20-r);

		byte[] result = new byte[k*20 + r];        
		int idx = 0;
		i = k + 1;
		while(--i>=0)
		{
			System.arraycopy(V[i],  0,  result, idx, V[i].length);
			idx += V[i].length;
		}

		// Clears the top m bits of the first byte, so the result holds at most n bits; for n = 860
		// the mask is 0x0F.
		if( m>0 ){
			int mask = 0xFF >>> m;
			result[0] &= mask;
		}

		return result;
	}

	/**
	 * 비밀키 참조 함수 - 외부 참조 금지
	 */
	@Override
	protected PrivateKey getPrivateKey() {
		return priv;
	}
	
	/**
	 * 공개키 참조 표준 함수
	 */
	@Override
	protected PublicKey getPublicKey() {
		return pub;
	}
}
