// Stand-in for the RongCloud IM library's IVersionHandler (io.rong.imlib), an AIDL-style binder
// interface, written from the app's calls.
package io.rong.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import io.rong.imlib.model.AppVersion;

/** Asks another app's RongCloud service for its versions. */
public interface IVersionHandler extends IInterface {
    AppVersion getVersion() throws RemoteException;

    abstract class Stub extends Binder implements IVersionHandler {
        private static final String DESCRIPTOR = "io.rong.imlib.IVersionHandler";
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder is in this process, else a proxy that calls across. */
        public static IVersionHandler asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVersionHandler) {
                return (IVersionHandler) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getVersion) {
                data.enforceInterface(DESCRIPTOR);
                AppVersion version = getVersion();
                reply.writeNoException();
                if (version == null) {
                    reply.writeInt(0);
                } else {
                    reply.writeInt(1);
                    version.writeToParcel(reply, 0);
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVersionHandler {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public AppVersion getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVersion, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? AppVersion.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
