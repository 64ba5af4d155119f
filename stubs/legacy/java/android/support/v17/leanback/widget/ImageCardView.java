// Stand-in for leanback-v17 (the support library's TV widgets, not served): a card: an image over a title and a content line.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImageCardView extends LinearLayout {

    private final ImageView mImageView;
    private final LinearLayout mInfoArea;
    private final TextView mTitleView;
    private final TextView mContentView;

    public ImageCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mInfoArea = new LinearLayout(context);
        mInfoArea.setOrientation(VERTICAL);
        addView(mInfoArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(0xFFFFFFFF);
        mInfoArea.addView(mTitleView);
        mContentView = new TextView(context);
        mContentView.setTextColor(0xFFEEEEEE);
        mInfoArea.addView(mContentView);
    }

    public final ImageView getMainImageView() {
        return mImageView;
    }

    public void setTitleText(CharSequence text) {
        mTitleView.setText(text);
    }

    public CharSequence getTitleText() {
        return mTitleView.getText();
    }

    public void setContentText(CharSequence text) {
        mContentView.setText(text);
    }

    public void setMainImageScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    public void setInfoAreaBackgroundColor(int color) {
        mInfoArea.setBackgroundColor(color);
    }

    public void setMainImage(Drawable drawable) {
        setMainImage(drawable, true);
    }

    public void setMainImage(Drawable drawable, boolean fade) {
        // The fade flag is ignored and the image is set at once; leanback's card fades the image
        // in when the flag is true.
        mImageView.setImageDrawable(drawable);
    }
}
