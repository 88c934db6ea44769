/*
 * Shows a brochure in a ViewPager, one inflated page layout per brochure page. instantiateItem
 * sizes the shared pager to the page image's aspect ratio at full screen width, builds the image
 * URL from the page info and loads it through Fresco, with a PageBinding as controller listener.
 * Once the image is set, PageBinding adds a marker view for each clickout to the page's
 * ConstraintLayout, records it in pageViews, gives it a ClickoutListener and installs a
 * ZoomUpdateListener that moves the markers with zoom and pan. destroyItem removes the page and
 * drops its markers from pageViews.
 */
package app.brochure.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;
import com.jalmetra.facebook.samples.zoomable.AnimatedZoomableController;
import com.jalmetra.facebook.samples.zoomable.ZoomableDraweeView;

import java.util.ArrayList;

import app.zoomable.TapListener;

public final class BrochurePagerAdapter extends PagerAdapter {

    /**
     * Has to be an Activity: instantiateItem casts it to find the pager, and ClickoutListener
     * starts activities and sends tracking with it.
     */
    public Context context;
    public ArrayList pages;
    /**
     * The clickout markers of the pages instantiated now. A page's zoom listener moves only those on
     * its own page, and a destroyed page's markers are dropped.
     */
    public ArrayList<SimpleDraweeView> pageViews;
    public Brochure data;
    public int height;
    public int width;
    public int screenWidth;
    public OfferistaClient logger;

    public BrochurePagerAdapter(Context context, Brochure brochure, OfferistaClient client) {
        this.context = context;
        this.data = brochure;
        this.pages = brochure.pages;
        this.logger = client;
        this.pageViews = new ArrayList<>();
        // Taken from the system display metrics, so it is the full screen width in pixels, not the
        // pager's width.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.offerista_viewer_site, container, false);

        ZoomableDraweeView imageView = layout.findViewById(R.id.brochure_image_view);

        ConstraintLayout constraintLayout = layout.findViewById(R.id.ImageConstraintLayout);

        ViewPager viewPager = ((Activity) context).findViewById(R.id.view_pager);

        int imageHeight = this.data.pages.get(position).info.height;
        int imageWidth = this.data.pages.get(position).info.width;

        float ratio = (float) imageHeight / (float) imageWidth;

        // Example: a screen 1080 wide and an image 1000 by 1400 give ratio 1.4 and height
        // round(1080 × 1.4) = 1512.
        height = Math.round(screenWidth * ratio);
        width = screenWidth;

        // Each call resizes the shared pager, so its size follows whichever page was instantiated
        // most recently.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.width = width;
        params.height = height;
        viewPager.setLayoutParams(params);

        final String url = "https://" + this.data.pages.get(position).info.url + "/" + this.data.pages.get(position).info.id + "_" + this.data.pages.get(position).info.width + "x" + this.data.pages.get(position).info.height + "." + this.data.pages.get(position).info.fileType;

        imageView.setAllowTouchInterceptionWhileZoomed(true);
        imageView.setIsLongpressEnabled(false);
        imageView.setTapListener(new TapListener(imageView));

        // The binding keeps the position, marker layout and image view so markers can be placed
        // once Fresco reports the final image.
        PageBinding listener = new PageBinding(position, constraintLayout, imageView);

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url));
        builder.setCallerContext("ZoomableApp-MyPagerAdapter");
        builder.setControllerListener(listener);

        imageView.setController(builder.build());

        // The inflated view itself is the page key, which isViewFromObject compares by identity.
        container.addView(layout);
        return layout;
    }

    /**
     * Turns a fraction of a length into pixels, e.g. 0.25 of 800 gives 200.
     */
    public final int scaleToPixels(float value, int total) {
        return Math.round(value * total);
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // The removed page takes its clickout markers along
        for (int i = pageViews.size() - 1; i >= 0; i--) {
            // Walks from the end so a removal doesn't shift an index still to be checked; only
            // markers whose direct parent is the removed view are dropped.
            if (pageViews.get(i).getParent() == object) pageViews.remove(i);
        }
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    // Places the clickout markers of a page once its image has been loaded
    public final class PageBinding extends BaseControllerListener<Object> {
        /**
         * Lets ClickoutListener and ZoomUpdateListener reach the adapter's context, data, logger
         * and pageViews.
         */
        public final BrochurePagerAdapter adapter = BrochurePagerAdapter.this;
        public final int position;
        public final ConstraintLayout constraintLayout;
        public final ZoomableDraweeView imageView;

        PageBinding(int position, ConstraintLayout constraintLayout, ZoomableDraweeView imageView) {
            this.position = position;
            this.constraintLayout = constraintLayout;
            this.imageView = imageView;
        }

        @Override
        public final void onFinalImageSet(String id, @Nullable Object result, @Nullable Animatable anim) {
            com.facebook.imagepipeline.image.ImageInfo info = (com.facebook.imagepipeline.image.ImageInfo) result;

            // A page without clickouts gets no markers and no zoom listener, so nothing follows
            // its transform.
            if (data.pages.get(position).clickouts.size() > 0) {
                for (int i = 0; i < data.pages.get(position).clickouts.size(); i++) {

                    GeoPoint point = data.pages.get(position).clickouts.get(i);

                    SimpleDraweeView draweeView = new SimpleDraweeView(BrochurePagerAdapter.this.context);
                    draweeView.setImageResource(R.drawable.clickout2);
                    // Markers are square, sized from one dimension resource truncated to whole
                    // pixels.
                    draweeView.setLayoutParams(new LinearLayout.LayoutParams(((int) BrochurePagerAdapter.this.context.getResources().getDimension(R.dimen.clickout_max_height_width)), ((int) BrochurePagerAdapter.this.context.getResources().getDimension(R.dimen.clickout_max_height_width))));
                    // A generated id is needed because ConstraintSet connects views by id.
                    draweeView.setId(View.generateViewId());
                    // Stored as "y;x" text; ZoomUpdateListener splits it on ';' to recompute
                    // positions.
                    draweeView.setTag(point.y + ";" + point.x);

                    // The marker is added before the set is cloned so the clone includes it.
                    constraintLayout.addView(draweeView);

                    ConstraintSet constraints = new ConstraintSet();
                    constraints.clone(constraintLayout);

                    // point.x scales against the layout height to give the top margin and point.y
                    // against the width to give the left margin, e.g. x 0.5 in a 1200 px tall
                    // layout gives 600.
                    constraints.connect(draweeView.getId(), ConstraintSet.TOP, constraintLayout.getId(), ConstraintSet.TOP, BrochurePagerAdapter.this.scaleToPixels(point.x, constraintLayout.getHeight()));
                    constraints.connect(draweeView.getId(), ConstraintSet.LEFT, constraintLayout.getId(), ConstraintSet.LEFT, BrochurePagerAdapter.this.scaleToPixels(point.y, constraintLayout.getWidth()));
                    constraints.applyTo(constraintLayout);

                    draweeView.setOnClickListener(new ClickoutListener(this, point));

                    // After the loop the image's controller gets a ZoomUpdateListener bound to
                    // this page; the cast needs the controller to be an
                    // AnimatedZoomableController.
                    pageViews.add(draweeView);
                }

                ((AnimatedZoomableController) imageView.getZoomableController()).listener = new ZoomUpdateListener(this);
            }
        }

        /**
         * A failed load is ignored, leaving the page without markers.
         */
        @Override
        public final void onFailure(String id, Throwable throwable) {
        }
    }
}
