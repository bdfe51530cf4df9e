/*
 * Lists every main menu in the service menu list loaded at construction, one cell per entry with
 * its icon and title. It reuses the grid-cell layout and the same image lookup as the grid
 * adapter, but has no start offset or cell limit. The context must be an Activity for inflation.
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

/**
 * List Main Menu Adapter
 */
public class MainMenuAdapter extends BaseAdapter {
	private Context context;
	private ServiceMenuList menuList;

	/**
	 * default
	 * @param context
	 */
	public MainMenuAdapter(Context context) {
		this.context = context;
		this.menuList = AppUtils.getServiceMenuList(context);
	}
	
	/**
	 * Number of main menus
	 */
	@Override
	public int getCount() {
		// One cell per main menu; 0 when no menu list could be loaded.
		return (this.menuList==null) ? 0 : this.menuList.getMainMenuList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Generate Main Menu List
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		
		// A recycled view already holds the cell layout, so only its icon and title are rebound.
		if(convertView == null) {
			LayoutInflater li = ((Activity)this.context).getLayoutInflater();
			v = li.inflate(RUtils.getR("R.layout.com_in_grid_cell") , null);
		}else{
			v = convertView;
		}
		
		//GET MENU IMAGE FROM FILES DIR
		ImageView iv = (ImageView)v.findViewById(RUtils.getR("R.id.grideview_cell_icon"));
		String strImgFilePath = this.menuList.getMainMenuList().get(position).getMainMenu().getImgURL();
		// The name keeps its leading '/' and is looked up in getFilesDir(); a missing or
		// undecodable file gives a null bitmap, which clears the icon.
		String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/"), strImgFilePath.length());
		iv.setImageBitmap(BitmapFactory.decodeFile(this.context.getFilesDir().getPath()+"/"+strImgFileName));
		
		//GET MENU TITLE
		String strTitle = this.menuList.getMainMenuList().get(position).getMainMenu().getTitle();
		TextView tv = (TextView)v.findViewById(RUtils.getR("R.id.grideview_cell_text"));
		tv.setText(strTitle);
		
		return v;
	}
}
