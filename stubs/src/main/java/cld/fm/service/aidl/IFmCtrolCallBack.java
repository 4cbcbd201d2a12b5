/*
 * Stand-in for the AIDL callback of the FM app's control service: the search result arrives as a JSON
 * track list (see TrackListJsonParser). Written as the AIDL compiler writes it.
 */
package cld.fm.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFmCtrolCallBack extends IInterface {
    void oprateResult(String what) throws RemoteException;

    abstract class Stub extends Binder implements IFmCtrolCallBack {
        private static final String DESCRIPTOR = "cld.fm.service.aidl.IFmCtrolCallBack";
        static final int TRANSACTION_oprateResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IFmCtrolCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IFmCtrolCallBack) {
                return (IFmCtrolCallBack) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_oprateResult: {
                    data.enforceInterface(DESCRIPTOR);
                    String what = data.readString();
                    this.oprateResult(what);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFmCtrolCallBack {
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

            public void oprateResult(String what) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(what);
                    mRemote.transact(Stub.TRANSACTION_oprateResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
