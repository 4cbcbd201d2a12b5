package com.belbetra.nv.favorites;

/**
 * Result of a cloud sync, passed to OnSyncListener.onSync.
 */
public enum SyncError {
    /** 同步成功 */
    SYNC_SUCCESS,
    /** 未登录 */
    SYNC_NO_LOGIN,
    /** 正在登录 */
    SYNC_LOGINING,
    /** 网络异常 */
    SYNC_NET_EXCEPTION,
    /** 账号在别处登录 */
    SYNC_LOGIN_SQUEEZED,
    /** 数量超出上限 */
    SYNC_PARAM_OVERFLOW,
    /** 其他错误 */
    SYNC_OTHER_RESULT
}
