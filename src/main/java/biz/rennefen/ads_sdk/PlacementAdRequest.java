/*
 * Bundles what one ad request needs: the caller's AdRequest, either a placement key or a site id
 * with hash, extra URL parameters and an int target, plus a url filled in later through setUrl. It
 * is Parcelable so it can be handed between components. writeToParcel and the Parcel constructor
 * use one field order, with the map flattened to a count followed by key/value pairs.
 * NativeAdLoader builds the site-and-hash form with target 2.
 */
package biz.rennefen.ads_sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

final class PlacementAdRequest implements Parcelable {

  public static final Parcelable.Creator<PlacementAdRequest> CREATOR =
      new Creator<PlacementAdRequest>() {
        @Override public PlacementAdRequest createFromParcel(Parcel source) {
          return new PlacementAdRequest(source);
        }

        @Override public PlacementAdRequest[] newArray(int size) {
          return new PlacementAdRequest[size];
        }
      };
  private final AdRequest adRequest;
  private final String placementKey;
  private final String siteId;
  private final String hash;
  private final Map<String, String> additionalUrlParameters;
  private final int target;
  /**
   * The only mutable field: null until setUrl is called, and included in equals, hashCode and the
   * parcel.
   */
  private String url;

  protected PlacementAdRequest(Parcel in) {
    // AdRequest's class loader lets the nested Parcelable's class be found when this request is
    // rebuilt.
    adRequest = in.readParcelable(AdRequest.class.getClassLoader());
    placementKey = in.readString();
    siteId = in.readString();
    hash = in.readString();
    // This is the count that writeToParcel wrote; the loop then reads that many key and value
    // string pairs.
    int urlParametersSize = in.readInt();
    if (urlParametersSize > 0) {
      additionalUrlParameters = new HashMap<>(urlParametersSize);
      for (int i = 0; i < urlParametersSize; i++) {
        additionalUrlParameters.put(in.readString(), in.readString());
      }
    } else {
      // A count of zero gives null, so an empty map and a null map both come back as null.
      additionalUrlParameters = null;
    }

    target = in.readInt();
    url = in.readString();
  }

  /**
   * Site-and-hash form: placementKey is left null. The map is stored as given, so later changes
   * the caller makes to it are seen here.
   */
  public PlacementAdRequest(AdRequest adRequest, String siteId, String hash,
      Map<String, String> additionalUrlParameters, int target) {
    this.adRequest = adRequest;
    this.placementKey = null;
    this.siteId = siteId;
    this.hash = hash;
    this.additionalUrlParameters = additionalUrlParameters;
    this.target = target;
  }

  /**
   * Placement-key form: siteId and hash are left null, and this is the only constructor that sets
   * placementKey.
   */
  public PlacementAdRequest(AdRequest adRequest, String placementKey,
      HashMap<String, String> additionalUrlParameters, int target) {
    this.adRequest = adRequest;
    this.placementKey = placementKey;
    this.siteId = null;
    this.hash = null;
    this.additionalUrlParameters = additionalUrlParameters;
    this.target = target;
  }

  /** @return ad request data for current placement request */
  public AdRequest getAdRequest() {
    return adRequest;
  }

  /** Sets url for ad request by current placement request */
  public void setUrl(String url) {
    this.url = url;
  }

  /** @return Placement Key */
  public String getPlacementKey() {
    return placementKey;
  }

  /** @return app site ID */
  public String getSiteId() { return siteId; }

  /**@return app hash for web widget ads*/
  public String getHash() {
    return hash;
  }

  @Override public int describeContents() {
    return 0;
  }

  /** @return request target */
  public int getTarget() {
    return target;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PlacementAdRequest that = (PlacementAdRequest) o;

    // Compares all seven fields, url included, so two requests built alike stop being equal once
    // only one of them has had setUrl called.
    if (target != that.target) return false;
    if (adRequest != null ? !adRequest.equals(that.adRequest) : that.adRequest != null)
      return false;
    if (placementKey != null ? !placementKey.equals(that.placementKey)
        : that.placementKey != null) {
      return false;
    }
    if (siteId != null ? !siteId.equals(that.siteId)
        : that.siteId != null) {
      return false;
    }
    if (hash != null ? !hash.equals(that.hash)
        : that.hash != null) {
      return false;
    }
    if (additionalUrlParameters != null ? !additionalUrlParameters.equals(
        that.additionalUrlParameters) : that.additionalUrlParameters != null) {
      return false;
    }
    return url != null ? url.equals(that.url) : that.url == null;
  }

  /**
   * Returns a map of additional parameters to be added to the request.
   */
  public Map<String, String> getAdditionalUrlParameters() {
    return additionalUrlParameters;
  }

  @Override public int hashCode() {
    int result = adRequest != null ? adRequest.hashCode() : 0;
    result = 31 * result + (placementKey != null ? placementKey.hashCode() : 0);
    result = 31 * result + (siteId != null ? siteId.hashCode() : 0);
    result = 31 * result + (hash != null ? hash.hashCode() : 0);
    result = 31 * result + (additionalUrlParameters != null ? additionalUrlParameters.hashCode() : 0);
    result = 31 * result + target;
    result = 31 * result + (url != null ? url.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    return "PlacementAdRequest{" +
            "mAdRequest=" + adRequest +
            ", mPlacementKey='" + placementKey + '\'' +
            ", mSiteId='" + siteId + '\'' +
            ", mHash='" + hash + '\'' +
            ", mAdditionalUrlParameters='" + additionalUrlParameters + '\'' +
            ", mTarget=" + target +
            ", mUrl='" + url + '\'' +
            '}';
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.adRequest, flags);
    dest.writeString(this.placementKey);
    dest.writeString(this.siteId);
    dest.writeString(this.hash);
    // The size is written even for a null map, as 0, so the reader always finds a count before the
    // target.
    dest.writeInt(additionalUrlParameters == null ? 0 : additionalUrlParameters.size());
    if (additionalUrlParameters != null && additionalUrlParameters.size() > 0) {
      // HashMap iteration order sets the pair order; the reader puts the pairs back into a new
      // HashMap, so the order has no effect.
      for (Map.Entry<String, String> entry : additionalUrlParameters.entrySet()) {
        dest.writeString(entry.getKey());
        dest.writeString(entry.getValue());
      }
    }
    // target and url follow the map, matching the read order in the Parcel constructor.
    dest.writeInt(this.target);
    dest.writeString(this.url);
  }
}
