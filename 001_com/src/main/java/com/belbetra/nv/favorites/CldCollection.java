/*
 * Offers two ways to save one point of interest to favourites, both through a CldAddrFavorites
 * helper built from that point in the constructor. show opens a three-button dialog. A click on
 * widget id 0 saves the point as a charging station and widget id 1 saves it as an address. Each
 * outcome goes to the optional listener as a success flag plus a message. isCollect and
 * cancelCollect check for or remove the saved entry through the same helper, so every operation
 * acts on the point given at construction.
 */
package com.belbetra.nv.favorites;

import cnv.hf.widgets.HFBaseWidget;

import com.belbetra.cc.scene.frame.BaseCommonDialog;
import com.belbetra.cc.scene.frame.HMILayer;
import com.belbetra.cc.scene.frame.HMIModuleFragment;
import com.belbetra.nv.chargestation.CsUtils;
import com.belbetra.ols.search.bean.Spec;

public class CldCollection {

    /**
     * Optional; when it is null, dialog results are still saved but nobody is told, so setListener
     * must run before the click for results to be reported.
     */
    private ICldCollection mListener;

    private Spec.PoiSpec   mPoi;
    /**
     * Created once per instance from the same poi, so the existence check, the two add paths and
     * the delete all refer to one entry.
     */
    private CldAddrFavorites cldAddrFavorites;

    public interface ICldCollection {
        void onCollectResult(boolean isSucceed, String msg);
    }
    
    public CldCollection(Spec.PoiSpec poi) {
        this.mPoi = poi;
        cldAddrFavorites = new CldAddrFavorites(poi);
    }

    public void setListener(ICldCollection mListener) {
        this.mListener = mListener;
    }
    
    public boolean isCollect() {
        boolean b = cldAddrFavorites.existed();
        return  b;
    }

    public void show(HMIModuleFragment fragment) {
		// The dialog is built from a scene name, a layer name and three button names; only the
		// clicked widget's numeric id drives the logic below.
		BaseCommonDialog baseDialog = new BaseCommonDialog(fragment,
		        "AddStation", "CollectionLayer",
		        new String[] { "btnCharging", "btnAddress", "btnCancel"}) {
		
		    @Override
		    public void onInitDlg(HMILayer dlgHmi) {
		        CsUtils.log("");
		    }
		
		    @Override
		    public void onClickDlg(HFBaseWidget widget) {
		        // A null widget returns before dismiss, so the dialog stays open.
		        if (widget == null) {
		            return;
		        }
		        int id = widget.getId();
		        switch (id) {
		        // On failure the message shown is whatever getAddFailedReason reports after the
		        // collectToCs attempt, not a fixed text.
		        case 0: {
		            boolean isSuccess = cldAddrFavorites.collectToCs();
		            if (mListener != null) {
		                if (isSuccess) {
		                    mListener.onCollectResult(true, "收藏充电站成功");
		                } else {
		                    mListener.onCollectResult(false,
		                            cldAddrFavorites.getAddFailedReason());
		                }
		            }
		            break;
		        }
		        // Same reporting pattern as case 0, but it uses add(), so the point is stored as a
		        // plain address.
		        case 1: {
		            boolean isSuccessful = cldAddrFavorites.add();
		            if (mListener != null) {
		                if (isSuccessful) {
		                    mListener.onCollectResult(true, "收藏地址成功");
		                } else {
		                    mListener.onCollectResult(false,
		                            cldAddrFavorites.getAddFailedReason());
		                }
		            }
		            break;
		        }

		        default:
		            break;
		        }

		        // Runs for every non-null widget, including any id other than 0 and 1, so those
		        // close the dialog without saving.
		        dismiss();
		    }
		};
		baseDialog.show();
    }

    /**
     * Removes the saved entry without notifying the listener.
     */
    public void cancelCollect() {
        cldAddrFavorites.delete();
    }

}
