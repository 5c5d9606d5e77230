/*
 * Defines a cross-process contract for a download job service, plus the Binder code that carries
 * each call across processes. A caller obtains an IDownload from Stub.asInterface. In the same
 * process it gets the concrete Stub subclass directly. Otherwise it gets a Proxy that writes each
 * argument into a Parcel, sends it under a transaction code and reads the reply. On the service
 * side, Stub.onTransact matches the code, reads the arguments back in the same order, calls the
 * abstract method and writes the result. Proxy and Stub share DESCRIPTOR and the TRANSACTION_
 * codes, so the write order in each Proxy method must match the read order in its case.
 */
package com.library.download;

import android.os.IBinder;

/**
 * 下载进程的接口申明
 */
public interface IDownload extends android.os.IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.library.download.IDownload
    {
        /**
         * Interface token that every Proxy call writes first and every onTransact case checks with
         * enforceInterface. It is also the key the stub registers under for local lookup, so both
         * sides must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.library.download.IDownload";
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the binder lives in the caller's own process, letting such calls skip
            // parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.library.download.IDownload interface,
         * generating a proxy if needed.
         */
        public static com.library.download.IDownload asInterface(android.os.IBinder obj)
        {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before invoking anything on it.
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder was created in this process by a Stub,
            // so the object itself can be returned.
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a binder registered under the same descriptor by
            // an object of another type.
            if (((iin != null) && (iin instanceof com.library.download.IDownload))) {
                return ((com.library.download.IDownload)iin);
            }
            // A remote binder is wrapped so that each method becomes one transaction.
            return new com.library.download.IDownload.Stub.Proxy(obj);
        }
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }
        /**
         * Each case reads its arguments in exactly the order the matching Proxy method wrote them,
         * invokes the implementation, then writes writeNoException before any result. The proxy's
         * readException consumes that marker first, so the result that follows is read from the
         * correct position. Codes not handled here go to Binder's default handling.
         */
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                // Answers the framework's descriptor query with the interface name; this case does
                // no token check.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_operateJob:
                {
                    // Throws if the token the proxy wrote does not equal DESCRIPTOR, so a caller
                    // using another interface cannot reach operateJob.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // Booleans travel as ints, so any non-zero value, such as the proxy's 1,
                    // becomes true and 0 leaves it false.
                    boolean _arg1;
                    _arg1 = false;
                    //状态,表示暂停还是开始下载
                    if ((0 != data.readInt())) {
                        _arg1 = true;
                    }
                    this.operateJob(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopAllJobs:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopAllJobs();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_InitJobs:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads the two ints in the order first then last, the same order
                    // Proxy.InitJobs writes them.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.InitJobs(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getJobs:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<com.library.download.DownloadJobInfo> _result = this.getJobs();
                    reply.writeNoException();
                    // A typed list is written as a count followed by the elements, and
                    // Proxy.getJobs reads it back with createTypedArrayList. A null list is
                    // written as count -1 and arrives as null on the caller's side.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getJobsNum:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The count is written as a plain int after the no-exception marker.
                    int _result1 = this.getJobsNum();
                    reply.writeNoException();
                    reply.writeInt(_result1);
                    return true;
                }
                case TRANSACTION_getJob:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.library.download.DownloadJobInfo _result2 = this.getJob(_arg0);
                    reply.writeNoException();
                    // A nullable object is sent as a presence flag, 1 followed by the object's
                    // fields or a lone 0 for null. Proxy.getJob reads the flag first to choose
                    // between createFromParcel and null.
                    if ((_result2 != null)) {
                        reply.writeInt(1);
                        // The flag tells writeToParcel that the object is being written as a
                        // return value.
                        _result2.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_addJob:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    java.lang.String _arg4;
                    _arg4 = data.readString();
                    int _arg5;
                    _arg5 = data.readInt();
                    // Five strings and then one int are read in the order the proxy writes them;
                    // the whole list returned by addJob is sent back.
                    java.util.List<com.library.download.DownloadJobInfo> _result3 = this.addJob(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeTypedList(_result3);
                    return true;
                }
                case TRANSACTION_cancelJob:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // cancelJob and removeJob both answer with a job list rather than a status, so
                    // the caller receives the list the implementation returns after the change.
                    java.util.List<com.library.download.DownloadJobInfo> _result4 = this.cancelJob(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result4);
                    return true;
                }
                case TRANSACTION_removeJob:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.util.List<com.library.download.DownloadJobInfo> _result5 = this.removeJob(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result5);
                    return true;
                }
                case TRANSACTION_registerCallBack:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.library.download.DownloadCallBack _arg0;
                    // The callback crosses processes as a binder and is turned back into a
                    // DownloadCallBack through its own asInterface. A callback from another
                    // process therefore becomes a proxy the service can call into, and a null
                    // binder becomes null.
                    _arg0 = com.library.download.DownloadCallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallBack:
                {
                    data.enforceInterface(DESCRIPTOR);
                    com.library.download.DownloadCallBack _arg0;
                    // Unregistration receives the callback the same way registration does, so the
                    // implementation sees the same kind of object in both calls.
                    _arg0 = com.library.download.DownloadCallBack.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Transaction codes not matched above, including unknown ones, are handled by Binder
            // itself.
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Client-side implementation that holds the remote binder and turns every interface method
         * into a single synchronous transaction.
         */
        private static class Proxy implements com.library.download.IDownload
        {
            /**
             * The binder of the service; it is returned by asBinder and is the target of every
             * transact call.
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

            //实现暂停或继续
            @Override public void operateJob(java.lang.String id, boolean status) throws android.os.RemoteException
            {
                // Request and reply parcels come from the Parcel pool. The finally block returns
                // both to the pool even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    // status is sent as 1 or 0, and the stub decodes any non-zero value as true.
                    _data.writeInt(((status)?(1):(0)));
                    // Flag 0 makes the call synchronous, so this blocks until the stub has written
                    // its reply.
                    mRemote.transact(Stub.TRANSACTION_operateJob, _data, _reply, 0);
                    // Rethrows any exception the stub reported; otherwise it consumes the
                    // no-exception marker.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void stopAllJobs() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopAllJobs, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void InitJobs(int first, int last) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(first);
                    _data.writeInt(last);
                    mRemote.transact(Stub.TRANSACTION_InitJobs, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public java.util.List<com.library.download.DownloadJobInfo> getJobs() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<com.library.download.DownloadJobInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getJobs, _data, _reply, 0);
                    _reply.readException();
                    // The result is read inside the try block because the reply parcel is recycled
                    // in finally and cannot be read after that.
                    _result = _reply.createTypedArrayList(com.library.download.DownloadJobInfo.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public int getJobsNum() throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getJobsNum, _data, _reply, 0);
                    _reply.readException();
                    // The count is read after the exception marker, mirroring the writeInt in the
                    // getJobsNum case.
                    _result = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public com.library.download.DownloadJobInfo getJob(java.lang.String jid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.library.download.DownloadJobInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jid);
                    mRemote.transact(Stub.TRANSACTION_getJob, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag written by the getJob case; 0 means the
                    // implementation returned null, so null is returned without reading further.
                    if ((0 != _reply.readInt())) {
                        _result = com.library.download.DownloadJobInfo.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public java.util.List<com.library.download.DownloadJobInfo> addJob(java.lang.String title, java.lang.String author, java.lang.String authorid, java.lang.String filename, java.lang.String description, int gallery) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<com.library.download.DownloadJobInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(title);
                    _data.writeString(author);
                    _data.writeString(authorid);
                    _data.writeString(filename);
                    _data.writeString(description);
                    // Five strings and then gallery as an int; onTransact reads them positionally,
                    // so this order is the only thing tying each value to its parameter.
                    _data.writeInt(gallery);
                    mRemote.transact(Stub.TRANSACTION_addJob, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(com.library.download.DownloadJobInfo.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public java.util.List<com.library.download.DownloadJobInfo> cancelJob(java.lang.String jid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<com.library.download.DownloadJobInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jid);
                    mRemote.transact(Stub.TRANSACTION_cancelJob, _data, _reply, 0);
                    _reply.readException();
                    // Each list-returning call reads its result the same way, and a count of -1 in
                    // the reply yields null.
                    _result = _reply.createTypedArrayList(com.library.download.DownloadJobInfo.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public java.util.List<com.library.download.DownloadJobInfo> removeJob(java.lang.String jid) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<com.library.download.DownloadJobInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jid);
                    mRemote.transact(Stub.TRANSACTION_removeJob, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(com.library.download.DownloadJobInfo.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override public void registerCallBack(com.library.download.DownloadCallBack dcb) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the callback's binder crosses processes, and a null callback is sent as
                    // a null binder.
                    _data.writeStrongBinder((((dcb != null))?(dcb.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_registerCallBack, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void unregisterCallBack(com.library.download.DownloadCallBack dcb) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder exactly as registerCallBack does.
                    _data.writeStrongBinder((((dcb != null))?(dcb.asBinder()):(null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallBack, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION and are shared by Proxy and
         * onTransact. Adding or reordering entries changes the meaning of every later code, so
         * both ends must be built from the same list.
         */
        static final int TRANSACTION_operateJob = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stopAllJobs = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_InitJobs = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getJobs = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getJobsNum = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getJob = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_addJob = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_cancelJob = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_removeJob = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_registerCallBack = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_unregisterCallBack = (IBinder.FIRST_CALL_TRANSACTION + 10);
    }
    //操作下载任务，先根据id寻找对应的下载任务，再设置下载任务运行或者停止
    public void operateJob(java.lang.String id, boolean status) throws android.os.RemoteException;
    public void stopAllJobs() throws android.os.RemoteException;

    public void InitJobs(int first, int last) throws android.os.RemoteException;

    //获取所有下载任务
    public java.util.List<com.library.download.DownloadJobInfo> getJobs() throws android.os.RemoteException;
    //获取下载任务数
    public int getJobsNum() throws android.os.RemoteException;

    //根据id寻找对应的下载任务
    public com.library.download.DownloadJobInfo getJob(java.lang.String jid) throws android.os.RemoteException;
    /**
     * The Proxy passes these arguments by position as five strings and an int, so callers must
     * supply them in this order.
     */
    public java.util.List<com.library.download.DownloadJobInfo> addJob(java.lang.String title, java.lang.String content, java.lang.String url, java.lang.String prefile, java.lang.String description, int progress) throws android.os.RemoteException;
    public java.util.List<com.library.download.DownloadJobInfo> cancelJob(java.lang.String jid) throws android.os.RemoteException;

    public java.util.List<com.library.download.DownloadJobInfo> removeJob(java.lang.String jid) throws android.os.RemoteException;
    //注册下载回调接口
    public void registerCallBack(com.library.download.DownloadCallBack dcb) throws android.os.RemoteException;

    //注销下载回调接口
    public void unregisterCallBack(com.library.download.DownloadCallBack dcb) throws android.os.RemoteException;
}
