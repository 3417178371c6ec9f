package com.selbero.azimov.fragments;

import com.google.android.gms.maps.model.MarkerOptions;

class DetailMapFragment$2$3 implements Runnable {
    final DetailMapFragment$2 outer;
    final MarkerOptions torchMarkerOptions;
    
    DetailMapFragment$2$3(final DetailMapFragment$2 outer, final MarkerOptions torchMarkerOptions) {
        this.outer = outer;
        this.torchMarkerOptions = torchMarkerOptions;
    }
    
    @Override
    public void run() {
        // The previous torch marker is removed first, so at most one torch marker is on the map.
        // The new one is stored for the next replacement.
        if (DetailMapFragment.getTorchMarker(this.outer.this$0) != null) {
            DetailMapFragment.getTorchMarker(this.outer.this$0).remove();
        }
        if (this.outer.this$0.getMap() != null) {
            DetailMapFragment.setTorchMarker(this.outer.this$0, this.outer.this$0.getMap().addMarker(this.torchMarkerOptions));
        }
    }
}
