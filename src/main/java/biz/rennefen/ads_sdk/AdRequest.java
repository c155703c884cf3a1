/*
 * Holds an immutable set of ad targeting values (three name and ID pairs, a coordinate pair and a
 * time zone) and carries it across Android Parcels. Callers fill a mutable Builder and call
 * build(). That step turns the Builder's int vkId into a string, or null when it is negative, and
 * replaces a null time zone with the device default. mutate() goes the other way and returns a
 * prefilled Builder. Both classes write their fields to a Parcel in the same order their Parcel
 * constructors read them. Their formats differ, though: the request stores vkId as a string and
 * the time zone as its ID, while the Builder stores an int and a serialized TimeZone.
 */
package biz.rennefen.ads_sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.TimeZone;

public final class AdRequest implements Parcelable
{
    /**
     * Parcelable needs this static creator: the platform uses it to rebuild requests from a Parcel
     * and to allocate typed arrays of them.
     */
    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>()
    {
        @Override
        public AdRequest createFromParcel(Parcel source)
        {
            return new AdRequest(source);
        }

        @Override
        public AdRequest[] newArray(int size)
        {
            return new AdRequest[size];
        }
    };
    /**
     * A null string means the value was never set; equals, hashCode and toString all handle null
     * in every string field.
     */
    private final String facebookName;
    private final String facebookId;
    private final String vkName;
    private final String vkId;
    private final String googleName;
    private final String googleId;
    private final double latitude;
    private final double longitude;
    /**
     * Never null in a request made by build(), because the Builder constructor substitutes the
     * default; the Parcel constructor resolves it from a stored ID.
     */
    private final TimeZone timezone;
    private int hash = 0;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value. The time zone comes back from its ID through TimeZone.getTimeZone,
     * which yields GMT for an ID it does not recognise.
     */
    protected AdRequest(Parcel source)
    {
        this.facebookName = source.readString();
        this.facebookId = source.readString();
        this.vkName = source.readString();
        this.vkId = source.readString();
        this.googleName = source.readString();
        this.googleId = source.readString();
        this.latitude = source.readDouble();
        this.longitude = source.readDouble();
        this.timezone = TimeZone.getTimeZone(source.readString());
    }

    private AdRequest(Builder builder)
    {
        this.facebookId = builder.getFacebookId();
        this.facebookName = builder.getFacebookName();
        // A negative vkId means unset. For example, 12345 becomes "12345", 0 becomes "0", and the
        // Builder's default of -1 becomes null.
        int vkId = builder.getVkId();
        if (vkId > -1)
        {
            this.vkId = Integer.toString(vkId, 10);
        }
        else
        {
            this.vkId = null;
        }
        this.vkName = builder.getVkName();
        this.googleId = builder.getGoogleId();
        this.googleName = builder.getGoogleName();
        this.latitude = builder.getLatitude();
        this.longitude = builder.getLongitude();

        // Check that timezone wasn't explicitly set to null and change it to default
        TimeZone timeZone = builder.getTimezone();
        this.timezone = timeZone != null ? timeZone : TimeZone.getDefault();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Compares every field, hash included. Doubles go through Double.compare, so two NaN
     * coordinates count as equal while 0.0 and -0.0 do not, which matches the bit-based hashing in
     * hashCode.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        AdRequest request = (AdRequest) o;

        if (Double.compare(request.latitude, latitude) != 0)
        {
            return false;
        }

        if (Double.compare(request.longitude, longitude) != 0)
        {
            return false;
        }

        if (hash != request.hash)
        {
            return false;
        }

        if (facebookName != null ? !facebookName.equals(request.facebookName) : request.facebookName != null)
        {
            return false;
        }

        if (facebookId != null ? !facebookId.equals(request.facebookId) : request.facebookId != null)
        {
            return false;
        }

        if (vkName != null ? !vkName.equals(request.vkName) : request.vkName != null)
        {
            return false;
        }

        if (vkId != null ? !vkId.equals(request.vkId) : request.vkId != null)
        {
            return false;
        }

        if (googleName != null ? !googleName.equals(request.googleName) : request.googleName != null)
        {
            return false;
        }

        if (googleId != null ? !googleId.equals(request.googleId) : request.googleId != null)
        {
            return false;
        }

        return timezone != null ? timezone.equals(request.timezone) : request.timezone == null;

    }

    public String getFacebookId()
    {
        return facebookId;
    }

    public String getFacebookName()
    {
        return facebookName;
    }

    public String getGoogleId()
    {
        return googleId;
    }

