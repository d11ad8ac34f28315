// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: names the image
// (a drawable resource id) a marker is drawn with.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
