/*
 * When the switch toggles, appends "&val=1" or "&val=0" to the owner's non-empty boutonData.lk
 * (for example "x?id=3&val=1") and sends it through PXNavHttp as application/xml.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.widget.CompoundButton;

import fr.jalrevan.pxnav.http.PXNavHttp;

class PXNavHeadLineCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final PXNavHeadLine owner;

	
	PXNavHeadLineCheckedListener(PXNavHeadLine headLine) {
		owner = headLine;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(owner.boutonData != null && owner.boutonData.lk.length()>0) {
			String url = owner.boutonData.lk + "&val="+(isChecked  ? "1": "0");
			PXNavHttp.getInstance().setUrl(url, "application/xml",  2, null, null, false);
		}
	}
}
