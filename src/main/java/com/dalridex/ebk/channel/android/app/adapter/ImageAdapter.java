/*
 * Serves one ImageView per main menu entry to the cover flow, using the menu list fetched once in
 * the constructor. getView takes the text after the last slash of the entry's image URL and
 * decodes the file of that name from the app's files directory.
 */
package com.dalridex.ebk.channel.android.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.domain.ServiceMenuList;

/**
 * 커버플로우 메뉴 어댑터: 메인 메뉴마다 내려받은 메뉴 이미지(files 디렉터리) 한 장.
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private ServiceMenuList menuList;

	public ImageAdapter(Context context) {
		this.context = context;
		this.menuList = AppUtils.getServiceMenuList(context);
	}

	@Override
	public int getCount() {
		// A null list or a null main menu list counts as empty. getItem and getView have no such
		// check and rely on being asked only for positions below this count.
		return (this.menuList == null || this.menuList.getMainMenuList() == null) ? 0 : this.menuList.getMainMenuList().size();
	}

	@Override
	public Object getItem(int position) {
		return this.menuList.getMainMenuList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(this.context);

		String strImgFilePath = this.menuList.getMainMenuList().get(position).getMainMenu().getImgURL();
		// A path of "img/m01.png" gives "m01.png". With no slash, lastIndexOf returns -1 and the
		// whole string is used.
		String strImgFileName = strImgFilePath.substring(strImgFilePath.lastIndexOf("/") + 1);
		// decodeFile returns null for a missing or unreadable file, which leaves the view blank.
		iv.setImageBitmap(BitmapFactory.decodeFile(this.context.getFilesDir().getPath() + "/" + strImgFileName));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setLayoutParams(new Gallery.LayoutParams(160, 160));
		return iv;
	}
}
