/*
 * Wraps one Picasso instance in a lazily created, process-wide singleton and plugs in a downloader
 * that stores each image on disk under the MD5 hex of its URL. Every load and resize overload
 * turns an empty URL into a null request, then applies an optional placeholder, transformation and
 * callback before passing the target to Picasso. The downloader records which URLs are being
 * fetched right now. The capacityLoadImage variants use that record to decide between showing a
 * supplied bitmap with the real load deferred until a tap, and leaving the view alone while a
 * fetch is already under way.
 */
package com.lantalio.atom.pub.uc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.tools.log.QLog;
import com.squareup.okhttp.internal.DiskLruCache;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoader {

	/**
	 * Built once by getInstance from the first caller's context and kept for the life of the
	 * process.
	 */
	private static ImageLoader loader;
	private Picasso picasso;
	private QunarImageDownloader qunarImageDownloader;

	/**
	 * Derives the disk-cache key from a URL: the 32-character lowercase hex MD5 digest, or the
	 * decimal String.hashCode if MD5 is unavailable. load and checkHasDiskCache both call this, so
	 * a given URL always finds the same entry.
	 */
	public static String hashKeyForDisk(String key)
	{
		String cacheKey;
		try
		{
			final MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			cacheKey = bytesToHexString(mDigest.digest());
		}
		catch (final NoSuchAlgorithmException e)
		{
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}


	private static String bytesToHexString(byte[] bytes)
	{
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking with 0xFF maps a signed byte to 0..255. Byte -1 gives "ff" and byte 10 gives
			// "a"; the padding below turns "a" into "0a", so each byte always adds exactly two
			// characters.
			final String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1)
			{
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	private ImageLoader(Context context){
		// The application context is cast to QApplication, so the app's Application class must be
		// one.
		Picasso.Builder builder = new Picasso.Builder((QApplication) context.getApplicationContext());

		if(qunarImageDownloader == null){
			// If opening the disk cache fails, this returns null. Picasso is then built without
			// the custom downloader, and both check methods answer false.
			qunarImageDownloader = QunarImageDownloader.createQunarImageDownloader(context);
		}
		// Picasso loads through the downloader, so its running tasks and disk cache are the ones
		// checkTaskIsRunning and checkHasDiskCache look at.
		this.picasso = qunarImageDownloader != null ? builder.downloader(qunarImageDownloader).build() : builder.build();
	}

	/**
	 * Double-checked locking: the outer test skips the lock once the loader exists, and the inner
	 * test stops two threads that both saw null from each building a loader. Later calls ignore
	 * their context argument.
	 */
	public static ImageLoader getInstance(Context context){
		if(loader == null){
			synchronized (ImageLoader.class) {
				if(loader == null)
					loader = new ImageLoader(context);
			}
		}
		return loader;
	}
	public boolean checkHasDiskCache(String url)
	{
		return qunarImageDownloader != null ? qunarImageDownloader.checkHasDiskCache(url) : false;
	}
	public boolean checkTaskIsRunning(String url){
		return qunarImageDownloader != null ? qunarImageDownloader.checkTaskIsRunning(url) : false;
	}

	/**
	 * Without a bitmap, the load starts at once, resized to the view's layout width and height,
	 * and the view is made unclickable. With a bitmap and no download running for the URL, the
	 * bitmap is shown and a tap starts the real load. If a download is already running, only the
	 * click handling is cleared. The view must already have layout params.
	 */
	public void capacityLoadImage(Context context, final String url, final ImageView imageView, final Drawable cornerRadiusDrawable, final Transformation bigTransformation, final Bitmap bitmap){
		if(bitmap == null){
			resizeImage(url, imageView, imageView.getLayoutParams().width, imageView.getLayoutParams().height, cornerRadiusDrawable,
					bigTransformation, null);
			imageView.setOnClickListener(null);
			imageView.setClickable(false);
		}else{
			boolean isLoading = checkTaskIsRunning(url);
			if(!isLoading){
				imageView.setImageBitmap(bitmap);
				imageView.setOnClickListener(new QOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener is cleared before loading, so a tap works only once and
						// repeated taps cannot start further loads.
						imageView.setOnClickListener(null);
						imageView.setClickable(false);

						resizeImage(url, imageView, imageView.getLayoutParams().width, imageView.getLayoutParams().height, cornerRadiusDrawable,
								bigTransformation, null);
					}
				}));
			}else{
				imageView.setOnClickListener(null);
				imageView.setClickable(false);
			}
		}
	}

	/**
	 * Works like the overload above, but uses a resource placeholder and loads at full size
	 * through loadImage.
	 */
	public void capacityLoadImage(final String url, final ImageView imageView, final int placeHolder, final Bitmap bitmap){
		if(bitmap == null){
			loadImage(url, imageView, placeHolder);
			imageView.setOnClickListener(null);
			imageView.setClickable(false);
		}else{
			boolean isLoading = checkTaskIsRunning(url);
			if(!isLoading){
				imageView.setImageBitmap(bitmap);
				imageView.setOnClickListener(new QOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imageView.setOnClickListener(null);
						imageView.setClickable(false);
						loadImage(url, imageView, placeHolder);
					}
				}));
			}else{
				imageView.setOnClickListener(null);
				imageView.setClickable(false);
			}
		}
	}


	public void loadImage(String url, ImageView imageView, Drawable placeHolderDrawable, Transformation transformation){
		RequestCreator creator = null;
		if(placeHolderDrawable == null){
			// An empty URL becomes a null path, which Picasso treats as no request and shows only
			// the placeholder.
			creator = picasso.load(TextUtils.isEmpty(url) ? null : url);
		} else {
			creator = picasso.load(TextUtils.isEmpty(url) ? null : url)
					.placeholder(placeHolderDrawable);
		}
		if(transformation != null) {
			creator.transform(transformation);
		}
		creator.into(imageView);
	}

	public void loadImage(String url, ImageView imageView, int placeHolderId){
		// An id of 0 or less means no placeholder.
		if(placeHolderId > 0){
			picasso.load(TextUtils.isEmpty(url) ? null : url)
			.placeholder(placeHolderId)
			.into(imageView);
		} else {
			picasso.load(TextUtils.isEmpty(url) ? null : url).into(imageView);
		}
	}

	public void loadImage(String url, Target target, int placeHolderId) {
		RequestCreator creator = picasso.load(TextUtils.isEmpty(url) ? null : url);
		if(placeHolderId > 0) {
			creator = creator.placeholder(placeHolderId);
		}
		creator.into(target);

	}
	/**
	 * Without a callback, the request is sent through the plain into, so a null callback is never
	 * passed on.
	 */
	public void loadImage(String url, ImageView imageView, int placeHolderId, Transformation transformation, Callback callback){
		RequestCreator creator = null;
		if(placeHolderId <=0){
			creator = picasso.load(TextUtils.isEmpty(url) ? null : url);
		} else {
			creator = picasso.load(TextUtils.isEmpty(url) ? null : url)
					.placeholder(placeHolderId);
		}
		if(transformation != null) {
			creator.transform(transformation);
		}
		if(callback != null) {
			creator.into(imageView, callback);
		} else {
			creator.into(imageView);
		}
	}

	public void loadImageMask(String url, ImageView imageView, int placeHolderId, Context context)
	{
		// The mask object serves as both the transformation and the completion callback of the
		// same request.
		MaskTransformation mask = MaskTransformation.newMask(context, imageView);
		loadImage(url, imageView, placeHolderId, mask, mask);
	}

	public void resizeImage(String url, ImageView imageView, int widthPix, int heightPix, Drawable placeHolderDrawable,
			Transformation transformation, Callback callback)
	{
		RequestCreator creator = null;
		if(placeHolderDrawable == null){
			creator = picasso.load(TextUtils.isEmpty(url) ? null : url).resize(widthPix, heightPix);
		} else {
			creator = picasso.load(TextUtils.isEmpty(url) ? null : url)
					.placeholder(placeHolderDrawable).resize(widthPix, heightPix);
		}
		if(transformation != null) {
			creator.transform(transformation);
		}
		// Unlike the overload above, callback goes to Picasso as given, even when it is null.
		creator.into(imageView, callback);
	}

	public void resizeImage(String url, ImageView imageView, int widthPix, int heightPix, int placeHolderId){
		if(placeHolderId > 0){
			picasso.load(TextUtils.isEmpty(url) ? null : url)
			.placeholder(placeHolderId)
			.resize(widthPix, heightPix)
			.into(imageView);
		} else {
			picasso.load(TextUtils.isEmpty(url) ? null : url)
			.resize(widthPix, heightPix)
			.into(imageView);
		}
	}


	/**
	 * A Picasso Downloader that serves every image from a DiskLruCache in the app cache directory.
	 * On a cache miss it first downloads into the cache, so the stream it returns always comes
	 * from a cache snapshot.
	 */
	private static class QunarImageDownloader implements Downloader{

		private static final String PICASSO_CACHE = "qunar-picasso-cache";
		private static final int DISK_CACHE_INDEX = 0;
		/**
		 * 50 * 1024 * 1024 = 52,428,800 bytes, the most the cache holds before DiskLruCache evicts
		 * old entries.
		 */
		private static final int HTTP_CACHE_SIZE = 50 * 1024 * 1024;
		private static final int IO_BUFFER_SIZE = 8 * 1024;
		private DiskLruCache mHttpDiskCache;
		/**
		 * A synchronized list, because load may run on several Picasso threads while
		 * checkTaskIsRunning is called from elsewhere.
		 */
		private List<String> runningTaskList = Collections.synchronizedList(new LinkedList<String>());

		public static QunarImageDownloader createQunarImageDownloader(Context context){
			try {
				final File diskCacheDir = new File(context.getCacheDir(), PICASSO_CACHE);
				if(!diskCacheDir.exists()){
					diskCacheDir.mkdirs();
				}
				QunarImageDownloader downloader = new QunarImageDownloader();
				// App version 1 and one value per entry; that single value is read and written at
				// DISK_CACHE_INDEX 0.
				downloader.mHttpDiskCache = DiskLruCache.open(diskCacheDir, 1, 1, HTTP_CACHE_SIZE);
				QLog.d("HTTP cache initialized");
				return downloader;
			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * Copies the response body into outputStream through 8 KiB buffers and returns true only
		 * if the copy finished. The given stream is closed on every path, either through its
		 * buffered wrapper or directly, so callers must not write to it afterwards.
		 */
		public static boolean downloadUrlToStream(String urlString, OutputStream outputStream)
		{
			// Connection reuse is unreliable before API 8
			if (Build.VERSION.SDK_INT < 8) {
				System.setProperty("http.keepAlive", "false");
			}
			HttpURLConnection urlConnection = null;
			BufferedOutputStream out = null;
			BufferedInputStream in = null;
			try
			{
				urlConnection = (HttpURLConnection) new URL(urlString).openConnection();

				in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
				out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
				int b;
				while ((b = in.read()) != -1) {
					out.write(b);
				}
				return true;
			}
			catch(final Exception e){
				QLog.e("Error in downloadBitmap - " + e);
			}
			finally
			{
				if (urlConnection != null){
					urlConnection.disconnect();
				}
				try
				{
					if (out != null)
					{
						out.close();
					}
					else
					{
						outputStream.close();
					}
					if (in != null)
					{
						in.close();
					}
				}
				catch (final IOException e)
				{}
			}
			return false;
		}

		public boolean checkTaskIsRunning(String url){
			return runningTaskList.contains(url);
		}

		@Override
		public Response load(Uri uri, boolean localCacheOnly) throws IOException {
			final String url = uri.toString();
			final String key = hashKeyForDisk(url);
			DiskLruCache.Snapshot snapshot = mHttpDiskCache.get(key);
			boolean fromCache = true;
			if(snapshot == null) {
				// edit returns null while another editor holds the key, for example the same URL
				// downloading on another thread. No download happens here in that case, the
				// snapshot stays null, and the exception below is thrown.
				DiskLruCache.Editor editor = mHttpDiskCache.edit(key);
				if (editor != null) {
					// The URL is added before the download and removed in finally, so
					// checkTaskIsRunning reports true only while the download runs, even if it
					// throws.
					runningTaskList.add(url);
					try
					{
						if (downloadUrlToStream(url, editor.newOutputStream(DISK_CACHE_INDEX)))
						{
							editor.commit();
							fromCache = false;
							// The entry is reopened after commit, because a snapshot can be read
							// only for a committed entry.
							snapshot = mHttpDiskCache.get(key);
						}
						else
						{
							// Aborting drops the partly written value, so a failed download never
							// leaves a half-filled entry.
							editor.abort();
						}
					} finally {
						runningTaskList.remove(url);
					}
				}
			}

			if(snapshot == null)
				throw new ResponseException("download image error url is:" + uri);

			InputStream is = snapshot.getInputStream(DISK_CACHE_INDEX);
			// fromCache is false only when this call did the download itself.
			return new Response(is, fromCache);

		}

		public boolean checkHasDiskCache(String url)
		{
			boolean hasCache = false;
			String key = hashKeyForDisk(url);
			try
			{
				DiskLruCache.Snapshot snapshot = mHttpDiskCache.get(key);
				if(snapshot != null)
				{
					// The snapshot is closed at once, because only whether the entry exists
					// matters; an IOException counts as not cached.
					snapshot.close();
					hasCache = true;
				}
			}
			catch (final IOException e)
			{
			}
			return hasCache;
		}


	}

}
