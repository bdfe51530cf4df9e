/*
 * Base for the data classes: toString dumps the fields reflectively in multi-line form when debug
 * logging is on, otherwise it returns the default object string.
 */
package com.dalridex.ebk.channel.android.domain;

import com.dalridex.ebk.channel.android.app.HanaApplication;
import com.dalridex.ebk.channel.android.utils.Logger;
import com.dalridex.ebk.channel.android.utils.ToStringBuilder;
import com.dalridex.ebk.channel.android.utils.ToStringStyle;

public abstract class BaseDomain {
    protected Logger LOG = Logger.getLogger(HanaApplication.class);

    /**
     * Logger.isDebug: debug flag
     */
    @Override
    public String toString() {
        return LOG.isDebug() ? ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE) : super.toString();
    }
}
