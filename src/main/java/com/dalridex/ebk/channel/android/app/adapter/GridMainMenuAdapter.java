/*
 * Feeds a grid with main-menu cells, each showing an icon decoded from the app's files directory
 * and a title, both taken from the service menu list loaded at construction. With the paging
 * constructor, getCount reports a fixed cell count and getView shifts each position by a start
 * index, so a grid can show just a slice of the list. The context must be an Activity, because
 * cells are inflated through its layout inflater.
 */
package com.dalridex.ebk.channel.android.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.domain.ServiceMenuList;
import com.dalridex.ebk.channel.android.utils.Logger;

/**
 * Grid Main Menu Adapter
 */
public class GridMainMenuAdapter extends BaseAdapter {
	private static Logger LOG = Logger.getLogger(GridMainMenuAdapter.class);
	private Context context;
	private ServiceMenuList menuList;
	/**
	 * Both stay -1 unless the paging constructor is used, and -1 means the whole menu list is
	 * shown.
	 */
	private int fromStart = -1;
	private int cellCount = -1;
	
	/**
	 * Default
	 * @param context
	 */
	public GridMainMenuAdapter(Context context) {
		this.context = context;
		this.menuList = AppUtils.getServiceMenuList(context);
	}
	
	/**
	 * special
	 * @param context
	 * @param fromStart : start menu Index
	 * @param cellCount : draw cell count 
	 */
	public GridMainMenuAdapter(Context context, int fromStart, int cellCount) {
		this.context = context;
		this.menuList = AppUtils.getServiceMenuList(context);
		this.fromStart = fromStart;
		this.cellCount = cellCount;
	}

	/**
	 * Number of menu cells
	 */
	@Override
	public int getCount() {
		if(LOG.isDebug() && this.menuList!=null) LOG.debug("Grid : "+this.menuList.getMainMenuList().size());
		
		// In paging mode the count is cellCount even if fewer menus remain after fromStart;
		// otherwise a null menu list gives 0.
		return (this.cellCount!=-1 && this.cellCount!=-1) ? this.cellCount : (this.menuList==null) ? 0 : this.menuList.getMainMenuList().size();
	}

	/**
	 * No item objects or ids are exposed, so cells are built from their position alone.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Generate menu grid
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(LOG.isDebug()) LOG.debug("Grid");
		View v = null;
		
		// Maps a grid position to a menu index: fromStart 8 with cellCount 4 shows entries 8 to
		// 11, and those indexes must exist in the list.
		if((this.cellCount!=-1 && this.cellCount!=-1)) position += fromStart;
    
		if(convertView == null) {
			LayoutInflater li = ((Activity)this.context).getLayoutInflater();
			v = li.inflate(RUtils.getR("R.layout.com_in_grid_cell") , null);
		}else{
			v = convertView;
		}
		
		//GET MENU IMAGE FROM FILES DIR
		ImageView iv = (ImageView)v.findViewById(RUtils.getR("R.id.grideview_cell_icon"));
		String strImgFilePath = this.menuList.getMainMenuList().get(position).getMainMenu().getImgURL();
		// The file name keeps the text from the last '/' on, slash included, and the image is read
		// from getFilesDir() under that name.
		String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/"), strImgFilePath.length());
		iv.setImageBitmap(BitmapFactory.decodeFile(this.context.getFilesDir().getPath()+"/"+strImgFileName));
		    
		//GET MENU TITLE
		String strTitle = this.menuList.getMainMenuList().get(position).getMainMenu().getTitle();
		TextView tv = (TextView)v.findViewById(RUtils.getR("R.id.grideview_cell_text"));
		tv.setText(strTitle);
		
		return v;
	}
}
