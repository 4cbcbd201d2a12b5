/*
 * Carries the navigation side's result callbacks across processes: the caller holds a Proxy, which
 * packs each call's arguments into a Parcel and sends it over the Binder, and the receiving
 * process's Stub subclass unpacks them in onTransact and runs its own method. Both sides must
 * agree on each method's transaction code and on the exact order and type of every value written,
 * so each Proxy method's writes mirror the Stub case's reads field by field. Object arguments
 * travel behind an int presence flag: 1 followed by the object, or 0 for null. Every call is
 * two-way, and the caller waits for the reply.
 */
package cld.navi.voice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface the voice robot hands to NaviAidlService.setNaviListener; the navigation side reports
 * search, favorite and traffic results through it. Written as the AIDL compiler writes it.
 */
public interface NaviListener extends IInterface {
    /**
     * resultJson travels as a Parcel string, so a null sent arrives as null; requestType and
     * resultCode pass through the Stub and Proxy untouched.
     */
    void onSearchPoiResult(int requestType, int resultCode, String resultJson) throws RemoteException;

    void onFavoritePoiResult(int requestType, int resultCode, String resultJson) throws RemoteException;

    /**
     * The only callback with a return value: the caller waits for the receiving implementation to
     * answer, and the boolean crosses as an int, 1 or 0.
     */
    boolean onSetTtsContent(String ttsContent) throws RemoteException;

    void onSearchPoiTmcByKeyword(int requestType, int resultCode, String resultJson) throws RemoteException;

    /**
     * tmcResult may be null; it then crosses as a single 0 and the Stub hands null to the
     * implementation.
     */
    void onSearchRoadTmcByKeyword(int requestType, int resultCode, RoadTmcResult tmcResult) throws RemoteException;

    void onRoadTmcImg(int resultCode, RoadTmcSimpleResult tmcSimpleResult) throws RemoteException;

    /**
     * Subclassed in the process that receives the callbacks; the subclass implements the six
     * methods, and asBinder gives the object itself as the binder to pass on.
     */
    abstract class Stub extends Binder implements NaviListener {
        private static final String DESCRIPTOR = "cld.navi.voice.aidl.NaviListener";
        /**
         * Codes are assigned in declaration order from FIRST_CALL_TRANSACTION; reordering or
         * inserting one shifts the codes, and calls from a peer built with a different order then
         * reach the wrong method.
         */
        static final int TRANSACTION_onSearchPoiResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFavoritePoiResult = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onSetTtsContent = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onSearchPoiTmcByKeyword = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onSearchRoadTmcByKeyword = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onRoadTmcImg = (IBinder.FIRST_CALL_TRANSACTION + 5);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static NaviListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this same process returns the Stub itself, so calls go straight to the
            // implementation without any Parcel.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof NaviListener) {
                return (NaviListener) iin;
            }
            // A binder from another process is wrapped so that each call is marshalled and sent
            // through transact.
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSearchPoiResult: {
                    // Checks the interface token that the Proxy wrote first; a call carrying
                    // another token is rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int requestType = data.readInt();
                    int resultCode = data.readInt();
                    String resultJson = data.readString();
                    this.onSearchPoiResult(requestType, resultCode, resultJson);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFavoritePoiResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int requestType = data.readInt();
                    int resultCode = data.readInt();
                    String resultJson = data.readString();
                    this.onFavoritePoiResult(requestType, resultCode, resultJson);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSetTtsContent: {
                    data.enforceInterface(DESCRIPTOR);
                    String ttsContent = data.readString();
                    boolean _result = this.onSetTtsContent(ttsContent);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onSearchPoiTmcByKeyword: {
                    data.enforceInterface(DESCRIPTOR);
                    int requestType = data.readInt();
                    int resultCode = data.readInt();
                    String resultJson = data.readString();
                    this.onSearchPoiTmcByKeyword(requestType, resultCode, resultJson);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSearchRoadTmcByKeyword: {
                    data.enforceInterface(DESCRIPTOR);
                    int requestType = data.readInt();
                    int resultCode = data.readInt();
                    // Reads the presence flag first: 0 means the sender passed null and no object
                    // body follows.
                    RoadTmcResult tmcResult = ((0 != data.readInt()) ? RoadTmcResult.CREATOR.createFromParcel(data) : null);
                    this.onSearchRoadTmcByKeyword(requestType, resultCode, tmcResult);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRoadTmcImg: {
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    RoadTmcSimpleResult tmcSimpleResult = ((0 != data.readInt()) ? RoadTmcSimpleResult.CREATOR.createFromParcel(data) : null);
                    this.onRoadTmcImg(resultCode, tmcSimpleResult);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface does not know go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used in the calling process; mRemote is the other side's binder, and every method blocks
         * in transact until the remote method returns.
         */
        private static class Proxy implements NaviListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onSearchPoiResult(int requestType, int resultCode, String resultJson) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestType);
                    _data.writeInt(resultCode);
                    _data.writeString(resultJson);
                    // Flag 0 makes the call two-way: transact waits for the reply instead of
                    // returning at once.
                    mRemote.transact(Stub.TRANSACTION_onSearchPoiResult, _data, _reply, 0);
                    // Rethrows an exception the receiving side recorded in the reply; otherwise
                    // the call simply returns.
                    _reply.readException();
                } finally {
                    // Both Parcels come from Parcel.obtain's pool and go back here, whether
                    // transact succeeded or threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onFavoritePoiResult(int requestType, int resultCode, String resultJson) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestType);
                    _data.writeInt(resultCode);
                    _data.writeString(resultJson);
                    mRemote.transact(Stub.TRANSACTION_onFavoritePoiResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean onSetTtsContent(String ttsContent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ttsContent);
                    mRemote.transact(Stub.TRANSACTION_onSetTtsContent, _data, _reply, 0);
                    _reply.readException();
                    // The Stub writes the answer as an int after the no-exception header, so it
                    // must be read after readException; any nonzero value counts as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void onSearchPoiTmcByKeyword(int requestType, int resultCode, String resultJson) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestType);
                    _data.writeInt(resultCode);
                    _data.writeString(resultJson);
                    mRemote.transact(Stub.TRANSACTION_onSearchPoiTmcByKeyword, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onSearchRoadTmcByKeyword(int requestType, int resultCode, RoadTmcResult tmcResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestType);
                    _data.writeInt(resultCode);
                    // Writes the presence flag the Stub reads before deciding whether to build a
                    // RoadTmcResult.
                    if (tmcResult != null) {
                        _data.writeInt(1);
                        tmcResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onSearchRoadTmcByKeyword, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onRoadTmcImg(int resultCode, RoadTmcSimpleResult tmcSimpleResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    if (tmcSimpleResult != null) {
                        _data.writeInt(1);
                        tmcSimpleResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onRoadTmcImg, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
