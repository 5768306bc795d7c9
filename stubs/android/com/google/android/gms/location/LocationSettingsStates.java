// Stand-in for Google Play services, which can't run here.
package com.google.android.gms.location;

public class LocationSettingsStates {
}
