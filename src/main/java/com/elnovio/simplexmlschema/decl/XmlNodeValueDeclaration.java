/*
 * Declares that an element carries text content and checks that it does; only the required flag
 * affects validation.
 */
package com.elnovio.simplexmlschema.decl;

import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.info.SchemaVersion;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;

public class XmlNodeValueDeclaration extends XmlFieldDeclaration {
  private final boolean _required;
  private final Class<?> _type;

  public XmlNodeValueDeclaration( Class<?> type, boolean required, SchemaVersion sinceVersion, SchemaVersion removedVersion ) {
    super( sinceVersion, removedVersion );
    _type = type;
    _required = required;
  }

  public boolean isRequired() {
    return _required;
  }

  public Class<?> getType() {
    return _type;
  }

  public void validateSchema( SchemaValidationResults results, IXmlElement<?> node, XmlSchemaInfo schemaInfo ) {
    // Only a null result from getText is reported, and an optional value is never checked.
    if( _required && node.getText() == null ) {
      results.addError( node, "Java.XML.NodeMustHaveValue" );
    }
  }

  /**
   * Any override throws, unlike attributes, which allow overrides with the same name and type.
   */
  public void assertLegalOverride( XmlFieldDeclaration field, String declaringClassName ) {
    throw new IllegalStateException( "Node value delcarations can't be overridden" );
  }
}
