/*
 * Binds to the advertising-id service, makes two raw binder calls on it, and packs the id and the
 * limit-tracking flag into an AdvertisingIdInfo. getAdvertisingIdInfo resolves the intent, binds,
 * gets the binder from IdServiceConnection and calls transact twice. It always unbinds in a
 * finally block, even when a call throws.
 */
package com.ironsource.apeapi.internal.advertising;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Reads the advertising id from the Play services advertising-id service, off the main thread.
 * Without that service on the device it returns null.
 */
class AdvertisingIdReader {

    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    static AdvertisingIdInfo getAdvertisingIdInfo(Context context) throws Exception {
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        // bindService would wait for a service that is not there, so only a resolvable one is bound
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            return null;
        }
        IdServiceConnection connection = new IdServiceConnection();
        // A false return means the bind never started, so there is nothing to unbind and the try
        // block is skipped.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            IBinder binder = connection.takeBinder();
            // Code 1 is sent without the extra int, and its reply is read as the id string. Each
            // reply Parcel is recycled after reading, because transact hands the reply back to the
            // caller.
            Parcel idReply = transact(binder, 1, false);
            String id = idReply.readString();
            idReply.recycle();
            // Code 2 is sent with the extra int 1 after the token. Its reply's int becomes the
            // limit-tracking flag, with any nonzero value meaning true.
            Parcel limitReply = transact(binder, 2, true);
            boolean limitTracking = limitReply.readInt() != 0;
            limitReply.recycle();
            return new AdvertisingIdInfo(id, limitTracking);
        } finally {
            // Unbinding in finally releases the connection even when a transact or a read throws.
            context.unbindService(connection);
        }
    }

    private static Parcel transact(IBinder binder, int code, boolean withFlag) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token goes first so the remote side accepts the call as addressed to
            // this descriptor.
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            if (withFlag) {
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply. On
            // success the reply is returned positioned at the result, and the request Parcel is
            // always recycled in finally.
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }
}
