/*
 * Holds one native ad offer as a set of fixed fields plus a changeable impression flag, and passes
 * it between components as a Parcelable. Ads are built inside the package and read through
 * getters. onClick hands clickUrl to RennefenSDK.openUrlInBrowser, and sendImpression pings
 * impressionUrl at most once per instance. The Parcel constructor and writeToParcel share one
 * field order, with nested Category values carried as a typed array, so a parceled copy,
 * impression flag included, compares equal to its source.
 */
package biz.rennefen.ads_sdk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.Arrays;

/**
 * Native Ad resource.
 */
public final class NativeAd implements Parcelable {

  /**
   * Android rebuilds ads from a Parcel through this creator; createFromParcel defers to the Parcel
   * constructor, and newArray serves typed-array reads.
   */
  public static final Creator<NativeAd> CREATOR = new Creator<NativeAd>() {
    @Override public NativeAd createFromParcel(Parcel source) {
      return new NativeAd(source);
    }

    @Override public NativeAd[] newArray(int size) {
      return new NativeAd[size];
    }
  };

  private final int offerId;
  private final String bundleId;
  private final String iconUrl;
  private final String appLanguage;
  private final Category[] categories;
  private final String clickUrl;
  private final String title;
  private final String impressionUrl;
  private final float rating;
  private final int votes;
  private final String description;
  /**
   * The only field that changes after construction: sendImpression sets it once and nothing clears
   * it. It is parceled and takes part in equals and hashCode, so both results change when the
   * impression is sent.
   */
  private boolean impressionSent;

  /**
   * Package-private, so only SDK code builds ads; impressionSent starts false and the categories
   * array is stored as given.
   */
  NativeAd(int offerId, String bundleId, String iconUrl, String appLanguage,
      Category[] categories, String clickUrl, String title, String impressionUrl, float rating,
      int votes, String description) {
    this.offerId = offerId;
    this.bundleId = bundleId;
    this.iconUrl = iconUrl;
    this.appLanguage = appLanguage;
    this.categories = categories;
    this.clickUrl = clickUrl;
    this.title = title;
    this.impressionUrl = impressionUrl;
    this.rating = rating;
    this.votes = votes;
    this.description = description;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; a change to one method must be
   * mirrored in the other, or every later field reads the wrong value. A null categories array,
   * which writeTypedArray writes as length -1, comes back as null.
   */
  protected NativeAd(Parcel in) {
    offerId = in.readInt();
    bundleId = in.readString();
    iconUrl = in.readString();
    appLanguage = in.readString();
    categories = in.createTypedArray(Category.CREATOR);
    clickUrl = in.readString();
    title = in.readString();
    impressionUrl = in.readString();
    rating = in.readFloat();
    votes = in.readInt();
    description = in.readString();
    // The flag travels as an int, 1 for true, so a copy made after the impression was sent will
    // not ping again.
    impressionSent = in.readInt() == 1;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.offerId);
    dest.writeString(this.bundleId);
    dest.writeString(this.iconUrl);
    dest.writeString(this.appLanguage);
    // Each Category writes itself through its own writeToParcel, and the Parcel constructor reads
    // them back with Category.CREATOR.
    dest.writeTypedArray(this.categories, flags);
    dest.writeString(this.clickUrl);
    dest.writeString(this.title);
    dest.writeString(this.impressionUrl);
    dest.writeFloat(this.rating);
    dest.writeInt(this.votes);
    dest.writeString(this.description);
    dest.writeInt(this.impressionSent ? 1 : 0);
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NativeAd ad = (NativeAd) o;

    if (offerId != ad.offerId) return false;
    // Float.compare is used instead of == so that two NaN ratings count as equal while 0.0f and
    // -0.0f count as different.
    if (Float.compare(ad.rating, rating) != 0) return false;
    if (votes != ad.votes) return false;
    if (impressionSent != ad.impressionSent) return false;
    if (bundleId != null ? !bundleId.equals(ad.bundleId) : ad.bundleId != null) return false;
    if (iconUrl != null ? !iconUrl.equals(ad.iconUrl) : ad.iconUrl != null) return false;
    if (appLanguage != null ? !appLanguage.equals(ad.appLanguage) : ad.appLanguage != null)
      return false;
    // Arrays.equals compares element by element with Category.equals and treats two null arrays as
    // equal.
    if (!Arrays.equals(categories, ad.categories)) return false;
    if (clickUrl != null ? !clickUrl.equals(ad.clickUrl) : ad.clickUrl != null) return false;
    if (title != null ? !title.equals(ad.title) : ad.title != null) return false;
    if (impressionUrl != null ? !impressionUrl.equals(ad.impressionUrl) : ad.impressionUrl != null)
      return false;
    return description != null ? description.equals(ad.description) : ad.description == null;
  }

