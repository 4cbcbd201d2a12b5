/*
 * Radio button widget that adds a group id, read from HFRadioButtonStorage, to the switch widget.
 * Its check listener reacts only when the button becomes checked inside an HFLayerWidget. It finds
 * the matching HF widget, records it as the current radio button on the HFModeWidget taken from
 * the view's context, and then forwards the event to the switch listener.
 */
package cnv.hf.widgets;

import android.content.Context;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public class HFRadioButtonWidget extends HFSwitchWidget{
	private int groupId;
	
	public HFRadioButtonWidget(Context context, Object switchData){
		super(context, switchData);
		((RadioButton)getObject()).setOnCheckedChangeListener(mOnCheckedChangeListener);
		initRadioButtonMembers(switchData);
	}
	
	protected void setHolder(Context context, Object switchData){
		setObject(new RadioButton(context));
	}
		
	private void initRadioButtonMembers(Object switchData){
		// Any other storage type throws ClassCastException; null leaves the group id at 0.
		HFWidgetStorage.HFRadioButtonStorage radioButtonData = (HFWidgetStorage.HFRadioButtonStorage)switchData;
		if(radioButtonData != null){
			setGroupId(radioButtonData.getGroupId());
		}
	}
	
	public int getGroupId(){
		return groupId;
	}
	
	public void setGroupId(int groupId){
		this.groupId = groupId;
	}
	
	/**
	 * Unchecked events are ignored entirely, so the listener only ever receives isChecked == true.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =  new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				ViewParent layer = buttonView.getParent();
				if(layer != null && layer instanceof HFLayerWidget){
					//get radio button and the widget model
					HFBaseWidget widget = ((HFLayerWidget)layer).findWidgetByObject(buttonView);
					if(widget != null){
						// The view's context must be an HFModeWidget; any other context throws
						// ClassCastException.
						HFModeWidget modeWidget = (HFModeWidget)widget.getObject().getContext();
						if(modeWidget != null){
							HFSwitchWidget.HFOnWidgetCheckedChangeInterface l = getOnCheckedChangeListener();			
							
							//set current checked radio button
							modeWidget.setRadioButton((HFRadioButtonWidget)widget);
				
							if (l != null) {
								l.onCheckedChanged(widget, isChecked);
							} 
						}
					}
				}
			}
		}
	};
}
