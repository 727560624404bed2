/*
 * Declares a repeating child element with a minimum and a maximum count, where a maximum of -1
 * means unbounded. validateSchema counts the node's children that XmlSchemaInfo treats as
 * assignable to the element class and compares that count with both bounds. equals and hashCode
 * cover the class and both bounds, so the inherited matches finds equal declarations.
 */
package com.elnovio.simplexmlschema.decl;

import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.info.SchemaVersion;
import com.elnovio.simplexmlschema.info.XmlSchemaInfo;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;

/**
 * Metadata for a list of child elements - specifies the type of the child element, the
 * minimum number of them, and the maximum.
 */
public class XmlChildListDeclaration<T> extends XmlFieldDeclaration {
  private final Class<?> _elementClass;
  private final int _minOccurs;
  private final int _maxOccurs;

  public XmlChildListDeclaration( Class<?> elementClass, int minOccurs, int maxOccurs, SchemaVersion sinceVersion, SchemaVersion removedVersion ) {
    super( sinceVersion, removedVersion );
    _elementClass = elementClass;
    _minOccurs = minOccurs;
    _maxOccurs = maxOccurs;
  }

  public Class<?> getElementClass() {
    return _elementClass;
  }

  public int getMinOccurs() {
    return _minOccurs;
  }

  public int getMaxOccurs() {
    return _maxOccurs;
  }

  public void validateSchema( SchemaValidationResults results, IXmlElement<?> node, XmlSchemaInfo schemaInfo ) {
    // Minimum 0 with no maximum can never fail, so the scan of the children is skipped.
    if( _maxOccurs == -1 && _minOccurs == 0 ) {
      return;
    }

    int nodeCount = 0;
    for( IXmlElement<?> childElem : node.getChildren() ) {
      if( schemaInfo.isElementAssignable( childElem.getName(), _elementClass ) ) {
        nodeCount++;
      }
    }

    // Both bounds are checked independently; with minimum 1 and maximum 3, zero children give
    // MustBeAtLeast 1 and four give MustBeAtMost 3.
    if( nodeCount < _minOccurs ) {
      results.addError( node, "Java.XML.MustBeAtLeast", _minOccurs, getElementName() );
    }
    // A maximum of -1 disables the upper bound, so any count above the minimum passes.
    if( _maxOccurs != -1 && nodeCount > _maxOccurs ) {
      results.addError( node, "Java.XML.MustBeAtMost", _maxOccurs, getElementName() );
    }
  }

  public String getElementName() {
    return XmlSchemaInfo.classToElementName( _elementClass );
  }

  public void assertLegalOverride( XmlFieldDeclaration field, String declaringClassName ) {
    throw new IllegalStateException( "Child list declarations can't be overridden" );
  }

  public boolean equals( Object o ) {
    if( this == o )
      return true;
    if( !(o instanceof XmlChildListDeclaration) )
      return false;
    XmlChildListDeclaration<?> that = (XmlChildListDeclaration)o;
    if( _maxOccurs != that._maxOccurs )
      return false;
    if( _minOccurs != that._minOccurs )
      return false;
    if( !_elementClass.equals( that._elementClass ) )
      return false;

    return true;
  }

  /**
   * Versions are left out here just as in equals, so equal declarations hash alike.
   */
  public int hashCode() {
    int result;
    result = _elementClass.hashCode();
    result = 31 * result + _minOccurs;
    result = 31 * result + _maxOccurs;
    return result;
  }
}
