/*
 * Carries three download notifications (progress, finish and error), each with one String, across
 * a Binder. asInterface gives the caller either the Stub object itself, when it is in the same
 * process, or a Proxy. The Proxy writes the interface token and the string into a Parcel and sends
 * it with a transaction code. On the receiving side, Stub.onTransact checks the token, reads the
 * string and calls the matching method, so the codes and the write and read order must agree on
 * both sides.
 */
package com.library.download;

import android.os.IBinder;

/**
 * 下载服务通知界面的回调接口
 */
public interface DownloadCallBack extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.library.download.DownloadCallBack
    {
        /**
         * Sent as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact; a mismatch makes the receiving side reject the call.
         */
        private static final java.lang.String DESCRIPTOR = "com.library.download.DownloadCallBack";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // Registering this object makes queryLocalInterface on it return the object, which is
            // how asInterface avoids a Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.library.download.DownloadCallBack interface,
         * generating a proxy if needed.
         */
        public static com.library.download.DownloadCallBack asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process and was registered under
            // DESCRIPTOR; a remote binder yields null and gets wrapped in a Proxy.
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.library.download.DownloadCallBack))) {
                return ((com.library.download.DownloadCallBack)iin);
            }
            return new com.library.download.DownloadCallBack.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                // Answers the framework's request for the interface name.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Each case reads exactly the one string the Proxy wrote and calls the method on
                // this object. It then writes the no-exception header that the Proxy's
                // readException expects.
                case TRANSACTION_DownLoadUpdate:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.DownLoadUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DownLoadFinish:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.DownLoadFinish(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DownLoadException:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.DownLoadException(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here go to the base Binder handling.
            return super.onTransact(code, data, reply, flags);
        }
        private static class Proxy implements com.library.download.DownloadCallBack
        {
            /**
             * The remote binder; every call goes through its transact.
             */
            private android.os.IBinder mRemote;
            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }
            @Override public android.os.IBinder asBinder()
            {
                return mRemote;
            }
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            //下载进度更新
            @Override public void DownLoadUpdate(java.lang.String job) throws android.os.RemoteException
            {
                // Parcels come from the shared pool and are recycled in finally, so they are
                // returned even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(job);
                    // Flag 0 makes this a two-way call that waits for the reply; readException
                    // then rethrows an exception the other side reported.
                    mRemote.transact(Stub.TRANSACTION_DownLoadUpdate, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            //下载完成
            @Override public void DownLoadFinish(java.lang.String job) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(job);
                    mRemote.transact(Stub.TRANSACTION_DownLoadFinish, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            //下载出错
            @Override public void DownLoadException(java.lang.String job) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(job);
                    mRemote.transact(Stub.TRANSACTION_DownLoadException, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in method order. Both sides must use the
         * same numbering, so reordering or inserting a method changes them.
         */
        static final int TRANSACTION_DownLoadUpdate = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_DownLoadFinish = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_DownLoadException = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }
    //下载进度更新
    public void DownLoadUpdate(java.lang.String job) throws android.os.RemoteException;
    //下载完成
    public void DownLoadFinish(java.lang.String job) throws android.os.RemoteException;
    //下载出错
    public void DownLoadException(java.lang.String job) throws android.os.RemoteException;
}
