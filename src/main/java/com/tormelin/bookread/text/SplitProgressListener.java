/*
 * Binder interface through which progress and status integers are delivered, possibly across
 * processes. Stub is the receiving side: an implementation extends it, and onTransact unpacks each
 * incoming call and invokes onProgress or onStatus. Proxy is the sending side: it writes the
 * interface token and the int into a Parcel and makes a blocking transact call. asInterface picks
 * between them, so callers in the same process get the object itself and other callers get a
 * Proxy.
 */
package com.tormelin.bookread.text;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SplitProgressListener extends IInterface {

    abstract class Stub extends Binder implements com.tormelin.bookread.text.SplitProgressListener {
        /**
         * Token written by Proxy and checked by enforceInterface; both sides must use this exact
         * string, which identifies the interface rather than the Java name.
         */
        private static final String DESCRIPTOR = "com.tormelin.bookread.text.SmartSplitChapterClient";
        /**
         * Codes must line up with the Proxy's transact calls: onProgress is FIRST_CALL_TRANSACTION
         * and onStatus the next one.
         */
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onStatus = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface can
            // return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder from this process gives the implementation itself,
         * with no parceling; any other binder is wrapped in a Proxy.
         */
        public static com.tormelin.bookread.text.SplitProgressListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.tormelin.bookread.text.SplitProgressListener))) {
                return ((com.tormelin.bookread.text.SplitProgressListener) iin);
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
                case TRANSACTION_onProgress: {
                    // A call without the matching token throws here before the argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onProgress(_arg0);
                    // Marks success so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onStatus(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.tormelin.bookread.text.SplitProgressListener {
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
            public void onProgress(int percent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(percent);
                    // Flags 0 make the call synchronous: it waits for onTransact on the other side
                    // to finish.
                    remote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    remote.transact(Stub.TRANSACTION_onStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onProgress(int percent) throws RemoteException;

    void onStatus(int status) throws RemoteException;
}
