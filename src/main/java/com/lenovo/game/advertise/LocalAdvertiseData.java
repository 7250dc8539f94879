/*
 * Caches AdvertiseList objects in the app's private files using Java serialization, under one of
 * two fixed file names: a plain list and a rich-text list. Each getter calls readObject and casts
 * the result. Each setter ignores a null list and otherwise calls saveObject. Every method except
 * isExistDataCache is static synchronized on the class, so reads and writes of these files in one
 * process never interleave. readObject returns null when a file is missing or unreadable.
 */
package com.lenovo.game.advertise;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LocalAdvertiseData {

	/**
	 * Both keys serve as file names in the app's private files directory, not as preference keys.
	 */
	public final static String AD_KEY = "AdvertiseList_123";
	public final static String AD_KEY_RICHTEXT = "AdvertiseList_richtext";

	public static synchronized  AdvertiseList getAdData_richtext(Context context) {
		Serializable localdata = readObject(context,AD_KEY_RICHTEXT);
		if (localdata != null) {
			return (AdvertiseList) localdata;
		}
		return null;
	}
	
	public static synchronized  AdvertiseList getAdData(Context context) {
		Serializable localdata = readObject(context,AD_KEY);
		if (localdata != null) {
			return (AdvertiseList) localdata;
		}
		return null;
	}

	/**
	 * A null list is ignored, so these setters can never clear an existing cache file.
	 */
	public static synchronized  void setAdData_richtext(Context context, AdvertiseList list) {
		if (list != null) {
			saveObject(context, list,AD_KEY_RICHTEXT);
		}
	}
	

	public static synchronized  void setAdData(Context context, AdvertiseList list) {
		if (list != null) {
			saveObject(context, list,AD_KEY);
		}
	}
	

	/**
	 * Returns true only when the write and flush both succeed. MODE_PRIVATE replaces any earlier
	 * content of the file. Exceptions are printed and result in false.
	 */
	public static synchronized  boolean saveObject(Context ctx, Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		boolean isSucess = false;
		try {
			fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			isSucess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return isSucess;
	}

	public static synchronized Serializable readObject(Context ctx, String file) {
		// Checking for the file first means a cache that was never saved returns null without
		// opening a stream.
		if (!isExistDataCache(ctx, file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = ctx.openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// An InvalidClassException means the stored bytes no longer match the current class,
			// so the file is deleted. The next read then returns null until a new save.
			if (e instanceof InvalidClassException) {
				File data = ctx.getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Not synchronized, and it only checks that the file is present, not that it can be
	 * deserialized.
	 */
	public static boolean isExistDataCache(Context ctx, String file) {
		boolean exist = false;
		File data = ctx.getFileStreamPath(file);
		if (data.exists())
			exist = true;
		return exist;
	}
}
