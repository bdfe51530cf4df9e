/*
 * Shows one main-menu group at a time: the group title, an icon from the app's files directory,
 * and a list of its sub-menu entries. The left and right arrows move between neighbouring groups
 * with a two-phase 3D flip. applyRotation turns the container edge-on, DisplayNextView posts
 * SwapViews when that ends, and SwapViews calls SetListPage with the new index and then rotates
 * the container back in. Tapping an entry dispatches on its URL prefix to an activity in this
 * package, a web view, app linking or the certificate manager. The options menu is rebuilt from
 * the favourites list each time it opens, and the field select is shared by the arrows,
 * SetListPage and the item handlers.
 */
package com.dalridex.ebk.channel.android.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalridex.ebk.channel.android.anim.Rotate3dAnimation;
import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.app.views.ImageButtonView;
import com.dalridex.ebk.channel.android.domain.MenuListStore;
import com.dalridex.ebk.channel.android.domain.ServiceMenuList;
import com.dalridex.ebk.channel.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SubMenuList extends HanaBaseActivity {

	protected Logger LOG = Logger.getLogger(SubMenuList.class);

	 /**
	  * Root layout that is rotated as a whole; its current width and height give the rotation
	  * centre in both animation phases.
	  */
	 private LinearLayout container;
	 /**
	  * Replaced on every SetListPage call; the item-click listener reads it by position, so it
	  * must be the same list the adapter was given.
	  */
	 private ArrayList<MenuListStore> subMenuList;
	 /**
	  * Prefix for intent extra keys and for class names resolved from "app:" URLs.
	  */
	 private String packageName;

	    /**
	     * Request code used to recognise the certificate manager's result in onActivityResult.
	     */
	    protected final int SSL_CERTMANAGER_RESULT = 25;

	    /**
	     * Index into the main menu list of the group now shown; the arrow handlers read it and
	     * SetListPage writes it.
	     */
	    private int select = 0;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {

	    	super.onCreate(savedInstanceState);

	        // A null, blank or unreadable layout name falls back to the default, e.g. an extra of
	        // "  " trims to "" and selects R.layout.com_submenulist.
	        String strLayoutName;
	        Intent intentMainMenu = getIntent();
	        try {
	        	strLayoutName = intentMainMenu.getStringExtra("LayoutName");
	        	if (strLayoutName == null || "".equals(strLayoutName.trim())) {
	        		strLayoutName = "R.layout.com_submenulist";
	        	}
	        }catch (Exception e) {
	        	strLayoutName = "R.layout.com_submenulist";
	        }

	        setContentView(RUtils.getR(strLayoutName));

	        packageName = AppUtils.getApplication(this).getPhoneInfo().getPackageName();

	        container = (LinearLayout) findViewById(RUtils.getR("R.id.submenulist_main"));
	        // Keeps the container's drawing cache after animations, so the flip halves can reuse
	        // it.
	        container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

	        // Starting group, 0 by default; it must be a valid index because SetListPage calls get
	        // on the main menu list with it.
	        int nSelect = intentMainMenu.getIntExtra(packageName+".SubMenuNum", 0);
	        SetListPage(nSelect);

	        ImageView imgLeftArrow = (ImageView) findViewById(RUtils.getR("R.id.submenulist_img_main_left"));
	        imgLeftArrow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// No step left from the first group; rotation type 1 and an end angle of -90
					// make the flip turn the other way.
					if ( select != 0 ) {
						applyRotation(select-1, 1, 0, -90);
					}
				}
			});

	        ImageView imgRightArrow = (ImageView) findViewById(RUtils.getR("R.id.submenulist_img_main_right"));
	        imgRightArrow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With 5 groups and select at 3, 4 < 5 moves to group 4; at 4, 5 < 5 is false
					// and nothing happens.
					if ( select+1 < AppUtils.getMainMenuList(v.getContext()).size() ) {
						applyRotation(select+1, 0, 0, 90);
					}
				}
			});


	        ImageButtonView imgFinish = (ImageButtonView) findViewById(RUtils.getR("R.id.btn_finish"));
	        imgFinish.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AppUtils.alertTerminateDialog(v.getContext());
				}
			});

	        ImageButtonView btn_home = (ImageButtonView) findViewById(RUtils.getR("R.id.btn_home"));
	        btn_home.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Home only finishes this activity, returning to whatever started it.
					finish();
				}
			});
	    }


	    /**
	     * Rebuilds header, arrows and list for group nSelect; called from onCreate and from
	     * SwapViews while the container is edge-on.
	     */
	    private void SetListPage(final int nSelect) {
	    	select = nSelect;
	    	ServiceMenuList.MainMenuList menuLi = (ServiceMenuList.MainMenuList) AppUtils.getMainMenuList(this).get(select);
	    	ServiceMenuList.DetailMenuList mainMenuLi = menuLi.getMainMenu();
	    	String strSubTitle = mainMenuLi.getTitle();
	        String strImgFilePath = mainMenuLi.getImgURL();
	        // The cut starts at the last slash and keeps it, e.g. "a/b/icon.png" gives
	        // "/icon.png"; the path must contain a slash, or lastIndexOf returns -1 and substring
	        // throws.
	        String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/"), strImgFilePath.length());


	        // A fresh list each call, so an adapter built for an earlier group keeps its own list.
	        subMenuList = new ArrayList<MenuListStore>();
	        final List<ServiceMenuList.DetailMenuList> subMenuListTmp = ((ServiceMenuList.MainMenuList) AppUtils.getMainMenuList(this).get(select)).getSubMenuList();
	        final int subMenuListSize = subMenuListTmp.size();
	        ServiceMenuList.DetailMenuList subDetailMenuList = null;
	        for (int i = 0; i < subMenuListSize; i++) {
	        	subDetailMenuList = subMenuListTmp.get(i);

	        	final String strTitle = subDetailMenuList.getTitle();
	        	final String strDecription = subDetailMenuList.getDecription();
	        	final String strServiceURL = subDetailMenuList.getServiceURL();
	        	final String strSubImgURL = subDetailMenuList.getSubimgURL();

	        	if( LOG.isDebug() ) LOG.debug(subDetailMenuList.toString());

				subMenuList.add(new MenuListStore(strTitle, strDecription, strServiceURL, strSubImgURL, ""));
			}


	        ImageView iv = (ImageView)findViewById(RUtils.getR("R.id.submenulist_img_main_left"));
	        // The left arrow is hidden on the first group and the right arrow on the last; the
	        // click handlers also check these bounds.
	        if ( select==0 ) {
	        	iv.setVisibility(View.INVISIBLE);
	        } else {
	        	iv.setVisibility(View.VISIBLE);
	        }

	        iv = (ImageView)findViewById(RUtils.getR("R.id.submenulist_img_main_right"));
	        if ( select+1 ==  AppUtils.getMainMenuList(this).size() ) {
	        	iv.setVisibility(View.INVISIBLE);
	        } else {
	        	iv.setVisibility(View.VISIBLE);
	        }

	        TextView txtMainTitle = (TextView)findViewById(RUtils.getR("R.id.submenulist_txt_main_title"));
	        txtMainTitle.setText(strSubTitle);

	        ImageView imgMainIcon = (ImageView)findViewById(RUtils.getR("R.id.submenulist_img_main_icon"));
	        // decodeFile returns null when the file is missing or unreadable, which leaves the
	        // icon empty.
	        imgMainIcon.setImageBitmap(BitmapFactory.decodeFile(getFilesDir().getPath()+"/"+strImgFileName));

	        ListView listSubList = (ListView) findViewById(RUtils.getR("R.id.submenulist_list_sublist"));

			 // The adapter and click handling are set up only when the chosen layout contains the
			 // list view.
			 if(listSubList!=null) {
	      	 SubMenuListAdapter adptMenuList = new SubMenuListAdapter(SubMenuList.this, RUtils.getR("R.layout.com_in_list_row"), subMenuList);
	         listSubList.setAdapter(adptMenuList);
	         listSubList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {


					// The tap position indexes the current subMenuList field, which is read at
					// click time rather than captured.
					MenuListStore c = (MenuListStore)subMenuList.get(position);
					String url = c.getServiceURL();
					Class clazz = null;

					if(LOG.isDebug()) LOG.debug("clazz : "+ url);

					// The prefix test ignores case, and substring(4) drops the prefix, e.g.
					// "APP:Foo" resolves the class packageName + ".Foo".
					if (url.toLowerCase().startsWith("app:")) {
						String activityName = url.substring(4);

						try {
							clazz = Class.forName(packageName+"."+activityName);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
							// An unknown class name prints the stack trace and returns before any
							// transition is applied.
							return;
						}

						if(LOG.isDebug()) LOG.debug("clazz : "+ clazz);
						Intent intentSelect = new Intent(SubMenuList.this, clazz);
						startActivityForResult(intentSelect, 1010);
						overridePendingTransition(RUtils.getR("R.anim.com_zoom_enter"), RUtils.getR("R.anim.com_zoom_exit"));
					} else if ( url.indexOf("s-http:")==-1 ) {
						Intent intentOpenAct = BaseMainWork.getWebPageViewIntent();
						// Linking URLs are handed to both urlScheme and urlDomain, and the early
						// return skips the transition at the end.
						if(url.startsWith("url-scheme:") || url.startsWith("url-domain:") ) {
							AppLinkingJSInterface jsIf = new AppLinkingJSInterface(view.getContext());
							jsIf.urlScheme(url);
							jsIf.urlDomain(url);
							return;
						} else {
							intentOpenAct.putExtra(packageName+".HostUrl"	, AppUtils.getApplication(view.getContext()).getHostURL());
							intentOpenAct.putExtra(packageName+".ServiceUrl", url);
							startActivity(intentOpenAct);
						}
					} else {
						// "s-http:" URLs start something only when they contain "ManageCert"; any
						// other one still reaches the transition below.
						if (url.indexOf("ManageCert") != -1) {
							Intent intent = new Intent(SubMenuList.this, CertManageView.class);
							startActivityForResult(intent, SSL_CERTMANAGER_RESULT);
						}
					}
					// Runs for the "app:", web page and "s-http:" paths, so the "app:" path
					// applies the same transition twice.
					overridePendingTransition(RUtils.getR("R.anim.com_zoom_enter"), RUtils.getR("R.anim.com_zoom_exit"));
				}
	         });
			 }
	    }

		@Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

	        // Only the certificate manager's result is handled here; results for the other request
	        // codes pass through unused.
	        if (requestCode == SSL_CERTMANAGER_RESULT)
	        {
	        	if (LOG.isDebug()) LOG.debug("SSL_CERTMANAGER_RESULT[resultCode] = " + resultCode);
				// result code returned by the certificate manager on success
				if (resultCode == 29)
				{
		        	// Opens the web view at the roaming host taken from the application's menu
		        	// list.
		        	Intent intentOpenAct = BaseMainWork.getWebPageViewIntent();
		        	intentOpenAct.putExtra(packageName+".HostUrl"	, AppUtils.getApplication(getApplicationContext()).getHostURL());
		        	intentOpenAct.putExtra(packageName+".ServiceUrl", AppUtils.getApplication(getApplicationContext()).getMenuList().getRoamingHost());
		        	startActivity(intentOpenAct);
				}
	        }
	    }

	    /**
	     * First flip phase: rotates the container from start to end degrees around its centre with
	     * depth 310. position is the target group and rotationtype picks the re-entry angles in
	     * SwapViews.
	     */
	    private void applyRotation(int position, int rotationtype, float start, float end) {
	        // Find the center of the container
	        final float centerX = container.getWidth() / 2.0f;
	        final float centerY = container.getHeight() / 2.0f;

	        // Create a new 3D rotation with the supplied parameter
	        // The animation listener is used to trigger the next animation
	        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
	        // Each half lasts 150 ms, so a full flip takes about 300 ms.
	        rotation.setDuration(150);
	        // Holds the container at its edge-on angle after this half ends, so the page rebuild
	        // in SwapViews is not seen.
	        rotation.setFillAfter(true);
	        rotation.setInterpolator(new AccelerateInterpolator());
	        rotation.setAnimationListener(new DisplayNextView(position, rotationtype));

	        container.startAnimation(rotation);
	    }

	    /**
	     * Carries the target index and direction from the first phase to SwapViews.
	     */
	    private final class DisplayNextView implements Animation.AnimationListener {
	        private final int  mPosition;
	        private final int mRotationType;

	        private DisplayNextView(int position, int rotationtype) {
	            mPosition = position;
	            mRotationType = rotationtype;
	        }

	        public void onAnimationStart(Animation animation) {
	        }

	        public void onAnimationEnd(Animation animation) {
	            // Posting defers the swap to the UI thread's queue instead of running it inside
	            // the animation callback.
	            container.post(new SwapViews(mPosition, mRotationType));
	        }

	        public void onAnimationRepeat(Animation animation) {
	        }
	    }

	    /**
	     * Second flip phase: swaps in the new group's content, then rotates the container back to
	     * face the user.
	     */
	    private final class SwapViews implements Runnable {
	        private final int mPosition;
	        private final int mRotationType;

			public SwapViews(int position, int rotationtype) {
	            mPosition = position;
	            mRotationType = rotationtype;
	        }

	        public void run() {
	        	final float centerX = container.getWidth() / 2.0f;
	        	final float centerY = container.getHeight() / 2.0f;

	        	// Content changes while the container is still edge-on from the first half.
	        	SetListPage(mPosition);

	            Rotate3dAnimation rotation;

	            // Type 0 follows a 0 to 90 turn, so it continues 270 to 360; type 1 follows 0 to
	            // -90, so it comes back 90 to 0.
	            if ( mRotationType==0 ) {
	            	rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
	            } else {
	            	rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
	            }

	        	rotation.setDuration(150);
	        	rotation.setFillAfter(true);
	        	rotation.setInterpolator(new DecelerateInterpolator());

	        	container.startAnimation(rotation);
	        }
	    }

	    /**
	     * Applies a font file from the cache directory to the TextView with the given id when both
	     * are found, and returns the view, which is null if the id is not found.
	     */
	    public TextView setViewFont(int ViewID, String FontPath) {
	    	TextView textView = (TextView) findViewById(ViewID);
	    	if(textView!=null) {
	    		Typeface font = getFont(FontPath);
	    		if(font!=null) {
	    			textView.setTypeface(font);
	    		}
	    	}

	    	return textView;
	    }

	    public Typeface getFont(String FontPath) {
	    	// FontPath is relative to the cache directory, e.g. "f.ttf" gives cacheDir + "/f.ttf".
	    	String strFullFontPath = getCacheDir().getPath()+"/"+FontPath;
	    	Typeface font = Typeface.createFromFile(strFullFontPath);

	    	return font;
	    }

	    /**
	     * Keeps its own reference to the item list, which getView and getCount read directly.
	     */
	    private class SubMenuListAdapter extends ArrayAdapter<MenuListStore> {
	        private ArrayList<MenuListStore> mItems;

	        public SubMenuListAdapter(Context context, int textViewResourceId,
					ArrayList<MenuListStore> objects) {
				super(context, textViewResourceId, objects);

				mItems = objects;
			}

	        public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            // The background is chosen only for freshly inflated rows: one item gets tab4, the
	            // first of several gets tab1, the last gets tab3, and middle rows keep the
	            // layout's own. Recycled rows keep the background set for their earlier position.
	            if (v == null) {
	                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(RUtils.getR("R.layout.com_in_list_row"), null);

					if( position == 0 && mItems.size()!= 0 ) {
			        	if( mItems.size()== 1 ) {
			        		v.setBackgroundResource(RUtils.getR("R.drawable.com_select_list_tab4"));
			        	} else {
			        		v.setBackgroundResource(RUtils.getR("R.drawable.com_select_list_tab1"));
			        	}
			        } else if( mItems.size()!= 0  && mItems.size()-1 == position ) {
			        	v.setBackgroundResource(RUtils.getR("R.drawable.com_select_list_tab3"));
			        }
	            }

	            MenuListStore d = mItems.get(position);
	            if (d != null) {
	            	// An icon is set only for a non-empty image URL; here +1 drops the slash, e.g.
	            	// "a/b/x.png" gives "x.png".
	            	if (d.getImgURL() != null &&  !"".equals(d.getImgURL())) {
		                ImageView subiconImageView = (ImageView) v.findViewById(RUtils.getR("R.id.subimg"));
		                String strImgFilePath = d.getImgURL();
		                String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/")+1, strImgFilePath.length());
		                subiconImageView.setImageBitmap(BitmapFactory.decodeFile(getFilesDir().getPath()+"/"+strImgFileName));
	            	}

	            	TextView txtRowTitle = (TextView) v.findViewById(RUtils.getR("R.id.row_txt_title"));
	                if (txtRowTitle != null) {
	                	txtRowTitle.setText(d.getTitle());
	                }

	                TextView txtRowDecription = (TextView)v.findViewById(RUtils.getR("R.id.row_txt_decription"));
	                if (txtRowDecription != null) {
	                	txtRowDecription.setText(d.getDescription());
	                }
	            }
	            return v;
	        }

			public int getCount() {
				return mItems.size();
			}
	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	    	super.onCreateOptionsMenu(menu);

	    	// Returning true lets the menu show; its items are added in onPrepareOptionsMenu.
	    	return true;
	    }

	    @Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
	    	// With no favourites list, no item does anything and false is returned.
	    	List<MenuListStore> favoriteLis = AppUtils.getApplication(this).getArryFavoriteList();


	    	if(favoriteLis!=null) {
	    		// The limit comes from a string resource; a non-numeric value makes parseInt throw
	    		// NumberFormatException.
	    		final int maxFavoriteNum = Integer.parseInt(getResources().getString(RUtils.getR("R.string.maxFavoriteNum")));

		    	// Item ids match favourite positions from onPrepareOptionsMenu. For a limit of 5,
		    	// ids 0 to 4 open favourites, 5 shows the terminate dialog and 6 opens
		    	// SetFavoriteLink.
		    	if(item.getItemId()<maxFavoriteNum) {
		    		Intent intentOpenAct = BaseMainWork.getWebPageViewIntent();
		    		intentOpenAct.putExtra(packageName+".HostUrl"	,	AppUtils.getApplication(this).getHostURL());
					intentOpenAct.putExtra(packageName+".ServiceUrl", favoriteLis.get(item.getItemId()).getServiceURL());
		        	startActivity(intentOpenAct);
		        	overridePendingTransition(RUtils.getR("R.anim.com_zoom_enter"), RUtils.getR("R.anim.com_zoom_exit"));

		        	return true;
		    	} else {
		    		if(item.getItemId()==maxFavoriteNum) {
		    			AppUtils.alertTerminateDialog(this);
		    		} else if(item.getItemId()==maxFavoriteNum+1) {
		    			Intent intentOpenAct = new Intent(this, SetFavoriteLink.class);
		    			startActivityForResult(intentOpenAct, 1);
		    		}
		    	}
		    }

	    	// The terminate and favourite-settings paths also end here and return false.
	    	return false;
		}

	    @Override
	    public boolean onPrepareOptionsMenu(Menu menu) {
	    	List<MenuListStore> favoriteLis = AppUtils.getApplication(this).getArryFavoriteList();

	    	if(favoriteLis!=null) {
		    	// Clearing and rebuilding on every opening makes changes to the favourites show up
		    	// in the menu.
		    	menu.clear();

		    	for (int i=0; i < favoriteLis.size(); i++) {
		    		String strImgFilePath = favoriteLis.get(i).getImgURL();
		            String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/")+1, strImgFilePath.length());
		            String strTitle = favoriteLis.get(i).getTitle();

		            Drawable drwIcon = Drawable.createFromPath( getFilesDir().getPath()+"/"+strImgFileName );

		            // Favourite icons get a black XOR filter only before Froyo, while the close
		            // icon below always gets one.
		            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
		            	drwIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.XOR);
		    		}

		            menu.add(0, i, 0, strTitle).setIcon(drwIcon);
				}

		    	Bitmap bm = BitmapFactory.decodeResource(getResources(),RUtils.getR("R.drawable.com_flink_close"));
				Drawable drwIcon = new BitmapDrawable(bm);
				drwIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.XOR);
		    	// The close item's id is the favourites limit, so onOptionsItemSelected routes it
		    	// to the terminate dialog; its label is a fixed string.
		    	menu.add(0, Integer.parseInt(getResources().getString(RUtils.getR("R.string.maxFavoriteNum"))), 0, "\uc608\uc2dc\uc571 \uc885\ub8cc").setIcon(drwIcon);

		    	return true;
		    }

	    	// Returns true even without a favourites list, leaving the menu as it was.
	    	return true;
	    }
}
