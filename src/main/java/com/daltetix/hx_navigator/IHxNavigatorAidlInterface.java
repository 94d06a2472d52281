/*
 * Binder IPC contract for four navigator commands. The service side extends Stub, whose onTransact
 * unpacks each Parcel by transaction code and calls the matching method. The client side gets a
 * Proxy from Stub.asInterface, which writes the interface token and arguments, calls transact, and
 * rethrows any exception the service wrote back. Both sides must agree on DESCRIPTOR, on the
 * transaction codes and on the order in which each argument is written and read.
 */
package com.daltetix.hx_navigator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IHxNavigatorAidlInterface extends IInterface {
    void setInteractivePopDisabled(boolean isInteract) throws RemoteException;

    void navigateTo(String name) throws RemoteException;

    void registerPaths(List<String> paths) throws RemoteException;

    void notifyCurrentPath(String path) throws RemoteException;

    public abstract static class Stub extends Binder implements IHxNavigatorAidlInterface {
        /**
         * Proxy writes this as the interface token and enforceInterface checks it on each command,
         * so a mismatched name makes the call fail with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.daltetix.hx_navigator.IHxNavigatorAidlInterface";
        /**
         * Both processes must use the same numbers; a code changed on only one side reaches the
         * wrong method or the default branch.
         */
        static final int TRANSACTION_setInteractivePopDisabled = 1;
        static final int TRANSACTION_navigateTo = 2;
        static final int TRANSACTION_registerPaths = 3;
        static final int TRANSACTION_notifyCurrentPath = 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so that a same-process queryLocalInterface
            // finds it.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHxNavigatorAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // In the same process this returns the Stub itself and calls are direct Java
                // calls; across processes it is null and a Proxy wraps the binder.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (IHxNavigatorAidlInterface) (iin != null && iin instanceof IHxNavigatorAidlInterface ? (IHxNavigatorAidlInterface) iin : new Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for the codes handled here and defers every other code to Binder's own
         * onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_setInteractivePopDisabled:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value reads as
                    // true.
                    boolean _arg0 = data.readInt() != 0;
                    this.setInteractivePopDisabled(_arg0);
                    // Writes the empty exception header that Proxy's readException expects to find
                    // first in the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_navigateTo:
                    data.enforceInterface(DESCRIPTOR);
                    String model = data.readString();
                    this.navigateTo(model);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerPaths:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the list written by writeStringList, so a null list sent by the client
                    // arrives as null.
                    List<String> pathArg = data.createStringArrayList();
                    this.registerPaths(pathArg);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyCurrentPath:
                    data.enforceInterface(DESCRIPTOR);
                    String pathKey = data.readString();
                    this.notifyCurrentPath(pathKey);
                    reply.writeNoException();
                    return true;
                // Answers with the descriptor string alone, without enforcing an interface token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHxNavigatorAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void setInteractivePopDisabled(boolean isInteract) throws RemoteException {
                // Parcels come from a pool, so both are recycled in finally even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(isInteract ? 1 : 0);
                    // Flags 0 make this a blocking call that waits for the service's reply.
                    this.mRemote.transact(TRANSACTION_setInteractivePopDisabled, _data, _reply, 0);
                    // Rethrows any exception the service recorded in the reply, and the wrapper
                    // then catches it.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void navigateTo(String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    this.mRemote.transact(TRANSACTION_navigateTo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerPaths(List<String> paths) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(paths);
                    this.mRemote.transact(TRANSACTION_registerPaths, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyCurrentPath(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    this.mRemote.transact(TRANSACTION_notifyCurrentPath, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
