/*
 * Edit widget that also owns a button built from the search storage's button data.
 */
package cnv.hf.widgets;

import android.content.Context;

public class HFSearchEditWidget extends HFEditWidget {
	private HFButtonWidget mButton = null;
	public HFSearchEditWidget(Context context, Object searchEditData){
		super(context, searchEditData);
		
		HFWidgetStorage.HFButtonStorage pButtonData = null;
		HFWidgetStorage.HFSearchEditStorage pdata = (HFWidgetStorage.HFSearchEditStorage)searchEditData;
		if(pdata != null){
			pButtonData = pdata.getButton();
		}
		// A button is always created; with null storage it is given null data.
		this.setButton(new HFButtonWidget(context, pButtonData));
	}
	
	public HFButtonWidget getButton(){
		return mButton;
	}
	
	private void setButton(HFButtonWidget button){
		mButton = button;
	}
}
