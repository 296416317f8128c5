/*
 * Forwards calls across an IBinder. Each method takes a Parcel from zza(), writes the callback
 * binder first and then its other arguments, and hands the Parcel with a fixed numeric code to the
 * inherited zzc.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.auth.AccountChangeEventsRequest;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.moduleinstall.internal.cZKp.ZbIofvUKSND;

public final class zzp extends zza implements IInterface {

    zzp(IBinder remote) {
        // The descriptor string passed to the superclass with the remote binder is read from
        // another class's static field.
        super(remote, ZbIofvUKSND.CaQMDtEyJuue);
    }

    public final void zzd(IStatusCallback callback, zzbw event) {
        Parcel buffer = zza();
        zzc.zzd(buffer, callback);
        zzc.zzc(buffer, event);
        zzc(2, buffer);
    }

    public final void zze(zzm callback, AccountChangeEventsRequest request) {
        Parcel buffer = zza();
        zzc.zzd(buffer, callback);
        zzc.zzc(buffer, request);
        zzc(4, buffer);
    }

    public final void zzf(zzo callback, Account account, String type, Bundle data) {
        Parcel buffer = zza();
        zzc.zzd(buffer, callback);
        zzc.zzc(buffer, account);
        // The receiving side must read callback, account, type and bundle in this same order, so
        // reordering these writes breaks the call.
        buffer.writeString(type);
        zzc.zzc(buffer, data);
        zzc(1, buffer);
    }

    public final void zzg(zzk callback, Account account) {
        Parcel buffer = zza();
        zzc.zzd(buffer, callback);
        zzc.zzc(buffer, account);
        zzc(6, buffer);
    }

    public final void zzh(zzk callback, String tokenType) {
        Parcel buffer = zza();
        zzc.zzd(buffer, callback);
        buffer.writeString(tokenType);
        zzc(3, buffer);
    }
}
