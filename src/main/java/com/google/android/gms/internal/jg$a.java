/*
 * Holds a version, name, integer type, description and a list in final fields, and flattens itself
 * into a Parcel. The list is copied when the object is built and again on every read.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class jg$a implements SafeParcelable {
    public static final ev CREATOR = new ev();
    private final List list = new ArrayList();
    private final int version;
    private final String name;
    private final int type;
    private final String description;

    jg$a(int version, String name, List list, int type, String description) {
        this.version = version;
        this.name = name;
        // addAll copies the caller's elements, so later changes to the passed list do not reach
        // this object; a null list throws here.
        this.list.addAll(list);
        this.type = type;
        this.description = description;
    }

    public String a() {
        return this.name;
    }

    public int b() {
        return this.type;
    }

    public String c() {
        return this.description;
    }

    public List d() {
        // Returns a new copy, so callers can change the result without altering this object's
        // list.
        return new ArrayList(this.list);
    }

    @Override
    public int describeContents() {
        // Zero signals that the written contents include no file descriptors.
        return 0;
    }

    public int e() {
        return this.version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ev.a(this, parcel, flags);
    }
}
