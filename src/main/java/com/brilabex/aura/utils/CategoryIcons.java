package com.brilabex.aura.utils;

import android.support.annotation.DrawableRes;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;

/**
 * The icon of a POI group, and of a POI category (the icon of the group it belongs to). The numbers
 * are the values of NearbyPoiGroup.PoiGroup and NearbyPoiGroup.PoiCategory.
 */
public class CategoryIcons {

    @DrawableRes
    public static int getCategoryGroupIcon(int group) {
        switch (group) {
            case 302: // ACCOMMODATION
                return R.drawable.ic_poi_group_accommodation;
            case 301: // EATING_AND_DRINKING
                return R.drawable.ic_poi_group_eating;
            case 303: // SHOPPING
                return R.drawable.ic_poi_group_shopping;
            case 304: // TRANSPORTATION
                return R.drawable.ic_poi_group_transportation;
            case 305: // TOURIST_ATTRACTIONS
            case 312: // CITY_GUIDES
            case 42: // BRILABEX_TRAVEL
                return R.drawable.ic_poi_group_tourism;
            case 306: // ENTERTAINMENT_AND_SOCIAL_LIFE
                return R.drawable.ic_poi_group_entertainment;
            case 307: // SERVICES_AND_EDUCATION
                return R.drawable.ic_poi_group_services;
            case 308: // SPORTS
                return R.drawable.ic_poi_group_sports;
            case 311: // EMERGENCY
                return R.drawable.ic_poi_group_emergency;
            case 313: // PARKING
                return R.drawable.ic_poi_group_parking;
            case 314: // PETROL_STATION
                return R.drawable.ic_poi_group_petrol;
            case 315: // BANK_AND_ATMS
                return R.drawable.ic_poi_group_bank;
            default:
                return R.drawable.ic_poi_group_general;
        }
    }

    @DrawableRes
    public static int getCategoryIcon(int category) {
        return getCategoryGroupIcon(getGroup(category));
    }

    private static int getGroup(int category) {
        switch (category) {
            case 202: // HOTEL_OR_MOTEL
            case 28: // CAMPING_GROUND
            case 29: // CARAVAN_SITE
                return 302; // ACCOMMODATION
            case 203: // RESTAURANT
            case 56: // RESTAURANT_AREA
            case 37: // ROAD_SIDE_DINER
            case 70: // CAFE_PUB
            case 206: // FOOD
            case 135: // PASTRY_AND_SWEETS
            case 24: // WINERY
                return 301; // EATING_AND_DRINKING
            case 158: // SHOP
            case 39: // SHOPPING_CENTRE
            case 13: // DEPARTEMENT_STORE
            case 208: // SUPERMARKET
            case 131: // GROCERIES
                return 303; // SHOPPING
            case 44: // AIRPORT
            case 153: // AIRLINE_ACCESS
            case 45: // BUS_STATION
            case 156: // RAILWAY_STATION
            case 227: // METRO
            case 162: // PUBLIC_TRANSPORT_STOP
            case 152: // FERRY_TERMINAL
            case 132: // PORT
            case 1: // RENT_A_CAR_FACILITY
                return 304; // TRANSPORTATION
            case 3: // MUSEUM
            case 2: // TOURIST_INFORMATION_OFFICE
            case 155: // IMPORTANT_TOURIST_ATTRACTION
            case 20: // SCENIC_PANORAMIC_VIEW
            case 88: // CASTLE
            case 98: // MONUMENT
            case 19: // ZOO
                return 305; // TOURIST_ATTRACTIONS
            case 4: // THEATRE
            case 23: // CINEMA
            case 22: // CASINO
            case 73: // NIGHTLIFE
            case 60: // OPERA
            case 61: // CONCERT_HALL
            case 83: // ENTERTAINMENT
            case 85: // AMUSEMENT_PARK
                return 306; // ENTERTAINMENT_AND_SOCIAL_LIFE
            case 6: // SPORTS_CENTRE
            case 40: // STADIUM
            case 92: // GOLF_COURSE
            case 110: // SWIMMING_POOL
            case 63: // TENNIS_COURT
            case 102: // SPORTS_HALL
                return 308; // SPORTS
            case 38: // SCHOOL
            case 42: // COLLEGE_UNIVERSITY
            case 94: // LIBRARY
            case 10: // POST_OFFICE
            case 9: // CITY_HALL
            case 200: // CAR_REPAIR_FACILITY
            case 209: // CAR_SERVICES
                return 307; // SERVICES_AND_EDUCATION
            case 7: // HOSPITAL_POLYCLINIC
            case 8: // POLICE_STATION
            case 11: // FIRST_AID_POST
            case 12: // PHARMACY
            case 50: // FIRE_BRIGADE
            case 49: // EMERGENCY_MEDICAL_SERVICE
            case 48: // EMERGENCY_CALL_STATION
            case 67: // DOCTOR
            case 68: // DENTIST
                return 311; // EMERGENCY
            case 150: // PARKING_GARAGE
            case 154: // OPEN_PARKING_AREA
            case 164: // PARK_AND_RIDE
            case 107: // RENT_A_CAR_PARKING
            case 30: // COACH_AND_LORRY_PARKING
                return 313; // PARKING
            case 201: // PETROL_STATION
                return 314; // PETROL_STATION
            case 14: // BANK
            case 53: // ATM
            case 204: // CASH_DISPENSER
            case 133: // EXCHANGE
            case 134: // MONEY_TRANSFER
                return 315; // BANK_AND_ATMS
            default:
                return 0; // ALL_PLACES
        }
    }
}
