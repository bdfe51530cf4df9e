/*
 * Declares a JCA provider that gives Provider only a name, version and info string, and registers
 * no services.
 */
package dorlato.jce.provider;

import java.security.Provider;

public class DorlatoAccJCE extends Provider
{
	private static final long serialVersionUID = 1L;

	private static final String NAME = "DorlatoAccJCE";

	private static final String INFO = "DorlaTo JCE Provider for Crypto Accelerator";

	private static final double VERSION = 1.0;

	public DorlatoAccJCE()
	{
		super(NAME, VERSION, INFO);

	}
}
