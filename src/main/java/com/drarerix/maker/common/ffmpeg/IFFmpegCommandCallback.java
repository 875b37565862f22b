/*
 * Defines a one-method Binder callback that carries a boolean completion result, handed across
 * processes through IFFmpegApi.runCommand. The Proxy sends the flag as an int under transaction
 * code 1 and waits for the reply. Stub.onTransact reads the flag back, treating any non-zero value
 * as true, and calls onCompleted on the implementation.
 */
package com.drarerix.maker.common.ffmpeg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFFmpegCommandCallback extends IInterface {
    abstract class Stub extends Binder implements IFFmpegCommandCallback {
        private static class Proxy implements IFFmpegCommandCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onCompleted(boolean bl) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.drarerix.maker.common.ffmpeg.IFFmpegCommandCallback");
                    obtain.writeInt(bl ? 1 : 0);
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.drarerix.maker.common.ffmpeg.IFFmpegCommandCallback");
        }

        /**
         * Returns null for a null binder, the local object when it lives in this process, and a
         * new Proxy otherwise.
         */
        public static IFFmpegCommandCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.drarerix.maker.common.ffmpeg.IFFmpegCommandCallback");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IFFmpegCommandCallback)) ? new Proxy(iBinder) : (IFFmpegCommandCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            boolean z = false;
            switch (i) {
                case 1:
                    parcel.enforceInterface("com.drarerix.maker.common.ffmpeg.IFFmpegCommandCallback");
                    if (parcel.readInt() != 0) {
                        z = true;
                    }
                    onCompleted(z);
                    // The reply carries no value; it only lets the Proxy's readException see that
                    // the call returned normally.
                    parcel2.writeNoException();
                    return true;
                // Answered with the descriptor string, as in IFFmpegApi.
                case 1598968902:
                    parcel2.writeString("com.drarerix.maker.common.ffmpeg.IFFmpegCommandCallback");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }

    void onCompleted(boolean bl) throws RemoteException;
}
