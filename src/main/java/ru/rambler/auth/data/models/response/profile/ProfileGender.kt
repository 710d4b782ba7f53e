/*
 * Maps single-letter gender codes to enum constants; getByValue scans the constants in order and
 * falls back to UNKNOWN for any unmatched code, case-sensitively, so "M" gives UNKNOWN.
 */
package ru.rambler.auth.data.models.response.profile

public enum class ProfileGender(public val value: String) {
  MALE("m"),
  FEMALE("f"),
  UNKNOWN("u");

  public companion object {
    public fun getByValue(value: String): ProfileGender =
        ProfileGender.values().firstOrNull { it.value == value } ?: UNKNOWN
  }
}
