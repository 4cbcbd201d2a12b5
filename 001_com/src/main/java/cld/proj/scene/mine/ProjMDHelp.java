/*
 * Customises the help page's list once the parent has bound the layer named ModeLayer. A subclass
 * adapter fills two labels in the item at index 2 with contact text and returns every other item's
 * view untouched.
 */
package cld.proj.scene.mine;

import android.view.View;

import cnv.hf.widgets.HFLabelWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.scene.mine.MDHelp;

public class ProjMDHelp extends MDHelp {

	public ProjMDHelp(HMIModuleFragment fragment) {
		super(fragment);
	}

	@Override
	public void onBindCtrl(HMILayer unit) {
		super.onBindCtrl(unit);
		String layName = unit.getName();
		if (layName.equals("ModeLayer")) {
			// Because this runs after super.onBindCtrl, the parent's adapter is replaced only for
			// this layer.
			mList.setAdapter(new ListAdapterEx());
		}
	}
	
	public class ListAdapterEx extends ListAdapter {

		public ListAdapterEx() {
			super();
		}

		@Override
		public int getGroupCount() {
			// The group count comes from getNumOfListsItem, so index 2 is reached only when that
			// returns more than two.
			return getNumOfListsItem();
		}

		@Override
		public View getGroupData(int ndx, View convertView) {
			int _ndx = ndx;
			switch (_ndx) {
			case 2:
				HMILayer _View = (HMILayer)convertView;
				// A null convertView skips all label updates, and null is returned.
				if (_View != null ) {
					HFLabelWidget lblTip3 = _View.getLabel("lblTip3");
					if (lblTip3 != null) {
						lblTip3.setText("官方网站 www.navimaker.example");
					}
					HFLabelWidget lblTip7 = _View.getLabel("lblTip7");
					if (lblTip7 != null) {
						lblTip7.setText("QQ群：100000001/100000002/100000003");
						// Visibility is set here as well as the text; other labels keep whatever
						// visibility the layout gives them.
						lblTip7.setVisible(true);
					}
					
				}
				break;

			default:
				break;
			}
	
			return convertView;
		}

	}
}
