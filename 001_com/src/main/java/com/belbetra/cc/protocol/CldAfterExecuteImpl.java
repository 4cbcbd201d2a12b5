/*
 * Turns the result of a finished order into an outgoing protocol call. When the incoming object is
 * a SomeArgs, it supplies the session id in arg1, the order number in argi1 and the order's
 * payload in arg2, arg3 and argi2. The order number picks one method of the ProtocolUtils
 * singleton, which gets the payload cast to the type that order carries and, for most orders, the
 * session id.
 */
package com.belbetra.cc.protocol;

import com.belbetra.cc.frame.CldNaviCtx;
import com.belbetra.cc.util.SomeArgs;
import com.belbetra.cc.voiceorder.CldStdAfterExecuteImpl;
import com.belbetra.nv.api.search.BaseCldSearchOption;
import com.belbetra.nv.api.search.poi.CldPoiResult;
import com.belbetra.ols.search.bean.Spec;

import hmi.packages.HPOffenUsedAPI;

import java.util.List;

public class CldAfterExecuteImpl extends CldStdAfterExecuteImpl {
    @Override
    public void onAfterExecute(Object obj, boolean bSuccess) {
        // These defaults apply when obj is null or not a SomeArgs: orderId 0 matches no case, so
        // the switch falls to default and args, still null, is never dereferenced.
        long curSessionId = 0;
        int orderId = 0;
        SomeArgs args = null;
        if (null != obj && obj instanceof SomeArgs) {
            args = (SomeArgs) obj;
            if (null != args.arg1) {
                // arg1 is an Object, so this cast unboxes a Long; curSessionId stays 0 when arg1
                // is null.
                curSessionId = (long) args.arg1;
            }
            orderId = args.argi1;
        }
        switch (orderId) {
            case 22:
                // String.valueOf turns a null arg2 or arg3 into the text "null" rather than
                // throwing.
                ProtocolUtils.getInstance().sendDistrictInfo(CldNaviCtx.getAppContext(), String.valueOf(args.arg2), String.valueOf(args.arg3), curSessionId);
                break;
            case 38:
            // Orders 38 and 39 share one handler, which receives the search option and its POI
            // result.
            case 39:
                ProtocolUtils.getInstance().onSearchSucess((BaseCldSearchOption) args.arg2, (CldPoiResult) args.arg3);
                break;
            case 7:
                ProtocolUtils.getInstance().sendCollectPoint((Spec.PoiSpec) args.arg2, curSessionId);
                break;
            case 8:
                ProtocolUtils.getInstance().sendFavoriteInfo((List) args.arg2, curSessionId);
                break;
            case 12:
                // Orders 12 and 13 differ only in the first argument, 0 versus 1; the second is
                // always 0.
                ProtocolUtils.getInstance().setFavoriteAddrResult(0, 0, curSessionId);
                break;
            case 13:
                ProtocolUtils.getInstance().setFavoriteAddrResult(1, 0, curSessionId);
                break;
            case 18:
                // Orders 18 and 19 send the same item name, arg3 text and item point, and differ
                // only in the fourth argument, 1 versus 2.
                ProtocolUtils.getInstance().sendFavoriteAddr(((HPOffenUsedAPI.HPOffenUsedItem) args.arg2).uiName, String.valueOf(args.arg3), ((HPOffenUsedAPI.HPOffenUsedItem) args.arg2).getPoint(), 1, curSessionId);
                break;
            case 19:
                ProtocolUtils.getInstance().sendFavoriteAddr(((HPOffenUsedAPI.HPOffenUsedItem) args.arg2).uiName, String.valueOf(args.arg3), ((HPOffenUsedAPI.HPOffenUsedItem) args.arg2).getPoint(), 2, curSessionId);
                break;
            case 15:
                ProtocolUtils.getInstance().sendNaviMuteState(args.argi2, curSessionId);
                break;
            case 49:
                // argi2 is compared with 1, so 0 or any other value sends false; orders 49 and 50
                // pass no session id.
                ProtocolUtils.getInstance().sendNaviBackground(args.argi2 == 1);
                break;
            case 50:
                ProtocolUtils.getInstance().sendNaviState(args.argi2 == 1);
                break;
            default:
                break;
        }
    }
}
