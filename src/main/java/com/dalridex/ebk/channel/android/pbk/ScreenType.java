/*
 * Classifies a display by exact width and height against a fixed table of seven resolutions, and
 * stores the matching constant in the constructor.
 */
package com.dalridex.ebk.channel.android.pbk;

import com.dalridex.ebk.channel.android.utils.Logger;

import java.lang.reflect.Field;

public class ScreenType {

	private static Logger LOG = Logger.getLogger(ScreenType.class);
	
	public static final int QVGA = 101;
    public static final int HVGA = 102;
    public static final int WVGA = 103;
    public static final int FWVGA = 104;
    public static final int qHD = 105;
    public static final int WSVGA = 110;
    public static final int WXGA = 111;

    /**
     * Rows are {type, width, height}, and both values must match, so a rotated size such as 800 x
     * 480 matches no row.
     */
    private final int[][] screensize = {
        {QVGA, 240, 320},
        {HVGA, 320, 480},
        {WVGA, 480, 800},
        {FWVGA, 480, 854},
        {qHD, 540, 960},
        {WSVGA, 600, 1024},
        {WXGA, 800, 1280}
    };
    private int videoType = -1;
    private int screenWidth;
    private int screenHeight;

    public ScreenType(int iWidth, int iLength) {
        this.screenWidth = iWidth;
        this.screenHeight = iLength;
        setType();
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    private void setType() {
        for (int i = 0; i < this.screensize.length; i++) {
            if (this.screenWidth == this.screensize[i][1] && this.screenHeight == this.screensize[i][2]) {
                this.videoType = this.screensize[i][0];
                break;
            }
        }
    }

    /**
     * An unmatched size is reported as HVGA from the first call on, because this overwrites the -1
     * marker.
     */
    public int getType() {
    	if(this.videoType == -1){
    		this.videoType = ScreenType.HVGA;
    	}
        return this.videoType;
    }

    /**
     * Scans the seven public int constants, which are the only public fields, and returns the name
     * whose value above 100 equals videoType. Before getType runs, an unmatched size yields
     * "unkown".
     */
    public String getTypeString() {
        Field[] fields = getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                int value = fields[i].getInt(null);

                if (value > 100) {
                    if (value == this.videoType)	return fields[i].getName();
                }
            } catch (IllegalArgumentException e) {
            	e.printStackTrace();
            } catch (IllegalAccessException e) {
            	e.printStackTrace();
            }
        }
        return "unkown";
    }

    public String toString() {
        return "ScreenType." + getTypeString() + " : " + getScreenWidth() + " x " + getScreenHeight();
    }
}
