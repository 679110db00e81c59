package com.gg.sdk.imageloader.cache.disc;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stores images loaded from the Internet to disk
 */
public interface DiskCache {
	/** Returns root directory of disk cache */
	File getDirectory();

	/**
	 * Returns file of cached image
	 * @return null - if image isn't cached; file if image is cached
	 */
	File get(String imageUri);

	/**
	 * Saves image stream in disk cache.
	 * Incoming image stream shouldn't be closed in this method.
	 *
	 * @param imageUri Original image URI
	 * @param imageStream Image stream. Should be closed for using by method caller.
	 * @param listener Listener for saving progress, will be notified about each loaded byte array.
	 *                 Supporting of this parameter is optional.
	 * @return <b>true</b> - if image was saved successfully; <b>false</b> - if image wasn't saved in disk cache.
	 * @throws IOException
	 */
	boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

	/**
	 * Saves bitmap in disk cache.
	 *
	 * @param imageUri Original image URI
	 * @param bitmap {@link Bitmap} to save
	 * @return <b>true</b> - if bitmap was saved successfully; <b>false</b> - if bitmap wasn't saved in disk cache.
	 * @throws IOException
	 */
	boolean save(String imageUri, Bitmap bitmap) throws IOException;

	/**
	 * Removes image file associated with incoming URI
	 * @return <b>true</b> - if file was removed successfully; <b>false</b> - in other cases.
	 */
	boolean remove(String imageUri);

	/** Closes disk cache, releases resources. */
	void close();

	/** Clears disk cache. */
	void clear();
}
