/*
 * Declares a second single-call Binder interface, getProcessName, with the same AIDL layout but
 * its own descriptor. Clients turn a binder into this type through asInterface and get either the
 * local Stub or a Proxy that packs the call into Parcels. The service subclasses Stub, and
 * onTransact unpacks each request and writes the reply. A fallback implementation stored once in a
 * static field serves calls whose transact returns false.
 */
package com.fendalia.modules.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocationServiceAIDL extends IInterface {

    public String getProcessName() throws RemoteException;

    public static abstract class Stub extends Binder implements ILocationServiceAIDL {

        /**
         * Both the proxy's interface token and the service's check use this string, and a mismatch
         * makes enforceInterface reject the request.
         */
        private static final String DESCRIPTOR = "com.fendalia.modules.utils.ILocationServiceAIDL";

        /**
         * This code is shared by Proxy.getProcessName and the matching case in onTransact.
         */
        static final int TRANSACTION_getProcessName = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR so asInterface can find it in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when queryLocalInterface finds one;
         * otherwise it wraps the binder in a Proxy.
         */
        public static ILocationServiceAIDL asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface != null) && (iInterface instanceof ILocationServiceAIDL))) {
                return ((ILocationServiceAIDL) iInterface);
            }
            return new ILocationServiceAIDL.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;

            switch (code) {
                // Replies with the descriptor for Binder's interface query, and no token check is
                // made.
                case INTERFACE_TRANSACTION : {
                    reply.writeString(descriptor);
                    return true;
                }

                case TRANSACTION_getProcessName : {
                    // The token must match DESCRIPTOR before getProcessName runs.
                    data.enforceInterface(descriptor);
                    String result = getProcessName();
                    // The status header comes before the string, matching the order in which the
                    // proxy reads them.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                default: {
                    // Unrecognised codes are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ILocationServiceAIDL {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getProcessName() throws RemoteException {
                // The finally block returns both pooled parcels whether the call returns through
                // the fallback or through the reply.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(Stub.TRANSACTION_getProcessName, _data, _reply, 0);
                    // When transact reports false and a fallback has been registered, the
                    // fallback's answer is returned instead of the reply's contents.
                    if (!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getProcessName();
                    }

                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            /**
             * One slot for the whole process, shared by all proxies of this interface.
             */
            public static ILocationServiceAIDL sDefaultImpl;
        }

        public static boolean setDefaultImpl(ILocationServiceAIDL impl) {
            // Only the first non-null value is stored; a null argument or a second registration
            // leaves it unchanged and returns false.
            if ((Proxy.sDefaultImpl == null) && (impl != null)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }

        public static ILocationServiceAIDL getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * A stub implementation whose binder and process name are both null.
     */
    public static class Default implements ILocationServiceAIDL {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getProcessName() throws RemoteException {
            return null;
        }
    }
}
