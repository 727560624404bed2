// Stand-in for the outside simplexml library: only the members that simplexmlschema calls.
package com.elnovio.simplexml.api;

/**
 * Where an element starts: a file and a line. Locations order by file, then line.
 */
public class ParseLocation implements Comparable<ParseLocation> {
  private final String _file;
  private final int _line;

  public ParseLocation(String file, int line) {
    _file = file;
    _line = line;
  }

  public int compareTo(ParseLocation o) {
    int result = _file.compareTo(o._file);
    return result != 0 ? result : Integer.compare(_line, o._line);
  }

  public String toString() {
    return _file + ":" + _line;
  }
}
