/*
 * Binder interface for controlling the chapter splitter, with the same Stub and Proxy structure as
 * SplitProgressListener. A client calls registerClient with its own SplitProgressListener, passed
 * as a strong binder, so the service can report progress back. startIdentify, cancelSplit and
 * exitSplitChapter carry no arguments, only the interface token. Stub.onTransact decodes each code
 * and calls the matching method on the implementation, while Proxy encodes the call and blocks
 * until the reply arrives. An exception the service side writes into the reply is rethrown to the
 * caller by readException.
 */
package com.tormelin.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SplitService extends IInterface {
    abstract class Stub extends Binder implements SplitService {
        /**
         * Interface token checked on every incoming call; Proxy and Stub must agree on this
         * string.
         */
        private static final String DESCRIPTOR = "com.tormelin.bookread.text.SmartSplitChapterService";
        /**
         * Four consecutive codes starting at FIRST_CALL_TRANSACTION; the order here must match the
         * Proxy methods that send them.
         */
        static final int TRANSACTION_registerClient = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_startIdentify = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancelSplit = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_exitSplitChapter = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Lets asInterface hand back this object unchanged to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when queryLocalInterface finds one, and
         * a new Proxy otherwise.
         */
        public static SplitService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SplitService))) {
                return ((SplitService) iin);
            }
            return new Proxy(obj);
        }

        @Override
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
                case TRANSACTION_registerClient: {
                    data.enforceInterface(DESCRIPTOR);
                    SplitProgressListener _arg0;
                    // The listener arrives as a binder and is turned back into a
                    // SplitProgressListener, a Proxy when the client lives in another process; a
                    // null binder becomes a null client.
                    _arg0 = SplitProgressListener.Stub.asInterface(data
                            .readStrongBinder());
                    this.registerClient(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startIdentify: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments follow the token for this call or for the next two.
                    this.startIdentify();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelSplit: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelSplit();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_exitSplitChapter: {
                    data.enforceInterface(DESCRIPTOR);
                    this.exitSplitChapter();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements SplitService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerClient(SplitProgressListener client) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null client is sent as a null binder, which asInterface on the receiving
                    // side turns back into null.
                    _data.writeStrongBinder((((client != null)) ? (client.asBinder()) : (null)));
                    // Flag 0 makes a synchronous call: the thread waits until registerClient
                    // returns on the service side.
                    remote.transact(Stub.TRANSACTION_registerClient, _data, _reply, 0);
                    // Rethrows an exception the service side wrote into the reply; otherwise
                    // returns normally.
                    _reply.readException();
                } finally {
                    // Parcels are recycled in finally whether or not the transaction succeeds.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startIdentify() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_startIdentify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelSplit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_cancelSplit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void exitSplitChapter() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_exitSplitChapter, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

    void registerClient(SplitProgressListener client) throws RemoteException;

    void startIdentify() throws RemoteException;

    void cancelSplit() throws RemoteException;

    void exitSplitChapter() throws RemoteException;
}
