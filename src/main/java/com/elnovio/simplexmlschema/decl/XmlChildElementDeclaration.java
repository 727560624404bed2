/*
 * Declares a single child element, optional or required, and validates an element's children
 * against it. validateSchema counts the children whose names XmlSchemaInfo treats as assignable to
 * the declared class and reports too many or a missing one. equals and hashCode make declarations
 * with the same class and required flag interchangeable, which the inherited matches relies on.
 */
package com.elnovio.simplexmlschema.decl;

import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.info.SchemaVersion;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;

/**
 * Metadata for a child element - specifies the type of the child element and whether it is required.
 */
public class XmlChildElementDeclaration<T> extends XmlFieldDeclaration {
  private final Class<?> _elementClass;
  private final boolean _required;

  public XmlChildElementDeclaration( Class<?> elementClass, boolean required, SchemaVersion sinceVersion, SchemaVersion removedVersion ) {
    super( sinceVersion, removedVersion );
    _elementClass = elementClass;
    _required = required;
  }

  public boolean isRequired() {
    return _required;
  }

  public Class<?> getElementClass() {
    return _elementClass;
  }

  public void validateSchema( SchemaValidationResults results, IXmlElement<?> node, XmlSchemaInfo schemaInfo ) {
    int nodeCount = 0;
    for( IXmlElement<?> childElem : node.getChildren() ) {
      if( schemaInfo.isElementAssignable( childElem.getName(), _elementClass ) ) {
        nodeCount++;
      }
    }

    // More than one match is an error whether or not the child is required; two matching children
    // give ElementCanOnlyAppearOnce and skip the required check.
    if( nodeCount > 1 ) {
      results.addError( node, "Java.XML.ElementCanOnlyAppearOnce", getElementName() );
    }
    else if( nodeCount == 0 && _required ) {
      results.addError( node, "Java.XML.ElementRequired", getElementName() );
    }
  }

  public String getElementName() {
    return XmlSchemaInfo.classToElementName( _elementClass );
  }

  public void assertLegalOverride( XmlFieldDeclaration field, String declaringClassName ) {
    throw new IllegalStateException( "Child element delcarations can't be overridden" );
  }

  /**
   * Version bounds are ignored, so declarations differing only in since or removed version are
   * equal.
   */
  public boolean equals( Object o ) {
    if( this == o )
      return true;
    if( !(o instanceof XmlChildElementDeclaration) )
      return false;
    XmlChildElementDeclaration<?> that = (XmlChildElementDeclaration)o;
    if( _required != that._required )
      return false;
    if( !_elementClass.equals( that._elementClass ) )
      return false;

    return true;
  }

  public int hashCode() {
    int result;
    result = _elementClass.hashCode();
    result = 31 * result + (_required ? 1 : 0);
    return result;
  }
}
