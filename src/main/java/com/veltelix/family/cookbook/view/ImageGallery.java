/*
 * A Gallery fed by a GalleryAdapter that the constructor creates. After its normal drawing it
 * paints a centered row of indicator bitmaps over its bottom edge. Each fling is turned into one
 * DPAD key press, so a fling moves one item instead of scrolling freely.
 */
package com.veltelix.family.cookbook.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

public class ImageGallery extends Gallery {

    private Bitmap selectedIndicator;
    private Bitmap unselectedIndicator;
    
    /**
     * Width and height of each item view. Set only by the first constructor.
     */
    int itemSize=LayoutParams.WRAP_CONTENT;

    public ImageGallery(Context context, int itemSize) {
        // Chains to the two-argument constructor, so the adapter is set before itemSize is stored.
        this(context, null);
        this.itemSize=itemSize;
    }

    public ImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        GalleryAdapter adapter = new GalleryAdapter(this);
        setAdapter(adapter);
    }

    // Draws a row of page indicators centered along the bottom edge
    private void drawIndicators(Canvas canvas) {
        int count = getAdapter().getCount();
        // Nothing is drawn until both bitmaps are set and the adapter has items. The spacing uses
        // only the selected bitmap's size.
        if (count > 0 && selectedIndicator != null && unselectedIndicator != null) {
            int width = selectedIndicator.getWidth();
            int height = selectedIndicator.getHeight();

            int selection = getSelectedItemPosition();
            
            // For example, a view 400 wide with 20-wide bitmaps and 3 items gives (400 - 60 - 20)
            // / 2 = 160. The dots are drawn at 160, 190 and 220, with 10 px gaps, 10 px above the
            // bottom edge.
            int x = (getWidth() - width * count - (count - 1) * 10) / 2;
            int y = getHeight() - height - 10;
            for (int i = 0; i < count; i++) {
                if (i == selection) {
                    canvas.drawBitmap(selectedIndicator, x, y, null);
                } else {
                    canvas.drawBitmap(unselectedIndicator, x, y, null);
                }
                x += width + 10;
            }
        }
    }

    private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    public void setIndicatorBitmaps(Bitmap selectedIndicator, Bitmap unselectedIndicator) {
        this.selectedIndicator = selectedIndicator;
        this.unselectedIndicator = unselectedIndicator;
    }

    public void setItemDrawable(Drawable itemDrawable, int index) {
        GalleryAdapter adapter = (GalleryAdapter) getAdapter();
      
        // index must already exist in the adapter's list. The notify call makes the gallery redraw
        // with the new drawable.
        adapter.getItems().set(index, itemDrawable);
        adapter.notifyDataSetChanged();
    }

    public void setItems(List items) {
        GalleryAdapter adapter = (GalleryAdapter) getAdapter();
     
        adapter.setItems(items);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawIndicators(canvas);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger moving right maps to DPAD_LEFT, the previous item. Returning true keeps
        // Gallery's own fling scrolling from running.
        int keyCode = isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, null);
        return true;
    }

}
