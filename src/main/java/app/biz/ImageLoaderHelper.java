/*
 * Wraps the Universal Image Loader singleton. initImageLoader must run once before the display
 * methods and sets the loader to use SslImageDownloader for network fetches, MD5-named disk cache
 * files and last-in-first-out task order. displayImage uses the loader's default options, while
 * displayRoundedImage builds options for each call that cache in memory and on disk and round the
 * corners.
 */
package app.biz;

import android.content.Context;
import android.widget.ImageView;

import com.lenovo.game.utility.SDKUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public enum ImageLoaderHelper {

    INIT;

    public void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new SslImageDownloader(context))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public void displayImage(String url, ImageView imageview, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageview, listener);
    }

    public void displayRoundedImage(String url, ImageView imageview, int radius, ImageLoadingListener listener) {
        // The radius is taken in dp and converted with dp2px, using the view's context, before the
        // options are built.
        DisplayImageOptions options = buildRoundedOptions(SDKUtility.dp2px(imageview.getContext(), radius));
        ImageLoader.getInstance().displayImage(url, imageview, options, listener);
    }

    public DisplayImageOptions buildRoundedOptions(int radiusPx) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(radiusPx))
                .build();
        return options;
    }
}
