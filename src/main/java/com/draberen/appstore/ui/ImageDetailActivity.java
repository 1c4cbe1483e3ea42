/*
 * Reads the image URLs and start index from the intent and draws one dot per image, with only the
 * start image's dot active. It then gives the pager an adapter sized to the image count and opens
 * it at the start index.
 */
package com.draberen.appstore.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draberen.appstore.R;
import com.draberen.appstore.ui.widget.image.ImageViewPager;
import com.draberen.appstore.ui.widget.image.loader.ImageManager;

/**
 * The screenshot viewer: the images of extra_image_urls in a pager, starting at
 * extra_image_index, with a dot for each image.
 */
public class ImageDetailActivity extends FragmentActivity {
    String[] imageUrls;
    View[] tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail);
        imageUrls = getIntent().getStringArrayExtra("extra_image_urls");
        // A missing extra becomes an empty array, so the dot loop and the adapter count see zero
        // images instead of failing.
        if (imageUrls == null) {
            imageUrls = new String[0];
        }
        int index = getIntent().getIntExtra("extra_image_index", 0);

        ViewGroup dots = (ViewGroup) findViewById(R.id.image_dots);
        int size = getResources().getDimensionPixelSize(R.dimen.image_dot_size);
        tips = new View[imageUrls.length];
        for (int i = 0; i < tips.length; i++) {
            tips[i] = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half a dot of margin on each side puts one dot width between neighbours: a 10 px dot
            // gets 5 px per side.
            params.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(tips[i], params);
            // An index outside 0 to length-1 leaves every dot dark.
            tips[i].setBackgroundResource(i == index ? R.drawable.dot_active : R.drawable.dot_dark);
        }

        ImageViewPager pager = (ImageViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new ImageDetailPagerAdapter(this, getSupportFragmentManager(), imageUrls.length));
        pager.setOnPageChangeListener(new ImageDetailPageListener(this));
        pager.setCurrentItem(index);
    }

    public ImageManager getImageWorker() {
        return ImageManager.getInstance(this);
    }
}
