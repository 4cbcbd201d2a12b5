/*
 * Stand-in for the AIDL interface of the FM (internet radio) app's control service, bound by action
 * "cld.fm.fmcontrol"; this app calls it as a client. Written as the AIDL compiler writes it.
 */
package cld.fm.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFmCtrol extends IInterface {
    boolean serchTracks(String what, IFmCtrolCallBack back) throws RemoteException;

    boolean playTrack(RemoteTrack track) throws RemoteException;

    abstract class Stub extends Binder implements IFmCtrol {
        private static final String DESCRIPTOR = "cld.fm.service.aidl.IFmCtrol";
        static final int TRANSACTION_serchTracks = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_playTrack = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IFmCtrol asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IFmCtrol) {
                return (IFmCtrol) iin;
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
                case TRANSACTION_serchTracks: {
                    data.enforceInterface(DESCRIPTOR);
                    String what = data.readString();
                    IFmCtrolCallBack back = IFmCtrolCallBack.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.serchTracks(what, back);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_playTrack: {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteTrack track = ((0 != data.readInt()) ? RemoteTrack.CREATOR.createFromParcel(data) : null);
                    boolean _result = this.playTrack(track);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFmCtrol {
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

            public boolean serchTracks(String what, IFmCtrolCallBack back) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(what);
                    _data.writeStrongBinder(back != null ? back.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_serchTracks, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean playTrack(RemoteTrack track) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (track != null) {
                        _data.writeInt(1);
                        track.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_playTrack, _data, _reply, 0);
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
