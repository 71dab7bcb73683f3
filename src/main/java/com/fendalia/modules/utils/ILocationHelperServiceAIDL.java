/*
 * A Binder interface with one call, getProcessName, in the usual AIDL shape. Stub is the Binder on
 * the service side and dispatches incoming transactions to the implementation. Proxy, on the
 * client side, packs the call into Parcels, and asInterface chooses between the two. A default
 * implementation can be registered once for the process and answers when the remote transact
 * returns false. Default returns null from both methods.
 */
package com.fendalia.modules.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocationHelperServiceAIDL extends IInterface {

    public String getProcessName() throws RemoteException;


    public static abstract class Stub extends Binder implements ILocationHelperServiceAIDL {

        /**
         * The proxy writes this as the interface token and onTransact checks it with
         * enforceInterface, so both sides must carry the same string.
         */
        private static final String DESCRIPTOR = "com.fendalia.modules.utils.ILocationHelperServiceAIDL";

        /**
         * The first user transaction code, which the proxy sends and onTransact matches.
         */
        static final int TRANSACTION_getProcessName = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // attachInterface lets queryLocalInterface return this Stub for DESCRIPTOR, so callers
            // in the same process skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a binder owned by this process returns its local
         * implementation. Any other binder is wrapped in a Proxy.
         */
        public static ILocationHelperServiceAIDL asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface != null) && (iInterface instanceof ILocationHelperServiceAIDL))) {
                return ((ILocationHelperServiceAIDL) iInterface);
            }

            return new ILocationHelperServiceAIDL.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;

            switch (code) {
                // Binder's descriptor query is answered without checking any interface token.
                case INTERFACE_TRANSACTION : {
                    reply.writeString(descriptor);
                    return true;
                }

                case TRANSACTION_getProcessName : {
                    // Rejects incoming data whose interface token does not match DESCRIPTOR,
                    // before the implementation runs.
                    data.enforceInterface(descriptor);
                    String _result = getProcessName();
                    // The no-exception header is written first so the proxy's readException finds
                    // it before the string.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    // Codes not known here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ILocationHelperServiceAIDL {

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
                // Both parcels come from the pool, and finally recycles them on every path,
                // including the early return through the default implementation.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(Stub.TRANSACTION_getProcessName, _data, _reply, 0);
                    // A false result from transact hands the call to the registered default when
                    // one exists. Without a default, the reply is read as usual.
                    if (!status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getProcessName();
                    }

                    _reply.readException();
                    _result = _reply.readString();
                }  finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Static and shared by every proxy in the process, and setDefaultImpl writes it at
             * most once.
             */
            public static ILocationHelperServiceAIDL sDefaultImpl;
        }

        /**
         * Accepts only the first non-null implementation; later calls and null return false.
         */
        public static boolean setDefaultImpl(ILocationHelperServiceAIDL impl) {
            if ((Stub.Proxy.sDefaultImpl == null) && (impl != null)) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }

        public static ILocationHelperServiceAIDL getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * An implementation that does nothing, with no binder and a null process name.
     */
    public static class Default implements ILocationHelperServiceAIDL {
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
