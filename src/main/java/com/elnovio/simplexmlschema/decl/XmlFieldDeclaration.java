/*
 * Common base for the field declarations here. It holds the schema version range in which a field
 * exists and makes subclasses validate an element and judge overrides. As an ordering element, a
 * declaration matches another one through equals.
 */
package com.elnovio.simplexmlschema.decl;

import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.info.SchemaVersion;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;

public abstract class XmlFieldDeclaration implements XmlFieldOrderingElement {
  private final SchemaVersion _sinceVersion;
  private final SchemaVersion _removedVersion;

  protected XmlFieldDeclaration( SchemaVersion sinceVersion, SchemaVersion removedVersion ) {
    _removedVersion = removedVersion;
    _sinceVersion = sinceVersion;
  }

  public abstract void validateSchema( SchemaValidationResults results, IXmlElement<?> node, XmlSchemaInfo schemaInfo );

  public abstract void assertLegalOverride( XmlFieldDeclaration field, String declaringClassName );

  public boolean matches( XmlFieldDeclaration field ) {
    return equals( field );
  }

  /**
   * True when the version is at least the since version and prior to the removed version, as
   * SchemaVersion judges each comparison.
   */
  public boolean appliesToVersion( SchemaVersion schemaVersion ) {
    return schemaVersion.isAtLeast( _sinceVersion ) && schemaVersion.isPriorTo( _removedVersion );
  }
}
