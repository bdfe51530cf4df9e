/*
 * Stand-in for the keypad's native library libNSaferJNI.so (com.melvivio.NSaferJNI), which no
 * registry serves. It implements the natives that NSafer calls and hands the work on to Debian's
 * libcrypto: EC key pairs and ECDH on the WTLS curves (curve 3 has the sect163k1 parameters),
 * SEED-CFB128 with a zero IV (one byte in, one byte out), a SEED CBC-MAC for N_Sign/N_Verify,
 * Base64, and the seeded generators (permutation, pad, random, key gaps), whose bytes are SEED
 * encryptions of a counter under SHA-256 of the seed. Built by the Maven build into target/native.
 */
#define OPENSSL_SUPPRESS_DEPRECATED
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/bn.h>
#include <openssl/ec.h>
#include <openssl/ecdh.h>
#include <openssl/evp.h>
#include <openssl/seed.h>
#include <openssl/sha.h>

/* N_GetStatusCode: 0 ok, 1 bad argument, 2 unsupported algorithm or curve, 3 libcrypto failed */
static int status = 0;

static jbyteArray mk(JNIEnv *env, const unsigned char *b, int n)
{
	jbyteArray a = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) b);
	status = 0;
	return a;
}

/* copies a Java array into malloc'd memory; NULL (status 1) for a null array */
static unsigned char *get(JNIEnv *env, jbyteArray a, int *n)
{
	unsigned char *b;
	if (a == NULL) { status = 1; return NULL; }
	*n = (*env)->GetArrayLength(env, a);
	b = malloc(*n + 1);
	(*env)->GetByteArrayRegion(env, a, 0, *n, (jbyte *) b);
	return b;
}

static EC_KEY *curve(int type)
{
	int nid;
	switch (type) {
	case 1: nid = NID_wap_wsg_idm_ecid_wtls1; break;
	case 3: nid = NID_wap_wsg_idm_ecid_wtls3; break;
	case 4: nid = NID_wap_wsg_idm_ecid_wtls4; break;
	case 5: nid = NID_wap_wsg_idm_ecid_wtls5; break;
	default: status = 2; return NULL;
	}
	return EC_KEY_new_by_curve_name(nid);
}

/* option is the point form: 2 compressed, 4 uncompressed, 6 hybrid (libcrypto's own values) */
JNIEXPORT jobjectArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenerateKeypair(JNIEnv *env, jobject o, jint type, jint option)
{
	jobjectArray ret = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "[B"), NULL);
	EC_KEY *k = curve(type);
	unsigned char pub[200], priv[100];
	int npub, npriv;
	if (k == NULL) return ret;
	if (EC_KEY_generate_key(k) != 1
		|| (npub = EC_POINT_point2oct(EC_KEY_get0_group(k), EC_KEY_get0_public_key(k), option, pub, sizeof pub, NULL)) == 0) {
		status = 3;
	} else {
		npriv = (EC_GROUP_order_bits(EC_KEY_get0_group(k)) + 7) / 8;
		BN_bn2binpad(EC_KEY_get0_private_key(k), priv, npriv);
		(*env)->SetObjectArrayElement(env, ret, 0, mk(env, pub, npub));
		(*env)->SetObjectArrayElement(env, ret, 1, mk(env, priv, npriv));
		memset(priv, 0, sizeof priv);
	}
	EC_KEY_free(k);
	return ret;
}

/* the SEED key is the first 16 bytes of SHA-256 over the ECDH x coordinate */
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1DeriveKey(JNIEnv *env, jobject o, jint type, jint option, jbyteArray publickey, jbyteArray privatekey)
{
	int npub, npriv, nz;
	unsigned char *pub = get(env, publickey, &npub), *priv = get(env, privatekey, &npriv);
	unsigned char z[100], h[SHA256_DIGEST_LENGTH];
	EC_KEY *k = (pub && priv) ? curve(type) : NULL;
	EC_POINT *p = NULL;
	BIGNUM *d = NULL;
	jbyteArray ret = NULL;
	if (k != NULL) {
		p = EC_POINT_new(EC_KEY_get0_group(k));
		d = BN_bin2bn(priv, npriv, NULL);
		if (EC_POINT_oct2point(EC_KEY_get0_group(k), p, pub, npub, NULL) != 1 || EC_KEY_set_private_key(k, d) != 1
			|| (nz = ECDH_compute_key(z, sizeof z, p, k, NULL)) <= 0) {
			status = 3;
		} else {
			SHA256(z, nz, h);
			ret = mk(env, h, 16);
		}
		EC_POINT_free(p);
		BN_clear_free(d);
		EC_KEY_free(k);
	}
	if (priv) memset(priv, 0, npriv);
	free(pub);
	free(priv);
	return ret;
}

