// Stand-in for Play services' MessageEvent: a message from the wearable data layer.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();
}
