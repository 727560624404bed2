/*
 * Element with no fields; the tests expect it to reject text and every child.
 */
package com.elnovio.simplexmlschema.testschema;

import com.elnovio.simplexmlschema.decl.XmlElementSchema;

public class HeadNode extends XmlElementSchema {
}
