/*
 * Shows a full-screen keypad activity that collects a typed string one byte per character and
 * returns it to the caller in the result intent. onCreate reads the launch extras (getExtra),
 * prepares an NFilterIP for the chosen mode (init_nsafer), then builds the views in init. init's
 * call to change loads key images and spreads the keys apart by gap offsets that come from
 * NFilterIP.GenKeyGapString. Per-key touch listeners map a press, or a slide onto another key, to
 * a key index, and ClickActions turns that index into a character from lowchar, uperchar or
 * specialchar. ok encrypts the bytes through NFilterIP and sets the result.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvivio.NSafer;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NFilterChar extends Activity implements KeyListener, NFilterConf {
	/**
	 * Values of encMode. getExtra picks one from the extras: a seed wins, then a non-blank public
	 * key, then a non-blank XML URL, else LOCAL. init_nsafer, GenKeyGapString and ok all branch on
	 * the result.
	 */
	private final int XML 		= 0;
    private final int PUBLICKEY 	= 1;
    private final int SEED 		= 2;
    private final int LOCAL        = 3;
    
    /**
     * Built by init_nsafer and rebuilt on each retry in GenKeyGapString. replace asks it for key
     * gap offsets, and ok uses it to encrypt the typed bytes and, outside SEED mode, to fetch the
     * public key that prefixes the result.
     */
    private NFilterIP nftip 		            = null;
    
    /**
     * vData is the masked text shown in the field: one '*' per earlier character followed by the
     * newest character in clear. dData is the same text with every character starred. ClickActions
     * and space build vData as dData plus the new character and then append '*' to dData; remove
     * trims vData and copies it back into dData.
     */
    private String vData 				        = ""; 
    private String dData 				        = ""; 
    /**
     * Preview-only state: preClickActions writes the character under the finger into eData_tmp and
     * pData_tmp, and shows pData_tmp in the preTxt row.
     */
    private String eData_tmp 			        = "";
    private String pData_tmp 			        = "";
    private String xmlurl   		            = "";
    private String desc   			            = "";
    private String title   		            = "";
    private String pubkey                       = "";
    /**
     * When non-null, this byte array selects SEED mode and is handed to NFilterIP.setSeed; it
     * takes precedence over pubkey and xmlurl.
     */
    private byte[] seed;
    /**
     * When supplied, each typed character is stored as the first byte of
     * nsafer.encrypt(plainPassword, character bytes) instead of its raw byte. Every display and
     * result path decodes it again with nsafer.decrypt using the same array.
     */
    private byte[] plainPassword                = null;
    private String bgColor                      = "";
    private String titleBgColor                 = "";
    private String descBgColor                  = "";
    /**
     * Chooses the function-bar layout in init and orientationCommon. 2 gives three equal buttons
     * (rearrange, change, space), 1 gives five buttons with separate pad selectors, and any other
     * value gives a row sized from BTN_WIDTH. getExtra sets it to 2 regardless of the extras.
     */
    private int funBarOpt                       = 0;
    /**
     * Decides which pads the change button cycles through. It is read from the padOption extra
     * with default 3; see the click handlers built in init.
     */
    private int padOption           	        = 0;
    private int gravity                         = 3;
    /**
     * Passed to NFilterIP.setTimeout only when nonzero, so 0 leaves NFilterIP's own setting as it
     * is.
     */
    private int timeout                         = 0;

    private String name;
    private String defPackage                   = "";
    /**
     * Active pad. ALPHA_LOWER (0) and ALPHA_UPER (1) both type from lowchar or uperchar, but pad 1
     * draws its keys from drawables with a han_ prefix and sets isHangul. SPECIAL (2) types from
     * specialchar.
     */
    private int isAlpha                         = 0;
    boolean isHangul					        = false;
    /**
     * Maximum number of characters, parsed from the string extra len. A value of 0, whether given
     * or produced by a missing or unparseable extra, removes the cap and lets grow() enlarge the
     * buffers.
     */
    private int len;
    private int len_tmp;
    /**
     * Slide state shared by all key listeners. ACTION_MOVE sets moveCheck and stores the key index
     * under the finger in moveIndex. ACTION_UP then types moveIndex instead of the key that was
     * first touched, and clears moveCheck.
     */
    private boolean moveCheck                   = false;
    private int moveIndex                       = 0;
    /**
     * True when the letter pads show uperchar. ClickActions uses it to pick uperchar over lowchar,
     * and LowUper toggles it while repainting the keys.
     */
    private boolean isUper				        = false;
    /**
     * Start mode from the keymode extra: 1 starts the letters in upper case, 3 starts on the
     * special pad and 4 starts on pad 1. Any other value starts on the lowercase pad.
     */
    private int keyMode                         = 0;
    private int encMode                         = 0;
    /**
     * When true, a preTxt row under the buttons shows the character under the finger while a key
     * is held or slid over.
     */
    private boolean preView                     = false;
    /**
     * Enables sliding between keys. When false, the ACTION_MOVE handling is skipped, so a press
     * always types the key it started on.
     */
    private boolean isMoveMode                      = true;
    /**
     * When true, each touch also presses a second key chosen at random and shows a tooltip over
     * it, and the input field uses PasswordTransformationMethod.
     */
    private boolean isTrickKey                  = false;
    /**
     * Controls whether the special-character pad can be reached. When false, its selector is
     * disabled and the change cycles skip pad 2.
     */
    private boolean isSpecialPad                = true;
    /**
     * Last Configuration.orientation value seen by onConfigurationChanged.
     */
    private int orientationMode;
    
    /**
     * One map per key, in keyButtons order, built by btnDrawable. left and right are x pixel
     * bounds from the screen's left edge. top and bottom are heights above the bottom of keyLayout
     * in multiples of BTN_HEIGHT, and line is the index of the first key on the same row. Touch
     * code converts top and bottom to screen y as HEIGHT minus the value, so it treats the keypad
     * as sitting at the screen bottom.
     */
    ArrayList<Map<String, Integer>> locationXY	= null;  
    
    public static final int ALPHA_LOWER     	= 0;
    public static final int ALPHA_UPER      	= 1;
    public static final int SPECIAL	        = 2;
    
    public static final int BACKSPACE_LONG_PRESS	        = 0;
    
    /**
     * Key buttons, indexed across the rows of the active table from left to right and top to
     * bottom. Each view id is index+1, which setTooltip and btnDrawable use as RelativeLayout
     * anchors. btnDrawable replaces the array built by init_char.
     */
    private Button[] keyButtons             	= new Button[36];
    /**
     * Enlarged key image for each key index, shown in the tooltip above a pressed key. It is
     * filled by background threads started in LowUper and change.
     */
    private Drawable[] TOOLTIP_DRAWABLE        = new Drawable[40];
    /**
     * Index of the decoy key chosen on ACTION_DOWN when isTrickKey is set; ACTION_UP releases it.
     */
    int trick_random;
    
    /**
     * OK and cancel buttons. portrait places them in trButton under the field, and landscape moves
     * them into trInput beside it.
     */
    private OnPressButton btn_ok;
    private OnPressButton btn_cancel;
    
    private Button 		 btn_louper;
    private Button 		 btn_backspace;
    private Button 		 btn_change;
    private Button 		 btn_change_lower;
    private Button 		 btn_change_han;
    private Button 		 btn_change_sp;
    private Button		 btn_space;
    private Button		 btn_replace;

    /**
     * Display field whose text is replaced from vData or the decoded buffer on every keystroke and
     * deletion.
     */
    private EditText txtView;
    private TextView infoView;
    private TextView titleView;
    private TextView preTxt;

    private ImageView tooltipImgView;
    private ImageView tooltipImgView_l;
    private ImageView tooltipImgView_r;
    private ImageView tooltipImgView_t;
    
    private ImageView trickImgView;
    private ImageView trickImgView_l;
    private ImageView trickImgView_r;

    private TableRow   trLogo;
    private TableRow   trText;
    private TableRow   trInput;
    private TableRow   trSpace;
    private TableRow   trSpace2;
    private TableRow   trButton;
    
    LinearLayout cKeyLayout;
    LinearLayout nKeyLayout;
    
    private Intent       intent;
    /**
     * Count of characters typed so far, which is also the next write position in eData. ok copies
     * eData from index 0 up to byteNum.
     */
    private int byteNum				            = 0;
    
    private RelativeLayout keyLayout;

    /**
     * App resources, assigned in onCreate before init. Every drawable lookup goes through
     * getIdentifier with defPackage.
     */
    Resources resources;

    /**
     * Byte transform used only when plainPassword is set. Here its encrypt and decrypt are always
     * given one-character byte arrays, and only the first byte of the output is kept.
     */
    NSafer nsafer = new NSafer();

    /**
     * Random source for decoy keys, gap sides, dummy strings and getRandomStr.
     */
    private final SecureRandom rng = new SecureRandom();
    
    /**
     * Rows of 10, 10, 9 and 7 keys. uperchar and specialchar use the same row sizes, which
     * reBtnLocation and replace hard-code. A key index is mapped to a cell by subtracting row
     * lengths until it fits. LowUper builds drawable names from these lowercase entries for both
     * cases.
     */
    private String[][] lowchar = new String[][]{
    		 {"1","2","3","4","5","6","7","8","9","0"}, 
    		 {"q","w","e","r","t","y","u","i","o","p"}, 
    		 {"a","s","d","f","g","h","j","k","l"},
    		 {"z","x","c","v","b","n","m"}};
    
    private String[][] uperchar = new String[][]{
    		 {"!","@","#","$","%","^","&","*","(",")"}, 
    		 {"Q","W","E","R","T","Y","U","I","O","P"}, 
    		 {"A","S","D","F","G","H","J","K","L"}, 
    		 {"Z","X","C","V","B","N","M"}
   		 };
    
    private String[][] specialchar = new String[][]{
    		 {"!","@","#","$","%","^","&","*","(",")"},
    		 {"-","=","+","{","}","[","]","\\",":",";"},
    		 {"\"","'","<",">",",",".","/","?","|"},
    		 {"~","`","_","$","#","@","!"}
  		 };
    
    /**
     * Pool that dummys draws from to build the dummydata extra.
     */
    private String[] dummy = new String[]{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
	    									"A", "S", "D", "F", "G", "H", "J", "K", "L",
	    									"~", "`", "|", "[", "]", "{", "}", "<", ">"};
    /**
     * ClickActions, space and grow make pData refer to the same array as eData, so a write through
     * either name is seen through the other.
     */
    private byte[] pData;
    private byte[] eData;
    /**
     * Output of decrypt(), zeroed in onDestroy; it stays null until decrypt runs.
     */
    byte[] decryptByte;

    /**
     * Pixel sizes set by orientationSizeConfig and read by init, setTooltip, the swipe helpers and
     * the orientation handlers.
     */
    private int TEXT_VIEW_HEIGHT;
    private int LOGO_HEIGHT;
    private int SPACE_HEIGHT;
    private int TITLE_HEIGHT;
    private int SPACE2_HEIGHT;
    private int BTN_HEIGHT;
    private int BTN_WIDTH;
    private int TOOLTIP_WIDTH;
    private int TOOLTIP_HEIGHT;
    
    private int WIDTH;
    private int HEIGHT;
    
    /**
     * Height left over after the fixed rows. When positive, orientationSizeConfig shares it
     * between the info text row and the spacer.
     */
    private int REST_SPACE;

    /**
     * Masking option from the mask extra. 0 shows every character in clear, and any other value
     * shows vData with earlier characters starred. The value 2 also applies
     * PasswordTransformationMethod.
     */
    private int isMasking = 1;
    
    String imgName = "";
    /**
     * tempMoveIndex is the last key chosen by a swipe helper. Each helper returns it when no key
     * matches, so the highlighted key stays where it was.
     */
    int tempMoveIndex;
    /**
     * Keypad background with id 300, the anchor that btnDrawable uses to align the first three key
     * rows.
     */
    ImageView BGIMG;
    
    /**
     * Pad shown by the previous change() call. change only reshuffles the gaps when the pad
     * differs, and the initial -1 makes sure the first call from init does so.
     */
    int preChangeMode = -1;

    /**
     * Prepares nftip for encMode before any gap offsets are requested. XML runs ECDHProtocol
     * against xmlurl and, if that fails, shows an alert that cancels the activity. PUBLICKEY
     * installs pubkey and LOCAL runs ECDHProtocol with no URL; these three then call Rensponder.
     * SEED only installs the seed.
     */
    private void init_nsafer() {
    	nftip = new NFilterIP();
        if( timeout != 0 )
            nftip.setTimeout(timeout);
    	if (encMode == XML) {
    		if (!nftip.ECDHProtocol(xmlurl))
    			alert("서버연결실패","잠시 후 다시 시도하여 주시기 바랍니다.");
    		else
    			nftip.Rensponder();
    	}
    	else if (encMode == 1) 
    	{
    		nftip.setServerPublicKey(pubkey);
    		nftip.Rensponder();
    	}
    	else if (encMode == LOCAL)
    	{
			nftip.ECDHProtocol();
    		nftip.Rensponder();
    	}
    	else if (encMode == SEED) {
    		nftip.setSeed(seed);
    	}
    }

    /**
     * Reads every launch option from the intent into fields and derives encMode, isUper and
     * isAlpha from them. It must run before init_nsafer and init, which depend on these values.
     */
    private void getExtra()
    {
		String str;
		
		intent         = getIntent();
		name        = intent.getStringExtra("name");
		xmlurl      = intent.getStringExtra("xmlurl");
		desc        = intent.getStringExtra("desc");
		title       = intent.getStringExtra("title");
		pubkey      = intent.getStringExtra("pubkey");
        seed        = intent.getByteArrayExtra("seed");
        keyMode     = intent.getIntExtra("keymode", 0);
        isSpecialPad = intent.getBooleanExtra("specialPad", true);
        isTrickKey  = intent.getBooleanExtra("trickKey", false);
        isMasking    = intent.getIntExtra("mask", 1);
        isMoveMode = intent.getBooleanExtra("moveMode", true);
        // Each optional extra is read in its own try block, so an exception on one leaves that
        // field as it was and does not stop the rest.
        try{
        	plainPassword = intent.getByteArrayExtra("plainPassword");
        }catch(Exception e){}
        try{
        	bgColor         = intent.getStringExtra("bgcolor");
        }catch(Exception e){}
        try{
        	titleBgColor    = intent.getStringExtra("titleBgColor");
        }catch(Exception e){}
        try{
        	descBgColor     = intent.getStringExtra("descBgColor");
        }catch(Exception e){}
        funBarOpt = 2;
        padOption   = intent.getIntExtra("padOption", 3);
        gravity     = intent.getIntExtra("gravity", 3);
        timeout     = intent.getIntExtra("timeout", 0);

		// Integer.parseInt throws on a null or non-numeric len, so both limits fall back to 0,
		// meaning no cap. For example, len "6" caps input at six characters.
		try {
			str = intent.getStringExtra("len");
			len = Integer.parseInt(str);
			len_tmp = Integer.parseInt(str);
		} catch (Exception e) {
			len = 0;
			len_tmp = 0;
		}
		
		// Priority order is seed, then a pubkey that is not blank after trim, then a non-blank
		// xmlurl, else LOCAL. A pubkey made only of spaces therefore does not count.
		if (seed != null)			encMode = SEED;
        else if (pubkey != null && !pubkey.trim().equals(""))		encMode = PUBLICKEY;
        else if (xmlurl != null && !xmlurl.trim().equals(""))		encMode = XML;
        else 	encMode = LOCAL;
		
		// The buffers hold len bytes, one per character; with len 0 grow() enlarges them.
		pData = new byte[len]; 	 
        eData = new byte[len]; 	 
        
        if (keyMode == 1) isUper     = true;
        else if (keyMode == 3)	isAlpha	= 2;
        else if (keyMode == 4)	isAlpha	= 1;
        
    }
    
    /**
     * Computes every pixel size from the display width for the given rotation, treating 1 and 3 as
     * landscape, and hands leftover height to the info row and spacer. Its results feed init, the
     * orientation handlers and the touch geometry stored in locationXY.
     */
    private boolean orientationSizeConfig(int orientation) 
    {

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		float DEFAULT_BTN_WIDTH;
		
		//화면 width 측정 
		//가로모드
		if (orientation == 1 ||  orientation == 3)
		{
			WIDTH      = display.getWidth();
			HEIGHT     = display.getHeight();
			
			int EXTRA_WIDTH 	= 0;
			int VISIBLE_BTN 	= 11;
			if(WIDTH>800)
			{
				EXTRA_WIDTH 	= 5;
				VISIBLE_BTN 	= 12;
			}
					
			// Landscape scales against an 854-pixel reference width with 11 keys across, or 12
			// keys plus 5 extra pixels per key when WIDTH exceeds 800. For WIDTH 854: rate is 1
			// and 854/12 is about 71.2, so BTN_WIDTH is 76 and BTN_HEIGHT is 71.
			rate = (float) WIDTH / (float) 854;
			DEFAULT_BTN_WIDTH = (float) (854f / VISIBLE_BTN);
			BTN_WIDTH = (int)(DEFAULT_BTN_WIDTH*rate)+EXTRA_WIDTH; //버튼 폭
			BTN_HEIGHT = (int)(DEFAULT_BTN_WIDTH*rate);	 	//버튼 높이
			TOOLTIP_WIDTH = (int)(100*rate);
			TOOLTIP_HEIGHT = (int)(100*rate);	 	
			TEXT_VIEW_HEIGHT = (int)(90*rate);	 //인포 뷰 텍스트 부분
			LOGO_HEIGHT = (int)(60*rate);
			SPACE_HEIGHT = 0;
			SPACE2_HEIGHT = 0;
			TITLE_HEIGHT = (int)(39*rate);
			
			// Subtracts seven button rows and the fixed rows from the height. If the result is
			// zero or negative, the sizes stay as set above.
			REST_SPACE = HEIGHT - (BTN_HEIGHT)*7 - (LOGO_HEIGHT) - SPACE_HEIGHT -  (TEXT_VIEW_HEIGHT) - SPACE2_HEIGHT - TITLE_HEIGHT;
			
			if(REST_SPACE>0)
			{
				// Two thirds of the leftover goes to the info row. The rest, including the
				// remainder of the division, goes to the spacer, so no pixel is lost; REST_SPACE
				// 78 gives 52 and 26.
				TEXT_VIEW_HEIGHT += (int)(REST_SPACE*2)/3;	 	//infoview 높이 
				SPACE_HEIGHT +=  (int)  (REST_SPACE/3)+(REST_SPACE%3);
			}
		}
		//세로 모드 
		else
		{
			WIDTH      = display.getWidth();
			HEIGHT     = display.getHeight();
			
			// Portrait scales against a 480-pixel reference width. WIDTH 480 gives rate 1,
			// BTN_WIDTH 44 and BTN_HEIGHT 71, so a ten-key row takes 440 pixels before gaps.
			rate = (float) WIDTH / (float) 480;
			DEFAULT_BTN_WIDTH = (float) 44.036697;
			BTN_WIDTH = (int)(DEFAULT_BTN_WIDTH*rate); 	//버튼 폭
			BTN_HEIGHT = (int)(71*rate); //버튼 높이
			TOOLTIP_WIDTH = (int)(80*rate);
			TOOLTIP_HEIGHT = (int)(100*rate);
			TEXT_VIEW_HEIGHT = (int)(90*rate);	 //인포 뷰 텍스트 부분
			
			LOGO_HEIGHT = (int)(60*rate);
			SPACE_HEIGHT = (int)(30*rate);
			SPACE2_HEIGHT = (int)(6*rate);
			TITLE_HEIGHT = (int)(39*rate);
			
			
			// Screens wider than 480 pixels count five button rows plus a fixed 142 pixels instead
			// of seven rows.
			if(WIDTH>480)
			{
		        REST_SPACE = HEIGHT - (BTN_HEIGHT)*5 - 142 - (LOGO_HEIGHT) - SPACE_HEIGHT -  (TEXT_VIEW_HEIGHT) - SPACE2_HEIGHT - TITLE_HEIGHT;
			}
			else
	        {	
		        REST_SPACE = HEIGHT - (BTN_HEIGHT)*7 - (LOGO_HEIGHT) - SPACE_HEIGHT -  (TEXT_VIEW_HEIGHT) - SPACE2_HEIGHT - TITLE_HEIGHT;
			}
			
			// For a 480x800 screen: 800 − 497 − 60 − 30 − 90 − 6 − 39 leaves 78, so
			// TEXT_VIEW_HEIGHT becomes 142 and SPACE_HEIGHT becomes 56.
			if(REST_SPACE>0)
			{
				TEXT_VIEW_HEIGHT += (int)(REST_SPACE*2)/3;	 	//infoview 높이 
				SPACE_HEIGHT +=  (int) (REST_SPACE/3)+(REST_SPACE%3);
			}
		}
		return true;
	}
	
	
	/**
	 * Builds the whole view tree for the given character table: info and input rows, OK and
	 * cancel, the function bar, then the key grid in keyLayout. Order matters here. init_char
	 * creates btn_louper and btn_backspace before they are placed above the function bar, and
	 * btnDrawable needs keyLayout and btn_louper's RelativeLayout params before it positions keys.
	 * The final change() loads images and runs the first gap shuffle.
	 */
	private void init(String keypads[][]) 
	{
		// Sizes must be known before any view below is given dimensions.
		orientationSizeConfig(getWindowManager().getDefaultDisplay().getOrientation());
		RelativeLayout rLayout = new RelativeLayout(this); 
	    rLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		LinearLayout lLayout = new LinearLayout(this);
		lLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		lLayout.setGravity(Gravity.BOTTOM);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout bgLayout = new LinearLayout(this);
		bgLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		bgLayout.setGravity(Gravity.BOTTOM);
		bgLayout.setOrientation(LinearLayout.VERTICAL);
	    	    
        trLogo = new TableRow(this); 
        trLogo.setOrientation(LinearLayout.HORIZONTAL); 
        trLogo.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, LOGO_HEIGHT));
        try {
        	trLogo.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_logo", "drawable", defPackage)));
		} catch (Exception e) {}

        titleView= new TextView(this);
        titleView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        titleView.setTypeface(Typeface.SANS_SERIF);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        
        try {
			if (!titleBgColor.equals(""))
				titleView.setTextColor(Color.parseColor(titleBgColor));
        	} catch (Exception e) {}
         
        try {
        	trLogo.addView(titleView);
		} catch (Exception e1) {
		}
        
        
        
        // When the preview row is shown on a screen shorter than 800 pixels, the info row gives up
        // a third of a button height to make room.
        int g = 0;
        if(preView && HEIGHT<800)
        	g = BTN_HEIGHT/3;
        
        trText = new TableRow(this); 
        trText.setOrientation(LinearLayout.HORIZONTAL); 
        trText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TEXT_VIEW_HEIGHT-g));

        infoView= new TextView(this);
        infoView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        infoView.setGravity(Gravity.CENTER);
        infoView.setTextSize(25);
        
        try {
			if (!descBgColor.equals(""))
				infoView.setTextColor(Color.parseColor(descBgColor));
        	} catch (Exception e) {}
        
        trText.addView(infoView);

        trInput = new TableRow(this); 
        trInput.setOrientation(LinearLayout.HORIZONTAL); 
        trInput.setGravity(Gravity.CENTER);
        trInput.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        txtView = new EditText(this);
        // TYPE_NULL keeps the system soft keyboard from opening. This activity, acting as
        // KeyListener, consumes hardware keys, so the field's text changes only through the keypad
        // methods' setText calls.
        txtView.setInputType(InputType.TYPE_NULL);
        txtView.setGravity(gravity|Gravity.CENTER_VERTICAL);
        txtView.setLayoutParams(new TableRow.LayoutParams(WIDTH*4/5, BTN_HEIGHT))	; 
        txtView.setKeyListener(this);
        txtView.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_bg_text", "drawable", defPackage)));
        txtView.setText(vData);
        
    	if(isTrickKey || isMasking == 2)
    		txtView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        
        
        trInput.addView(txtView); 
        
        trSpace2 =  new TableRow(this); 
        trSpace2.setOrientation(LinearLayout.HORIZONTAL); 
        trSpace2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, SPACE2_HEIGHT));
        
        
        
        // ok, cancel button row
        trButton = new TableRow(this); 
        trButton.setOrientation(LinearLayout.HORIZONTAL); 
        trButton.setGravity(Gravity.CENTER);
        trButton.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, BTN_HEIGHT));

        btn_ok = new OnPressButton(this);
        btn_ok.setLayoutParams(new TableRow.LayoutParams(WIDTH*4/5/2, BTN_HEIGHT));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { ok(); }
        });

        btn_cancel = new OnPressButton(this);
        btn_cancel.setLayoutParams(new TableRow.LayoutParams(WIDTH*4/5/2, BTN_HEIGHT));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { cancel(); }
        });
        
        // On screens wider than 480 pixels, the field is 71 pixels high and OK and cancel are
        // fixed at 192 by 71 pixels instead of being scaled.
        if(WIDTH>480)
		{
        	txtView.setLayoutParams(new TableRow.LayoutParams(WIDTH*4/5, 71));
            btn_ok.setLayoutParams(new TableRow.LayoutParams(192, 71));
            btn_cancel.setLayoutParams(new TableRow.LayoutParams(192, 71));
		}
        
        trButton.addView(btn_ok);
        trButton.addView(btn_cancel);
        
        trSpace =  new TableRow(this); 
        trSpace.setOrientation(LinearLayout.HORIZONTAL);
        trSpace.setGravity(Gravity.CENTER);
        trSpace.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, SPACE_HEIGHT));


        if(preView==true){
            preTxt= new TextView(this);
	        preTxt.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        preTxt.setGravity(Gravity.CENTER);
	        preTxt.setTextSize(25);
        }
        
        // If any of the four OK and cancel drawables is missing, getDrawable throws and both
        // buttons fall back to text labels.
        try {
			int i_ok 		= resources.getIdentifier("nf_ok","drawable", defPackage);
    		int i_ok_on 	= resources.getIdentifier("nf_ok_on","drawable", defPackage);
            int i_cancel 	= resources.getIdentifier("nf_cancel","drawable", defPackage);
            int i_cancel_on	= resources.getIdentifier("nf_cancel_on","drawable", defPackage);
    			
            // OnPressButton.java 내에 위치 변경 배경 처리
            btn_ok.setPress((Drawable)resources.getDrawable(i_ok),(Drawable)resources.getDrawable(i_ok_on));
            btn_cancel.setPress((Drawable)resources.getDrawable(i_cancel),(Drawable)resources.getDrawable(i_cancel_on));
    			  
		} catch (Exception e) {
			  
				btn_ok.setText("확인");
	            btn_cancel.setText("취소");
		}
        
        bgLayout.addView(trText);
        bgLayout.addView(trInput);
        bgLayout.addView(trSpace2);
        bgLayout.addView(trButton);
        
        if(preView==true)
            bgLayout.addView(preTxt);
	        
        init_char(keypads);

        // function bar: replace, change and space buttons
        int divNum;
        // funBarOpt 2 splits the width into thirds for its three buttons; the other layouts use
        // fifths.
        if (funBarOpt == 2) 	divNum = 3;
        else					divNum = 5;
        btn_replace = new Button(this);
        btn_replace.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
        
        if (funBarOpt == 2)		btn_replace.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_rearrange_toggle", "drawable", defPackage)));
        else 					btn_replace.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_rearrange", "drawable", defPackage)));
        btn_replace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { replace(true); }
        });
        
        btn_space = new Button(this);
        btn_space.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
        btn_space.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_space", "drawable", defPackage)));
        btn_space.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { space(); }
        });
        
        if(funBarOpt==2){
	        btn_change = new OnPressButton(this, false);
	        btn_change.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
	        if (isAlpha == 0)								btn_change.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_eng_toggle", "drawable", defPackage)));
	        else if (isAlpha == 1) 							btn_change.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_han_toggle", "drawable", defPackage)));
	        else if (isAlpha == 2) 							btn_change.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_special_toggle", "drawable", defPackage)));
	        
	        btn_change.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Cycles pads for the three-button bar. With the default padOption 3 and the
	            	// special pad allowed, the order is 0, 1, 2, 0. padOption 1 alternates 0 and
	            	// 2, or stays on 0 without the special pad. padOption 2 stays on 0, and
	            	// padOption 0 alternates 0 and 1.
	            	if (isAlpha == 0) 
	            	{
	            		if (padOption == 1) 
	            		{
	            			if (!isSpecialPad) isAlpha = 0;
	            			else isAlpha = 2;
	            		}
	            		else if(padOption == 2) isAlpha = 0;
	            		else isAlpha = 1;
	            	}
	            	else if (isAlpha == 1) 
	            	{
	            		if (isSpecialPad && padOption != 0 && padOption != 2) 
	            			isAlpha = 2;	            		
	            		else 
	            			isAlpha = 0;
	            	}
	            	else if (isAlpha == 2) 
	            	{
	            		isAlpha = 0;
	            	}
	            	
	            	// Case is reset so the new pad opens in lower case. change flips isUper once
	            	// and LowUper flips it back.
	            	isUper = false;
	            	change();
	            }
	        });
        }
        else if (funBarOpt == 1){
            btn_change_lower = new Button(this);
            btn_change_lower.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
            btn_change_lower.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_lower", "drawable", defPackage)));
            btn_change_lower.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	if (isAlpha != ALPHA_LOWER) {
                		isAlpha = ALPHA_LOWER;
                		isUper = false;
                		change();
                	}
                }
            });
                        
            btn_change_han = new Button(this);
            btn_change_han.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
            btn_change_han.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_han_b", "drawable", defPackage)));
            btn_change_han.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	if (isAlpha != ALPHA_UPER) {
                		isAlpha = ALPHA_UPER;
                		isUper = false;
                		change();
                	}
                }
                });

            btn_change_sp = new Button(this);
            btn_change_sp.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
            btn_change_sp.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_special", "drawable", defPackage)));
            if (isSpecialPad) {
	            btn_change_sp.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	if (isAlpha != SPECIAL) {
	                		isAlpha = SPECIAL;
	                		change();
	                	}
	                }
	                });
            }
            else {
            	btn_change_sp.setEnabled(false);
            }
        }
        else {
            // In this layout the three side buttons are one and a half keys wide, and space takes
            // whatever width is left.
            btn_space.setLayoutParams(new TableRow.LayoutParams(WIDTH-((BTN_WIDTH+BTN_WIDTH/2)*3), BTN_HEIGHT));
            btn_replace.setLayoutParams(new TableRow.LayoutParams(BTN_WIDTH+(BTN_WIDTH/2), BTN_HEIGHT));
            btn_change = new Button(this);
            btn_change.setLayoutParams(new TableRow.LayoutParams(BTN_WIDTH+(BTN_WIDTH/2), BTN_HEIGHT));
            btn_change.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_eng", "drawable", defPackage)));
            btn_change.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// Toggles between pads 0 and 1, except that padOption 1 or 2 keeps pad 0. From
                	// the special pad it returns to pad 1 when isHangul is set and padOption is
                	// not 1, and otherwise to pad 0.
                	if (isAlpha == 0) 
                	{
	                	if (padOption == 1 || padOption == 2) 
	                		isAlpha = 0;
	                	else 
	                		isAlpha = 1;
                	}
                	else if (isAlpha == 1 ) isAlpha = 0;
                	else 
                	{
                		if (padOption != 1)
	                		if (isHangul) isAlpha = 1;
                			else isAlpha = 0;
                		else isAlpha = 0;
                	}
                	
                	isUper = false;
                	change();
                }
            });
            
            btn_change_sp = new Button(this);
            btn_change_sp.setLayoutParams(new TableRow.LayoutParams(BTN_WIDTH+(BTN_WIDTH/2), BTN_HEIGHT));
            btn_change_sp.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_special", "drawable", defPackage)));
            // The special selector works only when the special pad is allowed and padOption is 3
            // or 1; otherwise it is disabled.
            if ((isSpecialPad && padOption == 3) || (isSpecialPad && padOption == 1)) {
	            btn_change_sp.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	isAlpha = 2;
	                	change();
	                }
	                });
            }
            else {
            	btn_change_sp.setEnabled(false);
            }
        }

        // keyLayout holds the keypad at the bottom of the screen. BGIMG, the function bar and all
        // the keys are laid out inside it relative to one another.
        keyLayout = new RelativeLayout(this);
        keyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        
        BGIMG = new ImageView(this);
    	BGIMG.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, BTN_HEIGHT*5));
    	BGIMG.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_bg_keypad","drawable", defPackage)));
    	// Id 300 lets btnDrawable align the first three key rows to this background.
    	BGIMG.setId(300);
    	
		RelativeLayout.LayoutParams bg_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, BTN_HEIGHT*5);
		bg_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        keyLayout.addView(BGIMG,bg_lp);
       
        TableRow  trFunc = new TableRow(this);
        trFunc.setOrientation(LinearLayout.HORIZONTAL); 
        trFunc.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, BTN_HEIGHT));
        trFunc.setGravity(Gravity.CENTER);
        // Id 100 anchors btn_louper and btn_backspace, which sit just above this bar at its left
        // and right ends.
        trFunc.setId(100);
        if(funBarOpt==2){
        	trFunc.addView(btn_replace);
            trFunc.addView(btn_change); 
            trFunc.addView(btn_space);
        }
        else if(funBarOpt==1) {
        	trFunc.addView(btn_replace);
            trFunc.addView(btn_change_lower);
            trFunc.addView(btn_change_han);
            trFunc.addView(btn_change_sp);
            // padOption 1 disables the pad-1 selector, 0 disables the special selector and 2
            // disables both. The special selector is only disabled here when the special pad is
            // allowed, because otherwise it was already disabled when it was created.
            if (padOption == 1) {
            	btn_change_han.setEnabled(false);
            }
            else if (padOption == 0) {
            	if (isSpecialPad) btn_change_sp.setEnabled(false);
            } else if(padOption == 2){
            	if (isSpecialPad) btn_change_sp.setEnabled(false);
            	btn_change_han.setEnabled(false);
            }
            trFunc.addView(btn_space);
        }
        else {
            trFunc.addView(btn_change_sp);
            if (!isSpecialPad) btn_change_sp.setEnabled(false);
            trFunc.addView(btn_change); 
            trFunc.addView(btn_space);
            trFunc.addView(btn_replace);
        }
        RelativeLayout.LayoutParams trFunc_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, BTN_HEIGHT);
		trFunc_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		keyLayout.addView(trFunc, trFunc_lp);
		
		// Shift and backspace widths: one key and two keys wide, or one and a half keys each for
		// the fallback bar. btnDrawable reads the shift width back to place the last key row.
		int temp_BTN_WIDTH_1 = BTN_WIDTH;
		int temp_BTN_WIDTH_2 = BTN_WIDTH*2;
		
		if(funBarOpt==0)
		{
			 temp_BTN_WIDTH_2 = BTN_WIDTH+(BTN_WIDTH/2);
			 temp_BTN_WIDTH_1 = temp_BTN_WIDTH_2;
		}

	    RelativeLayout.LayoutParams btn_louper_lp = new RelativeLayout.LayoutParams(temp_BTN_WIDTH_1, BTN_HEIGHT);
	    btn_louper_lp.addRule(RelativeLayout.ABOVE, 100);
	    btn_louper_lp.addRule(RelativeLayout.ALIGN_LEFT, 100);
        keyLayout.addView(btn_louper,btn_louper_lp);
  	    
        RelativeLayout.LayoutParams btn_backspace_lp = new RelativeLayout.LayoutParams(temp_BTN_WIDTH_2, BTN_HEIGHT);
	    btn_backspace_lp.addRule(RelativeLayout.ABOVE, 100);
	    btn_backspace_lp.addRule(RelativeLayout.ALIGN_RIGHT, 100);
        keyLayout.addView(btn_backspace,btn_backspace_lp);
		
		// This call must come after btn_louper is added with its RelativeLayout params, because
		// btnDrawable reads its width to offset the bottom key row.
		btnDrawable(keypads);
		
		// When the activity starts in landscape, the rows are rearranged now. Later rotations go
		// through onConfigurationChanged.
		if(this.getWindowManager().getDefaultDisplay().getOrientation() == 1 ||  this.getWindowManager().getDefaultDisplay().getOrientation() == 3)
			landscape();

        // First pad draw. With preChangeMode still -1, this call also shuffles the key gaps.
        change();
        
       // The logo row is added only when the screen is taller than 400 pixels.
       try{
    	   if(HEIGHT>400)
	        lLayout.addView(trLogo);
	        }catch(Exception e1){}
        
	   	lLayout.addView(bgLayout);
	   	
	   	// Layers from back to front: the keypad background image, an optional solid bgColor, the
	   	// text and button column, then keyLayout aligned to the bottom.
	   	ImageView dummyImg = new ImageView(this);
	   	dummyImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	   	dummyImg.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_bg_keypad2", "drawable", defPackage)));
	   	rLayout.addView(dummyImg);
	   	
       	try {
	   			if (!bgColor.equals("")) {
			   	ImageView dummyBgImg = new ImageView(this);
			   	dummyBgImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			   	dummyBgImg.setBackgroundColor(Color.parseColor(bgColor));
			   	rLayout.addView(dummyBgImg);
	       		}
	   		}catch(Exception e1){}
       
	   	rLayout.addView(lLayout);
	   	
	   	RelativeLayout.LayoutParams keyLayout_lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	   	keyLayout_lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	   	rLayout.addView(keyLayout, keyLayout_lp1);
       setContentView(rLayout);

	}
	
	/**
	 * @param keypads[][] 
	 */
	private void init_char(final String keypads[][]){
		
        // Creates one button per table cell with id index+1, plus the shift and backspace buttons
        // with ids 101 and 102. btnDrawable later replaces the key buttons, but btn_louper and
        // btn_backspace created here stay in use.
        int cntAmount = 0;
        for (int i=0;i<keypads.length;i++)
       	 cntAmount += keypads[i].length;
        keyButtons = new Button[cntAmount];
        
        for (int i=0;i<keyButtons.length;i++) {
            keyButtons[i] = new Button(this);
            keyButtons[i].setLayoutParams(new TableRow.LayoutParams(BTN_WIDTH, BTN_HEIGHT));
            keyButtons[i].setId(i+1);  
            setOnClickListener(i);
        }                                                   
        
        btn_louper = new Button(this);
        btn_louper.setLayoutParams(new TableRow.LayoutParams(BTN_WIDTH+(BTN_WIDTH/2), BTN_HEIGHT));
        btn_louper.setId(101);
        btn_louper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { LowUper(); }
        });
        

        
        btn_backspace = new Button(this);
        btn_backspace.setLayoutParams(new TableRow.LayoutParams(BTN_WIDTH+(BTN_WIDTH/2), BTN_HEIGHT));
        btn_backspace.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_bs", "drawable", defPackage)));
        btn_backspace.setId(102);
        btn_backspace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { remove(); }
        });
        // A long press starts the repeating delete in mHandler. Returning true consumes the press,
        // so no extra click is delivered on release.
        btn_backspace.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mHandler.removeMessages(BACKSPACE_LONG_PRESS);
				mHandler.sendEmptyMessage(BACKSPACE_LONG_PRESS);
				return true;
			}
		});
        // Lifting or cancelling the touch removes the pending repeat message, which stops the
        // long-press deletion. Returning false leaves the button's normal touch handling in place,
        // including long-press detection.
        btn_backspace.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mHandler.removeMessages(BACKSPACE_LONG_PRESS);
						break;
				}
				return false;
			}
		});
	}
    
	/**
	 * Shows the enlarged tooltip for key j between two side strips and, when isTrickKey is set,
	 * the same trio for decoy key trickNum. Strips are btnSize wide (portrait BTN_WIDTH/3+5, so 19
	 * for a 44-pixel key; landscape BTN_WIDTH/13) and doubled at the screen edges. The image spans
	 * from the left strip to the right strip, 30 pixels above the key.
	 */
	private void setTooltip(int j, int trickNum)
	{
		int btnSize = 0;
		if (this.getWindowManager().getDefaultDisplay().getOrientation() != 1 &&  this.getWindowManager().getDefaultDisplay().getOrientation() != 3)
    		btnSize = BTN_WIDTH/3+5;
    	else btnSize = BTN_WIDTH/13 ;
		
		tooltipImgView_l.setVisibility(View.VISIBLE); 	
		RelativeLayout.LayoutParams b_lp = 
    		(RelativeLayout.LayoutParams)tooltipImgView_l.getLayoutParams();

		// A key whose left edge is at WIDTH-BTN_WIDTH gets a left strip twice btnSize wide.
		// addRule replaces the earlier anchor for the same rule, so reusing these params simply
		// retargets them to the new key.
		if(Integer.parseInt(locationXY.get(j).get("left").toString())==WIDTH-BTN_WIDTH)
		{
			b_lp.width		= btnSize*2;
			b_lp.height		= BTN_HEIGHT;
		}
		else
		{
			b_lp.width		= btnSize;
			b_lp.height		= BTN_HEIGHT;
		}
		b_lp.addRule(RelativeLayout.LEFT_OF, j+1);
		b_lp.addRule(RelativeLayout.ALIGN_TOP, j+1);
		tooltipImgView_l.setLayoutParams(b_lp);
    	
    	tooltipImgView_r.setVisibility(View.VISIBLE); 	
		b_lp = (RelativeLayout.LayoutParams)tooltipImgView_r.getLayoutParams();
		// Likewise, a key whose right edge is at BTN_WIDTH gets a doubled right strip.
		if(Integer.parseInt(locationXY.get(j).get("right").toString())==BTN_WIDTH)
		{
			b_lp.width		= btnSize*2;
			b_lp.height		= BTN_HEIGHT;
		}
		else
		{
			b_lp.width		= btnSize;
			b_lp.height		= BTN_HEIGHT;
		}
		
		b_lp.addRule(RelativeLayout.RIGHT_OF, j+1);
		b_lp.addRule(RelativeLayout.ALIGN_TOP, j+1);
    	tooltipImgView_r.setLayoutParams(b_lp);
    	
    	tooltipImgView.setVisibility(View.VISIBLE); // 백그라운드 툴팁 
    	ViewGroup.MarginLayoutParams margins = 
    		(RelativeLayout.LayoutParams)keyButtons[j].getLayoutParams();
    	
    	// The scale type is FIT_START when the key carries a right-hand gap margin, otherwise
    	// FIT_END when it carries a left-hand one, and otherwise FIT_CENTER.
    	if(margins.rightMargin>0)   tooltipImgView.setScaleType(ImageView.ScaleType.FIT_START);
    	else if(margins.leftMargin>0)    tooltipImgView.setScaleType(ImageView.ScaleType.FIT_END);
    	else if(margins.leftMargin>0&&margins.rightMargin>0)   tooltipImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	else tooltipImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	
    	RelativeLayout.LayoutParams b_lp1 = 
    		(RelativeLayout.LayoutParams)tooltipImgView.getLayoutParams();
    	// Anchors 201 and 202 are the side strips, so the tooltip spans from the left strip's left
    	// edge to the right strip's right edge.
    	b_lp1.addRule(RelativeLayout.ALIGN_RIGHT, 202);
    	b_lp1.addRule(RelativeLayout.ALIGN_LEFT, 201);
    	b_lp1.addRule(RelativeLayout.ABOVE, j+1);
    	b_lp1.bottomMargin		= 30;
    	tooltipImgView.setImageDrawable(TOOLTIP_DRAWABLE[j]);
    	
    	if(isTrickKey )
    	{	
    		trickImgView_l.setVisibility(View.VISIBLE); 	
    		RelativeLayout.LayoutParams b_lp_trick = 
	    		(RelativeLayout.LayoutParams)trickImgView_l.getLayoutParams();
    		if(Integer.parseInt(locationXY.get(trickNum).get("left").toString())==WIDTH-BTN_WIDTH)
    		{
    			b_lp_trick.width		= btnSize*2;
    			b_lp_trick.height		= BTN_HEIGHT;
    		}
    		else
    		{
    			b_lp_trick.width		= btnSize;
    			b_lp_trick.height		= BTN_HEIGHT;
    		}
			b_lp_trick.addRule(RelativeLayout.LEFT_OF, trickNum+1);
			b_lp_trick.addRule(RelativeLayout.ALIGN_TOP, trickNum+1);
			trickImgView_l.setLayoutParams(b_lp_trick);
			
			trickImgView_r.setVisibility(View.VISIBLE); 	
    		b_lp_trick = 
	    		(RelativeLayout.LayoutParams)trickImgView_r.getLayoutParams();
    		
    		if(Integer.parseInt(locationXY.get(trickNum).get("right").toString())==BTN_WIDTH)
    		{
    			b_lp_trick.width		= btnSize*2;
    			b_lp_trick.height		= BTN_HEIGHT;
    		}
    		else
    		{
    			b_lp_trick.width		= btnSize;
    			b_lp_trick.height		= BTN_HEIGHT;
    		}
    		b_lp_trick.addRule(RelativeLayout.RIGHT_OF, trickNum+1);
    		b_lp_trick.addRule(RelativeLayout.ALIGN_TOP, trickNum+1);
    		trickImgView_r.setLayoutParams(b_lp_trick);
        	
    		trickImgView.setVisibility(View.VISIBLE); // 백그라운드 툴팁 
        	margins = 
        		(RelativeLayout.LayoutParams)keyButtons[trickNum].getLayoutParams();
        	
        	if(margins.rightMargin>0)  trickImgView.setScaleType(ImageView.ScaleType.FIT_START);
        	else if(margins.leftMargin>0)   trickImgView.setScaleType(ImageView.ScaleType.FIT_END);
        	else if(margins.leftMargin>0&&margins.rightMargin>0)  trickImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	else trickImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	
        	RelativeLayout.LayoutParams b_lp_trick1 = 
        		(RelativeLayout.LayoutParams)trickImgView.getLayoutParams();
        	// The decoy tooltip spans its own strips, which have ids 203 and 204.
        	b_lp_trick1.addRule(RelativeLayout.ALIGN_LEFT, 203);
        	b_lp_trick1.addRule(RelativeLayout.ALIGN_RIGHT, 204);
        	b_lp_trick1.addRule(RelativeLayout.ABOVE, trickNum+1);
        	b_lp_trick1.bottomMargin		= 30;
        	trickImgView.setImageDrawable(TOOLTIP_DRAWABLE[trickNum]);
    	}
	}

	/**
	 * Finds the key whose vertical band contains screen y getY, scanning backwards from index for
	 * "top" or forwards for "bottom", and returns that key's row-start index. If nothing matches,
	 * it returns tempMoveIndex. Example: with HEIGHT 800, BTN_HEIGHT 71, and row 0 at top 355 and
	 * bottom 284, any y from 446 to 516 selects row 0.
	 */
	private int findIndex(int index, int getY, String mode)
	{		    
		if( mode.equals("top") )
		{
	    	for( int g=index; g>=0; g-- )
	    	{
	    		if( getY > HEIGHT-Integer.parseInt(locationXY.get(g).get("top").toString()) && 
	    			getY <= HEIGHT-Integer.parseInt(locationXY.get(g).get("bottom").toString()) )
	    		{	
	    			return Integer.parseInt(locationXY.get(g).get("line").toString());
	    		}
	    	}
		}
		else if( mode.equals("bottom") )
		{
	    	for( int g=index; g<keyButtons.length; g++ )
	    	{
	    		if( getY > HEIGHT-Integer.parseInt(locationXY.get(g).get("top").toString()) && 
	    			getY <= HEIGHT-Integer.parseInt(locationXY.get(g).get("bottom").toString()) )
	    		{	
	    			return Integer.parseInt(locationXY.get(g).get("line").toString());
	    		}
	    	}
		}
		
		return tempMoveIndex;
	}
	
	/**
	 * Returns the first visible key from j onward whose half-open x range [left, right) contains
	 * getX, and records it in tempMoveIndex. Keys after j on j's own row come first, so a slide
	 * along the row finds them before later rows.
	 */
	private int swipRight(int j, int getX)
	{
		for(int i=j; i<locationXY.size(); i++)
		{
			if(getX>=Integer.parseInt(locationXY.get(i).get("left").toString()) && getX<Integer.parseInt(locationXY.get(i).get("right").toString()))
				if( keyButtons[i].getVisibility() != View.INVISIBLE ){
					tempMoveIndex = i;
					return i;
				}
		}
		return tempMoveIndex;
	}
	
	/**
	 * Searches from the first key of j's row for the first key whose x range (left, right]
	 * contains getX. For key 0 it does not search and returns tempMoveIndex.
	 */
	private int swipLeft(int j, int getX)
	{
		if(j!=0)
		{			
    		int v =  Integer.parseInt(locationXY.get(j).get("line").toString());
    		
			for(int i=v; i<keyButtons.length; i++)
			{
				if(getX>Integer.parseInt(locationXY.get(i).get("left").toString()) && getX<=Integer.parseInt(locationXY.get(i).get("right").toString()))
				{
					tempMoveIndex = i;
					return i;	
				}
			}
		}
		return tempMoveIndex;
	}
	
	/**
	 * Finds the row under the finger via findIndex, scanning upward, then the first key from that
	 * row's start whose x range contains getX. If none matches it falls back to tempMoveIndex.
	 */
	private int swipTop(int j, int getX, int getY)
	{
		int line = findIndex(j, getY, "top");
		for(int i=line; i<keyButtons.length; i++)
		{
			if(getX>Integer.parseInt(locationXY.get(i).get("left").toString()) && getX<=Integer.parseInt(locationXY.get(i).get("right").toString()))
			{
				tempMoveIndex = i;
				return i;
			}
		}
		return tempMoveIndex;
	}
	
	/**
	 * Mirror of swipTop with findIndex scanning downward, so the row is looked up from key j
	 * toward the end of the list.
	 */
	private int swipBottom(int j, int getX, int getY)
	{
		int line = findIndex(j, getY, "bottom");		
		for(int i=line; i<keyButtons.length; i++)
		{
			if(getX>Integer.parseInt(locationXY.get(i).get("left").toString()) && getX<=Integer.parseInt(locationXY.get(i).get("right").toString()))
			{
				tempMoveIndex = i;
				return i;
			}
		}
		return tempMoveIndex;
	}
	
	/**
	 * @param i 입력받은 위치의 버튼에 리스너를 지정한다.
	 */
	private void setOnClickListener(final int i) {
		// Installs the listeners for key i. The click listener is empty because typing happens in
		// the touch listener, which returns false so the Button still tracks its own pressed
		// state.
		final int j = i;
	    keyButtons[i].setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        }
	    });
	    
	    keyButtons[i].setOnTouchListener(new View.OnTouchListener() {
	    	
	    	// Key last highlighted during a slide. It is kept per listener so the previous key can
	    	// be released when the finger reaches another one.
	    	int preMoveIndex = j;
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            switch(event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                	
	                	if( isTrickKey )
	                	{
		                	// Decoy choice: keys up to index 19 pick a key 13 to 19 places ahead,
		                	// and later keys pick one 7 to 13 places back. Example: key 5 with g 2
		                	// gives 20, and key 30 with g 2 gives 19. A result past the last key
		                	// is moved back by 13, and a hidden decoy is replaced by the key
		                	// before it.
		                	int g = rng.nextInt(7);
		                	if( j==keyButtons.length-1 )
		                		trick_random =  j-13+g;
		                	else if( j>19 )
		                		trick_random =  j-13+g;
		                	else
		                		trick_random =  j+13+g;
		                	
		                	if(trick_random>keyButtons.length-1)
		                		trick_random =  trick_random-13;                	
		                	if(keyButtons[trick_random].getVisibility()==View.INVISIBLE)
		                		trick_random =  trick_random -1;
		                	
			                setTooltip(j, trick_random);
			                keyButtons[trick_random].setPressed(true);
	                	}
	                	else
	                	{
	                		setTooltip(j, 0);
	                	}
	                	
	                	if(preView==true)
		            		preClickActions(j, true);

	                    break; 
	                case MotionEvent.ACTION_UP:
	                	//혹시 이벤트 안걸린 버튼 찾아서 이벤트 발동시키기 ( 이동을 한 경우 )
	                	if(moveCheck == true)
	                	{
		                	if(isMoveMode)
		                	{
			                	// After a slide, the key under the finger is typed through
			                	// ClickActions(moveIndex) instead of the key first touched.
			                	// performClick only runs that key's empty click listener.
			                	keyButtons[moveIndex].performClick();
			                	moveCheck = false;
			                	ClickActions(moveIndex);
			                	keyButtons[moveIndex].setPressed(false);
		                	}
	                	}
	                	else ClickActions(j);                	
	                	
	                	// The preview row is cleared on every release.
	                	if(preView==true)
	                		preClickActions(moveIndex, false);
	                	
	                	// The decoy key and its tooltip views are released together with the real
	                	// ones.
	                	if(isTrickKey )
	                	{
		                	keyButtons[trick_random].setPressed(false);
		                	trickImgView_l.setVisibility(View.GONE);
		                	trickImgView_r.setVisibility(View.GONE);
		                	trickImgView.setVisibility(View.GONE);
	                	}

                    	// Tooltip views are hidden with GONE until the next press calls setTooltip
                    	// again.
                    	tooltipImgView_l.setVisibility(View.GONE);
	                	tooltipImgView_r.setVisibility(View.GONE);
	                	tooltipImgView.setVisibility(View.GONE);
	                    
	                    break; 
	                case MotionEvent.ACTION_MOVE:
		                	// A slide is handled only once the touched key no longer reports
		                	// pressed, which the Button clears when the finger leaves its bounds.
		                	// The first branch handles a finger lower than 10 pixels above the
		                	// key's top edge (HEIGHT minus top), the second a finger higher than
		                	// that, and the last two a finger left or right of the key with the
		                	// same slack.
		                	if(isMoveMode)
		                	{		                		
			            		if( event.getRawY() > HEIGHT-Integer.parseInt(locationXY.get(j).get("top").toString())-10 && 
			            			!keyButtons[j].isPressed() )
			            		{
				            		moveIndex = swipBottom(j, (int) event.getRawX(), (int) event.getRawY());
				            		// moveCheck stays set until the next ACTION_UP on any key,
				            		// which types moveIndex and clears it.
				            		moveCheck = true;
				            		if(isTrickKey)
				            			setTooltip(moveIndex, trick_random);
				            		else
				            			setTooltip(moveIndex, 0);
				            		
				            		if(preView==true)
			            				preClickActions(moveIndex, true);
			            				
				            		// The highlight moves from the previously highlighted key to
				            		// the new one only when they differ.
				            		if( preMoveIndex != moveIndex )
				            		{
				            			keyButtons[preMoveIndex].setPressed(false);
				            			keyButtons[moveIndex].setPressed(true);
				            			preMoveIndex = moveIndex;
				            		}
				            			
			            		}
			            		else if( HEIGHT-Integer.parseInt(locationXY.get(j).get("top").toString())-10 > event.getRawY() && 
				            			 !keyButtons[j].isPressed() )
			            		{
				            		moveIndex = swipTop(j, (int) event.getRawX(), (int) event.getRawY());
				            		moveCheck = true;
			            			if(isTrickKey)
				            			setTooltip(moveIndex, trick_random);
				            		else
				            			setTooltip(moveIndex, 0);
			            			
			            			if(preView==true)
			            				preClickActions(moveIndex, true);
			            			
			            			if( preMoveIndex != moveIndex )
			            			{
			            				keyButtons[preMoveIndex].setPressed(false);
			            				keyButtons[moveIndex].setPressed(true);
			            				preMoveIndex = moveIndex;
			            			}
			            		}
		            			else if( Integer.parseInt(locationXY.get(j).get("left").toString())-10 > event.getRawX() && !keyButtons[j].isPressed() )
		            			{
				            		moveIndex = swipLeft(j, (int)event.getRawX());
				            		moveCheck = true;
			            			if(isTrickKey)
				            			setTooltip(moveIndex, trick_random);
				            		else
				            			setTooltip(moveIndex, 0);
				            		
			            			if(preView==true)
			            				preClickActions(moveIndex, true);
			            				
				            		if( preMoveIndex != moveIndex )
				            		{
				            			keyButtons[preMoveIndex].setPressed(false);
				            			keyButtons[moveIndex].setPressed(true);
				            			preMoveIndex = moveIndex;
				            		}
			            		}
			            		else if( (int) event.getRawX() > (Integer.parseInt(locationXY.get(j).get("right").toString())-10) && 
			            				 !keyButtons[j].isPressed() )
			            		{
				            		moveIndex = swipRight(j, (int) event.getRawX());
				            		moveCheck = true;
			            			if(isTrickKey)
				            			setTooltip(moveIndex, trick_random);
				            		else
				            			setTooltip(moveIndex, 0);
				            		
			            			if(preView==true)
			            				preClickActions(moveIndex, true);
			            				
				            		if( preMoveIndex != moveIndex )
				            		{
				            			keyButtons[preMoveIndex].setPressed(false);
				            			keyButtons[moveIndex].setPressed(true);
				            			preMoveIndex = moveIndex;
				            		}
			            		}
		                	}
	                    break;
	            }
	            return false;
	        }
	    });
	    
		
	}
	
	/**
	 * When mode is true, fills the preview row with the character for key i; when false, clears
	 * it. The index walk matches ClickActions: key 23 skips two rows of 10 and lands on column 3
	 * of the third row, which is f in lowchar.
	 */
	private void preClickActions(int i, boolean mode)
	{
		if(mode==true){
			if(len_tmp==0||pData_tmp.length()<len_tmp){
	        
		        if (isAlpha == ALPHA_LOWER || isAlpha == ALPHA_UPER){
			        for (int j=0; j<uperchar.length; j++)
			       	 {
				            if (i >= uperchar[j].length)
			            		 i -= uperchar[j].length;
			            	else
			            	{
			            		if (isUper)
			            			 eData_tmp = uperchar[j][i];
								else
									eData_tmp = lowchar[j][i];    
								break;
			            	}
			         }
		        }
		        else{
			        for (int j=0; j<specialchar.length; j++)
			       	 {
			            if (i >= specialchar[j].length)
			            		 i -= specialchar[j].length;
			            else
			            {
			            	eData_tmp = specialchar[j][i];     	
			            	break;
			            }
			         }
		        }
	            pData_tmp = eData_tmp;
	     		if(preView==true)
	     			preTxt.setText(pData_tmp );
	     		}
	    } else{
	    	if(preView==true)
	    		preTxt.setText("" );
	    }
	}
	
    /**
     * @param i 입력된 키의 인덱스
     * 입력된 키의 문자를 저장하고 마스킹 옵션에 따라 입력 창에 표시한다.
     */
	private void ClickActions(int i)
	{
        // tmp holds one byte for the decrypt call on the masked path and is zeroed once the
        // display is built.
        byte[] tmp = new byte[1];
        // Types only while under the len cap, or always when there is none. grow makes room first
        // in the uncapped case, and each call writes exactly one byte at byteNum.
        if (len == 0||byteNum<len){
            grow();
            // Every table entry is a single ASCII character, so the first byte of getBytes is the
            // whole character. With plainPassword set, the stored byte is instead the first byte
            // of nsafer.encrypt applied to it.
            if (isAlpha == ALPHA_LOWER || isAlpha == ALPHA_UPER){
                for (int j=0; j<uperchar.length; j++)
               	 {
		            if (i >= uperchar[j].length)
		            		 i -= uperchar[j].length;
		            	else
		            	{
		            		if (isUper)
		            		{
		            			if (plainPassword == null)
		            			{
			            			tmp = uperchar[j][i].getBytes();
			            			eData[byteNum] = tmp[0]; 
		            			}
		            			else
		            			{
		            				eData[byteNum] = nsafer.encrypt(plainPassword, uperchar[j][i].getBytes())[0];
		            			}
		            		}
		            		else
		            		{
								if (plainPassword == null)
								{
			            			tmp = lowchar[j][i].getBytes();
	            					eData[byteNum] = tmp[0]; 
								}
		            			else
		            			{
			            			eData[byteNum] = nsafer.encrypt(plainPassword, lowchar[j][i].getBytes())[0];
		            			}
		            		}
			            	break;
		            	}
		         }     
            }else{
		        for (int j=0; j<specialchar.length; j++)
		       	 {
			            if (i >= specialchar[j].length)
			            		 i -= specialchar[j].length;
			            else
			            {
							if (plainPassword == null)
							{
								tmp = specialchar[j][i].getBytes();
								eData[byteNum] = tmp[0];
								break;
							}
							else
							{
								eData[byteNum] = nsafer.encrypt(plainPassword, specialchar[j][i].getBytes())[0];
								break;
							}
			            }
		         }     
            }
            // pData now refers to eData, so the display code below reads the byte just written.
            pData = eData;

			// Masked text is the starred prefix plus the new character, taken straight from pData
			// or decrypted back when plainPassword is set.
			if (plainPassword == null)
				vData = dData +  new String (pData).substring(byteNum, byteNum+1);
			else
			{
				tmp[0] = pData[byteNum];
				vData = dData + (char)(nsafer.decrypt(plainPassword, tmp)[0]);
			}

            dData += "*";

			// Unmasked mode redraws every character. With plainPassword, each stored byte is
			// decrypted in turn, and the cursor is placed after the last one.
			if (isMasking == 0) {
				if (plainPassword != null) {
					String t = "";
					for (int z = 0; z < vData.length(); z ++) {
						byte[] tmpByte = new byte[1];
						tmpByte[0] = pData[z];
						t += (char) (nsafer.decrypt(plainPassword, tmpByte)[0]);
					}
					txtView.setText(t);
					txtView.setSelection(vData.length());
				} else {
					txtView.setText(new String(pData));
					txtView.setSelection(byteNum+1);
				}
			} else {
				txtView.setText(vData);
				txtView.setSelection(vData.length());
			}

			// tmp is cleared, and byteNum advances to the next write position.
			tmp[0] = 0;
            byteNum++;
        }
    }
    
	/**
	 * Toggles isUper and repaints the letter keys with matching drawables, then starts a
	 * background thread that loads tooltip images into TOOLTIP_DRAWABLE. Names come from lowchar
	 * for both cases: row 0 uses nf_char_u or nf_char_n plus the digit, and other rows use
	 * nf_char_, an optional han_, u or l, then the letter, such as nf_char_uq or nf_char_han_lq.
	 * It returns at once on the special pad.
	 */
	private void LowUper()
	{
        if (isAlpha == SPECIAL) return;
        final String[][] charArry = lowchar;
        int sumCount = 0;
        String tmpName = "";
        if(isAlpha == 1)
        	tmpName="han_";
        final String imgName = tmpName;

        if (!isUper)
        {
            isUper = true;
        	for (int i = 0; i < charArry.length; i++) {  
            	for (int j = 0; j < charArry[i].length; j++) {  
            	    	try {
	                    	if (i == 0) keyButtons[j].setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_u" + charArry[i][j], "drawable", defPackage)));
		                    else {
		                    	// getIdentifier returns 0 for a missing name. On pad 1 a missing
		                    	// upper-case image falls back to the lower-case one, while on pad
		                    	// 0 the key keeps its previous background.
		                    	int d = resources.getIdentifier("nf_char_"+tmpName+"u" + charArry[i][j], "drawable", defPackage);
		                    	if(d>0)
		                    		keyButtons[sumCount+j].setBackgroundDrawable(resources.getDrawable(d));
		                    	else
		                    		if(imgName.equals("han_"))
		                    			keyButtons[sumCount+j].setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_"+tmpName+"l" + charArry[i][j], "drawable", defPackage)));
		                    }	 
            	    	} catch (Exception e) {
            	    		e.printStackTrace();
            	    	}
            	}
            	sumCount += charArry[i].length;
        	}
        	// The thread keeps its own sumCount field as the running row offset, so tooltip slots
        	// line up with key indexes just as in the foreground loop.
        	Thread bg_getImg = new Thread(new Runnable() {		
    		private int sumCount = 0;
    		public void run() {
            	for (int i = 0; i < charArry.length; i++) {  
                	for (int j = 0; j < charArry[i].length; j++) {  
                	    	try {
		                    	if (i == 0) 
		                    		TOOLTIP_DRAWABLE[sumCount+j] = resources.getDrawable(resources.getIdentifier("nf_u" + charArry[i][j]+"_o", "drawable", defPackage));
		                    	else {
		                    		int d = resources.getIdentifier("nf_"+imgName+"u" + charArry[i][j]+"_o", "drawable", defPackage);
		                    		if(d>0)
		                    			TOOLTIP_DRAWABLE[sumCount+j] = resources.getDrawable(resources.getIdentifier("nf_"+imgName+"u" + charArry[i][j]+"_o", "drawable", defPackage));
		                    		else
		                    			if(imgName.equals("han_"))
		                    				TOOLTIP_DRAWABLE[sumCount+j] = resources.getDrawable(resources.getIdentifier("nf_"+imgName+"l" + charArry[i][j]+"_o", "drawable", defPackage));
		                    	}
                	    	} catch (Exception e) {
                	    		e.printStackTrace();
                	    	}
                	}
                	sumCount += charArry[i].length;
            	}
    		}});		
        	bg_getImg.start();
            try {
    				btn_louper.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_shift2", "drawable", defPackage)));
            } catch (Exception e1) {     				e1.printStackTrace();       
			} 					
        }
        else
        {
        	// Switching back to lower case. Lookups that fail throw and are ignored, leaving that
        	// key's previous image.
        	isUper = false;
        	for (int i = 0; i < charArry.length; i++) {  
            	for (int j = 0; j < charArry[i].length; j++) {  
            	    	try {
	                    	if (i == 0) keyButtons[j].setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_n" + charArry[i][j], "drawable", defPackage)));
		                    else keyButtons[sumCount+j].setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_"+tmpName+"l" + charArry[i][j], "drawable", defPackage)));	   	 
            	    	} catch (Exception e) {
            	    	}
            	}
            	sumCount += charArry[i].length;
        	}
      		Thread bg_getImg = new Thread(new Runnable() {		
    		private int sumCount = 0;
    		public void run() {

            	for (int i = 0; i < charArry.length; i++) {  
                	for (int j = 0; j < charArry[i].length; j++) {  
                	    	try {
		                    	if (i == 0) 
		                    		TOOLTIP_DRAWABLE[sumCount+j] = resources.getDrawable(resources.getIdentifier("nf_n" + charArry[i][j]+"_o", "drawable", defPackage));
		                    	else 
		                    		TOOLTIP_DRAWABLE[sumCount+j] = resources.getDrawable(resources.getIdentifier("nf_"+imgName+"l" + charArry[i][j]+"_o", "drawable", defPackage));	
		                    	} catch (Exception e) {
                	    	}
                	}
                	sumCount += charArry[i].length;
            	
            	}
    		}});		
        	bg_getImg.start();
        	try {
	                btn_louper.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_shift1", "drawable", defPackage)));
			} catch (Exception e1) {e1.printStackTrace();     }   	
        }   
	}
	
	/**
	 * Deletes the last character. It zeroes every byte from the new byteNum to the end of the
	 * buffer, drops the last character of vData, resets dData to it, and redraws the way
	 * ClickActions does. Example: masked "*b" with dData "**" becomes "*" for both, and typing c
	 * next shows "*c". Returns true whether or not anything was removed.
	 */
	private boolean remove()
	{
        if (byteNum > 0){
			byteNum--;
			for (int i=byteNum; i < eData.length; i++) {
				eData[i] = 0;
				pData[i] = 0;
			}

			vData = vData.substring(0, vData.length()-1);
			dData = vData;

			if (plainPassword == null) {
				if (isMasking == 0) {
					txtView.setText(new String(pData));
					txtView.setSelection(byteNum);
				} else {
					txtView.setText(vData);
				}
				txtView.setSelection(byteNum);
			} else {
				if (isMasking == 0) {
					String tmp = "";
					for (int z = 0; z < vData.length(); z ++) {
						byte[] tmpByte = new byte[1];
						tmpByte[0] = pData[z];
						tmp += (char) (nsafer.decrypt(plainPassword, tmpByte)[0]);
					}
					
					txtView.setText(tmp);
					txtView.setSelection(vData.length());
				} else {
					txtView.setText(vData);
					txtView.setSelection(vData.length());
				}
			
			}
			
        }

		return true;
	}

    /**
     * Resets left and right of every key to the gapless grid before replace adds gaps. Rows 0 to 2
     * start at x 0, and row 3 starts after btn_louper. With BTN_WIDTH 44 and a 44-pixel shift key,
     * row 0 spans [0,44), [44,88) and so on, and row 3 starts at 44. top, bottom and line keep the
     * values btnDrawable gave them.
     */
    public boolean reBtnLocation(){
    	int[] cntKey = new int[]{10,10,9,7};
    	
    	int index = 0;
    	
        for ( int i = 0; i < cntKey.length; i++) {
            for ( int z = 0; z < cntKey[i]; z++) {
	    		if(z==0)
	    		{
	    			if(i==3)
	    			{
	    				RelativeLayout.LayoutParams louperW = 
	 	                    (RelativeLayout.LayoutParams)btn_louper.getLayoutParams();
	    				
	    				
	    				locationXY.get(index).put("left", louperW.width);
	    				locationXY.get(index).put("right", 
	    						louperW.width+BTN_WIDTH);
	
	    			}
	    			else
	    			{
	    				locationXY.get(index).put("left", 0);
	    				locationXY.get(index).put("right", BTN_WIDTH);
	    			}
	    		}
	    		else
	    		{
	    			locationXY.get(index).put("left", 
	    				Integer.parseInt(locationXY.get(index-1).get("right").toString()));
	    			locationXY.get(index).put("right", 
	    				Integer.parseInt(locationXY.get(index).get("left").toString())+BTN_WIDTH);
	    		}
               index++;
            }
         }
        return true;
    }
    
    /**
     * Recreates the key buttons for charArry, records each key's rectangle in locationXY and adds
     * the keys to keyLayout with RelativeLayout rules. It then adds the tooltip image views with
     * ids 201 and 202, plus 203 and 204 when isTrickKey is set.
     */
    public boolean btnDrawable(String[][] charArry) {
	    
    	locationXY = new ArrayList<Map<String, Integer>>();
    	 
    	int btnCount = 0;
		
        for (int i = 0; i < charArry.length; i++) {
        	 for ( int z = 0; z < charArry[i].length; z++){
        		btnCount++;
        	 }
         }
        // The decrement here and the +1 below cancel out, giving exactly one button per cell.
        btnCount--;
          keyButtons = new Button[btnCount+1];
    	
    	//초기화 
    	for (int i = 0; i < keyButtons.length; i++) {
    		Map<String, Integer> rects = new HashMap<String, Integer>();
    		keyButtons[i] = new Button(this);
    		keyButtons[i].setLayoutParams(new TableRow.LayoutParams(BTN_WIDTH, BTN_HEIGHT));
    		keyButtons[i].setId(i+1);  
    		rects.put("left", 0);
    		rects.put("right", 0);
    		
    		locationXY.add(rects);
    		
    		setOnClickListener(i);
    	}
    	btnCount = 0;
    	
        for (int i = 0; i < charArry.length; i++) {
        	 for ( int z = 0; z < charArry[i].length; z++)
             {
	        	 RelativeLayout.LayoutParams b_lp = new RelativeLayout.LayoutParams(BTN_WIDTH, BTN_HEIGHT);   	
            	if(z==0) {
            		
            		// Row bands count up from the bottom of keyLayout: row 0 spans BTN_HEIGHT*5 to
            		// *4, and each following row sits one band lower, leaving the lowest band to
            		// the function bar. Row 0 is pinned to BGIMG's top-left corner.
            		if(i==0) {//1
	                	b_lp.addRule(RelativeLayout.ALIGN_LEFT, 300 ); 
	        			b_lp.addRule(RelativeLayout.ALIGN_TOP, 300); 
	        			
	        			locationXY.get(btnCount).put("left", 0);
            			locationXY.get(btnCount).put("right", BTN_WIDTH);
            			locationXY.get(btnCount).put("top", BTN_HEIGHT*5);
            			locationXY.get(btnCount).put("bottom", BTN_HEIGHT*4);
            			locationXY.get(btnCount).put("line", 0);
            		}
        				
            		if(i==1) {//2
	                	// Rows 1 and 2 sit below the first key of the previous row and align left
	                	// with BGIMG. line holds the index of each row's first key, so 10 for row
	                	// 1.
	                	b_lp.addRule(RelativeLayout.BELOW, keyButtons[0].getId()); 
	                	b_lp.addRule(RelativeLayout.ALIGN_LEFT, 300); 
	        	             			
            			locationXY.get(btnCount).put("left", 0);
            			locationXY.get(btnCount).put("right", BTN_WIDTH);
            			locationXY.get(btnCount).put("top", BTN_HEIGHT*4);
            			locationXY.get(btnCount).put("bottom", BTN_HEIGHT*3);
            			locationXY.get(btnCount).put("line", charArry[0].length);               			
            		}
        			
            		if(i==2){//3
        		        b_lp.addRule(RelativeLayout.BELOW, keyButtons[charArry[0].length].getId()); 
            			b_lp.addRule(RelativeLayout.ALIGN_LEFT, 300); 
            			
            			locationXY.get(btnCount).put("left", 0);
            			locationXY.get(btnCount).put("right", BTN_WIDTH);
            			locationXY.get(btnCount).put("top", BTN_HEIGHT*3);
            			locationXY.get(btnCount).put("bottom", BTN_HEIGHT*2);
            			locationXY.get(btnCount).put("line", charArry[0].length+charArry[1].length);               			
            		}
            		
            		// The last row starts to the right of the shift key (id 101), so its x origin
            		// is the shift key's width.
            		if(i==3){//4
            			b_lp.addRule(RelativeLayout.BELOW, keyButtons[charArry[0].length+charArry[1].length].getId());  
	                	b_lp.addRule(RelativeLayout.RIGHT_OF, 101); 
	        			b_lp.addRule(RelativeLayout.ALIGN_TOP, 101);   

            			RelativeLayout.LayoutParams louperW = 
                            (RelativeLayout.LayoutParams)btn_louper.getLayoutParams();
            			
            			locationXY.get(btnCount).put("left", louperW.width);
            			locationXY.get(btnCount).put("right", louperW.width+BTN_WIDTH);
            			locationXY.get(btnCount).put("top", BTN_HEIGHT*2);
            			locationXY.get(btnCount).put("bottom", BTN_HEIGHT*1);
            			locationXY.get(btnCount).put("line", charArry[0].length+charArry[1].length+charArry[2].length);
            		}
            	}
                else {  
                 	// Every other key sits right of the previous key and copies its row band and
                 	// line.
                 	b_lp.addRule(RelativeLayout.RIGHT_OF, keyButtons[btnCount-1].getId());
                 	b_lp.addRule(RelativeLayout.ALIGN_TOP, keyButtons[btnCount-1].getId());   
            		locationXY.get(btnCount).put("line", Integer.parseInt(locationXY.get(btnCount-1).get("line").toString()));               		
        			locationXY.get(btnCount).put("left", Integer.parseInt(locationXY.get(btnCount-1).get("right").toString()));
        			locationXY.get(btnCount).put("right",Integer.parseInt(locationXY.get(btnCount).get("left").toString())+BTN_WIDTH);
        			locationXY.get(btnCount).put("top", Integer.parseInt(locationXY.get(btnCount-1).get("top").toString()));
        			locationXY.get(btnCount).put("bottom", Integer.parseInt(locationXY.get(btnCount-1).get("bottom").toString()));
                }                
	            keyLayout.addView(keyButtons[btnCount],b_lp);
	            btnCount++;
             }
         }
        
     	// The tooltip image and its two side strips are added after the keys, so they draw on top
     	// of them.
     	tooltipImgView = new ImageView(this);
		tooltipImgView.setLayoutParams(new TableRow.LayoutParams(TOOLTIP_WIDTH, TOOLTIP_HEIGHT));
		keyLayout.addView(tooltipImgView);
		
		tooltipImgView_l = new ImageView(this);// 옆 L
		tooltipImgView_l.setId(201);
		keyLayout.addView(tooltipImgView_l);	
		
		tooltipImgView_r = new ImageView(this);// 옆 R
		tooltipImgView_r.setId(202);
		keyLayout.addView(tooltipImgView_r);	
    
        //트릭
		if(isTrickKey) {
        	trickImgView = new ImageView(this);
    		trickImgView.setLayoutParams(new TableRow.LayoutParams(TOOLTIP_WIDTH, TOOLTIP_HEIGHT));
    		keyLayout.addView(trickImgView);
    		
    		trickImgView_l = new ImageView(this);// 옆 L
    		trickImgView_l.setId(203);
    		keyLayout.addView(trickImgView_l);	
    		
    		trickImgView_r = new ImageView(this);// 옆 R
    		trickImgView_r.setId(204);
    		keyLayout.addView(trickImgView_r);	
		} 
       return true;
    }
    
    /**
     * Redraws the keys for the pad in isAlpha. If the pad changed since the last call, it
     * reshuffles the gaps with replace(true) and updates the change button's image. Letter pads go
     * through LowUper. The special pad loads key images by index as nf_char_s<index> and tooltips
     * as nf_s<index>_o.
     */
    private void change()
    {
       	keyMode = (keyMode + 1) % 4;
        if (isAlpha == ALPHA_LOWER)
        {
        	isHangul = false;
        	// isUper is flipped here and flipped back by LowUper, so the pad is redrawn in its
        	// current case instead of being toggled.
        	isUper = !isUper;
        	LowUper();
        	if(preChangeMode!=isAlpha){
        	replace(true);
    		if(funBarOpt==0)			btn_change.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_eng", "drawable", defPackage)));
    		else if (funBarOpt==2) btn_change.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_eng_toggle", "drawable", defPackage)));
        	}
        	preChangeMode = ALPHA_LOWER;
        }
        else if (isAlpha == ALPHA_UPER)
        {
        	isHangul = true;
        	isUper = !isUper;
        	LowUper();
        	if(preChangeMode!=isAlpha){
        	replace(true);
    		if(funBarOpt==0)			btn_change.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_han", "drawable", defPackage)));
    		else if (funBarOpt==2) btn_change.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_han_toggle", "drawable", defPackage)));
        	}
        	preChangeMode = ALPHA_UPER;
        }
        else if (isAlpha == SPECIAL)
        {
        	// The special pad has no case, and its images are named by key index rather than by
        	// character. A key whose image is missing keeps its previous background.
        	isUper = false;
        	String[][] charArry = specialchar;
	        int sumCount = 0;
	        
        	for (int i = 0; i < charArry.length; i++) {  
            	for (int j = 0; j < charArry[i].length; j++) {  
			        int index = sumCount+j;
        	    	try {
        	    		int d = resources.getIdentifier("nf_char_s" + index, "drawable", defPackage);
        	    		if(d>0)
      	                keyButtons[index].setBackgroundDrawable(resources.getDrawable(d));
        	    	} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            	sumCount += charArry[i].length;
        	}
        	final String[][] charArry2 = charArry;
        	// Tooltip images for the special pad load on a background thread, indexed the same way
        	// as the keys.
        	Thread bg_getImg = new Thread(new Runnable() 
        	{		
    		private int sumCount = 0;
    		private int index = 0;
    		public void run() {
            	for (int i = 0; i < charArry2.length; i++) {  
                	for (int j = 0; j < charArry2[i].length; j++) {  
                	    	try {
                    			index = sumCount+j;
                    			TOOLTIP_DRAWABLE[index] = resources.getDrawable(resources.getIdentifier("nf_s"+index+"_o", "drawable", defPackage));
                	    	} catch (Exception e) {
								e.printStackTrace();
							}
                	}
                	sumCount += charArry2[i].length;
            	}
    		}});		
    		bg_getImg.start();

    		try {
                btn_louper.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_shift1", "drawable", defPackage)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}

        	if(preChangeMode!=isAlpha){
            	replace(true);
	    		if(funBarOpt==2)		btn_change.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_char_func_special_toggle", "drawable", defPackage)));
            }
        	preChangeMode = SPECIAL;
        }       
    }
    

    /**
     * Spreads each of the four rows with extra gaps of half a key width at positions from
     * GenKeyGapString. The gaps are applied as margins on the chosen keys, and the recorded touch
     * ranges are widened to match. With relocation true, reBtnLocation first removes earlier gaps
     * from locationXY. If offsets cannot be had for a row, an alert is shown and the remaining
     * rows are left as they were.
     */
    private void replace(boolean relocation)
    {
        int[] cntKey =new int[4];
        cntKey[0]=10;
        cntKey[1]=10;
        cntKey[2]=9;
        cntKey[3]=7;
                       
        // Gaps requested per row: 2, 2, 4 and 2.
        int[] nSpace =new int[4];
        nSpace[0]=2;
        nSpace[1]=2;
        nSpace[2]=4;
        nSpace[3]=2;
       
       if(relocation)
    	   reBtnLocation();
       
       int count = 0; 
       int locationSum = 0;
       
       for (int j = 0; j < 4; j++) {
       	int gapPix = BTN_WIDTH/2;
           int i;
           for (i = 0; i < cntKey[j]; i++){
               RelativeLayout.LayoutParams r_lp1 = 
               	(RelativeLayout.LayoutParams)keyButtons[i+count].getLayoutParams();
               // Margins from the previous shuffle are cleared from this row before new ones are
               // applied.
               r_lp1.leftMargin = 0;	//원상복귀	
               r_lp1.rightMargin = 0;	//원상복귀
           		keyButtons[i+count].setLayoutParams(r_lp1);
           } 
            	
            	
               int[] sms;
               // The offsets are steps. Each one is added to a running key index that starts at
               // the row's first key, and the gap goes to the key reached.
               sms = GenKeyGapString(nSpace[j], cntKey[j]);

               if (sms == null) {
            	   alert("서버연결실패","잠시 후 다시 시도하여 주시기 바랍니다.");
            	   return;
               }
            	                
               int sum = count;
               int sumCount = 1;
               locationSum = locationSum + cntKey[j];
               int perSum = -1;
            
               for (i = 0; i < sms.length-1; i++) {
                		
                   // Row 2 always gets its first gap on the left of its first key and its fourth
                   // gap on the right of its last key (index 28), so that row is padded on both
                   // sides.
                   if(i==0 && j==2 || i==3 && j==2)
                   {
                   	if(i==0 && j==2)
       	            {
       	            	sum = cntKey[0] + cntKey[1];
       	            }
       	            if(i==3 && j==2)
       	            {
       	            	sum = cntKey[0] + cntKey[1] + cntKey[2] -1;
       	            }
                   }
                   else
                   {
                   	sum += sms[i];
                   }
                   
                   
                   // A step that lands one past the row's end is pulled back onto the row's last
                   // key.
                   if(sum == cntKey[j] + count)
                   {
                   	sum --;
                   }
                   
                   // sumCount counts how many consecutive gaps landed on the same key, and the
                   // margin becomes gapPix times that count.
                   if (perSum == sum) sumCount++;
                   else sumCount = 1;
                   
                   
                   perSum = sum;

                   int randomLocation = 0;
                   int l=0, r=0; //왼쪽 오른쪽 마진 
                   
                   if(i==0 && j==2 || i==3 && j==2)
                   {
                   	if(i==0 && j==2)
       	            {
       	            	l = gapPix;
       	            	r = 0;
       	            }
       	            if(i==3 && j==2)
       	            {
       	            	l = 0;
       	            	r = gapPix*sumCount;
       	            }
                   }
                   else if(i==1 && j==2 && sum == cntKey[0]+cntKey[1])
                   {
                	   // In row 2, the second to fourth gaps that land on the first key also go on
                	   // its left.
                	   l = gapPix*sumCount;
                	   r = 0;
                   }
                   else if(i==2 && j==2 && sum == cntKey[0]+cntKey[1])
                   {
                	   l = gapPix*sumCount;
                	   r = 0;
                   }
                   else if(i==3 && j==2 && sum == cntKey[0]+cntKey[1])
                   {
                	   l = gapPix*sumCount;
                	   r = 0;
                   }
                   
                   else{
	                   
	                   // Otherwise the side is random: nextInt(3)/2 is 0 for 0 or 1, which gives a
	                   // right margin two times in three, and a left margin for 2.
	                   randomLocation = rng.nextInt(3);
	                   if(randomLocation /2 == 0)
	                   { 
	                	   	r = gapPix*sumCount;
		   	            	l = 0;
	                   }
	                   else 
	                   {
		                   	l = gapPix*sumCount;
		   	            	r = 0;
	       	            }
                   }
                   	
                   // The chosen key's touch range absorbs the gap, and every later key in the row
                   // shifts right by gapPix. Example with BTN_WIDTH 44: a step of 3 in row 0 gives
                   // key 3 a 22-pixel margin, its right bound goes from 176 to 198, and keys 4 to
                   // 9 move 22 pixels. A following step of 0 makes that margin 44 and shifts them
                   // again.
                   locationXY.
                   		get(sum).put("right", Integer.parseInt(locationXY.get(sum).get("right").toString()) + gapPix);
	           		for(int v = sum+1;  v<locationSum; v++)
                   		
                   	{
	           			locationXY.get(v).
	           				put("left", Integer.parseInt(locationXY.get(v).get("left").toString()) + gapPix);
	           			locationXY.get(v).
	           				put("right", Integer.parseInt(locationXY.get(v).get("right").toString()) + gapPix);
                   	}
	           		
	               RelativeLayout.LayoutParams r_lp2 = 
	                         	 (RelativeLayout.LayoutParams)keyButtons[sum].getLayoutParams();
	             // Setting the margins replaces any margin given to this key earlier in the same
	             // row.
	             r_lp2.leftMargin = l;
	             r_lp2.rightMargin = r;
	           		keyButtons[sum].setLayoutParams(r_lp2);
               }
           count = count + cntKey[j];
       }
    }
	
    /**
     * 공백 문자를 입력하고 마스킹 옵션에 따라 입력 창에 표시한다.
     */
	private void space() {
        // Works like ClickActions with a space character: the same cap, the same buffer handling
        // and the same masked or unmasked display.
        if (len == 0||byteNum<len){
			grow();
			String str = " ";
			byte[] bt = str.getBytes();
			if (plainPassword == null)	eData[byteNum] = bt[0];
			else
				eData[byteNum] = nsafer.encrypt(plainPassword, bt)[0];
			pData = eData;

			vData = dData + str;
            dData += "*";

			if (isMasking == 0) {
				if (plainPassword != null) {
					String tmp = "";
					for (int j = 0; j < vData.length(); j ++) {
						byte[] tmpByte = new byte[1];
						tmpByte[0] = pData[j];
						tmp += (char) (nsafer.decrypt(plainPassword, tmpByte)[0]);
					}
					txtView.setText(tmp);
					txtView.setSelection(vData.length());
				} else {
					txtView.setText(new String(pData));
					txtView.setSelection(byteNum+1);
				}
			} else {
				txtView.setText(vData);
				txtView.setSelection(vData.length());
			}
            byteNum++;
        }

	}

	/**
	 * With no cap (len 0) the buffers start empty and grow by 16 bytes when full; the old buffer
	 * is zeroed.
	 */
	private void grow() {
		// With a len cap the buffers are len bytes long and callers only reach this while byteNum
		// is below len, so it returns at once. Example without a cap: after 16 characters in a
		// 16-byte buffer, the data is copied into a 32-byte one.
		if (byteNum < eData.length) return;
		byte[] g = java.util.Arrays.copyOf(eData, byteNum + 16);
		java.util.Arrays.fill(eData, (byte) 0);
		eData = pData = g;
	}

	/**
	 * Builds x characters picked at random from dummy. ok sends the result as dummydata, one
	 * character per typed byte.
	 */
	private String dummys(int x)
    {
     	String str = "";
    	for (int i = 0; i < x; i ++)
    	{
    		int g = rng.nextInt(dummy.length-1);
    		if (str.equals(""))    	str = dummy[g]; 
    		else							str += dummy[g];
    	}
    	return str;
    }
   
    /**
     * Decrypts encdata one byte at a time with plainPassword into a new decryptByte array, which
     * it returns and which onDestroy later zeroes.
     */
    public byte[] decrypt(byte[] encdata)
    {
    	byte[] tmp = new byte[1];
    	decryptByte = new byte[encdata.length];
    	
    	for (int i = 0; i < decryptByte.length; i ++)
    	{
    		tmp[0] = encdata[i];
    		decryptByte[i] = nsafer.decrypt(plainPassword, tmp)[0];
    	}
    	
    	tmp[0] = 0;
    	return decryptByte;
    }

    /**
     * 사용자가 입력 버튼을 클릭한 경우 암호화 통신을 통해서 구성한 정보들과
     * 평문 문자열에 대한 길이 등을 포함하여 호출된 애플리케이션으로 전달한다.
     */
    private void ok() {
        // With at least one character typed, builds the result on the launching intent. encdata is
        // nftip.encrypt over the typed text, decrypted first when plainPassword is set, prefixed
        // with nftip.GetPublicKey outside SEED mode. plaintxt, plaintxtlength, dummydata and an
        // optional name go alongside it. With nothing typed the result is RESULT_CANCELED, and
        // finish runs in both cases.
        if (byteNum != 0){
        	Intent intent = getIntent();
	        
        	byte[] tmp  = new byte[byteNum];
        	for (int v = 0; v < byteNum; v++)
        		tmp[v] = eData[v];
            
        	String eDataSecure;
            
        	// Without plainPassword the stored bytes are the characters themselves, so both extras
        	// are built from the first byteNum bytes as a String. With plainPassword, encrypt
        	// receives the decrypted bytes and plaintxt receives the stored bytes in Base64.
        	if(plainPassword == null)
        	{
        		eDataSecure = nftip.encrypt(new String(eData, 0, byteNum));
        		intent.putExtra("plaintxt", new String(pData, 0, byteNum));
        	}
        	else
        	{
        		eDataSecure = nftip.encrypt(decrypt(tmp));
        		intent.putExtra("plaintxt", nsafer.Base64Encode(tmp));
        	}
        	
        	if(encMode != SEED)
        		eDataSecure = nftip.GetPublicKey() + eDataSecure;
        		
        	intent.putExtra("encdata", eDataSecure);
            intent.putExtra("plaintxtlength", byteNum);
            intent.putExtra("dummydata",  dummys(byteNum));
            if ((name != null) && (!name.trim().equals("")))
                intent.putExtra("name", name);
            setResult(RESULT_OK, intent);
        } else {
        	Intent intent = getIntent();
            setResult(RESULT_CANCELED, intent);
        }
        
        finish();
    }

    /**
     * 입력을 취소한 경우로서 입력 정보를 호출된 애플리케이션에 전달하지 않고
     * 종료한다.
     */
    private void cancel() {
        // Returns RESULT_CANCELED with the launching intent and closes. This path is used by the
        // cancel button, the back key and the alert dialog.
        Intent intent = getIntent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Returns the gap offsets as unsigned ints from 0 to 255, so a byte of -1 becomes 255. On
     * failure it retries up to five times, each time with a fresh NFilterIP set up for encMode
     * (ECDHProtocol(xmlurl) in XML mode, init_nsafer otherwise). It returns null if every try fails.
     */
    private int[] GenKeyGapString(int nSpace, int nCol) {
    	int[] iobj = null;
    	byte[] b = nftip.GenKeyGapString(nSpace, nCol);
    	if (b == null) 
    	{
    		// 키 간격 생성에 실패하면 재접속을 시도한다.
            for(int z=0; z<5; z++){
		    	nftip = new NFilterIP();
		    	// In XML mode, a failed handshake skips straight to the next attempt. Other modes
		    	// rebuild nftip through init_nsafer before asking for offsets again.
		    	if (encMode != XML || nftip.ECDHProtocol(xmlurl)) {
                    if (encMode == XML) nftip.Rensponder(); else init_nsafer();
                    
		        	b = nftip.GenKeyGapString(nSpace, nCol);
		    		if (b != null)
		    		{
		    			iobj = new int[b.length];
					    for (int i = 0; i < b.length; i++)
					    	iobj[i] = ((int)b[i] & 0xff);
					    
						return iobj;
		    		}            		
		    	}
    		}
    		// A null result here makes replace show the failure alert and stop.
    		return iobj;
    	} else {
		    iobj = new int[b.length];
		    for (int i = 0; i < b.length; i++)
		    	iobj[i] = ((int)b[i] & 0xff);
		    
			return iobj;
    	}
    }


	/**
	 * Shows a message whose only button dismisses it and cancels the activity, so any failure
	 * reported here ends input with RESULT_CANCELED.
	 */
	private void alert(String title, String msg)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setPositiveButton("확인",new DialogInterface.OnClickListener(){
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancel();
			}		
		});
		alert.show();
	}
	
    /**
     * Returns one character with a code from 33 to 125. A value from 0 to 99 is reduced modulo 93,
     * so 95 gives 2, which becomes code 35, '#'.
     */
    private String getRandomStr() {
    	Random rnd = rng;
    	int i = rnd.nextInt(100);
    	char c=(char)(i%93+33);	
    	return c+"";
    }
    
    /**
     * Sets the package used for every getIdentifier lookup. onCreate assigns getPackageName() to
     * it after getExtra, replacing any earlier value.
     */
    public void setParentPackage(String pac) {
    	defPackage = pac;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	
        super.onConfigurationChanged(newConfig);
        orientationMode = newConfig.orientation;
        orientationSizeConfig(orientationMode-1);
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        	portrait();
        else
        	landscape();
    }
    
    /*
     * 화면 정렬 모드 변경에 대처 	
     */
    public void portrait(){
    	
    	// Restores the portrait arrangement. It clears fullscreen, shows the logo, info and spacer
    	// rows, moves OK and cancel back into trButton, and resizes the field, buttons and BGIMG.
    	// orientationCommon then resizes the keypad and reshuffles. Any exception silently skips
    	// the rest.
    	try {
	    	getWindow().setFlags( WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
	    	 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	
	    	try {
	    		trLogo.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, LOGO_HEIGHT));
			}catch(Exception e){}
			try {
	        	trLogo.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_logo", "drawable", defPackage)));
			}catch(Exception e){}

	    	trText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TEXT_VIEW_HEIGHT));
	    	trSpace2.setVisibility(View.VISIBLE);
	    	trSpace.setVisibility(View.VISIBLE);

	    	//레이아웃에서 버튼 지우고 
	    	trInput.removeView(btn_ok);
	    	trInput.removeView(btn_cancel);
	    	trButton.removeAllViews();

	    	trButton.setVisibility(View.VISIBLE);
	    	//레이아웃에 다시 넣고
	    	trButton.addView(btn_ok);
	    	trButton.addView(btn_cancel);
	    	
		     if(WIDTH>480)
	 		{
		    	txtView.setLayoutParams(new TableRow.LayoutParams(WIDTH*4/5, 71));
		        btn_ok.setLayoutParams(new TableRow.LayoutParams(192, 71));
		        btn_cancel.setLayoutParams(new TableRow.LayoutParams(192, 71));
	 		}
    		 else
    		 {
    			 txtView.setLayoutParams(new TableRow.LayoutParams(WIDTH*4/5, BTN_HEIGHT));
			     btn_cancel.setLayoutParams(new TableRow.LayoutParams(WIDTH*4/5/2, BTN_HEIGHT));
			     btn_ok.setLayoutParams(new TableRow.LayoutParams(WIDTH*4/5/2, BTN_HEIGHT)); 
    		 }
	    	
	    	
	    	RelativeLayout.LayoutParams r_lp = 
       	 (RelativeLayout.LayoutParams)BGIMG.getLayoutParams();
       
        	r_lp.width = WIDTH;
        	r_lp.height = BTN_HEIGHT*5;
   	
    		BGIMG.setLayoutParams(r_lp);
    		
	    	orientationCommon();		
	    	
    	} catch (Exception e) {
		}
    }
      
    /**
     * Switches to the landscape arrangement: fullscreen, a 2-pixel logo row, a 50-pixel info row,
     * hidden spacer and button rows, and OK and cancel beside the field. For WIDTH 854, each
     * button is 854*2/5/2 = 170 pixels wide and the field is 854 − 340 = 514. Any exception
     * silently skips the rest.
     */
    public void landscape(){
    	
    	try {
	    	getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN , 
	    			WindowManager.LayoutParams.FLAG_FULLSCREEN );
	    	
	    	try {
	    		trLogo.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 2));
			}catch(Exception e){}
			try {
	        	trLogo.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("nf_logo", "drawable", defPackage)));
	    		}catch(Exception e){}

	    	trText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 50));

	    	trSpace2.setVisibility(View.GONE);
	    	trSpace.setVisibility(View.GONE);
	    	
	    	//레이아웃에서 버튼 지우고 
	    	trButton.removeAllViews();
	    	trButton.setVisibility(View.GONE);

	    	//레이아웃에 다시 넣고
	    	trInput.removeView(btn_ok);
	    	trInput.removeView(btn_cancel);
	    	trInput.addView(btn_ok);
	    	trInput.addView(btn_cancel);
	    	
	    	txtView.setLayoutParams(new TableRow.LayoutParams(WIDTH-(WIDTH*2/5/2*2), BTN_HEIGHT)); 
	    	
	    	txtView.setGravity(Gravity.TOP);
	    	
	    	btn_cancel.setLayoutParams(new TableRow.LayoutParams(WIDTH*2/5/2, BTN_HEIGHT));
	    	btn_ok.setLayoutParams(new TableRow.LayoutParams(WIDTH*2/5/2, BTN_HEIGHT));
	    	
	    	RelativeLayout.LayoutParams r_lp = 
	       	 (RelativeLayout.LayoutParams)BGIMG.getLayoutParams();
	       
	        	r_lp.width = WIDTH;
	        	r_lp.height = BTN_HEIGHT*5;
	        	// Screens shorter than 330 pixels get a BGIMG 5 pixels taller.
	        	if( HEIGHT < 330 )
		        	r_lp.height = BTN_HEIGHT*5+5;
	        BGIMG.setLayoutParams(r_lp);
	    	
	      	orientationCommon();
    	} catch (Exception e) {
		}
    }
    
    /**
     * Reapplies the current sizes to the spacer, the function bar, the shift and backspace keys
     * and every key button. It then calls replace(true) to rebuild locationXY and reshuffle the
     * gaps, so each rotation moves the keys. A NullPointerException in the resize part is ignored,
     * and replace still runs.
     */
    public void orientationCommon()
    {
    	
    	try {
    		
    		
    		int s = SPACE_HEIGHT;
    		
    		// Screens shorter than 330 pixels drop the spacer.
    		if( HEIGHT < 330 )
    			s=0;
    		
    		trSpace.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, s));

    		
    		int temp_BTN_WIDTH_1 = BTN_WIDTH;
    		int temp_BTN_WIDTH_2 = BTN_WIDTH*2;
    		
        	int divNum = 5;
        	if (funBarOpt==2)
        	{
        		divNum = 3;
        		btn_change.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
        		btn_replace.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
        		btn_space.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
        	}
        	else if (funBarOpt==1)
        	{
        		btn_change_lower.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
        		btn_change_han.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
                if (isSpecialPad)
                	btn_change_sp.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
        		btn_replace.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
        		btn_space.setLayoutParams(new TableRow.LayoutParams(WIDTH/divNum, BTN_HEIGHT));
        	}
        	else
        	{
                temp_BTN_WIDTH_2 = BTN_WIDTH+(BTN_WIDTH/2);
                temp_BTN_WIDTH_1 = temp_BTN_WIDTH_2;
        		
        		btn_space.setLayoutParams(new TableRow.LayoutParams(WIDTH-((BTN_WIDTH+(BTN_WIDTH/2))*3), BTN_HEIGHT));
        		btn_replace.setLayoutParams(new TableRow.LayoutParams(BTN_WIDTH+(BTN_WIDTH/2), BTN_HEIGHT));
        		btn_change.setLayoutParams(new TableRow.LayoutParams(BTN_WIDTH+(BTN_WIDTH/2), BTN_HEIGHT));
                if (isSpecialPad)
                	btn_change_sp.setLayoutParams(new TableRow.LayoutParams(BTN_WIDTH+(BTN_WIDTH/2), BTN_HEIGHT));
        	}
        	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)BGIMG.getLayoutParams();
        	RelativeLayout.LayoutParams r_lp = 
        		(RelativeLayout.LayoutParams)btn_louper.getLayoutParams();
            r_lp.width = temp_BTN_WIDTH_1;
            r_lp.height = BTN_HEIGHT;
            
    	    btn_louper.setLayoutParams(r_lp);
    	    
    	    RelativeLayout.LayoutParams r_lp1 = 
            		(RelativeLayout.LayoutParams)btn_backspace.getLayoutParams();
            r_lp1.width = temp_BTN_WIDTH_2;
            r_lp1.height = BTN_HEIGHT;
        	btn_backspace.setLayoutParams(r_lp1);
        	
        	for(int i=0; i<keyButtons.length; i++)
            {   	
	            RelativeLayout.LayoutParams r_lp2 = 
	            		(RelativeLayout.LayoutParams)keyButtons[i].getLayoutParams();
	            r_lp2.width = BTN_WIDTH;
	            r_lp2.height = BTN_HEIGHT;
	        	keyButtons[i].setLayoutParams(r_lp2);
            }
    	}catch(NullPointerException e){}
    	
    	replace(true);
    }

	/**
	 * KeyListener methods for txtView: no meta state is kept, and the input type is 0.
	 */
	public void clearMetaKeyState(View view, Editable content, int states) {}
	public int getInputType() {return 0;}
	/**
	 * Every key event is consumed. The back key cancels the activity, and because both onKeyDown
	 * and onKeyUp do so, cancel can run on press and again on release.
	 */
	public boolean onKeyDown(View view, Editable text, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) cancel();
		return true;
	}
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {return true;}
	public boolean onKeyUp(View view, Editable text, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) cancel();
		return true;
	}
	
	/**
	 * Scale factor relative to the reference width, set by orientationSizeConfig.
	 */
	private float rate;
	
	// 백스페이스를 길게 누르는 동안 계속 지운다
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BACKSPACE_LONG_PRESS : {
					// Reposts itself with no delay, so deletion repeats on every looper pass until
					// ACTION_UP or ACTION_CANCEL removes the pending message. Once the field is
					// empty, remove() simply returns each time.
					remove();
					mHandler.sendEmptyMessage(BACKSPACE_LONG_PRESS);
					break;
				}
			}
		}		
	};
	@Override
	protected void onDestroy() {
		// Zeroes the typed bytes before the activity goes away. Each loop has its own try block,
		// so a null array does not stop the others; decryptByte stays null unless decrypt ran.
		try {
			for (int i = 0; i < pData.length; i ++)
				pData[i] = 0;
		} catch (Exception e) {}
		try {
			for (int i = 0; i < eData.length; i ++)
				eData[i] = 0;
		} catch (Exception e) {}
		try {
			for (int i = 0; i < decryptByte.length; i ++)
				decryptByte[i] = 0;
		} catch (Exception e) {}
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here. The title feature must be requested before content is set, and
		// getExtra must fill encMode and timeout before init_nsafer. nftip, resources and
		// defPackage must all be ready before init, whose first change() call asks nftip for key
		// gaps.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getExtra();
		defPackage = this.getPackageName();
		
		long s = System.currentTimeMillis();
		
		init_nsafer();
		resources = getResources();

		init(lowchar);
        
		// infoView and titleView only exist after init has run.
		infoView.setText(desc);
		titleView.setText(title);
		
		// Prints how long setup took, in milliseconds from before init_nsafer to after the texts
		// are set.
		long e = System.currentTimeMillis();
		System.out.println("##### NFilter Loading Time: " + (e - s));
	}
	
}
