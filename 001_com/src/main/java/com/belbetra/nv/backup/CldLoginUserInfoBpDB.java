/*
 * Static helpers that save, look up and delete CldDbLoginUserInfoBp rows through CldDbUtils, keyed
 * by login name.
 */
package com.belbetra.nv.backup;

import android.text.TextUtils;

import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;

public class CldLoginUserInfoBpDB {
    public static void saveBpLoginUserInfo(CldDbLoginUserInfoBp loginUserInfoBp) {
        if (loginUserInfoBp != null) {
            CldDbUtils.save(loginUserInfoBp);
        }
    }

    /**
     * Returns null in four cases: an empty name, no row found, a DbException (whose stack trace is
     * printed), or a row whose loginName differs from the argument.
     */
    public static CldDbLoginUserInfoBp getBpLoginUserInfo(String loginNameid) {

        if (TextUtils.isEmpty(loginNameid))
            return null;
        CldDbLoginUserInfoBp loginUserInfoBpDB = null;
        try {
            loginUserInfoBpDB = CldDbUtils.getDbInstance().findById(
                    CldDbLoginUserInfoBp.class, loginNameid);
            if (loginUserInfoBpDB != null && loginUserInfoBpDB.loginName.equals(loginNameid))
                return loginUserInfoBpDB;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteBpLoginUserInfo(String loginNameid) {
        if (TextUtils.isEmpty(loginNameid))
            return;
        // Delete runs only when the lookup finds a matching row, so an unknown name does nothing.
        CldDbLoginUserInfoBp loginUserInfoBpDB = getBpLoginUserInfo(loginNameid);
        if (loginUserInfoBpDB != null)
            CldDbUtils.delete(loginUserInfoBpDB);

    }

}
