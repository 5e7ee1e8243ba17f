// Stand-in for the AWS mobile SDK's region list (the maker's SDK, not rebuilt): the one region
// the app names.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1
}
