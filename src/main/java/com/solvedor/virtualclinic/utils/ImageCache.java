/*
 * Two-level bitmap cache shared through one lazily created instance. The first level is an 8 MiB
 * in-memory LRU keyed by the caller's string, and the second is a 10 MiB DiskLruCache in a "thumb"
 * cache directory keyed by the MD5 hex of that string. Callers check memory with get, fall back to
 * getFromDisk and store new images with writeBitmapToDisk, and both disk paths decode the stored
 * file and put the result into memory. flush persists pending disk state, and remove clears a key
 * from both levels.
 */
package com.solvedor.virtualclinic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {
	private LruCache<String,Bitmap> memoryCache = null;
	private DiskLruCache diskCache = null;
	/**
	 * getInstance assigns this before calling initDiskCache, which only builds the caches when it
	 * is non-null, so that order must be kept.
	 */
	private static ImageCache instance = null;
	
	public static ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
			instance.initDiskCache(context);
		}
		return instance;
	}
	
	/**
	 * Does nothing when the disk cache could not be opened.
	 */
	public void flush() {
		if (diskCache != null) {
			try {
				diskCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initDiskCache(Context context) {
		if (instance != null) {
			// 8 * 1024 * 1024 = 8,388,608 bytes, counted by BitmapLruCache as the summed byte
			// counts of the bitmaps.
			final int memorySize = 1024 * 1024 * 8;
			memoryCache = new BitmapLruCache(instance,memorySize);
			try {
				File cacheDir = getDiskCacheDir(context,"thumb");
				if (!cacheDir.exists())
					cacheDir.mkdirs();
				// 10 * 1024 * 1024 = 10,485,760 bytes of files on disk.
				final long diskSize = 1024 * 1024 * 10;
				// Using the app version code as the cache version makes DiskLruCache discard
				// entries written by a different version. A value count of 1 gives each entry a
				// single stream at index 0. On IOException, diskCache stays null.
				diskCache = DiskLruCache.open(cacheDir, getAppVersionCode(context), 1, diskSize);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private File getDiskCacheDir(Context context, String uniqueName) {
		String storageState = Environment.getExternalStorageState();
		String cachePath = null;
		// The external cache is used when media is mounted or external storage is not removable;
		// otherwise the internal cache directory is used.
		if (storageState.equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath+File.separator+uniqueName);
	}
	
	private String bytesToHexString(byte[] bytes) {
	    StringBuilder sb = new StringBuilder();
	    for (int i = 0; i < bytes.length; i++) {
	        // Masking with 0xFF maps a signed byte to 0..255, and a one-digit result gets a
	        // leading zero. For example, -1 gives "ff" and 10 gives "0a", so each byte yields two
	        // lowercase hex characters.
	        String hex = Integer.toHexString(0xFF & bytes[i]);
	        if (hex.length() == 1) {
	            sb.append('0');
	        }
	        sb.append(hex);
	    }
	    return sb.toString();
	}
	
    private int getAppVersionCode(Context context) {
        // Stays 1 if the package lookup fails.
        int vcode = 1;
        try {
        	PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            vcode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
        }
        return vcode;
    }
    
	/**
	 * Stores into memory only. An existing entry for the key is removed before the new one is
	 * inserted.
	 */
	public void put(String key, Bitmap value) {
		if (instance != null) {
			if (getFromMemory(key) != null) {
				memoryCache.remove(key);
			}
			memoryCache.put(key, value);
		}
	}
    
    /**
     * Removes the key from memory, then from disk under the hashed key. Any exception from the
     * disk step is printed and ignored.
     */
    public void remove(String key) {
    	if (getFromMemory(key) != null) {
    		memoryCache.remove(key);
		}
    	String cacheKey = hashKeyForDisk(key);
		try {
			diskCache.remove(cacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks only in memory and returns null on a miss. Callers use getFromDisk for the second
	 * level.
	 */
	public Bitmap get(String key) {
		Bitmap bitmap = null;
		if (instance != null) {
			try {
				Bitmap fromMemory = getFromMemory(key);
				if (fromMemory != null) {
					bitmap = fromMemory;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	private Bitmap getFromMemory(String key) {
		Bitmap result = null;
		if (instance != null) {
			result = memoryCache.get(key);
		}
		return result;
	}

	/**
	 * An inSampleSize of n decodes at 1/n of the width and height, so 2 uses a quarter of the
	 * pixels. An exception or OutOfMemoryError yields null, after a garbage-collection request for
	 * the latter.
	 */
	private Bitmap decodeSampledBitmap(FileDescriptor fileDescriptor, int sampleSize) {
		Bitmap bitmap = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		return bitmap;
	}
	
	/**
	 * Returns null when the entry is absent, every decode attempt fails, or an exception occurs.
	 * The snapshot stream is closed in finally on every path.
	 */
	public Bitmap getFromDisk(String key) {
		Bitmap bitmap = null;
		FileInputStream fileInputStream = null;
        FileDescriptor fd = null;
		try {
			String cacheKey = hashKeyForDisk(key);
			DiskLruCache.Snapshot snapShot = diskCache.get(cacheKey);
			if (snapShot != null) {
				fileInputStream = (FileInputStream) snapShot.getInputStream(0);
				fd = fileInputStream.getFD();
				
		        // Retry with larger sample sizes when decoding fails
		        if (fd != null) {
		            // Sample size 1 is tried first, then 2 and 4, each giving a smaller bitmap
		            // when the previous size could not be decoded.
		            bitmap = decodeSampledBitmap(fd,1);
		            if (bitmap == null) {
		            	bitmap = decodeSampledBitmap(fd,2);
		            }
		            if (bitmap == null) {
		            	bitmap = decodeSampledBitmap(fd,4);
		            }
		        }
		        
		        // Promoting the decoded bitmap into memory lets the next get find it without
		        // touching disk.
		        if (bitmap != null) {
		        	put(key,bitmap);
		        }
			}
		} catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Returns false when the disk cache is unavailable or an IOException is thrown.
	 */
	public boolean writeBitmapToDisk(String key, Bitmap value) {
		if (diskCache == null) {
			return false;
		}
		// Stays true when edit returns null, which DiskLruCache does while another edit of the
		// same key is open, or when compression fails. Only an IOException sets it to false.
		boolean result = true;
		FileInputStream fileInputStream = null;
        FileDescriptor fd = null;
		try {
			String cacheKey = hashKeyForDisk(key);
			DiskLruCache.Editor editor = diskCache.edit(cacheKey);
			if (editor != null) {
				OutputStream outputStream = editor.newOutputStream(0);
				// PNG is lossless, so the quality argument 0 has no effect.
				boolean compressed = value.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
				// The stream is closed before commit or abort so that every written byte is in the
				// entry file first.
				outputStream.close();
				if (compressed) {
					editor.commit();
				} else {
					editor.abort();
				}
			}
			// The entry is read back and decoded, so memory receives the bitmap as stored on disk
			// rather than the instance passed in.
			DiskLruCache.Snapshot snapShot = diskCache.get(cacheKey);
			if (snapShot != null) {
				Bitmap bitmap = null;
				fileInputStream = (FileInputStream) snapShot.getInputStream(0);
				fd = fileInputStream.getFD();
				if (fd != null) {
					bitmap = decodeSampledBitmap(fd,1);
					if (bitmap == null) {
						bitmap = decodeSampledBitmap(fd,2);
					}
					if (bitmap == null) {
						bitmap = decodeSampledBitmap(fd,4);
					}
				}
				if (bitmap != null) {
					put(key,bitmap);
				}
			}
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * MD5 gives 16 bytes, which become 32 hex characters, a fixed-length name usable as a file
	 * name for any URL or string. If MD5 is unavailable, the decimal hashCode, possibly negative,
	 * is used instead.
	 */
	private String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }
	
}
