// Stand-in for the Play services sign-in callbacks interface that the copied zzv passes (no served
// play-services-auth holds it under this name): zzv only sends it as a binder.
package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;

public interface zzs extends IInterface {
}
