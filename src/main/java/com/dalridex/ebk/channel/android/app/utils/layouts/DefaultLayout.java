/*
 * Fallback layout resolver that returns the requested resource name unchanged and ignores the
 * supplied default name.
 */
package com.dalridex.ebk.channel.android.app.utils.layouts;

import com.dalridex.ebk.channel.android.utils.Logger;

public class DefaultLayout implements RLayouts {

	private static final long serialVersionUID = 1641162813019335260L;
	
	private static Logger LOG = Logger.getLogger(DefaultLayout.class);

    @Override
    public String getRLayout(String Rname, String defaultRname) {
        return Rname;
    }
    
}
