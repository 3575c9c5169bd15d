/*
 * Closes AppDetailView's full-screen gallery when any of its items is tapped and restores the
 * detail content; taps while the gallery is hidden change nothing.
 */
package com.veltelix.family.cookbook.floating;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final AppDetailView detailView;

    GalleryItemClickListener(AppDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (detailView.gallery.getVisibility() == View.VISIBLE) {
            detailView.gallery.setVisibility(View.GONE);
            detailView.contentLayout.setVisibility(View.VISIBLE);
        }
    }
}
