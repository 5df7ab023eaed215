/*
 * Stand-in for Google Play services on the device, which these machines lack: only the members
 * the app calls, doing their work locally.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Holds the markers and the camera, and writes them into the map's view instead of drawing tiles. */
public class GoogleMap {
    private final TextView view;
    final List<Marker> markers = new ArrayList<Marker>();
    private LatLng cameraTarget;
    private float cameraZoom;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getPosition(), options.getTitle());
        markers.add(marker);
        update();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        update();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void update() {
        StringBuilder text = new StringBuilder("Map");
        for (Marker m : markers) {
            text.append("\nMarker: ").append(m.getTitle()).append(" at ").append(m.getPosition());
        }
        if (cameraTarget != null) {
            text.append("\nCamera: ").append(cameraTarget).append(" zoom ").append(cameraZoom);
        }
        view.setText(text);
    }
}
