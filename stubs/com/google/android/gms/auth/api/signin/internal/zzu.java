// Stand-in for the Play services sign-in service interface that the copied zzv implements (no served
// play-services-auth holds it under this name): the three calls zzv makes.
package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public interface zzu extends IInterface {

    void zzc(zzs callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException;

    void zzd(zzs callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException;

    void zze(zzs callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException;
}
