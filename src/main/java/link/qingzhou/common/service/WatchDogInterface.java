/*
 * Defines the binder contract between monitored clients and the watchdog: register a package with
 * a timeout, post a heartbeat, and stop. Stub runs on the service side and turns each incoming
 * transaction code back into a method call. Proxy runs on the client side and packs the arguments
 * into a Parcel in the same order Stub reads them. Default is a do-nothing fallback that a Proxy
 * calls when the remote reports it did not handle a call. Both sides must agree on the descriptor
 * and the transaction numbers.
 */
package link.qingzhou.common.service;

import android.os.Parcel;
import android.os.RemoteException;

public interface WatchDogInterface extends android.os.IInterface {

    void postHeartBeat(String packageName) throws android.os.RemoteException;

    void stop(String packageName) throws android.os.RemoteException;

    /**
     * heartBeatDuration is the allowed gap between beats in milliseconds; the service records the
     * caller's binder pid rather than the pid argument.
     */
    void startMonitor(String packageName,int pid, int heartBeatDuration) throws android.os.RemoteException;

    /** Default implementation for WatchDogInterface. */
    class Default implements WatchDogInterface {
        @Override
        public void postHeartBeat(String packageName) throws RemoteException {

        }

        @Override
        public void stop(String packageName) throws RemoteException {

        }

        @Override
        public void startMonitor(String packageName,int pid, int heartBeatDuration) throws RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    public abstract class Stub extends android.os.Binder implements WatchDogInterface {

        /**
         * Written as a token before every call and checked by enforceInterface on receipt, so a
         * Parcel meant for another interface is rejected with a SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "link.qingzhou.common.service.WatchDogInterface";
        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an link.qingzhou.common.service.WatchDogInterface
         * interface, generating a proxy if needed.
         */
        public static WatchDogInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Inside the service's own process, queryLocalInterface returns the stub itself, so
            // calls reach it directly without parceling; across processes it is null, and a Proxy
            // wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof WatchDogInterface))) {
                return ((WatchDogInterface) iin);
            }

            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return Stub.this;
        }

        /**
         * Both sides map methods by these numbers, so a client and a service that disagree on them
         * would run the wrong method.
         */
        static final int TRANSACTION_postHeartBeat =(android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stop =(android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startMonitor =(android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // Answers descriptor queries such as IBinder.getInterfaceDescriptor.
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_postHeartBeat:{
                    data.enforceInterface(DESCRIPTOR);
                    postHeartBeat(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop:{
                    data.enforceInterface(DESCRIPTOR);
                    stop(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startMonitor:{
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy.startMonitor writes them: string, then
                    // pid, then timeout; Java evaluates arguments left to right, which keeps that
                    // order.
                    startMonitor(data.readString(),data.readInt(),data.readInt());
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Other codes go to Binder, which handles its own system transactions and
                    // returns false for any unknown code.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements WatchDogInterface {

            private android.os.IBinder mRemote;

            /** Default constructor */
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void postHeartBeat(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Flags 0 makes the call synchronous, blocking until the service's onTransact
                    // returns; a false result means the remote did not handle the code, and the
                    // static default, if set, handles the call instead.
                    boolean _status = mRemote.transact(TRANSACTION_postHeartBeat, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().postHeartBeat(packageName);
                        return;
                    }
                    // Rethrows on this side any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool and are returned to it even when the call
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(TRANSACTION_stop, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stop(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startMonitor(String packageName,int pid, int heartBeatDuration) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(pid);
                    _data.writeInt(heartBeatDuration);
                    boolean _status = mRemote.transact(TRANSACTION_startMonitor, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startMonitor(packageName,pid, heartBeatDuration);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            /**
             * Static, so one fallback serves every Proxy in the process.
             */
            public static WatchDogInterface sDefaultImpl;
        }

        public static boolean setDefaultImpl(WatchDogInterface impl) {
            // Only the first non-null implementation is kept.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static WatchDogInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
