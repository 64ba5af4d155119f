/*
 * Keeps the URL of a WebImage, or null when the image is null, beside a mutable Bitmap field that
 * starts as null.
 */
package cast.remote;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.common.images.WebImage;

public final class WebImageHolder {
	public final Uri url;
    public Bitmap bitmap;

	public WebImageHolder(WebImage image) {
		url = image == null ? null : image.getUrl();
	}
}
