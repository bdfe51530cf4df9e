/*
 * Checks CheckUtil's parser for a product string written with * and its ${name} substitution from
 * Properties.
 */
package dorlato.xutil;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

public class CheckUtilTest {

    @Test
    public void calculateTimeMultipliesAndApplyPropertyExpandsKnownNames() {
        // 60 * 60 * 1000 is 3,600,000, returned as a long.
        assertEquals(3600000L, CheckUtil.calculateTime("60 * 60 * 1000"));
        Properties p = new Properties();
        p.setProperty("home", "/opt/${x}");
        p.setProperty("n", "12");
        // Substitution is a single pass. The value of home keeps its own ${x}, n becomes 12, and
        // the unknown ${none} is left as written.
        assertEquals("/opt/${x}/a12b${none}", CheckUtil.applyProperty("${home}/a${n}b${none}", p));
    }

    @Test(expected = IllegalArgumentException.class)
    public void applyPropertyRefusesAnUnclosedName() {
        // A ${ with no closing brace is refused with IllegalArgumentException rather than copied
        // through.
        CheckUtil.applyProperty("a${b", new Properties());
    }
}
