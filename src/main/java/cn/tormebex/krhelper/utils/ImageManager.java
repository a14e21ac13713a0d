package cn.tormebex.krhelper.utils;

import cn.tormebex.krhelper.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's image loader (Universal Image Loader, set up by the Application).
 */
public class ImageManager {

    public static ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }

    /**
     * A head image: the placeholder head while loading and for an empty or failed URL.
     */
    public static DisplayImageOptions getViewsHeadOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head)
                .showImageOnFail(R.drawable.default_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
