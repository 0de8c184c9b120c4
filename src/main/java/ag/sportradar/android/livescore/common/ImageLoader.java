/*
 * Loads images into an ImageView through Glide, either from a URL or from a bundled asset named by
 * a type and a file name. Every public overload funnels into loadImageWithCallbacks. That method
 * sends URLs ending in ".svg" through an SVG-to-Bitmap pipeline and sends all other URLs through
 * Glide's default loading. Asset names are first turned into an android_asset path ending in
 * ".png". Each load clears the Target stored in the view's R.id.image_loader_target tag and then
 * stores its own Target there, so that tag is the state shared between successive loads on one
 * view. A result bitmap no larger than 1x1 is treated as a failure: it is reported through the
 * error callback and never shown.
 */
package ag.sportradar.android.livescore.common;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.imageloading.SvgBitmapTranscoder;
import ag.sportradar.android.livescore.common.imageloading.SvgDecoder;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

public class ImageLoader {

	/**
	 * URI prefix under which Glide reads files from the app's assets folder; the asset directories
	 * below all start with it.
	 */
	private static final String ANDROID_ASSET = "file:///android_asset/";

	/**
	 * Receives both outcomes. When a caller supplies this, error reports go here rather than to an
	 * ImageFailedCallback, though the public overloads never pass both.
	 */
	public interface ImageLoadedCallback {

		void onSuccess();
		void onError();
	}

	public interface ImageFailedCallback {

		void onError();
	}

	public static void loadImage(ImageView imageView, String url) {
		loadImageWithCallbacks(imageView, url, null, null);
	}

	public static void loadImage(ImageView imageView, String url, ImageLoadedCallback imageLoadedCallback) {
		loadImageWithCallbacks(imageView, url, imageLoadedCallback, null);
	}

	public static void loadImage(ImageView imageView, String url, ImageFailedCallback imageFailedCallback) {
		loadImageWithCallbacks(imageView, url, null, imageFailedCallback);
	}

	public static void loadAssetImage(ImageView imageView, String name, @ImageConst int imageType) {
		loadAssetImageWithCallbacks(imageView, name, imageType, null, null);
	}

	public static void loadAssetImage(ImageView imageView, String name, @ImageConst int imageType, ImageLoadedCallback imageLoadedCallback) {
		loadAssetImageWithCallbacks(imageView, name, imageType, imageLoadedCallback, null);
	}

	public static void loadAssetImage(ImageView imageView, String name, @ImageConst int imageType, ImageFailedCallback imageFailedCallback) {
		loadAssetImageWithCallbacks(imageView, name, imageType, null, imageFailedCallback);
	}

	/**
	 * Returns null when there is no callback at all, so the callers attach no listener in that
	 * case.
	 */
	private static RequestListener createGlideRequestListener(final ImageLoadedCallback imageLoadedCallback, final ImageFailedCallback imageFailedCallback, final boolean isSvg) {

		RequestListener requestListener;

		//noinspection ConstantConditions
		if (imageLoadedCallback == null && imageFailedCallback == null) {
			requestListener = null;
		} else {
			requestListener = new RequestListener() {
				@Override
				public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {

					// At least one callback is non-null here, because the both-null case never
					// builds a listener. Returning false leaves Glide's normal failure handling on
					// the target in place.
					if (imageLoadedCallback != null) {
						imageLoadedCallback.onError();
					} else {
						imageFailedCallback.onError();
					}

					return false;
				}

				@Override
				public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {

					// A 1x1 image is reported as an error by the target, so it is no success here.
					Bitmap bitmap = resource instanceof Bitmap ? (Bitmap) resource : ((GlideBitmapDrawable) resource).getBitmap();
					// The SVG pipeline delivers a transcoded Bitmap, while the plain pipeline
					// delivers a GlideBitmapDrawable, hence the two-way unwrap. For example, a 2x1
					// bitmap counts as success, but a 1x1 bitmap does not.
					if (imageLoadedCallback != null && (bitmap.getWidth() > 1 || bitmap.getHeight() > 1)) {
						imageLoadedCallback.onSuccess();
					}

					// Returning false lets the target's onResourceReady still run, which is where
					// the image is actually set or rejected.
					return false;
				}
			};
		}

		return requestListener;
	}

