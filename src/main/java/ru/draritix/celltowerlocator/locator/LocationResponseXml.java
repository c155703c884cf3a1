/*
 * Maps an XML reply with Simple XML: a location root carrying a source attribute and a coordinates
 * child whose four string attributes fill a Location. Location parses each string to a double on
 * demand and returns Double.MAX_VALUE when parsing fails, while toString shows the raw strings.
 */
package ru.draritix.celltowerlocator.locator;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Класс, описывающий XML-ответ сервиса определения местоположения
 */

@Root(name = "location",strict = false)
public class LocationResponseXml {

    /**
     * Simple XML treats elements and attributes as required by default, so a reply lacking
     * coordinates, source or any of the four attributes fails to deserialize, while strict = false
     * on the root lets unlisted content be ignored.
     */
    @Element(name = "coordinates")
    private Location location;

    @Attribute(name = "source")
    private String source;

    public String getSource() {
        return source;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public String toString() {
        // Calls location.toString directly, so location must be non-null.
        return location.toString() + ", source: " + source;
    }

    public static class Location {
        @Attribute(name = "latitude")
        private String latitude;

        @Attribute(name = "longitude")
        private String longitude;

        @Attribute(name = "nlatitude")
        private String nlatitude;

        @Attribute(name = "nlongitude")
        private String nlongitude;

        /**
         * Failures include a null attribute and unparsable text: "55.75" yields 55.75, while "abc"
         * yields Double.MAX_VALUE after the stack trace is printed; the other three getters follow
         * the same rule.
         */
        public double getLat() {
            double result;
            try {
                result = Double.parseDouble(latitude);
            } catch (Exception e) {
                e.printStackTrace();
                result = Double.MAX_VALUE;
            }

            return result;
        }

        public double getLng() {
            double result;
            try {
                result = Double.parseDouble(longitude);
            } catch (Exception e) {
                e.printStackTrace();
                result = Double.MAX_VALUE;
            }

            return result;
        }

        public double getNlatitude() {
            double result;
            try {
                result = Double.parseDouble(nlatitude);
            } catch (Exception e) {
                e.printStackTrace();
                result = Double.MAX_VALUE;
            }

            return result;
        }

        public double getNlongitude() {
            double result;
            try {
                result = Double.parseDouble(nlongitude);
            } catch (Exception e) {
                e.printStackTrace();
                result = Double.MAX_VALUE;
            }

            return result;
        }

        @Override
        public String toString() {
            return "Lat: " + latitude + ", Long: " + longitude;
        }
    }
}
