/*
 * Supplies the fixed set of country calling codes with alternate format data; each call to the
 * static getter builds a new mutable HashSet of six codes, so one caller's changes never reach
 * another.
 */
package com.google.libphonenumber;

import java.util.HashSet;
import java.util.Set;

/**
 * Country calling codes for which alternate format data is available.
 */
public class AlternateFormatsCountryCodeSet {
  public AlternateFormatsCountryCodeSet() {}

  static Set<Integer> getCountryCodeSet() {
    final Set<Integer> countryCodeSet = new HashSet<Integer>(8);
    countryCodeSet.add(43);
    countryCodeSet.add(44);
    countryCodeSet.add(49);
    countryCodeSet.add(55);
    countryCodeSet.add(61);
    countryCodeSet.add(81);
    return countryCodeSet;
  }
}