	/**
	 * The request streams the Uri, decodes it to an SVG with SvgDecoder and transcodes that to a
	 * Bitmap. With the SOURCE disk strategy the raw stream is cached via StreamEncoder and read
	 * back through FileToStreamDecoder wrapping the same decoder.
	 */
	private static void loadSVG(final ImageView imageView, String url, final ImageLoadedCallback imageLoadedCallback, final ImageFailedCallback imageFailedCallback) {

		final RequestListener requestListener = createGlideRequestListener(imageLoadedCallback, imageFailedCallback, true);

		GenericRequestBuilder requestBuilder = Glide.with(imageView.getContext())
				.using(Glide.buildStreamModelLoader(Uri.class, imageView.getContext()), InputStream.class)
				.from(Uri.class)
				.as(SVG.class)
				.transcode(new SvgBitmapTranscoder(), Bitmap.class)
				.sourceEncoder(new StreamEncoder())
				.cacheDecoder(new FileToStreamDecoder<>(new SvgDecoder()))
				.decoder(new SvgDecoder());

		if(requestListener != null){
			requestBuilder.listener(requestListener);
		}

		// Must run before the new target is stored in the tag, otherwise the previous request
		// could still deliver into this view after the new one.
		cancelRunningLoad(imageView);

		//noinspection unchecked
		imageView.setTag(R.id.image_loader_target, requestBuilder
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.load(Uri.parse(url))
				.into(new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

						// Both sides at most 1 means an empty image: 1x1 calls onError, while 1x5
						// is displayed. The loaded callback takes precedence over the failed
						// callback.
						if(bitmap.getWidth() <= 1 && bitmap.getHeight() <= 1){
							if(imageLoadedCallback != null){
								imageLoadedCallback.onError();
							} else if(imageFailedCallback != null){
								imageFailedCallback.onError();
							}
						} else {
							imageView.setImageBitmap(bitmap);
						}
					}
				}));
	}

	/**
	 * Cancels the load still running for this view, so its late result cannot replace the next one.
	 */
	private static void cancelRunningLoad(ImageView imageView) {
		// The tag holds the Target returned by the last into() call; Glide.clear cancels that
		// request and releases its resource.
		Target previous = (Target) imageView.getTag(R.id.image_loader_target);
		if (previous != null) {
			Glide.clear(previous);
		}
	}

	private static void loadAssetImageWithCallbacks(ImageView imageView, String name, @ImageConst int imageType, final ImageLoadedCallback imageLoadedCallback, final ImageFailedCallback imageFailedCallback) {
		loadImageWithCallbacks(imageView, String.format("%s%s.png", getDirectoryForImageType(imageType), name), imageLoadedCallback, imageFailedCallback);
	}

	private static void loadImageWithCallbacks(final ImageView imageView, String url, final ImageLoadedCallback imageLoadedCallback, final ImageFailedCallback imageFailedCallback) {
		// A null URL starts nothing, reports no callback and leaves any earlier load on the view
		// running.
		if (url != null) {
			// The suffix test is case-sensitive and looks at the whole string, so a URL with text
			// after ".svg" takes the plain path.
			if (url.endsWith(".svg")) {
				loadSVG(imageView, url, imageLoadedCallback, imageFailedCallback);
			} else {

				final RequestListener requestListener = createGlideRequestListener(imageLoadedCallback, imageFailedCallback, false);
				// Uses Glide's default model loading for the string, which makes the target below
				// receive a GlideBitmapDrawable.
				GenericRequestBuilder requestBuilder = Glide.with(imageView.getContext()).load(url);

				//noinspection ConstantConditions
				if(requestListener != null){
					requestBuilder.listener(requestListener);
				}

				// As in loadSVG, the old request is cleared before the new target replaces it in
				// the tag.
				cancelRunningLoad(imageView);

				imageView.setTag(R.id.image_loader_target, requestBuilder
					.into(new SimpleTarget<GlideBitmapDrawable>() {
						@Override
						public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {

							// This is the same empty-image rule as in the SVG target: a result no
							// bigger than 1x1 becomes an error callback instead of being set on
							// the view.
							if(resource.getBitmap().getWidth() <= 1 && resource.getBitmap().getHeight() <= 1){
								if(imageLoadedCallback != null){
									imageLoadedCallback.onError();
								} else if(imageFailedCallback != null){
									imageFailedCallback.onError();
								}
							} else {
								imageView.setImageBitmap(resource.getBitmap());
							}
						}
					}));
			}
		}
	}

	/**
	 * Maps an asset type to its asset subdirectory with a trailing slash; any other value yields
	 * null.
	 */
	private static String getDirectoryForImageType(@ImageConst int imageType) {

		String directory;

		switch (imageType) {
			case Consts.SR_LIVESCORE_ASSETS_FLAG:
				directory = ANDROID_ASSET + "flags/";
				break;
			case Consts.SR_LIVESCORE_ASSETS_SPORT:
				directory = ANDROID_ASSET + "sports/";
				break;
			case Consts.SR_LIVESCORE_ASSETS_SPORT_DARK:
				directory = ANDROID_ASSET + "sports_dark/";
				break;
			default:
				directory = null;
				break;
		}

		return directory;
	}
}
