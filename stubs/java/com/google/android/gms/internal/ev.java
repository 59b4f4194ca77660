// A stand-in for Google Play services' com.google.android.gms.internal.ev, the Parcelable.Creator
// and writer of jg$a, written from its caller jg$a. It uses play-services-basement 8.4.0's
// SafeParcel writer and reader, whose class names are shortened in that release:
// safeparcel.zzb is SafeParcelWriter and safeparcel.zza is SafeParcelReader.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads a jg$a as a SafeParcel object: field 1 the version, 2 the name, 3 the list
 * (each element as Parcel.writeValue writes it), 4 the type, 5 the description. Unknown fields
 * are skipped when reading.
 */
public class ev implements Parcelable.Creator<jg$a> {

    static void a(jg$a item, Parcel parcel, int flags) {
        // beginObjectHeader
        int start = zzb.zzav(parcel);
        // writeInt
        zzb.zzc(parcel, 1, item.e());
        // writeString
        zzb.zza(parcel, 2, item.a(), false);
        // writeList
        zzb.zzd(parcel, 3, item.d(), false);
        zzb.zzc(parcel, 4, item.b());
        zzb.zza(parcel, 5, item.c(), false);
        // finishObjectHeader
        zzb.zzI(parcel, start);
    }

    @Override
    public jg$a createFromParcel(Parcel parcel) {
        // validateObjectHeader: reads the header and returns the object's end position
        int end = zza.zzau(parcel);
        int version = 0;
        String name = null;
        List<Object> list = new ArrayList<Object>();
        int type = 0;
        String description = null;
        while (parcel.dataPosition() < end) {
            // readHeader
            int header = zza.zzat(parcel);
            // getFieldId
            switch (zza.zzca(header)) {
                case 1:
                    // readInt
                    version = zza.zzg(parcel, header);
                    break;
                case 2:
                    // createString
                    name = zza.zzp(parcel, header);
                    break;
                case 3:
                    // readList
                    zza.zza(parcel, header, list, ev.class.getClassLoader());
                    break;
                case 4:
                    type = zza.zzg(parcel, header);
                    break;
                case 5:
                    description = zza.zzp(parcel, header);
                    break;
                default:
                    // skipUnknownField
                    zza.zzb(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new zza.zza("Overread allowed size end=" + end, parcel);
        }
        return new jg$a(version, name, list, type, description);
    }

    @Override
    public jg$a[] newArray(int size) {
        return new jg$a[size];
    }
}
