/*
 * Turns horizontal flings on a ViewFlipper's pages into page changes with slide animations, then
 * redraws a row of page dots. slipGridMenu must be called with the flipper after its children
 * exist. It gives each child a touch listener that forwards events to one shared GestureDetector,
 * whose listener is the inner class reading the outer flipper and animation fields. With one child
 * or none nothing is wired, so flings do nothing.
 */
package com.dalridex.ebk.channel.android.anim;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.utils.Logger;

public class GridMenuGesture {
	private static Logger LOG = Logger.getLogger(GridMenuGesture.class);
	
	private ViewFlipper m_viewFlipper;
	private GestureDetector gestureDetector;
	private Activity mainActivity;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	// 플리킹 판단 최소 거리 
	private static final int SWIPE_MIN_DISTANCE = 120;
	// 플리킹 판단 최소 허용 path -일정범위(250) 외 그어질 시 플리킹이 아닌것으로 판단
	private static final int SWIPE_MAX_OFF_PATH = 250;
	// X축 방향 판단 최소 velocity
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public GridMenuGesture(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	public void slipGridMenu(ViewFlipper viewFlipper){
		m_viewFlipper = viewFlipper;
		int count = m_viewFlipper.getChildCount();
		
		// A single page gets no detector, animations or listeners, since there is nothing to flip
		// to.
		if(count > 1) {
			gestureDetector = new GestureDetector(new MyGestureDetector());
		
			slideLeftIn = AnimationUtils.loadAnimation(mainActivity, RUtils.getR("R.anim.push_left_in"));
			slideLeftOut = AnimationUtils.loadAnimation(mainActivity, RUtils.getR("R.anim.push_left_out"));
			slideRightIn = AnimationUtils.loadAnimation(mainActivity, RUtils.getR("R.anim.slide_left"));
			slideRightOut = AnimationUtils.loadAnimation(mainActivity, RUtils.getR("R.anim.slide_right"));
		
			// Listeners go on every child rather than on the flipper, and all of them route to the
			// same detector.
			for(int i =0; i<count; i++){
				View temp = m_viewFlipper.getChildAt(i);
				temp.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						return gestureDetector.onTouchEvent(event);
					}
				});
			}
		}
	}
	
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private String selectString = "●";  
		private String unselectString = "○";
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			try {
				// 대각선 대빙향으로의 플리킹인지 체크
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// A leftward fling needs start X minus end X over 120 and horizontal speed over
				// 200 px/s; e.g. x 500→300 at 800 px/s shows the next page.
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Stops at the last page instead of wrapping around.
					if (m_viewFlipper.getDisplayedChild() >= m_viewFlipper.getChildCount() -1)
						return false;
	     
	 				m_viewFlipper.setInAnimation(slideLeftIn);
	 				m_viewFlipper.setOutAnimation(slideLeftOut);
	 				m_viewFlipper.showNext();
				}else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Stops at the first page instead of wrapping to the last.
					if (m_viewFlipper.getDisplayedChild() == 0)
						return false;
		 				
	 				m_viewFlipper.setInAnimation(slideRightIn);
	 				m_viewFlipper.setOutAnimation(slideRightOut);
	 				m_viewFlipper.showPrevious();
				}
				
				try
				{
					// Builds one symbol per page, filled at the displayed index; e.g. 3 pages
					// showing the second gives "○●○". This also runs when no page changed.
					StringBuffer sbSelected = new StringBuffer();
					
					TextView selectedPagePoint = (TextView) mainActivity.findViewById(RUtils.getR("R.id.selectedPagePoint"));
					// If the layout has no such view, findViewById returns null and the dots are
					// skipped.
					if(selectedPagePoint != null)
					{
						for(int i=0; i<m_viewFlipper.getChildCount(); i++)
						{
							if(i == m_viewFlipper.getDisplayedChild())
								sbSelected.append(selectString);
							else
								sbSelected.append(unselectString);
						}
						
						selectedPagePoint.setText(sbSelected);
					}
				}
				catch(Exception e)
				{
				}
				
				
				
			} catch (Exception e) {
				e.printStackTrace();

			}
			// The fling is reported as not consumed even after a page change.
			return false;
		}

	}
}
