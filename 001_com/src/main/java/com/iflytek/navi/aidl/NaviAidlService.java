/*
 * Defines the Binder contract the voice assistant uses to drive navigation: fourteen synchronous
 * requests, each returning a boolean, plus setNaviListener to hand over a callback. A caller
 * obtains an object through Stub.asInterface; in the same process that is the service itself,
 * otherwise a Proxy that packs arguments into a Parcel, sends them under a numbered transaction
 * and reads a result flag back. On the service side, Stub.onTransact unpacks the Parcel in the
 * same order and calls the matching method of the concrete subclass. Both sides must agree on the
 * descriptor, the transaction numbers and the argument order.
 */
package com.iflytek.navi.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that com.iflytek.navigationservice.NavigationService serves to the iFlytek voice assistant.
 * Written as the AIDL compiler writes it, beside NaviListener.
 */
public interface NaviAidlService extends IInterface {
    /**
     * Hands the service a callback object; across processes it travels as a Binder reference, not
     * as copied data, so the service can later call back into the caller.
     */
    boolean setNaviListener(NaviListener listener) throws RemoteException;

    /**
     * The search calls carry a free-text condition and an int named type; what they mean is left
     * to the implementing service.
     */
    boolean searchPoi(String condition, int type) throws RemoteException;

    boolean searchPoiNearby(String condition, int type) throws RemoteException;

    boolean searchPoiAlongRoute(String condition, int type) throws RemoteException;

    boolean generalNavigate(String paramsJson, int requestCode) throws RemoteException;

    boolean showOnMap(String onMapJson) throws RemoteException;

    boolean navigate(String destPoiResult, int requestCode) throws RemoteException;

    /**
     * Takes an explicit start point in addition to the destination and request code that navigate
     * takes.
     */
    boolean navigateAB(String startPoiResult, String destPoiResult, int requestCode) throws RemoteException;

    /**
     * Takes no arguments, yet still returns the service's boolean.
     */
    boolean showLocation() throws RemoteException;

    boolean getFavoritePoi(String json, int requestCode) throws RemoteException;

    boolean addFavorite(String favoriteType, String poiResult) throws RemoteException;

    boolean showTraffic(String json) throws RemoteException;

    boolean settingOption(String command) throws RemoteException;

    boolean locationRemind(String url) throws RemoteException;

    /**
     * Its code, FIRST_CALL_TRANSACTION + 14, is the highest; a new method needs the next free
     * number so existing codes keep their meaning.
     */
    boolean searchPoiByWay(String condition, int type) throws RemoteException;

    /**
     * Base class the service extends: a Binder that answers incoming transactions by calling its
     * own abstract methods, so a subclass implements only the interface methods.
     */
    abstract class Stub extends Binder implements NaviAidlService {
        /**
         * Written as the interface token with every call and checked on arrival; it must be
         * identical in the client's and the service's copies of this interface.
         */
        private static final String DESCRIPTOR = "com.iflytek.navi.aidl.NaviAidlService";
        /**
         * Codes are positional offsets from FIRST_CALL_TRANSACTION; shifting any of them makes a
         * peer built with the old numbering invoke the wrong method.
         */
        static final int TRANSACTION_setNaviListener = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_searchPoi = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_searchPoiNearby = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_searchPoiAlongRoute = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_generalNavigate = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_showOnMap = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_navigate = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_navigateAB = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_showLocation = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getFavoritePoi = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_addFavorite = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_showTraffic = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_settingOption = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_locationRemind = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_searchPoiByWay = (IBinder.FIRST_CALL_TRANSACTION + 14);

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this Binder return the object
            // itself, which asInterface relies on.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw IBinder into the interface: null stays null, a Binder living in this process
         * yields the Stub object directly with no marshalling, and any other yields a new Proxy.
         */
        public static NaviAidlService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also rejects a local object of another type registered under
            // this descriptor.
            if (iin != null && iin instanceof NaviAidlService) {
                return (NaviAidlService) iin;
            }
            return new Proxy(obj);
        }