/* SEED CBC-MAC under a 16-byte password; algorithm 7 pads (PKCS#7), 6 takes whole blocks only */
static int mac(int algorithm, const unsigned char *key, int nkey, const unsigned char *data, int n, unsigned char out[16])
{
	SEED_KEY_SCHEDULE ks;
	int i, j, pad;
	if ((algorithm != 6 && algorithm != 7) || nkey != 16 || (algorithm == 6 && n % 16 != 0)) { status = algorithm == 6 || algorithm == 7 ? 1 : 2; return 0; }
	pad = algorithm == 7 ? 16 - n % 16 : 0;
	SEED_set_key(key, &ks);
	memset(out, 0, 16);
	for (i = 0; i < n + pad; i += 16) {
		for (j = 0; j < 16; j++)
			out[j] ^= i + j < n ? data[i + j] : (unsigned char) pad;
		SEED_encrypt(out, out, &ks);
	}
	return 1;
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1Sign(JNIEnv *env, jobject o, jint algorithm, jbyteArray password, jbyteArray data)
{
	int nk, n;
	unsigned char *k = get(env, password, &nk), *d = get(env, data, &n), m[16];
	jbyteArray ret = NULL;
	if (k && d && mac(algorithm, k, nk, d, n, m))
		ret = mk(env, m, 16);
	free(k);
	free(d);
	return ret;
}

/* 1 when signature is the MAC of publickey, 0 when it is not, -1 on a bad argument */
JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1Verify(JNIEnv *env, jobject o, jint algorithm, jbyteArray password, jbyteArray publickey, jbyteArray signature)
{
	int nk, n, ns, ret = -1;
	unsigned char *k = get(env, password, &nk), *d = get(env, publickey, &n), *s = get(env, signature, &ns), m[16];
	if (k && d && s && mac(algorithm, k, nk, d, n, m)) {
		ret = ns == 16 && memcmp(m, s, 16) == 0;
		status = 0;
	}
	free(k);
	free(d);
	free(s);
	return ret;
}

static jbyteArray cfb(JNIEnv *env, jint algorithm, jbyteArray key, jbyteArray src, int enc)
{
	int nk, n, num = 0;
	unsigned char *k = get(env, key, &nk), *d = get(env, src, &n), iv[16] = {0};
	SEED_KEY_SCHEDULE ks;
	jbyteArray ret = NULL;
	if (algorithm != 5) status = 2;
	else if (k && d && nk != 16) status = 1;
	else if (k && d) {
		SEED_set_key(k, &ks);
		SEED_cfb128_encrypt(d, d, n, &ks, iv, &num, enc);
		ret = mk(env, d, n);
		memset(d, 0, n);
	}
	free(k);
	free(d);
	return ret;
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1Encrypt(JNIEnv *env, jobject o, jint algorithm, jbyteArray key, jbyteArray srcdata)
{
	return cfb(env, algorithm, key, srcdata, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1Decrypt(JNIEnv *env, jobject o, jint algorithm, jbyteArray key, jbyteArray encdata)
{
	return cfb(env, algorithm, key, encdata, 0);
}

JNIEXPORT jstring JNICALL Java_com_melvivio_NSaferJNI_N_1Base64Encode(JNIEnv *env, jobject o, jbyteArray data)
{
	int n;
	unsigned char *d = get(env, data, &n), *b;
	jstring ret = NULL;
	if (d) {
		b = malloc(4 * ((n + 2) / 3) + 1);
		EVP_EncodeBlock(b, d, n);
		ret = (*env)->NewStringUTF(env, (char *) b);
		status = 0;
		free(b);
	}
	free(d);
	return ret;
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1Base64Decode(JNIEnv *env, jobject o, jstring str)
{
	const char *s;
	unsigned char *b;
	int n, len;
	jbyteArray ret = NULL;
	if (str == NULL) { status = 1; return NULL; }
	s = (*env)->GetStringUTFChars(env, str, NULL);
	len = strlen(s);
	b = malloc(3 * (len / 4) + 3);
	if (len % 4 != 0 || (n = EVP_DecodeBlock(b, (const unsigned char *) s, len)) < 0) {
		status = 1;
	} else {
		/* EVP_DecodeBlock counts the '=' padding as zero bytes */
		while (len > 0 && s[len - 1] == '=') { len--; n--; }
		ret = mk(env, b, n);
	}
	(*env)->ReleaseStringUTFChars(env, str, s);
	free(b);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1GetStatusCode(JNIEnv *env, jobject o)
{
	return status;
}

/* the seeded stream: SEED blocks of a counter, keyed by SHA-256 of the seed */
typedef struct { SEED_KEY_SCHEDULE ks; unsigned char block[16]; unsigned long long ctr; int pos; } stream;

static int stream_init(JNIEnv *env, jbyteArray seed, stream *st)
{
	int n;
	unsigned char *s = get(env, seed, &n), h[SHA256_DIGEST_LENGTH];
	if (s == NULL) return 0;
	SHA256(s, n, h);
	SEED_set_key(h, &st->ks);
	st->ctr = 0;
	st->pos = 16;
	free(s);
	return 1;
}

static unsigned char stream_byte(stream *st)
{
	unsigned char c[16] = {0};
	int i;
	if (st->pos == 16) {
		for (i = 0; i < 8; i++) c[15 - i] = (unsigned char) (st->ctr >> (8 * i));
		SEED_encrypt(c, st->block, &st->ks);
		st->ctr++;
		st->pos = 0;
	}
	return st->block[st->pos++];
}

/* uniform in [0, bound) by rejection, bound 1..65536 */
static int stream_below(stream *st, int bound)
{
	unsigned int v, limit = 65536 - 65536 % bound;
	do {
		v = stream_byte(st) << 8 | stream_byte(st);
	} while (v >= limit);
	return v % bound;
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenRandFromSeed(JNIEnv *env, jobject o, jbyteArray seed, jint num)
{
	stream st;
	unsigned char *b;
	int i;
	jbyteArray ret;
	if (num < 0) { status = 1; return NULL; }
	if (!stream_init(env, seed, &st)) return NULL;
	b = malloc(num + 1);
	for (i = 0; i < num; i++) b[i] = stream_byte(&st);
	ret = mk(env, b, num);
	free(b);
	return ret;
}

/* 0..numObject-1 in a seeded order (Fisher-Yates) */
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenPermutation(JNIEnv *env, jobject o, jbyteArray seed, jint numObject)
{
	stream st;
	unsigned char b[256], t;
	int i, j;
	if (numObject < 0 || numObject > 256) { status = 1; return NULL; }
	if (!stream_init(env, seed, &st)) return NULL;
	for (i = 0; i < numObject; i++) b[i] = (unsigned char) i;
	for (i = numObject - 1; i > 0; i--) {
		j = stream_below(&st, i + 1);
		t = b[i]; b[i] = b[j]; b[j] = t;
	}
	return mk(env, b, numObject);
}

/* numObject pad sizes, each 0..maxPadSize */
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenPadString(JNIEnv *env, jobject o, jbyteArray seed, jint numObject, jint maxPadSize)
{
	stream st;
	unsigned char *b;
	int i;
	jbyteArray ret;
	if (numObject < 0 || maxPadSize < 0 || maxPadSize > 255) { status = 1; return NULL; }
	if (!stream_init(env, seed, &st)) return NULL;
	b = malloc(numObject + 1);
	for (i = 0; i < numObject; i++) b[i] = (unsigned char) stream_below(&st, maxPadSize + 1);
	ret = mk(env, b, numObject);
	free(b);
	return ret;
}

/*
 * numGap gap places among numObject keys, as numGap+1 running offsets: the first numGap are the
 * steps from one place (0..numObject-1, in order) to the next, the last the rest up to numObject.
 */
JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenKeyGapString(JNIEnv *env, jobject o, jbyteArray seed, jint numObject, jint numGap)
{
	stream st;
	unsigned char b[256];
	int place[256], i, j, t, prev = 0;
	if (numObject < 1 || numObject > 255 || numGap < 0 || numGap > 254) { status = 1; return NULL; }
	if (!stream_init(env, seed, &st)) return NULL;
	for (i = 0; i < numGap; i++) {
		place[i] = stream_below(&st, numObject);
		for (j = i; j > 0 && place[j - 1] > place[j]; j--) { t = place[j]; place[j] = place[j - 1]; place[j - 1] = t; }
	}
	for (i = 0; i < numGap; i++) { b[i] = (unsigned char) (place[i] - prev); prev = place[i]; }
	b[numGap] = (unsigned char) (numObject - prev);
	return mk(env, b, numGap + 1);
}