  /**
   * Get Language of the App
   */
  public String getAppLanguage() {
    return appLanguage;
  }

  /**
   * Get App's package name
   */
  public String getBundleId() {
    return bundleId;
  }

  /**
   * Get App's Categories
   *
   * @return Categories
   */
  public Category[] getCategories() {
    // Returns the held array itself, not a copy.
    return categories;
  }

  /**
   * Get App's Description
   */
  public String getDescription() {
    return description;
  }

  /**
   * Get App's Icon URL
   */
  public String getIconUrl() {
    return iconUrl;
  }

  /**
   * Get Offer Id
   */
  public int getOfferId() {
    return offerId;
  }

  /**
   * Get App's Rating
   */
  public float getRating() {
    return rating;
  }

  /**
   * Get App's Title
   */
  public String getTitle() {
    return title;
  }

  /**
   * Get Number of Votes for the App
   */
  public int getVotes() {
    return votes;
  }

  @Override public int hashCode() {
    int result = offerId;
    result = 31 * result + (bundleId != null ? bundleId.hashCode() : 0);
    result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
    result = 31 * result + (appLanguage != null ? appLanguage.hashCode() : 0);
    result = 31 * result + Arrays.hashCode(categories);
    result = 31 * result + (clickUrl != null ? clickUrl.hashCode() : 0);
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (impressionUrl != null ? impressionUrl.hashCode() : 0);
    // The != test treats +0.0f and -0.0f alike, so both add 0; any other value, NaN included, adds
    // its floatToIntBits value.
    result = 31 * result + (rating != +0.0f ? Float.floatToIntBits(rating) : 0);
    result = 31 * result + votes;
    result = 31 * result + (description != null ? description.hashCode() : 0);
    result = 31 * result + (impressionSent ? 1 : 0);
    return result;
  }

  /**
   * Call when this Ad is clicked
   */
  public void onClick(Context context) {
    // Opening the URL is left to RennefenSDK with the given context; a click does not mark an
    // impression.
    RennefenSDK.openUrlInBrowser(context, clickUrl);
  }

  public void onClick(View view) {
    // Uses the view's own context, so a click listener can pass the clicked view straight through.
    onClick(view.getContext());
  }

  /**
   * Sends information that this ad impression happened.
   */
  public void sendImpression() {
    // Only the first call on an instance, or on a parceled copy made before the flag was set,
    // reaches the ping; later calls return here.
    if (impressionSent) {
      return;
    }
    // The flag is set before the ping is made, so this ad counts the impression as sent whatever
    // pingUrl then does.
    impressionSent = true;
    RennefenSDK.getInstance().pingUrl(impressionUrl);
  }

  @Override public String toString() {
    // appLanguage, clickUrl and impressionUrl are left out of this text.
    return "NativeAd{" +
        "offerId='" + offerId + '\'' +
        ", bundleId='" + bundleId + '\'' +
        ", iconUrl='" + iconUrl + '\'' +
        ", categories=" + Arrays.toString(categories) +
        ", title='" + title + '\'' +
        ", rating=" + rating +
        ", votes=" + votes +
        ", description='" + description + '\'' +
        ", isImpressionSent='" + impressionSent + '\'' +
        '}';
  }

  /**
   * Category For Native Ad
   */
  public static final class Category implements Parcelable {

    /**
     * Lets NativeAd's Parcel constructor rebuild its category array via createTypedArray.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
      @Override public Category createFromParcel(Parcel source) {
        return new Category(source);
      }

      @Override public Category[] newArray(int size) {
        return new Category[size];
      }
    };
    private final int id;
    private final String name;

    public Category(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Reads id and then name, the order writeToParcel uses.
     */
    protected Category(Parcel in) {
      id = in.readInt();
      name = in.readString();
    }

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.id);
      dest.writeString(this.name);
    }

    /**
     * Two categories are equal when id and name match, and a null name matches only another null;
     * NativeAd.equals relies on this through Arrays.equals.
     */
    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      Category category = (Category) o;

      if (id != category.id) return false;
      return name != null ? name.equals(category.name) : category.name == null;
    }

    /**
     * Id of the Category
     *
     * @return Id
     */
    public int getId() {
      return id;
    }

    /**
     * Category readable name
     *
     * @return Category name
     */
    public String getName() {
      return name;
    }

    @Override public int hashCode() {
      int result = id;
      result = 31 * result + (name != null ? name.hashCode() : 0);
      return result;
    }

    @Override public String toString() {
      return "Category{" +
          "id=" + id +
          ", name='" + name + '\'' +
          '}';
    }
  }
}
