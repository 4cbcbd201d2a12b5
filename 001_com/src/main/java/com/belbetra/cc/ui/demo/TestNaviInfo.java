/*
 * Test module on Container3.lay whose onBindCtrl acts per layer name. For Container3_Layer3 it
 * wires three buttons to ids 1 to 3 with this module as click listener. For Container3_Layer it
 * finds the lstInfo list, adds scroll animations that fade and shrink items cut off at the list's
 * top or bottom edge, a fade-in from the left for items becoming visible, and an adapter of ten
 * childless groups. onClick uses the button ids to switch layer2 and the list between shown and
 * hidden.
 */
package com.belbetra.cc.ui.demo;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import cnv.hf.widgets.HFBaseWidget;
import cnv.hf.widgets.HFExpandableListWidget;

import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModule;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.cc.ui.anim.AnimationDef;
import com.belbetra.cc.ui.anim.LayerAnimInterface;
import com.belbetra.cc.ui.anim.ListItemAnimInterface;
import com.belbetra.cc.ui.anim.ListScrollAnim;
import com.belbetra.cc.ui.widgets.HMIExpandableListWidget;
import com.belbetra.library.propertyanimation.CldPropertyAnimation;
import com.belbetra.library.propertyanimation.PropertyAnimationType;

/**
 * @ClassName: TestNaviInfo
 * @Description: 本类只为测试模块和list，无功能意义。
 */
public class TestNaviInfo extends HMIModule implements HFBaseWidget.HFOnWidgetClickInterface {

	public TestNaviInfo(HMIModuleFragment msf) {
		super(msf);
	}

	HMILayer layer1 = null;
	HMILayer layer2 = null;
	HMILayer layer3 = null;
	HMILayer layer4 = null;
	/**
	 * Set only when Container3_Layer is bound and contains lstInfo. onClick cases 2 and 3 use it
	 * without a null check, so they rely on that binding having happened.
	 */
	HMIExpandableListWidget list = null;
	ExpandableListView lv = null;

	@Override
	public String getLayFileName() {
		return "Container3.lay";
	}

	@Override
	public void onLoadChildLayer() {
	}

	@Override
	public void onBindCtrl(HMILayer rootLayer) {
		if (rootLayer != null) {
			if (rootLayer.getName().equals("Container3_Layer3")) {
				// Names and ids are matched by index, so Button4, Button5 and Button6 get ids 1, 2
				// and 3, which are the cases handled in onClick.
				rootLayer.bindWidgetListener(new String[]{"Button4", "Button5", "Button6"},
						new int[]{1, 2, 3}, this);
			}
			if (rootLayer.getName().equals("Container3_Layer")) {
				rootLayer.setAnimSettingListener(new LayerAnimInterface() {
					@Override
					public boolean onLayerAnimSetting(AnimationDef.LayerAnimWhen whenType, HMILayer layer) {
						return false;
					}
				});

				list = (HMIExpandableListWidget) rootLayer.findWidgetByName("lstInfo");
				if (list != null) {
					lv = (ExpandableListView) list.getObject();

					list.setListItemAnimListener(new ListItemAnimInterface() {
						@Override
						public boolean onListItemAnimSetting(AnimationDef.ListItemAnimWhen whenType,
								AbsListView view, int curvPosition, View item) {
							switch (whenType) {
							case scrollFirst:
								// The top item is partly above the list, so its top is negative.
								// Example: height 100 and top -40 give (100 - 40) / 100 = 0.6
								// visible, and the bottom pivot makes it shrink toward its lower
								// edge.
								float upvisiblePercent = (float) (item.getHeight() + item.getTop()) / (float) (item.getHeight());
								// The pivot is written only when it differs, so repeated scroll
								// frames do not reset it.
								if (ListScrollAnim.getPivotY(item) != item.getHeight())
									ListScrollAnim.setPivotY(item, item.getHeight());
								upvisiblePercent = (upvisiblePercent > 1.0f) ? 1.0f : upvisiblePercent;
								ListScrollAnim.setAlpha(item, upvisiblePercent);
								ListScrollAnim.setScaleY(item, upvisiblePercent);

								break;
							case scrollLast:
								// Example: list height 800, item top 740 and item height 100 give
								// (800 - 740) / 100 = 0.6 visible. A pivot of 0 shrinks the item
								// toward its top edge.
								float downVisiblePercent = (float) (view.getHeight() - item.getTop()) / (float) (item.getHeight());
								if (ListScrollAnim.getPivotY(item) != 0)
									ListScrollAnim.setPivotY(item, 0);
								// Capped at 1 so an item fully inside the list is never drawn
								// above full alpha or scale.
								downVisiblePercent = (downVisiblePercent > 1.0f) ? 1.0f : downVisiblePercent;
								ListScrollAnim.setAlpha(item, downVisiblePercent);
								ListScrollAnim.setScaleY(item, downVisiblePercent);

								break;
							case scrollNormal:
								// Items fully inside the list return to full alpha and scale,
								// undoing any shrink left from when they sat at an edge.
								ListScrollAnim.setAlpha(item, 1.0f);
								ListScrollAnim.setScaleY(item, 1.0f);

								break;
							case visible:
								// Each item fades in from the left over 500 ms, delayed 250 ms per
								// position: position 0 starts at once, and position 3 starts after
								// 750 ms.
								CldPropertyAnimation
									.with(PropertyAnimationType.FadeInLeft)
									.duration(500)
									.delay(curvPosition * 250)
									.playOn(item);
								
								break;
							default:
								break;
							}
							return false;
						}
					});

					HFExpandableListWidget.HFExpandableAdapterWidget adapter = new HFExpandableListWidget.HFExpandableAdapterWidget() {

						@Override
						public View getGroupData(int groupPosition, View convertView) {
							// Group rows return the given convertView unchanged.
							return convertView;
						}

						@Override
						public int getGroupCount() {
							// Ten groups, and getChildCount gives each group zero children.
							return 10;
						}

						@Override
						public View getChildData(int groupPosition, int childPosition,
								View convertView) {
							return null;
						}

						@Override
						public int getChildCount(int groupPosition) {
							return 0;
						}

						@Override
						public float getMenuConfig() {
							return 0;
						}

						@Override
						public View getMenuData(int groupPosition, boolean isExpanded,
								View convertView) {
							return null;
						}
					};
					list.setAdapter(adapter);
				}
			}
		}
	}

	@Override
	public void onClick(HFBaseWidget widget) {
		// The ids are those assigned to Button4 to Button6 in onBindCtrl.
		switch (widget.getId()) {
		case 1:
			// Button4 hides layer2 if it is set.
			if (layer2 != null)
				layer2.setVisible(false);
			break;
		case 2:
			// Button5 shows the list.
			list.setVisible(true);
			break;
		case 3:
			// Button6 shows layer2 if it is set and hides the list.
			if (layer2 != null)
				layer2.setVisible(true);
			list.setVisible(false);
			break;
		}
	}
}
