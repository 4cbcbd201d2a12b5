/*
 * Stand-in for the AIDL callback that the K-cloud account app's service calls: login, logout, user info
 * (JSON strings) and system messages. Written as the AIDL compiler writes it.
 */
package cld.kcloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

public interface IKCloudClient extends IInterface {
    void onLoginListener(String result) throws RemoteException;

    void onLogoutListener(String result) throws RemoteException;

    void onUpdateInfoListener(String result) throws RemoteException;

    void onUpdateMsgsListener(List<CldSysMessageParce> msgs) throws RemoteException;

    abstract class Stub extends Binder implements IKCloudClient {
        private static final String DESCRIPTOR = "cld.kcloud.service.aidl.IKCloudClient";
        static final int TRANSACTION_onLoginListener = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onLogoutListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onUpdateInfoListener = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onUpdateMsgsListener = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IKCloudClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IKCloudClient) {
                return (IKCloudClient) iin;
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
                case TRANSACTION_onLoginListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = data.readString();
                    this.onLoginListener(result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLogoutListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = data.readString();
                    this.onLogoutListener(result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdateInfoListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = data.readString();
                    this.onUpdateInfoListener(result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdateMsgsListener: {
                    data.enforceInterface(DESCRIPTOR);
                    List<CldSysMessageParce> msgs = data.createTypedArrayList(CldSysMessageParce.CREATOR);
                    this.onUpdateMsgsListener(msgs);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IKCloudClient {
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

            public void onLoginListener(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    mRemote.transact(Stub.TRANSACTION_onLoginListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onLogoutListener(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    mRemote.transact(Stub.TRANSACTION_onLogoutListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onUpdateInfoListener(String result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    mRemote.transact(Stub.TRANSACTION_onUpdateInfoListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onUpdateMsgsListener(List<CldSysMessageParce> msgs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(msgs);
                    mRemote.transact(Stub.TRANSACTION_onUpdateMsgsListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
