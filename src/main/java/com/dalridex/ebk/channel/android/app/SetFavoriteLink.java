/*
 * Screen where the user builds a favorites bar by tapping entries in the application's menu list,
 * then saves exactly the configured maximum number of them. Each tap copies the tapped
 * MenuListStore into the static arryFavoriteList and adds a matching icon-and-title cell to the
 * li_favorites layout, so the list and the cells after the layout's first child stay in step. The
 * reset button empties both. The save button joins the chosen MIDs with commas into shared
 * preferences and hands the list to the application. Icons are read from this app's files
 * directory by the last path segment of each item's image URL.
 */
package com.dalridex.ebk.channel.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.domain.MenuListStore;

import java.util.ArrayList;
import java.util.List;

public class SetFavoriteLink extends HanaBaseActivity{
	
    /**
     * Static, so it is shared by every instance of this screen. onCreate clears it, so each visit
     * starts with no selection.
     */
    static ArrayList<MenuListStore> arryFavoriteList = new ArrayList<MenuListStore>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(RUtils.getR("R.layout.com_setfavoritelink"));
		
		arryFavoriteList.clear();
		
		//전체메뉴 리스트 OBJECT Get
		ListView listFavorites = (ListView) findViewById(RUtils.getR("R.id.list_favorites"));
		List<MenuListStore> favoriteList = AppUtils.getApplication(this).getFavoriteList();		
		// All handlers are attached only when the list view exists in the inflated layout.
		if(listFavorites != null)
		{
			FavoriteListAdapter adptFavorites = new FavoriteListAdapter(this, RUtils.getR("R.layout.com_in_list_row"),favoriteList);
			listFavorites.setAdapter(adptFavorites);
			
			//LIST EVENT HANDLER
			listFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					//default 텍스트 메시지 초기화
					TextView tvMessage = (TextView)findViewById(RUtils.getR("R.id.text_favorite_message"));
					tvMessage.setVisibility(View.GONE);
					
					//등록 설정 카운트 체크
					if(arryFavoriteList.size() < Integer.parseInt(getResources().getString(RUtils.getR("R.string.maxFavoriteNum"))))
					{
						LinearLayout liFavorite = (LinearLayout)findViewById(RUtils.getR("R.id.li_favorites")); 
						// Reads from the application's favorite list, the same list given to the
						// adapter, so the clicked position selects the tapped row's item.
						MenuListStore mlsT = AppUtils.getApplication(view.getContext()).getFavoriteList().get(position);
						
						String strImgFilePath = mlsT.getImgURL();
						// Keeps only the text after the last '/', so ".../img/menu01.png" becomes
						// "menu01.png". With no '/', lastIndexOf gives -1 and the whole string is
						// kept.
						String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/")+1, strImgFilePath.length());
						String strTitle = mlsT.getTitle();
		
						LayoutInflater li = getLayoutInflater();
						
						View v = li.inflate(RUtils.getR("R.layout.com_in_favorite_cell"), null);
						
						ImageView iv = (ImageView) v.findViewById(RUtils.getR("R.id.favorite_img"));
						iv.setImageBitmap(BitmapFactory.decodeFile(getFilesDir().getPath()+"/"+strImgFileName));
						
						TextView tv = (TextView) v.findViewById(RUtils.getR("R.id.favorite_txt"));
						tv.setText(strTitle);
						
						// The entry is recorded only when its cell was actually added, which keeps
						// the list size equal to the number of added cells.
						if(liFavorite != null)
						{
							liFavorite.addView(v);
							arryFavoriteList.add(new MenuListStore(mlsT.getTitle()
										, mlsT.getDescription()
										, mlsT.getServiceURL()
										, mlsT.getImgURL()
										, mlsT.getMID()));
						}
					}
					else
					{
						//Favorite 등록 가능한 최대 개수를 체크함
						Toast toast = Toast.makeText(getApplicationContext(), RUtils.getR("R.string.favoriteCannotAdd"), 0);
						toast.show();
					}
				}			
			});
			
			//초기화 버튼 클릭
			Button btnInit = (Button)findViewById(RUtils.getR("R.id.btn_favorite_init"));
			btnInit.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//LINK 초기화
					arryFavoriteList.clear();
					
					LinearLayout liFavorite = (LinearLayout)findViewById(RUtils.getR("R.id.li_favorites"));
					int nCount = liFavorite.getChildCount();
					if( nCount > 1) {
						// Child 0 of the layout is kept; only the favorite cells after it are
						// removed. The message is shown again only when there were cells to
						// remove.
						liFavorite.removeViews(1,  nCount - 1);
						
						TextView tvMessage = (TextView)findViewById(RUtils.getR("R.id.text_favorite_message"));
						tvMessage.setVisibility(View.VISIBLE);
					}
																		
				}
			});
			
			//저장 버튼 클릭
			Button btnSave = (Button)findViewById(RUtils.getR("R.id.btn_favorite_save"));
			btnSave.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					int maxFavoriteNum = Integer.parseInt(getResources().getString(RUtils.getR("R.string.maxFavoriteNum")));
					
					// With nothing chosen, a dialog is shown, and confirming it closes the screen
					// without saving.
					if (arryFavoriteList.size() == 0 )
					{
						AlertDialog.Builder altMessage = new AlertDialog.Builder(SetFavoriteLink.this);

						altMessage.setTitle(RUtils.getR("R.string.noticeTitleTxt"));
						altMessage.setMessage(RUtils.getR("R.string.favoriteNoSelect"));
						altMessage.setPositiveButton(RUtils.getR("R.string.confirmBtn"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						altMessage.show();						
					}					
					else if (arryFavoriteList.size() == maxFavoriteNum)
					{
						String strMID = "";
			
						// Joins the MIDs with commas and no trailing comma, because the last MID
						// is appended after the loop. Three entries with MIDs A, B and C give
						// "A,B,C".
						for (int i=0;i<arryFavoriteList.size()-1;i++)
						{
							strMID = strMID + arryFavoriteList.get(i).getMID() + ",";
						}
						
						strMID = strMID + arryFavoriteList.get(arryFavoriteList.size()-1).getMID();
						
						//SHAREDPREFERENCE에 FavoriteList저장
		            	SharedPreferences.Editor speData = getSharedPreferences("HanaNBank", MODE_PRIVATE).edit();
		            	speData.putString("FavoriteMID", strMID);
		            	speData.commit();
		            	
		            	//Favorite Array Object할당
		            	AppUtils.getApplication(v.getContext()).setArryFavoriteList(arryFavoriteList);
		            	
		            	finish();
	            	}
					else {
						Toast toast = Toast.makeText(getApplicationContext(), String.format(getString(RUtils.getR("R.string.favoriteNoticeSelect")), maxFavoriteNum), 0);
						toast.show();
					}
				}
			});
			
		}
	}
	
	/**
	 * Loads a typeface from a file at the given path, taken relative to this app's cache
	 * directory.
	 */
	public Typeface getFont(String FontPath)
	{
		Typeface font = Typeface.createFromFile(getCacheDir().getPath()+"/"+FontPath);  
		return font;
	}	
	
	
	/**
	 * Rows come from com_in_list_row_icon_text, inflated in getView, not from the resource passed
	 * to the constructor. items is the same list handed to the superclass.
	 */
	private class FavoriteListAdapter extends ArrayAdapter<MenuListStore>{
		private List<MenuListStore> items;
		
        public FavoriteListAdapter(Context context, int textViewResourceId, List<MenuListStore> objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }		
		
		@Override
       public View getView(int position, View convertView, ViewGroup parent) {
               View v = convertView;
               // Reuses a recycled row when one is supplied; otherwise inflates a new one.
               if (v == null) {
                   LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                   v = vi.inflate(RUtils.getR("R.layout.com_in_list_row_icon_text"), null);
               }
               MenuListStore d = items.get(position);
               if (d != null) {
            	   
						String strImgFilePath = d.getImgURL();
						String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/")+1, strImgFilePath.length());
						String strTitle = d.getTitle();		                   
                       
	                   ImageView iv = (ImageView) v.findViewById(RUtils.getR("R.id.row_image"));
	                   // BitmapFactory.decodeFile returns null when the file is missing or
	                   // unreadable, which leaves the row's image empty.
	                   iv.setImageBitmap(BitmapFactory.decodeFile(getFilesDir().getPath()+"/"+strImgFileName));
	                   
	                   TextView tv = (TextView) v.findViewById(RUtils.getR("R.id.row_text"));	               
	                   // The title is set only when the row layout contains the text view.
	                   if (tv != null) {
	                         tv.setText(strTitle);
	                   }
               }
               return v;
		}
		
		@Override
		public int getCount() {
			// Counts directly from the backing list given to the constructor.
			return items.size();
			
		}		
	}
}
