/*
 * Stand-in for the AIDL interface of the music app's control service, bound by action
 * "cld.music.musiccontrol"; this app calls it as a client. Written as the AIDL compiler writes it.
 */
package cld.music.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMusicCtrol extends IInterface {
    boolean playTrack(RemoteTrack track) throws RemoteException;

    boolean searchTracks(String album, String singer, String song, IMusicCtrolCallBack callback) throws RemoteException;

    boolean playCtrol(int oprate) throws RemoteException;

    abstract class Stub extends Binder implements IMusicCtrol {
        private static final String DESCRIPTOR = "cld.music.service.aidl.IMusicCtrol";
        static final int TRANSACTION_playTrack = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_searchTracks = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_playCtrol = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMusicCtrol asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMusicCtrol) {
                return (IMusicCtrol) iin;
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
                case TRANSACTION_playTrack: {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteTrack track = ((0 != data.readInt()) ? RemoteTrack.CREATOR.createFromParcel(data) : null);
                    boolean _result = this.playTrack(track);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_searchTracks: {
                    data.enforceInterface(DESCRIPTOR);
                    String album = data.readString();
                    String singer = data.readString();
                    String song = data.readString();
                    IMusicCtrolCallBack callback = IMusicCtrolCallBack.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.searchTracks(album, singer, song, callback);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_playCtrol: {
                    data.enforceInterface(DESCRIPTOR);
                    int oprate = data.readInt();
                    boolean _result = this.playCtrol(oprate);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMusicCtrol {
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

            public boolean searchTracks(String album, String singer, String song, IMusicCtrolCallBack callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(album);
                    _data.writeString(singer);
                    _data.writeString(song);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_searchTracks, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean playCtrol(int oprate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(oprate);
                    mRemote.transact(Stub.TRANSACTION_playCtrol, _data, _reply, 0);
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
