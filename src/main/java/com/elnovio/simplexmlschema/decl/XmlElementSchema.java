package com.elnovio.simplexmlschema.decl;

import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.simplexmlschema.validation.SchemaValidationResults;

import java.util.Collections;
import java.util.List;

/**
 * Subclasses describe an element by overriding getOrderedFields and onValidate, and build fields
 * with the factories below.
 */
public abstract class XmlElementSchema {
  /**
   * Returns the order of the various children in the XML node.
   *
   * @return a list of ordering elements, each either a single field declaration or a choice group of
   * alternative field declarations; empty by default
   */
  public List<XmlFieldOrderingElement> getOrderedFields() {
    return Collections.emptyList();
  }

  /**
   * Hook for element-specific checks run by the caller; by default it adds no errors.
   */
  public void onValidate( IXmlElement<?> element, SchemaValidationResults validationResults ) {
    // noop
  }

  /**
   * Optional, with no version bounds.
   */
  public static <T> XmlChildElementDeclaration<T> childElement( Class<T> elementClass ) {
    return childElement( elementClass, false );
  }

  public static <T> XmlChildElementDeclaration<T> childElement( Class<T> elementClass, boolean required ) {
    return new XmlChildElementDeclaration<T>( elementClass, required, null, null );
  }

  /**
   * There is no maximum.
   */
  public static <T> XmlChildListDeclaration<T> childList( Class<T> elementClass, int minOccurs ) {
    return new XmlChildListDeclaration<T>( elementClass, minOccurs, -1, null, null );
  }

  public static <T> XmlChildListDeclaration<T> childList( Class<T> elementClass ) {
    // Any count, including zero, is valid, so validateSchema returns at once.
    return new XmlChildListDeclaration<T>( elementClass, 0, -1, null, null );
  }

  /**
   * The node value is typed as String; only its presence is checked.
   */
  public static XmlNodeValueDeclaration nodeValue( boolean required ) {
    return new XmlNodeValueDeclaration( String.class, required, null, null );
  }

  public static XmlPrimaryAttribute primaryAttribute( XmlAttributeDeclaration<?> declaration ) {
    return new XmlPrimaryAttribute( declaration );
  }
}
