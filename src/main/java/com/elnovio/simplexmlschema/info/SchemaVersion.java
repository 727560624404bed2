/*
 * Parses a dotted version string such as "2.1-rc1" into parts and orders versions part by part.
 * Each dot-separated piece becomes a VersionPart holding a number, a qualifier from a fixed list
 * and a qualifier number; a plain number counts as "ga". Comparison checks the numbers first, then
 * the qualifier's position in KNOWN_QUALIFIERS, then the qualifier number, while equality and
 * hashing use only the raw string.
 */
package com.elnovio.simplexmlschema.info;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchemaVersion implements Comparable<SchemaVersion> {
  private String _version;
  private VersionPart[] _parts;

  public SchemaVersion(String version) {
    _version = version;
    // split takes a regex, so the dot is escaped; a piece that is neither an integer nor
    // number-dash-qualifier makes the constructor throw IllegalArgumentException.
    final String[] stringParts = version.split("\\.");
    _parts = new VersionPart[stringParts.length];
    for (int i = 0; i < stringParts.length; i++) {
      _parts[i] = createVersionPart(stringParts[i]);
    }
  }

  public boolean isAtLeast(SchemaVersion otherVersion) {
    // A null bound counts as satisfied by every version.
    if (otherVersion == null) {
      return true;
    }

    return compareTo(otherVersion) >= 0;
  }

  public boolean isPriorTo(SchemaVersion otherVersion) {
    // A null bound is also answered with true, so here null acts as later than every version.
    if (otherVersion == null) {
      return true;
    }

    return compareTo(otherVersion) < 0;
  }

  public int compareTo(SchemaVersion otherVersion) {
    // Identical strings short-circuit to equal without comparing parts.
    if (_version.equals(otherVersion._version)) {
      return 0;
    }

    for (int i = 0; i < _parts.length && i < otherVersion._parts.length; i++) {
      final int result = _parts[i].compareTo(otherVersion._parts[i]);
      if (result != 0) {
        return result;
      }
    }

    // If we haven't gotten different numbers yet, they run out to the shortest one...
    if (_parts.length < otherVersion._parts.length) {
      // Shorter version wins, regardless of what the rest of this version has...
      // e.g. 2.1 < 2.1.2
      return -1;
    } else if (otherVersion._parts.length < _parts.length) {
      return 1;
    }

    // The strings aren't equal, but we ran out of parts...  just consider them equal
    return 0;
  }

  public String toString() {
    return _version;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final SchemaVersion that = (SchemaVersion) o;

    if (!_version.equals(that._version)) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    return _version.hashCode();
  }

  private static VersionPart createVersionPart(String s) {
    try {
      return new VersionPart(Integer.parseInt(s), "ga");
    } catch (NumberFormatException e) {
      // Try something like 8-rc1
      if (s.contains("-")) {
        // Only the first dash splits: "8-rc1" gives number 8 and qualifier "rc1", while "8-rc-1"
        // keeps "rc-1" whole for the qualifier pattern to parse.
        final String[] parts = s.split("-", 2);
        try {
          return new VersionPart(Integer.parseInt(parts[0]), parts[1]);
        } catch (NumberFormatException e1) {
          // Totally failed.
        }
      }
      throw new IllegalArgumentException("Cannot parse version part " + s);
    }
  }

  private final static Pattern QUALIFIER_PATTERN = Pattern.compile("([a-z]+)-?([0-9]+)");

  private static class VersionPart implements Comparable<VersionPart> {
    private final int _number;
    private final String _qualifier;
    private final int _qualifierVersion;

    private VersionPart(int number, String qualifier) {
      _number = number;
      // For "rc1" the pattern yields qualifier "rc" and qualifier version 1; text without a
      // trailing number, such as "beta", is kept whole with version 0.
      final Matcher matcher = QUALIFIER_PATTERN.matcher(qualifier);
      if (matcher.matches()) {
        _qualifier = matcher.group(1);
        _qualifierVersion = Integer.parseInt(matcher.group(2));
      } else {
        _qualifier = qualifier;
        _qualifierVersion = 0;
      }

      if (KNOWN_QUALIFIERS.indexOf(_qualifier) == -1) {
        throw new IllegalArgumentException("Unknown release qualifier " + _qualifier);
      }
    }

    public int compareTo(VersionPart o) {
      // Subtraction gives only the sign callers need; e.g. 3 against 5 yields -2.
      final int numberCompare = _number - o._number;
      if (numberCompare != 0) {
        return numberCompare;
      }

      final int qualifierCompare = compareQualifiers(_qualifier, o._qualifier);
      if (qualifierCompare != 0) {
        return qualifierCompare;
      }

      return _qualifierVersion - o._qualifierVersion;
    }
  }

  /**
   * List order is release order, used by compareQualifiers, and the list is also the whitelist the
   * VersionPart constructor checks.
   */
  private static List<String> KNOWN_QUALIFIERS = Arrays.asList(
      "a", "alpha", "b", "beta", "rc", "ga"
  );

  private static int compareQualifiers(String q1, String q2) {
    final int i1 = KNOWN_QUALIFIERS.indexOf(q1);
    final int i2 = KNOWN_QUALIFIERS.indexOf(q2);
    // E.g. "rc" (index 4) against "ga" (index 5) gives -1, so 2.1-rc1 sorts before 2.1.
    return i1 - i2;
  }

}
