/*
 * Gallery base whose click and selection listeners receive the view typed as CoverAdapterView
 * rather than as a plain AdapterView. Each setter wraps the given listener in an AdapterView
 * listener and registers that wrapper with Gallery. Gallery holds one listener of each kind, so a
 * later call replaces the earlier one.
 */
package com.dalridex.ebk.channel.android.app.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 커버플로우 메뉴의 기반 뷰. Gallery 의 선택/클릭을 CoverAdapterView 를 넘기는 리스너로 전달한다.
 */
@SuppressWarnings("deprecation")
public abstract class CoverAdapterView<T extends Adapter> extends Gallery {

	public interface OnItemClickListener {
		void onItemClick(CoverAdapterView<?> parent, View view, int position, long id);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(CoverAdapterView<?> parent, View view, int position, long id);
		void onNothingSelected(CoverAdapterView<?> parent);
	}

	public CoverAdapterView(Context context) {
		super(context);
	}

	public CoverAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// CoverAdapterView.this is the same object as parent; passing it saves callers a
				// cast.
				listener.onItemClick(CoverAdapterView.this, view, position, id);
			}
		});
	}

	public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemSelected(CoverAdapterView.this, view, position, id);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				// Gallery calls this when no item is selected, for example once the adapter has no
				// items.
				listener.onNothingSelected(CoverAdapterView.this);
			}
		});
	}
}
