/*
 * Declares the generator engine PRNG delegates to, including KAT hooks; PRNG never calls
 * engineGenerateSeed.
 */
package dorlato.xcrypto;

public abstract class PRNGSpi {
	protected abstract void engineSetSeed(byte[] seed);
	protected abstract void engineNextBytes(byte[] bytes);
	protected abstract byte[] engineGenerateSeed(int numBytes);
	protected abstract void coreSetSeedKey(byte[] key);
	protected abstract void setKATTestMode(boolean mode);
}
