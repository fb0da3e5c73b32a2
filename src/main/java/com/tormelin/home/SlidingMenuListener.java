/*
 * Listens to the side menu pane. Opening it shows the menu guide through GuideManager and clears
 * the home activity's slidingFlag; slide and close events do nothing.
 */
package com.tormelin.home;

import android.view.View;

import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.widget.sliding.SlidingPaneLayout;

class SlidingMenuListener implements SlidingPaneLayout.PanelSlideListener{

	final Changdu home;

	SlidingMenuListener(Changdu home) {
		this.home = home;
	}
	@Override
	public void onPanelSlide(View panel, float slideOffset) {
	}
	
	@Override
	public void onPanelOpened(View panel) {
		GuideManager.showGuide(Changdu.sInstance, GuideManager.GuideType.menu);
		if(home.slidingFlag){
			
			home.slidingFlag = false;		
		}		
	}

	@Override
	public void onPanelClosed(View panel) {
	}	
	
}
