/*
 * Tests SchemaVersion ordering, the isAtLeast and isPriorTo bounds that versioned fields are
 * checked against, and the rejection of unparseable strings.
 */
package com.elnovio.simplexmlschema;

import com.elnovio.simplexmlschema.info.SchemaVersion;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class SchemaVersionTest {
  @Test
  public void versionsOrderByNumberQualifierAndLength() {
    // Listed in expected ascending order: qualified releases sort before the bare 1.0, and numeric
    // parts compare as numbers, so 1.2 precedes 1.10 and rc1 precedes rc-2.
    List<String> ordered = Arrays.asList("1.0-a1", "1.0-alpha", "1.0-alpha2", "1.0-b", "1.0-beta", "1.0-rc1", "1.0-rc-2",
                                         "1.0", "1.0.1", "1.2", "1.10", "8.1-rc2");
    List<SchemaVersion> versions = new ArrayList<>();
    for (String version : ordered) {
      versions.add(new SchemaVersion(version));
    }
    // Shuffling first makes the sort do the ordering instead of finding the list already sorted.
    Collections.shuffle(versions);
    Collections.sort(versions);
    assertEquals(ordered.toString(), versions.toString());
  }

  @Test
  public void versionsBoundTheFieldsThatApply() {
    SchemaVersion version = new SchemaVersion("2.0");
    assertTrue(version.isAtLeast(new SchemaVersion("2.0")));
    assertFalse(version.isAtLeast(new SchemaVersion("2.0.1")));
    assertTrue(version.isPriorTo(new SchemaVersion("2.1-alpha")));
    assertFalse(version.isPriorTo(new SchemaVersion("2.0")));
    // A null bound passes both checks.
    assertTrue(version.isAtLeast(null) && version.isPriorTo(null));
  }

  @Test
  public void unparseableVersionsAreRejected() {
    // Both the non-numeric part x and the qualifier gamma are refused.
    assertThrows(IllegalArgumentException.class, () -> new SchemaVersion("1.x"));
    assertThrows(IllegalArgumentException.class, () -> new SchemaVersion("1.0-gamma"));
  }
}