        /**
         * The Stub is its own Binder, so remote callers reach these methods through it.
         */
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query without a token check; this is how a peer learns
                // which interface the Binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setNaviListener: {
                    // enforceInterface throws SecurityException when the caller's token is not
                    // DESCRIPTOR, so a mismatched client never reaches the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a Binder reference and is wrapped by
                    // NaviListener.Stub.asInterface before the implementation sees it.
                    NaviListener listener = NaviListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.setNaviListener(listener);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_searchPoi: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the string before the int because the Proxy writes condition before
                    // type; swapping these reads would mis-parse every call.
                    String condition = data.readString();
                    int type = data.readInt();
                    boolean _result = this.searchPoi(condition, type);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_searchPoiNearby: {
                    data.enforceInterface(DESCRIPTOR);
                    String condition = data.readString();
                    int type = data.readInt();
                    boolean _result = this.searchPoiNearby(condition, type);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_searchPoiAlongRoute: {
                    data.enforceInterface(DESCRIPTOR);
                    String condition = data.readString();
                    int type = data.readInt();
                    boolean _result = this.searchPoiAlongRoute(condition, type);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_generalNavigate: {
                    data.enforceInterface(DESCRIPTOR);
                    // paramsJson is passed through as an opaque string; parsing it is up to the
                    // implementation.
                    String paramsJson = data.readString();
                    int requestCode = data.readInt();
                    boolean _result = this.generalNavigate(paramsJson, requestCode);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_showOnMap: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only one string is read; no request code travels with this call.
                    String onMapJson = data.readString();
                    boolean _result = this.showOnMap(onMapJson);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_navigate: {
                    data.enforceInterface(DESCRIPTOR);
                    String destPoiResult = data.readString();
                    int requestCode = data.readInt();
                    boolean _result = this.navigate(destPoiResult, requestCode);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_navigateAB: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two strings are read before the int; since both are strings, a reversed
                    // order would still parse but would swap start and destination.
                    String startPoiResult = data.readString();
                    String destPoiResult = data.readString();
                    int requestCode = data.readInt();
                    boolean _result = this.navigateAB(startPoiResult, destPoiResult, requestCode);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_showLocation: {
                    // No arguments follow the token.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.showLocation();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getFavoritePoi: {
                    data.enforceInterface(DESCRIPTOR);
                    String json = data.readString();
                    int requestCode = data.readInt();
                    boolean _result = this.getFavoritePoi(json, requestCode);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addFavorite: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads two strings and no request code, matching the Proxy's addFavorite.
                    String favoriteType = data.readString();
                    String poiResult = data.readString();
                    boolean _result = this.addFavorite(favoriteType, poiResult);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_showTraffic: {
                    data.enforceInterface(DESCRIPTOR);
                    String json = data.readString();
                    boolean _result = this.showTraffic(json);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_settingOption: {
                    data.enforceInterface(DESCRIPTOR);
                    String command = data.readString();
                    boolean _result = this.settingOption(command);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_locationRemind: {
                    data.enforceInterface(DESCRIPTOR);
                    // url is read as an ordinary string; nothing here checks its form.
                    String url = data.readString();
                    boolean _result = this.locationRemind(url);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_searchPoiByWay: {
                    data.enforceInterface(DESCRIPTOR);
                    String condition = data.readString();
                    int type = data.readInt();
                    boolean _result = this.searchPoiByWay(condition, type);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling, which covers the system codes
            // and returns false for any other.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements NaviAidlService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the remote Binder, so passing this proxy on hands over the original
                // service reference.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean setNaviListener(NaviListener listener) throws RemoteException {
                // Parcels come from a shared pool and are recycled in finally, so they go back to
                // the pool even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null Binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 makes the call synchronous: this thread waits until the service's
                    // onTransact has returned.
                    mRemote.transact(Stub.TRANSACTION_setNaviListener, _data, _reply, 0);
                    // readException rethrows here any exception the service wrote into the reply;
                    // it must come before readInt because that header precedes the result.
                    _reply.readException();
                    // Any non-zero int counts as true, matching the 1 or 0 the Stub writes.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean searchPoi(String condition, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes condition then type, the order the searchPoi case reads them.
                    _data.writeString(condition);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_searchPoi, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean searchPoiNearby(String condition, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as searchPoi; only the transaction code tells these identically
                    // shaped calls apart on the service.
                    _data.writeString(condition);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_searchPoiNearby, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean searchPoiAlongRoute(String condition, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(condition);
                    _data.writeInt(type);
                    // Sent under TRANSACTION_searchPoiAlongRoute; a wrong code here would run a
                    // different search with the same arguments and no error.
                    mRemote.transact(Stub.TRANSACTION_searchPoiAlongRoute, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean generalNavigate(String paramsJson, int requestCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes paramsJson then requestCode, the order the generalNavigate case reads
                    // them.
                    _data.writeString(paramsJson);
                    _data.writeInt(requestCode);
                    mRemote.transact(Stub.TRANSACTION_generalNavigate, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean showOnMap(String onMapJson) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the string follows the token.
                    _data.writeString(onMapJson);
                    mRemote.transact(Stub.TRANSACTION_showOnMap, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean navigate(String destPoiResult, int requestCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // requestCode is carried to the service unchanged; the proxy attaches no
                    // meaning to it.
                    _data.writeString(destPoiResult);
                    _data.writeInt(requestCode);
                    mRemote.transact(Stub.TRANSACTION_navigate, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean navigateAB(String startPoiResult, String destPoiResult, int requestCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Start must be written before destination, because the service reads the
                    // first string as the start.
                    _data.writeString(startPoiResult);
                    _data.writeString(destPoiResult);
                    _data.writeInt(requestCode);
                    mRemote.transact(Stub.TRANSACTION_navigateAB, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean showLocation() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    // Sends the token alone; the reply still holds the exception header and the
                    // result int.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_showLocation, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean getFavoritePoi(String json, int requestCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes json then requestCode, as the getFavoritePoi case reads them.
                    _data.writeString(json);
                    _data.writeInt(requestCode);
                    mRemote.transact(Stub.TRANSACTION_getFavoritePoi, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean addFavorite(String favoriteType, String poiResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // favoriteType goes first, then poiResult; both are strings, so swapping them
                    // would still parse but would mix up the values.
                    _data.writeString(favoriteType);
                    _data.writeString(poiResult);
                    mRemote.transact(Stub.TRANSACTION_addFavorite, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean showTraffic(String json) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // json is passed as is; a null string is carried across as null.
                    _data.writeString(json);
                    mRemote.transact(Stub.TRANSACTION_showTraffic, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean settingOption(String command) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // command is sent as a single string; the service decides what it means.
                    _data.writeString(command);
                    mRemote.transact(Stub.TRANSACTION_settingOption, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean locationRemind(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the url string after the token, with no request code.
                    _data.writeString(url);
                    mRemote.transact(Stub.TRANSACTION_locationRemind, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean searchPoiByWay(String condition, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(condition);
                    _data.writeInt(type);
                    // Uses code 14, the last assigned; the Stub's matching case reads condition
                    // then type.
                    mRemote.transact(Stub.TRANSACTION_searchPoiByWay, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
