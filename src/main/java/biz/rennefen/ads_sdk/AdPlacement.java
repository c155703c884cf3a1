/*
 * Holds one placement result as an immutable Parcelable value: a success flag, two impression
 * strings, a code, the request and a pixel width and height. The Parcel constructor and
 * writeToParcel move the fields in the same order, so CREATOR rebuilds the same field values.
 */
package biz.rennefen.ads_sdk;

import android.os.Parcel;
import android.os.Parcelable;

final class AdPlacement implements Parcelable {


	private final boolean success;
	private final String epomImpression;
	private final String rennefenImpression;
	private final String code;
	private final PlacementAdRequest adRequest;
	private final int widthPixels;
	private final int heightPixels;

	protected AdPlacement(Parcel in) {
		// The boolean travels as an int: writeToParcel writes 1 or 0, and any nonzero value reads
		// back as true.
		success = in.readInt()!= 0;
		epomImpression = in.readString();
		rennefenImpression = in.readString();
		code = in.readString();
		// The request must stay at this position to match writeParcelable in writeToParcel, with
		// the two ints after it.
		adRequest = in.readParcelable(AdRequest.class.getClassLoader());
		widthPixels = in.readInt();
		heightPixels = in.readInt();

	}

	public AdPlacement(boolean success, String epomImpression, String rennefenImpression, String code, PlacementAdRequest adRequest,int widthPixels,int heightPixels) {
		this.success = success;
		this.epomImpression = epomImpression;
		this.rennefenImpression = rennefenImpression;
		this.code = code;
		this.adRequest = adRequest;
		this.widthPixels = widthPixels;
		this.heightPixels = heightPixels;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getEpomImpression() {
		return epomImpression;
	}

	public String getRennefenImpression() {
		return rennefenImpression;
	}

	public String getCode() {
		return code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getWidthPixels() {
		return widthPixels;
	}

	public int getHeightPixels() {
		return heightPixels;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(success?1:0);
		dest.writeString(epomImpression);
		dest.writeString(rennefenImpression);
		dest.writeString(code);
		dest.writeParcelable(adRequest, flags);
		dest.writeInt(widthPixels);
		dest.writeInt(heightPixels);

	}

	public static final Creator<AdPlacement> CREATOR = new Creator<AdPlacement>() {
		@Override
		public AdPlacement createFromParcel(Parcel in) {
			return new AdPlacement(in);
		}

		@Override
		public AdPlacement[] newArray(int size) {
			return new AdPlacement[size];
		}
	};

	/**
	 * Lists every field, including the nested request's own string form, for logging.
	 */
	@Override
	public String toString() {
		return "AdPlacement{" +
				"mSuccess=" + success +
				", mEpomImpression='" + epomImpression + '\'' +
				", mRennefenImpression='" + rennefenImpression + '\'' +
				", mCode='" + code + '\'' +
				", mAdRequest=" + adRequest +
				", mWidthPixels=" + widthPixels +
				", mHeightPixels=" + heightPixels +
				'}';
	}
}
