/*
 * Stand-in for the AIDL callback of the music app's control service: the tracks found by searchTracks.
 * Written as the AIDL compiler writes it.
 */
package cld.music.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

public interface IMusicCtrolCallBack extends IInterface {
    void oprateResult(List<RemoteTrack> result) throws RemoteException;

    abstract class Stub extends Binder implements IMusicCtrolCallBack {
        private static final String DESCRIPTOR = "cld.music.service.aidl.IMusicCtrolCallBack";
        static final int TRANSACTION_oprateResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMusicCtrolCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMusicCtrolCallBack) {
                return (IMusicCtrolCallBack) iin;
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
                    List<RemoteTrack> result = data.createTypedArrayList(RemoteTrack.CREATOR);
                    this.oprateResult(result);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMusicCtrolCallBack {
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

            public void oprateResult(List<RemoteTrack> result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(result);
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
