/*
 * Base holder for the assets of one native ad: subclasses fill in text, images, icon, rating,
 * video controller and a wrapped native object through the final setters, and consumers read them
 * back through the getters. Subclasses must implement trackViews, while trackView, untrackView,
 * recordImpression and destroy are empty hooks they may override. The two override flags are plain
 * values that are stored and read back unchanged.
 */
package ads.mediation.adapter;

import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.Map;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;

public abstract class NativeAdAssets {
    private boolean overrideImpressionRecording;
    private boolean overrideClickHandling;
    private View adChoicesContent;
    /**
     * Created eagerly and never replaced, so getExtras never returns null and every caller gets
     * this same Bundle.
     */
    private Bundle extras = new Bundle();
    private String headline;
    private List images;
    private String body;
    private NativeAd.Image icon;
    private String callToAction;
    private String advertiser;
    /**
     * A boxed Double, so null is a possible value distinct from 0.0.
     */
    private Double starRating;
    private String store;
    private String price;
    private boolean hasVideoContent;
    private float mediaContentAspectRatio;
    private VideoController videoController;
    private View mediaView;
    private Object nativeObject;

    public abstract void trackViews(View view, Map clickableViews, Map nonClickableViews);

    public void trackView(View adContent) {
    }

    public void untrackView(View content) {
    }

    public void recordImpression() {
    }

    /**
     * The base versions report 0 for both current time and duration; a subclass with video
     * overrides them.
     */
    public float getVideoCurrentTime() {
        return 0.0F;
    }

    public float getVideoDuration() {
        return 0.0F;
    }

    public final void setOverrideClickHandling(boolean b) {
        this.overrideClickHandling = b;
    }

    public final void setOverrideImpressionRecording(boolean b) {
        this.overrideImpressionRecording = b;
    }

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    public final void setImages(List images) {
        this.images = images;
    }

    public final void setIcon(NativeAd.Image icon) {
        this.icon = icon;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setStarRating(Double starRating) {
        this.starRating = starRating;
    }

    public final void setStore(String store) {
        this.store = store;
    }


    public final void setVideoController(VideoController vc) {
        this.videoController = vc;
    }

    public final void setNativeObject(Object nativeObject) {
        this.nativeObject = nativeObject;
    }

    public final VideoController getVideoController() {
        return this.videoController;
    }

    /**
     * adChoicesContent is never assigned in this class and the method is final, so it returns
     * null.
     */
    public final View getAdChoicesView() {
        return this.adChoicesContent;
    }

    public final Object getNativeObject() {
        return this.nativeObject;
    }

    /**
     * Not final, so a subclass can override it; the private field is never assigned in this class,
     * so the base version returns null.
     */
    public View getMediaView() {
        return this.mediaView;
    }

    public final String getHeadline() {
        return this.headline;
    }

    public final List getImages() {
        return this.images;
    }

    public final NativeAd.Image getIcon() {
        return this.icon;
    }

    public final String getBody() {
        return this.body;
    }

    public final String getCallToAction() {
        return this.callToAction;
    }

    public final String getAdvertiser() {
        return this.advertiser;
    }

    public final String getPrice() {
        return this.price;
    }

    public final Double getStarRating() {
        return this.starRating;
    }

    public final String getStore() {
        return this.store;
    }

    public final Bundle getExtras() {
        return this.extras;
    }

    public final boolean isOverrideImpressionRecording() {
        return this.overrideImpressionRecording;
    }

    public final boolean isOverrideClickHandling() {
        return this.overrideClickHandling;
    }

    /**
     * Returns false in the base class because the field is never set here; a subclass with video
     * overrides it.
     */
    public boolean hasVideoContent() {
        return this.hasVideoContent;
    }

    /**
     * Returns 0 in the base class for the same reason; a subclass with media overrides it.
     */
    public float getMediaContentAspectRatio() {
        return this.mediaContentAspectRatio;
    }

    public void destroy() {
    }
}
