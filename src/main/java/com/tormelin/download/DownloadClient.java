/*
 * Defines a cross-process channel, over Android Binder, that reports download events to a client.
 * A holder of an IBinder calls asInterface to get either the local object or a proxy. The proxy
 * writes the interface token and the arguments into a Parcel and sends a numbered transaction. On
 * the receiving side, the stub's onTransact checks the token, reads the arguments in the same
 * order and calls the matching method. Both sides must agree on the transaction numbers and on the
 * order and types of each method's fields, or values are read into the wrong parameters.
 */
package com.tormelin.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method can throw RemoteException because a call made through the proxy can fail in
 * transport.
 */
public interface DownloadClient
        extends IInterface {
  public abstract void onStatusCode(int sessionId, String url, int statusCode)
          throws RemoteException;

  public abstract void onComplete()
          throws RemoteException;

  public abstract void onResult(int sessionId, String path)
          throws RemoteException;

  public abstract void onError(int errorCode, String message)
          throws RemoteException;

  public abstract void onCancel(int sessionId, String url)
          throws RemoteException;

  public abstract void onPause(int sessionId, String url)
          throws RemoteException;

  public abstract void onSizeReport(int sessionId, String url, long size)
          throws RemoteException;

  public abstract void onRangeReport(int sessionId, String url, long start, long end)
          throws RemoteException;

  public abstract void onResume(int sessionId, String url)
          throws RemoteException;

  /**
   * Receiving side: subclasses implement the nine methods, and incoming transactions are decoded
   * and dispatched to them.
   */
  abstract class DownloadClientStub
          extends Binder
          implements DownloadClient {
    /**
     * Transaction codes shared by the proxy and the stub, starting at 1, which equals
     * IBinder.FIRST_CALL_TRANSACTION. Changing a code on only one side routes calls to the wrong
     * method.
     */
    static final int TRANSACTION_onStatusCode = 1;
    static final int TRANSACTION_onComplete = 2;
    static final int TRANSACTION_onResult = 3;
    static final int TRANSACTION_onError = 4;
    static final int TRANSACTION_onCancel = 5;
    static final int TRANSACTION_onPause = 6;
    static final int TRANSACTION_onSizeReport = 7;
    static final int TRANSACTION_onRangeReport = 8;
    static final int TRANSACTION_onResume = 9;
    /**
     * Interface token that every request writes first and the stub checks; it also keys the
     * local-interface lookup.
     */
    private static final String DESCRIPTOR = "com.tormelin.download.DownloadClient";

    /**
     * Returns null for a null binder. It returns the object itself when the binder lives in this
     * process and implements the interface, and otherwise a proxy that marshals each call.
     */
    public static DownloadClient asInterface(IBinder binder) {

      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && (localInterface instanceof DownloadClient)) {
        return (DownloadClient) localInterface;
      }
      return new DownloadClientProxy(binder);
    }

    /**
     * Registers this object under the descriptor, so queryLocalInterface in the same process
     * returns it directly and skips marshalling.
     */
    public DownloadClientStub() {
      attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {

      return this;
    }

    /**
     * Returns true for each code it handles; other codes fall through the default branch to
     * Binder's own handling.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
      switch (code) {
        default:
          break;
        // interface descriptor query
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_onStatusCode:
          // Throws SecurityException if the caller's token differs from the descriptor, before any
          // argument is read.
          data.enforceInterface(DESCRIPTOR);
          // Reads the arguments in the proxy's write order: the int session id, then the url, then
          // the int status.
          onStatusCode(data.readInt(), data.readString(), data.readInt());
          // Tells the proxy that no exception occurred, so its readException returns normally.
          reply.writeNoException();
          return true;
        case TRANSACTION_onComplete:
          data.enforceInterface(DESCRIPTOR);
          onComplete();
          reply.writeNoException();
          return true;
        case TRANSACTION_onResult:
          data.enforceInterface(DESCRIPTOR);
          onResult(data.readInt(), data.readString());
          reply.writeNoException();
          return true;
        case TRANSACTION_onError:
          data.enforceInterface(DESCRIPTOR);
          onError(data.readInt(), data.readString());
          reply.writeNoException();
          return true;
        case TRANSACTION_onCancel:
          data.enforceInterface(DESCRIPTOR);
          onCancel(data.readInt(), data.readString());
          reply.writeNoException();
          return true;
        case TRANSACTION_onPause:
          data.enforceInterface(DESCRIPTOR);
          onPause(data.readInt(), data.readString());
          reply.writeNoException();
          return true;
        case TRANSACTION_onSizeReport:
          data.enforceInterface(DESCRIPTOR);
          // The size is read as a long, matching the proxy's writeLong.
          onSizeReport(data.readInt(), data.readString(), data.readLong());
          reply.writeNoException();
          return true;
        case TRANSACTION_onRangeReport:
          data.enforceInterface(DESCRIPTOR);
          // Java evaluates arguments left to right, so the first long read becomes start and the
          // second becomes end, as written.
          onRangeReport(data.readInt(), data.readString(), data.readLong(), data.readLong());
          reply.writeNoException();
          return true;
        case TRANSACTION_onResume:
          data.enforceInterface(DESCRIPTOR);
          onResume(data.readInt(), data.readString());
          reply.writeNoException();
          return true;
      }

      // Unmatched codes go to Binder.onTransact, which handles system codes and returns false for
      // the rest.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Sending side: each method writes the token and its arguments, makes a blocking transaction
     * and rethrows any exception the stub reports.
     */
    private static class DownloadClientProxy
            implements DownloadClient {
      /**
       * Binder of the remote object; every call is sent through it.
       */
      private IBinder remote;

      DownloadClientProxy(IBinder binder) {
        remote = binder;
      }

      @Override
      public IBinder asBinder() {

        return remote;
      }

      public String getInterfaceDescriptor() {

        return DESCRIPTOR;
      }

      @Override
      public void onStatusCode(int sessionId, String url, int statusCode)
              throws RemoteException {

        // Parcels come from a shared pool and must be recycled; the finally block does this even
        // when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(sessionId);
          data.writeString(url);
          data.writeInt(statusCode);
          // Flag 0 makes this a two-way call: the thread waits until the remote method returns and
          // the reply is filled.
          remote.transact(TRANSACTION_onStatusCode, data, reply, 0);
          // Rethrows an exception the stub wrote into the reply; after writeNoException it returns
          // quietly.
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override
      public void onComplete()
              throws RemoteException {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // No arguments follow the token here, which matches the stub, since it reads nothing
          // after enforceInterface.
          remote.transact(TRANSACTION_onComplete, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override
      public void onResult(int sessionId, String path)
              throws RemoteException {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(sessionId);
          data.writeString(path);
          remote.transact(TRANSACTION_onResult, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override
      public void onError(int errorCode, String message)
              throws RemoteException {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(errorCode);
          data.writeString(message);
          remote.transact(TRANSACTION_onError, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override
      public void onCancel(int sessionId, String url)
              throws RemoteException {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(sessionId);
          data.writeString(url);
          remote.transact(TRANSACTION_onCancel, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override
      public void onPause(int sessionId, String url)
              throws RemoteException {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(sessionId);
          data.writeString(url);
          remote.transact(TRANSACTION_onPause, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override
      public void onSizeReport(int sessionId, String url, long size)
              throws RemoteException {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(sessionId);
          data.writeString(url);
          data.writeLong(size);
          remote.transact(TRANSACTION_onSizeReport, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override
      public void onRangeReport(int sessionId, String url, long start, long end)
              throws RemoteException {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(sessionId);
          data.writeString(url);
          // Start is written before end, the order in which the stub reads them.
          data.writeLong(start);
          data.writeLong(end);
          remote.transact(TRANSACTION_onRangeReport, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override
      public void onResume(int sessionId, String url)
              throws RemoteException {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(sessionId);
          data.writeString(url);
          remote.transact(TRANSACTION_onResume, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }
    }
  }
}
