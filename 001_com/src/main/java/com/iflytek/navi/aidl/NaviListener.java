/*
 * Defines a Binder callback contract through which a remote process reports POI search results,
 * favorite-POI results and a text-to-speech request back to its caller. Stub is the receiving
 * side: onTransact unpacks each incoming Parcel and dispatches it to the abstract methods that a
 * subclass implements. Proxy is the sending side: each method packs its arguments into a Parcel,
 * performs a blocking transact with the matching code and then unpacks any exception or return
 * value. Both sides must use the same descriptor and transaction codes, and must write and read
 * fields in the same order.
 */
package com.iflytek.navi.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NaviListener extends IInterface {
    void onSearchPoiResult(int type, int error, String result) throws RemoteException;

    void onFavoritePoiResult(int type, int error, String result) throws RemoteException;

    boolean onSetTtsContent(String ttsType) throws RemoteException;


    abstract class Stub extends Binder implements NaviListener {
        /**
         * Proxy writes this as the interface token and enforceInterface in onTransact checks it.
         * attachInterface also registers the stub under it, so both sides must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.iflytek.navi.aidl.NaviListener";
        /**
         * Proxy and onTransact share these codes; changing one side without the other routes a
         * call to the wrong method or to super.onTransact.
         */
        static final int TRANSACTION_onSearchPoiResult = 0x01;
        static final int TRANSACTION_onFavoritePoiResult = 0x02;
        static final int TRANSACTION_onSetTtsContent = 0x03;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object when the caller lives in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.iflytek.navi.aidl.NaviListener interface,
         * generating a proxy if needed.
         */
        public static NaviListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // An in-process binder yields the stub itself, so calls skip parceling; for a remote
            // binder queryLocalInterface returns null and a Proxy is wrapped around it.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof NaviListener))) {
                return ((NaviListener) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; answering with
                // DESCRIPTOR lets a caller confirm which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSearchPoiResult: {
                    // The call is rejected if Proxy's token does not match. The fields are then
                    // read in exactly the order Proxy writes them: type, error, result.
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int error = data.readInt();
                    String result = data.readString();
                    this.onSearchPoiResult(type, error, result);
                    // Marks success in the reply so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFavoritePoiResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    int error = data.readInt();
                    String result = data.readString();
                    this.onFavoritePoiResult(type, error, result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSetTtsContent: {
                    data.enforceInterface(DESCRIPTOR);
                    String ttsType = data.readString();
                    boolean _result = this.onSetTtsContent(ttsType);
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false. It is written after
                    // the no-exception marker because Proxy reads them in that order.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Any code not listed here falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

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

            public void onSearchPoiResult(int type, int error, String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(error);
                    _data.writeString(result);
                    // Flags 0 makes this a two-way call that blocks until the remote onTransact
                    // returns; readException then rethrows any error the remote side reported.
                    mRemote.transact(Stub.TRANSACTION_onSearchPoiResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling happens in finally, so both pooled parcels are released even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onFavoritePoiResult(int type, int error, String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(error);
                    _data.writeString(result);
                    mRemote.transact(Stub.TRANSACTION_onFavoritePoiResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean onSetTtsContent(String ttsType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ttsType);
                    mRemote.transact(Stub.TRANSACTION_onSetTtsContent, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 that Stub writes; a
                    // reply of 0 gives false.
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
