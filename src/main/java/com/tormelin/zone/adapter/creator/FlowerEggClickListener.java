/*
 * Click handler for one flower/egg cell. It captures the cell's layout, icon and caption, the item
 * data and the initiativeClick flag, and forwards them unchanged to the owning FlowerEggCreator's
 * handleStyleClick when the cell is tapped.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;

class FlowerEggClickListener implements View.OnClickListener
{

	private final RelativeLayout layout;
	private final ImageView img;
	private final boolean initiativeClick;
	private final TextView text;
	private final ProtocolData.PortalItem_Style7 psi;
	final FlowerEggCreator flowerEggCreator;

	FlowerEggClickListener(FlowerEggCreator creator,RelativeLayout layout, ImageView img, boolean initiativeClick,
			TextView text, ProtocolData.PortalItem_Style7 psi)
	{
	   flowerEggCreator=creator;	
		this.layout = layout;
		this.img = img;
		this.initiativeClick = initiativeClick;
		this.text = text;
		this.psi = psi;
	}

	@Override
	public void onClick(View v)
	{
		flowerEggCreator.handleStyleClick(layout, img, initiativeClick, text, psi);
	}

}
