package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap search's forward-geocoding result (the search SDK is not served in the form
 * the app calls). The app never asks for one, so it holds nothing.
 */
public class GeocodeResult {
}
