package com.foxykeep.datadroid.requestmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Stand-in for DataDroid's Request (the library is not served): a request type and its params.
 * Two requests are equal when their types and params are equal, so a caller can find the answer to
 * its request in a list of the requests it sent.
 */
public final class Request implements Parcelable {

	private final int mRequestType;
	private boolean mMemoryCacheEnabled = false;
	private final HashMap<String, Object> mParams;

	public Request(int requestType) {
		mRequestType = requestType;
		mParams = new HashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	private Request(Parcel in) {
		mRequestType = in.readInt();
		mMemoryCacheEnabled = in.readInt() == 1;
		mParams = in.readHashMap(Request.class.getClassLoader());
	}

	public int getRequestType() {
		return mRequestType;
	}

	/**
	 * With the memory cache on, the RequestManager keeps the last result of this request for
	 * RequestManager.callListenerWithCachedData.
	 */
	public void setMemoryCacheEnabled(boolean enabled) {
		mMemoryCacheEnabled = enabled;
	}

	public boolean isMemoryCacheEnabled() {
		return mMemoryCacheEnabled;
	}

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	public void put(String key, int value) {
		mParams.put(key, value);
	}

	public void put(String key, double value) {
		mParams.put(key, value);
	}

	public void put(String key, boolean value) {
		mParams.put(key, value);
	}

	/**
	 * Null when the param is missing or was put as null.
	 */
	public String getString(String key) {
		return (String) mParams.get(key);
	}

	/**
	 * The getters of primitive values answer 0 or false for a missing param.
	 */
	public int getInt(String key) {
		Object value = mParams.get(key);
		return value == null ? 0 : (Integer) value;
	}

	public double getDouble(String key) {
		Object value = mParams.get(key);
		return value == null ? 0 : (Double) value;
	}

	public boolean getBoolean(String key) {
		Object value = mParams.get(key);
		return value != null && (Boolean) value;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Request)) {
			return false;
		}
		Request other = (Request) o;
		return mRequestType == other.mRequestType && mParams.equals(other.mParams);
	}

	@Override
	public int hashCode() {
		return 31 * mRequestType + mParams.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mRequestType);
		dest.writeInt(mMemoryCacheEnabled ? 1 : 0);
		dest.writeMap(mParams);
	}

	public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {
		public Request createFromParcel(Parcel in) {
			return new Request(in);
		}

		public Request[] newArray(int size) {
			return new Request[size];
		}
	};
}
