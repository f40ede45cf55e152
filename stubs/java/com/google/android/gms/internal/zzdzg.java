// Stand-in for the crash service's listener binder of a crash-reporting SDK, written from its
// caller zzdzj, which only writes it into a parcel.
package com.google.android.gms.internal;

import android.os.IInterface;

public interface zzdzg extends IInterface {
}
