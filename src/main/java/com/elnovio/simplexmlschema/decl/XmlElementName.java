/*
 * Annotation giving a type its element name; runtime retention keeps it readable through
 * reflection.
 */
package com.elnovio.simplexmlschema.decl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( value = RetentionPolicy.RUNTIME )
@Target( value = ElementType.TYPE )
public @interface XmlElementName {
  String elementName();
}
