/*
 * Builds the main screen to suit the display size. setMenuList measures the default display into a
 * ScreenType and picks a layout for it. The menu and favorite overrides then read that stored
 * type, and QVGA screens get an exit-only menu path and no favorite lists. setMainMenuBack(2)
 * loads the two backgrounds. chageMainMenu then restores the saved PAGE/COVERFLOW mode and
 * installs a toggle that saves the new mode, swaps the background and flips the ViewFlipper.
 */
package com.dalridex.ebk.channel.android.pbk;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.dalridex.ebk.channel.android.anim.Rotate3dAnimation;
import com.dalridex.ebk.channel.android.app.BaseMainWork;
import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.hananbank.R;
import com.dalridex.ebk.channel.android.utils.Logger;

public class PBKMainWork extends BaseMainWork {

	private static Logger LOG = Logger.getLogger(PBKMainWork.class);
    

    /**
     * Null until setMenuList runs; the menu methods check for null, but the two favorite-list
     * methods use it directly, so they must run after setMenuList.
     */
    private ScreenType screenType;

    private MenuEventList menuEvnetList;


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
 	}


	/**
	 * Acts only on strings beginning with LaunchExternalApp?, and launches only when the rest
	 * reduces to HanaNBankPBK; for example, LaunchExternalApp?appName=HanaNBankPBK calls
	 * PBKAppUtils.launchHanaNBankPBK.
	 */
	protected void launchExternalApp(String appName){
		if(LOG.isDebug()) LOG.debug("appName = "+appName);

		if(appName.startsWith("LaunchExternalApp?")){
			String tmp = appName.substring("LaunchExternalApp?".length());
			if(LOG.isDebug()) LOG.debug("tmp = "+tmp);

			// The next eight characters are dropped whatever they are, and a remainder shorter
			// than that makes substring throw.
			tmp = tmp.substring("appName=".length());
			if(LOG.isDebug()){
				LOG.debug("tmp = "+tmp);
				LOG.debug("appName.indexOf(HanaMSBConstants.LAUNCH_EXTERNAL_APP) = "+appName.indexOf("LaunchExternalApp?"));
				LOG.debug("appName.lastIndexOf(HanaMSBConstants.LAUNCH_EXTERNAL_APP) = "+appName.lastIndexOf("LaunchExternalApp?"));
			}

			if("HanaNBankPBK".equals(tmp)){
				PBKAppUtils.launchHanaNBankPBK(this);

			}

		}

	}




	/**
	 * A size missing from ScreenType's table is reported as HVGA, so 720 x 1280 gets the push_main
	 * layout. WVGA hands the whole job to the superclass, and FWVGA returns early, so neither
	 * reaches callNotice.
	 */
	protected void setMenuList(){
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		screenType = new ScreenType(display.getWidth() , display.getHeight());
		menuEvnetList = new MenuEventList();

		// toString runs before any getType call, so an unmatched size logs as "ScreenType.unkown :
		// 720 x 1280".
		LOG.debug("load Main Screen Size : "+screenType);

		if(screenType.getType() == ScreenType.WVGA){//WVGA
	        super.setMenuList();
	        return;
	    }else if(screenType.getType() == ScreenType.WSVGA){//WSVGA
	    	setContentView(R.layout.main_wsvga);
	    	menuEvnetList.initListeners(this);
		}else if(screenType.getType() == ScreenType.HVGA){//HVGA
			setContentView(com.dalridex.ebk.channel.android.app.R.layout.push_main);
			menuEvnetList.initListeners(this);
		}else if(screenType.getType() == ScreenType.QVGA){//QVGA
			setContentView(R.layout.main_qvga);
			menuEvnetList.initListeners(this);
		}else if(screenType.getType() == ScreenType.FWVGA){//FWVGA
			setContentView(com.dalridex.ebk.channel.android.app.R.layout.password_dialog);
			menuEvnetList.initListeners(this);
			return;
		}else if(screenType.getType()== ScreenType.WXGA){//WXGA
			setContentView(R.layout.main_wxga);
			menuEvnetList.initListeners(this);
		}else if(screenType.getType() == ScreenType.qHD){ //qHD
			setContentView(R.layout.main_qhd);
			menuEvnetList.initListeners(this);
		}else{//WVGA
			setContentView(R.layout.main_wvga);
			menuEvnetList.initListeners(this);
		}

		callNotice();
	}


	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);

		if(screenType != null && screenType.getType() == ScreenType.QVGA){ //QVGA일 경우에만 종료메뉴를 표시한다.
			 menu.add("종료").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		}

		return true;
	}

	/**
	 * On QVGA the superclass preparation is skipped.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(screenType != null && screenType.getType() == ScreenType.QVGA){
			return true;
		}else{
			return super.onPrepareOptionsMenu(menu);
		}
	}

	/**
	 * On QVGA any selected item, whichever it is, opens the terminate dialog; other screens defer
	 * to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean type = false;
		if(screenType != null && screenType.getType() == ScreenType.QVGA){
			AppUtils.alertTerminateDialog(this);;
			type =  true;
		}else{
			type = super.onOptionsItemSelected(item);
		}
		return type;
	}


	protected void setFavoriteStaticList(LinearLayout liFavorite){

		if(screenType.getType() != ScreenType.QVGA){
			super.setFavoriteStaticList(liFavorite);
		}
	}


	protected void setFavoriteList(){
		if(screenType.getType() != ScreenType.QVGA){
			super.setFavoriteList();
		}
	}






	/* COVERFLOW 관련 변수 */
	Drawable dr_com_andro_back_brickmenu = null;
	/**
	 * Both drawables are loaded only by setMainMenuBack(2); a toggle click before that sets a null
	 * background.
	 */
	Drawable dr_com_andro_back_coverflow2 = null;

    /**
     * Redraws every child of flipperMenu; the current layout must contain that flipper, or
     * findViewById returns null.
     */
    public void onSizeChanged(int x, int y, int w, int h){

		ViewFlipper fl = (ViewFlipper)this.findViewById(RUtils.getR("R.id.flipperMenu"));
		int cnt = fl.getChildCount();
		for(int j=0; j<cnt;j++){
			View tmp = fl.getChildAt(j);
			tmp.postInvalidate();
			tmp.invalidate();
		}

		if(LOG.isDebug()) LOG.debug("hasFocus ");
    }

    /* COVERFLOW 에니메이션 */
    protected void chageMainMenu(){
		//사용자가 메뉴 보기 방식을 변경할 수 있도록 한다
		ImageView select2 = (ImageView)this.findViewById(RUtils.getR("R.id.Menu_select2"));
		final ViewFlipper fl = (ViewFlipper)this.findViewById(RUtils.getR("R.id.flipperMenu"));

		// An unset INITMENUMODE defaults to PAGE.
		shareSetting = this.getSharedPreferences(AppUtils.getApplication(this).getPackageName(), 0);
		String INIT_MENU_MODE = shareSetting.getString("INITMENUMODE","PAGE");

		if(LOG.isDebug()) LOG.debug("Load INITMENUMODE = "+INIT_MENU_MODE);

		// Any value but COVERFLOW tags the button FAGE, which the click handler's else branch
		// treats like PAGE, so the first click switches to COVERFLOW.
		if("COVERFLOW".equals(INIT_MENU_MODE)){
			fl.showNext();
			select2.setTag("COVERFLOW");
		}else{
			select2.setTag("FAGE");
		}

		final LinearLayout liMainBack = (LinearLayout)this.findViewById(RUtils.getR("R.id.main_MainBack"));
		select2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				shareSetting = PBKMainWork.this.getSharedPreferences(AppUtils.getApplication(PBKMainWork.this).getPackageName(), 0);

				SharedPreferences.Editor speData = shareSetting.edit();
				speData.remove("INITMENUMODE");

				String INITMENUMODE = null;
				Object tag = ((ImageView)v).getTag();
				// The tag holds the mode now shown; a click stores the opposite mode in the tag
				// and in preferences and swaps the background to match.
				if("COVERFLOW".equals(tag)){
					INITMENUMODE = "PAGE";
					((ImageView)v).setImageResource(RUtils.getR("R.drawable.menu_page_2x"));
					((ImageView)v).setTag(INITMENUMODE);
					speData.putString("INITMENUMODE", INITMENUMODE);

					liMainBack.setBackgroundDrawable(dr_com_andro_back_brickmenu);
				}else{
					INITMENUMODE = "COVERFLOW";
					((ImageView)v).setImageResource(RUtils.getR("R.drawable.menu_coverflow_2x"));
					((ImageView)v).setTag(INITMENUMODE);
					speData.putString("INITMENUMODE", INITMENUMODE);

					liMainBack.setBackgroundDrawable(dr_com_andro_back_coverflow2);
				}

				speData.commit();

				if(LOG.isDebug()) LOG.debug("Save INITMENUMODE = "+INITMENUMODE);


				// The values come from the flipper's current size: for 480 x 600, w2 = 240 and h2
				// = 300, which gives yaw 240, pitch 300 and z offset 120, rotating 180 to 360
				// degrees.
				int h2= fl.getHeight()/2;
				int w2= fl.getWidth()/2;
				float mFrom = 180.0f;
				float mTo = 360.0f;
				int mYawAxis = w2;
				int mZoffsetAxis = w2/2;
				int mPitchAxis = h2;

				Animation mInAnimation =  new Rotate3dAnimation(
						mFrom, mTo, mYawAxis, mPitchAxis, mZoffsetAxis, false);

				// Duration, fill-after and interpolator are set before showNext starts the 500 ms
				// flip.
				fl.setAnimation(mInAnimation);
				mInAnimation.setDuration(500);
				mInAnimation.setFillAfter(true);
				mInAnimation.setInterpolator(new AccelerateInterpolator());
				fl.showNext();

			}
		});
	}


    /* COVERFLOW 화면 Setting */
	protected void setMainMenuBack(int nMode){
		// Only mode 2 changes anything. It caches both backgrounds, applies the saved mode's
		// background, shows the cover-flow, quick and favorites containers, and hides the default
		// and paper ones.
		LinearLayout liMainBack = (LinearLayout)this.findViewById(RUtils.getR("R.id.main_MainBack"));

		LinearLayout liDefault = (LinearLayout)this.findViewById(RUtils.getR("R.id.li_DefaultMenu"));
		LinearLayout liCoverFlow = (LinearLayout)this.findViewById(RUtils.getR("R.id.li_CoverFlowMenu"));
		LinearLayout liPaper = (LinearLayout)this.findViewById(RUtils.getR("R.id.li_PaperMenu"));

		LinearLayout liQuick = (LinearLayout)this.findViewById(RUtils.getR("R.id.li_quick"));
		LinearLayout liFavorites = (LinearLayout)this.findViewById(RUtils.getR("R.id.li_favorites"));

		if(nMode == 2){
			shareSetting = this.getSharedPreferences(AppUtils.getApplication(this).getPackageName(), 0);
			String INIT_MENU_MODE = shareSetting.getString("INITMENUMODE","PAGE");

			dr_com_andro_back_brickmenu = AppUtils.getApplication(this).getResources().getDrawable(RUtils.getR("R.drawable.com_andro_back_brickmenu"));
			dr_com_andro_back_coverflow2 = AppUtils.getApplication(this).getResources().getDrawable(RUtils.getR("R.drawable.com_andro_back_coverflow2"));

			if("COVERFLOW".equals(INIT_MENU_MODE)){
				liMainBack.setBackgroundResource(RUtils.getR("R.drawable.com_andro_back_coverflow2"));
			}else{
				liMainBack.setBackgroundResource(RUtils.getR("R.drawable.com_andro_back_brickmenu"));
			}

			liDefault.setVisibility(View.GONE);
			liCoverFlow.setVisibility(View.VISIBLE);
			liPaper.setVisibility(View.GONE);

			liQuick.setVisibility(View.VISIBLE);
			liFavorites.setVisibility(View.VISIBLE);
		}

	}
}
