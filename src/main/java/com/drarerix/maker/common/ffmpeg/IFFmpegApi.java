/*
 * Defines a Binder interface for a process that runs ffmpeg commands: it reports its pid and a
 * dirty flag, accepts an exit request, and runs a command that reports back through an
 * IFFmpegCommandCallback binder. Callers get an instance from Stub.asInterface, which returns the
 * Stub itself in the same process and a Proxy otherwise. The Proxy writes the interface token and
 * arguments into a Parcel, sends them under a numbered transaction code and reads the reply.
 * Stub.onTransact checks the token, dispatches by the same code and writes the result. Proxy and
 * onTransact must agree on codes 1 to 4 and on argument order.
 */
package com.drarerix.maker.common.ffmpeg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFFmpegApi extends IInterface {
    abstract class Stub extends Binder implements IFFmpegApi {
        /**
         * Client side of a remote object. Flags of 0 make each transact wait for the reply.
         */
        private static class Proxy implements IFFmpegApi {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public int getPid() throws RemoteException {
                // One Parcel carries the request and the other the reply. Both are recycled in
                // finally, even when transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.drarerix.maker.common.ffmpeg.IFFmpegApi");
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    // readException rethrows any exception the service wrote, so it must come
                    // before the result is read.
                    obtain2.readException();
                    int readInt = obtain2.readInt();
                    return readInt;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public boolean isDirty() throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.drarerix.maker.common.ffmpeg.IFFmpegApi");
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    // Booleans cross as ints, and any non-zero value reads as true.
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void exit() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.drarerix.maker.common.ffmpeg.IFFmpegApi");
                    this.mRemote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public boolean runCommand(String str, IFFmpegCommandCallback iFFmpegCommandCallback) throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.drarerix.maker.common.ffmpeg.IFFmpegApi");
                    obtain.writeString(str);
                    // A null callback travels as a null binder, which the receiving side turns
                    // back into null through IFFmpegCommandCallback.Stub.asInterface.
                    obtain.writeStrongBinder(iFFmpegCommandCallback != null ? iFFmpegCommandCallback.asBinder() : null);
                    this.mRemote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it in
            // the same process.
            attachInterface(this, "com.drarerix.maker.common.ffmpeg.IFFmpegApi");
        }

        public static IFFmpegApi asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.drarerix.maker.common.ffmpeg.IFFmpegApi");
            // A local match is returned directly, so in-process calls skip Parcel marshalling
            // altogether.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IFFmpegApi)) ? new Proxy(iBinder) : (IFFmpegApi) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for codes it handles. enforceInterface rejects a request whose token does
         * not match the descriptor.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            boolean z = false;
            int pid;
            switch (i) {
                case 1:
                    parcel.enforceInterface("com.drarerix.maker.common.ffmpeg.IFFmpegApi");
                    pid = getPid();
                    parcel2.writeNoException();
                    parcel2.writeInt(pid);
                    return true;
                case 2:
                    parcel.enforceInterface("com.drarerix.maker.common.ffmpeg.IFFmpegApi");
                    boolean isDirty = isDirty();
                    parcel2.writeNoException();
                    if (isDirty) {
                        z = true;
                    }
                    parcel2.writeInt(z ? 1 : 0);
                    return true;
                case 3:
                    parcel.enforceInterface("com.drarerix.maker.common.ffmpeg.IFFmpegApi");
                    exit();
                    parcel2.writeNoException();
                    return true;
                case 4:
                    parcel.enforceInterface("com.drarerix.maker.common.ffmpeg.IFFmpegApi");
                    boolean runCommand = runCommand(parcel.readString(), com.drarerix.maker.common.ffmpeg.IFFmpegCommandCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    if (runCommand) {
                        z = true;
                    }
                    parcel2.writeInt(z ? 1 : 0);
                    return true;
                // This code is answered with the descriptor string alone, without a token check.
                case 1598968902:
                    parcel2.writeString("com.drarerix.maker.common.ffmpeg.IFFmpegApi");
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }

    void exit() throws RemoteException;

    int getPid() throws RemoteException;

    boolean isDirty() throws RemoteException;

    boolean runCommand(String str, IFFmpegCommandCallback iFFmpegCommandCallback) throws RemoteException;
}