    public String getGoogleName()
    {
        return googleName;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public TimeZone getTimezone()
    {
        return timezone;
    }

    public String getVkId()
    {
        return vkId;
    }

    public String getVkName()
    {
        return vkName;
    }

    /**
     * Combines the same fields that equals compares, using the multiply-by-31 scheme, so equal
     * requests hash alike. Each double is reduced to its 64-bit pattern and folded to 32 bits by
     * XORing the high and low halves.
     */
    @Override
    public int hashCode()
    {
        int result;
        result = facebookName != null ? facebookName.hashCode() : 0;
        result = 31 * result + (facebookId != null ? facebookId.hashCode() : 0);
        result = 31 * result + (vkName != null ? vkName.hashCode() : 0);
        result = 31 * result + (vkId != null ? vkId.hashCode() : 0);
        result = 31 * result + (googleName != null ? googleName.hashCode() : 0);
        result = 31 * result + (googleId != null ? googleId.hashCode() : 0);
        long temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (timezone != null ? timezone.hashCode() : 0);
        result = 31 * result + hash;
        return result;
    }

    /**
     * Returns a Builder prefilled with this request's values so a changed copy can be built. vkId
     * goes back through Integer.parseInt, which reverses the conversion in the Builder
     * constructor, and a null vkId turns back into -1.
     */
    public Builder mutate()
    {
        return new Builder()
                .setFacebookId(facebookId)
                .setFacebookName(facebookName)
                .setVkId(vkId != null ? Integer.parseInt(vkId, 10) : -1)
                .setVkName(vkName)
                .setGoogleId(googleId)
                .setGoogleName(googleName)
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setTimezone(timezone);
    }

    @Override
    public String toString()
    {
        return "AdRequest{" +
                "mFacebookName='" + facebookName + '\'' +
                ", mFacebookId='" + facebookId + '\'' +
                ", mVkName='" + vkName + '\'' +
                ", mVkId='" + vkId + '\'' +
                ", mGoogleName='" + googleName + '\'' +
                ", mGoogleId='" + googleId + '\'' +
                ", mLatitude=" + latitude +
                ", mLongitude=" + longitude +
                ", mTimezone=" + timezone +
                ", mHashCode=" + hash +
                '}';
    }

    /**
     * The write order must mirror AdRequest(Parcel). The time zone is stored only as its ID
     * string, so on reading it becomes whatever TimeZone.getTimeZone returns for that ID.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.facebookName);
        dest.writeString(this.facebookId);
        dest.writeString(this.vkName);
        dest.writeString(this.vkId);
        dest.writeString(this.googleName);
        dest.writeString(this.googleId);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.timezone.getID());
    }

    /**
     * Collects request values in a mutable, chainable form; every setter returns this builder. It
     * is Parcelable in its own right, with a format that differs from AdRequest's.
     */
    public static final class Builder implements Parcelable
    {
        public static final Creator<Builder> CREATOR = new Creator<Builder>()
        {
            @Override
            public Builder createFromParcel(Parcel source)
            {
                return new Builder(source);
            }

            @Override
            public Builder[] newArray(int size)
            {
                return new Builder[size];
            }
        };

        private String facebookName;
        private String facebookId;
        private String vkName;
        /**
         * -1 marks vkId as unset; build() turns any negative value into a null string.
         */
        private int vkId = -1;
        private String googleName;
        private String googleId;
        /**
         * Double.MIN_VALUE is the smallest positive double (about 4.9e-324), not a negative
         * number. It passes unchanged into the built request when no setter is called.
         */
        private double latitude = Double.MIN_VALUE;
        private double longitude = Double.MIN_VALUE;
        /**
         * Captured when the Builder is created. setTimezone(null) clears it, and build() then uses
         * the default that is current at build time.
         */
        private TimeZone timezone = TimeZone.getDefault();

        public Builder()
        {

        }

        /**
         * Reads vkId as an int and the time zone as a serialized object, matching
         * Builder.writeToParcel, so a Parcel written by AdRequest cannot be read here.
         */
        protected Builder(Parcel source)
        {
            this.facebookName = source.readString();
            this.facebookId = source.readString();
            this.vkName = source.readString();
            this.vkId = source.readInt();
            this.googleName = source.readString();
            this.googleId = source.readString();
            this.latitude = source.readDouble();
            this.longitude = source.readDouble();
            this.timezone = (TimeZone) source.readSerializable();
        }

        /**
         * Each call creates a new request from the current values, so one Builder can produce
         * several requests.
         */
        public AdRequest build()
        {
            return new AdRequest(this);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        public String getFacebookId()
        {
            return facebookId;
        }

        public String getFacebookName()
        {
            return facebookName;
        }

        public String getGoogleId()
        {
            return googleId;
        }

        public String getGoogleName()
        {
            return googleName;
        }

        public double getLatitude()
        {
            return latitude;
        }

        public double getLongitude()
        {
            return longitude;
        }

        public TimeZone getTimezone()
        {
            return timezone;
        }

        public int getVkId()
        {
            return vkId;
        }

        public String getVkName()
        {
            return vkName;
        }

        public Builder setFacebookId(String facebookId)
        {
            this.facebookId = facebookId;
            return this;
        }

        public Builder setFacebookName(String facebookName)
        {
            this.facebookName = facebookName;
            return this;
        }

        public Builder setGoogleId(String googleId)
        {
            this.googleId = googleId;
            return this;
        }

        public Builder setGoogleName(String googleName)
        {
            this.googleName = googleName;
            return this;
        }

        public Builder setLatitude(double latitude)
        {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude)
        {
            this.longitude = longitude;
            return this;
        }

        /**
         * Null is accepted here; build() replaces it with TimeZone.getDefault().
         */
        public Builder setTimezone(TimeZone timezone)
        {
            this.timezone = timezone;
            return this;
        }

        public Builder setVkId(int vkId)
        {
            this.vkId = vkId;
            return this;
        }

        public Builder setVkName(String vkName)
        {
            this.vkName = vkName;
            return this;
        }

        /**
         * The write order must mirror Builder(Parcel). TimeZone is Serializable, so the whole
         * object is written rather than just its ID.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.facebookName);
            dest.writeString(this.facebookId);
            dest.writeString(this.vkName);
            dest.writeInt(this.vkId);
            dest.writeString(this.googleName);
            dest.writeString(this.googleId);
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.longitude);
            dest.writeSerializable(this.timezone);
        }
    }
}
