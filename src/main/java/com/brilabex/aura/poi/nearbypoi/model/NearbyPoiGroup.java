/*
 * Holds the display data of one category group of nearby places: its name, its color, its type,
 * its string code and its categories. The icon is derived from the type. Two static helpers ask
 * the native PoiManager which provider ids serve a group at a position and map them to PoiProvider
 * instances or classes. The PoiGroup and PoiCategory annotations hold the int constants that these
 * types and the native calls take. Category pairs a display name with a PoiCategory value.
 * Subclasses such as BrilabexTravelAd override getSubtitle to add a second line.
 */
package com.brilabex.aura.poi.nearbypoi.model;

import android.content.Context;
import android.preference.PreferenceManager;

import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.license.LicenseManager;
import com.brilabex.aura.poi.PoiManager;
import com.brilabex.aura.poi.provider.BookingPoiProvider;
import com.brilabex.aura.poi.provider.FoursquarePoiProvider;
import com.brilabex.aura.poi.provider.FuelPricesPoiProvider;
import com.brilabex.aura.poi.provider.ParkopediaPoiProvider;
import com.brilabex.aura.poi.provider.PoiProvider;
import com.brilabex.aura.poi.provider.BrilabexPoiProvider;
import com.brilabex.aura.poi.provider.YelpPoiProvider;
import com.brilabex.aura.search.model.data.OnlinePoiListItem;
import com.brilabex.aura.utils.CategoryIcons;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class NearbyPoiGroup {

    /**
     * The annotation lets lint flag ints outside PoiGroup. At run time this is a plain int.
     */
    @PoiGroup
    private final int mType;
    private final String mName;
    private final String mStringCode;
    private final int mIconDrawableRes;
    private final int mIconColor;
    /**
     * This is not final and is not set by the constructor. It stays null until setCategories is
     * called.
     */
    private Category[] mCategories;

    public NearbyPoiGroup(String name, int iconColor, @PoiGroup int type, String stringCode) {
        mName = name;
        // The icon comes from the group type alone, so two groups of the same type share an icon
        // whatever their name or color.
        mIconDrawableRes = CategoryIcons.getCategoryGroupIcon(type);
        mIconColor = iconColor;
        mType = type;
        mStringCode = stringCode;
    }

    /**
     * Builds the providers to query for a group at a position. The result always holds at least
     * one provider with BrilabexPoiProvider at index 0, followed by online providers in the order the
     * native layer returns them.
     */
    public static PoiProvider[] providersFromGroupType(@PoiGroup int type, LongPosition position) {
        final ArrayList<PoiProvider> providers = new ArrayList<>();

        // Always add BrilabexPoiProvider as first
        providers.add(new BrilabexPoiProvider());

        // A null array adds no online providers and leaves only the Brilabex one. Ids repeated in the
        // array add one provider instance per occurrence.
        final int[] providerIds = PoiManager.nativeGetProvidersForGroup(type, position);

        if (providerIds != null) {
            for (int id : providerIds) {
                // An id that fromInt cannot map gives null and is skipped without error, so
                // unknown ids from the native layer are ignored.
                OnlinePoiListItem.OnlinePoiProviders provider = OnlinePoiListItem.OnlinePoiProviders.fromInt(id);
                if (provider != null) {
                    // An enum value that this switch does not list adds no provider.
                    switch (provider) {
                        case Yelp:
                            providers.add(new YelpPoiProvider());
                            break;
                        case Booking:
                            providers.add(new BookingPoiProvider());
                            break;
                        case Foursquare:
                            providers.add(new FoursquarePoiProvider());
                            break;
                        case Parkopedia:
                            providers.add(new ParkopediaPoiProvider());
                            break;
                        case FuelPrices:
                            providers.add(new FuelPricesPoiProvider());
                            break;
                    }
                }
            }
        }

        // Passing an array of the exact size lets toArray fill it and return it.
        return providers.toArray(new PoiProvider[providers.size()]);
    }

    /**
     * Picks the provider class opened by default for a group at a position. A native id of 0 means
     * the Brilabex provider.
     */
    public static Class<? extends PoiProvider> getDefaultProviderFromGroupType(Context context,
                                                                               @PoiGroup int type, LongPosition position) {
        // The native answer depends on the position as well as the type, so the same group can get
        // a different default in another place.
        final int providerId = PoiManager.nativeGetDefaultProviderForGroup(type, position);

        // The value 0 is checked before fromInt, so it never reaches the enum mapping.
        if (providerId == 0)
            return BrilabexPoiProvider.class;
        OnlinePoiListItem.OnlinePoiProviders provider = OnlinePoiListItem.OnlinePoiProviders.fromInt(providerId);
        if (provider != null) {
            switch (provider) {
                case Yelp:
                    return YelpPoiProvider.class;
                case Booking:
                    return BookingPoiProvider.class;
                case Foursquare:
                    return FoursquarePoiProvider.class;
                case Parkopedia:
                    return ParkopediaPoiProvider.class;
                // Fuel prices becomes the default only after the trial has expired or the
                // "fuel_pref_shown" preference is true. Otherwise the break falls through to the
                // Brilabex provider at the end.
                case FuelPrices:
                    if (LicenseManager.isTrialExpired() ||
                            PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fuel_pref_shown", false)) {
                        return FuelPricesPoiProvider.class;
                    }
                    // Leaving the switch here goes on to the BrilabexPoiProvider return at the
                    // end.
                    break;
                // An enum value without a case here returns null, unlike an id that fromInt cannot
                // map, which falls back to the Brilabex provider. Callers must handle both results.
                default:
                    return null;
            }
        }

        // This is reached for a nonzero id that fromInt cannot map, and for FuelPrices when
        // neither condition holds.
        return BrilabexPoiProvider.class;
    }

    public String getName() {
        return mName;
    }

    public int getIconDrawableRes() {
        return mIconDrawableRes;
    }

    public int getIconColor() {
        return mIconColor;
    }

    /**
     * The base group has no subtitle. Callers must accept null unless a subclass such as
     * BrilabexTravelAd overrides this.
     */
    public String getSubtitle() {
        return null;
    }

    public Category[] getCategories() {
        // This returns the array that was last stored, not a copy, so changes to its elements are
        // seen by every holder of the group. It is null before setCategories.
        return mCategories;
    }

    public void setCategories(Category[] categories) {
        // Only the reference is stored. Calling this again replaces the whole set.
        mCategories = categories;
    }

    @PoiGroup
    public int getType() {
        return mType;
    }

    public String getStringCode() {
        // This can be null, for example for BrilabexTravelAd, which passes null to the
        // constructor.
        return mStringCode;
    }

    /**
     * SOURCE retention removes the annotation after compiling. It serves only for checks in the
     * build and the editor, and the values travel as plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PoiCategory {
        /**
         * The value 0 stands for no category.
         */
        int NONE = 0;

        /**
         * The numbers are not declared in order and skip some values, for example 27 here and 145
         * to 149 further down. Scan the whole block before adding a constant so that its number is
         * not reused without need.
         */
        int RENT_A_CAR_FACILITY = 1;
        int TOURIST_INFORMATION_OFFICE = 2;
        int MUSEUM = 3;
        int THEATRE = 4;
        int CULTURAL_CENTRE = 5;
        int SPORTS_CENTRE = 6;
        int HOSPITAL_POLYCLINIC = 7;
        int POLICE_STATION = 8;
        int CITY_HALL = 9;
        int POST_OFFICE = 10;
        int FIRST_AID_POST = 11;
        int PHARMACY = 12;
        int DEPARTEMENT_STORE = 13;
        int BANK = 14;
        int TRAVEL_AGENCY = 15;
        int PUBLIC_PHONE = 16;
        int WAREHOUSE = 17;
        int SKI_LIFT_STATION = 18;
        int ZOO = 19;
        int SCENIC_PANORAMIC_VIEW = 20;
        int TRANSPORT_COMPANY = 21;
        int CASINO = 22;
        int CINEMA = 23;
        int WINERY = 24;
        int CARGO_CENTRE = 25;
        int CAR_SHIPPING_TERMINAL = 26;
        int CAMPING_GROUND = 28;
        int CARAVAN_SITE = 29;
        int COACH_AND_LORRY_PARKING = 30;
        int COMMUNITY_CENTRE = 31;
        int CUSTOMS = 32;
        int EMBASSY = 33;
        int FRONTIER_CROSSING = 34;
        int MOTORING_ORGANIZATION_OFFICE = 35;
        int RECREATION_FACILITY = 36;
        int ROAD_SIDE_DINER = 37;
        int SCHOOL = 38;
        int SHOPPING_CENTRE = 39;
        int STADIUM = 40;
        int TOLL = 41;
        int COLLEGE_UNIVERSITY = 42;
        int BUSINESS_FACILITY = 43;
        int AIRPORT = 44;
        int BUS_STATION = 45;
        int EXHIBITION_CENTRE = 46;
        int KINDERGARTEN = 47;
        int EMERGENCY_CALL_STATION = 48;
        int EMERGENCY_MEDICAL_SERVICE = 49;
        int FIRE_BRIGADE = 50;
        int FREEPORT = 51;
        int COMPANY = 52;
        int ATM = 53;
        int HIPPODROME = 54;
        int BEACH = 55;
        int RESTAURANT_AREA = 56;
        int ICE_SKATING_RINK = 57;
        int COURTHOUSE = 58;
        int MOUNTAIN_PEAK = 59;
        int OPERA = 60;
        int CONCERT_HALL = 61;
        int BOVAG_GARAGE = 62;
        int TENNIS_COURT = 63;
        int SKATING_RINK = 64;
        int WATER_SPORT = 65;
        int MUSIC_CENTRE = 66;
        int DOCTOR = 67;
        int DENTIST = 68;
        int VETERINARIAN = 69;
        int CAFE_PUB = 70;
        int CONVENTION_CENTRE = 71;
        int LEISURE_CENTRE = 72;
        int NIGHTLIFE = 73;
        int YACHT_BASIN = 74;
        int CONDOMINIUM = 75;
        int COMMERCIAL_BUILDING = 76;
        int INDUSTRIAL_BUILDING = 77;
        int NATIVES_RESERVATION = 78;
        int CEMETERY = 79;
        int GENERAL = 80;
        int BREAKDOWN_SERVICE = 81;
        int VEHICLE_EQUIPMENT_PROVIDER = 82;
        int ENTERTAINMENT = 83;
        int ABBEY = 84;
        int AMUSEMENT_PARK = 85;
        int ARTS_CENTRE = 86;
        int BUILDING_FOOTPRINT = 87;
        int CASTLE = 88;
        int CHURCH = 89;
        int FACTORY_GROUND_PHILIPS = 90;
        int FORTRESS = 91;
        int GOLF_COURSE = 92;
        int HOLIDAY_AREA = 93;
        int LIBRARY = 94;
        int LIGHTHOUSE = 95;
        int MILITARY_CEMETERY = 96;
        int MONASTERY = 97;
        int MONUMENT = 98;
        int NATURAL_RESERVE = 99;
        int PRISON = 100;
        int ROCKS = 101;
        int SPORTS_HALL = 102;
        int STATE_POLICE_OFFICE = 103;
        int WALKING_AREA = 104;
        int WATER_MILL = 105;
        int WINDMILL = 106;
        /**
         * CAR_RACETRACK (108) comes before RENT_A_CAR_PARKING (107), so the order of the lines
         * does not follow the values.
         */
        int CAR_RACETRACK = 108;
        int RENT_A_CAR_PARKING = 107;
        int MOUNTAIN_PASS = 109;
        int SWIMMING_POOL = 110;
        int GOVERNMENT_OFFICE = 111;
        int AGRICULTURAL_INDUSTRY = 112;
        int FACTORIES = 114;
        int MEDIA = 115;
        int MEDICAL_MATERIAL = 116;
        int PERSONAL_SERVICES = 117;
        int PROFESSIONALS = 118;
        int REAL_ESTATE = 119;
        int SERVICES = 120;
        /**
         * CONSTRUCTION (113) comes after the 114 to 120 entries. The values from 129 to 144 are
         * also listed out of order.
         */
        int CONSTRUCTION = 113;
        int ARCHEOLOGY = 136;
        int ECOTOURISM_SITES = 137;
        int KIDS_PLACE = 139;
        int PASTRY_AND_SWEETS = 135;
        int MONEY_TRANSFER = 134;
        int EXCHANGE = 133;
        int GROCERIES = 131;
        int PORT = 132;
        int HAIR_AND_BEAUTY = 130;
        int BORDER_POINT = 129;
        int LOCAL_NAMES = 143;
        int MOBILE_SHOP = 140;
        int MOSQUE = 141;
        int SQUARES = 142;
        int HUNTING_SHOP = 138;
        int TRAFFICLIGHTS = 144;

        /**
         * This block holds the values from 200 to 229, again declared out of numeric order.
         */
        int RESTAURANT = 203;
        int PETROL_STATION = 201;
        int CAR_REPAIR_FACILITY = 200;
        int HOTEL_OR_MOTEL = 202;
        int CASH_DISPENSER = 204;
        int FOOD = 206;
        int SPEED_CAMERAS = 207;
        int SUPERMARKET = 208;
        int CAR_SERVICES = 209;
        int CAR_DEALER = 205;
        int ACCESSORIES_FURNITURE = 210;
        int BOOKS_CARDS = 211;
        int CHILDRENS_FASHION = 212;
        int CHILDREN_TOYS = 213;
        int COSMETICS_PERFUMES = 214;
        int ELECTRONICS_MOBILES = 215;
        int FASHION_MIXED = 216;
        int FASHION_ACCESSORIES = 217;
        int TRADITIONAL_FASHION = 218;
        int GIFTS_ANTIQUES = 219;
        int JEWELLERY_WATCHES = 220;
        int LADIES_FASHION = 221;
        int LIFESTYLE_FITNESS = 222;
        int MENS_FASHION = 223;
        int OPTICIANS_SUNGLASSES = 224;
        int SHOES_BAGS = 225;
        int SPORTS = 226;
        int METRO = 227;
        int CHEVROLET_CAR_DEALER = 228;
        int CHEVROLET_CAR_REPAIR = 229;

        /**
         * This block and the next two hold the values from 150 to 164, apart from 163.
         */
        int PARKING_GARAGE = 150;
        int PLACE_OF_WORSHIP = 151;
        int FERRY_TERMINAL = 152;

        int AIRLINE_ACCESS = 153;
        int IMPORTANT_TOURIST_ATTRACTION = 155;
        int RAILWAY_STATION = 156;
        int OPEN_PARKING_AREA = 154;
        int MILITARY_INSTALLATION = 161;
        int PARK_AND_RECREATION_AREA = 159;
        int PARK_AND_RIDE = 164;
        int FOREST_AREA = 160;
        int PUBLIC_TRANSPORT_STOP = 162;

        int SHOP = 158;
        int REST_AREA = 157;

        /**
         * This constant stands alone at 180, apart from the other ranges.
         */
        int WIKIPEDIA = 180;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PoiGroup {
        /**
         * The value 0 is used for the group of all places.
         */
        int ALL_PLACES = 0;
        int ACCOMMODATION = 302;
        int CITY_GUIDES = 312;
        int EATING_AND_DRINKING = 301;
        int EMERGENCY = 311;
        int ENTERTAINMENT_AND_SOCIAL_LIFE = 306;
        int PARKING = 313;
        int PETROL_STATION = 314;
        int SERVICES_AND_EDUCATION = 307;
        int TRANSPORTATION = 304;
        int SHOPPING = 303;
        int SPORTS = 308;
        int BANK_AND_ATMS = 315;
        int TOURIST_ATTRACTIONS = 305;
        /**
         * BrilabexTravelAd passes this type to the base constructor. It lies far below the 301 to
         * 315 range of the other groups.
         */
        int BRILABEX_TRAVEL = 42;
        /**
         * This is the only negative group value.
         */
        int IMPORTED_POIS = -9002;
    }

    /**
     * A single category inside a group, held in the mCategories array of the parent group.
     */
    public static class Category {
        private final String mName;

        /**
         * The annotation limits this to PoiCategory values for lint. It is a plain int at run
         * time.
         */
        @PoiCategory
        private final int mType;

        /**
         * Only the name and the type are stored by this constructor.
         */
        public Category(String name, @PoiCategory int type, String stringCode) {
            mName = name;
            mType = type;
        }

        public String getName() {
            return mName;
        }

        public int getType() {
            return mType;
        }
    }
}
