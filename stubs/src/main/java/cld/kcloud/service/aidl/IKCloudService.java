/*
 * Stand-in for the AIDL interface of the K-cloud account app's service, bound by action
 * "cld.kcloud.service.kcloudservice"; this app calls it as a client. Written as the AIDL compiler writes it.
 */
package cld.kcloud.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

public interface IKCloudService extends IInterface {
    void setLoginListener(IKCloudClient listener) throws RemoteException;

    void start_KLD_app() throws RemoteException;

    void notify_KLD_InvalidSession() throws RemoteException;

    void jump_to_renew() throws RemoteException;

    void viewPersonalInfo() throws RemoteException;

    void updateMsgReadStatus(List<CldSysMessageParce> msgs) throws RemoteException;

    abstract class Stub extends Binder implements IKCloudService {
        private static final String DESCRIPTOR = "cld.kcloud.service.aidl.IKCloudService";
        static final int TRANSACTION_setLoginListener = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_start_KLD_app = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_notify_KLD_InvalidSession = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_jump_to_renew = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_viewPersonalInfo = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_updateMsgReadStatus = (IBinder.FIRST_CALL_TRANSACTION + 5);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IKCloudService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IKCloudService) {
                return (IKCloudService) iin;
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
                case TRANSACTION_setLoginListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IKCloudClient listener = IKCloudClient.Stub.asInterface(data.readStrongBinder());
                    this.setLoginListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start_KLD_app: {
                    data.enforceInterface(DESCRIPTOR);
                    this.start_KLD_app();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notify_KLD_InvalidSession: {
                    data.enforceInterface(DESCRIPTOR);
                    this.notify_KLD_InvalidSession();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_jump_to_renew: {
                    data.enforceInterface(DESCRIPTOR);
                    this.jump_to_renew();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_viewPersonalInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    this.viewPersonalInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateMsgReadStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    List<CldSysMessageParce> msgs = data.createTypedArrayList(CldSysMessageParce.CREATOR);
                    this.updateMsgReadStatus(msgs);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IKCloudService {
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

            public void setLoginListener(IKCloudClient listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setLoginListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void start_KLD_app() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_start_KLD_app, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void notify_KLD_InvalidSession() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_notify_KLD_InvalidSession, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void jump_to_renew() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_jump_to_renew, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void viewPersonalInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_viewPersonalInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void updateMsgReadStatus(List<CldSysMessageParce> msgs) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(msgs);
                    mRemote.transact(Stub.TRANSACTION_updateMsgReadStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
