package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class jg$a implements SafeParcelable {
    public static final ev CREATOR = new ev();
    private final List c = new ArrayList();
    private final int a;
    private final String b;
    private final int d;
    private final String e;

    jg$a(int version, String name, List list, int type, String description) {
        this.a = version;
        this.b = name;
        // Copies the elements, so later changes to the caller's list do not show here; a null list
        // throws NullPointerException.
        this.c.addAll(list);
        this.d = type;
        this.e = description;
    }

    public String a() {
        return this.b;
    }

    public int b() {
        return this.d;
    }

    public String c() {
        return this.e;
    }

    public List d() {
        // Returns a new copy on each call, so callers cannot alter the stored list.
        return new ArrayList(this.c);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int e() {
        return this.a;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ev.a(this, parcel, i);
    }
}
