/*
 * Lazily creates a single holder over the "a_sdk_save" SharedPreferences file, opened with
 * MODE_MULTI_PROCESS, plus one Editor reused by every write. Each put and remove applies one
 * change and commits synchronously, so the value is on disk when the call returns. Getters return
 * the caller's default for a missing key, or an empty string or a new empty set.
 */
package com.alneto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alneto.model.Global;

import java.util.HashSet;
import java.util.Set;

/**多进程SP存储工具，该方法自动执行commit()而不用客户端执行commit(),有利于减少客户端调用数
 */
public class SharedPreUtils {

	private static final String SHARED_NAME = "a_sdk_save";

	private SharedPreferences sharedReadable;

	/**
	 * Shared by all put and remove calls; each commit writes every change pending on it, including
	 * one added by another thread just before.
	 */
	private SharedPreferences.Editor sharedWritable;

	/**
	 * volatile so that double-checked locking publishes a fully constructed instance to other
	 * threads.
	 */
	private static volatile SharedPreUtils sInstance;

	private SharedPreUtils() {

		// Global.getContext() must already be available when getInstance is first called.
		sharedReadable = Global.getContext().getSharedPreferences(SHARED_NAME, Context.MODE_MULTI_PROCESS);
		sharedWritable = sharedReadable.edit();
	}

	public static SharedPreUtils getInstance() {
		// The outer check avoids locking once the instance exists; the inner check stops two
		// threads that both saw null from creating two instances.
		if (sInstance == null) {
			synchronized (SharedPreUtils.class) {
				if (sInstance == null) {
					sInstance = new SharedPreUtils();
				}
			}
		}
		return sInstance;
	}

	public String getString(String key) {
		return sharedReadable.getString(key, "");
	}

	public void putString(String key, String value) {
		sharedWritable.putString(key, value);
		// commit blocks the calling thread until the write is done.
		sharedWritable.commit();
	}

	public void putFloat(String key, float value) {
		sharedWritable.putFloat(key, value);
		sharedWritable.commit();
	}

	public void putInt(String key, int value) {
		sharedWritable.putInt(key, value);
		sharedWritable.commit();
	}

	public void putLong(String key, long value) {
		sharedWritable.putLong(key, value);
		sharedWritable.commit();
	}

	public void putBoolean(String key, boolean value) {
		sharedWritable.putBoolean(key, value);
		sharedWritable.commit();
	}

	public void remove(String key){
		sharedWritable.remove(key);
		sharedWritable.commit();
	}

	/**
	 * 获取Float
	 * @param key
	 * @param defValue
	 * @return
	 */
	public float getFloat(String key, int defValue) {
		// The int default is widened to float, e.g. 3 becomes 3.0f.
		return sharedReadable.getFloat(key, defValue);
	}

	/**
	 * 获取int
	 * @param key
	 * @param defValue  获取不到该key的时候返回的默认数据
	 * @return
	 */
	public int getInt(String key, int defValue) {
		return sharedReadable.getInt(key, defValue);
	}

	/**
	 * 获取getLong
	 * @param key
	 * @param defValue
	 * @return
	 */
	public long getLong(String key, long defValue) {
		return sharedReadable.getLong(key, defValue);
	}

	/**
	 * boolean
	 * @param key
	 * @param defValue
	 * @return
	 */
	public boolean getBoolean(String key, boolean defValue) {
		return sharedReadable.getBoolean(key, defValue);
	}

	public Set<String> getStringSet(String key) {
		// A new empty set is returned for each call on a missing key.
		return sharedReadable.getStringSet(key, new HashSet<String>());
	}

	public void putStringSet(String key, Set<String> value) {
		sharedWritable.putStringSet(key, value);
		sharedWritable.commit();
	}

}
