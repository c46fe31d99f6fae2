/*
 * Client-side proxy that wraps an IBinder together with the descriptor string handed to the base
 * class. Each of the three methods takes a Parcel from t(), writes the callbacks and then the
 * sign-in options into it through zze.zzc, and passes it to u with its own code. The codes are
 * 101, 102 and 103, so the only thing that tells the calls apart on the wire is which method was
 * used.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class zzv extends com.google.android.gms.internal.auth_api.zzc implements zzu {
    public zzv(IBinder iBinder) {
        // The descriptor goes to the base class together with the binder; every call made through
        // this proxy relies on that pairing.
        super("com.google.android.gms.auth.api.signin.internal.ISignInService", iBinder);
    }

    @Override
    public final void zzc(zzs callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = t();
        // Callbacks are written before the options in all three methods, so this write order is
        // the same for every code.
        com.google.android.gms.internal.auth_api.zze.zzc(parcel, callbacks);
        com.google.android.gms.internal.auth_api.zze.zzc(parcel, googleSignInOptions);
        u(parcel, 101);
    }

    @Override
    public final void zzd(zzs callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = t();
        com.google.android.gms.internal.auth_api.zze.zzc(parcel, callbacks);
        com.google.android.gms.internal.auth_api.zze.zzc(parcel, googleSignInOptions);
        u(parcel, 102);
    }

    @Override
    public final void zze(zzs callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = t();
        com.google.android.gms.internal.auth_api.zze.zzc(parcel, callbacks);
        com.google.android.gms.internal.auth_api.zze.zzc(parcel, googleSignInOptions);
        u(parcel, 103);
    }
}
